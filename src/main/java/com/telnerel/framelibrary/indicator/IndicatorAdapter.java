package com.telnerel.framelibrary.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the tabs of a {@link TrackIndicatorView} and its bottom track (null for none).
 */
public abstract class IndicatorAdapter {

    protected abstract int getCount();

    protected abstract View getView(int position, ViewGroup parent);

    protected View getBottomTrackView() {
        return null;
    }
}
