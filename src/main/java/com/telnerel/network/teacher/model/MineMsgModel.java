package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * A page of the teacher's notices.
 */
public class MineMsgModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean firstPage;
        private boolean lastPage;
        private List<ListBean> list;

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isLastPage() {
            return lastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String create_time;
            private String msg;
            private int type;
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
