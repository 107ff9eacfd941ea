/*
 * Holds a PhotoView and a loading view inflated from a layout, stacked in a RelativeLayout. init
 * creates both to fill the parent and hides the PhotoView, so only the loading view shows. setUrl
 * hands the URL to GlideHelper to load into the PhotoView and then swaps the two visibilities.
 */
package com.telnerel.framelibrary.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.R;

/**
 * Advances PhotoView, a wrapper of PhotoView that makes painless to use PhotoView inside ViewPager.
 * This class enables PhotoView zooming, specially when used inside a ViewPager.
 *
 */
@SuppressWarnings("WeakerAccess")
public class PhotoViewWrapper extends RelativeLayout {
    protected PhotoView photoView;
    protected View loadingDialog;
    protected Context mContext;

    // ******************************************* Constructor ***********************************************

    public PhotoViewWrapper(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PhotoView getImageView() {
        return photoView;
    }


    protected void init() {
        // Creates the PhotoView
        photoView = new PhotoView(mContext);
        photoView.enable();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(layoutParams);
        addView(photoView);
        // Hidden until setUrl, so the loading view is what shows first.
        photoView.setVisibility(GONE);

        // Inflated without a parent, so it takes the same full-size params as the PhotoView.
        loadingDialog = LayoutInflater.from(mContext).inflate(R.layout.photo_view_zoom_progress, null);
        loadingDialog.setLayoutParams(layoutParams);
        addView(loadingDialog);

    }


    public void setUrl(String url) {
        // A new GlideHelper is created for each call.
        GlideHelper imageLoader = new GlideHelper();
        imageLoader.initPhotoView(mContext, url, photoView);
        // The swap happens right after the load call returns, not from a completion callback.
        loadingDialog.setVisibility(GONE);
        photoView.setVisibility(VISIBLE);
    }


}
