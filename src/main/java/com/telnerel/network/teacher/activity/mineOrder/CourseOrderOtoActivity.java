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
 * A one-to-one order: cancelling it reloads the order lists.
 */
public class CourseOrderOtoActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    private int otoCourseId;

    public static void show(Context context, int otoCourseId) {
        ToActivityUtil.toNextActivity(context, CourseOrderOtoActivity.class, new String[]{"otoCourseId"}, new Object[]{otoCourseId});
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_course_order);
        otoCourseId = getIntent().getIntExtra("otoCourseId", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("一对一订单详情");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.order_cancel)
    private void orderCancelClick() {
        TeachersService.me.cancelOtoOrder(this, App.TEACHER_ID_KEY, otoCourseId).execute(new HttpCallBack<CommonRet>() {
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
