// Stand-in for the RecyclerViewDivider library 1.x (com.fondesa.recyclerviewdivider): a divider of a
// colour (or a plain space) between the rows of a list, and around the cells of a grid.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final boolean space;
    private final int size;
    private final int insetStart;
    private final int insetEnd;

    private RecyclerViewDivider(Builder builder) {
        paint.setColor(builder.color);
        space = builder.space;
        size = builder.size;
        insetStart = builder.insetStart;
        insetEnd = builder.insetEnd;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    private static boolean isGrid(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Room always goes below each item, plus to its right in a grid, whatever the list's
        // orientation; the library also lays dividers along a horizontal list's own direction.
        outRect.set(0, 0, isGrid(parent) ? size : 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (space) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() + insetStart, child.getBottom(), child.getRight() - insetEnd,
                    child.getBottom() + size, paint);
            if (isGrid(parent)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }

    public static class Builder {
        private int color = 0xFFDDDDDD;
        private boolean space;
        private int size;
        private int insetStart;
        private int insetEnd;

        Builder(Context context) {
            size = Math.round(context.getResources().getDisplayMetrics().density);
        }

        public Builder asSpace() {
            space = true;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder inset(int start, int end) {
            insetStart = start;
            insetEnd = end;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
