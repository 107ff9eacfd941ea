/*
 * Lists every user except exceptedUid as small video cells and reports double taps on a cell to
 * the listener. notifyUiChanged refills the list when the users or the big view change, and each
 * bind attaches a fresh gesture detector to its cell.
 */
package com.telnerel.network.teacher.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.HashMap;

/**
 * The small videos beside the big one: every user but the one shown big; a double tap on one
 * tells the listener.
 */
public class SmallVideoViewAdapter extends VideoViewAdapter {
    private final Context mContext;
    private final VideoViewEventListener mListener;
    private int mExceptedUid;

    public SmallVideoViewAdapter(Context context, int exceptedUid, HashMap<Integer, SurfaceView> uids, VideoViewEventListener listener) {
        mContext = context;
        mListener = listener;
        // Fills the list at once, so the adapter can be shown as soon as it is built.
        notifyUiChanged(uids, exceptedUid, null, null);
    }

    public int getExceptedUid() {
        return mExceptedUid;
    }

    public void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int exceptedUid, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume) {
        mExceptedUid = exceptedUid;
        // With includeFirst false, setUsers leaves exceptedUid out of the list.
        setUsers(uids, exceptedUid, false);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // getAdapterPosition reads the cell's position at tap time, so the right user is
                // reported even after the list has changed.
                mListener.onItemDoubleClick(holder.itemView, mUsers.get(holder.getAdapterPosition()));
                return true;
            }
        });
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every touch on the cell and decides whether that touch is
                // consumed.
                return detector.onTouchEvent(event);
            }
        });
    }
}
