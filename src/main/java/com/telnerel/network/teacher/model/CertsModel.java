package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The teacher's certificates.
 */
public class CertsModel {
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
        private String certificateUrl;

        public String getCertificateUrl() {
            return certificateUrl;
        }
    }
}
