/*
 * Fills OrderDetailActivity's hooks for a one-to-one order: the id travels under "otoCourseId",
 * and details and cancel go to the TeachersService one-to-one calls with mOrderId.
 */
package com.telnerel.network.teacher.activity.mineOrder;

import android.content.Context;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.service.TeachersService;

/**
 * A one-to-one order (see OrderDetailActivity).
 */
public class CourseOrderOtoActivity extends OrderDetailActivity {

    public static void show(Context context, int otoCourseId) {
        // The extra key matches idKey, so the base class reads the id back as an int.
        ToActivityUtil.toNextActivity(context, CourseOrderOtoActivity.class, new String[]{"otoCourseId"}, new Object[]{otoCourseId});
    }

    @Override
    protected String idKey() {
        return "otoCourseId";
    }

    @Override
    protected String title() {
        return "一对一订单详情";
    }

    @Override
    protected HttpUtils details() {
        return TeachersService.me.otoCourseOrderDetails(this, mOrderId);
    }

    @Override
    protected HttpUtils cancel(String key) {
        return TeachersService.me.cancelOtoOrder(this, key, mOrderId);
    }
}
