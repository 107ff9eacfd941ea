package com.telnerel.network.teacher.live.model;

/**
 * A teacher, as the live host gives it.
 */
public class TeacherModel {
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
        private TeachersDataBean teachersData;
        private String avatar;
        private String familyName;
        private String firstName;
        private int id;
        private String weixinName;

        public TeachersDataBean getTeachersData() {
            return teachersData;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getFamilyName() {
            return familyName;
        }

        public String getFirstName() {
            return firstName;
        }

        public int getId() {
            return id;
        }

        public String getWeixinName() {
            return weixinName;
        }

        public static class TeachersDataBean {
        }
    }
}
