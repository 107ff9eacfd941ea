/*
 * Backs the grid and small video lists. setUsers turns a uid-to-view map into the mUsers list;
 * each cell is a FrameLayout of mCellWidth by mCellHeight; binding moves that user's SurfaceView
 * into its cell.
 */
package com.telnerel.network.teacher.live;

import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of users' videos: each cell holds that user's surface view at the given size.
 */
class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read directly by subclasses and by GridVideoViewContainer to map a position to its user.
     */
    final List<UserStatusData> mUsers = new ArrayList<>();
    /**
     * Cell size is read when a holder is created, so a later change reaches only new cells; the
     * grid sets both sizes before attaching the adapter.
     */
    int mCellWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    int mCellHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Lists the users, the first uid (when present) before the others.
     */
    void setUsers(HashMap<Integer, SurfaceView> uids, int firstUid, boolean includeFirst) {
        mUsers.clear();
        // With includeFirst, firstUid goes first when present; the loop below skips it either way,
        // so without includeFirst it is left out. The other users follow the map's iteration
        // order, not uid order.
        if (includeFirst && uids.containsKey(firstUid)) mUsers.add(new UserStatusData(firstUid, uids.get(firstUid)));
        for (Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            if (entry.getKey() != firstUid) mUsers.add(new UserStatusData(entry.getKey(), entry.getValue()));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(mCellWidth, mCellHeight));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        // A recycled cell may still hold another user's view.
        cell.removeAllViews();
        SurfaceView view = mUsers.get(position).mView;
        if (view != null) {
            // A view can have only one parent, so it is detached from its old cell first; addView
            // would throw otherwise.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            cell.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public long getItemId(int position) {
        // The uid serves as the item id.
        return mUsers.get(position).mUid;
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }
}
