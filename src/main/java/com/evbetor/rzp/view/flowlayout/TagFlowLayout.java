/*
 * Rebuilds every tag view from the adapter in changeAdapter, marks the adapter's preset positions
 * as selected, and wires each view's click to doSelect followed by the tag-click listener.
 * mSelectedView holds the selected positions, which are also child indices because the views are
 * added in adapter order. The select listener gets a copy of that set after each change.
 */
package com.evbetor.rzp.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter. A tap selects a tag (one at a time) and reports the
 * selection; a tap on the selected tag clears it unless setIsUnSeclect(false) was called. Selected
 * tags are in the selected state.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    /**
     * Holds positions, not views; doSelect turns them back into views with getChildAt, so the
     * child order must stay the adapter order.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private boolean mIsUnSelect = true;
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setIsUnSeclect(boolean isUnSelect) {
        mIsUnSelect = isUnSelect;
    }

    /**
     * Links the two objects both ways so that the adapter's notifyDataChanged can rebuild this
     * layout, then builds the tags once.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setLayout(this);
        changeAdapter();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        // Clearing here drops the effect of earlier taps; only the adapter's preset positions
        // survive a rebuild.
        mSelectedView.clear();
        Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            if (preChecked.contains(i)) {
                tagView.setSelected(true);
                mSelectedView.add(i);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(tagView, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void doSelect(View child, int position) {
        if (child.isSelected()) {
            if (!mIsUnSelect) {
                return;
            }
            child.setSelected(false);
            mSelectedView.remove(position);
        } else {
            // Clears every selected position, which after a rebuild with several presets may be
            // more than one, so a tap leaves exactly one tag selected. Example: with presets {1,
            // 3}, a tap on tag 2 deselects tags 1 and 3 and the set becomes {2}.
            for (Integer pos : mSelectedView) {
                getChildAt(pos).setSelected(false);
            }
            mSelectedView.clear();
            child.setSelected(true);
            mSelectedView.add(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }
}
