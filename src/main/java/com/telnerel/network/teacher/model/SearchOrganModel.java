/*
 * Lists organisations matching a name search, each a companyName string with an int id.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * Organisations found by name.
 */
public class SearchOrganModel extends BaseModel {
    private List<DataBean> data;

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
