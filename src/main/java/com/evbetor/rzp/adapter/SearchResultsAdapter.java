/*
 * Binds three kinds of search result (houses, plans and goods), each with its own row layout. The
 * constructor maps each TestTypeBean type constant to a layout, and convert reads the item's
 * matching sub-object for its view type.
 */
package com.evbetor.rzp.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.bean.TestTypeBean;
import com.evbetor.rzp.ui.BaseActivity;
import com.evbetor.rzp.util.X;

import java.util.List;

public class SearchResultsAdapter extends BaseMultiItemQuickAdapter<TestTypeBean, BaseViewHolder> {
    private BaseActivity activity;

    public SearchResultsAdapter(BaseActivity ac, List<TestTypeBean> data) {
        super(data);
        activity = ac;
                // Each type an item may report must be registered here. The layout is inflated for
                // that type.
                addItemType(TestTypeBean.SEARCH_HOUSES, R.layout.item_houses_list);
                addItemType(TestTypeBean.SEARCH_PLAN, R.layout.item_home_decorate);
                addItemType(TestTypeBean.SEARCH_GOODS, R.layout.item_good_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TestTypeBean item) {
        // The view type comes from the item's type, so each item must carry the sub-object its
        // case reads. Types outside these three bind nothing.
        switch (holder.getItemViewType()) {
            case TestTypeBean.SEARCH_PLAN:
                // The room text joins two counts, e.g. bedRoom 3 and livRoom 2 give "3室2厅". An
                // empty goods price shows as "￥0".
                holder.setText(R.id.tv_decorate_name, item.getProgList().getTitle())
                        .setText(R.id.tv_housetype, item.getProgList().getMallHouse().getBedRoom() + "室" + item.getProgList().getMallHouse().getLivRoom() + "厅")
                        .setText(R.id.tv_housearea, item.getProgList().getMallHouse().getArea() + "㎡")
                        .setText(R.id.tv_type, item.getProgList().getStyle())
                        .setText(R.id.tv_price, "￥" + (TextUtils.isEmpty(item.getProgList().getGoodsPrice()) ? "0" : item.getProgList().getGoodsPrice()))
                        .setText(R.id.tv_lpname, item.getProgList().getMallLp().getName());
                X.setImg(activity, (ImageView) holder.getView(R.id.iv_img), item.getProgList().getLogo());
                break;
            case TestTypeBean.SEARCH_GOODS:
                X.setImg(activity, (ImageView) holder.getView(R.id.imge_goods), item.getGoodsList().getLogo());
                holder.setText(R.id.tv_goods_name, item.getGoodsList().getTitile());
                holder.setText(R.id.tv_goods_pic, "¥" + item.getGoodsList().getPrice());
                break;
            case TestTypeBean.SEARCH_HOUSES:
                holder.setText(R.id.tv_lp_name, item.getLplist().getName());
                // The getProv, getCity, getDist and getAddr values are joined with no separator.
                holder.setText(R.id.tv_address, item.getLplist().getProv() + item.getLplist().getCity() + item.getLplist().getDist() + item.getLplist().getAddr());
                // Shares the iv_img id with the plan layout, so both cases load into a view with
                // that id.
                X.setImg(activity, (ImageView) holder.getView(R.id.iv_img), item.getLplist().getLogo());
                break;
        }
    }
}
