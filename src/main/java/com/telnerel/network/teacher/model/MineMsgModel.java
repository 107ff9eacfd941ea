/*
 * Gives one page of notices via PageBean; each row has a creation time, message text, an int type
 * with its display text, and a type_id.
 */
package com.telnerel.network.teacher.model;

/**
 * A page of the teacher's notices.
 */
public class MineMsgModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ListBean> {
        public static class ListBean {
            private String create_time;
            private String msg;
            private int type;
            /**
             * type_id is a separate int from type; this class does not resolve either to anything.
             */
            private int type_id;
            private String type_text;

            public String getCreate_time() {
                return create_time;
            }

            public String getMsg() {
                return msg;
            }

            public int getType() {
                return type;
            }

            public int getType_id() {
                return type_id;
            }

            public String getType_text() {
                return type_text;
            }
        }
    }
}
