/*
 * Registers itself with AppManager for its lifetime. Every touch event is fed to a GestureDetector
 * before normal dispatch, so the back swipe is seen even when a child view consumes the touch.
 * Subclasses may override bindViews, initHeader and backFinish to extend binding, set up a header
 * or change what the swipe does.
 */
package com.telnerel.baselibrary.swipebacklayout;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telnerel.baselibrary.base.AppManager;
import com.telnerel.baselibrary.ico.ViewUtils;

/**
 * Activity base of the app's screens: createView sets the content, the annotated views and clicks
 * are bound, then initHeader, initView and initData run in that order. A fling to the right that
 * starts at the left edge goes back.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {
    protected Context mContext;
    private GestureDetector mSwipeBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        mSwipeBack = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // A fling goes back only if it starts in the left tenth of the screen, moves right
                // more than two tenths, and is faster horizontally than vertically. Example: at
                // 1080 pixels wide, edge is 108, so a fling from x = 50 to beyond x = 266 goes
                // back.
                float edge = getResources().getDisplayMetrics().widthPixels / 10f;
                if (down != null && down.getX() < edge && up.getX() - down.getX() > 2 * edge
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    backFinish();
                    return true;
                }
                return false;
            }
        });
        createView();
        bindViews();
        initHeader();
        initView();
        initData();
    }

    protected void bindViews() {
        ViewUtils.inject(this);
    }

    public abstract void createView();

    protected void initHeader() {
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so every event still reaches the views.
        mSwipeBack.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    protected void backFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
