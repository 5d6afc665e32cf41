/*
 * Changes the account's contact phone. getSMS sends the entered number with a fixed type value to
 * GET_SMS and, on success, starts a 60-second countdown on the resend button. postEditPhone sends
 * the number and code to UPDATE_MALL. The activity watches both fields and enables the confirm
 * button only once the code has more than 3 characters and the phone more than 10. It stores phone
 * and code in fields that each text change refreshes, and postEditPhone sends those values. On
 * success it updates the cached user, posts an EventBus message with the new number, and shows a
 * SuccessPopup.
 */
package com.evbetor.rzp.ui.usercenter;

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
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.SuccessPopup;
import com.evbetor.rzp.util.K;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class EditPhoneActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText mEtPhone, mEtCode;
    private TextView mTvTime, mTvConfirm;
    private ImageView mIvPhone, mIvSms;
    /**
     * Counts 60 000 ms down in 1 000 ms steps. The single instance is created with the activity
     * and cancelled in onDestroy.
     */
    private MyCount mMyCount = new MyCount(60000, 1000);
    private String phone, code;
    /**
     * Sent unchanged as the type field of every SMS request.
     */
    private String type = "person_6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_phone);
        initView();
        initData();
    }

    private void initData() {
        mTvConfirm.setOnClickListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtCode.addTextChangedListener(this);
        mTvTime.setOnClickListener(this);
        mEtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIvPhone.setImageResource(!hasFocus ? R.drawable.ic_login_phone_hl : R.drawable.ic_login_phone_nor);
            }
        });
        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIvSms.setImageResource(!hasFocus ? R.drawable.ic_login_sms_hl : R.drawable.ic_login_sms_nor);
            }
        });
    }

    private void initView() {
        setTitle("修改联系方式");
        setLeft();
        mEtPhone = (EditText)  findViewById(R.id.et_phone);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mIvPhone = (ImageView) findViewById(R.id.iv_phone);
        mIvSms = (ImageView) findViewById(R.id.iv_sms);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are reread whichever one changed, because the same watcher is registered on
        // both.
        phone = mEtPhone.getText().toString();
        code = mEtCode.getText().toString();
        // Example: an 11-digit phone with a 4-character code enables the button, while a 10-digit
        // phone or a 3-character code disables it.
        if (code.length() > 3 && phone.length() > 10) {
            mTvConfirm.setEnabled(true);
        } else {
            mTvConfirm.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                getSMS();
                // The keyboard moves to the code field as soon as the request is started, not when
                // it succeeds.
                K.showSoftInputFromWindow(EditPhoneActivity.this, mEtCode);
                break;
            case R.id.tv_confirm:
                postEditPhone();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown would otherwise go on ticking on this screen's views after it closes.
        mMyCount.cancel();
        super.onDestroy();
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
            // The button stays disabled for the whole countdown; only onFinish enables it again.
            if (mTvTime.isEnabled()) {
                mTvTime.setEnabled(false);
            }
            float second = 1f;
            // Example: with 59 400 ms left, second is 59.4 and ceil shows 60秒. At 1 000 ms or less
            // the value stays 1, so the last tick shows 1秒.
            if (millisUntilFinished >  1000) {
                second = (float) millisUntilFinished / 1000;
            }
            mTvTime.setText((int) Math.ceil(second) + "秒");
        }
    }

    public void getSMS() {
        phone = mEtPhone.getText().toString();
        // Only the length is checked here: fewer than 11 characters is rejected before any request
        // is made.
        if (phone.length() < 11) {
            showFailToast("手机号未填写完整！");
            return;
        }
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("type", type);
        X.post(NetConfig.GET_SMS, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                showSuccessToast("短信已发送成功！");
                // The countdown starts only after the server confirms, so after a failed request
                // the button can be pressed again at once.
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

    /**
     * No checks run here; it relies on the confirm button being enabled only after onTextChanged
     * accepted both fields.
     */
    private void postEditPhone() {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("phone", phone);
        map.put("code", code);
        X.post(NetConfig.UPDATE_MALL, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                User.updateUserBean("phone", phone);
                EventBus.getDefault().post(new EventMessage("修改手机号", phone));
                // This screen does not finish on success. It shows a SuccessPopup instead, and
                // that popup's button dismisses only the popup.
                new SuccessPopup(EditPhoneActivity.this).showPopupWindow();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
