/*
 * Pull-to-refresh list view that adds no behaviour of its own: each constructor passes the context
 * and attributes to PullToRefreshListView, and the class also holds fields for a gesture detector
 * and a touch listener.
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class VpListview extends PullToRefreshListView {

    private GestureDetector mGestureDetector;

    View.OnTouchListener mGestureListener;
    public VpListview(Context context) {
        super(context);
    }

    public VpListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VpListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

}
