/*
 * Part of the backend stand-in (see Backend): the teacher's profile settings, area, organisations,
 * grades and subjects, display pictures and qualifications.
 */
package com.telnerel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ProfileApi {
    private static final String P = "api/teacher/";

    static void register(final Backend b) {
        b.on(P + "getTeacherSkill", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonObject data = teacher.getAsJsonObject("teachers_data");
            JsonObject skill = new JsonObject();
            skill.add("gradeList", chosen(b, "grades", data, "grade_ids"));
            skill.add("subjectList", chosen(b, "subjects", data, "subject_ids"));
            JsonArray relations = new JsonArray();
            for (JsonElement row : b.rowsOf("organ_relations", teacher)) {
                JsonObject organ = b.find("organs", "id", row.getAsJsonObject().get("organ_id").getAsString());
                JsonObject relation = new JsonObject();
                relation.add("pid", organ.get("id"));
                relation.add("company_name", organ.get("companyName"));
                relations.add(relation);
            }
            skill.add("relationLists", relations);
            skill.add("maxTimes", data.get("max_times"));
            skill.add("maxLength", data.get("max_length"));
            return Backend.reply(200, "", skill);
        });
        b.on(P + "searchOrgan", params -> {
            JsonArray found = new JsonArray();
            for (JsonElement organ : b.table("organs")) {
                if (organ.getAsJsonObject().get("companyName").getAsString().contains(params.getOrDefault("keyword", ""))) found.add(organ);
            }
            return Backend.reply(200, "", found);
        });
        b.on(P + "bindOrgan", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            if (b.find("organs", "id", params.get("organId")) == null) return Backend.reply(500, "机构不存在", null);
            for (JsonElement row : b.rowsOf("organ_relations", teacher)) {
                if (row.getAsJsonObject().get("organ_id").getAsString().equals(params.get("organId"))) return Backend.reply(500, "已申请绑定该机构", null);
            }
            JsonObject relation = new JsonObject();
            relation.add("teacher_id", teacher.get("id"));
            relation.addProperty("organ_id", Integer.parseInt(params.get("organId")));
            b.table("organ_relations").add(relation);
            return Backend.reply(200, "已发送绑定申请", null);
        });
        b.on(P + "delBindOrgan", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            for (JsonElement row : b.rowsOf("organ_relations", teacher)) {
                if (row.getAsJsonObject().get("organ_id").getAsString().equals(params.get("organId"))) {
                    b.table("organ_relations").remove(row);
                    return Backend.reply(200, "已解绑", null);
                }
            }
            return Backend.reply(500, "未绑定该机构", null);
        });
        b.on("getArea", params -> {
            JsonArray areas = new JsonArray();
            for (JsonElement area : b.table("areas")) {
                if (area.getAsJsonObject().get("pid").getAsString().equals(params.get("pid"))) areas.add(area);
            }
            return Backend.reply(200, "", areas);
        });
        b.on(P + "changeArea", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonObject area = b.find("areas", "id", params.get("busAreaId"));
            if (area == null) return Backend.reply(500, "区域不存在", null);
            String name = "";
            for (JsonObject a = area; a != null; a = b.find("areas", "id", a.get("pid").getAsString())) {
                name = a.get("extName").getAsString() + name;
            }
            teacher.addProperty("area_name", name);
            teacher.add("bus_area_id", area.get("id"));
            return Backend.reply(200, "修改成功", null);
        });
        b.on(P + "getCategory", params -> {
            JsonObject data = new JsonObject();
            data.add("grades", b.table("grades"));
            data.add("subjects", b.table("subjects"));
            return Backend.reply(200, "", data);
        });
        b.on("getCategorysByPid", params -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : b.table("grade_details")) {
                if (row.getAsJsonObject().get("pid").getAsString().equals(params.get("pid"))) rows.add(row);
            }
            return Backend.reply(200, "", rows);
        });
        b.on(P + "updateTeacherData", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            if (params.getOrDefault("gradeIds", "").isEmpty() || params.getOrDefault("subjectIds", "").isEmpty()) {
                return Backend.reply(500, "请选择擅长年级和科目", null);
            }
            JsonObject data = teacher.getAsJsonObject("teachers_data");
            data.addProperty("is_oto_class", Boolean.parseBoolean(params.get("isOtoClass")));
            data.addProperty("max_length", Integer.parseInt(params.get("maxLength")));
            data.addProperty("max_times", Integer.parseInt(params.get("maxTimes")));
            data.addProperty("course_price", Integer.parseInt(params.get("coursePrice")));
            data.addProperty("grade_ids", params.get("gradeIds"));
            data.addProperty("subject_ids", params.get("subjectIds"));
            return Backend.reply(200, "保存成功", null);
        });
        b.on(P + "getBanner", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonArray banners = new JsonArray();
            if (teacher.has("banners")) {
                for (String url : teacher.get("banners").getAsString().split(",")) {
                    if (url.isEmpty()) continue;
                    JsonObject banner = new JsonObject();
                    banner.addProperty("certificateUrl", url);
                    banners.add(banner);
                }
            }
            return Backend.reply(200, "", banners);
        });
        b.on(P + "setUpBanner", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            teacher.addProperty("banners", params.getOrDefault("banners", ""));
            return Backend.reply(200, "保存成功", null);
        });
        b.on(P + "getTeacherSeniority", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            return Backend.reply(200, "", teacher.get("seniority"));
        });
        b.on(P + "authentication", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            if (params.getOrDefault("IdCardImg1", "").isEmpty()
                    || params.getOrDefault("IdCardImg2", "").isEmpty()) {
                return Backend.reply(500, "请上传必需的证件照片", null);
            }
            JsonObject seniority = new JsonObject();
            seniority.addProperty("education", params.get("education"));
            seniority.addProperty("graduate_school", params.get("school"));
            JsonArray certificates = new JsonArray();
            certificate(certificates, 5, params.get("certificate"));
            certificate(certificates, 7, params.get("qualification"));
            for (String award : params.getOrDefault("awardCertificates", "").split(",")) certificate(certificates, 8, award);
            certificate(certificates, 10, params.get("IdCardImg1"));
            certificate(certificates, 11, params.get("IdCardImg2"));
            seniority.add("certificates", certificates);
            teacher.add("seniority", seniority);
            teacher.addProperty("auth_status", 0);
            return Backend.reply(200, "已提交审核", null);
        });
    }

    private static void certificate(JsonArray certificates, int type, String url) {
        if (url == null || url.isEmpty()) return;
        JsonObject certificate = new JsonObject();
        certificate.addProperty("type", type);
        certificate.addProperty("certificateUrl", url);
        certificates.add(certificate);
    }

    /**
     * The rows of the category table whose ids the teacher chose (ids joined with ","), as
     * {name, category_type_id}.
     */
    private static JsonArray chosen(Backend b, String table, JsonObject data, String field) {
        JsonArray list = new JsonArray();
        String ids = data.has(field) ? "," + data.get(field).getAsString() : ",";
        for (JsonElement row : b.table(table)) {
            JsonObject category = row.getAsJsonObject();
            if (!ids.contains("," + category.get("id").getAsString() + ",")) continue;
            JsonObject item = new JsonObject();
            item.add("name", category.get("name"));
            item.add("category_type_id", category.get("id"));
            list.add(item);
        }
        return list;
    }
}
