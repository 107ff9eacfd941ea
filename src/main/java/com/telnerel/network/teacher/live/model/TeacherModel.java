/*
 * Carries a teacher's avatar, names, id and weixinName inside one nested data object; the class
 * only has getters, so the values are set from outside it.
 */
package com.telnerel.network.teacher.live.model;

/**
 * A teacher, as the live host gives it.
 */
public class TeacherModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String familyName;
        private String firstName;
        /**
         * A primitive int, so if nothing assigns it, it stays at Java's default of 0.
         */
        private int id;
        private String weixinName;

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
    }
}
