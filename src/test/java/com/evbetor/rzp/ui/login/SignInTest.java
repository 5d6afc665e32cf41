/*
 * Drives WeChat sign-in end to end under Robolectric. signInWithWeChat builds LoginActivity, taps
 * the WeChat login row, takes the intent that was started, checks that it targets WXEntryActivity
 * and builds that activity from it. The system property WXAPIFactory.ACCOUNT_PROPERTY picks which
 * account answers: tests set it and tearDown clears it. With "new_user" the flow starts
 * BindingActivity with the unionid instead of signing in. The binding tests then ask for an SMS
 * code, read it from the api's smsCodes map under the "phone/login" key, and confirm it.
 */
package com.evbetor.rzp.ui.login;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evbetor.rzp.R;
import com.evbetor.rzp.TestServer;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in, and phone binding for an account that has no phone yet.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // Runs before each test, so every activity built here talks to a started TestServer with
        // WeChat installed.
        TestServer.start();
        TestServer.installWeChat();
    }

    @After
    public void tearDown() {
        // Clears the account property so that a test which set it to "new_user" does not decide
        // which account answers in the next test.
        System.clearProperty(WXAPIFactory.ACCOUNT_PROPERTY);
    }

    /** Taps 微信登录 and lets WeChat answer through WXEntryActivity. */
    private static LoginActivity signInWithWeChat() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.ll_login).performClick();
        // The WeChat answer arrives as the next activity the application started, and
        // getNextStartedActivity takes it off Robolectric's queue.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity from that intent hands the answer to the app, while the
        // LoginActivity returned here is the one the tests watch.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        return activity;
    }

    @Test
    public void theBoundAccountSignsIn() {
        LoginActivity activity = signInWithWeChat();
        // The user and the toast are asserted only once LoginActivity is finishing.
        TestServer.waitFor(activity::isFinishing);
        assertTrue(User.isLogin());
        // With no account property set, the account that answers is the user with id "1".
        assertEquals("1", User.getInstance().getUserBean().getId());
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAccountWithoutAPhoneIsBoundWithTheRightCode() {
        // Makes WeChat answer as "new_user", an account without a phone, so sign-in leads to
        // binding instead of a login.
        System.setProperty(WXAPIFactory.ACCOUNT_PROPERTY, "new_user");
        LoginActivity login = signInWithWeChat();
        // peek leaves the intent on the queue, so getNextStartedActivity on the next line still
        // returns it.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent binding = shadowOf(login).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("unionid-new_user", binding.getStringExtra("unionid"));
        // Binding has not happened yet, so no one is logged in.
        assertFalse(User.isLogin());

        BindingActivity activity = Robolectric.buildActivity(BindingActivity.class, binding).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000009");
        // Tapping tv_time requests a code, and the button turning disabled is taken as the sign
        // that the code is stored.
        activity.findViewById(R.id.tv_time).performClick();
        TestServer.waitFor(() -> !activity.findViewById(R.id.tv_time).isEnabled());
        // Codes are stored under the phone number followed by "/login".
        String code = TestServer.api().smsCodes.get("13900000009/login");
        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(activity::isFinishing);
        assertEquals("13900000009", User.getInstance().getUserBean().getPhone());
        // The account made by binding is read from index 1 of the users table, the entry after the
        // existing user.
        JSONObject created = TestServer.table("users").getJSONObject(1);
        assertEquals("unionid-new_user", created.getString("unionId"));
        assertEquals("new_user", created.getString("nickName"));
    }

    @Test
    public void aFailedProfileRequestIsToldAndAskedForAgainOnConfirm() {
        System.setProperty(WXAPIFactory.ACCOUNT_PROPERTY, "new_user");
        // The "down" setting names a path to fail. Here it is the WeChat profile request, whose
        // failure shows the network error toast awaited below.
        TestServer.api().settings().put("down", "/sns/userinfo");
        LoginActivity login = signInWithWeChat();
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindingActivity activity = Robolectric.buildActivity(BindingActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // An empty "down" lets requests through again before the code is requested.
        TestServer.api().settings().put("down", "");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000009");
        activity.findViewById(R.id.tv_time).performClick();
        TestServer.waitFor(() -> TestServer.api().smsCodes.containsKey("13900000009/login"));
        ((EditText) activity.findViewById(R.id.et_code)).setText(TestServer.api().smsCodes.get("13900000009/login"));
        activity.findViewById(R.id.tv_confirm).performClick();
        // The first confirm after the failure asks for the profile again. The private field
        // wxUserBean being set shows that the profile arrived, and only then does the second
        // confirm finish the binding.
        TestServer.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(activity, "wxUserBean") != null);
        activity.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(activity::isFinishing);
        // The nickname comes from the profile fetched on the retry.
        assertEquals("new_user", TestServer.table("users").getJSONObject(1).getString("nickName"));
    }
}
