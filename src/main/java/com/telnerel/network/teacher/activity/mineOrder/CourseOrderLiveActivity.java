/*
 * Fills OrderDetailActivity's hooks for a live-course order: the id travels under "courseOrderId",
 * and details and cancel go to the TeachersService course-order calls with mOrderId.
 */
package com.telnerel.network.teacher.activity.mineOrder;

import android.content.Context;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.service.TeachersService;

/**
 * A live-course order (see OrderDetailActivity).
 */
public class CourseOrderLiveActivity extends OrderDetailActivity {

    /**
     * The extra key matches idKey, so the base class reads the id back as an int.
     */
    public static void show(Context context, int courseOrderId) {
        ToActivityUtil.toNextActivity(context, CourseOrderLiveActivity.class, new String[]{"courseOrderId"}, new Object[]{courseOrderId});
    }

    @Override
    protected String idKey() {
        return "courseOrderId";
    }

    @Override
    protected String title() {
        return "课程订单详情";
    }

    @Override
    protected HttpUtils details() {
        return TeachersService.me.courseOrderDetails(this, mOrderId);
    }

    @Override
    protected HttpUtils cancel(String key) {
        return TeachersService.me.cancelCourseOrder(this, key, mOrderId);
    }
}
