/*
 * Bundles a course's details in one data object: a list of picture file paths, one CourseBean with
 * the course's own fields, and a list of its lessons. The two lists and the course are separate
 * members, so any of them can be null on its own when not filled. CourseBean is the only bean here
 * with a setter, for openTime, so that one value can be changed after the reply is read; every
 * other value stays as received.
 */
package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * A course's details: its pictures, the course and its lessons.
 */
public class MineCourseDetModel extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each picture keeps only its file path, and the list keeps the order it arrived in.
         */
        private List<FileListsBean> fileLists;
        private CourseBean course;
        private List<ListsBean> lists;

        public List<FileListsBean> getFileLists() {
            return fileLists;
        }

        public CourseBean getCourse() {
            return course;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public static class FileListsBean {
            private String filePath;

            public String getFilePath() {
                return filePath;
            }
        }

        public static class CourseBean {
            private String avatar;
            /**
             * classDuration is a double while classHours is an int, so the first can be fractional
             * and the second counts whole units.
             */
            private double classDuration;
            private int classHours;
            private String classImg;
            private String gradeSubject;
            private String introduce;
            private String introduceBasics;
            private String introduceGet;
            private String introducePlan;
            private String introduceVideo;
            private String openTime;
            /**
             * peopleNum and purchasedNum are separate ints; nothing here checks that purchases
             * stay within peopleNum.
             */
            private int peopleNum;
            private int purchasedNum;
            private String shortDesc;
            private String teacherName;
            private String title;
            private String videoImg;

            public String getAvatar() {
                return avatar;
            }

            public double getClassDuration() {
                return classDuration;
            }

            public int getClassHours() {
                return classHours;
            }

            public String getClassImg() {
                return classImg;
            }

            public String getGradeSubject() {
                return gradeSubject;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getIntroduceBasics() {
                return introduceBasics;
            }

            public String getIntroduceGet() {
                return introduceGet;
            }

            public String getIntroducePlan() {
                return introducePlan;
            }

            public String getIntroduceVideo() {
                return introduceVideo;
            }

            public String getOpenTime() {
                return openTime;
            }

            /**
             * Overwrites the received value in place; later getOpenTime calls see the new one.
             */
            public void setOpenTime(String openTime) {
                this.openTime = openTime;
            }

            public int getPeopleNum() {
                return peopleNum;
            }

            public int getPurchasedNum() {
                return purchasedNum;
            }

            public String getShortDesc() {
                return shortDesc;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoImg() {
                return videoImg;
            }
        }

        /**
         * One lesson of the course: its name, picture, and start and end times as unparsed
         * strings.
         */
        public static class ListsBean {
            private String courseImg;
            private String courseName;
            private String endTime;
            private String startTime;

            public String getCourseImg() {
                return courseImg;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getStartTime() {
                return startTime;
            }
        }
    }
}
