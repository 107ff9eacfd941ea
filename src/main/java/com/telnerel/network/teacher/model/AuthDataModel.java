/*
 * Carries the teacher's education, graduate school and a list of certificates, each a picture URL
 * tagged with an int type. A single data object wraps these values, and no field has a default
 * beyond Java's own, so an unset list reads as null.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The teacher's submitted qualification data.
 */
public class AuthDataModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CertificatesBean> certificates;
        private String education;
        private String graduate_school;

        public List<CertificatesBean> getCertificates() {
            return certificates;
        }

        public String getEducation() {
            return education;
        }

        public String getGraduate_school() {
            return graduate_school;
        }

        public static class CertificatesBean {
            private String certificateUrl;
            /**
             * Only the number is kept; nothing here maps type values to meanings.
             */
            private int type;

            public String getCertificateUrl() {
                return certificateUrl;
            }

            public int getType() {
                return type;
            }
        }
    }
}
