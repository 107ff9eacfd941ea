/*
 * Lays every user's video out in a grid sized to fill the given area, with the local user first.
 * The cells come from a VideoViewAdapter that initViewContainer refills and reattaches on each
 * call.
 */
package com.telnerel.network.teacher.live;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.HashMap;

/**
 * The big video area: every user's video in a grid that fills the given size, the local user's
 * first.
 */
public class GridVideoViewContainer extends RecyclerView {
    private final VideoViewAdapter mAdapter = new VideoViewAdapter();

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViewContainer(Context context, int localUid, HashMap<Integer, SurfaceView> uids, int width, int height, int teacherId) {
        // An empty map counts as one cell, so rows is never zero and the division below cannot
        // fail.
        int count = Math.max(uids.size(), 1);
        int columns = count <= 1 ? 1 : 2;
        // Rows round up: 3 users give 2 columns and 2 rows, each cell width/2 by height/2; a
        // single user fills the whole area.
        int rows = (count + columns - 1) / columns;
        mAdapter.mCellWidth = width / columns;
        mAdapter.mCellHeight = height / rows;
        mAdapter.setUsers(uids, localUid, true);
        setLayoutManager(new GridLayoutManager(context, columns));
        setAdapter(mAdapter);
    }

    public UserStatusData getItem(int position) {
        return mAdapter.mUsers.get(position);
    }
}
