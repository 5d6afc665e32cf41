/*
 * Shows one order's details and lets the user cancel it, pay for it through WeChat Pay, or copy
 * its logistics code. onCreate reads the order id from the intent and calls postRefresh, which
 * requests the order from the server and parses it into mBean; initData then fills the text views
 * and builds two lists, the ordered goods and a status timeline derived from the order status. The
 * cancel and pay actions each send a request, and on success they re-run postRefresh and post two
 * EventBus messages so other screens can reload. mBean stays null until the first response
 * arrives, so the click handlers check it first.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.LogisticsOrderBean;
import com.evbetor.rzp.bean.OredDetailsBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.WXPAYBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.popup.LogisticsDetailsPopup;
import com.evbetor.rzp.util.L;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.T;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvConsignee, mTvLhAddress, mTvCode, mTvPayTime, mTvMemo, mTvTotalPrice, mTvPayMent, mTvSuccerTime, mTvPayStatus;
    private TextView mTvDiscount, mTvOrdeState;
    private TextView mTvPay;
    private TextView mTvCanceld, mTvPayWay;
    private TextView mTvOrdeNum;  //复制
    private ImageView mImgState;  //发货状态标记
    private LinearLayout mLlSuccess;
    private RecyclerView mRvList, rv_trace;
    /**
     * Both adapters are created anew on every initData call, so each refresh replaces the lists
     * rather than updating them.
     */
    private BaseQuickAdapter mAdapter, mTraceAdapter;
    /**
     * Parsed detail response; null until postRefresh first succeeds and replaced on every later
     * refresh.
     */
    private OredDetailsBean mBean;
    /**
     * Timeline entries, built oldest-first by initData and reversed before being handed to
     * mTraceAdapter.
     */
    private List<LogisticsOrderBean> mDatas = New.list();

    /**
     * Last payment response, kept after postPayInfo parses it and passed on to doWxpay.
     */
    private WXPAYBean bean;
    /**
     * Order id sent as porderId; stays "" when the intent carries no id or an empty one.
     */
    private String ids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_details);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            ids = getIntent().getStringExtra("id");
        }
        // Views must be bound before listeners are attached and before the response arrives,
        // because initData writes straight into these fields.
        initView();
        initOnClick();
        postRefresh();
    }

    private void initOnClick() {
        mTvCanceld.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mTvOrdeNum.setOnClickListener(this);

    }

    private void initView() {
        setLeft();
        setTitle("订单详情");
        mTvConsignee = find(R.id.tv_consignee);
        mTvLhAddress = find(R.id.tv_lh_address);
        mTvCode = find(R.id.tv_code);
        mTvPayTime = find(R.id.tv_pay_time);
        mTvMemo = find(R.id.tv_memo);
        mTvTotalPrice = find(R.id.tv_total_price);
        mTvPayMent = find(R.id.tv_pay_ment);
        mLlSuccess = find(R.id.ll_success);
        mTvDiscount = find(R.id.tv_discount);
        mTvOrdeNum = find(R.id.tv_orde_num);
        mRvList = findViewById(R.id.rv_item_list);
        rv_trace = findViewById(R.id.rv_trace);
        mTvOrdeState = find(R.id.tv_orde_state);
        mImgState = find(R.id.img_state);
        mTvSuccerTime = find(R.id.tv_succer_time);
        mTvCanceld = find(R.id.tv_canceld);
        mTvPay = find(R.id.tv_pay);
        mTvPayWay = find(R.id.tv_pay_way);
        mTvPayStatus = find(R.id.tv_pay_status);
        // Only layout managers are set here; the adapters are attached later, in initData, once
        // the data exists.
        rv_trace.setLayoutManager(new LinearLayoutManager(this));
        mRvList.setLayoutManager(new LinearLayoutManager(OrderDetailsActivity.this));
    }

    /**
     * Fills every view from mBean, so it must run only after mBean has been parsed. Timeline
     * entries depend on the status: each later status repeats the earlier steps and adds its own.
     */
    private void initData() {
        // Without clearing, a second refresh after cancelling or paying would append a duplicate
        // timeline.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        // FINISHED, CLOSED, REFUND and any unknown status add no timeline entries and leave the
        // status text, icon, pay label and mLlSuccess visibility as they already were.
        switch (mBean.getPorderDetail().getStatus()) {
            case "NOTPAY":   //待付款
                mTvPayStatus.setText("需付款：");
                LogisticsOrderBean bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getCreateTime());
                bean.setTitle("订单已生成");
                mDatas.add(bean);
                // NOTPAY is the only case that shows mLlSuccess; every other status with a body
                // hides it.
                mLlSuccess.setVisibility(View.VISIBLE);
                mTvOrdeState.setText("订单在进行");
                mImgState.setImageResource(R.drawable.icon_delivery_cart);
                break;
            case "NOSEND":  //待发货
                mTvPayStatus.setText("实付款：");
                bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getCreateTime());
                bean.setTitle("订单已生成");

                LogisticsOrderBean paidBean = new LogisticsOrderBean();
                paidBean.setTime(mBean.getPorderDetail().getPayTime());
                paidBean.setTitle("订单已支付");

                mDatas.add(bean);
                mDatas.add(paidBean);
                mLlSuccess.setVisibility(View.GONE);
                break;
            // Awaiting delivery: created, paid, and a shipped entry that is added only when ems is
            // present. That entry carries the logistics code, which later makes its row show the
            // code block.
            case "NORCV":  //待收货
                mTvPayStatus.setText("实付款：");
                bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getCreateTime());
                bean.setTitle("订单已生成");

                mDatas.add(bean);

                bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getPayTime());
                bean.setTitle("订单已支付");
                mDatas.add(bean);

                LogisticsOrderBean shippedBean = new LogisticsOrderBean();
                if (mBean.getPorderDetail().getEms() != null) {
                    shippedBean.setTime(mBean.getPorderDetail().getEms().getCreateTime());
                    shippedBean.setTitle("商家已发货");
                    shippedBean.setCode(mBean.getPorderDetail().getEms().getLogisticCode());
                    mDatas.add(shippedBean);
                }
                mLlSuccess.setVisibility(View.GONE);
                break;
            case "SUCCESS": //交易成功
                mTvPayStatus.setText("实付款：");
                bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getCreateTime());
                bean.setTitle("订单已生成");
                mDatas.add(bean);

                bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getPayTime());
                bean.setTitle("订单已支付");
                mDatas.add(bean);

                shippedBean = new LogisticsOrderBean();
                if (mBean.getPorderDetail().getEms() != null) {
                    shippedBean.setTime(mBean.getPorderDetail().getEms().getCreateTime());
                    shippedBean.setTitle("商家已发货");
                    shippedBean.setCode(mBean.getPorderDetail().getEms().getLogisticCode());
                    mDatas.add(shippedBean);
                }

                // If no receive time is recorded, the create time is used instead; the timeline
                // adapter spots this fallback by comparing the time with the create time and then
                // hides the date and time.
                LogisticsOrderBean receivedBean = new LogisticsOrderBean();
                if (TextUtils.isEmpty(mBean.getPorderDetail().getRcvTime())) {
                    receivedBean.setTime(mBean.getPorderDetail().getCreateTime());
                } else {
                    receivedBean.setTime(mBean.getPorderDetail().getRcvTime());
                }
                receivedBean.setTitle("已确认收货");
                mDatas.add(receivedBean);
                mLlSuccess.setVisibility(View.GONE);
                mTvOrdeState.setText("订单已完成");
                mImgState.setImageResource(R.drawable.icon_success);
                break;
            case "FINISHED":  //已完成
                break;
            case "CANCELD": //已取消
                mTvPayStatus.setText("需付款：");
                bean = new LogisticsOrderBean();
                bean.setTime(mBean.getPorderDetail().getCreateTime());
                bean.setTitle("订单已生成");
                mDatas.add(bean);
                LogisticsOrderBean canceld = new LogisticsOrderBean();
                // The cancel entry reuses the create time; its date and time are hidden in the
                // timeline rows.
                canceld.setTime(mBean.getPorderDetail().getCreateTime());
                canceld.setTitle("订单已取消");
                mDatas.add(canceld);
                mLlSuccess.setVisibility(View.GONE);
                mTvOrdeState.setText("订单已取消");
                mImgState.setImageResource(R.drawable.icon_canceld);
                break;
            case "CLOSED":  //已关闭

                break;
            case "REFUND":  //已退款

                break;
        }
        //收货人
        mTvConsignee.setText("收货人：" + mBean.getPorderDetail().getRcvName() + " " + mBean.getPorderDetail().getRcvPhone());
        //收货地址
        mTvLhAddress.setText("收货地址：" + mBean.getPorderDetail().getRcvAddr());
        //订单编号
        mTvCode.setText(mBean.getPorderDetail().getCode());
        //付款时间
        mTvPayTime.setText(TextUtils.isEmpty(mBean.getPorderDetail().getPayTime()) ? "无" : "" + mBean.getPorderDetail().getPayTime());
        //成交时间
        mTvSuccerTime.setText(TextUtils.isEmpty(mBean.getPorderDetail().getRcvTime()) ? "无" : "" + mBean.getPorderDetail().getRcvTime());
        //支付方式
        mTvPayWay.setText(TextUtils.isEmpty(mBean.getPorderDetail().getPayTime()) ? "无"
                : "微信支付");
        //备注
        mTvMemo.setText(mBean.getPorderDetail().getMemo());
        //订单总金额
        mTvTotalPrice.setText("¥" + new BigDecimal(mBean.getPorderDetail().getTotalPrice()).setScale(2, BigDecimal.ROUND_UP));
        // ROUND_UP rounds away from zero at two decimals, so 12.341 shows as ¥12.35 and 19.9 as
        // ¥19.90. The discount on the next line is shown with a leading minus sign.
        mTvPayMent.setText("¥" + new BigDecimal(mBean.getPorderDetail().getPayment()).setScale(2, BigDecimal.ROUND_UP));
        mTvDiscount.setText("-¥" + new BigDecimal(mBean.getPorderDetail().getDiscount()).setScale(2, BigDecimal.ROUND_UP));
        //物流单号
        if (mBean != null && mBean.getPorderDetail() != null && mBean.getPorderDetail().getEms() != null) {
            mTvOrdeNum.setText(mBean.getPorderDetail().getEms().getLogisticCode());
            mTvOrdeNum.setVisibility(View.VISIBLE);
        }
        // Goods rows show the logo with corner radius 5, the title, the unit price and the
        // quantity.
        mAdapter = new BaseQuickAdapter<OredDetailsBean.PorderDetailBean.GoodsBean, BaseViewHolder>(R.layout.item_orde_child, mBean.getPorderDetail().getGoods()) {
            @Override
            protected void convert(BaseViewHolder helper, OredDetailsBean.PorderDetailBean.GoodsBean item) {
                X.setRadiusImg(OrderDetailsActivity.this, (ImageView) helper.getView(R.id.imge_produt_pic), item.getLogo(), 5);
                helper.setText(R.id.tv_produt_name, item.getTitle());
                helper.setText(R.id.tv_produt_pic, "¥" + item.getPrice());
                helper.setText(R.id.tv_count, "x" + item.getNum());
                if (!TextUtils.isEmpty(item.getSpecs())) {
                    // Specs are either a JSON object, whose values are joined with ";" and the
                    // trailing ";" dropped (e.g. {"颜色":"红","尺寸":"L"} shows "红;L"), or plain text
                    // shown as is. The values may be text or numbers.
                    if (item.getSpecs().startsWith("{")) {
                        Map map = (Map) JSON.parse(item.getSpecs());
                        Collection<String> values = map.values();
                        StringBuffer buffer = new StringBuffer();
                        for (Object value : values) {
                            buffer.append(value).append(";");
                        }
                        // Math.max keeps substring valid when the map is empty: "{}" leaves the
                        // buffer empty, and the text becomes "" instead of the call throwing.
                        helper.setText(R.id.tv_produt_type, buffer.toString().substring(0, Math.max(0, buffer.toString().length() - 1)));
                    } else {
                        helper.setText(R.id.tv_produt_type, item.getSpecs());
                    }
                    helper.setVisible(R.id.tv_produt_type, true);
                } else {
                    helper.setVisible(R.id.tv_produt_type, false);
                }

            }
        };
        mRvList.setAdapter(mAdapter);

        // Reversing puts the newest event at position 0, which the row binder highlights. For
        // example, NOSEND's [created, paid] becomes [paid, created].
        Collections.reverse(mDatas);
        mTraceAdapter = new BaseQuickAdapter<LogisticsOrderBean, BaseViewHolder>(R.layout.item_trace, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, LogisticsOrderBean item) {
                // Row 0 has no top connector, a green dot and highlighted line and text. Row 1
                // gets a highlighted top connector so it joins row 0, and every later row is drawn
                // gray.
                int pos = helper.getLayoutPosition();
                if (pos == 0) {
                    helper.setVisible(R.id.tvTopLine, false);
                    helper.setImageResource(R.id.tvDot, R.drawable.gree_ovals);
                    helper.setBackgroundColor(R.id.tv_line, getResources().getColor(R.color.color_orders));
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.color_orders));
                } else {
                    if (pos == 1) {
                        helper.setBackgroundColor(R.id.tvTopLine, getResources().getColor(R.color.color_orders));
                    } else {
                        helper.setBackgroundColor(R.id.tvTopLine, getResources().getColor(R.color.content_line_gray));
                    }
                    helper.setImageResource(R.id.tvDot, R.drawable.grigy_ovals);
                    helper.setBackgroundColor(R.id.tv_line, getResources().getColor(R.color.content_line_gray));
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.text_light_hint));
                }
                if (!TextUtils.isEmpty(item.getTime())) {
                    // The time is split on spaces: the first part goes to the date view and the
                    // second to the time view, so a value with no space has no second part.
                    String[] split = item.getTime().split(" ");
                    helper.setText(R.id.tv_date, split[0]);
                    helper.setText(R.id.tv_time, split[1]);
                }

                // In this adapter library, setGone with true shows the view and false removes it,
                // so the code block appears only for entries that carry a logistics code.
                if (TextUtils.isEmpty(item.getCode())) {
                    helper.setGone(R.id.ll_code, false);
                } else {
                    helper.setGone(R.id.ll_code, true);
                }
                helper.setText(R.id.tv_state, item.getTitle());
                helper.setText(R.id.tv_orde_number, item.getCode());
                // The logistics button is registered as a child click on every row; the listener
                // below reacts to it.
                helper.addOnClickListener(R.id.tv_logistcs);

                // && binds tighter than ||, so this hides date and time for the received entry
                // that fell back to the create time, and for any cancelled entry.
                if (item.getTitle().equals("已确认收货") && item.getTime().equals(mBean.getPorderDetail().getCreateTime())
                        || item.getTitle().equals("订单已取消")) {
                    helper.setVisible(R.id.tv_date, false);
                    helper.setVisible(R.id.tv_time, false);
                }
            }
        };
        mTraceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_logistcs) {
                    // The popup is always given the order's own ems data, whichever row was
                    // tapped.
                    new LogisticsDetailsPopup(OrderDetailsActivity.this, mBean.getPorderDetail().getEms()).showPopupWindow();
                }
            }
        });
        rv_trace.setAdapter(mTraceAdapter);
    }

    /**
     * Shows a progress dialog, then requests the order by porderId, adding userId only when a user
     * is logged in. On success it parses the body into mBean and rebuilds the screen; on error it
     * parses the body as BaseBean and shows its error message.
     */
    private void postRefresh() {
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("porderId", ids);
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.FIND_PORDER_DEATIL, params, new MyCallBack<String>(OrderDetailsActivity.this) {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                // mBean must be assigned before initData, because initData reads nothing but this
                // field.
                mBean = New.parse(s, OredDetailsBean.class);
                initData();
            }

            @Override
            public void onErrorResponse(String e) {
                hideProgressDialog();
                BaseBean bean = New.parse(e, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    /**
     * 订单修改接口
     */
    private void postUpdateOrder(String status, String id, String isShow) {
        // Sends status, porderId and isShow to the update endpoint; the cancel button passes
        // "CANCELD" and an empty isShow.
        showProgressDialog();
        Map<String, String> params = New.map();
        params.put("status", status);
        params.put("porderId", id);
        params.put("isShow", isShow);
        X.post(NetConfig.UPDATE_PORDER, params, new MyCallBack<String>(OrderDetailsActivity.this) {
            @Override
            public void onResponse(String s) {
                // On success this screen reloads itself, and two events go out on the default
                // EventBus, one to refresh order lists and one to refresh order counts.
                postRefresh();
                EventBus.getDefault().post(new EventMessage<String>("刷新订单列表", ""));
                EventBus.getDefault().post(new EventMessage<String>("刷新订单数量", ""));
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String e) {
                // On failure the order is left as shown and only the server's error message is
                // displayed.
                BaseBean bean = New.parse(e, BaseBean.class);
                showFailToast(bean.getErrorMsg());
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_canceld: //取消订单
                // mBean is null until the first detail response, so taps before then are ignored.
                if (mBean == null) return;
                postUpdateOrder("CANCELD", mBean.getPorderDetail().getId(), "");
                break;
            case R.id.tv_pay: //微信支付
                if (mBean == null) return;
                postPayInfo(mBean.getPorderDetail().getId());
                break;
            case R.id.tv_orde_num: //复制
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever mTvOrdeNum currently shows, trimmed; initData sets it to the
                // logistics code when shipping data exists.
                ClipData mClipData = ClipData.newPlainText("text", mTvOrdeNum.getText().toString().trim());
                cm.setPrimaryClip(mClipData);
                T.toast("复制成功");
                break;
        }
    }

    /**
     * 微信支付
     */
    private void postPayInfo(String id) {
        // Requests payment parameters for the order from the server, stores the parsed result in
        // the bean field and starts payment with it. Unlike postRefresh, it always reads the
        // logged-in user's id.
        Map<String, String> params = New.map();
        params.put("porderId", id);
        params.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, params, new MyCallBack<String>(OrderDetailsActivity.this) {
            @Override
            public void onResponse(String s) {
                bean = New.parse(s, WXPAYBean.class);
                doWxpay(bean);
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String e) {
                hideProgressDialog();
                BaseBean bean = New.parse(e, BaseBean.class);
                showFailToast(bean.getErrorMsg());
            }
        });
    }

    private void doWxpay(WXPAYBean bean) {
        // The static debug flag and app id are set before getInstance, so the instance uses the
        // app id from NetConfig.
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay wx = Wxpay.getInstance(this);
        // The result comes back through this listener. Only success reloads the order and posts
        // the same two refresh events as a cancel does, while cancel and failure just show a
        // toast, and failure also logs the response's errStr, errCode and transaction.
        wx.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp baseResp) {
                T.toast("支付成功");
                postRefresh();
                EventBus.getDefault().post(new EventMessage<String>("刷新订单列表", ""));
                EventBus.getDefault().post(new EventMessage<String>("刷新订单数量", ""));
            }

            @Override
            public void onPayCanceled(BaseResp baseResp) {
                T.toast("支付取消");
            }

            @Override
            public void onPayFailure(BaseResp baseResp) {
                L.e("resp errStr>>" + baseResp.errStr + "resp errCode>>" + baseResp.errCode + "resptransaction>>" + baseResp.transaction);
                T.toast("支付失败");
            }
        });

        // Every request field is copied from the server's response data except signType, which is
        // fixed to "MD5".
        PayReq req = new PayReq();
        req.appId = bean.getDate().getAppid();
        req.nonceStr = bean.getDate().getNonceStr();
        req.partnerId = bean.getDate().getPartnerid();
        req.packageValue = bean.getDate().getPackageX();
        req.prepayId = bean.getDate().getPrepayid();
        req.timeStamp = bean.getDate().getTimeStamp();
        req.sign = bean.getDate().getSign();
        req.signType = "MD5";

        // The call returns before payment completes; the outcome arrives later through the
        // listener set above.
        wx.pay(req);
    }

}
