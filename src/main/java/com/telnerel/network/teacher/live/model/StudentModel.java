/*
 * Holds a student's avatar and weixinName inside one nested data object; nothing in this class
 * assigns either field.
 */
package com.telnerel.network.teacher.live.model;

/**
 * A student.
 */
public class StudentModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String weixinName;

        public String getAvatar() {
            return avatar;
        }

        public String getWeixinName() {
            return weixinName;
        }
    }
}
