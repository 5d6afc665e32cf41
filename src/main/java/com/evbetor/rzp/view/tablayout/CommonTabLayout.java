/*
 * Builds one child view per tab entity and keeps mCurrentTab as the selection, which
 * updateTabSelection paints onto the children by index. The fragment form of setTabData adds every
 * fragment hidden and then builds the tabs. setCurrentTab shows the chosen fragment and hides the
 * rest, and a tap calls it and tells the listener. A tap on the tab that is already current
 * reports a reselect instead.
 */
package com.evbetor.rzp.view.tablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.rzp.R;
import com.evbetor.rzp.view.tablayout.listener.CustomTabEntity;
import com.evbetor.rzp.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal tabs, each a title with an icon above it when the entity has one, or a line under
 * the selected title when it has none. Given fragments, it shows the selected tab's fragment in
 * the container and hides the others.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private ArrayList<Fragment> mFragments;
    private FragmentActivity mFragmentActivity;
    /**
     * Starts at 0, so setTabData paints the first tab as selected.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        removeAllViews();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            addTab(i, mTabEntitys.get(i));
        }
        // Paints the selection only; only setCurrentTab shows or hides fragments.
        updateTabSelection(mCurrentTab);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId,
                           ArrayList<Fragment> fragments) {
        mFragmentActivity = fa;
        mFragments = fragments;
        FragmentTransaction transaction = fa.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // All fragments go in hidden, and none becomes visible until setCurrentTab runs.
            transaction.add(containerViewId, fragment).hide(fragment);
        }
        // commitNow attaches the fragments before returning, so a setCurrentTab call right after
        // finds them added.
        transaction.commitNow();
        setTabData(tabEntitys);
    }

    private void addTab(final int position, CustomTabEntity entity) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        // A nonzero selected icon chooses the icon layout: an icon, then an 11sp title. Otherwise
        // the tab is a 14sp title with a 24 by 2 dp line under it.
        if (entity.getTabSelectedIcon() != 0) {
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(dp(24), dp(24)));
        }
        TextView title = new TextView(getContext());
        title.setText(entity.getTabTitle());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, entity.getTabSelectedIcon() != 0 ? 11 : 14);
        tab.addView(title);
        if (entity.getTabSelectedIcon() == 0) {
            View line = new View(getContext());
            line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
            LayoutParams params = new LayoutParams(dp(24), dp(2));
            params.topMargin = dp(4);
            tab.addView(line, params);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears onTabSelect only for a change, and onTabReselect for a tap on
                // the current tab.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded half up; at density 3.0, dp(24) gives 72.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
        // Without fragments, or with an index outside their range, only the tab views change.
        if (mFragments != null && currentTab >= 0 && currentTab < mFragments.size()) {
            FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == currentTab) {
                    transaction.show(mFragments.get(i));
                } else {
                    transaction.hide(mFragments.get(i));
                }
            }
            // commit, unlike commitNow in setTabData, runs the show and hide later on the main
            // thread.
            transaction.commit();
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabEntitys.size();
    }

    private void updateTabSelection(int position) {
        int selectedColor = ContextCompat.getColor(getContext(), R.color.green);
        int unselectedColor = ContextCompat.getColor(getContext(), R.color.content_text_color);
        for (int i = 0; i < getChildCount(); i++) {
            // The child layout depends on addTab: with an icon, child 0 is the image and child 1
            // the title; without one, child 0 is the title and child 1 the line. Child i matches
            // entity i because both come from the same loop.
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == position;
            CustomTabEntity entity = mTabEntitys.get(i);
            tab.setSelected(selected);
            if (entity.getTabSelectedIcon() != 0) {
                ((ImageView) tab.getChildAt(0)).setImageResource(
                        selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
                ((TextView) tab.getChildAt(1)).setTextColor(selected ? selectedColor : unselectedColor);
            } else {
                ((TextView) tab.getChildAt(0)).setTextColor(selected ? selectedColor : unselectedColor);
                // INVISIBLE, unlike GONE, keeps the line's space, so the titles do not shift when
                // the selection moves.
                tab.getChildAt(1).setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.mListener = listener;
    }
}
