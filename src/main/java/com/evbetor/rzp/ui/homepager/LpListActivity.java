/*
 * Shows the design plans of one property, whose id and title arrive as the intent extras "id" and
 * "title". A drop-down menu holds two filter lists, rooms and halls. Picking a row stores its
 * index, and postRefresh then fetches the first page again with the filters as bedRoom and
 * livRoom. Scrolling to the end calls postLoadMore, which asks for the next page number from
 * mBean, so it relies on an earlier refresh that succeeded. Both requests put their page into
 * mTempDatas, and refreshData or loadMoreData then moves it into the adapter. Tapping a plan opens
 * PlanDetailsActivity, and the right title button opens MapAddressActivity with the title.
 */
package com.evbetor.rzp.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.HomeBean;
import com.evbetor.rzp.bean.PlanListBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.DensityUtils;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;
import com.evbetor.rzp.view.menu.DropDownMenu;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LpListActivity extends BaseActivity {

    /**
     * Initial tab captions, one per popup view; the order must match popupViews, where initRoom
     * adds its list before initHall.
     */
    private String[] headers = {"全部", "全部"};
    private List<View> popupViews = new ArrayList<>();
    private BaseQuickAdapter mRoomAdapter;

    private BaseQuickAdapter mHallAdapter;
    private DropDownMenu mDdmMenu;
    /**
     * Selected row of the room menu. 0 sends no bedRoom filter, and any other row sends its own
     * position, so tapping row 2 sends bedRoom=2.
     */
    private int roomIndex = 0;
    private RecyclerView rv_room;
    private RecyclerView mRvHall;
    /**
     * Selected row of the hall menu, sent as livRoom under the same rule as roomIndex.
     */
    private int hallIndex = 0;

    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    /**
     * Backs mAdapter. refreshData clears and refills it, and load-more pages are appended through
     * the adapter.
     */
    private List<HomeBean.MallProgModel> mDatas = New.list();
    /**
     * Holds only the page from the latest response and is replaced on every reply.
     */
    private List<HomeBean.MallProgModel> mTempDatas = New.list();
    /**
     * Page state from the latest successful refresh. postLoadMore reads the next page number from
     * it, so it stays null until the first refresh succeeds.
     */
    private PlanListBean mBean;
    private List<String> roomList;
    private List<String> hallList;
    /**
     * Stays empty when no "id" extra is given, but is still sent as lpId on every request.
     */
    private String lpid = "";
    /**
     * Shown as the screen title and passed on to the map screen under the key "tilte".
     */
    private String tilte = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lp_list);
        // A missing or empty extra keeps the default, so lpid and tilte are never null.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            lpid = getIntent().getStringExtra("id");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tilte = getIntent().getStringExtra("title");
        }
        // initView must run first because it looks up mDdmMenu, which initData then fills.
        initView();
        initData();
    }

    @Override
    public void onRightClick(View v) {
        startActivity(new Intent(this, MapAddressActivity.class)
                .putExtra("tilte", tilte));
    }

    private void initData() {
        // Order matters: the string lists must exist before the two menu adapters are built, and
        // mRvList must exist before it is handed to the menu as its content view.
        initStringData();
        initRoom();
        initHall();
        initRecyclerView();
        mDdmMenu.setDropDownMenu(Arrays.asList(headers), popupViews, mRvList);
        // Adds one more tab, inflated from tab_item_two and captioned "户型", through addTabFrist.
        LinearLayout view = (LinearLayout) U.getView(R.layout.tab_item_two, mDdmMenu);
        ((TextView) view.findViewById(R.id.tv_tab)).setText("户型");
        mDdmMenu.addTabFrist(view);
    }

    private void initView() {
        setLeft();
        setTitle(tilte);
        setRightRes(R.drawable.icon_locations);
        mDdmMenu = findViewById(R.id.ddm_menu);
    }

    private void initStringData() {
        roomList = Arrays.asList(getResources().getStringArray(R.array.room));
        hallList = Arrays.asList(getResources().getStringArray(R.array.hall));
    }

    private void initRoom() {
        rv_room = new RecyclerView(this);
        rv_room.setLayoutManager(new LinearLayoutManager(this));
        rv_room.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        // Each row shows one string from the room array. The row whose position equals roomIndex
        // is drawn green with its flag icon shown, and every other row is plain.
        mRoomAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, roomList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                if (roomIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        };
        mRoomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is stored first so the redraw and postRefresh both see the new choice.
                // Redrawing every row moves the highlight off the old row.
                roomIndex = position;
                mDdmMenu.setTabText(roomList.get(position));
                mDdmMenu.closeMenu();
                mRoomAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        // The menu list is short and fixed, so it does not page.
        mRoomAdapter.setEnableLoadMore(false);
        rv_room.setAdapter(mRoomAdapter);
        // Added first, so it pairs with headers[0].
        popupViews.add(rv_room);
    }

    /**
     * Builds the hall menu in the same way as the room menu, driven by hallIndex and hallList.
     */
    private void initHall() {
        mRvHall = new RecyclerView(this);
        mRvHall.setLayoutManager(new LinearLayoutManager(this));
        mRvHall.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .margin(DensityUtils.dp2px(10.6f), 0)
                .color(getResources().getColor(R.color.content_line_gray))
                .size(getResources().getDimensionPixelSize(R.dimen.recyclerview_divider_height))
                .build());
        mHallAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_buyhouse, hallList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item);
                if (hallIndex == helper.getAdapterPosition()) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.green));
                    helper.setVisible(R.id.iv_flag, true);
                } else {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.text_color));
                    helper.setVisible(R.id.iv_flag, false);
                }
            }
        };
        mHallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same order as the room click: store the index, update the tab caption, close the
                // menu, redraw, then refetch from page one.
                hallIndex = position;
                mDdmMenu.setTabText(hallList.get(position));
                mDdmMenu.closeMenu();
                mHallAdapter.notifyDataSetChanged();
                postRefresh();
            }
        });
        mHallAdapter.setEnableLoadMore(false);
        mRvHall.setAdapter(mHallAdapter);
        // Added second, so it pairs with headers[1].
        popupViews.add(mRvHall);
    }

    private void initRecyclerView() {
        mRvList = new RecyclerView(this);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewDivider.with(this)
                .asSpace()
                .size(DensityUtils.dp2px(10))
                .build()
                .addTo(mRvList);
        mAdapter = new BaseQuickAdapter<HomeBean.MallProgModel, BaseViewHolder>(R.layout.item_home_decorate, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallProgModel item) {
                // Fills one plan row. The house type is built from the bedroom and living-room
                // counts, for example 3 and 2 give "3室2厅". An empty price is shown as "￥0".
                helper.setText(R.id.tv_decorate_name, item.getTitle())
                        .setText(R.id.tv_housetype, item.getMallHouse().getBedRoom() + "室" + item.getMallHouse().getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getMallHouse().getArea() + "㎡")
                        .setText(R.id.tv_type, item.getStyle())
                        .setText(R.id.tv_price, "￥" + (TextUtils.isEmpty(item.getGoodsPrice()) ? "0" : item.getGoodsPrice()))
                        .setText(R.id.tv_lpname, item.getMallLp().getName());
                X.setImg(LpListActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(LpListActivity.this, PlanDetailsActivity.class);
                // The position indexes mDatas, the same list the adapter displays.
                intent.putExtra("id", mDatas.get(position).getId());
                intent.putExtra("title", mDatas.get(position).getTitle());
                startActivity(intent);
            }
        });
        // Fires when the user scrolls to the end of mRvList while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        // First fetch, with both indexes at 0, so the request has no room or hall filter.
        postRefresh();
    }

    /**
     * Fetches the first page for the current filters and replaces the list. A progress dialog
     * covers the request and is hidden in both callbacks.
     */
    private void postRefresh() {
        super.showProgressDialog();

        Map<String, String> map = New.map();
        // A zero index means no filter, so the key is left out. With roomIndex 3 and hallIndex 0
        // the body is only bedRoom=3 and lpId.
        if (roomIndex != 0) {
            map.put("bedRoom", roomIndex + "");
        }
        if (hallIndex != 0) {
            map.put("livRoom", hallIndex + "");
        }
        map.put("lpId", lpid);
        X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                mBean = New.parse(response, PlanListBean.class);
                mTempDatas = mBean.getProgList();

                refreshData();
                // A full page means more may follow. With a page size of 10 and 10 items returned,
                // load-more is marked complete.
                if (mBean.getProgList().size() == mBean.getPageSize()) {
                    mBean.setLoadMoreComplete(true);
                }
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                // Error bodies are parsed as BaseBean only to show their message.
                BaseBean mBaseBean = New.parse(error, BaseBean.class);
                showFailToast(mBaseBean.getErrorMsg());
            }
        });
    }

    /**
     * Sends the same filters as postRefresh plus pageNo, so the filters must not change between
     * the refresh and the next page.
     */
    private void postLoadMore() {
        Map<String, String> map = New.map();
        if (roomIndex != 0) {
            map.put("bedRoom", roomIndex + "");
        }
        if (hallIndex != 0) {
            map.put("livRoom", hallIndex + "");
        }
        map.put("lpId", lpid);
        map.put("pageNo", mBean.getAutoPage() + "");

        X.post(NetConfig.FIND_PROG_LIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // This local bean is used only for its list. The page size that loadMoreData
                // checks still comes from the field set by the last refresh.
                PlanListBean mBean = New.parse(response, PlanListBean.class);
                mTempDatas = mBean.getProgList();
                // The adapter's loading state is cleared before loadMoreData decides whether
                // paging has ended.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean mBaseBean = New.parse(error, BaseBean.class);
                showFailToast(mBaseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                // Load-more is marked incomplete on the refresh bean after a failed page.
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void loadMoreData() {
        // An empty page ends paging without changing the list.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            // A short page is the last one. With a page size of 10, a reply of 7 items is appended
            // and then paging ends.
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Clears the list, resets paging through initPage, and fills it with the new first page.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }

        mBean.initPage();
        mDatas.addAll(mTempDatas);
        // The empty-view text depends on whether a filter is set: no filter shows "该楼盘尚未上传方案", and
        // any filter shows "该户型尚未上传方案".
        if (roomIndex == 0 && hallIndex == 0) {
            mAdapter.setEmptyView(U.getEmptyView("该楼盘尚未上传方案"));
        } else {

            mAdapter.setEmptyView(U.getEmptyView("该户型尚未上传方案"));
        }
        mAdapter.setEnableLoadMore(true);
        // A full first page goes through setNewData, which keeps load-more open. Anything shorter,
        // for example 4 of 10, is redrawn in place and paging ends, so no next page is requested.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }


}
