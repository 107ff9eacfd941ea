package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The parts of the invitation page.
 */
public class InvitePageModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
