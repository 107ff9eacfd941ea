/*
 * Part of the backend stand-in (see Backend): the teacher account endpoints.
 */
package com.telnerel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnerel.network.teacher.utils.Des;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

/**
 * Registers the teacher-account handlers on the Backend under "api/teacher/", each reading or
 * changing rows of the teachers table in place. login stores the matched teacher in
 * b.mSessionTeacher, which changeBindPhone needs first (otherwise 401); the other account calls
 * find their teacher from the "key" parameter through teacherOf. sendMsg checks that token equals
 * Des.pwdEncrypt of the mobile's characters 6 to 11, then keeps a random six-digit code in
 * b.mSmsCodes under "mobile:type" and prints it to standard output. reg, forgetPwd and
 * changeBindPhone must then pass takeCode with the same mobile and type. changeField lets
 * changeData and changeTeacherData set only their listed fields, and only to a non-blank value.
 */
class TeacherApi {
    private static final String P = "api/teacher/";

    static void register(final Backend b) {
        b.on(P + "login", params -> {
            JsonObject teacher = b.find("teachers", "mobile", params.get("account"));
            if (teacher == null || !teacher.has("password") || !teacher.get("password").getAsString().equals(params.get("password"))) {
                return Backend.reply(500, "账号或密码错误", null);
            }
            b.mSessionTeacher = teacher;
            return Backend.reply(200, "登录成功", teacher);
        });
        b.on(P + "sendMsg", params -> {
            String mobile = params.get("mobile");
            if (mobile == null || mobile.length() < 11 || !Des.pwdEncrypt(mobile.substring(5, 11)).equals(params.get("token"))) {
                return Backend.reply(403, "非法请求", null);
            }
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            b.mSmsCodes.put(mobile + ":" + params.get("type"), code);
            System.out.println("[backend] SMS code for " + mobile + " (type " + params.get("type") + "): " + code);
            return Backend.reply(200, "验证码已发送", null);
        });
        b.on(P + "reg", params -> {
            String mobile = params.get("mobile");
            if (!b.takeCode(mobile, params.get("type"), params.get("code"))) return Backend.reply(500, "验证码错误", null);
            if (b.find("teachers", "mobile", mobile) != null) return Backend.reply(500, "该手机号已注册", null);
            JsonObject teacher = new JsonObject();
            int id = b.nextId("teachers");
            teacher.addProperty("id", id);
            teacher.addProperty("mobile", mobile);
            teacher.addProperty("password", params.get("password"));
            teacher.addProperty("im_account", "teacher_" + id);
            teacher.addProperty("im_password", Integer.toHexString(new java.util.Random().nextInt()));
            teacher.addProperty("pid", 0);
            teacher.addProperty("is_new", true);
            JsonObject data = new JsonObject();
            data.addProperty("is_oto_class", false);
            data.addProperty("max_length", 2);
            data.addProperty("max_times", 10);
            data.addProperty("course_price", 0);
            teacher.add("teachers_data", data);
            JsonObject wallet = new JsonObject();
            wallet.addProperty("balance", 0);
            wallet.addProperty("coupon", 0.0);
            teacher.add("wallet", wallet);
            b.table("teachers").add(teacher);
            return Backend.reply(200, "注册成功", teacher);
        });
        b.on(P + "forgetPwd", params -> {
            String mobile = params.get("mobile");
            if (!b.takeCode(mobile, params.get("type"), params.get("code"))) return Backend.reply(500, "验证码错误", null);
            JsonObject teacher = b.find("teachers", "mobile", mobile);
            if (teacher == null) return Backend.reply(500, "该手机号未注册", null);
            teacher.addProperty("password", params.get("password"));
            return Backend.reply(200, "密码已重置", null);
        });
        b.on(P + "changeBindPhone", params -> {
            String mobile = params.get("mobile");
            JsonObject teacher = b.mSessionTeacher;
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            if (!b.takeCode(mobile, params.get("type"), params.get("code"))) return Backend.reply(500, "验证码错误", null);
            if (b.find("teachers", "mobile", mobile) != null) return Backend.reply(500, "该手机号已绑定其他账号", null);
            boolean first = !teacher.has("mobile") || teacher.get("mobile").isJsonNull();
            teacher.addProperty("mobile", mobile);
            if (first) teacher.addProperty("password", Des.pwdEncrypt(mobile.substring(5, 11)));
            return Backend.reply(200, "绑定成功", null);
        });
        b.on(P + "changeData", params -> changeField(b, params, teacher -> teacher,
                "family_name", "first_name", "short_desc", "describe", "avatar", "password"));
        b.on(P + "changeTeacherData", params -> changeField(b, params, teacher -> teacher.getAsJsonObject("teachers_data"),
                "teaching_age", "teaching_idea"));
        b.on(P + "WxLogin", params -> {
            JsonObject teacher = b.find("teachers", "unionid", params.get("unionid"));
            return teacher == null ? Backend.reply(500, "该微信未绑定账号", null) : Backend.reply(200, "登录成功", teacher);
        });
        b.on(P + "getTeacherById", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            return teacher == null ? Backend.reply(401, "请重新登录", null) : Backend.reply(200, "", teacher);
        });
        b.on(P + "getTeacherNewestCourse", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
            JsonObject newest = null;
            for (JsonElement row : b.table("course_lists")) {
                JsonObject session = row.getAsJsonObject();
                JsonObject course = b.find("courses", "course_id", session.get("course_id").getAsString());
                if (course.get("teacher_id").getAsInt() != teacher.get("id").getAsInt() || course.has("cancelled")
                        || session.get("end_time").getAsString().compareTo(now) < 0) continue;
                if (newest == null || session.get("start_time").getAsString().compareTo(newest.get("course_start_time").getAsString()) < 0) {
                    newest = new JsonObject();
                    newest.add("title", course.get("title"));
                    newest.add("course_start_time", session.get("start_time"));
                    newest.add("course_end_time", session.get("end_time"));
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
     * Sets one of the allowed fields of the key's teacher (or of the part the getter picks).
     */
    private static JsonObject changeField(Backend b, Map<String, String> params, Function<JsonObject, JsonObject> part, String... allowed) {
        JsonObject teacher = b.teacherOf(params.get("key"));
        if (teacher == null) return Backend.reply(401, "请重新登录", null);
        String keyword = params.get("keyword");
        if (!Arrays.asList(allowed).contains(keyword)) return Backend.reply(500, "不能修改该项", null);
        if (params.getOrDefault("value", "").trim().isEmpty()) return Backend.reply(500, "内容不能为空", null);
        part.apply(teacher).addProperty(keyword, params.get("value"));
        return Backend.reply(200, "修改成功", null);
    }
}
