/*
 * Shows a paged list of the user's coupons of one kind, which the "type" argument selects;
 * newInstance stores that argument and onCreateViewLazy reads it. postRefresh fetches the first
 * page and refreshData replaces the list with it. The adapter's load-more callback runs
 * postLoadMore, which requests the page mBean.getAutoPage() gives and passes the result to
 * loadMoreData to append. Both requests store their page in mTempDatas just before the matching
 * handler reads it. mBean, whose paging postLoadMore reads, is only assigned when a refresh
 * succeeds.
 */
package com.evbetor.rzp.ui.usercenter;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.CouponListBean;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 */
public class MyCuponesFragment extends BaseFragment {

    private SwipeRefreshLayout mRfSrl;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * Sent as the "type" request field and compared with "discount" when binding rows; it is fixed
     * per fragment, so every row takes the same display branch.
     */
    private String type;

    /**
     * Bean from the latest successful refresh; its page counters supply pageNo and the page size
     * that both data handlers compare against.
     */
    private CouponListBean mBean;
    /**
     * The same list instance is given to the adapter at construction, so refreshData clears and
     * refills it rather than replacing it.
     */
    private List<CouponListBean.CouponListInfo> mDatas = New.list();
    /**
     * Holds the page just received by either request, read at once by refreshData or loadMoreData.
     */
    private List<CouponListBean.CouponListInfo> mTempDatas = New.list();

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_mycupones);

        // Expects creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        type = getArguments().getString("type");

        initView();
    }

    private void initView() {

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Binds each coupon into item_mycupones; because the adapter keeps mDatas, edits to that
        // list show after a notify call.
        mAdapter = new BaseQuickAdapter<CouponListBean.CouponListInfo, BaseViewHolder>(R.layout.item_mycupones, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, CouponListBean.CouponListInfo item) {
                helper.setText(R.id.tv_name, item.getActCoupon().getTitle())
                        .setText(R.id.tv_time, "有效期至" + item.getExpireTime())
                        .setText(R.id.tv_info, item.getActCoupon().getMemo());
                // Discount coupons show the fraction times 100, so 0.85 becomes 85 before U.round
                // to zero places and "折" is appended.
                if (type.equals("discount")) {
                    helper.setText(R.id.tv_zhe, U.round(item.getActCoupon().getDiscount() * 100, 0) + "折");
                } else {
                    // Other types show the amount in yuan, and the minimum spend is cast to int,
                    // dropping any fraction, before U.int2chineseNum converts it.
                    helper.setText(R.id.tv_zhe, "￥" + U.round(item.getActCoupon().getDiscount(), 0));
                    helper.setText(R.id.tv_type, "满" + U.int2chineseNum((int)(item.getActCoupon().getLimitAmount())) + "元可用");

                }

                // Final so the click listeners below act on this row's own views.
                final LinearLayout info = helper.getView(R.id.ll_info);
                final TextView arrow = helper.getView(R.id.tv_check);
                // A reused row starts folded, as a new one does.
                info.setVisibility(View.GONE);
                arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                // Only statuses 0, 1 and 2 set the label, colours, backgrounds and expand handler;
                // each status uses its own arrow icon pair.
                if (item.getStatus() == 0) {
                    helper.setText(R.id.tv_btn, "未使用");
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.content_text_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.content_text_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);

                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            // Visibility is flipped first because the next line reads the new
                            // state: expanded shows the up arrow, folded the down arrow.
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_hl_top) : getResources().getDrawable(R.drawable.ic_arrow_hl_bottom), null);
                        }
                    });
                } else if (item.getStatus() == 1) {
                    helper.setText(R.id.tv_btn, "已使用");
                    // Used coupons render all text in the light hint colour with the second button
                    // shape.
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.text_light_hint));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.text_light_hint));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn2);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line2);
                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_nor_top) : getResources().getDrawable(R.drawable.ic_arrow_nor_bottom), null);
                        }
                    });

                } else if (item.getStatus() == 2) {
                    helper.setText(R.id.tv_btn, "已过期");
                    // Expired coupons use hint_color and the third button shape but share the
                    // first line shape with unused ones.
                    helper.setTextColor(R.id.tv_zhe, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_type, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_time, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_check, getResources().getColor(R.color.hint_color));
                    helper.setTextColor(R.id.tv_info, getResources().getColor(R.color.hint_color));
                    helper.setBackgroundRes(R.id.tv_btn, R.drawable.shape_cupones_btn3);
                    helper.setBackgroundRes(R.id.tv_line, R.drawable.shape_cupones_line);

                    helper.setOnClickListener(R.id.tv_check, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            info.setVisibility(info.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, info.getVisibility() == View.VISIBLE ? getResources().getDrawable(R.drawable.ic_arrow_cc_top) : getResources().getDrawable(R.drawable.ic_arrow_cc_bottom), null);
                        }
                    });

                }
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Bound to mRvList so the adapter calls this when the list scrolls near its end while
        // load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);

        mRvList.setAdapter(mAdapter);
        // Shown while mDatas is empty, including after a refresh that returns no coupons.
        mAdapter.setEmptyView(U.getEmptyView("我的优惠券"));

        //下滑加载
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });

        // Runs after the adapter is attached so the first response has a list to fill.
        postRefresh();
    }

    private void postRefresh() {

        // The spinner is shown for the first load as well as for swipes; both callbacks turn it
        // off.
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        map.put("type", type);

        X.post(NetConfig.FIND_COUPON_LIST, map, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String response) {
                // Replacing mBean makes this response's page size and paging state the ones later
                // load-more requests use.
                mBean = New.parse(response, CouponListBean.class);

                mTempDatas = mBean.getList();
                refreshData();

                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String error) {
                // The error body is parsed as BaseBean only to get a message for the toast.
                BaseBean bean = New.parse(error, BaseBean.class);

                showFailToast(bean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });
    }

    private void postLoadMore() {

        Map<String, String> map = New.map();
        map.put("type", type);
        // The refresh request sends no pageNo; later pages are numbered by mBean, so this needs a
        // prior successful refresh.
        map.put("pageNo", "" + mBean.getAutoPage());

        X.post(NetConfig.FIND_COUPON_LIST, map, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String response) {
                // This bean is used only for its list; paging state stays on mBean.
                CouponListBean bean = New.parse(response, CouponListBean.class);

                mTempDatas = bean.getList();
                // Called before loadMoreData so a loadMoreEnd there, for a short or empty page,
                // overrides it.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean bean = New.parse(error, BaseBean.class);

                showFailToast(bean.getErrorMsg());
                mAdapter.loadMoreFail();
                // Marks mBean's load-more state as unfinished after a failed page.
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * 刷新加载
     */
    private void refreshData() {

        // initPage resets mBean's paging before the list is refilled from the new first page.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();
        mDatas.addAll(mTempDatas);

        mAdapter.setEnableLoadMore(true);
        // A full page means more may exist: with a page size of 10, 10 items keep loading enabled
        // while 7 items end it.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // An empty page ends loading; a short one is appended and then ends it, so 4 items with
        // page size 10 show and stop.
        if (!mTempDatas.isEmpty()) {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);

        } else {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Storing type in arguments lets the fragment get it back when Android re-creates it.
     */
    public static MyCuponesFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        MyCuponesFragment myCuponesFragment = new MyCuponesFragment();
        myCuponesFragment.setArguments(args);
        return myCuponesFragment;
    }
}
