/*
 * Thin wrappers over Glide. Each method starts a request bound to the given context and loads
 * either a string (URL or file path) or a resource id. Some apply a center-crop, fit-center or
 * circle-crop transform, and the image is then delivered into the view asynchronously.
 */
package com.telnerel.framelibrary;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telnerel.framelibrary.photoview.PhotoView;

/**
 * Loads pictures (a URL, a local path or a resource) into image views through Glide.
 */
public class GlideHelper {

    public void init(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void init(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Center crop fills the whole view and cuts off what overflows, while init keeps Glide's
     * default scaling.
     */
    public void initImageSelect(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    public void initFitCenter(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(RequestOptions.fitCenterTransform()).into(imageView);
    }

    public void initCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public void initCircleImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public void initCircleImageSelect(Context context, String path, ImageView imageView) {
        // Same as the string initCircleImage, since Glide loads a local path and a URL through the
        // same call.
        initCircleImage(context, path, imageView);
    }

    public void initPhotoView(Context context, String url, PhotoView photoView) {
        Glide.with(context).load(url).apply(RequestOptions.fitCenterTransform()).into(photoView);
    }
}
