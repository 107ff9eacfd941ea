/*
 * Sends asynchronous GET lookups for a classroom, channel members, users and teachers, plus a
 * multipart image upload, directly through OkHttp to a fixed host instead of through BaseService.
 * Each method builds a Request, enqueues it on this instance's client and returns nothing; results
 * arrive only through the supplied Callback. OkHttp invokes that Callback on its own worker
 * thread, so any UI work inside it has to be posted back to the main thread.
 */
package com.telnerel.network.teacher.service;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RoomService {
    /**
     * Each RoomService gets its own client, and every request from that instance shares it.
     */
    private OkHttpClient client;
    private Gson gson;

    public RoomService() {
        client = new OkHttpClient();
        gson = new Gson();
    }

    public void getClassRoom(int roomId,  Callback callback) {
        Request request = new Request.Builder().url("http://app.edu-platform.example/getClassRoom?roomId="+roomId).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void getChannelAllUser(String cname,  Callback callback) {
        // Uri.encode escapes the channel name, so spaces or ampersands cannot split the query,
        // while integer ids elsewhere are appended as they are.
        Request request = new Request.Builder().url("http://app.edu-platform.example/getChannelAllUser?cname="+Uri.encode(cname)).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
    public void getChannelUser(String cname, int page, Callback callback) {
        // The page size is fixed at 10 in the URL; only the page number varies.
        Request request = new Request.Builder().url("http://app.edu-platform.example/getChannelUser?cname="+Uri.encode(cname)+"&page="+page+"&pageSize=" + 10).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void getUserById(int userId, Callback callback) {
        Request request = new Request.Builder().url("http://app.edu-platform.example/getUserById?userId="+userId).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void getTeacherById(int teacherId, Callback callback) {
        Request request = new Request.Builder().url("http://app.edu-platform.example/getTeacherById?teacherId="+teacherId).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void upload(File file, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a null file the form is still posted, carrying only the dir field.
        if (file != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            //Img是上传图片文件字段名
            builder.addFormDataPart("Img", file.getName(), requestBody);
        }
        builder.addFormDataPart("dir", "whiteImg");
        Request request = new Request.Builder()
                .url("http://app.edu-platform.example/comm/UploadImageGetWH")
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);

    }


}
