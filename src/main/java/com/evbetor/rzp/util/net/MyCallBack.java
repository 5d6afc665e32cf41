package com.evbetor.rzp.util.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.util.L;
import com.evbetor.rzp.util.New;

import org.xutils.common.Callback;

import java.util.Collections;

/**
 * Splits the server's answers: a body whose "success" flag is set goes to onResponse, any other
 * body to onErrorResponse. A network failure also goes to onErrorResponse, as a body holding
 * errorMsg and one errInfoList entry, so that callers can always parse it as a BaseBean.
 */
public abstract class MyCallBack<T> implements Callback.CommonCallback<T> {
    public static final String NET_ERROR_CODE = "-1";
    public static final String NET_ERROR_MSG = "网络错误，请稍后重试";

    protected Context mContext;

    public MyCallBack(Context context) {
        this.mContext = context;
    }

    public abstract void onResponse(String response);

    public abstract void onErrorResponse(String error);

    @Override
    public void onSuccess(T result) {
        String body = String.valueOf(result);
        L.e("response   " + body);
        BaseBean bean = null;
        try {
            bean = New.parse(body, BaseBean.class);
        } catch (RuntimeException e) {
            L.e("unreadable response " + e);
        }
        if (bean != null && bean.isSuccess()) {
            onResponse(body);
        } else if (bean != null && bean.getErrorMsg() != null) {
            onErrorResponse(body);
        } else {
            onErrorResponse(errorBody(NET_ERROR_CODE, NET_ERROR_MSG));
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        L.e("request failed " + ex);
        onErrorResponse(errorBody(NET_ERROR_CODE, NET_ERROR_MSG));
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    public static String errorBody(String code, String message) {
        BaseBean.ErrInfoListBean info = new BaseBean.ErrInfoListBean();
        info.setErrorCode(code);
        info.setErrorDesc(message);
        BaseBean bean = new BaseBean();
        bean.setErrorMsg(message);
        bean.setErrInfoList(Collections.singletonList(info));
        return JSONObject.toJSONString(bean);
    }
}
