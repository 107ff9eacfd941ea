/*
 * Part of the backend stand-in (see Backend): publishing and editing courses, their sessions
 * (interactive and one-to-one), starting a class, and the orders students placed.
 */
package com.telnerel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CourseApi {
    private static final String P = "api/teacher/";

    static void register(final Backend b) {
        b.on(P + "getClassTime", params -> {
            List<String[]> times = schedule(params.get("startDate"), Integer.parseInt(params.get("classHours")), params.get("weeks"),
                    Double.parseDouble(params.get("startTime")), Double.parseDouble(params.get("endTime")));
            if (times.isEmpty()) return Backend.reply(500, "请选择上课日期、周次和时间", null);
            JsonArray data = new JsonArray();
            for (String[] time : times) {
                JsonObject row = new JsonObject();
                row.addProperty("startTime", time[0]);
                row.addProperty("endTime", time[1]);
                data.add(row);
            }
            return Backend.reply(200, "", data);
        });
        b.on(P + "subCourse", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            int hours = Integer.parseInt(params.get("classHours"));
            double minutes = Double.parseDouble(params.get("classDuration"));
            int people = Integer.parseInt(params.get("peopleNum"));
            int type = Integer.parseInt(params.get("type"));
            boolean free = Boolean.parseBoolean(params.get("isFree"));
            JsonObject wallet = teacher.getAsJsonObject("wallet");
            double cost = free && type == 2 ? hours * minutes / 60 * (people + 1) * b.mStore.getAsJsonObject("config").get("1").getAsInt() : 0;
            if (cost > wallet.get("coupon").getAsDouble()) return Backend.reply(501, "学券不足", null);
            List<String[]> times = schedule(params.get("sellEndTime").substring(0, 10), hours, params.get("weeks"),
                    Double.parseDouble(params.get("startTime")), Double.parseDouble(params.get("endTime")));
            if (times.isEmpty() || params.getOrDefault("title", "").isEmpty()) return Backend.reply(500, "课程信息不完整", null);
            wallet.addProperty("coupon", wallet.get("coupon").getAsDouble() - cost);
            JsonObject course = new JsonObject();
            int id = b.nextId("courses", "course_id");
            course.addProperty("course_id", id);
            course.add("teacher_id", teacher.get("id"));
            course.addProperty("type", type);
            course.addProperty("title", params.get("title"));
            course.addProperty("grade_subject", name(b, "grade_details", params.get("gradeDetId")) + name(b, "subjects", params.get("subjectId")));
            course.addProperty("class_hours", hours);
            course.addProperty("class_duration", minutes);
            course.addProperty("people_num", people);
            course.addProperty("purchased_num", 0);
            course.addProperty("is_free", free);
            course.addProperty("price", free ? 0 : Double.parseDouble(params.get("price")));
            for (String field : new String[]{"introduce", "introduceBasics", "introducePlan", "introduceGet", "classImg", "introduceVideo", "videoImg", "imgFiles"}) {
                course.addProperty(field, params.getOrDefault(field, ""));
            }
            course.addProperty("open_time", times.get(0)[0]);
            b.table("courses").add(course);
            int list = b.nextId("course_lists", "course_list_id");
            for (int i = 0; i < times.size(); i++) {
                JsonObject session = new JsonObject();
                session.addProperty("course_list_id", list + i);
                session.addProperty("course_id", id);
                session.addProperty("course_name", params.get("title") + " 第" + (i + 1) + "课");
                session.addProperty("start_time", times.get(i)[0]);
                session.addProperty("end_time", times.get(i)[1]);
                session.addProperty("white_room_uuid", "room" + id + "_" + (i + 1));
                session.addProperty("white_room_token", "token" + id + "_" + (i + 1));
                b.table("course_lists").add(session);
            }
            return Backend.reply(200, "发布成功", null);
        });
        b.on(P + "mineCourse", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonArray rows = new JsonArray();
            for (JsonElement row : b.rowsOf("courses", teacher)) {
                JsonObject course = row.getAsJsonObject();
                if (course.has("cancelled")) continue;
                JsonObject item = new JsonObject();
                item.add("course_id", course.get("course_id"));
                item.add("title", course.get("title"));
                item.add("gradeAndSubject", course.get("grade_subject"));
                item.addProperty("isEnd", ended(lastSession(b, course)));
                item.add("purchased_num", course.get("purchased_num"));
                item.add("is_free", course.get("is_free"));
                item.add("favorable_price", course.get("price"));
                item.add("class_img", course.get("classImg"));
                rows.add(item);
            }
            return Backend.reply(200, "", Backend.page(rows, params));
        });
        b.on(P + "getCourseDetails", params -> {
            JsonObject course = b.find("courses", "course_id", params.get("courseId"));
            if (course == null) return Backend.reply(500, "课程不存在", null);
            JsonObject teacher = b.find("teachers", "id", course.get("teacher_id").getAsString());
            JsonObject detail = new JsonObject();
            detail.add("classImg", course.get("classImg"));
            detail.add("title", course.get("title"));
            detail.add("purchasedNum", course.get("purchased_num"));
            detail.add("avatar", teacher.get("avatar"));
            detail.addProperty("teacherName", string(teacher, "family_name") + string(teacher, "first_name"));
            detail.add("shortDesc", teacher.get("short_desc"));
            detail.add("gradeSubject", course.get("grade_subject"));
            detail.add("classHours", course.get("class_hours"));
            detail.add("classDuration", course.get("class_duration"));
            detail.add("peopleNum", course.get("people_num"));
            detail.add("openTime", course.get("open_time"));
            for (String field : new String[]{"introduce", "introduceBasics", "introducePlan", "introduceGet", "introduceVideo", "videoImg"}) {
                detail.add(field, course.get(field));
            }
            JsonArray files = new JsonArray();
            for (String url : string(course, "imgFiles").split(",")) {
                if (url.isEmpty()) continue;
                JsonObject file = new JsonObject();
                file.addProperty("filePath", url);
                files.add(file);
            }
            JsonArray lists = new JsonArray();
            for (JsonObject session : sessions(b, course)) {
                JsonObject item = new JsonObject();
                item.add("startTime", session.get("start_time"));
                item.add("endTime", session.get("end_time"));
                item.add("courseImg", course.get("classImg"));
                item.add("courseName", session.get("course_name"));
                lists.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("course", detail);
            data.add("fileLists", files);
            data.add("lists", lists);
            return Backend.reply(200, "", data);
        });
        b.on(P + "updateCourse", params -> {
            JsonObject course = b.find("courses", "course_id", params.get("courseId"));
            if (course == null) return Backend.reply(500, "课程不存在", null);
            if (params.getOrDefault("title", "").isEmpty()) return Backend.reply(500, "请输入课程标题", null);
            for (String field : new String[]{"title", "introduce", "introduceBasics", "introducePlan", "introduceGet", "classImg", "introduceVideo", "videoImg", "imgFiles"}) {
                String value = params.get(field);
                if (value != null && !value.isEmpty() && !"null".equals(value)) course.addProperty(field, value);
            }
            return Backend.reply(200, "修改成功", null);
        });
        b.on(P + "cancelCourse", params -> {
            JsonObject course = b.find("courses", "course_id", params.get("courseId"));
            if (course == null) return Backend.reply(500, "课程不存在", null);
            if (course.get("purchased_num").getAsInt() > 0) return Backend.reply(500, "已有学生购买，不能撤下", null);
            course.addProperty("cancelled", true);
            return Backend.reply(200, "已撤下", null);
        });
        b.on(P + "getCourse", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : b.rowsOf("courses", teacher)) {
                JsonObject course = row.getAsJsonObject();
                if (course.has("cancelled")) continue;
                for (JsonObject session : sessions(b, course)) {
                    JsonObject item = new JsonObject();
                    item.add("course_id", course.get("course_id"));
                    item.add("course_list_id", session.get("course_list_id"));
                    item.add("title", course.get("title"));
                    item.add("course_name", session.get("course_name"));
                    item.add("class_img", course.get("classImg"));
                    item.add("type", course.get("type"));
                    item.add("course_start_time", session.get("start_time"));
                    item.add("course_end_time", session.get("end_time"));
                    item.addProperty("is_time_after_start", started(session.get("start_time").getAsString()));
                    item.addProperty("is_end", ended(session.get("end_time").getAsString()));
                    item.add("white_room_uuid", session.get("white_room_uuid"));
                    item.add("white_room_token", session.get("white_room_token"));
                    rows.add(item);
                }
            }
            rows.sort((x, y) -> x.get("course_start_time").getAsString().compareTo(y.get("course_start_time").getAsString()));
            JsonArray all = new JsonArray();
            rows.forEach(all::add);
            return Backend.reply(200, "", Backend.page(all, params));
        });
        b.on(P + "getOtoCourse", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonArray rows = new JsonArray();
            for (JsonElement row : b.rowsOf("oto_courses", teacher)) {
                JsonObject item = row.getAsJsonObject().deepCopy();
                item.addProperty("is_time_after_start", started(item.get("course_start_time").getAsString()));
                item.addProperty("is_end", ended(item.get("course_end_time").getAsString()));
                rows.add(item);
            }
            return Backend.reply(200, "", Backend.page(rows, params));
        });
        b.on(P + "startCourse", params -> {
            JsonObject session = "2".equals(params.get("type")) ? b.find("course_lists", "course_list_id", params.get("typeId"))
                    : b.find("oto_courses", "user_course_id", params.get("typeId"));
            if (session == null) return Backend.reply(500, "课程不存在", null);
            String end = session.has("end_time") ? session.get("end_time").getAsString() : session.get("course_end_time").getAsString();
            if (ended(end)) return Backend.reply(500, "课程已结束", null);
            session.addProperty("started", true);
            return Backend.reply(200, "", null);
        });
        b.on(P + "updateCourseTime", params -> {
            JsonObject session = b.find("oto_courses", "user_course_id", params.get("userCourseId"));
            if (session == null) return Backend.reply(500, "课程不存在", null);
            String[] hours = params.getOrDefault("time", "").split("-");
            if (hours.length != 2 || params.getOrDefault("date", "").isEmpty()) return Backend.reply(500, "请选择上课时间", null);
            session.addProperty("course_start_time", params.get("date") + " " + hours[0] + ":00");
            session.addProperty("course_end_time", params.get("date") + " " + hours[1] + ":00");
            session.addProperty("is_change_time", false);
            return Backend.reply(200, "修改成功", null);
        });
        b.on(P + "getCourseOrder", params -> orders(b, params, "course_orders"));
        b.on(P + "getOtoCourseOrder", params -> orders(b, params, "oto_orders"));
        b.on(P + "courseOrderDetails", params -> orderDetails(b.find("course_orders", "course_order_id", params.get("courseOrderId"))));
        b.on(P + "otoCourseOrderDetails", params -> orderDetails(b.find("oto_orders", "oto_course_id", params.get("otoCourseId"))));
        b.on(P + "cancelCourseOrder", params -> cancelOrder(b, params, b.find("course_orders", "course_order_id", params.get("courseOrderId"))));
        b.on(P + "cancelOtoOrder", params -> cancelOrder(b, params, b.find("oto_orders", "oto_course_id", params.get("otoCourseId"))));
    }

    private static JsonObject orders(Backend b, Map<String, String> params, String table) {
        JsonObject teacher = b.teacherOf(params.get("key"));
        if (teacher == null) return Backend.reply(401, "请重新登录", null);
        return Backend.reply(200, "", Backend.page(b.rowsOf(table, teacher), params));
    }

    private static JsonObject orderDetails(JsonObject order) {
        if (order == null) return Backend.reply(500, "订单不存在", null);
        JsonObject data = new JsonObject();
        data.addProperty("title", order.has("title") ? string(order, "title") : string(order, "order_title"));
        data.add("pay_price", order.get("pay_price"));
        data.add("create_time", order.get("create_time"));
        data.add("weixin_name", order.get("weixin_name"));
        data.add("state", order.get("state"));
        return Backend.reply(200, "", data);
    }

    /**
     * A paid order (state 1) of the key's teacher becomes cancelled (state 2).
     */
    private static JsonObject cancelOrder(Backend b, Map<String, String> params, JsonObject order) {
        JsonObject teacher = b.teacherOf(params.get("key"));
        if (teacher == null) return Backend.reply(401, "请重新登录", null);
        if (order == null || order.get("teacher_id").getAsInt() != teacher.get("id").getAsInt()) return Backend.reply(500, "订单不存在", null);
        if (order.get("state").getAsInt() != 1) return Backend.reply(500, "该订单不能取消", null);
        order.addProperty("state", 2);
        return Backend.reply(200, "订单已取消", null);
    }

    private static List<JsonObject> sessions(Backend b, JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : b.table("course_lists")) {
            if (row.getAsJsonObject().get("course_id").getAsInt() == course.get("course_id").getAsInt()) list.add(row.getAsJsonObject());
        }
        list.sort((x, y) -> x.get("start_time").getAsString().compareTo(y.get("start_time").getAsString()));
        return list;
    }

    private static String lastSession(Backend b, JsonObject course) {
        List<JsonObject> list = sessions(b, course);
        return list.isEmpty() ? "1970-01-01 00:00:00" : list.get(list.size() - 1).get("end_time").getAsString();
    }

    private static String name(Backend b, String table, String id) {
        JsonObject row = b.find(table, "id", id);
        return row == null ? "" : row.get("name").getAsString();
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /**
     * Whether a class can be entered: from ten minutes before it starts.
     */
    private static boolean started(String start) {
        return System.currentTimeMillis() >= parse(start).getTime() - 10 * 60 * 1000;
    }

    private static boolean ended(String end) {
        return System.currentTimeMillis() > parse(end).getTime();
    }

    /**
     * classHours sessions from startDate on, on the weekdays (1 Monday to 7 Sunday, joined with
     * ","), from startTime to endTime (hours, 9.5 is 09:30).
     */
    static List<String[]> schedule(String startDate, int classHours, String weeks, double startTime, double endTime) {
        List<String[]> times = new ArrayList<>();
        if (startDate == null || weeks == null || classHours <= 0 || endTime <= startTime) return times;
        List<String> days = Arrays.asList(weeks.split(","));
        Calendar day = Calendar.getInstance();
        day.setTime(parse(startDate + " 00:00:00"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (int guard = 0; times.size() < classHours && guard < 366 * 3; guard++) {
            int weekday = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : day.get(Calendar.DAY_OF_WEEK) - 1;
            if (days.contains(String.valueOf(weekday))) {
                String date = format.format(day.getTime());
                times.add(new String[]{date + clock(startTime), date + clock(endTime)});
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return times;
    }

    private static String clock(double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format(" %02d:%02d:00", minutes / 60, minutes % 60);
    }
}
