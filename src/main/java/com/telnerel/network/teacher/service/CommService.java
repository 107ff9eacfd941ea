/*
 * Builds requests for shared endpoints whose paths carry no api/teacher prefix: area, config,
 * category, group config, time difference and feedback. Every method fills a fresh map with its
 * arguments and returns what the inherited postHttpUtils builds.
 */
package com.telnerel.network.teacher.service;

import android.app.Activity;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.service.BaseService;

import java.util.HashMap;
import java.util.Map;

public class CommService extends BaseService {

    /**
     * Created when the class loads; callers reach every method through CommService.me.
     */
    public static CommService me = new CommService();

    public HttpUtils getArea(Activity context, int pid) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("pid", pid);
        return postHttpUtils(context, "getArea", rawMap);
    }

    public HttpUtils getConfig(Activity context, int type) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("type", type);
        return postHttpUtils(context, "getConfig", rawMap);
    }

    public HttpUtils getCategorysByPid(Activity context, int pid) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("pid", pid);
        return postHttpUtils(context, "getCategorysByPid", rawMap);
    }

    public HttpUtils getGroupConfig(Activity context, int group) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("group", group);
        return postHttpUtils(context, "getGroupConfig", rawMap);
    }

    public HttpUtils timeDiff(Activity context, int userCourseId) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("userCourseId", userCourseId);
        return postHttpUtils(context, "timeDiff", rawMap);
    }
    /**
     * Uses the same kind of call as timeDiff, but keyed by a course list id instead of a user
     * course id and sent to its own path.
     */
    public HttpUtils timeDiff2(Activity context, int courseListId) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("courseListId", courseListId);
        return postHttpUtils(context, "timeDiff2", rawMap);
    }
    /**
     * All five arguments go in unchanged under their own names; files travels as one string, so
     * the caller decides its format.
     */
    public HttpUtils feedback(Activity context, int type, int typeId, String title, String content, String files) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("type", type);
        rawMap.put("typeId", typeId);
        rawMap.put("title", title);
        rawMap.put("content", content);
        rawMap.put("files", files);
        return postHttpUtils(context, "feedback", rawMap);
    }
}
