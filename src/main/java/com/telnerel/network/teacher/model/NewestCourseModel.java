package com.telnerel.network.teacher.model;

/**
 * The teacher's next course.
 */
public class NewestCourseModel {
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
        private String course_end_time;
        private String course_start_time;
        private String title;

        public String getCourse_end_time() {
            return course_end_time;
        }

        public String getCourse_start_time() {
            return course_start_time;
        }

        public String getTitle() {
            return title;
        }
    }
}
