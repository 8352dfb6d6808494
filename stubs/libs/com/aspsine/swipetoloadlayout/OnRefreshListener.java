/*
 * Stand-in for aspsine's SwipeToLoadLayout (not served here): its refresh listener.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
