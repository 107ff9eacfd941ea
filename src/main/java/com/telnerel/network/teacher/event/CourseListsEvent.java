/*
 * Immutable event carrying the lesson list from a course-detail response; the list reference
 * passed in is returned as is, so later changes to it show through.
 */
package com.telnerel.network.teacher.event;

import com.telnerel.network.teacher.model.MineCourseDetModel;

import java.util.List;

/**
 * A course's lessons have been loaded.
 */
public class CourseListsEvent {
    private final List<MineCourseDetModel.DataBean.ListsBean> lists;

    public CourseListsEvent(List<MineCourseDetModel.DataBean.ListsBean> lists) {
        this.lists = lists;
    }

    public List<MineCourseDetModel.DataBean.ListsBean> getLists() {
        return lists;
    }
}
