// Stand-in for the Y_DividerItemDecoration library (com.yanyusong.y_divideritemdecoration): asks the
// subclass for each cell's side lines, makes room for them and draws them.
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final float density;

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(Y_Divider.SideLine line, float dp) {
        return line.isHave ? Math.round(dp * density) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(px(divider.left, divider.left.widthDp), px(divider.top, divider.top.widthDp),
                px(divider.right, divider.right.widthDp), px(divider.bottom, divider.bottom.widthDp));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            if (divider == null) {
                continue;
            }
            int l = child.getLeft();
            int t = child.getTop();
            int r = child.getRight();
            int b = child.getBottom();
            Y_Divider.SideLine s = divider.left;
            draw(c, s, l - px(s, s.widthDp), t + px(s, s.startPaddingDp), l, b - px(s, s.endPaddingDp));
            s = divider.right;
            draw(c, s, r, t + px(s, s.startPaddingDp), r + px(s, s.widthDp), b - px(s, s.endPaddingDp));
            s = divider.top;
            draw(c, s, l + px(s, s.startPaddingDp), t - px(s, s.widthDp), r - px(s, s.endPaddingDp), t);
            s = divider.bottom;
            draw(c, s, l + px(s, s.startPaddingDp), b, r - px(s, s.endPaddingDp), b + px(s, s.widthDp));
        }
    }

    private void draw(Canvas c, Y_Divider.SideLine line, int left, int top, int right, int bottom) {
        if (line.isHave) {
            paint.setColor(line.color);
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
