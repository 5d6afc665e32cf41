/*
 * Full-screen prompt that asks the user to log in. Each constructor passes its own message to
 * initData, which sets the text and wires the login button to open LoginActivity and then close
 * the popup. Other screens create it when a logged-out user tries an action that needs an account.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.ui.login.LoginActivity;

import razerdp.basepopup.BasePopupWindow;

public class LoginPopup extends BasePopupWindow {

    private TextView mTvLogin;
    private Context mContext;

    public LoginPopup(Context context) {
        super(context);
        this.mContext = context;
        initData("请先登录");
    }

    /**
     * isMember is not read. This form differs only in the prompt that initData shows.
     */
    public LoginPopup(Context context, boolean isMember) {
        super(context);
        this.mContext = context;
        initData("成为悦居会员海量方案等你来选");
    }

    /**
     * Shared setup for both constructors: sets the window flags, puts str into tv_content and
     * wires the login button.
     */
    private void initData(String str) {
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        ((TextView) findViewById(R.id.tv_content)).setText(str);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the login screen from the stored context and then closes the popup, so
                // the prompt is not left open behind it.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_login);
    }
}
