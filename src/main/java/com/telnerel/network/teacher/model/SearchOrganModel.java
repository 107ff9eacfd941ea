package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * Organisations found by name.
 */
public class SearchOrganModel {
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
        private String companyName;
        private int id;

        public String getCompanyName() {
            return companyName;
        }

        public int getId() {
            return id;
        }
    }
}
