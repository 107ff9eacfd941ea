package com.telnerel.framelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnerel.framelibrary.service.BaseService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Image files: decoding and uploading.
 */
public class ImageUtil {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Uploads the image file into the server folder dir; gives the reply text.
     */
    public static String upImgByPost(String filePath, String dir) {
        Map<String, String> params = new HashMap<>();
        params.put("dir", dir);
        Map<String, File> files = new HashMap<>();
        files.put("Img", new File(filePath));
        return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadImage", params, files);
    }
}
