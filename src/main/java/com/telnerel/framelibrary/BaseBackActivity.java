package com.telnerel.framelibrary;

import android.view.View;

import com.telnerel.baselibrary.swipebacklayout.SwipeBackActivity;

/**
 * Screen base with the title bar: its left button closes the screen unless the screen binds it
 * itself.
 */
public abstract class BaseBackActivity extends SwipeBackActivity {

    @SuppressWarnings("unchecked")
    public <T extends View> T viewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void initHeader() {
        View back = findViewById(R.id.left_click_layout);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backFinish();
                }
            });
        }
    }
}
