package com.telnerel.framelibrary.util;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls for background threads; each gives the reply text, or null when the call
 * failed.
 */
public class UploadUtil {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static String doGet(String url) {
        return call(new Request.Builder().url(url).build());
    }

    /**
     * Posts the text fields and the files as multipart form data.
     */
    public static String doPostWithFile(String url, Map<String, String> params, Map<String, File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            body.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return call(new Request.Builder().url(url).post(body.build()).build());
    }

    /**
     * Each call on connections of its own: a file that can't be read breaks a body off, and its
     * connection must not carry another request.
     */
    private static String call(Request request) {
        OkHttpClient client = sClient.newBuilder().connectionPool(new ConnectionPool()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
