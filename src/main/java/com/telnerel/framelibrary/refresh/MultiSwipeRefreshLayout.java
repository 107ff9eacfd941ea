/*
 * A SwipeRefreshLayout with no added behaviour; the attribute-set constructor lets layout XML
 * inflate it, and RefreshBaseFragment holds one for its refresh gesture.
 */
package com.telnerel.framelibrary.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the list screens.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
