/*
 * Shows the user's favorited plans of type "prog" as a paged, pull-to-refresh list and lets the
 * user unfavorite several at once. postRefresh replaces the list and resets paging in mBean, while
 * postLoadMore fetches the next page using mBean's page number. Both put the server list in
 * mTempDatas before refreshData or loadMoreData merge it into mDatas, the list the adapter shows.
 * In delete mode, switched by isCancel or the "刷新界面" event, item taps and the select-all box set
 * each item's check flag, and isEnabled then rebuilds the id string sb and toggles the cancel
 * button. Confirming the popup sends sb through postRemove, which posts "刷新界面" with false and
 * reloads.
 */
package com.evbetor.rzp.ui.usercenter;

import android.content.Intent;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fondesa.recyclerviewdivider.RecyclerViewDivider;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.BaseBean;
import com.evbetor.rzp.bean.EventMessage;
import com.evbetor.rzp.bean.MyPlanCollect;
import com.evbetor.rzp.bean.User;
import com.evbetor.rzp.ui.BaseFragment;
import com.evbetor.rzp.ui.homepager.PlanDetailsActivity;
import com.evbetor.rzp.ui.popup.EntrpStaffPopup;
import com.evbetor.rzp.util.DensityUtils;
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

public class MyPlanFragment extends BaseFragment implements View.OnClickListener{

    private CheckBox checkbox;
    private TextView mTvCancelCollect;
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;
    private SwipeRefreshLayout mRfSrl;
    /**
     * Item list handed to the adapter's constructor, so item clicks, select-all and isEnabled read
     * rows by the same positions the adapter reports.
     */
    private List<MyPlanCollect.ProListBean> mDatas = New.list();
    /**
     * Holds the latest page from the server; refreshData copies it into mDatas and loadMoreData
     * appends it.
     */
    private List<MyPlanCollect.ProListBean> mTempDatas = New.list();
    /**
     * Paging state from the last refresh; load-more responses are parsed into a separate object,
     * so only a refresh replaces it.
     */
    private MyPlanCollect mBean;
    private LinearLayout mLLCanlce;
    /**
     * When true, the check marks and the bottom cancel bar are shown, and item taps toggle
     * selection instead of opening details.
     */
    private boolean isDelete = false;
    /**
     * Target ids of the checked items, each followed by a comma; isEnabled rebuilds it and
     * postRemove reads it.
     */
    private StringBuffer sb;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.fmt_my_plan);

        initView();
        initOnClick();
    }

    private void initView() {
        mLLCanlce = (LinearLayout) findViewById(R.id.ll_canlce);
        mLLCanlce.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mTvCancelCollect = (TextView) findViewById(R.id.tv_cancel_collect);
        // Nothing is selected yet, so unfavoriting stays disabled until isEnabled finds a checked
        // item.
        mTvCancelCollect.setEnabled(false);
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRfSrl = (SwipeRefreshLayout) findViewById(R.id.rf_srl);

        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewDivider.with(getContext())
                .asSpace()
                .size(DensityUtils.dp2px(10.0F))
                .build()
                .addTo(mRvList);
        mAdapter = new BaseQuickAdapter<MyPlanCollect.ProListBean, BaseViewHolder>(R.layout.item_home_decorate, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, MyPlanCollect.ProListBean item) {


                // Each check mark reflects that item's own flag, so a notifyDataSetChanged after
                // any flag change redraws all the marks.
                if (isDelete) {
                    if (item.isCheck()) {
                        X.setLocalImg(MyPlanFragment.this.getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_select);
                    } else {
                        X.setLocalImg(MyPlanFragment.this.getContext(), (ImageView) helper.getView(R.id.img_check), R.drawable.icon_collect_unselect);
                    }

                    helper.setVisible(R.id.img_check, true);
                } else {
                    helper.setVisible(R.id.img_check, false);
                }

                helper
                        .setText(R.id.tv_decorate_name, item.getTitle())
                        .setText(R.id.tv_housetype, item.getBedRoom() + "室" + item.getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getArea() + "㎡")
                        .setText(R.id.tv_type, item.getStyle())
                        .setText(R.id.tv_price, "￥" + (TextUtils.isEmpty(item.getPrice()) ? "0" : item.getPrice()))
                        .setText(R.id.tv_lpname, item.getLpName());
                X.setImg(MyPlanFragment.this.getContext(), (ImageView) helper.getView(R.id.iv_img), item.getLogo());
            }
        };

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isDelete) {
                    // Unchecking any item means not all items are checked, so the select-all box
                    // is cleared.
                    if (mDatas.get(position).isCheck()) {
                        mDatas.get(position).setCheck(false);
                        if (checkbox.isChecked()) {
                            checkbox.setChecked(false);
                        }

                    } else {
                        mDatas.get(position).setCheck(true);
                        if (!checkbox.isChecked()) {
                            // Checking an item ticks select-all only if every item is now checked:
                            // with three items and two already checked, tapping the third ticks
                            // the box.
                            boolean isChecked = true;
                            for (int i = 0; i < mDatas.size(); i++) {
                                if (!mDatas.get(i).isCheck()) {
                                    isChecked = false;
                                }
                            }
                            checkbox.setChecked(isChecked);
                        }
                    }
                    // Redraws the marks, then isEnabled rebuilds sb and the cancel button's state
                    // from the new flags.
                    mAdapter.notifyDataSetChanged();
                    isEnabled();

                } else {
                    // Outside delete mode, a tap opens the plan details with the item's target id
                    // and title.
                    Intent intent = new Intent(getContext(), PlanDetailsActivity.class);
                    intent.putExtra("id", mDatas.get(position).getTargetId());
                    intent.putExtra("title",mDatas.get(position).getTitle());
                    startActivity(intent);
                }

            }
        });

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

        // Loads the first page as soon as the view exists.
        postRefresh();
    }

    private void initOnClick() {
        checkbox.setOnClickListener(this);
        mTvCancelCollect.setOnClickListener(this);
    }

    private void postRefresh() {
        // Shows the spinner for both swipe and programmatic refreshes; both callbacks hide it
        // again.
        mRfSrl.setRefreshing(true);
        Map<String, String> params = New.map();
        params.put("type", "prog");
        // Favorites are requested with type "prog"; postLoadMore adds a page number to the same
        // request.
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                mBean = New.parse(result, MyPlanCollect.class);
                // The server list goes to mTempDatas, and refreshData copies it into mDatas, so
                // the adapter keeps the same list object.
                mTempDatas = mBean.getMallList();

                refreshData();

                mBean.setLoadMoreComplete(true);

                mRfSrl.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(String result) {
                // On failure the spinner is hidden and the server's error message is shown, and
                // the current list is left unchanged.
                mRfSrl.setRefreshing(false);

                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    private void postLoadMore() {
        Map<String, String> params = New.map();
        params.put("type", "prog");
        // The page number comes from the paging state that the last refresh stored in mBean.
        params.put("pageNo", mBean.getAutoPage() + "");
        X.post(NetConfig.FIND_FAVOR_PROG_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                // Parsed into a local object, so mBean keeps the paging state.
                MyPlanCollect mBeans = New.parse(result, MyPlanCollect.class);
                mTempDatas = mBeans.getMallList();
                // The load-more indicator is reset before loadMoreData possibly ends paging.
                mAdapter.loadMoreComplete();
                loadMoreData();
            }

            @Override
            public void onErrorResponse(String result) {
                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
                mAdapter.loadMoreFail();
                mBean.setLoadMoreComplete(false);
            }
        });
    }

    private void refreshData() {
        // Clearing before refilling makes a refresh replace the list instead of appending to it.
        if (!mDatas.isEmpty()) {
            mDatas.clear();
        }
        //初始化page相关数据
        mBean.initPage();
        mDatas.addAll(mTempDatas);
        mAdapter.setEnableLoadMore(true);
        // A full page means more may follow, so load-more stays on, while a shorter page ends
        // paging: with a page size of 10, 10 items keep it open and 7 end it.
        if (mDatas.size() == mBean.getPageSize()) {
            mAdapter.setNewData(mDatas);
        } else {
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreEnd();
        }
    }

    private void loadMoreData() {
        // An empty page ends paging without changing the list.
        if (mTempDatas.isEmpty()) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.addData(mTempDatas);
            // A short page is the last one, so it is appended and then paging ends; for example, 4
            // items when the page size is 10.
            if (mTempDatas.size() < mBean.getPageSize())
                mAdapter.loadMoreEnd();

            mBean.setLoadMoreComplete(true);
        }
    }

    public static MyPlanFragment newInstance() {
        // Creates the fragment with an empty argument bundle.
        Bundle args = new Bundle();
        MyPlanFragment fragment = new MyPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches delete mode on or off. The views and the adapter may not exist yet if this is called
     * before the lazy view is created; initView then applies the flag.
     */
    public void isCancel(boolean isDelete) {
        this.isDelete = isDelete;
        if (mAdapter != null) {
            mLLCanlce.setVisibility(this.isDelete ? View.VISIBLE : View.GONE);
            // Rebinding shows or hides the check marks for the new mode.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkbox:
                // With nothing listed, the box cannot stay ticked.
                if (mDatas.isEmpty()) {
                    checkbox.setChecked(false);
                }else {
                    // The box's new state is copied to every item, then the marks and the cancel
                    // button are refreshed.
                    if (checkbox.isChecked()) {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setCheck(true);
                        }
                    } else {
                        for (int i = 0; i < mDatas.size(); i++) {
                            mDatas.get(i).setCheck(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    isEnabled();
                }


                break;
            case R.id.tv_cancel_collect:
                // Asks for confirmation first; only the popup's confirm callback sends the removal
                // request.
                showPopup();
                break;
        }
    }

    private void isEnabled() {
        boolean isCheck = false;

        if (mDatas != null && !mDatas.isEmpty()) {
            sb = new StringBuffer();

            // Each checked item adds its target id and a comma, so ids 5 and 9 give "5,9,".
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isCheck()) {
                    isCheck = true;
                    sb.append(mDatas.get(i).getTargetId()).append(",");
                }
            }

        }

        // The button is enabled only in this branch, where sb has received at least one entry.
        if (isCheck) {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bgs);
            mTvCancelCollect.setEnabled(true);
        } else {
            mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
            mTvCancelCollect.setEnabled(false);
        }
    }

    private void showPopup() {
        new EntrpStaffPopup(getContext(), new EntrpStaffPopup.CallBack() {
            @Override
            public void ConfirmCallBanck() {
                postRemove();
            }
        }).showPopupWindow();
    }

    private void postRemove() {
        Map<String, String> params = New.map();
        // Drops sb's trailing comma, so "5,9," becomes "5,9".
        params.put("favorIds", sb.toString().substring(0, sb.toString().length() - 1));
        params.put("type", "prog");
        // The user id is added only when a user is logged in.
        if (User.isLogin()) {
            params.put("userId", User.getInstance().getUserBean().getId());
        }
        X.post(NetConfig.REMOVE_FAVOR_LIST, params, new MyCallBack<String>(getContext()) {
            @Override
            public void onResponse(String result) {
                // Posts the "刷新界面" key with false, which the handler below uses to leave delete
                // mode and reset the selection controls, then reloads so the removed favorites
                // disappear.
                EventBus.getDefault().post(new EventMessage<>("刷新界面",false));

                postRefresh();

                showSuccessToast("取消收藏成功");
            }

            @Override
            public void onErrorResponse(String result) {
                hideProgressDialog();
                BaseBean baseBean = New.parse(result, BaseBean.class);
                showFailToast(baseBean.getErrorMsg());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage eventMessage) {
        // Keys are compared as strings, and any other key is ignored.
        switch (eventMessage.getKey()) {
            case "更新方案收藏":
                // "更新方案收藏" reloads the list from the first page.
                postRefresh();
                break;
            case "刷新界面":
                // Also clears the select-all box and disables the cancel button, because no item
                // has been rechecked yet.
                isDelete = (Boolean) eventMessage.getValue();
                mLLCanlce.setVisibility(isDelete?View.VISIBLE:View.GONE);
                checkbox.setChecked(false);
                mTvCancelCollect.setBackgroundResource(R.drawable.shape_qxsc_bg);
                mTvCancelCollect.setEnabled(false);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
