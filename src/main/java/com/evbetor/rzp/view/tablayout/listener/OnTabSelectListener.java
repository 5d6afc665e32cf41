/*
 * Takes a tab position through one of two callbacks: select or reselect.
 */
package com.evbetor.rzp.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
