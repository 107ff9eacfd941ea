/*
 * Feeds a ViewPager one PhotoViewWrapper page per URL in the list and reports each change of the
 * shown page to the listener set with setOnItemChangeListener. The page object handed to the pager
 * is the view itself, which isViewFromObject and destroyItem rely on.
 */
package com.telnerel.framelibrary.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One zoomable page per image URL; tells its listener which page has become the current one.
 */
public class PhotoViewAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<String> mUrls;
    private OnItemChangeListener mListener;
    /**
     * Starts at -1 so the first page made primary is reported too.
     */
    private int mCurrentPosition = -1;

    public PhotoViewAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoViewWrapper wrapper = new PhotoViewWrapper(mContext);
        wrapper.setUrl(mUrls.get(position));
        container.addView(wrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return wrapper;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls setPrimaryItem again and again for the same page; this check reports a
        // position only when it differs from the last one reported.
        if (mCurrentPosition != position) {
            mCurrentPosition = position;
            if (mListener != null) mListener.onItemChange(position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }
}
