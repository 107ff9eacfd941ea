/*
 * Immutable event carrying the course part of a loaded course-detail response; the course
 * reference passed in is returned as is.
 */
package com.telnerel.network.teacher.event;

import com.telnerel.network.teacher.model.MineCourseDetModel;

/**
 * A course's details have been loaded.
 */
public class CourseDataEvent {
    private final MineCourseDetModel.DataBean.CourseBean course;

    public CourseDataEvent(MineCourseDetModel.DataBean.CourseBean course) {
        this.course = course;
    }

    public MineCourseDetModel.DataBean.CourseBean getCourse() {
        return course;
    }
}
