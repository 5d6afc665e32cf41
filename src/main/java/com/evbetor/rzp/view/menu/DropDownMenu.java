/*
 * Builds a vertical stack in code: the tab row, a one-pixel divider, and a frame that holds the
 * content, the mask and the frame of menu views, in that order, once setDropDownMenu runs, so
 * later children draw on top. Each tab opens the menu view at its own index, so popupViews must
 * list one view per tab text in the same order. currentTabPosition, which is -1 while closed, is
 * the state shared by switchMenu, closeMenu, setTabText and isShowing.
 */
package com.evbetor.rzp.view.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.rzp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs above a content view. A tap on a tab drops its menu view down over the
 * content, under a dimmed mask; another tap, a tap on the mask or closeMenu() folds it up. Extra
 * tabs without a menu may be put in front (addTabFrist) or at the end (addTabEnd).
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private final FrameLayout popupMenuViews;
    private final View maskView;
    private final List<TextView> tabs = new ArrayList<>();
    private List<Integer> selectedIcons;
    private List<Integer> unselectedIcons;
    /**
     * -1 means no menu is open; otherwise the value indexes both tabs and the children of
     * popupMenuViews.
     */
    private int currentTabPosition = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(ContextCompat.getColor(context, R.color.content_line_gray));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        // The mask starts hidden and takes taps only while it is shown; a tap on it closes the
        // open menu.
        maskView.setBackgroundColor(0x88888888);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        popupMenuViews = new FrameLayout(context);
        popupMenuViews.setVisibility(GONE);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded half up: at density 2.0, dp(44) gives 44 * 2 + 0.5 =
        // 88.5, which is cut to 88.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        setDropDownMenu(tabTexts, popupViews, contentView, null, null);
    }

    /**
     * Call this once: the mask and the menu frame are single views, and a second call would try to
     * add them to a parent again.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView,
                                List<Integer> selectedIcons, List<Integer> unselectedIcons) {
        this.selectedIcons = selectedIcons;
        this.unselectedIcons = unselectedIcons;
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i);
        }
        // Indices 0, 1 and 2 fix the stacking order: content at the bottom, the mask over it, and
        // the menus on top.
        containerView.addView(contentView, 0);
        containerView.addView(maskView, 1);
        for (View popupView : popupViews) {
            // Full width but only as tall as its content, so the mask shows below a short menu.
            popupView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(popupView);
            popupView.setVisibility(GONE);
        }
        containerView.addView(popupMenuViews, 2);
    }

    private void addTab(String text, final int index) {
        final TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
        // Each tab starts with the unselected icon for its index, or with none when the list is
        // missing or too short.
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon(unselectedIcons, index), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(index);
            }
        });
        tabs.add(tab);
        // Zero width with weight 1 shares the row evenly among all tabs, the extra ones included.
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private static int icon(List<Integer> icons, int index) {
        return icons != null && index < icons.size() ? icons.get(index) : 0;
    }

    public void addTabFrist(View view) {
        // The extra view goes into the row only and not into tabs, so the menu indices stay
        // unchanged.
        tabMenuView.addView(view, 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addTabEnd(View view) {
        tabMenuView.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Sets the text of the tab whose menu is open.
     */
    public void setTabText(String text) {
        if (currentTabPosition != -1) {
            tabs.get(currentTabPosition).setText(text);
        }
    }

    public boolean isShowing() {
        return currentTabPosition != -1;
    }

    public void closeMenu() {
        if (currentTabPosition != -1) {
            TextView tab = tabs.get(currentTabPosition);
            tab.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon(unselectedIcons, currentTabPosition), 0);
            popupMenuViews.getChildAt(currentTabPosition).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            currentTabPosition = -1;
        }
    }

    private void switchMenu(int index) {
        // Read before closeMenu resets the index. A tap on the open tab closes it, and a tap on
        // another tab closes the open one and opens the new one. Example: with tab 1 open, a tap
        // on tab 2 gives wasOpen false, tab 1 is restored, tab 2 turns green and its menu shows.
        boolean wasOpen = currentTabPosition == index;
        closeMenu();
        if (wasOpen) {
            return;
        }
        currentTabPosition = index;
        TextView tab = tabs.get(index);
        tab.setTextColor(ContextCompat.getColor(getContext(), R.color.green));
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon(selectedIcons, index), 0);
        popupMenuViews.setVisibility(VISIBLE);
        popupMenuViews.getChildAt(index).setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }
}
