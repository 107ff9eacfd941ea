/*
 * Part of the backend stand-in (see Backend): the teacher account endpoints.
 */
package com.telnerel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnerel.network.teacher.utils.Des;

class TeacherApi {
    private static final String P = "api/teacher/";

    static void register(final Backend b) {
        b.on(P + "login", params -> {
            JsonObject teacher = b.find("teachers", "mobile", params.get("account"));
            String password;
            try {
                password = Des.pwdDecrypt(params.get("password"));
            } catch (RuntimeException e) {
                password = null;
            }
            if (teacher == null || !teacher.get("password").getAsString().equals(password)) {
                return Backend.reply(500, "账号或密码错误", null);
            }
            return Backend.reply(200, "登录成功", publicTeacher(teacher));
        });
        b.on(P + "WxLogin", params -> {
            JsonObject teacher = b.find("teachers", "unionid", params.get("unionid"));
            return teacher == null ? Backend.reply(500, "该微信未绑定账号", null) : Backend.reply(200, "登录成功", publicTeacher(teacher));
        });
        b.on(P + "getTeacherById", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            return teacher == null ? Backend.reply(401, "请重新登录", null) : Backend.reply(200, "", publicTeacher(teacher));
        });
        b.on(P + "getTeacherNewestCourse", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonObject newest = null;
            for (JsonElement row : b.table("courses")) {
                JsonObject course = row.getAsJsonObject();
                if (course.get("teacher_id").getAsInt() != teacher.get("id").getAsInt()) continue;
                if (newest == null || course.get("course_start_time").getAsString().compareTo(newest.get("course_start_time").getAsString()) < 0) {
                    newest = course;
                }
            }
            return Backend.reply(200, "", newest);
        });
        b.on(P + "getTeacherAuthStatus", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            if (!teacher.has("auth_status")) return Backend.reply(200, "", null);
            JsonObject status = new JsonObject();
            status.add("status", teacher.get("auth_status"));
            return Backend.reply(200, "", status);
        });
    }

    /**
     * The teacher as the app reads it, without the password.
     */
    static JsonObject publicTeacher(JsonObject teacher) {
        JsonObject copy = teacher.deepCopy();
        copy.remove("password");
        return copy;
    }
}
