/*
 * Shows goods in a two-column grid, fetched from the FIND_GOODS_LIST endpoint and filtered by a
 * price choice, a style choice and a category id, with swipe-to-refresh and paging.
 * onCreateViewLazy finds the views, then initData builds the price and style popup lists and the
 * grid, and hands them to DropDownMenu along with an extra tab that toggles the activity's drawer.
 * priceIndex, styTypeIndex and id are shared state read by both postRefresh and postLoadMore, and
 * changing any of them calls postRefresh. postLoadMore reads its page number from mBean, which
 * only a successful postRefresh sets.
 */
package com.evbetor.rzp.ui.goods;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.GoodsBean;
import com.evbetor.rzp.bean.GoodsScreenBean;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.MainActivity;
import com.evbetor.rzp.ui.SearchActicity;
import com.evbetor.rzp.util.BarConfig;
import com.evbetor.rzp.util.DensityUtils;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.menu.DropDownMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GoodsFragment extends BaseFragment implements View.OnClickListener {

    private View mStatusBar;
    /**
     * 商品列表
     */
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private BaseQuickAdapter mAdapter;
    /**
     * List the grid adapter was built on; refreshData clears and refills this same instance, so
     * the adapter keeps showing it.
     */
    private List<GoodsBean.GoodsListBean> mDatas = New.list();
    /**
     * Latest page returned by the server, held here until refreshData or loadMoreData merges it
     * into mDatas.
     */
    private List<GoodsBean.GoodsListBean> mTempDatas = New.list();
    private GoodsBean mBean;
    private DropDownMenu mDdmMenu;

    /**
     * Tab titles are matched by index with popupViews, which gets the price list first and the
     * style list second, and with the icon arrays below.
     */
    private String headers[] = {"价格", "风格"};
    private Integer selecde[] = {R.drawable.icon_pic_screen, R.drawable.icon_top_jt};
    private Integer unselecde[] = {R.drawable.icon_pic_screen, R.drawable.icon_drop_down};
    /**
     * 菜单的popupView
     */
    private List<View> popupViews = new ArrayList<>();
    private RecyclerView rv_price;
    private BaseQuickAdapter mPriceAdapter;
    private RecyclerView mRvDecoratesType;
    private BaseQuickAdapter mDecoratesTypeAdapter;
    private List<String> price;
    private List<GoodsScreenBean.StyleListBean> styleList;
    private RelativeLayout mImSearch;
    /**
     * Selected price row; 0 is the starting choice, and only index 1 adds sortType=1 to the
     * request.
     */
    private int priceIndex = 0;
    /**
     * Selected style row; at index 0 no styleId is sent, and any other index sends the id of that
     * styleList entry.
     */
    private int styTypeIndex = 0;
    /**
     * Category sent as catg on every request; it stays empty until getCateId sets it.
     */
    private String id = "";
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // initView must run before initData, since initData uses mDdmMenu and mStatusBar.
        setContentView(R.layout.fmt_goods);
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        mImSearch.setOnClickListener(this);
    }

    private void initData() {
        // The price and style adapters take price and styleList as their data, so initStringData
        // must come first. Building price before style gives popupViews the same order as headers.
        // initRecyclerView creates mRfSrl, which setDropDownMenu then uses as the menu's content
        // view.
        initStringData();
        initPriceData();
        initDecoratesTypeData();//初始化风格类型
        initRecyclerView();//初始化列表
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRfSrl,
                Arrays.asList(selecde), Arrays.asList(unselecde));
        // Appends a third tab after the two menu tabs; it opens no popup but closes any open menu
        // and toggles the drawer, so the host activity must be MainActivity.
        LinearLayout taBLayout = (LinearLayout) U.getView(R.layout.tab_item, mDdmMenu);
        TextView tvTab = ((TextView) taBLayout.findViewById(R.id.tv_tab));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_screen);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its natural size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tvTab.setCompoundDrawables(null, null, rightDrawable, null);
        tvTab.setText("品类");
        mDdmMenu.addTabEnd(taBLayout);
        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDdmMenu.closeMenu();
                ((MainActivity)getActivity()).DrawerLayoutToggle();
            }
        });
        setStatusBarHeight();
    }

    private void initView() {
        mStatusBar = find(R.id.v_statusbar);
        mImSearch = (RelativeLayout) find(R.id.im_search);
        mDdmMenu = (DropDownMenu) findViewById(R.id.ddm_menu);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // Both views are built in code; the swipe layout wraps the grid and becomes the body of
        // the drop-down menu.
        mRfSrl = new SwipeRefreshLayout(getContext());
        mRvList = new RecyclerView(getContext());
        mRvList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        RecyclerViewDivider.with(getContext())
                .inset(0, 0)
                .color(getResources().getColor(R.color.goods_line_color))
                .build().addTo(mRvList);
        mAdapter = new BaseQuickAdapter<GoodsBean.GoodsListBean, BaseViewHolder>(
                R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final GoodsBean.GoodsListBean item) {
                X.setImg(getContext(), (ImageView) helper.getView(R.id.imge_goods), item.getLogo());
                helper.setText(R.id.tv_goods_name, item.getTitile());
                // The price string goes through BigDecimal so trailing zeros drop without
                // scientific notation, e.g. "12.50" shows as "¥12.5" and "100.00" as "¥100".
                helper.setText(R.id.tv_goods_pic, "¥" + new BigDecimal(item.getPrice()).stripTrailingZeros().toPlainString());
            }
        };
        //设置点击事件
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is parsed as an int; a positive id opens the detail screen with the id
                // passed as a string extra, while 0 or less is treated as a custom item with no
                // detail page.
                if (Integer.parseInt(mDatas.get(position).getId()) > 0) {
                    Intent intent = new Intent(getContext(), CommodityDetailsActity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    startActivity(intent);
                } else {
                    showFailToast("自定义商品暂无详情");
                }
            }
        });
        //设置加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        mRvList.setAdapter(mAdapter);

        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        mRfSrl.addView(mRvList);

        // The first load starts as soon as the grid and adapter exist.
        postRefresh();
    }

    private void initStringData() {
        // Takes the style list held by MainActivity; entry 0 adds no style filter when selected.
        styleList = ((MainActivity)getActivity()).getStyleList();
        price= Arrays.asList(getResources().getStringArray(R.array.price));
    }

    public static GoodsFragment newInstance() {
        Bundle args = new Bundle();
        GoodsFragment fragment = new GoodsFragment();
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


    private void setStatusBarHeight() {
        BarConfig config = new BarConfig(getActivity());
        ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
        // Sizes the spacer view to the system status bar height so the content starts below the
        // bar.
        params.height = config.getStatusBarHeight();
        //设置全屏时的标题栏位置
        mStatusBar.setLayoutParams(params);
    }
    private void initPriceData() {
        rv_price = new RecyclerView(getContext());
        rv_price.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_price.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(DensityUtils.dp2px(10.6f),0)//距离左右两端间距
                .color(getResources().getColor(R.color.content_line_gray))//分隔线的颜色
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        mPriceAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, price) {
            @Override
            protected void convert(BaseViewHolder helper, final String item) {
                helper.setText(R.id.tv_name, item);
                // Only the row at priceIndex is green with its flag shown; the click handler
                // rebinds every row, so the earlier highlight is cleared.
                if (priceIndex == (helper.getAdapterPosition())) {
                    helper.setTextColor(R.id.tv_name,getActivity().getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag,true);
                } else {
                    helper.setTextColor(R.id.tv_name,getActivity().getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag,false);
                }
            }
        };
        mPriceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is stored before the refresh so the new request already carries the
                // new price choice.
                priceIndex = position;
                mDdmMenu.closeMenu();
                mPriceAdapter.notifyDataSetChanged();
                postRefresh();

            }
        });
        // The popup lists are short and complete, so load-more is turned off for them.
        mPriceAdapter.setEnableLoadMore(false);
        rv_price.setAdapter(mPriceAdapter);
        popupViews.add(rv_price);
    }


    private void initDecoratesTypeData() {
        mRvDecoratesType = new RecyclerView(getContext());
        mRvDecoratesType.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvDecoratesType.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(DensityUtils.dp2px(10.6f),0)//距离左右两端间距
                .color(getResources().getColor(R.color.content_line_gray))//分隔线的颜色
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        mDecoratesTypeAdapter = new BaseQuickAdapter<GoodsScreenBean.StyleListBean, BaseViewHolder>(R.layout.item_menu_buyhouse, styleList) {
            @Override
            protected void convert(BaseViewHolder helper, final GoodsScreenBean.StyleListBean item) {
                helper.setText(R.id.tv_name, item.getName());
                // Same highlight rule as the price list, keyed on styTypeIndex.
                if (styTypeIndex == (helper.getAdapterPosition())) {
                    helper.setTextColor(R.id.tv_name,getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag,true);
                } else {
                    helper.setTextColor(R.id.tv_name,getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag,false);
                }
            }
        };
        mDecoratesTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The new style is stored before postRefresh, which reads styleList at this index
                // to get the styleId.
                styTypeIndex = position;
                mDdmMenu.closeMenu();
                mDecoratesTypeAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mDecoratesTypeAdapter.setEnableLoadMore(false);
        mRvDecoratesType.setAdapter(mDecoratesTypeAdapter);
        popupViews.add(mRvDecoratesType);
    }

    /**
     * 关闭打开的下拉菜单
     */
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Closes a popup that is still open when the view is torn down.
        if (mDdmMenu.isShowing()) {
            mDdmMenu.closeMenu();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_search:
                 startActivity(new Intent(getContext(), SearchActicity.class));
                break;
        }
    }

    private void postRefresh() {
        // The spinner is set by hand because a refresh can also come from a filter or category
        // change, not only from a swipe.
        mRfSrl.setRefreshing(true);
        Map<String, String> params = New.map();
        if(styTypeIndex!=0){
            params.put("styleId", styleList.get(styTypeIndex).getId());//风格ID
        }
        if(priceIndex==1){
            params.put("sortType", "1");//排序类型
        }
        params.put("catg", id);//分类
        // Same filters as postLoadMore but with no pageNo.
        X.post(NetConfig.FIND_GOODS_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                mRfSrl.setRefreshing(false);
                mBean = New.parse(response, GoodsBean.class);
                mTempDatas = mBean.getGoodsList();
                refreshData();
                int pageSize = mBean.getPageSize();
                // A full page means more may exist, so the bean's load-more flag is set; a shorter
                // page has already been ended in refreshData.
                if (mBean.getGoodsList().size() == pageSize) {
                    mBean.setLoadMoreComplete(true);
                }
            }
            @Override
            public void onErrorResponse(String message) {
                mRfSrl.setRefreshing(false);
                // The error body is parsed as BaseBean to get the message for the toast.
                BaseBean baseBean = New.parse(message, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> params = New.map();

        if(styTypeIndex!=0){
            params.put("styleId", styleList.get(styTypeIndex).getId());//风格ID
        }
        if(priceIndex==1){
            params.put("sortType", "1");//排序类型
        }
        params.put("catg", id);//分类
        // The page number comes from mBean of the last refresh, whose page state refreshData reset
        // through initPage.
        params.put("pageNo", mBean.getAutoPage() + "");

        X.post(NetConfig.FIND_GOODS_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String response) {
                GoodsBean bean = New.parse(response, GoodsBean.class);
                mTempDatas = bean.getGoodsList();
                // The loading row is marked complete first; loadMoreData may then end paging when
                // the page is short.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String message) {
                BaseBean baseBean = New.parse(message, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                // On failure the adapter shows its failed state and the bean's flag is cleared.
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // An empty page ends paging. With a page size of 10, a page of 10 items is appended and
        // paging goes on, while a page of 4 items is appended and then paging ends.
        if (mTempDatas.isEmpty()) {
            // 加载完毕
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
     * 刷新数据
     */
    private void refreshData() {
        // The same list instance is refilled rather than replaced, because the adapter holds this
        // reference.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        // The new bean's page state is reset here, so later postLoadMore calls count pages from
        // this refresh.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // Load-more is switched back on before checking the size, so paging can resume after an
        // earlier loadMoreEnd.
        mAdapter.setEnableLoadMore(true);
        // A full page keeps paging open; a short one ends it at once. For example, with a page
        // size of 10, 7 results are shown and paging ends.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Sets the category and reloads from the first page; the price and style choices are kept.
     */
    public void getCateId(String id) {
        this.id = id;
        postRefresh();
    }
}
