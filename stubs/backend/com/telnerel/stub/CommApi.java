/*
 * Part of the backend stand-in (see Backend): uploads, kept in memory and served back under
 * upload/ at the URL the upload answered.
 */
package com.telnerel.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

class CommApi {
    static final String HOST = "http://app.campus-service.example/";

    static void register(final Backend b) {
        b.onUpload("comm/UploadImage", upload -> Backend.reply(200, "", new JsonPrimitive(store(b, upload))));
        b.onUpload("comm/UploadCertificateImage", upload -> Backend.reply(200, "", new JsonPrimitive(store(b, upload))));
        b.onUpload("comm/UploadImageGetWH", upload -> {
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(upload.file));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) return Backend.reply(500, "不是图片", null);
            JsonObject data = new JsonObject();
            data.addProperty("url", store(b, upload));
            data.addProperty("width", image.getWidth());
            data.addProperty("height", image.getHeight());
            return Backend.reply(200, "", data);
        });
    }

    private static String store(Backend b, Backend.Upload upload) {
        String path = "upload/" + upload.fields.get("dir") + "/" + System.nanoTime() + "_" + upload.fileName;
        b.mFiles.put(path, upload.file);
        return HOST + path;
    }
}
