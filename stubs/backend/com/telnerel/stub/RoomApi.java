/*
 * Part of the backend stand-in (see Backend): what the live rooms ask, the remaining time of a
 * class and, on the live host, the teacher, a student and the students of a room's class.
 */
package com.telnerel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Registers the room handlers on the Backend; each reads its rows through find and answers through
 * Backend.reply with 200 or 500. timeDiff and timeDiff2 share remaining, which parses a
 * "yyyy-MM-dd HH:mm:ss" end time and gives the whole seconds left, never below 0. getChannelUser
 * collects a room's students from a "course_" or "oto_" room name and pages them under "data".
 */
class RoomApi {

    static void register(final Backend b) {
        b.on("timeDiff", params -> remaining(b.find("oto_courses", "user_course_id", params.get("userCourseId")), "course_end_time"));
        b.on("timeDiff2", params -> remaining(b.find("course_lists", "course_list_id", params.get("courseListId")), "end_time"));
        b.on("getTeacherById", params -> {
            JsonObject teacher = b.find("teachers", "id", params.get("teacherId"));
            if (teacher == null) return Backend.reply(500, "老师不存在", null);
            JsonObject data = new JsonObject();
            data.add("id", teacher.get("id"));
            data.add("familyName", teacher.get("family_name"));
            data.add("firstName", teacher.get("first_name"));
            data.add("avatar", teacher.get("avatar"));
            data.addProperty("weixinName", string(teacher, "family_name") + string(teacher, "first_name") + "老师");
            return Backend.reply(200, "", data);
        });
        b.on("getUserById", params -> {
            JsonObject student = b.find("students", "id", params.get("userId"));
            return student == null ? Backend.reply(500, "学生不存在", null) : Backend.reply(200, "", student);
        });
        b.on("getChannelUser", params -> {
            String room = params.getOrDefault("cname", "");
            JsonArray students = new JsonArray();
            if (room.startsWith("course_")) {
                JsonObject session = b.find("course_lists", "course_list_id", room.substring("course_".length()));
                for (JsonElement order : b.table("course_orders")) {
                    JsonObject o = order.getAsJsonObject();
                    if (session != null && o.get("course_id").getAsInt() == session.get("course_id").getAsInt() && o.get("state").getAsInt() == 1) {
                        students.add(b.find("students", "id", o.get("student_id").getAsString()));
                    }
                }
            } else if (room.startsWith("oto_")) {
                JsonObject session = b.find("oto_courses", "user_course_id", room.substring("oto_".length()));
                if (session != null) students.add(b.find("students", "id", session.get("student_id").getAsString()));
            }
            JsonObject data = Backend.page(students, params);
            data.add("data", data.remove("list"));
            data.addProperty("studentNum", students.size());
            return Backend.reply(200, "", data);
        });
    }

    /**
     * The whole seconds left until the class's end, as text (0 once it has ended).
     */
    private static JsonObject remaining(JsonObject session, String endField) {
        if (session == null) return Backend.reply(500, "课程不存在", null);
        try {
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(session.get(endField).getAsString()).getTime();
            return Backend.reply(200, "", new JsonPrimitive(String.valueOf(Math.max(0, (end - System.currentTimeMillis()) / 1000))));
        } catch (ParseException e) {
            return Backend.reply(500, "时间有误", null);
        }
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }
}
