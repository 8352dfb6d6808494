/*
 * Stand-in for aspsine's SwipeToLoadLayout (not served here), with the members the app calls. Pull
 * to refresh hands on to the support library's SwipeRefreshLayout; loading more is not offered.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeToLoadLayout extends SwipeRefreshLayout {
    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final com.aspsine.swipetoloadlayout.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * Ignores its argument; in the library, true starts loading more.
     */
    public void setLoadingMore(boolean loadingMore) {
    }
}
