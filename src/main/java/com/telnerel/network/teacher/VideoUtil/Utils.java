/*
 * Reads one frame from a video at the given path or URL and returns it as a Bitmap, or returns
 * null when the source is rejected with IllegalArgumentException.
 */
package com.telnerel.network.teacher.VideoUtil;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * 获取网络视频缩列图
 */

public class Utils {

    public static Bitmap getNetVideoBitmap(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(filePath, new HashMap());
            //获得一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the retriever is released whether or not a frame was read.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
