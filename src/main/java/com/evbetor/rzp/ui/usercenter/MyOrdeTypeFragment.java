/*
 * Shows one status tab of the user's mall orders as a pull-to-refresh, paged list, where each row
 * holds the order's goods in a nested list and action buttons chosen by the order's status. A
 * refresh posts the user id and this tab's status to the order-list endpoint, refills the shared
 * mDatas list in place and keeps the parsed response in mBean. Later load-more requests read their
 * page number from mBean. Delete, cancel and confirm-receipt go through a confirmation popup to
 * the order-update endpoint, while pay fetches payment parameters and hands them to WeChat Pay.
 * After a successful update or payment a list-refresh event is posted on EventBus, and onEvent
 * answers it by refreshing again.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ieclipse.pay.wxpay.Wxpay;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.MyOrderListBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.bean.WXPAYBean;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.popup.EntrpStaffPopup;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrdeTypeFragment extends BaseFragment {


    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private BaseQuickAdapter mAdapter;
    /**
     * The adapter is built on this exact list, so refreshData clears and refills it in place
     * instead of replacing it.
     */
    private List<MyOrderListBean.PorderListBean> mDatas = New.list();
    /**
     * Holds only the page received by the latest response, before it is merged into mDatas.
     */
    private List<MyOrderListBean.PorderListBean> mTempDatas = New.list();
    /**
     * Response of the latest refresh; its page state is reset by refreshData and read by
     * postLoadMore for the page number.
     */
    private MyOrderListBean mBean;
    /**
     * Status filter sent with every list request, taken from the fragment arguments.
     */
    private String type;
    /**
     * Overwritten each time a row is bound, so it only refers to the nested adapter of the most
     * recently bound row.
     */
    private BaseQuickAdapter mChildAdapter;
    private WXPAYBean bean;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_mycupones);
        // The "type" key is written by newInstance; a fragment created without those arguments has
        // no Bundle to read here.
        type = getArguments().getString("type");
        initView();
    }


    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each order row shows its code, item count, total price, payment and status, with the
        // status also deciding which action buttons appear.
        mAdapter = new BaseQuickAdapter<MyOrderListBean.PorderListBean, BaseViewHolder>(R.layout.item_my_orde_type, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, MyOrderListBean.PorderListBean item) {
                helper.setText(R.id.tv_order_code, "订单号：" + item.getCode());
                // ROUND_UP at scale 2 rounds any extra fraction away from zero, e.g. a total of
                // 12.341 shows as 12.35.
                helper.setText(R.id.tv_count, "共" + item.getNum() + "件商品").setText(R.id.tv_total_price, "，总价：" + new BigDecimal(item.getTotalPrice()).setScale(2, BigDecimal.ROUND_UP))
                        .setText(R.id.tv_pay_ment, "" + new BigDecimal(item.getPayment()).setScale(2, BigDecimal.ROUND_UP));

                TextView tv_pay_state = helper.getView(R.id.tv_pay_state);
                // Every handled status sets all five action buttons explicitly because rows are
                // reused, so a button left untouched would keep the state of the order last bound
                // to this view. A status with no actions of its own starts from all five hidden.
                helper.setGone(R.id.tv_cancel, false);
                helper.setGone(R.id.tv_pay, false);
                helper.setGone(R.id.tv_look_flow, false);
                helper.setGone(R.id.tv_delete_orde, false);
                helper.setGone(R.id.tv_confirm_take, false);
                // FINISHED, CLOSED and REFUND set only the label, so those rows keep every action
                // button hidden by the reset above.
                switch (item.getStatus()) {
                    case "NOTPAY":// 待支付
                        tv_pay_state.setText("待支付");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dzf));
                        helper.setVisible(R.id.tv_cancel, true);
                        helper.setVisible(R.id.tv_pay, true);
                        helper.setGone(R.id.tv_look_flow, false);
                        helper.setGone(R.id.tv_delete_orde, false);
                        helper.setGone(R.id.tv_confirm_take, false);
                        break;
                    case "NOSEND":// 待发货
                        tv_pay_state.setText("待发货");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dgh));
                        helper.setVisible(R.id.tv_delete_orde, true);
                        helper.setVisible(R.id.tv_look_flow, true);

                        helper.setGone(R.id.tv_cancel, false);
                        helper.setGone(R.id.tv_pay, false);
                        helper.setGone(R.id.tv_confirm_take, false);

                        break;
                    case "NORCV":// 待收货
                        tv_pay_state.setText("待收货");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dsh));

                        helper.setVisible(R.id.tv_delete_orde, true);
                        helper.setVisible(R.id.tv_look_flow, true);
                        helper.setVisible(R.id.tv_confirm_take, true);

                        helper.setGone(R.id.tv_cancel, false);
                        helper.setGone(R.id.tv_pay, false);
                        break;
                    case "SUCCESS":// 已完成
                        tv_pay_state.setText("已完成");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dsh));
                        helper.setVisible(R.id.tv_delete_orde, true);

                        helper.setGone(R.id.tv_cancel, false);
                        helper.setGone(R.id.tv_pay, false);
                        helper.setGone(R.id.tv_confirm_take, false);
                        helper.setGone(R.id.tv_look_flow, false);
                        break;
                    case "FINISHED":// 已完成
                        tv_pay_state.setText("已完成");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dsh));
                        break;
                    case "CANCELD":// 已取消
                        tv_pay_state.setText("已取消");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dzf));
                        helper.setVisible(R.id.tv_delete_orde, true);

                        helper.setGone(R.id.tv_cancel, false);
                        helper.setGone(R.id.tv_pay, false);
                        helper.setGone(R.id.tv_confirm_take, false);
                        helper.setGone(R.id.tv_look_flow, false);
                        break;
                    case "CLOSED":// 已关闭
                        tv_pay_state.setText("已关闭");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dzf));
                        break;
                    case "REFUND":// 已退款
                        tv_pay_state.setText("已退款");
                        tv_pay_state.setTextColor(getResources().getColor(R.color.color_dzf));
                        break;
                }
                RecyclerView ChildRecyclerView = helper.getView(R.id.rv_item_list);
                // The order id is passed down so that tapping any goods line opens the same order
                // details as tapping the row.
                ChildRecyclerView(ChildRecyclerView,
                        item.getGoods(),
                        mDatas.get(helper.getAdapterPosition()).getId());
                // Registering these child views is what routes their taps to onItemChildClick
                // below; without it the buttons would do nothing.
                helper.addOnClickListener(R.id.tv_delete_orde)
                        .addOnClickListener(R.id.tv_cancel)
                        .addOnClickListener(R.id.tv_pay)
                        .addOnClickListener(R.id.tv_look_flow)
                        .addOnClickListener(R.id.tv_confirm_take);

            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the details screen keyed by the tapped order's id.
                Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                intent.putExtra("id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_delete_orde:
                        // Delete and cancel both send status CANCELD; the only difference in the
                        // request is isShow, "1" here and empty for cancel.
                        showPop("是否删除订单？","CANCELD",mDatas.get(position).getId(),"1");
                        break;
                    case R.id.tv_pay:
                        // Pay goes straight to the payment request with no confirmation popup.
                        postPayInfo(mDatas.get(position).getId());
                        break;
                    case R.id.tv_cancel:
                        showPop("是否取消订单？","CANCELD",mDatas.get(position).getId(),"");
                        break;
                    case R.id.tv_confirm_take:
                        // Confirming receipt moves the order to SUCCESS once the popup is
                        // confirmed.
                        showPop("是否确认收货？","SUCCESS",mDatas.get(position).getId(),"");
                        break;
                    case R.id.tv_look_flow:
                        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                        intent.putExtra("id", mDatas.get(position).getId());
                        startActivity(intent);
                        break;

                }
            }
        });

        // Fired when the list scrolls to its end while load-more is enabled; refreshData and
        // loadMoreData decide when it is enabled or ended.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);

        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("我的报备"));


        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();

            }
        });

        // The first page is fetched as soon as the view is built.
        postRefresh();
    }


    private void postRefresh() {
        // The spinner is turned on by hand so a programmatic refresh shows it too; both callbacks
        // turn it off.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("status", type);
        X.post(NetConfig.FIND_PORDER_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String obj) {
                mBean = New.parse(obj, MyOrderListBean.class);
                // mBean must be assigned before refreshData runs, because refreshData calls
                // initPage on it.
                mTempDatas = mBean.getPorderList();
                refreshData();
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String obj) {
                BaseBean baseBean = New.parse(obj, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });

    }

    private void postLoadMore() {
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        map.put("status", type);
        // The page number comes from the mBean of the last successful refresh, so load-more relies
        // on a refresh response having arrived first.
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_PORDER_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String obj) {
                // Parsed into a local, so mBean and its page state stay those of the refresh
                // response.
                MyOrderListBean bean = New.parse(obj, MyOrderListBean.class);
                mTempDatas = bean.getPorderList();
                // Load-more is marked complete before loadMoreData, which may then end it when the
                // page is short or empty.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String obj) {
                BaseBean baseBean = New.parse(obj, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // Marks the load as failed so the adapter can offer a retry instead of ending the
                // list.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }


    private void refreshData() {
        // Rebuilds the list from the first page. If the page size were 10, a response of 10 orders
        // keeps load-more open because more may follow, while 7 orders ends it at once.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }

        // 重置页面
        mBean.initPage();
        // 添加本次的数据到总数据集合
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        if (mDatas.size() == mBean.getPageSize()) {
            // A full page hands mDatas to the adapter as its data; a short page only redraws and
            // closes load-more.
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {

        // Appends one page. With a page size of 10, an empty page or a page of 4 ends loading,
        // while a page of 10 leaves it open for the next request.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Puts the status filter into the arguments that onCreateViewLazy reads, so the fragment
     * should be created here.
     */
    public static MyOrdeTypeFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        MyOrdeTypeFragment fragment = new MyOrdeTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*循环列表*/
    private void ChildRecyclerView(RecyclerView recyclerView, List<MyOrderListBean.PorderListBean.GoodsBean> nodes, String id) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChildAdapter = new BaseQuickAdapter<MyOrderListBean.PorderListBean.GoodsBean, BaseViewHolder>(R.layout.item_orde_child, nodes) {
            @Override
            protected void convert(BaseViewHolder helper, MyOrderListBean.PorderListBean.GoodsBean item) {
                X.setImg(MyOrdeTypeFragment.this.getContext(), (ImageView) helper.getView(R.id.imge_produt_pic), item.getLogo());
                helper.setText(R.id.tv_produt_name, item.getTitile());
                // Unit price uses the same two-place ROUND_UP as the order totals.
                helper.setText(R.id.tv_produt_pic, "¥" + new BigDecimal(item.getPrice()).setScale(2, BigDecimal.ROUND_UP));
                helper.setText(R.id.tv_count, "x" + item.getNum());

                // Specs text is either a JSON object, shown as its values, or plain text shown as
                // is; empty specs hide the line.
                if (!TextUtils.isEmpty(item.getSpecs())) {
                    if (item.getSpecs().startsWith("{")) {
                        Map map = (Map) JSON.parse(item.getSpecs());
                        Collection<String> values = map.values();
                        StringBuffer sb = new StringBuffer();
                        for (Object s : values) {
                            sb.append(s).append(";");
                        }
                        // The last character is cut to drop the trailing separator, so
                        // {"颜色":"红","尺码":"L"} shows as two values joined by one ";" with none at
                        // the end, and {} as "".
                        helper.setText(R.id.tv_produt_type, sb.toString().substring(0, Math.max(0, sb.toString().length() - 1)));
                    } else {
                        helper.setText(R.id.tv_produt_type, item.getSpecs());
                    }

                    helper.setVisible(R.id.tv_produt_type, true);
                } else {
                    // setVisible(false) makes the view invisible but keeps its space, unlike
                    // setGone, so rows without specs keep the same height.
                    helper.setVisible(R.id.tv_produt_type, false);
                }

            }
        };
        // A tap on a goods line opens the parent order's details, using the id captured when the
        // row was bound.
        mChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mChildAdapter);
    }

    /**
     * Asks the mall payment endpoint for this order's payment parameters and passes the parsed
     * response to doWxpay.
     */
    private void postPayInfo(String id) {
        Map<String, String> map = New.map();
        map.put("porderId", id);
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.MALL_PAY, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String obj) {
                // Kept in the bean field as well as passed on, so the last payment response stays
                // reachable after the call.
                bean = New.parse(obj, WXPAYBean.class);
                doWxpay(bean);
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String obj) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(obj, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /*微信支付*/
    private void doWxpay(WXPAYBean bean) {
        // The WeChat app id is set on the library config before the instance is fetched and the
        // listener attached.
        Wxpay.DEBUG = true;
        Wxpay.Config.app_id = NetConfig.WX_APPID;
        Wxpay wxpay = Wxpay.getInstance(getContext());
        wxpay.setPayListener(new Wxpay.PayListener() {
            @Override
            public void onPaySuccess(BaseResp resp) {
                Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new EventMessage<>("刷新订单列表", ""));
                EventBus.getDefault().post(new EventMessage<>("刷新订单数量", ""));
            }

            @Override
            public void onPayCanceled(BaseResp resp) {
                Toast.makeText(getContext(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailure(BaseResp resp) {
                Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
        // Every field except signType is copied as the server sent it, because the server-made
        // sign covers those values; signType is fixed to MD5.
        PayReq req = new PayReq();
        req.appId = bean.getDate().getAppid();
        req.nonceStr = bean.getDate().getNonceStr();
        req.partnerId = bean.getDate().getPartnerid();
        req.packageValue = bean.getDate().getPackageX();
        req.prepayId = bean.getDate().getPrepayid();
        req.timeStamp = bean.getDate().getTimeStamp();
        req.sign = bean.getDate().getSign();
        req.signType = "MD5";

        // The result arrives later through the listener set above, not as a return value.
        wxpay.pay(req);

    }

    /**
     * 修改订单，只能做状态修改   确认收货、取消订单
     */
    private void postUpdateOrder(String status, String id, String isShow) {
        // Each callback hides this dialog, so it stays up until the server answers.
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("status", status);
        map.put("porderId", id);
        map.put("isShow", isShow);
        X.post(NetConfig.UPDATE_PORDER, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String obj) {
                // The list-refresh event is also received by this fragment's onEvent, which
                // reloads the list to show the new status.
                EventBus.getDefault().post(new EventMessage<>("刷新订单列表", ""));
                EventBus.getDefault().post(new EventMessage<>("刷新订单数量", ""));
                hideProgressDialog();
            }

            @Override
            public void onErrorResponse(String obj) {
                BaseBean baseBean = New.parse(obj, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                hideProgressDialog();
            }
        });
    }

    /**
     * POSTING runs the handler on whatever thread posted the event; keys other than the
     * list-refresh key are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage message) {
        // UI更新
        String key = message.getKey();
        switch (key) {
            case "刷新订单列表":
                postRefresh();
                break;
        }
    }


    /**
     * Shows a confirm/cancel popup with the given message; only the confirm button sends the
     * status change, and dismissing it sends nothing.
     */
    private void showPop(String message,String surestatus,String id,String isShow) {
        new EntrpStaffPopup(getContext(),
                message,
                "确认",
                "取消",
                getResources().getColor(R.color.content_text_color),
                getResources().getColor(R.color.green),
                new EntrpStaffPopup.CallBack() {
                    @Override
                    public void ConfirmCallBanck() {
                        postUpdateOrder(surestatus, id, isShow);
                    }
                }
        ).showPopupWindow();
    }



}
