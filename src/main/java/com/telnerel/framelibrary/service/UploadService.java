/*
 * Uploads images, video thumbnails and error files as multipart posts through
 * UploadUtil.doPostWithFile, to endpoints under BaseService.BaseUrl, and returns the server's
 * response string. For image paths, the public entry points downsample the file with
 * revisionImageSize and compress it with PictureUtil. They then write it under FileUtils.SDPATH
 * with a millisecond-timestamp name and post that copy. The three image variants differ only in
 * endpoint, and the File overloads post an existing file as it is.
 */
package com.telnerel.framelibrary.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.telnerel.framelibrary.image.util.FileUtils;
import com.telnerel.framelibrary.util.ImageUtil;
import com.telnerel.framelibrary.util.PictureUtil;
import com.telnerel.framelibrary.util.UploadUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadService {
	public static UploadService me=new UploadService();

	public UploadService() {
	}

	/**
	 * Creates FileUtils.SDPATH when absent before returning it, so that callers can write into it.
	 */
	public String getPath() {
		String sdPath = FileUtils.SDPATH;
		new File(sdPath).mkdirs();
		return sdPath;
	}

	// 获取视频缩略图，并上传图片
	public String getVideoImage(String imgName, String videoUrl, String dir) {
		// The frame is saved as imgName.JPEG in SDPATH and that path is handed to
		// ImageUtil.upImgByPost, so imgName must be usable as a file name.
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(videoUrl);
		Bitmap bitmap = retr.getFrameAtTime();
		FileUtils.saveBitmap(bitmap, imgName + ".JPEG");
		String url = FileUtils.SDPATH + imgName + ".JPEG";
		return ImageUtil.upImgByPost(url, dir);
	}

	public Bitmap getVideoImageDontUp(String videoUrl) {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		retr.setDataSource(videoUrl);
		return retr.getFrameAtTime();
	}

	/**
	 * Posts the file under the Img part to comm/UploadImage, the same endpoint as the image
	 * uploads, with dir as a form field.
	 */
	public String upVideoByPost(String filePath, String dir) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dir", dir);
		Map<String, File> files = new HashMap<String, File>();
		files.put("Img", new File(filePath));
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadImage", params, files);
	}

	/**
	 * Sends the file as the Content part, with PathName as a form field, to comm/errorPush.
	 */
	public String upErrorByGetWithPath(String filePath, String PathName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("PathName", PathName);
		Map<String, File> files = new HashMap<String, File>();
		files.put("Content", new File(filePath));
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/errorPush", params, files);
	}

	public String uploadCertificateImage(String url, String dir) {
		ImageUtil.decodeFile(url);
		try {
			return upCertificateImgByGet(revisionImageSize(url), url, dir);
		} catch (IOException e) {
			e.printStackTrace();
			return upCertificateImgByGet(null, url, dir);
		}
	}


	/**
	 * An IOException from opening, reading or closing the file falls back to a null bitmap, and
	 * upImgByGet then loads the image with PictureUtil.getSmallBitmap(url, 1024, 1024).
	 */
	public String uploadImage(String url, String dir) {
		ImageUtil.decodeFile(url);
		try {
			return upImgByGet(revisionImageSize(url), url, dir);
		} catch (IOException e) {
			e.printStackTrace();
			return upImgByGet(null, url, dir);
		}
	}


	private String upImgByGet(Bitmap bitmap, String url, String dir) {
		if (bitmap != null) {
			try {
				// If compression throws, the bitmap is reloaded from the original path at 1024 by
				// 1024, the same route taken when no bitmap was given.
				bitmap = PictureUtil.compressBitmap(bitmap);
			} catch (IOException e1) {
				bitmap = PictureUtil.getSmallBitmap(url, 1024, 1024);
			}
		} else {
			bitmap = PictureUtil.getSmallBitmap(url, 1024, 1024);
		}
		String fileName = String.valueOf(System.currentTimeMillis());// 用毫秒级别的时间给图片命名
		FileUtils.saveBitmap(bitmap, fileName + ".JPEG");
		Map<String, String> params = new HashMap<String, String>();
		params.put("dir", dir);
		Map<String, File> files = new HashMap<String, File>();
		// This File must name the same file in SDPATH that saveBitmap wrote just above, or the
		// post sends a file that is not there.
		files.put("Img", new File(FileUtils.SDPATH, fileName + ".JPEG"));
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadImage", params, files);
	}

	public String uploadImageGetWH(String url,String dir) {
		ImageUtil.decodeFile(url);
		try {
			return upImgByGetWithWH(revisionImageSize(url), url, dir);
		} catch (IOException e) {
			e.printStackTrace();
			return upImgByGetWithWH(null, url, dir);
		}
	}

	/**
	 * Same steps as upImgByGet, but posts to comm/UploadImageGetWH; it is public, so callers may
	 * pass their own bitmap.
	 */
	public String upImgByGetWithWH(Bitmap bitmap, String url,String dir) {
		if (bitmap != null) {
			try {
				bitmap = PictureUtil.compressBitmap(bitmap);
			} catch (IOException e1) {
				bitmap = PictureUtil.getSmallBitmap(url, 1024, 1024);
			}
		} else {
			bitmap = PictureUtil.getSmallBitmap(url, 1024, 1024);
		}
		String fileName = String.valueOf(System.currentTimeMillis());// 用毫秒级别的时间给图片命名
		FileUtils.saveBitmap(bitmap, fileName + ".JPEG");
		Map<String, String> params = new HashMap<String, String>();
		params.put("dir", dir);
		Map<String, File> files = new HashMap<String, File>();
		files.put("Img", new File(FileUtils.SDPATH, fileName + ".JPEG"));
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadImageGetWH", params, files);
	}


    /**
     * Same steps as upImgByGet, but posts to comm/UploadCertificateImage.
     */
    private String upCertificateImgByGet(Bitmap bitmap,String url,String dir) {
        if (bitmap != null) {
            try {
                bitmap = PictureUtil.compressBitmap(bitmap);
            } catch (IOException e1) {
                bitmap = PictureUtil.getSmallBitmap(url, 1024, 1024);
            }
        } else {
            bitmap = PictureUtil.getSmallBitmap(url, 1024, 1024);
        }
        String fileName = String.valueOf(System.currentTimeMillis());// 用毫秒级别的时间给图片命名
        FileUtils.saveBitmap(bitmap, fileName + ".JPEG");
        Map<String, String> params = new HashMap<String, String>();
        params.put("dir", dir);
        Map<String, File> files = new HashMap<String, File>();
        files.put("Img", new File(FileUtils.SDPATH, fileName + ".JPEG"));
        return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadCertificateImage", params, files);
    }


    /**
	 * 如果图片太大了，会oom,目的是在解析图片之前，调整bitmap的采样比例
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private Bitmap revisionImageSize(String url) throws IOException {

		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(url)));

		BitmapFactory.Options options = new BitmapFactory.Options();

		// The first decode fills only outWidth and outHeight and allocates no pixels. It consumes
		// the stream, which is why the file is opened again for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		// Finds the smallest power of two that brings both sides to 2048 or less. A 5000x3000
		// image fails at i=0 (5000) and i=1 (2500), then passes at i=2 (1250x750), so inSampleSize
		// is 4. If the bounds decode fails, both sides are -1, the test passes at once and the
		// full decode runs with sample size 1.
		while (true) {
			if ((options.outWidth >> i <= 2048) && (options.outHeight >> i <= 2048)) {
				in = new BufferedInputStream(new FileInputStream(new File(url)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}
	
	
	/**
	 * Posts the given file unchanged, with no resizing or compression; the GetWH and certificate
	 * versions below differ only in endpoint.
	 */
	public String upImgFileByGet(File file, String dir) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dir", dir);
		Map<String, File> files = new HashMap<String, File>();
		files.put("Img", file);
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadImage", params, files);
	}

	public String upImgFileByGetWH(File file, String dir) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dir", dir);
		Map<String, File> files = new HashMap<String, File>();
		files.put("Img", file);
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadImageGetWH", params, files);
	}

    public  String upCertificateImgFileByGet(File file,String dir) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("dir", dir);
		Map<String, File> files = new HashMap<String, File>();
		files.put("Img", file);
		return UploadUtil.doPostWithFile(BaseService.BaseUrl + "comm/UploadCertificateImage", params, files);
	}
}
