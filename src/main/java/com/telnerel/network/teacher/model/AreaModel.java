/*
 * Lists child areas, each an extName with an int id; nothing here initialises the list, so it is
 * null until filled.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * Areas under one parent area.
 */
public class AreaModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String extName;
        private int id;

        public String getExtName() {
            return extName;
        }

        public int getId() {
            return id;
        }
    }
}
