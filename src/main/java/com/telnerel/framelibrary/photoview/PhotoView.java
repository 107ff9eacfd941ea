/*
 * Scales the whole view between 1x and 4x with a pinch, but only after enable() creates the scale
 * detector; until then touches get the plain image view handling.
 */
package com.telnerel.framelibrary.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view that, once enabled, zooms with two fingers (between 1x and 4x).
 */
public class PhotoView extends AppCompatImageView {
    private ScaleGestureDetector mScaleDetector;
    private float mScale = 1f;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each pinch step multiplies the scale and clamps it: 3.5 times 1.5 is 5.25, which
                // is kept at 4.
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScaleDetector == null) return super.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        // Once enabled, every event is consumed, and while zoomed in the parent is asked not to
        // take the gesture over.
        if (mScale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
