/*
 * Wraps the check's state as one int status, which reads 0 if never assigned.
 */
package com.telnerel.network.teacher.model;

/**
 * Where the teacher's qualification check stands.
 */
public class AuthStatusModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
