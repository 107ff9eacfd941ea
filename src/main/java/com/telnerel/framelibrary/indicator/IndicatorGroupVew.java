/*
 * Holds a horizontal row of tab views and, when one is given, a single track view pinned to the
 * bottom edge over that row. The track moves by translation, one tab width per position. Tabs are
 * added one by one with addItemView; the scroll methods do nothing until addBottomTrackView has
 * set a track.
 */
package com.telnerel.framelibrary.indicator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The content of a {@link TrackIndicatorView}: a row of tabs and, over its bottom edge, the track
 * that follows the current tab.
 */
public class IndicatorGroupVew extends FrameLayout {
    private final LinearLayout mItemContainer;
    private View mTrackView;
    private int mItemWidth;

    public IndicatorGroupVew(Context context) {
        super(context);
        mItemContainer = new LinearLayout(context);
        addView(mItemContainer);
    }

    public void addItemView(View itemView) {
        mItemContainer.addView(itemView);
    }

    public View getItemAt(int position) {
        return mItemContainer.getChildAt(position);
    }

    /**
     * A null track is ignored, so the scroll calls stay no-ops. The track gets the width of one
     * tab, and its moves assume every tab has that width.
     */
    public void addBottomTrackView(View trackView, int itemWidth) {
        if (trackView == null) return;
        mTrackView = trackView;
        mItemWidth = itemWidth;
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(trackView, params);
    }

    /**
     * Follows a swipe: position 1 with offset 0.5 and a tab width of 200 px puts the track at 300
     * px.
     */
    public void scrollBottomTrackView(int position, float offset) {
        if (mTrackView != null) mTrackView.setTranslationX((position + offset) * mItemWidth);
    }

    public void scrollBottomTrackViewWithAnim(int position) {
        if (mTrackView != null) mTrackView.animate().translationX(position * mItemWidth);
    }
}
