/*
 * Shows the logged-in user's shopping cart and lets the user tick lines, change quantities, delete
 * ticked lines and go on to order confirmation. initInfo checks login and calls postFindList,
 * which refills mList from the server and then calls initData to build the adapter and totals.
 * Quantity changes and deletions go to the server first, and local state changes only in their
 * success callbacks. A successful delete posts a "刷新购物车" event that onEvent turns back into
 * initInfo, so the list reloads. Each path that changes a line's tick or quantity calls statistics
 * to recompute the count and total from the ticked lines.
 */
package com.evbetor.rzp.ui.cart;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.ShoppingCartBean;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.goods.ConfirmOrderActivity;
import com.evbetor.rzp.ui.popup.LoginPopup;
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
import org.json.JSONArray;

public class CartFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvTotalPrice;
    /**
     * Shared by the adapter, the click handlers and the network callbacks; it is edited in place,
     * so the adapter built in initData sees changes after notifyDataSetChanged.
     */
    private List<ShoppingCartBean.CartListBean> mList = New.list();
    private CheckBox checkbox;
    private RecyclerView mRvList;
    private TextView mTvDelete;
    private LinearLayout mLlIsShow;
    private TextView mTvCount;
    private TextView mTvSettlement;
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mRfSrl;
    /**
     * Last parsed cart response; only postFindList writes it.
     */
    private ShoppingCartBean mBean;


    /**
     * The order matters: the layout must be set before initView looks up views, listeners need
     * those views to be non-null, and initInfo runs last because it may show or hide them.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_cart);
        initView();
        initOnClick();
        initInfo();
    }


    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvSettlement.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh reruns initInfo, which either fetches the cart again or, when logged out,
     * hides the list and stops the spinner.
     */
    private void initView() {
        mTvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mLlIsShow = (LinearLayout) findViewById(R.id.ll_is_show);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvSettlement = (TextView) findViewById(R.id.tv_settlement);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initInfo();
            }
        });
    }

    /**
     * Runs after each successful fetch and builds a new adapter over the same mList each time.
     * statistics runs first so the totals match the freshly loaded tick states, and the select-all
     * box is reset to unchecked.
     */
    private void initData() {
        statistics();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<ShoppingCartBean.CartListBean, BaseViewHolder>(R.layout.item_cart_list, mList) {
            @Override
            protected void convert(BaseViewHolder helper, ShoppingCartBean.CartListBean item) {
                X.setLocalImg(getContext(), (ImageView) helper.getView(R.id.img_select), (item.isCheck() ? R.drawable.icon_oval_selcet : R.drawable.icon_oval_unselect));
                helper.setBackgroundRes(R.id.rela_goods_bg, item.isCheck() ? R.drawable.shape_shallow_red_radius : R.drawable.shape_white_radius);
                X.setImg(getContext(), (ImageView) helper.getView(R.id.imge_url), item.getLogo());
                helper.addOnClickListener(R.id.tv_left_subtract)
                        .addOnClickListener(R.id.tv_right_add)
                        .addOnClickListener(R.id.rela_select);
                helper.setText(R.id.tv_commodity_name, item.getTitle());
                helper.setText(R.id.tv_pic, "¥" + item.getPrice());
                helper.setText(R.id.tv_count, item.getNum() + "");
                // The minus button turns to the "subtract" colour at quantity 1, matching the
                // child-click guard that ignores minus at 1.
                helper.setTextColor(R.id.tv_left_subtract, item.getNum() == 1 ? getResources().getColor(R.color.text_color_subtract) : getResources().getColor(R.color.text_color_add));
                if (!TextUtils.isEmpty(item.getSpecs())) {
                    // Specs that look like a JSON object are shown as their values joined by ";"
                    // with the trailing ";" cut. For example {"color":"red","size":"L"} is shown
                    // as "red;L", and {} as "". Values may be numbers. Any other text is shown as
                    // is.
                    if (item.getSpecs().startsWith("{")) {
                        Map<String, String> parse = (Map<String, String>) JSON.parse(item.getSpecs());
                        StringBuffer buff = new StringBuffer();
                        Collection<String> values = parse.values();
                        for (Object str : values) {
                            buff.append(str);
                            buff.append(";");
                        }
                        helper.setText(R.id.tv_specification, buff.toString().substring(0, Math.max(0, buff.toString().length() - 1)));
                    } else {
                        helper.setText(R.id.tv_specification, item.getSpecs());
                    }
                    helper.setVisible(R.id.tv_specification, true);
                } else {
                    helper.setVisible(R.id.tv_specification, false);

                }
            }
        };
        // Child clicks inside a row change the quantity or toggle that line's tick; clicks on the
        // rest of the row are handled by the item click listener below.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_left_subtract:
                        // The quantity can't go below 1 from this button, so deleting is the only
                        // way to remove a line.
                        if (mList.get(position).getNum() == 1) {
                            return;
                        }
                        // ADD_CART adds num to the line, so the server receives the change. The
                        // local count changes only in the success callback of postAddCart.
                        postAddCart("subtract", position, mList.get(position).getGdId(), -1);
                        break;

                    case R.id.tv_right_add:
                        postAddCart("add", position, mList.get(position).getGdId(), 1);
                        break;
                    // Unticking a line always clears select-all. Ticking one sets select-all only
                    // if every line is now ticked: with three lines, two of them ticked, ticking
                    // the third makes isAll true.
                    case R.id.rela_select:
                        if (mList.get(position).isCheck()) {
                            mList.get(position).setCheck(false);
                            if (checkbox.isChecked()) {
                                checkbox.setChecked(false);
                            }
                        } else {
                            mList.get(position).setCheck(true);
                            if (!checkbox.isChecked()) {
                                boolean isAll = true;
                                for (int i = 0; i < mList.size(); i++) {
                                    if (!mList.get(i).isCheck()) {
                                        isAll = false;
                                    }
                                }
                                checkbox.setChecked(isAll);
                            }
                        }
                        statistics();
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A positive goods id opens the details screen with that id. Zero or a negative id
                // marks a custom item, which only gets a toast.
                if (Integer.parseInt(mList.get(position).getgId()) > 0) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActity.class);
                    intent.putExtra("id", mList.get(position).getgId());
                    startActivity(intent);

                } else {
                    showFailToast("自定义商品暂无详情");
                }
            }
        });

        mRvList.setAdapter(mAdapter);
        // The adapter shows this empty view in place of rows whenever mList is empty.
        mAdapter.setEmptyView(U.getEmptyView("购物车"));
        mRvList.setVisibility(View.VISIBLE);
        checkbox.setChecked(false);
    }


    /**
     * Creates the fragment with an empty arguments bundle; all of its data comes from the network
     * later.
     */
    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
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
     * When a CheckBox's click listener runs, the box has already toggled, so isChecked() is the
     * new state that gets copied to every line.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                if (!mList.isEmpty()) {
                    if (checkbox.isChecked()) {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setCheck(false);
                        }
                    }
                    statistics();
                    mAdapter.notifyDataSetChanged();
                } else {
                    // With nothing in the cart, select-all is forced back to unchecked so it can't
                    // stay ticked over an empty list.
                    checkbox.setChecked(false);
                }
                break;
            // Builds a comma-separated list of the ticked lines' cart ids, e.g. ids 5 and 9 give
            // "5,9" once the trailing comma is cut. No request is sent if no line is ticked.
            case R.id.tv_delete:
                if (!mList.isEmpty()) {
                    boolean check = false;
                    StringBuffer strbf = new StringBuffer();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck()) {
                            strbf.append(mList.get(i).getId());
                            strbf.append(",");
                            check = true;
                        }
                    }
                    if (check) {
                        postDeletGoods(strbf.toString().substring(0, strbf.toString().length() - 1));
                    }
                }
                break;
            // Index i of cartIds and index i of gdIds come from the same ticked line, so the two
            // arrays stay in step. Both are passed as JSON array text, and nothing starts if no
            // line is ticked.
            case R.id.tv_settlement:
                if (!mList.isEmpty()) {
                    JSONArray cartIds = new JSONArray();
                    JSONArray gdIds = new JSONArray();
                    boolean is = false;
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).isCheck()) {
                            cartIds.put(mList.get(i).getId());
                            gdIds.put(mList.get(i).getGdId());
                            is = true;
                        }
                    }
                    if (is) {
                        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                        intent.putExtra("cartIds", cartIds.toString());
                        intent.putExtra("gdids", gdIds.toString());
                        intent.putExtra("isGoods", "购物车");
                        startActivity(intent);
                    }
                }
                break;
            default:
        }
    }

    /**
     * num adds up the quantities of ticked lines, and count adds price × quantity for those lines.
     * For example, ticked lines priced 2.5 × 2 and 1.0 × 1 give "6.00元" and "共3件". An empty list
     * or no ticked lines gives "0.00元" and "共0件".
     */
    public void statistics() {
        int num = 0;
        double count = 0;
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isCheck()) {
                    num += mList.get(i).getNum();
                    count += mList.get(i).getPrice() * mList.get(i).getNum();
                }
            }
        }
        // String.valueOf gives BigDecimal the double's short decimal text rather than its exact
        // binary value. ROUND_HALF_UP then rounds to the nearest cent, so the binary noise of a
        // sum (3 × 0.1 gives 0.30000000000000004) shows as "0.30元".
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(count));
        mTvTotalPrice.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
        mTvCount.setText("共" + num + "件");
    }


    /**
     * The refresh spinner shows while the request runs. On success the contents of mList are
     * replaced and initData rebuilds the adapter. On error only the spinner stops and a toast
     * shows the server's message, so mList keeps its old lines.
     */
    private void postFindList() {
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.FIND_CART_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(response, ShoppingCartBean.class);
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                mList.addAll(mBean.getCartList());
                initData();
            }

            @Override
            public void onErrorResponse(String error) {
                mRfSrl.setRefreshing(false);
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * goodsIds is the comma-joined cart id list from the delete click.
     */
    private void postDeletGoods(String goodsIds) {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("cartId", goodsIds);
        X.post(NetConfig.REMOVE_CART, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                // Totals and select-all are zeroed at once, but the rows themselves change only
                // when the posted refresh event leads onEvent to call initInfo and reload the
                // list.
                hideProgressDialog();
                mTvTotalPrice.setText("0.00元");
                mTvCount.setText("共0件");
                checkbox.setChecked(false);
                EventBus.getDefault().post(new EventMessage<>("刷新购物车", ""));
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }


    /**
     * The fetch needs the user's id, so when logged out no request is made; the list and the
     * bottom bar are hidden and any refresh spinner is stopped.
     */
    private void initInfo() {
        if (User.isLogin()) {
            mLlIsShow.setVisibility(View.VISIBLE);
            postFindList();
        } else {
            mRfSrl.setRefreshing(false);
            mRvList.setVisibility(View.GONE);
            mLlIsShow.setVisibility(View.GONE);
        }
    }

    /**
     * POSTING runs this on whichever thread posted the event. Logging in, logging out and an
     * explicit refresh all lead to the same reload through initInfo.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getKey()) {
            case "退出登录":
            case "登录成功":
            case "刷新购物车":
                initInfo();
                break;
            default:
        }
    }

    /**
     * Whenever the fragment is shown again while the user is logged out, a login popup opens; when
     * it is hidden, or the user is logged in, nothing happens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !User.isLogin()) {
            new LoginPopup(getContext()).showPopupWindow();
        }

    }

    /**
     * count is the change sent to the server as "num" (+1 or -1), and type picks the matching
     * local change. pos is captured at call time, and the success callback edits the line at that
     * index. For example, a line with quantity 3 and "subtract" sends num=-1 and becomes 2 on
     * success.
     */
    private void postAddCart(final String type, final int pos, String gdId, int count) {
        showProgressDialog();
        Map<String, String> map = New.map();
        map.put("gdid", gdId);
        map.put("num", count + "");
        map.put("userId", User.getInstance().getUserBean().getId());
        X.post(NetConfig.ADD_CART, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                // The local change is a fixed ±1 chosen by type, whatever count was sent; any
                // other type leaves the quantity unchanged but still refreshes the totals.
                if (type.equals("add")) {
                    mList.get(pos).setNum(mList.get(pos).getNum() + 1);
                } else if (type.equals("subtract")) {
                    mList.get(pos).setNum(mList.get(pos).getNum() - 1);
                }
                statistics();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(String error) {
                // On failure the local quantity is left unchanged, so the screen keeps showing the
                // last confirmed count.
                hideProgressDialog();
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }
}
