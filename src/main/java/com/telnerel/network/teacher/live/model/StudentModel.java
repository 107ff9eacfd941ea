package com.telnerel.network.teacher.live.model;

/**
 * A student.
 */
public class StudentModel {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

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
