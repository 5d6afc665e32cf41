/*
 * Shows a full-screen two-column grid of room cells that slides up from below, set up the same way
 * as the goods grid. The constructor adds five TestBean entries and binds them to item_room_list
 * rows. convert sets nothing, so each cell shows its layout as inflated. Any tap opens
 * CommodityDetailsActity, and an empty view is attached for an empty list.
 */
package com.evbetor.rzp.ui.popup;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.TestBean;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.util.DividerItemDecoration;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 房间列表
 */
public class RoomListPopup extends BasePopupWindow {
    private List<TestBean> mDatas = New.list();
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;

    public RoomListPopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        // Two spans per row, so five entries give rows of 2, 2 and 1.
        mRvList.setLayoutManager(new GridLayoutManager(context, 2));
        // Evaluated after the five adds, so false is passed to the decoration.
        mRvList.addItemDecoration(new DividerItemDecoration(context, mDatas.isEmpty()));
        mAdapter = new BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.item_room_list, mDatas) {
            // Binds nothing from the item, so every cell looks the same whatever TestBean it
            // holds.
            @Override
            protected void convert(BaseViewHolder helper, TestBean item) {
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is ignored and no extras are sent, so every cell opens the same
                // details screen.
                context.startActivity(new Intent(getContext(), CommodityDetailsActity.class));
            }
        });
        // The adapter shows this view instead of rows when mDatas is empty.
        mAdapter.setEmptyView(U.getEmptyView("筛选无结果哦~"));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // Starts one own height below its place and slides up over 400 ms, with X fixed at 0.
        Animation shadowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        shadowAnimation.setDuration(400);
        set.addAnimation(shadowAnimation);
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_room_list);
    }
}
