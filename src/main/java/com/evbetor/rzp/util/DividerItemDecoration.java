/*
 * Gives each item of a two-column list its own divider lines, chosen by whether its position is
 * even or odd. With isNulls true, every item gets an empty divider, so no lines are drawn. All
 * lines are 1 wide and use goods_line_color.
 */
package com.evbetor.rzp.util;

import android.content.Context;

import com.evbetor.rzp.R;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

/**
 * 分割线
 */
public class DividerItemDecoration extends Y_DividerItemDecoration {
    private Context context;//获取颜色
    private boolean isNulls;//为true时不绘制分割线

    /**
     * 设置分界线
     */
    public DividerItemDecoration(Context context, boolean isNulls) {
        super(context);
        this.context = context;
        this.isNulls = isNulls;
    }

    /**
     * 设置分界线保留边缘
     */
    public DividerItemDecoration(Context context) {
        super(context);
        this.context = context;
        this.isNulls = false;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        Y_Divider divider = null;
        // Even positions are treated as the left column and get a right-side line that forms the
        // centre gutter; odd positions are the right column. Positions 0 and 1 form the first row
        // and also get a top line, which closes the grid at the top.
        switch (itemPosition % 2) {
            case 0:
                if (!isNulls) {
                    if (itemPosition == 0) {
                        // The bottom line's padding of 12 is at the start here and at the end for
                        // odd items, so bottom lines are inset from the two outer edges and meet
                        // in the middle.
                        divider = new Y_DividerBuilder()
                                .setRightSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 0)
                                .setTopSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 12, 0)
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 12, 0)
                                .create();
                    } else {//直接上基线
                        divider = new Y_DividerBuilder()
                                .setRightSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 0)
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 12, 0)
                                .create();
                    }
                } else {//不绘制分割线
                    // An empty builder still returns a divider object rather than null; it just
                    // has no sides set.
                    divider = new Y_DividerBuilder().create();
                }
                break;
            case 1:
                if (!isNulls) {
                    if (itemPosition == 1) {
                        divider = new Y_DividerBuilder().setTopSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 12)
                                .setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 12)
                                .create();
                    } else {//直接上基线
                        divider = new Y_DividerBuilder().setBottomSideLine(true, context.getResources().getColor(R.color.goods_line_color), 1, 0, 12).create();
                    }
                } else {//不绘制分割线
                    divider = new Y_DividerBuilder().create();
                }
                break;
        }

        return divider;
    }
}
