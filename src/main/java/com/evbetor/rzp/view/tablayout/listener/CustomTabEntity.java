package com.evbetor.rzp.view.tablayout.listener;

/**
 * A tab's title and icons; an icon of 0 means a tab without one.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
