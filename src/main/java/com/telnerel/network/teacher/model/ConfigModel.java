/*
 * Returns one configuration value as a string in a data object, with no parsing here.
 */
package com.telnerel.network.teacher.model;

/**
 * One configuration value.
 */
public class ConfigModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
