/*
 * Gives one page of the teacher's published courses via PageBean; each row has a picture, course
 * id, favorable_price, a gradeAndSubject string, purchased_num, title and two flags.
 */
package com.telnerel.network.teacher.model;

/**
 * A page of the teacher's published courses.
 */
public class MineSubCourseModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends PageBean<DataBean.ListBean> {
        public static class ListBean {
            private String class_img;
            private int course_id;
            /**
             * The row carries only this one price field.
             */
            private double favorable_price;
            /**
             * Grade and subject arrive as one combined string here, unlike CategoryModel, which
             * lists them apart.
             */
            private String gradeAndSubject;
            private int purchased_num;
            private String title;
            /**
             * isEnd is camelCase while is_free has an underscore, so the getters are isIsEnd and
             * isIs_free; both read false when unset.
             */
            private boolean isEnd;
            private boolean is_free;

            public String getClass_img() {
                return class_img;
            }

            public int getCourse_id() {
                return course_id;
            }

            public double getFavorable_price() {
                return favorable_price;
            }

            public String getGradeAndSubject() {
                return gradeAndSubject;
            }

            public int getPurchased_num() {
                return purchased_num;
            }

            public String getTitle() {
                return title;
            }

            public boolean isIsEnd() {
                return isEnd;
            }

            public boolean isIs_free() {
                return is_free;
            }
        }
    }
}
