/*
 * Drives the WeChat sign-in screen: tapping the login row asks the installed WeChat client for
 * authorization, and the code it returns arrives later as an EventMessage. That code is exchanged
 * at the WeChat OAuth endpoint for an access token plus openid/unionid, which are then posted to
 * the app's own login API. On success the user is stored and the screen closes. Error codes 230 or
 * 231 instead hand the WeChat identifiers to BindingActivity, so the chain only runs in the order
 * request, event, token, backend login.
 */
package com.evbetor.rzp.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.evbetor.rzp.App;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.WXBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

public class LoginActivity extends BaseActivity{
    private RelativeLayout mRlBack;
    private LinearLayout mLlLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        getImmersionBar()
                .reset()
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
    }



    /**
     * Looks up the back and login views and attaches their click handlers; it must run after
     * setContentView or findViewById returns nothing to click on.
     */
    private void initView() {
        mRlBack = findViewById(R.id.rl_back);
        mLlLogin = findViewById(R.id.ll_login);

        mLlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postWXLogin();
            }
        });

        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Stops with a toast when no WeChat client is found, since the SDK request would have nowhere
     * to go. Otherwise it sends a SendAuth request and does not wait for an answer; onEvent
     * handles the code that comes back.
     */
    private void postWXLogin() {
        if (!U.isWeixinAvilible()) {
            T.toast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        App.mWxApi.sendReq(req);

    }
    /**
     * POSTING mode is required here because EventBus only lets a subscriber cancel delivery when
     * it runs on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        if (message.getKey().equals("微信登录")) {
            getWxInfo((String) message.getValue());
            // Cancelling keeps lower-priority subscribers from also acting on the same one-time
            // authorization code.
            EventBus.getDefault().cancelEventDelivery(message);
        }

    }

    /**
     * Exchanges the one-time authorization code, together with the app credentials from NetConfig,
     * for a token response. The result feeds WXLogin; cancellation and completion need no
     * handling.
     */
    private void getWxInfo(String code) {
        Map<String, String> params = New.map();
        params.put("appid", NetConfig.WX_APPID);
        params.put("secret", NetConfig.WX_SECRET);
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        X.get(NetConfig.WX_API_HOST + "/sns/oauth2/access_token?"
                , params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The parsed bean carries openid, unionid and access_token, which the next
                        // step forwards.
                        WXBean bean = New.parse(result, WXBean.class);
                        WXLogin(bean);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showFailToast(MyCallBack.NET_ERROR_MSG);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Logs in to the app's backend with the WeChat identifiers; the bean is final so the error
     * callback can still pass its fields to BindingActivity.
     */
    private void WXLogin(final WXBean bean) {
        Map<String, String> params = New.map();
        params.put("unionid", bean.getUnionid());
        params.put("openid", bean.getOpenid());

        X.post(NetConfig.WX_LOGIN, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String result) {
                showSuccessToast("登录成功!");
                // User.login receives the raw response string; the screen closes only after it has
                // been stored.
                User.login(result);
                finish();
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean baseBean = New.parse(result, BaseBean.class);
                hideProgressDialog();
                // Only the first entry of the error list is shown and checked.
                showFailToast(baseBean.getErrInfoList().get(0).getErrorDesc());
                // Codes 230 and 231 send the user to BindingActivity with unionid, openid and
                // token, and this screen closes. Any other code leaves the user here to retry.
                if (baseBean.getErrInfoList().get(0).getErrorCode().equals("230")||
                        baseBean.getErrInfoList().get(0).getErrorCode().equals("231")){
                    startActivity(new Intent(LoginActivity.this,BindingActivity.class)
                            .putExtra("unionid",bean.getUnionid())
                            .putExtra("openid",bean.getOpenid())
                            .putExtra("token",bean.getAccess_token()));
                    finish();
                }

            }
        });
    }
}
