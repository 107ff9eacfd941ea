/*
 * Gives one page of live-course orders via PageBean; each row carries the order id, creation time,
 * buyer im_account and weixin_name, paid price, title and an is_free flag.
 */
package com.telnerel.network.teacher.model;

/**
 * A page of the live-course orders.
 */
public class MineCourseOrderModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ListBean> {
        public static class ListBean {
            private int course_order_id;
            private String create_time;
            private String im_account;
            /**
             * pay_price and is_free are separate fields; this class does not tie a free order to a
             * zero price.
             */
            private double pay_price;
            private String title;
            private String weixin_name;
            /**
             * Defaults to false when unset, so a missing flag reads as not free.
             */
            private boolean is_free;

            public int getCourse_order_id() {
                return course_order_id;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getIm_account() {
                return im_account;
            }

            public double getPay_price() {
                return pay_price;
            }

            public String getTitle() {
                return title;
            }

            public String getWeixin_name() {
                return weixin_name;
            }

            public boolean isIs_free() {
                return is_free;
            }
        }
    }
}
