/*
 * Gives one page of the coin ledger via PageBean; each row holds a time string, an amount, an int
 * type and its display text.
 */
package com.telnerel.network.teacher.model;

/**
 * A page of the coin ledger.
 */
public class UseRecordModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ListBean> {
        public static class ListBean {
            private String add_time;
            /**
             * An int, unlike the double coupon amount in CouponRecordModel, so amounts here are
             * whole numbers.
             */
            private int learn_currency;
            private int type;
            private String type_text;

            public String getAdd_time() {
                return add_time;
            }

            public int getLearn_currency() {
                return learn_currency;
            }

            public int getType() {
                return type;
            }

            public String getType_text() {
                return type_text;
            }
        }
    }
}
