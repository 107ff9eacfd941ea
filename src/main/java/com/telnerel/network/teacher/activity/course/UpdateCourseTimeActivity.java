/*
 * Lets a user reschedule one course by picking a date and an hourly time slot, then submitting
 * both to the teachers service. `show` passes the course id and its duration in hours as extras,
 * and `createView` reads them back. The date listener and the slot picker each fill in a string
 * field (`mDate`, `mTime`) and its label. The submit handler needs both fields set before it sends
 * the update request. It closes the screen only when the server answers with code 200.
 */
package com.telnerel.network.teacher.activity.course;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateCourseTimeActivity extends BaseBackActivity {

    /**
     * The keys must match the names read in createView. The duration is in hours and may carry a
     * half hour, such as 1.5.
     */
    public static void show(Context context, int userCourseId, double duration) {
        String[] keys = new String[]{"userCourseId", "duration"};
        ToActivityUtil.toNextActivity(context, UpdateCourseTimeActivity.class, keys, new Object[]{userCourseId, duration});
    }

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.update_course_date)
    private TextView mUpdateCourseDate;
    @ViewById(R.id.update_course_time)
    private TextView mUpdateCourseTime;

    /**
     * The activity itself, kept so the anonymous listeners and callbacks can use it as a Context.
     */
    private Activity mActivity;
    private double duration=0;
    private int userCourseId=0;
    @Override
    public void createView() {
        setContentView(R.layout.activity_update_course_time);
        mActivity=this;
        Intent intent=getIntent();
        userCourseId=intent.getIntExtra("userCourseId",0);
        duration=intent.getDoubleExtra("duration",0);

    }

    /**
     * These stay 0 until a valid date is picked. mEndMonth is 1-based, unlike the 0-based month
     * the DatePicker uses.
     */
    private int mEndYear, mEndMonth, mEndDay;
    private String mDate, mTime;

    private DatePickerDialog.OnDateSetListener mDateListener =
            new DatePickerDialog.OnDateSetListener() {
                // DatePicker months are 0-based, so one is added before formatting.
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    mEndYear = year;
                    mEndMonth = month + 1;
                    mEndDay = dayOfMonth;
                    Calendar calendar = Calendar.getInstance();
                    // Accepts the pick only if it is not before today. The year must be at least
                    // the current year. If it is the same year, the month must be at least the
                    // current month. If it is the same year and month, the day must be at least
                    // today, so picking today itself passes.
                    if (calendar.get(Calendar.YEAR) <= year && (calendar.get(Calendar.YEAR)!=year||calendar.get(Calendar.MONTH)<=month) && (calendar.get(Calendar.YEAR)!=year||calendar.get(Calendar.MONTH)!=month||calendar.get(Calendar.DATE)<=dayOfMonth)) {
                        // Builds yyyy-MM-dd with zero padding, so March 5 becomes "-03-05". A
                        // rejected pick leaves the earlier mDate in place.
                        mDate = mEndYear + "-"
                                + (mEndMonth < 10 ? ("0" + mEndMonth) : mEndMonth) + "-"
                                + (mEndDay < 10 ? ("0" + mEndDay) : mEndDay);
                        mUpdateCourseDate.setText(mDate);
                    } else {
                        Toast.makeText(mActivity, "上课日期不能小于当前日期!", Toast.LENGTH_SHORT).show();
                    }

                }
            };
    @OnClick(R.id.update_course_date_layout)
    private void updateCourseDateLayoutClick() {
        int toYear, toMonth, toDay;
        // Reopens the dialog on the last accepted date, turning the month back to 0-based. If
        // nothing has been chosen yet, it opens on today.
        if (mEndYear > 0 && mEndMonth > 0 && mEndDay > 0) {
            toYear = mEndYear;
            toMonth = mEndMonth - 1;
            toDay = mEndDay;
        } else {
            Calendar c = Calendar.getInstance();
            toYear = c.get(Calendar.YEAR);
            toMonth = c.get(Calendar.MONTH);
            toDay = c.get(Calendar.DAY_OF_MONTH);
        }
        new DatePickerDialog(this, mDateListener, toYear, toMonth, toDay).show();
    }

    /**
     * 选择上课时间点击事件
     */
    @OnClick(R.id.update_course_time_layout)
    private void updateCourseTimeLayoutClick() {
        List<String> list = new ArrayList<>();
        // Offers one slot per whole hour, starting between 09:00 and 22:00.
        for (int i = 9; i <= 22; i++) {
            String startTime = (i < 10) ? ("0" + i) : i + "";
            startTime += ":00";
            String endTime = "";
            // With a half-hour duration, the end is i plus the whole hours plus :30. For example,
            // duration 1.5 at i=9 gives hour 10 and the slot "09:00-10:30". A whole duration of 2
            // at i=9 gives "09:00-11:00".
            if(duration%1!=0){
                int hour=(int)(i+(duration-0.5));
                endTime = (hour < 10 ? "0"+hour+":30" : (hour+":30"));
            }else{
                int hour=(int)(i+duration);
                endTime = (hour < 10 ? "0"+hour+":00" : (hour+":00"));

            }
            // stop once the course would end after 23:30
            if((i+duration)*60>1410){
                break;
            }
            list.add(startTime + "-" + endTime);
        }
         String[] arr = list.toArray(new String[list.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, arr);
        configPicker(picker,"选择上课时间段");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mUpdateCourseTime.setText(item);
                mTime=item;
            }
        });
        picker.show();
    }


    /**
     * Applies a shared style to the picker: no looping, wheel mode off, and fixed colours, sizes
     * and item width.
     */
    public void configPicker(SinglePicker<String> picker,String title) {
        picker.setCanLoop(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleText(title);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFF4188F0);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(0xFF4188F0);//线颜色
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
    @OnClick(R.id.update_course_time_sub)
    private void updateCourseSubClick() {
        // Both the date and the slot must be chosen, each checked with its own toast. The request
        // sends them as the formatted strings built above.
        if (StringUtils.isBlank(mDate)) {
            ToastUtil.longToast(mContext, "请选择上课日期");
            return;
        }
        if (StringUtils.isBlank(mTime)) {
            ToastUtil.longToast(mContext, "请选择上课时间");
            return;
        }
        TeachersService.me.updateCourseTime(mActivity,userCourseId,mDate,mTime).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.longToast(mContext, R.string.net_error);
            }

            @Override
            public void onSuccess(CommonRet ret) {
                // Only code 200 counts as success and closes the screen. Any other code shows the
                // server's message and leaves the inputs in place for another try.
                if(ret.getCode()==200){
                    ToastUtil.longToast(mContext, "修改成功！");
                    finish();
                }else{
                    ToastUtil.longToast(mContext, ret.getMsg());
                }

            }
        });
    }
}
