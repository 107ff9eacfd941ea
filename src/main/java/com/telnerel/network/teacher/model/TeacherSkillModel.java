/*
 * Describes what the teacher may publish: lists of grades and subjects, each entry a
 * category_type_id with a name, a list of relations each giving a company_name with a pid, and two
 * int limits, maxLength and maxTimes. Grade and subject entries share one shape but are separate
 * types, as in CategoryModel, though here the id field is named category_type_id.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * What the teacher may publish: grades, subjects and owners.
 */
public class TeacherSkillModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GradeListBean> gradeList;
        private List<SubjectListBean> subjectList;
        private List<RelationListsBean> relationLists;
        /**
         * Both limits are plain ints with no unit stated here; they read 0 when unset, so a zero
         * may mean no value was given.
         */
        private int maxLength;
        private int maxTimes;

        public List<GradeListBean> getGradeList() {
            return gradeList;
        }

        public List<SubjectListBean> getSubjectList() {
            return subjectList;
        }

        public List<RelationListsBean> getRelationLists() {
            return relationLists;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getMaxTimes() {
            return maxTimes;
        }

        public static class GradeListBean {
            private int category_type_id;
            private String name;

            public int getCategory_type_id() {
                return category_type_id;
            }

            public String getName() {
                return name;
            }
        }

        public static class SubjectListBean {
            private int category_type_id;
            private String name;

            public int getCategory_type_id() {
                return category_type_id;
            }

            public String getName() {
                return name;
            }
        }

        public static class RelationListsBean {
            private String company_name;
            /**
             * pid is kept as a number beside the company name; this class does not look it up.
             */
            private int pid;

            public String getCompany_name() {
                return company_name;
            }

            public int getPid() {
                return pid;
            }
        }
    }
}
