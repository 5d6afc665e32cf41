/*
 * Lists properties fetched from the server, with pull-to-refresh and page-by-page loading.
 * postRefresh sends no parameters and replaces the list. postLoadMore sends the next page number
 * taken from mBean, which the last successful refresh stored, and appends the result. Tapping a
 * property opens LpListActivity with its id and name under the keys that activity reads, and the
 * right title button opens the search screen.
 */
package com.evbetor.rzp.ui.homepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.HomeBean;
import com.evbetor.rzp.bean.LpListBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.ui.SearchActicity;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.List;
import java.util.Map;

public class MoreLpListActivity extends BaseActivity {


    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private BaseQuickAdapter mAdapter;
    private List<HomeBean.MallLpBean> mDatas = New.list();
    /**
     * Page state from the last successful refresh; postLoadMore depends on it being set.
     */
    private LpListBean mBean;
    /**
     * Holds only the latest page received and is replaced on every reply.
     */
    private List<HomeBean.MallLpBean> mTempDatas = New.list();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_more_lp_list);
        initView();
    }
    @Override
    public void  onRightClick(View v) {
        startActivity(new Intent(this, SearchActicity.class));
    }

    private void initView() {
        setLeft();
        setTitle("楼盘");
        setRightRes(R.drawable.icon_search);
        mRvList = findViewById(R.id.rv_list);
        mRfSrl = findViewById(R.id.rf_srl);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseQuickAdapter<HomeBean.MallLpBean, BaseViewHolder>(R.layout.item_houses_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, HomeBean.MallLpBean item) {
                helper.setText(R.id.tv_lp_name, item.getName());
                // The address is province, city, district and street joined with no separators.
                helper.setText(R.id.tv_address, item.getProv() + item.getCity() + item.getDist() + item.getAddr());
                X.setImg(MoreLpListActivity.this, (ImageView) helper.getView(R.id.iv_img), item.getLogo());

            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MoreLpListActivity.this, LpListActivity.class);
                // "id" and "title" are the extras LpListActivity reads for lpid and its title.
                intent.putExtra("id", mDatas.get(position).getId());
                intent.putExtra("title", mDatas.get(position).getName());
                startActivity(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        // Shown when the list is empty, with the text "搜索".
        mAdapter.setEmptyView(U.getEmptyView("搜索"));
        mRfSrl.setColorSchemeResources(R.color.green);
        // Pulling down refetches page one through the same path as the first load.
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
        postRefresh();
    }

    private void postRefresh() {
        // The spinner is switched off in both callbacks.
        mRfSrl.setRefreshing(true);

        // An empty body asks for the first page.
        Map<String, String> map = New.map();
        X.post(NetConfig.FIND_LPLIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                mBean = New.parse(response, LpListBean.class);
                mTempDatas = mBean.getLplist();
                refreshData();
                // Load-more is marked complete after every refresh, whatever the page size.
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String error) {
                mRfSrl.setRefreshing(false);
                BaseBean mBaseBean = New.parse(error, BaseBean.class);
                showFailToast(mBaseBean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> map = New.map();
        // Needs mBean from a successful refresh, since the page number comes from it.
        map.put("pageNo", mBean.getAutoPage() + "");

        X.post(NetConfig.FIND_LPLIST, map, new MyCallBack<String>(this) {
            @Override
            public void onResponse(String response) {
                // Only the list of this local bean is used. The page-size check in loadMoreData
                // reads the field set by the last refresh.
                LpListBean mBean = New.parse(response, LpListBean.class);
                mTempDatas = mBean.getLplist();
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String error) {
                BaseBean mBaseBean = New.parse(error, BaseBean.class);
                showFailToast(mBaseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                // After a failed page, load-more is marked incomplete on the refresh bean.
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    /**
     * Replaces the list with the first page and resets paging through initPage.
     */
    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }

        mBean.initPage();
        mDatas.addAll(mTempDatas);

        mAdapter.setEnableLoadMore(true);
        // With a page size of 10, a full page of 10 keeps load-more open. A shorter one, for
        // example 6, is redrawn in place and paging ends.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends paging, and a short non-empty page is appended and then ends paging.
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


}
