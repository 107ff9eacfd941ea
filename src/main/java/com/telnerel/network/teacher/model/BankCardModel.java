/*
 * Describes one bound card by bank name, card number, name and user name, all strings inside a
 * single data object. The card number is kept as text, so leading zeros and length are kept as
 * received.
 */
package com.telnerel.network.teacher.model;

/**
 * A bank card.
 */
public class BankCardModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bankName;
        private String cardNo;
        private String name;
        private String userName;

        public String getBankName() {
            return bankName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }
    }
}
