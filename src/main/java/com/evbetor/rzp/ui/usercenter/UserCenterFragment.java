/*
 * Shows the signed-in user's profile and order counts for each order status, and sends taps to the
 * matching screens. onCreateViewLazy inflates the layout, binds views in initView, fills the
 * profile in initInfo and, only when logged in, fetches counts through postRefresh. onEvent
 * handles keyed EventMessage posts by rerunning those same steps or by setting one view: avatar,
 * nickname, phone, login, logout and count refresh. Every view field is written once in initView
 * and later read by initInfo, onEvent and the network callback, so initView has to run before any
 * of them.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.login.LoginActivity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.CircleTextView;
import com.evbetor.rzp.view.RoundImageView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Avatar; reloaded from the stored user's logo on login and on the avatar-change event, and
     * reset to the default drawable when logged out.
     */
    private RoundImageView mRivHead;
    private TextView mTvDefaultName;//默认昵称
    private TextView mTvName;//昵称
    private TextView mTvPhone;//手机号
    private TextView mTvLogin;//去登录
    private ImageView mIvSetting;//设置
    private TextView mTvBtn1;//待支付
    private TextView mTvBtn2;//待发货
    private TextView mTvBtn3;//待收货
    private TextView mTvBtn4;//已完成
    /**
     * Badges 1 to 4 pair with buttons 1 to 4; postRefresh hides a badge whose count is zero, and
     * initInfo hides all four when logged out.
     */
    private CircleTextView mTvNum1;//待支付数量
    private CircleTextView mTvNum2;//待发货数量
    private CircleTextView mTvNum3;//待收货数量
    private CircleTextView mTvNum4;//已完成数量
    private RelativeLayout mRlBtn1;//我的优惠券
    private RelativeLayout mRlBtn2;//我的收藏
    private RelativeLayout mRlBtn3;//收货地址
    private TextView mTvOrdeAll;//查看全部订单

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView, because findViewById looks up views in it;
        // initInfo and postInfo then need the bound fields.
        setContentView(R.layout.fmt_user_center);
        initView();
        initInfo();
        postInfo();
    }

    private void postInfo() {
        // Counts are fetched only for a logged-in user because postRefresh reads the user's id;
        // when logged out, initInfo has already hidden the badges.
        if (User.isLogin()) {
            postRefresh();
        }
    }

    private void initView() {

        mTvDefaultName = findViewById(R.id.tv_default_name);
        // tv_default_name has no case in onClick, so tapping it does something only when logged
        // out, where the login redirect in onClick runs first.
        mTvDefaultName.setOnClickListener(this);
        mTvName = findViewById(R.id.tv_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvPhone.setOnClickListener(this);
        mTvBtn1 = findViewById(R.id.tv_btn1);
        mTvBtn1.setOnClickListener(this);
        mTvBtn2 = findViewById(R.id.tv_btn2);
        mTvBtn2.setOnClickListener(this);
        mTvBtn3 = findViewById(R.id.tv_btn3);
        mTvBtn3.setOnClickListener(this);
        mTvBtn4 = findViewById(R.id.tv_btn4);
        mTvBtn4.setOnClickListener(this);
        mTvLogin = findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
        mRlBtn1 = findViewById(R.id.rl_btn1);
        mRlBtn1.setOnClickListener(this);
        mRlBtn2 = findViewById(R.id.rl_btn2);
        mRlBtn2.setOnClickListener(this);
        mRlBtn3 = findViewById(R.id.rl_btn3);
        mRlBtn3.setOnClickListener(this);
        mRivHead = findViewById(R.id.riv_head);
        mRivHead.setOnClickListener(this);
        mIvSetting = findViewById(R.id.iv_setting);
        mIvSetting.setOnClickListener(this);
        mTvOrdeAll = findViewById(R.id.tv_orde_all);
        mTvOrdeAll.setOnClickListener(this);
        // The badges get no listener; taps on an order status land on the tv_btn buttons.
        mTvNum1 = findViewById(R.id.tv_num1);
        mTvNum2 = findViewById(R.id.tv_num2);
        mTvNum3 = findViewById(R.id.tv_num3);
        mTvNum4 = findViewById(R.id.tv_num4);
    }

    /**
     * The Bundle is empty, and this class reads no arguments back from it.
     */
    public static UserCenterFragment newInstance() {
        Bundle args = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * POSTING runs this on the thread that called post, and each branch touches views directly, so
     * these events have to be posted from the main thread. Unknown keys have no effect. For
     * nickname and phone, a null value is shown as the text "null" through the string
     * concatenation.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            case "修改头像"://修改头像
                X.setRadiusImg(getContext(), mRivHead, User.getInstance().getUserBean().getLogo(), 50, R.drawable.ic_head_default);
                break;
            case "修改昵称"://修改昵称
                mTvName.setText(event.getValue() + "");
                break;
            case "修改手机号":
                mTvPhone.setText(event.getValue() + "");
                break;
            case "登录成功"://登录成功，初始化数据
                // Login reruns the same two steps as startup, so the view switches to the
                // logged-in layout and the counts load.
                initInfo();
                postInfo();
                break;
            case "退出登录"://退出登录，初始化数据
                // Logout reruns only initInfo, whose logged-out branch hides the name views and
                // all four badges; no request is made.
                initInfo();

                break;
            case "刷新订单数量"://刷新订单数量
                // This goes through postInfo rather than postRefresh, so a refresh event while
                // logged out does nothing.
                postInfo();
                break;
        }

    }

    //初始化
    private void initInfo() {
        // Both branches set the visibility of all three name views, so either state fully replaces
        // the other. Only the logged-out branch touches the badges; when logged in they are left
        // for postRefresh to set.
        if (User.isLogin()) {
            mTvDefaultName.setVisibility(View.GONE);
            mTvName.setVisibility(View.VISIBLE);
            mTvPhone.setVisibility(View.VISIBLE);
            mTvName.setText(User.getInstance().getUserBean().getNickName());
            mTvPhone.setText(User.getInstance().getUserBean().getPhone());
            X.setRadiusImg(getContext(), mRivHead, User.getInstance().getUserBean().getLogo(), 50, R.drawable.ic_head_default);
        } else {
            mTvDefaultName.setVisibility(View.VISIBLE);
            mTvName.setVisibility(View.GONE);
            mTvPhone.setVisibility(View.GONE);
            X.setRadiusImg(getContext(), mRivHead, "", 50, R.drawable.ic_head_default);
            //数量更新
            mTvNum3.setVisibility(View.GONE);
            mTvNum2.setVisibility(View.GONE);
            mTvNum1.setVisibility(View.GONE);
            mTvNum4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap while logged out opens LoginActivity before the id switch, so none of the
        // screens below can open without a login.
        if (!User.isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.riv_head:
                startActivity(new Intent(getActivity(), EditPhotoActivity.class));
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.tv_phone:
                startActivity(new Intent(getActivity(), EditPhoneActivity.class));
                break;
            case R.id.rl_btn1://优惠券
                startActivity(new Intent(getActivity(), MyCuponesActivity.class));
                break;
            case R.id.rl_btn2://收藏
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.rl_btn3://收货地址
                startActivity(new Intent(getActivity(), ShippingAddressActivity.class));
                break;
            case R.id.tv_orde_all://查看全部订单
                // The type extra selects the order list: 0 for all, then 1 to 4 for to pay, to
                // ship, to receive and completed, matching tv_btn1 to tv_btn4.
                startActivity(new Intent(getContext(), MyOrdeActivity.class).putExtra("type", 0));
                break;
            case R.id.tv_btn1://待支付
                startActivity(new Intent(getContext(), MyOrdeActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_btn2://待发货
                startActivity(new Intent(getContext(), MyOrdeActivity.class).putExtra("type", 2));
                break;
            case R.id.tv_btn3://待收货
                startActivity(new Intent(getContext(), MyOrdeActivity.class).putExtra("type", 3));
                break;
            case R.id.tv_btn4://已完成
                startActivity(new Intent(getContext(), MyOrdeActivity.class).putExtra("type", 4));
                break;
        }
    }

    /**
     * 刷新页面，获取各订单数量
     */
    private void postRefresh() {
        // The dialog shown here is hidden at the start of both callbacks, so the request closes it
        // whether it succeeds or fails.
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_MY_PORDER_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                BaseBean bean = New.parse(response, BaseBean.class);
                // Each badge shows its count when nonzero and is hidden otherwise; for example,
                // getNotPayNum() of 3 shows "3" on mTvNum1, and 0 hides it. A null bean leaves all
                // badges as they were.
                if (bean != null) {
                    //数量更新
                    if (bean.getNorcvNum() != 0) {
                        mTvNum3.setText(bean.getNorcvNum() + "");
                        mTvNum3.setVisibility(View.VISIBLE);
                    } else {
                        mTvNum3.setVisibility(View.GONE);
                    }
                    if (bean.getNosendNum() != 0) {
                        mTvNum2.setText(bean.getNosendNum() + "");
                        mTvNum2.setVisibility(View.VISIBLE);
                    } else {
                        mTvNum2.setVisibility(View.GONE);
                    }
                    if (bean.getNotPayNum() != 0) {
                        mTvNum1.setText(bean.getNotPayNum() + "");
                        mTvNum1.setVisibility(View.VISIBLE);
                    } else {
                        mTvNum1.setVisibility(View.GONE);
                    }
                    if (bean.getSuccessNum() != 0) {
                        mTvNum4.setText(bean.getSuccessNum() + "");
                        mTvNum4.setVisibility(View.VISIBLE);
                    } else {
                        mTvNum4.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean bean = New.parse(error, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

}
