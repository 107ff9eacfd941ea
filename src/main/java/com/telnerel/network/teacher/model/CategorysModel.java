/*
 * Returns the child categories of one parent as a flat list of id and name pairs, with no nesting
 * below that level.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The categories under one parent category.
 */
public class CategorysModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
