/*
 * Shows a preview of an order for goods bought directly, from the cart or from a plan, and lets
 * the user pick a shipping address and one discount coupon and one reduction coupon. It then
 * submits the order and starts a WeChat payment. onCreate requests the preview, and its response
 * fills mBean. initData then sums the counts and prices, draws the address card and goods strip,
 * and fetches the user's coupons, keeping only the reduction coupons the summed total qualifies
 * for. Address and coupon choices come back as EventBus messages, which onEvent turns into addrId,
 * the coupon ids and the shown payable amount. Submitting posts the order, asks for payment
 * parameters, hands them to the Wxpay client, and on every payment outcome opens the order list
 * with the new order's details on top.
 */
package com.evbetor.rzp.ui.goods;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.AddressListBean;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.CouponListBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.OrderBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.WXPAYBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.usercenter.MyOrdeActivity;
import com.evbetor.rzp.ui.usercenter.OrderDetailsActivity;
import com.evbetor.rzp.ui.usercenter.ShippingAddressActivity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the state of one checkout; its fields are filled by network callbacks and EventBus events
 * rather than in onCreate.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRvMenu;
    private RelativeLayout mRelaPulpit;
    private RelativeLayout mRelaConsult;
    private TextView mTvCount;
    private TextView mTvTotalPrice;
    private LinearLayout mLlMessage;
    private RelativeLayout mRela_empty;
    private LinearLayout mLlNoEmpty;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddrss;
    private EditText mEtLeave;
    private TextView mTvSubOrder;
    private TextView mTvPice;
    /**
     * Server preview of the order; it is null until the SUB_ORDER response arrives, which is why
     * the submit handler checks it before posting.
     */
    private OrderBean mBean;
    private BaseQuickAdapter mMenuAdapter;
    /**
     * Goods of every order in the preview, flattened into one list that backs the horizontal image
     * strip.
     */
    private List<OrderBean.OrdersBean.GoodsBean> mDatas = New.list();
    /**
     * Sum of the per-order num values, shown as the item count.
     */
    private int count = 0;
    /**
     * Sum of each goods item's own total price; reduction coupons are offered only when this
     * exceeds their limit amount.
     */
    private double totalPrice;
    /**
     * Sum of price times num over all goods; every payable amount and saving shown after a coupon
     * choice is computed from this value.
     */
    private double payment;
    /**
     * Order id returned by ADD_ORDER, used for the payment request and for the order details
     * screen.
     */
    private String prid = "";
    /**
     * Shipping address id sent with the order; while it is empty, tapping submit only shows a
     * toast.
     */
    private String addrId = "";
    /**
     * Coupon response, passed whole to both coupon selection screens once its filtered lists are
     * attached.
     */
    private CouponListBean couponListBean;
    private TextView mTvReduction;
    /**
     * Reduction coupons whose limit amount is below totalPrice.
     */
    private List<CouponListBean.CouponListInfo> fullList = new ArrayList<>();
    /**
     * Every discount-type coupon, with no amount check.
     */
    private List<CouponListBean.CouponListInfo> discountList = new ArrayList<>();
    private TextView mTvDiscount;
    /**
     * Id of the chosen discount coupon sent to ADD_ORDER; empty when none is chosen.
     */
    private String couponJoinId1 = "";
    /**
     * Id of the chosen reduction coupon sent to ADD_ORDER; empty when none is chosen.
     */
    private String couponJoinId2 = "";
    /**
     * The chosen reduction and discount coupons. Null means none is chosen.
     */
    private CouponListBean.CouponListInfo reductionCoupon;
    private CouponListBean.CouponListInfo discountCoupon;
    private TextView mTvSave;
    /**
     * True while a tap on submit may start a submission; it is set false during the request so
     * that repeated taps are ignored.
     */
    private boolean unClickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // Views must be bound before the preview request is sent, because its callback writes into
        // them.
        initView();
        initOnClick();
        // Starts the preview request; everything else on the screen follows from its response.
        postSubOrder();

    }

    /**
     * Sets up the title bar and binds each view field that the callbacks and the event handler
     * write to.
     */
    private void initView() {
        setLeft();
        setTitle("确认订单");
        mRvMenu = (RecyclerView) findViewById(R.id.rv_menu);
        mRelaPulpit = (RelativeLayout) findViewById(R.id.rela_pulpit);
        mRelaConsult = (RelativeLayout) findViewById(R.id.rela_consult);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);

        mLlMessage = (LinearLayout) findViewById(R.id.ll_message);
        mRela_empty = (RelativeLayout) findViewById(R.id.rela_empty);
        mLlNoEmpty = (LinearLayout) findViewById(R.id.ll_no_empty);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddrss = (TextView) findViewById(R.id.tv_addrss);
        mEtLeave = (EditText) findViewById(R.id.et_leave);
        mTvSubOrder = (TextView) findViewById(R.id.tv_sub_order);
        mTvPice = (TextView) findViewById(R.id.tv_pice);
        mTvReduction = (TextView) findViewById(R.id.tv_reduction);
        mTvDiscount = (TextView) findViewById(R.id.tv_discount);
        mTvSave = (TextView) findViewById(R.id.tv_save);
    }

    /**
     * Adds into count, totalPrice and payment and appends to mDatas without clearing them first,
     * so it expects one call per activity.
     */
    private void initData() {
        for (int i = 0; i < mBean.getOrders().size(); i++) {
            count += mBean.getOrders().get(i).getNum();
            for (int j = 0; j < mBean.getOrders().get(i).getGoods().size(); j++) {
                mDatas.add(mBean.getOrders().get(i).getGoods().get(j));
                // totalPrice takes each item's server total, while payment recomputes price times
                // num; an item priced 12.5 with num 2 adds 25 to payment.
                totalPrice = totalPrice + mBean.getOrders().get(i).getGoods().get(j).getTotalPrice();
                payment = payment + mBean.getOrders().get(i).getGoods().get(j).getPrice()*mBean.getOrders().get(i).getGoods().get(j).getNum();

            }

        }
        // Coupons are requested only after the loop, because their reduction filter compares
        // against the totalPrice just summed.
        postCouponCount();
        // With an address, the preview fills the card and addrId; without one, the empty prompt
        // shows and addrId stays empty until an address event arrives.
        if (mBean.getAddr() != null) {
            mRela_empty.setVisibility(View.GONE);
            mLlNoEmpty.setVisibility(View.VISIBLE);
            mTvPhone.setText(mBean.getAddr().getPhone());
            mTvName.setText("收货人:" + mBean.getAddr().getRealName());
            mTvAddrss.setText("收货地址：" + mBean.getAddr().getProv() + mBean.getAddr().getCity() + mBean.getAddr().getCounty() + mBean.getAddr().getAddr());
            addrId = mBean.getAddr().getId();
        } else {
            mRela_empty.setVisibility(View.VISIBLE);
            mLlNoEmpty.setVisibility(View.GONE);

        }


        mTvCount.setText("共" + count + "件");
        mTvTotalPrice.setText("¥" + totalPrice);
        // mTvPice is the payable amount; coupon events overwrite it with a two-decimal value
        // derived from payment.
        mTvPice.setText("¥" + payment);
        LinearLayoutManager manage = new LinearLayoutManager(this);
        manage.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvMenu.setLayoutManager(manage);
        // Each strip item binds only the goods logo; no other goods field is shown here.
        mMenuAdapter = new BaseQuickAdapter<OrderBean.OrdersBean.GoodsBean, BaseViewHolder>(R.layout.item_order_goods, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, OrderBean.OrdersBean.GoodsBean item) {
                X.setImg(ConfirmOrderActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo());
            }
        };

        mRvMenu.setAdapter(mMenuAdapter);


    }

    /**
     * The four clickable areas all route to onClick.
     */
    private void initOnClick() {
        mRelaPulpit.setOnClickListener(this);
        mRelaConsult.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mTvSubOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_pulpit:
                // Opens the reduction coupon screen with couponListBean, which carries the
                // reduction list attached in postCouponCount, and with the current reduction id.
                Intent i2 = new Intent(this, FullCouponsActivity.class);
                i2.putExtra("couponListBean", couponListBean);
                i2.putExtra("couponJoinId2", couponJoinId2);
                startActivity(i2);
                break;
            case R.id.rela_consult:
                // Opens the discount coupon screen with couponListBean and the current discount
                // id, the counterpart of the reduction case above.
                Intent i = new Intent(this, DiscountCoponsActivity.class);
                i.putExtra("couponListBean", couponListBean);
                i.putExtra("couponJoinId1", couponJoinId1);
                startActivity(i);
                break;
            case R.id.ll_message:
                // Opens the address list with type set to pay; an address delivered by the 选择地址
                // event is applied in onEvent.
                startActivity(new Intent(this, ShippingAddressActivity.class).putExtra("type", "pay"));
                break;
            case R.id.tv_sub_order:
                // The guard is reset on the missing-address return below, when there is no
                // preview, and in both postAddOrder callbacks.
                if (unClickable) {
                    unClickable = false;
                    // The address is checked before mBean, so a missing address is reported even
                    // while the preview is still loading.
                    if (TextUtils.isEmpty(addrId)) {
                        showFailToast("请添加收货地址");
                        unClickable=true;
                        return;
                    }
                    if (mBean != null)
                        postAddOrder();
                    else
                        unClickable = true;
                }
                break;
        }
    }

    private void postSubOrder(String urls) {

    }

    /**
     * Builds the preview request from the isGoods extra: 商品 sends one goods id and quantity, 购物车
     * sends cart ids, plan sends a JSON goods list, and any other value sends only the user id.
     */
    private void postSubOrder() {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("userId", User.getInstance().getUserBean().getId());
        switch (getIntent().getStringExtra("isGoods")) {
            default:
                break;
            case "商品":
                params.put("gdId", getIntent().getStringExtra("gdId"));
                params.put("num", getIntent().getStringExtra("num"));
                break;
            case "购物车":
                params.put("cartIds", getIntent().getStringExtra("cartIds"));
                break;
            case "plan":
                params.put("gds", getIntent().getStringExtra("json"));
                break;
        }

        // The progress dialog is hidden on both outcomes; on error mBean stays null, so a later
        // tap on submit does nothing.
        X.post(NetConfig.SUB_ORDER, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mBean = New.parse(response, OrderBean.class);
                initData();
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean base = New.parse(response, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });


    }

    /**
     * Submits the previewed order referenced by mBean.getIds() with the current address, both
     * coupon ids and the trimmed memo; an empty coupon id means no coupon of that kind.
     */
    private void postAddOrder() {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("userId", User.getInstance().getUserBean().getId());
        params.put("rid", mBean.getIds());
        params.put("addrId", addrId);
        params.put("payWay", "0");
        params.put("couponJoinId1", couponJoinId1);
        params.put("couponJoinId2", couponJoinId2);
        params.put("memo", mEtLeave.getText().toString().trim());
        X.post(NetConfig.ADD_ORDER, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // The guard is released before parsing, so a later tap can retry even when no
                // order id comes back.
                unClickable=true;
                JSONObject object = JSONObject.parseObject(response);
                prid = object.getString("porderId");
                // Without an order id nothing further happens: no refresh messages are posted and
                // no payment starts.
                if (TextUtils.isEmpty(prid)) return;
                // Both refresh messages go out only once an order id is known.
                EventBus.getDefault().post(new EventMessage("刷新订单数量", ""));
                EventBus.getDefault().post(new EventMessage("刷新购物车", ""));
                postPayInfo(prid);
            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                unClickable=true;
                BaseBean base = New.parse(response, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });

    }

    /**
     * Fetches the payment parameters for order ids and passes them to doWxpay; on error it opens
     * the order screens with type 1.
     */
    private void postPayInfo(String ids) {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("porderId", ids);
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, params, new MyCallBack<String>(ConfirmOrderActivity.this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                WXPAYBean base = New.parse(response, WXPAYBean.class);
                doWxpay(base);

            }

            @Override
            public void onErrorResponse(String response) {
                hideProgressDialog();
                BaseBean base = New.parse(response, BaseBean.class);
                showFailToast(base.getErrorMsg());
                // The order exists already: it is paid from its details, not submitted again.
                gotoActivity(1);
            }
        });
    }

    /**
     * Stacks the order list under the details of order prid, so leaving the details lands on the
     * list. type is 0 after a successful payment and 1 otherwise. finish removes this screen, so
     * back navigation does not return to this checkout.
     */
    private void gotoActivity(int type) {
        startActivities(new Intent[]{
                new Intent(this, MyOrdeActivity.class).putExtra("type", type),
                new Intent(this, OrderDetailsActivity.class).putExtra("id", prid)});
        finish();

    }

    /**
     * Sets the app id on the Wxpay client and registers a listener that maps success, cancel and
     * failure to a toast and a gotoActivity type. It then sends a PayReq copied field by field
     * from the server's payment data.
     */
    private void doWxpay(WXPAYBean data) {
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay wxpay = Wxpay.getInstance(ConfirmOrderActivity.this);
        wxpay.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                T.toast("支付成功");
                gotoActivity(0);
            }

            @Override
            public void onPayCanceled(BaseResp resp) {
                T.toast("支付取消");
                gotoActivity(1);
            }

            @Override
            public void onPayFailure(BaseResp resp) {
                T.toast("支付失败");
                gotoActivity(1);
            }
        });

        PayReq req = new PayReq();
        req.appId = data.getDate().getAppid();
        req.nonceStr = data.getDate().getNonceStr();
        req.partnerId = data.getDate().getPartnerid();
        req.packageValue = data.getDate().getPackageX();
        req.prepayId = data.getDate().getPrepayid();
        req.timeStamp = data.getDate().getTimeStamp();
        req.sign = data.getDate().getSign();
        req.signType = "MD5";
        wxpay.pay(req);
    }

    /**
     * Handles address and coupon results; a null coupon value clears that choice. The payable
     * amount is payment times the discount factor minus the reduction amount, formatted to two
     * decimals.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage msg) {
        switch (msg.getKey()) {

            case "选择地址":
                AddressListBean.AddrListInfo addrListInfo = (AddressListBean.AddrListInfo) msg.getValue();
                mRela_empty.setVisibility(View.GONE);
                mLlNoEmpty.setVisibility(View.VISIBLE);
                mTvPhone.setText(addrListInfo.getPhone());
                mTvName.setText("收货人:" + addrListInfo.getRealName());
                mTvAddrss.setText("收货地址：" + addrListInfo.getProv() + addrListInfo.getCity() + addrListInfo.getCounty() + addrListInfo.getAddr());
                addrId = addrListInfo.getId();
                break;
            case "折扣券":
                discountCoupon = (CouponListBean.CouponListInfo) msg.getValue();

                if (discountCoupon != null) {
                    if (reductionCoupon != null) {
                        // With payment 100, a discount factor of 0.8 and a reduction of 10, this
                        // shows ¥70.00 and a saving of 30.00.
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment * discountCoupon.getActCoupon().getDiscount() - reductionCoupon.getActCoupon().getDiscount()));
                        mTvSave.setText("已节省" + new DecimalFormat("#0.00").format(payment - (payment * discountCoupon.getActCoupon().getDiscount() - reductionCoupon.getActCoupon().getDiscount())) + "元");


                    } else {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment * discountCoupon.getActCoupon().getDiscount()));
                        mTvSave.setText("已节省" + new DecimalFormat("#0.00").format(payment - payment * discountCoupon.getActCoupon().getDiscount()) + "元");


                    }
                    ((GradientDrawable) mTvDiscount.getBackground()).setColor(getResources().getColor(R.color.white));
                    mTvDiscount.setTextColor(getResources().getColor(R.color.text_reds));
                    // The discount badge shows only the discount part, 20.00 in the example above,
                    // not the reduction.
                    mTvDiscount.setText("-￥" + new DecimalFormat("#0.00").format(payment - payment * discountCoupon.getActCoupon().getDiscount()));
                    couponJoinId1 = discountCoupon.getId();


                } else {
                    if (reductionCoupon != null) {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment - reductionCoupon.getActCoupon().getDiscount()));
                        mTvSave.setText("已节省" + new DecimalFormat("#0.00").format(payment - (payment - reductionCoupon.getActCoupon().getDiscount())) + "元");
                    } else {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment));
                        mTvSave.setText("已节省0元");
                    }
                    // Clearing the choice empties the id sent with the order and restores the
                    // available-count badge when discount coupons exist.
                    couponJoinId1 = "";
                    if (!discountList.isEmpty()) {
                        ((GradientDrawable) mTvDiscount.getBackground()).setColor(getResources().getColor(R.color.text_reds));
                        mTvDiscount.setText(discountList.size() + "个可用");
                        mTvDiscount.setTextColor(getResources().getColor(R.color.white));
                        mTvDiscount.setVisibility(View.VISIBLE);
                    }


                }
                break;
            case "满减券":

                // Mirrors the discount case with the roles swapped, using the same combined
                // formula when both coupons are chosen.
                reductionCoupon = (CouponListBean.CouponListInfo) msg.getValue();
                if (reductionCoupon != null) {
                    if (discountCoupon != null) {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment * discountCoupon.getActCoupon().getDiscount() - reductionCoupon.getActCoupon().getDiscount()));
                        mTvSave.setText("已节省" + new DecimalFormat("#0.00").format(payment - (payment * discountCoupon.getActCoupon().getDiscount() - reductionCoupon.getActCoupon().getDiscount())) + "元");


                    } else {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment - reductionCoupon.getActCoupon().getDiscount()));
                        mTvSave.setText("已节省" + new DecimalFormat("#0.00").format(payment - (payment - reductionCoupon.getActCoupon().getDiscount())) + "元");

                    }
                    // The reduction badge shows the coupon's amount as a raw double, not through
                    // the two-decimal format.
                    mTvReduction.setText("-￥" + reductionCoupon.getActCoupon().getDiscount());
                    mTvReduction.setTextColor(getResources().getColor(R.color.text_reds));
                    ((GradientDrawable) mTvReduction.getBackground()).setColor(getResources().getColor(R.color.white));
                    couponJoinId2 = reductionCoupon.getId();
                } else {
                    if (discountCoupon != null) {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment * discountCoupon.getActCoupon().getDiscount()));
                        mTvSave.setText("已节省" + new DecimalFormat("#0.00").format(payment - payment * discountCoupon.getActCoupon().getDiscount()) + "元");
                    } else {
                        mTvPice.setText("¥" + new DecimalFormat("#0.00").format(payment));
                        mTvSave.setText("已节省0元");
                    }
                    // Clearing the choice empties the id sent with the order and restores the
                    // count badge when qualifying reduction coupons exist.
                    couponJoinId2 = "";
                    if (!fullList.isEmpty()) {

                        ((GradientDrawable) mTvReduction.getBackground()).setColor(getResources().getColor(R.color.text_reds));
                        mTvReduction.setText(fullList.size() + "个可用");
                        mTvReduction.setTextColor(getResources().getColor(R.color.white));
                        mTvReduction.setVisibility(View.VISIBLE);
                    }


                }


                break;


        }

    }


    /**
     * Loads the user's coupons with status 0 and splits them by type into discountList and
     * fullList; no progress dialog is shown for this request.
     */
    private void postCouponCount() {

        Map<String, String> params = New.map();
        params.put("status", 0 + "");
        X.post(NetConfig.FIND_COUPON_LIST, params, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {

                couponListBean = New.parse(response, CouponListBean.class);
                List<CouponListBean.CouponListInfo> couponList = couponListBean.getCouponList();
                if (couponList.isEmpty()) {
                    mTvDiscount.setText("暂无可用");
                    ((GradientDrawable) mTvDiscount.getBackground()).setColor(getResources().getColor(R.color.white));
                    mTvDiscount.setTextColor(getResources().getColor(R.color.text_light_hint));
                    ((GradientDrawable) mTvReduction.getBackground()).setColor(getResources().getColor(R.color.white));
                    mTvReduction.setText("暂无可用");
                    mTvReduction.setTextColor(getResources().getColor(R.color.text_light_hint));
                } else {
                    for (int i = 0; i < couponList.size(); i++) {
                        // Coupon types other than reduction and discount are skipped.
                        switch (couponList.get(i).getActCoupon().getType()) {
                            case "reduction":
                                // The comparison is strictly greater: with totalPrice 100, a
                                // coupon with limit amount 100 is left out, while one with 99.99
                                // is offered.
                                if (totalPrice > couponList.get(i).getActCoupon().getLimitAmount()) {
                                    fullList.add(couponList.get(i));
                                }
                                break;
                            case "discount":
                                discountList.add(couponList.get(i));
                                break;

                        }

                    }
                    if (discountList.isEmpty()) {
                        mTvDiscount.setText("暂无可用");
                        ((GradientDrawable) mTvDiscount.getBackground()).setColor(getResources().getColor(R.color.white));
                        mTvDiscount.setTextColor(getResources().getColor(R.color.text_light_hint));
                    } else {
                        // The filtered lists are attached to couponListBean, which onClick passes
                        // to the selection screens.
                        couponListBean.setDisList(discountList);
                        ((GradientDrawable) mTvDiscount.getBackground()).setColor(getResources().getColor(R.color.text_reds));
                        mTvDiscount.setText(discountList.size() + "个可用");
                        mTvDiscount.setTextColor(getResources().getColor(R.color.white));

                    }
                    if (fullList.isEmpty()) {
                        ((GradientDrawable) mTvReduction.getBackground()).setColor(getResources().getColor(R.color.white));
                        mTvReduction.setText("暂无可用");
                        mTvReduction.setTextColor(getResources().getColor(R.color.text_light_hint));
                    } else {
                        couponListBean.setReductionList(fullList);
                        ((GradientDrawable) mTvReduction.getBackground()).setColor(getResources().getColor(R.color.text_reds));
                        mTvReduction.setText(fullList.size() + "个可用");
                        mTvReduction.setTextColor(getResources().getColor(R.color.white));

                    }

                }
                // Both badges are made visible after any successful response, whatever text they
                // were given.
                mTvDiscount.setVisibility(View.VISIBLE);
                mTvReduction.setVisibility(View.VISIBLE);

            }

            @Override
            public void onErrorResponse(String response) {
                // On error, both lists stay empty and the badges keep their layout state.
                BaseBean base = New.parse(response, BaseBean.class);
                showFailToast(base.getErrorMsg());
            }
        });
    }


}
