package com.telnerel.network.teacher.activity.mineOrder;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadOrderEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

import org.greenrobot.eventbus.EventBus;

/**
 * A live-course order: cancelling it reloads the order lists.
 */
public class CourseOrderLiveActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    private int courseOrderId;

    public static void show(Context context, int courseOrderId) {
        ToActivityUtil.toNextActivity(context, CourseOrderLiveActivity.class, new String[]{"courseOrderId"}, new Object[]{courseOrderId});
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_course_order);
        courseOrderId = getIntent().getIntExtra("courseOrderId", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("课程订单详情");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.order_cancel)
    private void orderCancelClick() {
        TeachersService.me.cancelCourseOrder(this, App.TEACHER_ID_KEY, courseOrderId).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommonRet result) {
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 200) {
                    EventBus.getDefault().post(new ReloadOrderEvent());
                    finish();
                }
            }
        });
    }
}
