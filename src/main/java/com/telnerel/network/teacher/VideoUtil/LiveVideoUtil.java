package com.telnerel.network.teacher.VideoUtil;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录像
 */
public class LiveVideoUtil {
    /**
     * Create a File for saving a video
     */
    public static File getOutputMediaFile(Context context) {
        // Check that the SDCard is mounted
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Returns null and creates nothing when external storage is not mounted; callers must
            // check for null.
            Toast.makeText(context,"请检查SDCard！",Toast.LENGTH_SHORT).show();
            return null;
        }
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "jjwltApp");
        // 判断文件夹是否存在
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdirs();
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "VID_" + timeStamp + ".mp4");
        // Only the path is built; the file itself is not created here.
        return mediaFile;
    }
}
