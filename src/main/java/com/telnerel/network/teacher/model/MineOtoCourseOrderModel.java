/*
 * Gives one page of orders via PageBean; each row has a creation time, the buyer's im_account and
 * weixin_name, an order title, the oto_course_id and the paid price.
 */
package com.telnerel.network.teacher.model;

/**
 * A page of the one-to-one orders.
 */
public class MineOtoCourseOrderModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ListBean> {
        public static class ListBean {
            private String create_time;
            private String im_account;
            /**
             * Named order_title here, unlike title in MineCourseOrderModel rows; the two row types
             * share no supertype, so each is read through its own getter.
             */
            private String order_title;
            private int oto_course_id;
            /**
             * Stored as a double that reads 0.0 when unset.
             */
            private double pay_price;
            private String weixin_name;

            public String getCreate_time() {
                return create_time;
            }

            public String getIm_account() {
                return im_account;
            }

            public String getOrder_title() {
                return order_title;
            }

            public int getOto_course_id() {
                return oto_course_id;
            }

            public double getPay_price() {
                return pay_price;
            }

            public String getWeixin_name() {
                return weixin_name;
            }
        }
    }
}
