/*
 * Shows the user's favorited goods in a two-column grid with pull-to-refresh, paging and a delete
 * mode for removing favorites. onCreateViewLazy builds the views, wires the clicks and starts
 * postRefresh. Each response is parsed into mTempDatas, which refreshData copies into mDatas or
 * loadMoreData appends to the adapter. In delete mode, set by isProdutCancel or the "刷新界面" event,
 * taps toggle each goods' check flag and isEnabled rebuilds the id list sb and the cancel button.
 * After the popup is confirmed, postRemove sends those ids, broadcasts the event to leave delete
 * mode and reloads the list.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.CollectGoodsBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.ui.popup.EntrpStaffPopup;
import com.evbetor.rzp.util.DividerItemDecoration;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;
import com.evbetor.rzp.util.net.MyCallBack;
import com.evbetor.rzp.util.net.NetConfig;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProdutFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Result of the latest successful refresh; it also holds the paging state (initPage,
     * getAutoPage, getPageSize) that postLoadMore and loadMoreData read, so load more depends on a
     * refresh having completed first.
     */
    private CollectGoodsBean mBean;
    private LinearLayout mLLCanlce;
    private CheckBox checkbox;
    private TextView mTvCancelCollect;
    private RecyclerView mRvList;
    private SwipeRefreshLayout mRfSrl;
    private BaseQuickAdapter mAdapter;
    /**
     * List the adapter was built on, so clearing or adding to it changes what the grid shows.
     */
    private List<CollectGoodsBean.MallListBean> mDatas = New.list();
    /**
     * Holds the page just received until refreshData or loadMoreData merges it.
     */
    private List<CollectGoodsBean.MallListBean> mTempDatas = New.list();
    /**
     * Comma-separated gIds of the checked goods, rebuilt by isEnabled with a trailing comma after
     * each id, for example "12,7,".
     */
    private StringBuffer sb;
    /**
     * True while the grid is in selection mode; it controls the bottom bar, the check icons and
     * what a tap does.
     */
    private boolean isDelete = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.fmt_my_plan);
        initView();
        initOnClick();
        postRefresh();
    }

    private void initView() {
        mLLCanlce = (LinearLayout) findViewById(R.id.ll_canlce);
        // isProdutCancel may run before the view exists and then only stores the flag, so the bar
        // is set from it here.
        mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTvCancelCollect = (TextView) findViewById(R.id.tv_cancel_collect);
        // Stays disabled until isEnabled finds at least one checked item.
        mTvCancelCollect.setEnabled(false);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRvList.setLayoutManager(gridLayoutManager);
        mRvList.addItemDecoration(new DividerItemDecoration(getContext()));
        mAdapter = new BaseQuickAdapter<CollectGoodsBean.MallListBean, BaseViewHolder>(R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, CollectGoodsBean.MallListBean item) {
                // The check icon shows only in delete mode, and its image follows the goods' check
                // flag.
                if (isDelete) {
                    if (item.getMallGoods().isCheck()) {
                        X.setLocalImg(MyProdutFragment.this.getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_select);
                    } else {
                        X.setLocalImg(MyProdutFragment.this.getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_unselect);
                    }
                    helper.setVisible(R.id.img_check, true);
                } else {
                    helper.setVisible(R.id.img_check, false);
                }
                X.setImg(MyProdutFragment.this.getContext(), (ImageView) helper.getView(R.id.imge_goods), item.getMallGoods().getLogo());
                helper.setText(R.id.tv_goods_name, item.getMallGoods().getTitle());
                helper.setText(R.id.tv_goods_pic, "¥" + item.getMallGoods().getPrice());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isDelete) {
                    if (mDatas.get(position).getMallGoods().isCheck()) {
                        mDatas.get(position).getMallGoods().setCheck(false);
                        // Unchecking any item means not all items are selected, so select-all is
                        // cleared.
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }
                    } else {
                        mDatas.get(position).getMallGoods().setCheck(true);
                        // Checking an item scans the whole list and sets select-all only if every
                        // item is now checked; with 3 items of which 2 were checked, checking the
                        // third sets it to true.
                        if (!checkbox.isChecked()) {
                            boolean result = true;
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (!mDatas.get(i).getMallGoods().isCheck()) {
                                    result = false;
                                }
                            }
                            checkbox.setChecked(result);
                        }
                    }
                    // Redraws the icons, then recomputes the button state and the id list.
                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                } else {
                    // A positive gId opens the details screen with the id passed as a string
                    // extra; zero or a negative gId shows a toast instead of opening details.
                    if (Integer.parseInt(mDatas.get(position).getMallGoods().getGId()) > 0) {
                        Intent intent = new Intent(getContext(), CommodityDetailsActity.class);
                        intent.putExtra("id", mDatas.get(position).getMallGoods().getGId());
                        startActivity(intent);
                    } else {
                        showFailToast("自定义商品暂无详情");
                    }
                }
            }
        });
        // Paging is triggered when mRvList scrolls to its end.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postLoadMore();
            }
        }, mRvList);
        mRvList.setAdapter(mAdapter);
        mAdapter.setEmptyView(U.getEmptyView("暂无内容"));
        mRfSrl.setColorSchemeResources(R.color.green);
        mRfSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                postRefresh();
            }
        });
    }

    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvCancelCollect.setOnClickListener(this);
    }

    /**
     * Sends the first request without a pageNo and shows the spinner until the callback ends.
     */
    private void postRefresh() {
        mRfSrl.setRefreshing(true);
        Map<String, String> map = New.map();
        map.put("type", "goods");
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                mBean = New.parse(result, CollectGoodsBean.class);
                mTempDatas = mBean.getMallList();
                refreshData();
                // Marks loading as complete on the fresh bean once the list has been replaced.
                mBean.setLoadMoreComplete(true);
                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean baseBean = New.parse(result, BaseBean.class);
                MyProdutFragment.this.showFailToast(baseBean.getErrorMsg());
                mRfSrl.setRefreshing(false);
            }
        });
    }

    /**
     * Asks for the next page using the page number mBean supplies.
     */
    private void postLoadMore() {
        Map<String, String> map = New.map();
        map.put("type", "goods");
        map.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                CollectGoodsBean bean = New.parse(result, CollectGoodsBean.class);
                mTempDatas = bean.getMallList();
                // Ends the adapter's loading state before loadMoreData may mark the end.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean baseBean = New.parse(result, BaseBean.class);
                MyProdutFragment.this.showFailToast(baseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                // On failure the bean's load-more flag is cleared so the next attempt can retry.
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void refreshData() {
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        // Resets mBean's paging so later load-more requests start after the first page.
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // A full page means more may follow, so paging stays open; a shorter page ends it. With
        // pageSize 10, 10 items go through setNewData, while 4 items end paging.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends paging, and a page shorter than pageSize is appended and then ends
        // it; with pageSize 10, 6 new items are shown and paging stops.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            // Appends to the adapter's data list, which is mDatas here.
            mAdapter.addData(mTempDatas);
            if (mTempDatas.size() < mBean.getPageSize()) {
                mAdapter.loadMoreEnd();
            }
            mBean.setLoadMoreComplete(true);
        }
    }

    /**
     * Attaches an empty argument bundle.
     */
    public static MyProdutFragment newInstance() {
        Bundle args = new Bundle();
        MyProdutFragment fragment = new MyProdutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets delete mode from outside. The bar and grid update only once mAdapter exists, after
     * initView has run.
     */
    public void isProdutCancel(boolean canlce) {
        this.isDelete = canlce;
        if (mAdapter != null) {
            mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                // Select-all on an empty list is turned back off.
                if (!mDatas.isEmpty()) {
                    // By the time the click arrives, the checkbox has already toggled, and its new
                    // state is applied to every item.
                    if (checkbox.isChecked()) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).getMallGoods().setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).getMallGoods().setCheck(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                } else {
                    checkbox.setChecked(false);
                }
                break;
            case R.id.tv_cancel_collect:
                // Opens the confirmation popup; the button is enabled only after isEnabled has
                // found a checked item.
                showPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Derives the button's state and rebuilds sb from the check flags; sb is rebuilt only when
     * mDatas has items.
     */
    private void isEnabled() {
        boolean result = false;
        if (mDatas != null && !mDatas.isEmpty()) {
            sb = new StringBuffer();
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).getMallGoods().isCheck()) {
                    result = true;
                    sb.append(mDatas.get(i).getMallGoods().getGId()).append(",");
                }
            }
        }
        if (result) {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bgs);
            mTvCancelCollect.setEnabled(true);
        } else {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
        }
    }

    private void showPopup() {
        // The removal request runs only from the popup's confirm callback.
        EntrpStaffPopup popup = new EntrpStaffPopup(getContext(), new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                postRemove();
            }
        });
        popup.showPopupWindow();
    }

    private void postRemove() {
        Map<String, String> map = New.map();
        // Drops the trailing comma from the id list built by the last isEnabled, so "12,7,"
        // becomes "12,7".
        map.put("favorIds", sb.toString().substring(0, sb.toString().length() - 1));
        map.put("type", "goods");
        // userId is sent only when a user is logged in.
        if (User.isLogin()) {
            map.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST, map, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                // Broadcasts the event with false so subscribers leave delete mode, then reloads
                // the list.
                EventBus.getDefault().post(new EventMessage<>("刷新界面", false));
                postRefresh();
                MyProdutFragment.this.showSuccessToast("取消收藏成功");
            }

            @Override
            public void onErrorResponse(String result) {
                MyProdutFragment.this.hideProgressDialog();
                BaseBean baseBean = New.parse(result, BaseBean.class);
                MyProdutFragment.this.showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    /**
     * POSTING delivers on the thread that posted the event, so the view updates below run on that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        switch (event.getKey()) {
            case "刷新界面":
                // Sets delete mode from the event value, then clears select-all and disables the
                // cancel button.
                isDelete = (Boolean) event.getValue();
                mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                checkbox.setChecked(false);
                mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
                mTvCancelCollect.setEnabled(false);
                mAdapter.notifyDataSetChanged();
                break;
            // This key only reloads the list.
            case "更新商品收藏":
                postRefresh();
                break;
            default:
                break;
        }
    }
}
