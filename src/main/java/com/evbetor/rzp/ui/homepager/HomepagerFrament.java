/*
 * Shows the home screen: a pull-to-refresh list of paged items below a header that holds an image
 * banner, a flipping news strip and a horizontal menu, all built from one HOMEPAGE response. The
 * first load and every pull go through postRefresh. Its success parses mBean, rebuilds the adapter
 * and header from it, and then fills the list. Load-more asks for the page that mBean gives and
 * appends to the same adapter. mTempDatas carries each fetched page to refreshData or
 * loadMoreData, and lifecycle callbacks start and stop the banner and flipper.
 */
package com.evbetor.rzp.ui.homepager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.adapter.GlideImageLoader;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.HomeBean;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.SearchActicity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.List;
import java.util.Map;

//首页
public class HomepagerFrament extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRvList;
    private LinearLayout mLlSearch;
    private ImageView mIvQrcode;
    private SwipeRefreshLayout mRfSrl;
    /**
     * Backing list handed to mAdapter, so clearing and filling it in refreshData changes the rows
     * shown.
     */
    private List<HomeBean.MallProgModel> mDatas = New.list();
    private BaseQuickAdapter mAdapter, mMenuAdapter;
    private Banner mBanner;
    private ImageView mIvAD;
    private ViewFlipper mViewFlipper;
    private TextView mTvLpMore;
    /**
     * Last parsed refresh response, holding both paging state and header data; it stays null until
     * the first refresh succeeds.
     */
    private HomeBean mBean;
    private RecyclerView mRvMenu;
    private RelativeLayout mRlTitle;
    /**
     * Staging list for the latest page from the server, replaced on each successful response
     * before refreshData or loadMoreData reads it.
     */
    private List<HomeBean.MallProgModel> mTempDatas = New.list();


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fmt_homepage);
        initView();
        // Shows the spinner for the first request; only postRefresh's callbacks turn it off.
        mRfSrl.setRefreshing(true);
        postRefresh();

    }

    private void initView() {
        mRlTitle = find(R.id.rl_title);
        mLlSearch = find(R.id.ll_search);
        mLlSearch.setOnClickListener(this);
        mIvQrcode = find(R.id.iv_qrcode);
        mIvQrcode.setOnClickListener(this);
        mRvList = find(R.id.rv_list);
        mRfSrl = findViewById(R.id.rf_srl);
        // Set here, so that a pull refreshes even when the first request has failed.
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });

    }

    /**
     * Rebuilds the list from the current mBean: a new layout manager, a new adapter over mDatas, a
     * fresh header, load-more and click handlers, and a scroll listener. mBean must already be
     * set, since the header reads it.
     */
    private void initData() {
        // Each refresh builds the list again: the last header's banner stops and the last scroll
        // listener goes.
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
        mRvList.clearOnScrollListeners();
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_home_decorate,
                mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final HomeBean.MallProgModel item) {
                helper.setText(R.id.tv_decorate_name, item.getTitle())
                        .setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom
                                () + "厅")
                        .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
                        .setText(R.id.tv_type, item.getStyle())
                        .setText(R.id.tv_price, "￥" + (TextUtils.isEmpty(item.getGoodsPrice()) ? "0" : item.getGoodsPrice()))
                        .setText(R.id.tv_lpname, item.getMallLp().getName());
                X.setImg(HomepagerFrament.this.getContext(), (ImageView) helper.getView(R.id.iv_img), item.getLogo());


            }
        };
        // Opens plan details for the tapped row, passing its id and title from mDatas.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), PlanDetailsActivity.class);
                intent.putExtra("id", mDatas.get(position).getId());
                intent.putExtra("title", mDatas.get(position).getTitle());
                startActivity(intent);
            }
        });
        // A new header is made on each rebuild, which also points mBanner, mViewFlipper and
        // mRvMenu at the new views.
        mAdapter.addHeaderView(initHeaderView());
        mRvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRfSrl.setRefreshing(true);

        // Fades the title bar's white background in over the banner's height. With the header
        // first visible, its top at -150 and a 300 px banner, distance is 150 and alpha is 127. At
        // 0 or less the bar is clear, and past the banner height it is opaque.
        mRvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getScollYDistance() <= 0) {
                    mRlTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
                } else if (getScollYDistance() > 0 && getScollYDistance() <= mBanner.getHeight()) {
                    float alpha = ((float) getScollYDistance() / (float) mBanner.getHeight()) * 255;
                    mRlTitle.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    mRlTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }

            }
        });
    }

    /**
     * Estimates the vertical scroll as the first visible position times that item's height, minus
     * its top. This is exact only while the items above share that height. For position 0 it is
     * just minus the header's top. It expects a first visible child to be laid out.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvList.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Replaces the shown rows with the page in mTempDatas and resets paging on mBean.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        mBean.initPage();//重置分页状态

        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // 判断是否还可以自动加载
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);//自动setLoadmore(true)
        } else {//小于pagesize
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Appends a fetched page. An empty page ends loading. A short page is added and then ends it,
     * so with a page size of 10, four rows appear followed by the end footer.
     */
    private void loadMoreData() {
        if (mTempDatas.isEmpty()) {//到底了
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {//到底了
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);//可以使用加载
        }
    }

    //加载准备
    private void postLoadMore() {
        Map<String, String> params = New.map();
        // The page number comes from mBean's paging state, which refreshData reset through
        // initPage.
        params.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.HOMEPAGE, params, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String response) {
                HomeBean homeBean = New.parse(response, HomeBean.class);
                mTempDatas = homeBean.getProgList();
                // Clears the adapter's loading state first, so that loadMoreData can still mark
                // the end afterwards.
                mAdapter.loadMoreComplete();
                loadMoreData();

            }

            @Override
            public void onErrorResponse(String response) {
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                // Records on mBean that loading did not complete, after the adapter shows the
                // failed state.
                mBean.setLoadMoreComplete(false);//重新整理才能加载

            }
        });
    }

    /**
     * Inflates the header, binds its views to fields, then fills the banner, news strip and menu
     * from mBean.
     */
    private View initHeaderView() {
        View view = U.getView(R.layout.item_home_headerview);
        mBanner = (Banner) view.findViewById(R.id.banner);
        mIvAD = (ImageView) view.findViewById(R.id.iv_ad);
        mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_ad);
        mTvLpMore = (TextView) view.findViewById(R.id.tv_lp_more);
        mTvLpMore.setOnClickListener(this);
        mRvMenu = view.findViewById(R.id.rv_menu);
        initBanner();
        initVerticalBanner();
        initLPList();
        return view;
    }

    /**
     * Banner images come from the material list. Calling start begins the auto-play that the
     * lifecycle callbacks later pause and resume.
     */
    private void initBanner() {
        mBanner.setImages(mBean.getMaterialList()).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImageLoader(new GlideImageLoader()).start();
    }

    private void initVerticalBanner() {
        X.setLocalImg(getContext(), mIvAD, R.drawable.ic_home_lp_heads);
        // One flipper page per news item; tapping a page opens NewsActivity with that item in the
        // intent.
        for (final HomeBean.MallNewsModel model : mBean.getMallNewsModel()) {
            View view = U.getView(R.layout.item_vf_content);
            TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            TextView mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvTitle.setText(model.getTitle());
            mTvContent.setText(model.getContent());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NewsActivity.class);
                    intent.putExtra("bean", model);
                    startActivity(intent);
                }
            });
            mViewFlipper.addView(view);
        }
        // Only more than one item flips. With zero or one, flipping stops and auto-start is turned
        // off, so a single item stays still.
        if (mBean.getMallNewsModel().size() > 1) {
            mViewFlipper.startFlipping();
        } else {
            mViewFlipper.stopFlipping();
            mViewFlipper.setAutoStart(false);
        }

    }

    /**
     * Builds the horizontal menu from mBean.getMallLp().
     */
    private void initLPList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvMenu.setLayoutManager(manager);
        mMenuAdapter = new BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder>(R.layout.item_home_menu,
                mBean.getMallLp()) {
            @Override
            protected void convert(BaseViewHolder helper, final HomeBean.MallLpBean item) {
                helper.setText(R.id.tv_name, item.getName());
                X.setImg(HomepagerFrament.this.getContext(), (ImageView) helper.getView(R.id.iv_img), item.getLogo());
            }
        };

        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), LpListActivity.class);
                // Reads the tapped entry by position from the same list the menu adapter was
                // given.
                intent.putExtra("id", mBean.getMallLp().get(position).getId());
                intent.putExtra("title", mBean.getMallLp().get(position).getName());
                startActivity(intent);
            }
        });
        mRvMenu.setAdapter(mMenuAdapter);
    }

    //请求Refresh
    private void postRefresh() {
        // Asks for the first page with no parameters.
        X.post(NetConfig.HOMEPAGE, null, new MyCallBack<String>(getContext()) {

            @Override
            public void onResponse(String response) {
                // Order matters. mBean must be set before initData, initData must build mAdapter
                // before refreshData uses it, and the load-more flag is set only once the rows are
                // in.
                mBean = New.parse(response, HomeBean.class);
                initData();
                mTempDatas = mBean.getProgList();//刷新可以得到第一次
                refreshData();
                mBean.setLoadMoreComplete(true);//刷新完成可以使用加载
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String response) {
                // On error only the spinner stops; the current rows and mBean stay as they were.
                BaseBean baseBean = New.parse(response, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static HomepagerFrament newInstance() {
        Bundle args = new Bundle();
        HomepagerFrament fragment = new HomepagerFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Resumes auto-play when the fragment starts. mViewFlipper is set only after a header was
        // built, so mBean already exists when its news list is read.
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
        if (mViewFlipper != null) {
            if (mBean.getMallNewsModel().size() > 1) {
                mViewFlipper.startFlipping();
            }
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        // Pauses both animations when the fragment stops; onFragmentStartLazy restarts them.
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
        if (mViewFlipper != null) {
            mViewFlipper.stopFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the search bar and the header's "more" link to their screens.
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getContext(), SearchActicity.class));
                break;
            case R.id.tv_lp_more:
                startActivity(new Intent(getContext(), MoreLpListActivity.class));
                break;
        }
    }
}
