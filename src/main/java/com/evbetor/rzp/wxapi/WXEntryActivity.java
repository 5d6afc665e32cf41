/*
 * Receives WeChat's results: each intent, whether first or new, goes to the app's shared WeChat
 * API object, which calls back into this screen's onReq or onResp.
 */
package com.evbetor.rzp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evbetor.rzp.App;
import com.evbetor.rzp.bean.EventMessage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat answers through. An approved sign-in hands its code on to LoginActivity as
 * the event "微信登录"; every answer closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mWxApi.handleIntent(getIntent(), this);
        // This runs after handleIntent, so the result has been passed on before the screen closes.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current with the newest intent.
        setIntent(intent);
        App.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other answer types and any non-OK error code, such as a cancelled sign-in, post nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new EventMessage<>("微信登录", ((SendAuth.Resp) resp).code));
        }
    }
}
