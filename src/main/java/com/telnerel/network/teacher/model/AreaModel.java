package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * Areas under one parent area.
 */
public class AreaModel {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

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
