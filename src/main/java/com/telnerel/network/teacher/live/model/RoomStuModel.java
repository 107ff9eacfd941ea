/*
 * Response shape for a room's student list: code and msg at the top level, and data holding one
 * page of students with the student count and first and last page flags.
 */
package com.telnerel.network.teacher.live.model;

import java.util.List;

/**
 * The students in a live room's channel.
 */
public class RoomStuModel {
    private int code;
    private String msg;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of results.
     */
    public static class DataBeanX {
        private List<DataBean> data;
        private int studentNum;
        private boolean firstPage;
        /**
         * The two flags tell a pager whether earlier or later pages exist.
         */
        private boolean lastPage;

        public List<DataBean> getData() {
            return data;
        }

        public int getStudentNum() {
            return studentNum;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        /**
         * One student: avatar, id and weixinName.
         */
        public static class DataBean {
            private String avatar;
            private int id;
            private String weixinName;

            public String getAvatar() {
                return avatar;
            }

            public int getId() {
                return id;
            }

            public String getWeixinName() {
                return weixinName;
            }
        }
    }
}
