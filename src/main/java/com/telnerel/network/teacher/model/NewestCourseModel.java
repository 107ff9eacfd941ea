/*
 * Carries the next course as a title with start and end times, all strings in one data object and
 * never parsed here.
 */
package com.telnerel.network.teacher.model;

/**
 * The teacher's next course.
 */
public class NewestCourseModel extends BaseModel {
    private DataBean data;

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
