package com.telnerel.network.teacher.live;

import android.view.SurfaceView;

/**
 * One user's video in the room's video views.
 */
public class UserStatusData {
    public final int mUid;
    public final SurfaceView mView;

    public UserStatusData(int uid, SurfaceView view) {
        mUid = uid;
        mView = view;
    }
}
