/*
 * Details a single order in one data object: title, paid price, creation time, buyer weixin_name
 * and state. The fields use snake_case, so getters such as getPay_price keep the underscores.
 */
package com.telnerel.network.teacher.model;

/**
 * One order's details: what was bought, by whom, for how much, and its state (1 paid, 2 cancelled).
 */
public class CourseOrderDetModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * A double; printing it directly may show more decimals than the amount has.
         */
        private double pay_price;
        private String create_time;
        private String weixin_name;
        /**
         * Values other than the two named for the class pass through unchecked; nothing here
         * validates them.
         */
        private int state;

        public String getTitle() {
            return title;
        }

        public double getPay_price() {
            return pay_price;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getWeixin_name() {
            return weixin_name;
        }

        public int getState() {
            return state;
        }
    }
}
