/*
 * Holds the wallet in one data object: an fr part with a balance and a coupon value, and a list of
 * bound bank cards. Each card entry repeats BankCardModel's string fields and adds an int id.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * The wallet: balances and bound bank cards.
 */
public class MineWalletModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private FrBean fr;
        private List<UserBanksBean> userBanks;

        public FrBean getFr() {
            return fr;
        }

        public List<UserBanksBean> getUserBanks() {
            return userBanks;
        }

        public static class FrBean {
            /**
             * balance is a long while coupon is a double; mixing them in arithmetic widens the
             * long to a double.
             */
            private long balance;
            private double coupon;

            public long getBalance() {
                return balance;
            }

            public double getCoupon() {
                return coupon;
            }
        }

        public static class UserBanksBean {
            private String bankName;
            private String cardNo;
            /**
             * The only field that sets these entries apart from BankCardModel's data.
             */
            private int id;
            private String name;
            private String userName;

            public String getBankName() {
                return bankName;
            }

            public String getCardNo() {
                return cardNo;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUserName() {
                return userName;
            }
        }
    }
}
