/*
 * Holds one drawer row; the short constructor leaves the counter hidden with count "0", and the
 * long one sets both the counter's visibility and its text.
 */
package com.selravia.graborders.utils;

/**
 * One drawer row: title, icon and an optional counter.
 */
public class NavDrawerItemModel {

    String title, count = "0";
    int icon;
    boolean isCounterVisible = false;

    public NavDrawerItemModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public NavDrawerItemModel(String title, int icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.isCounterVisible = isCounterVisible;
        this.count = count;
    }
}
