package com.telnerel.network.teacher.live;

import android.view.View;

/**
 * Told when a small video view is double-tapped.
 */
public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);
}
