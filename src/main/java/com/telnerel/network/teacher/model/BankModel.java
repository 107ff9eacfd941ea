/*
 * Lists the selectable banks as code and name pairs; the code is a string, kept exactly as sent
 * with no parsing to a number.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The banks a card can be bound to.
 */
public class BankModel extends BaseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bankCode;
        private String bankName;

        public String getBankCode() {
            return bankCode;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
