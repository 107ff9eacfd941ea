/*
 * Static helpers that build intents for the web view screens, the image picker and the image
 * gallery, and start them from a given activity. The web page helpers pass the URL under the key
 * "Url" through ToActivityUtil. The picker helpers set the count, mode and camera extras on
 * ImageSelectActivity, and the result comes back to the activity under the given request code. The
 * gallery helpers pass a string list under "images" and the start index under "position".
 */
package com.telnerel.network.teacher;

import android.app.Activity;
import android.content.Intent;

import com.telnerel.framelibrary.image.ImageSelectActivity;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.photoview.ImageGalleryActivity;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.activity.webview.WebActivity;
import com.telnerel.network.teacher.activity.webview.WebNoRefreshActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity/Intent 跳转
 */
public class UIHelper {
    /**
     * 显示网页
     *
     * @param activity
     * @param url
     */
    public static void showWebView(Activity activity, String url) {
        // Keys and values are parallel arrays: the key at index 0 pairs with the value at index 0.
        String[] params1 = new String[]{"Url"};
        String[] params2 = new String[]{url};
        ToActivityUtil.toNextActivity(activity, WebActivity.class, params1, params2);
    }

    /**
     * 显示网页（不可刷新）
     *
     * @param activity
     * @param url
     */
    public static void showWebViewNoFresh(Activity activity, String url) {
        // Uses the same key as showWebView, so both web screens read the URL from the "Url" extra.
        String[] params1 = new String[]{"Url"};
        String[] params2 = new String[]{url};
        ToActivityUtil.toNextActivity(activity, WebNoRefreshActivity.class, params1, params2);
    }

    /**
     * 单选照片
     *
     * @param activity
     * @param showCamera
     * @param requestCode
     */
    public static void showImageSelectOnlyOne(Activity activity, boolean showCamera, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // 最大可选择图片数量
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_COUNT, 1);
        // 选择模式
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_MODE, ImageSelectActivity.MODE_SINGLE);
        // 是否显示拍摄图片
        intent.putExtra(ImageSelectActivity.EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Builds the same single-select intent as the overload above but returns it unstarted, so the
     * caller starts it and chooses the request code.
     */
    public static Intent showImageSelectOnlyOne(Activity activity, boolean showCamera) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // 最大可选择图片数量
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_COUNT, 1);
        // 选择模式
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_MODE, ImageSelectActivity.MODE_SINGLE);
        // 是否显示拍摄图片
        intent.putExtra(ImageSelectActivity.EXTRA_SHOW_CAMERA, showCamera);
        return intent;
    }

    /**
     * maxCount caps the selection in multi mode. defaultSelect is cast to Serializable, so it must
     * be a serializable List such as ArrayList, or the cast throws ClassCastException.
     */
    public static void showImageSelect(Activity activity, int maxCount, List<ImageEntity> defaultSelect, boolean showCamera, int requestCode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        // 最大可选择图片数量
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_COUNT, maxCount);
        // 选择模式
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_MODE, ImageSelectActivity.MODE_MULTI);
        // 默认选择
        intent.putExtra(ImageSelectActivity.EXTRA_DEFAULT_SELECTED_LIST, (Serializable) defaultSelect);
        // 是否显示拍摄图片
        intent.putExtra(ImageSelectActivity.EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    static public void showImageGalleryByString(Activity activity, List<String> imgRes, int position) {
        // An empty list opens nothing, and imgRes must be an ArrayList because the next lines cast
        // it.
        if (imgRes.size() > 0) {
            Intent intent = new Intent(activity, ImageGalleryActivity.class);
            intent.putStringArrayListExtra("images", (ArrayList<String>) imgRes);
            intent.putExtra("position", position);
            activity.startActivity(intent);
        }
    }

    /**
     * Example: times 5, 0 and -3 give [path1, getImageURL(path3)]. position is passed unchanged
     * and indexes this filtered list, so a dropped zero-time image shifts the positions after it
     * down by one.
     */
    static public void showImageGallery(Activity activity, List<ImageEntity> imgRes, int position) {
        List<String> res = new ArrayList<>();
        for (ImageEntity img : imgRes) {
            // The sign of time picks the source: positive uses the path as is, negative passes it
            // through getImageURL, and zero drops the image.
            if (img.getTime() > 0) {
                res.add(img.getPath());
            } else if (img.getTime() < 0) {
                res.add(BaseService.getImageURL(img.getPath()));
            }
        }
        // If every image was dropped, no gallery opens.
        if (res.size() > 0) {
            Intent intent = new Intent(activity, ImageGalleryActivity.class);
            intent.putStringArrayListExtra("images", (ArrayList<String>) res);
            intent.putExtra("position", position);
            activity.startActivity(intent);
        }
    }
}
