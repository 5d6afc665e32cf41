/*
 * Completes a WeChat sign-in by binding a phone number. onCreate reads openid, unionid and token
 * from the intent, and getWxUserInfo uses them to fetch the WeChat profile into wxUserBean. The
 * user asks for an SMS code through getSMS, which starts a 60-second MyCount countdown on success.
 * The shared text watcher recomputes isFull so confirm is enabled only for an 11-character phone
 * and a 4-character code. submit then sends the phone, code, ids and profile fields to
 * NetConfig.ADD_WX, and on success hands the reply to User.login and closes.
 */
package com.evbetor.rzp.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.WXUserBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.MaterialPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.Map;

public class BindingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvTime;
    private String phone;
    private String code;
    /**
     * 60 000 ms in steps of 1 000 ms. The same instance is started by every successful getSMS
     * call.
     */
    private MyCount mMyCount = new MyCount(60000, 1000);
    private TextView mTvConfirm;
    /**
     * Mirrors the confirm button's enabled state and is set only by checkFull.
     */
    private boolean isFull;
    private MaterialPopup materialPopup;
    private boolean isBack;
    private String openid;
    private String unionid;
    private String token;
    private WXUserBean wxUserBean;
    private ImageView mIvPhone;
    private ImageView mIvSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_binding);
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
        token = getIntent().getStringExtra("token");
        initView();
        initData();
        getWxUserInfo();
    }

    private void initData() {
        setLeft();
        setTitle("绑定手机号");
        mTvTime.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        // Both fields share this watcher, so an edit in either one re-reads both values.
        mEtCode.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the code field swaps mIvPhone between its _nor and _hl images. The
                // phone field's listener does the same for mIvSms.
                mIvPhone.setImageResource(hasFocus ? R.drawable.ic_login_phone_nor : R.drawable.ic_login_phone_hl);
            }
        });
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIvSms.setImageResource(hasFocus ? R.drawable.ic_login_sms_nor : R.drawable.ic_login_sms_hl);
            }
        });
    }

    private void initView() {
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mIvPhone = (ImageView) findViewById(R.id.iv_phone);
        mIvSms = (ImageView) findViewById(R.id.iv_sms);
    }

    private void submit() {
        // If the WeChat profile has not arrived (or its request failed) it is asked for again, and
        // a later tap submits.
        if (wxUserBean == null) {
            getWxUserInfo();
            return;
        }
        showProgressDialog();
        // The profile fields come from wxUserBean and so describe the WeChat account. phone and
        // code are whatever the fields held at the last text change or SMS request.
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("code", code);
        map.put("openid", openid);
        map.put("unionid", unionid);
        map.put("nickName", wxUserBean.getNickname());
        // getSex() is turned into its string form by appending an empty string.
        map.put("gender", wxUserBean.getSex() + "");
        map.put("country", wxUserBean.getCountry());
        map.put("province", wxUserBean.getProvince());
        map.put("city", wxUserBean.getCity());
        map.put("logo", wxUserBean.getHeadimgurl());
        X.post(NetConfig.ADD_WX, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                User.login(response);
                finish();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                submit();
                break;
            case R.id.tv_time:
                getSMS();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back alone never closes this screen. It opens
        // the dialog while isBack is false and does nothing otherwise.
        if (!isBack) {
            showBackDialog();
        } else {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would otherwise go on ticking on this screen's views after it closes.
        mMyCount.cancel();
        super.onDestroy();
    }

    private void showBackDialog() {
        materialPopup = new MaterialPopup(this);
        materialPopup.setTitle("提示");
        materialPopup.setMessage("登录尚未完成，是否继续绑定");
        materialPopup.setPositiveButton("继续绑定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialPopup.dismiss();
            }
        });
        // Apart from a successful bind, this button is the only way out shown here. It dismisses
        // the dialog and finishes the activity.
        materialPopup.setNegativeButton("退出登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialPopup.dismiss();
                finish();
            }
        });
        materialPopup.showPopupWindow();
    }

    private void checkFull() {
        // Both values must pass U.isNull and have exact lengths. An 11-character phone with code
        // "1234" enables confirm; a 3- or 5-character code does not.
        if (U.isNull(phone, code)) {
            isFull = false;
        } else {
            if (phone.length() != 11 || code.length() != 4) {
                isFull = false;
            } else {
                isFull = true;
            }
        }
        mTvConfirm.setEnabled(isFull);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The values are read from the views rather than from the CharSequence because the watcher
        // cannot tell which field changed.
        phone = mEtPhone.getText().toString();
        code = mEtCode.getText().toString();
        checkFull();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvTime.setEnabled(true);
            mTvTime.setText("重新获取");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on the first tick blocks repeat SMS requests until onFinish
            // re-enables it with "重新获取".
            if (mTvTime.isEnabled()) {
                mTvTime.setEnabled(false);
            }
            // Rounds the remaining time up to whole seconds, never below 1. For example, 59 480 ms
            // gives 59.48 and shows "60秒", and 800 ms shows "1秒".
            float v = millisUntilFinished > 1000 ? millisUntilFinished / 1000.0f : 1;
            mTvTime.setText((int) Math.ceil(v) + "秒");
        }
    }

    public void getSMS() {
        phone = mEtPhone.getText().toString();
        // Only shorter input is rejected here. The confirm button separately requires exactly 11
        // characters.
        if (phone.length() < 11) {
            showFailToast("手机号未填写完整！");
            return;
        }
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("type", "login");
        X.post(NetConfig.GET_SMS, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                showSuccessToast("短信已发送成功！");
                // The countdown starts only in onResponse, so a failed send leaves the button
                // enabled for another try.
                mMyCount.start();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void getWxUserInfo() {
        Map<String, String> params = New.map();
        params.put("access_token", token);
        params.put("openid", openid);
        // The access token and openid come from the intent; a failed request leaves wxUserBean
        // null and says so.
        X.get(NetConfig.WX_API_HOST + "/sns/userinfo?", params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                wxUserBean = New.parse(response, WXUserBean.class);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showFailToast(MyCallBack.NET_ERROR_MSG);
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
