/*
 * Shows a full-screen two-column grid of goods cells that slides up from below. The constructor
 * fills mDatas with five TestBean entries and binds them through a BaseQuickAdapter. The adapter
 * passes one fixed image URL for every cell and opens CommodityDetailsActity on any tap. An empty
 * view is attached for when the data list is empty.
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
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.TestBean;
import com.evbetor.rzp.ui.goods.CommodityDetailsActity;
import com.evbetor.rzp.util.DividerItemDecoration;
import com.evbetor.rzp.util.New;
import com.evbetor.rzp.util.U;
import com.evbetor.rzp.util.X;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 商品列表
 */
public class ProductListPopup extends BasePopupWindow {
    private List<TestBean> mDatas = New.list();
    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;

    public ProductListPopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());
        mDatas.add(new TestBean());

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        // Two spans per row, so the five entries lay out as rows of 2, 2 and 1.
        mRvList.setLayoutManager(new GridLayoutManager(context, 2));
        // mDatas.isEmpty() is read after the five adds, so the decoration always receives false
        // here.
        mRvList.addItemDecoration(new DividerItemDecoration(context, mDatas.isEmpty()));
        mAdapter = new BaseQuickAdapter<TestBean, BaseViewHolder>(R.layout.item_good_list, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, TestBean item) {
                ImageView imgeGoods = (ImageView) helper.getView(R.id.imge_goods);
                String img_url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553497968&di=51896edfcdcd704b031759e85fe30e7b&imgtype=jpg&er=1&src=http%3A%2F%2Fpic.nbdpx.com%2Fupload%2F9%2F16%2F9169366921c035a1879665d5a0d20dea.jpg";
                // Every cell passes the same URL to X.setImg whatever its item, so all cells
                // request one image.
                X.setImg(ProductListPopup.this.getContext(), imgeGoods, img_url);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is not used, so every cell starts the same details screen with a
                // plain Intent carrying no extras.
                context.startActivity(new Intent(getContext(), CommodityDetailsActity.class));
            }
        });
        // BaseQuickAdapter shows this view in place of the rows when its data is empty.
        mAdapter.setEmptyView(U.getEmptyView("筛选无结果哦~"));
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        // Starts one content height below its place and slides up over 400 ms, with X fixed at 0.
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
        return createPopupById(R.layout.popup_product_list);
    }
}
