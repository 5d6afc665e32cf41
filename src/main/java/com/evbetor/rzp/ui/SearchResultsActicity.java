/*
 * Shows server search results for one of three kinds (plans, goods or property listings, coded 0,
 * 1 and 2) in a paged RecyclerView. onCreate reads the starting kind and search text from the
 * Intent, and initView wires the adapter and sends the first request through postRefresh. The
 * response replaces mBean and state, and initData then rebuilds mDatas and the layout. Scrolling
 * to the end calls postLpLoadMore, which appends further pages using values held by mBean. A kind
 * picked in the popup waits in index until the search button sends a new request.
 */
package com.evbetor.rzp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.rzp.R;
import com.evbetor.rzp.adapter.SearchResultsAdapter;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.SearchResultBean;
import com.evbetor.rzp.bean.TestTypeBean;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.homepager.LpListActivity;
import com.evbetor.rzp.ui.homepager.PlanDetailsActivity;
import com.evbetor.rzp.ui.popup.MenuPopup;
import com.evbetor.rzp.util.DividerItemDecoration;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.List;
import java.util.Map;

public class SearchResultsActicity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the most recent first-page response and is null until one arrives. postLpLoadMore
     * reads its page number and page size, so every later page is measured against this first
     * response.
     */
    private SearchResultBean  mBean;
    private TextView mTvType;
    private RelativeLayout mRelaBalck;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private RecyclerView mRvList;
    private MenuPopup mMenuPopup;
    private BaseQuickAdapter mAdapter;
    /**
     * Kind currently displayed, used by clicks, load-more and initData. After onCreate it changes
     * only in a successful refresh response.
     */
    private int state;
    /**
     * 临时集合，存放集体类型
     */
    private List<TestTypeBean> mTempDatas = New.list();
    /**
     * 集体类型集合
     */
    private List<TestTypeBean> mDatas = New.list();
    /**
     * Popup labels, whose positions match the kind codes used by state and index.
     */
    private List<String> menuStr = New.list();
    private String searchName = "";   //搜索名称

    /**
     * Kind picked in the popup but not yet searched. A value of -1 means none was picked, so a
     * search reuses state.
     */
    private int index=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_results);
        menuStr.add("方案");
        menuStr.add("商品");
        menuStr.add("楼盘");
        // Without a searchType extra, the value defaults to -1.
        state = getIntent().getIntExtra("searchType", -1);
        // A null or empty extra leaves the field's initial value in place.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("searchName"))) {
            searchName = getIntent().getStringExtra("searchName");
        }
        // initView runs first because initOnClick attaches listeners to the views it looks up.
        initView();
        initOnClick();
    }

    /**
     * Rebuilds the list from mBean after a refresh response. state picks which of the three result
     * lists is wrapped into TestTypeBean rows of the matching item type, and comparing the row
     * count with the page size decides whether load-more stays open.
     */
    private void initData() {
        // Only the goods grid has a divider: each rebuild takes off the last one, and goods add theirs.
        if (mRvList.getItemDecorationCount() > 0) {
            mRvList.removeItemDecorationAt(0);
        }
        switch (state) {
            case 0:
                mRvList.setLayoutManager(new LinearLayoutManager(this));
                // mDatas was passed to the adapter at construction, so it is cleared and refilled
                // in place and then followed by notifyDataSetChanged.
                if (!mDatas.isEmpty()) {
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()) {
                    mTempDatas.clear();
                }
                if (!mBean.getProgList().isEmpty()) {
                    for (int index = 0; index < mBean.getProgList().size(); index++) {
                        TestTypeBean typeBean = new TestTypeBean();
                        typeBean.setItemType(TestTypeBean.SEARCH_PLAN);
                        typeBean.setProgList(mBean.getProgList().get(index));
                        mTempDatas.add(typeBean);
                    }
                }
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                mAdapter.setEnableLoadMore(true);
                // A full first page, for example 10 rows with a page size of 10, goes to
                // setNewData and leaves load-more open. A shorter page, say 7 rows, means nothing
                // further, so load-more is ended at once.
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd();
                }
                break;
            case 1:
                if (!mDatas.isEmpty()) {
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()) {
                    mTempDatas.clear();
                }
                if (!mBean.getGoodsList().isEmpty()) {
                    for (int index = 0; index < mBean.getGoodsList().size(); index++) {
                        TestTypeBean typeBean = new TestTypeBean();
                        typeBean.setItemType(TestTypeBean.SEARCH_GOODS);
                        typeBean.setGoodsList(mBean.getGoodsList().get(index));
                        mTempDatas.add(typeBean);
                    }
                }
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                // An empty goods result keeps a single-column layout. Only a non-empty one gets
                // the two-column grid and the divider that the next rebuild removes.
                if (mDatas.isEmpty()) {
                    mRvList.setLayoutManager(new LinearLayoutManager(this));
                } else {
                    mRvList.setLayoutManager(new GridLayoutManager(this, 2));
                    mRvList.addItemDecoration(new DividerItemDecoration(this, mDatas.isEmpty()));
                }
                mAdapter.setEnableLoadMore(true);
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    // Goods pass true to loadMoreEnd, which also hides the load-more footer. The
                    // other two kinds keep it visible.
                    mAdapter.loadMoreEnd(true);
                }
                break;
            case 2:
                mRvList.setLayoutManager(new LinearLayoutManager(this));
                if (!mDatas.isEmpty()) {
                    mDatas.clear();
                }
                if (!mTempDatas.isEmpty()) {
                    mTempDatas.clear();
                }
                if (!mBean.getLplist().isEmpty()) {
                    for (int index = 0; index < mBean.getLplist().size(); index++) {
                        TestTypeBean typeBean = new TestTypeBean();
                        typeBean.setItemType(TestTypeBean.SEARCH_HOUSES);
                        typeBean.setLplist(mBean.getLplist().get(index));
                        mTempDatas.add(typeBean);
                    }
                }
                mBean.initPage();
                mDatas.addAll(mTempDatas);
                mAdapter.setEnableLoadMore(true);
                if (mDatas.size() == mBean.getPageSize()) {
                    mAdapter.setNewData(mDatas);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd();
                }
                break;
        }
    }

    /**
     * Looks up the views and creates the adapter over mDatas, with click and load-more handlers
     * that switch on state. It then requests the first page for the starting kind.
     */
    private void initView() {
        mRelaBalck = (RelativeLayout) find(R.id.rela_balck);
        mEtSearch = (EditText) find(R.id.et_search);
        mTvSearch = (TextView) find(R.id.tv_search);
        mTvType = (TextView) find(R.id.tv_type);
        mRvList = (RecyclerView) find(R.id.rv_list);
        mAdapter = new SearchResultsAdapter(this, mDatas);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = null;
                switch (state) {
                    case 0:
                        intent = new Intent(SearchResultsActicity.this, PlanDetailsActivity.class);
                        intent.putExtra("id", mDatas.get(position).getProgList().getId());
                        intent.putExtra("title", mDatas.get(position).getProgList().getTitle());


                        break;
                    case 1:
                        // A goods id that parses to zero or less gets a toast instead of a detail
                        // page, as the message says for custom goods.
                        if (Integer.parseInt(mDatas.get(position).getGoodsList().getId()) > 0) {
                            intent = new Intent(SearchResultsActicity.this, CommodityDetailsActity.class);
                            intent.putExtra("id", mDatas.get(position).getGoodsList().getId());
                            startActivity(intent);
                            // Goods return here on both branches, so the shared startActivity
                            // below serves only plans and listings.
                            return;
                        } else {
                            showFailToast("自定义商品暂无详情");
                            return;
                        }

                    case 2:
                        intent = new Intent(SearchResultsActicity.this, LpListActivity.class);
                        intent.putExtra("id", mDatas.get(position).getLplist().getId());
                        intent.putExtra("title", mDatas.get(position).getLplist().getName());
                        break;
                }
                startActivity(intent);
            }
        });
        // Binding to mRvList makes scrolling near the end request the next page. The page is for
        // the kind currently displayed (state), not the one picked in the popup.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                           @Override
                                           public void onLoadMoreRequested() {
                                               switch (state) {
                                                   case 0:
                                                       postLpLoadMore(0, NetConfig.FIND_PROG_LIST, searchName);
                                                       break;
                                                   case 1:
                                                       postLpLoadMore(1, NetConfig.FIND_GOODS_LIST, searchName);
                                                       break;
                                                   case 2:
                                                       postLpLoadMore(2, NetConfig.FIND_LPLIST, searchName);
                                                       break;
                                               }
                                           }
                                       },
                mRvList);
        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        // menuStr already holds its three entries because onCreate fills it before calling
        // initView.
        mTvType.setText(menuStr.get(state));
        postRefresh(state);
    }

    private void initOnClick() {
        mTvType.setOnClickListener(this);
        mRelaBalck.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_balck:
                finish();
                break;
            case R.id.tv_type:
                showMenuPopup(state);
                break;
            case R.id.tv_search:
                // Blank or whitespace-only input sends nothing and leaves the current results in
                // place.
                if (TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                    return;
                } else {
                    searchName = mEtSearch.getText().toString().trim();
                    // The type picked in the popup is sent only here, when a search is actually
                    // sent, and becomes the list's type when its answer arrives.
                    postRefresh(index != -1 ? index : state);
                }
                break;
        }
    }

    /**
     * Builds a new popup each time, with state passed as the selected position. Picking an entry
     * changes only the label and index; the list and state stay as they are.
     */
    private void showMenuPopup(int selected) {
        mMenuPopup = new MenuPopup(this, menuStr, selected, new MenuPopup.onItemClickBack() {
            @Override
            public void onItemClick( int position) {
                mTvType.setText(menuStr.get(position));
                // the chosen type takes effect on the next search
                index = position;
            }
        });
        mMenuPopup.showPopupWindow(R.id.line_type);

    }
    /**
     * 请求搜索结果集合
     *
     * @param type
     * @param url
     * @param lpName
     */
    private void postLpRefresh(final int type, String url, String lpName) {
        // The dialog is hidden in both callbacks, so it closes on success and on error.
        showProgressDialog();
        Map<String, String> map = New.map();
        // Each kind sends the search text under its own form key: progName, titile or lpName.
        if (type == 0) {
            map.put("progName", lpName);
        }
        if (type == 1) {
            map.put("titile", lpName);
        }
        if (type == 2) {
            map.put("lpName", lpName);
        }
        X.post(url, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                hideProgressDialog();
                mBean = New.parse(response, SearchResultBean.class);
                // state is set only once the response arrives, so a failed search keeps the
                // previous kind for clicks and load-more. It must be set before initData, which
                // switches on it.
                state = type;
                initData();
            }

            @Override
            public void onErrorResponse(String error) {
                hideProgressDialog();
                // The error body is parsed as BaseBean and its message is shown. The list already
                // on screen is left unchanged.
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });

    }

    /**
     * 加载更多搜索结果
     */
    private void postLpLoadMore(final int type, String url, String lpName) {
        Map<String, String> map = New.map();
        if (type == 0) {
            map.put("progName", lpName);
        }
        if (type == 1) {
            map.put("titile", lpName);
        }
        if (type == 2) {
            map.put("lpName", lpName);
        }
        // pageNo is read from mBean, the first-page response, which also supplies the page size
        // compared below.
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(url, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                SearchResultBean searchResultBean = New.parse(response, SearchResultBean.class);
                // The loading footer is reset before the result is checked, so it settles on every
                // successful response.
                mAdapter.loadMoreComplete();
                switch (type) {
                    case 0:
                        // An empty page ends paging without touching the list.
                        if (searchResultBean.getProgList().isEmpty()) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        // mTempDatas is reused as a per-page buffer. It is cleared, filled with
                        // only the new page and then appended through addData.
                        if (!mTempDatas.isEmpty()) {
                            mTempDatas.clear();
                        }
                        for (int index = 0; index < searchResultBean.getProgList().size(); index++) {
                            TestTypeBean typeBean = new TestTypeBean();
                            typeBean.setItemType(TestTypeBean.SEARCH_PLAN);
                            typeBean.setProgList(searchResultBean.getProgList().get(index));
                            mTempDatas.add(typeBean);
                        }
                        mAdapter.addData(mTempDatas);
                        // A short page, for example 4 rows against a page size of 10, is the last
                        // one, so load-more ends after it is appended. A full page leaves
                        // load-more open for another request.
                        if (mTempDatas.size() < mBean.getPageSize()) {
                            mAdapter.loadMoreEnd();
                        }
                        // Success is recorded on mBean, and the error callback records false.
                        mBean.setLoadMoreComplete(true);
                        break;
                    case 1:
                        if (searchResultBean.getGoodsList().isEmpty()) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        if (!mTempDatas.isEmpty()) {
                            mTempDatas.clear();
                        }
                        for (int index = 0; index < searchResultBean.getGoodsList().size(); index++) {
                            TestTypeBean typeBean = new TestTypeBean();
                            typeBean.setItemType(TestTypeBean.SEARCH_GOODS);
                            typeBean.setGoodsList(searchResultBean.getGoodsList().get(index));
                            mTempDatas.add(typeBean);
                        }
                        mAdapter.addData(mTempDatas);
                        if (mTempDatas.size() < mBean.getPageSize()) {
                            // As in initData, goods pass true to loadMoreEnd.
                            mAdapter.loadMoreEnd(true);
                        }
                        mBean.setLoadMoreComplete(true);

                        break;
                    case 2:
                        if (searchResultBean.getLplist().isEmpty()) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        if (!mTempDatas.isEmpty()) {
                            mTempDatas.clear();
                        }
                        for (int index = 0; index < searchResultBean.getLplist().size(); index++) {
                            TestTypeBean typeBean = new TestTypeBean();
                            typeBean.setItemType(TestTypeBean.SEARCH_HOUSES);
                            typeBean.setLplist(searchResultBean.getLplist().get(index));
                            mTempDatas.add(typeBean);
                        }
                        mAdapter.addData(mTempDatas);
                        if (mTempDatas.size() < mBean.getPageSize()) {
                            mAdapter.loadMoreEnd();
                        }
                        mBean.setLoadMoreComplete(true);
                        break;
                }
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean baseBean = New.parse(error, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                // loadMoreFail marks the footer as failed rather than ended, so paging is not
                // closed.
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Maps a kind code to its list endpoint, and codes other than 0 to 2 send nothing. The
     * parameter hides the state field, so the requested kind can differ from the displayed one
     * until the response arrives.
     */
    private void postRefresh(int state) {
        switch (state) {
            case 0:
                postLpRefresh(0, NetConfig.FIND_PROG_LIST, searchName);
                break;
            case 1:
                postLpRefresh(1, NetConfig.FIND_GOODS_LIST, searchName);
                break;
            case 2:
                postLpRefresh(2, NetConfig.FIND_LPLIST, searchName);
                break;
        }
    }
}
