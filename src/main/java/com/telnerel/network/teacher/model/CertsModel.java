/*
 * Lists the teacher's certificates, each reduced to a single picture URL with no type or id
 * attached.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The teacher's certificates.
 */
public class CertsModel extends BaseModel {
    private List<DataBean> data;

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
