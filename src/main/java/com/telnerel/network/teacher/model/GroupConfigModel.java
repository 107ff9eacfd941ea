package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The configuration values of a group.
 */
public class GroupConfigModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
