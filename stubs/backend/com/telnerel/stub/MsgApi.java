/*
 * Part of the backend stand-in (see Backend): the teacher's notices, feedback and the invitation
 * page.
 */
package com.telnerel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MsgApi {

    static void register(final Backend b) {
        b.on("api/teacher/mineMsg", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonArray rows = new JsonArray();
            for (JsonElement row : b.rowsOf("msgs", teacher)) rows.add(row);
            JsonObject page = Backend.page(rows, params);
            for (JsonElement row : page.getAsJsonArray("list")) row.getAsJsonObject().addProperty("is_read", true);
            return Backend.reply(200, "", page);
        });
        b.on("feedback", params -> {
            if (b.find("teachers", "id", params.get("typeId")) == null) return Backend.reply(500, "用户不存在", null);
            if (params.getOrDefault("title", "").isEmpty() || params.getOrDefault("content", "").isEmpty()) {
                return Backend.reply(500, "请填写标题和内容", null);
            }
            JsonObject feedback = new JsonObject();
            for (String field : new String[]{"type", "typeId", "title", "content", "files"}) feedback.addProperty(field, params.get(field));
            b.table("feedback").add(feedback);
            return Backend.reply(200, "反馈成功", null);
        });
        b.on("api/teacher/getInvitePage", params -> Backend.reply(200, "", b.table("invite_page")));
    }
}
