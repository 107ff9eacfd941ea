/*
 * Gives one page of lessons through PageBean, with each ListBean row holding course and lesson
 * ids, names, times, a learner's avatar and weixin_name, an im_account, and a white_room token and
 * uuid. Three flags report whether the time changed, whether the lesson has ended and whether its
 * start time has passed. Each row also carries both course_id and oto_course_id and an int type,
 * which this class leaves uninterpreted.
 */
package com.telnerel.network.teacher.model;

/**
 * A page of the teacher's courses.
 */
public class MineCourseModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ListBean> {
        public static class ListBean {
            private String avatar;
            private String class_img;
            private String course_end_time;
            private int course_id;
            /**
             * course_list_id and user_course_id are ints kept apart from course_id; each defaults
             * to 0 when unset.
             */
            private int course_list_id;
            private String course_name;
            private String course_start_time;
            /**
             * duration is a double, separate from the string start and end times, so it is not
             * derived from them here.
             */
            private double duration;
            private String im_account;
            private int oto_course_id;
            private String title;
            private int type;
            private int user_course_id;
            private String weixin_name;
            /**
             * The token and uuid are kept as opaque strings; nothing here checks or combines them.
             */
            private String white_room_token;
            private String white_room_uuid;
            /**
             * Boolean fields keep their is_ prefix, so the getters read isIs_end and similar; a
             * false value and an unset one look the same.
             */
            private boolean is_change_time;
            private boolean is_end;
            private boolean is_time_after_start;

            public String getAvatar() {
                return avatar;
            }

            public String getClass_img() {
                return class_img;
            }

            public String getCourse_end_time() {
                return course_end_time;
            }

            public int getCourse_id() {
                return course_id;
            }

            public int getCourse_list_id() {
                return course_list_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getCourse_start_time() {
                return course_start_time;
            }

            public double getDuration() {
                return duration;
            }

            public String getIm_account() {
                return im_account;
            }

            public int getOto_course_id() {
                return oto_course_id;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public int getUser_course_id() {
                return user_course_id;
            }

            public String getWeixin_name() {
                return weixin_name;
            }

            public String getWhite_room_token() {
                return white_room_token;
            }

            public String getWhite_room_uuid() {
                return white_room_uuid;
            }

            public boolean isIs_change_time() {
                return is_change_time;
            }

            public boolean isIs_end() {
                return is_end;
            }

            public boolean isIs_time_after_start() {
                return is_time_after_start;
            }
        }
    }
}
