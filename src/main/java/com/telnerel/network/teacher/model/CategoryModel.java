/*
 * Offers two separate lists, grades and subjects, each entry an int id with a display name. The
 * two nested types have the same shape but stay distinct, so a grade entry can't be passed where a
 * subject entry is expected.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * Grades and subjects to choose from.
 */
public class CategoryModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GradesBean> grades;
        private List<SubjectsBean> subjects;

        public List<GradesBean> getGrades() {
            return grades;
        }

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class GradesBean {
            /**
             * Keep each id paired with the list it came from; nothing here ties grade ids to
             * subject ids.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class SubjectsBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
