/*
 * Shows a full-screen popup listing menu strings in a vertical RecyclerView with 1dp dividers.
 * Both constructors build the same list in different styles. One puts an icon from a parallel
 * resource-id list beside each string. The other colours the row at a given index green to mark
 * the current choice. In both, a tap reports the row index to the optional callback and then
 * dismisses the popup.
 */
package com.evbetor.rzp.ui.popup;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.rzp.R;
import com.evbetor.rzp.util.DensityUtils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MenuPopup extends BasePopupWindow {

    private RecyclerView mRvList;
    private BaseQuickAdapter mAdapter;

    /**
     * resList must hold a drawable id for every position in list, matched by index. With 3 strings
     * and 2 ids, binding row 2 calls resList.get(2) and throws IndexOutOfBoundsException.
     */
    public MenuPopup(Context context, List<String> list, List<Integer> resList, @Nullable onItemClickBack clickBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

        setBackground(0);

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        // The dividers are 1dp thick and inset 5dp at each end, converted to pixels through
        // DensityUtils.dp2px.
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .margin(DensityUtils.dp2px(5), DensityUtils.dp2px(5))
                .color(context.getResources().getColor(R.color.content_line_gray))
                .size(DensityUtils.dp2px(1))
                .build());
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_popup, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView tvText = (TextView) helper.getView(R.id.tv_text);
                // Puts the row's icon to the left of its text at the icon's own size, with a 5dp
                // gap set on the next line.
                tvText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resList.get(helper.getLayoutPosition())), null, null, null);
                tvText.setCompoundDrawablePadding(DensityUtils.dp2px(5));
                tvText.setText(item);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Null-checked because clickBack is optional; the popup still dismisses after a
                // tap when no callback was given.
                if (clickBack != null) {
                    clickBack.onItemClick(position);
                }
                MenuPopup.this.dismiss();
            }
        });
        mRvList.setAdapter(mAdapter);
    }

    /**
     * position is the row index drawn in green. An index outside list, such as -1, leaves every
     * row in text_color.
     */
    public MenuPopup(Context context, List<String> list, int position, @Nullable onItemClickBack clickBack) {
        super(context);
        setPopupWindowFullScreen(true);
        setAllowDismissWhenTouchOutside(true);

        setBackground(0);

        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(context.getResources().getColor(R.color.goods_line_color))
                .size(DensityUtils.dp2px(1))
                .build());

        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_popup, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView tvText = (TextView) helper.getView(R.id.tv_text);
                tvText.setText(item);
                // With position 2, only the third row is green. The else branch resets recycled
                // rows so that a reused green view does not keep its colour.
                if (helper.getAdapterPosition() == position) {
                    tvText.setTextColor(context.getResources().getColor(R.color.green));
                } else {
                    tvText.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (clickBack != null) {
                    clickBack.onItemClick(position);
                }
                MenuPopup.this.dismiss();
            }
        });
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getShowAnimation();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDismissAnimation();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_menu);
    }

    /**
     * Receives the tapped row's index before the popup dismisses. With the icon constructor, the
     * same index also selects the row's entry in resList.
     */
    public interface onItemClickBack {
        void onItemClick(int position);
    }
}
