/*
 * Lets a teacher edit course publishing settings and send them to the server in one update
 * request. The settings are one-to-one class availability, a course price, the maximum hours per
 * lesson, the maximum lesson count, and the grades and subjects the teacher covers. initView seeds
 * the form from the cached teacher record in App. initData loads the current grade and subject
 * skills and the minimum hourly price. Picker clicks and ChooseFinishEvent posts over EventBus
 * change the shared fields, which doUpdate validates and submits. The back button and the hardware
 * back key both ask for confirmation before closing the page.
 */
package com.telnerel.network.teacher.activity.set;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ChooseFinishEvent;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.ConfigModel;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.model.TeacherSkillModel;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 课程设置页
 */
public class CourseSetActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.course_set_is_oto)
    private Switch mCourseSetIsOto;
    @ViewById(R.id.course_set_max_length)
    private TextView mCourseSetMaxLength;
    @ViewById(R.id.course_set_max_time)
    private TextView mCourseSetMaxTime;
    @ViewById(R.id.course_set_grade)
    private TextView mCourseSetGrade;
    @ViewById(R.id.course_set_subject)
    private TextView mCourseSetSubject;
    @ViewById(R.id.course_set_update)
    private Button mCourseSetUpdate;

    @ViewById(R.id.course_set_price_layout)
    private LinearLayout mCourseSetPriceLayout;
    @ViewById(R.id.course_set_course_price)
    private EditText mCourseSetCoursePrice;

    /**
     * Mirrors the switch state. It decides whether the price row is shown, whether a price is
     * required, and whether a price is sent at all.
     */
    private boolean isOto = false;
    /**
     * The id and name strings are comma-terminated lists, such as "3,5,". They are built by
     * initData or replaced whole by Event.
     */
    private String gradeIds = "";
    private String subjectIds = "";
    private String grades = "";
    private String subjects = "";

    /**
     * Stays 0 until the config request succeeds, so before then the minimum-price check in
     * doUpdate accepts any non-negative price.
     */
    private int oneHourCoursePrice = 0;    //一小时的课程价格，从系统参数读取

    /**
     * Set in createView and used as the Context for toasts, dialogs and service calls inside
     * anonymous callbacks, where this would mean the callback.
     */
    private Activity mActivity;

    /**
     * Static entry point, so callers open the page without building an Intent themselves.
     */
    public static void show(Context mContext) {
        ToActivityUtil.toNextActivity(mContext, CourseSetActivity.class);
    }

    @Override
    public void createView() {
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_course_set);
        this.mActivity = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in createView, so a destroyed activity no longer
        // receives ChooseFinishEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the chooser's result on the main thread. Type 1 replaces the grade selection and
     * any other type replaces the subject selection, matching the 1 and 2 passed by the
     * choose-grade and choose-subject clicks. The trailing comma is cut for display, so "a,b,"
     * shows as "a,b".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ChooseFinishEvent commonEvent) {
        String names = commonEvent.getNames();
        String ids = commonEvent.getIds();
        if (commonEvent.getType() == 1) {
            this.grades = names;
            this.mCourseSetGrade.setText(grades.substring(0, names.length() - 1));
            this.gradeIds = ids;
        } else {
            this.subjects = names;
            this.mCourseSetSubject.setText(subjects.substring(0, names.length() - 1));
            this.subjectIds = ids;
        }
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("课程发布设置");
    }

    @Override
    public void initView() {
        // Relies on App.TEACHERS_INFO already holding teacher data when this page opens.
        TeacherModel.DataBean.TeachersDataBean teachers_data = App.TEACHERS_INFO.getData().getTeachers_data();
        this.isOto = teachers_data.isIs_oto_class();
        this.mCourseSetIsOto.setChecked(isOto);
        this.mCourseSetMaxLength.setText(teachers_data.getMax_length() + "小时");
        this.mCourseSetMaxTime.setText(teachers_data.getMax_times() + "次");
        // Seeding maxLength and maxTimes here means doUpdate sends the current values even if
        // neither picker is opened.
        this.maxLength = teachers_data.getMax_length();
        this.maxTimes = teachers_data.getMax_times();
        // A stored price of 0 or less leaves the field empty, so an enabled one-to-one switch then
        // forces the teacher to type a price.
        if (teachers_data.getCourse_price() > 0)
            this.mCourseSetCoursePrice.setText(teachers_data.getCourse_price() + "");

        // The listener is attached only after setChecked, so the initial visibility is set by hand
        // here instead of by the listener.
        if (isOto) {
            mCourseSetPriceLayout.setVisibility(View.VISIBLE);
        } else {
            mCourseSetPriceLayout.setVisibility(View.GONE);
        }

        this.mCourseSetIsOto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isOto = true;
                    mCourseSetPriceLayout.setVisibility(View.VISIBLE);
                } else {
                    isOto = false;
                    mCourseSetPriceLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initData() {

        /*
         * 先获取教授年级科目信息，ID以','分隔拼接成字符串
         */
        TeachersService.me.getTeacherSkill(mActivity, App.TEACHER_ID_KEY, 2).execute(new HttpCallBack<TeacherSkillModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TeacherSkillModel model) {
                for (TeacherSkillModel.DataBean.GradeListBean gradeListBean : model.getData().getGradeList()) {
                    grades = grades + gradeListBean.getName() + ",";
                    gradeIds = gradeIds + gradeListBean.getCategory_type_id() + ",";
                    mCourseSetGrade.setText(grades.substring(0, grades.length() - 1));
                }

                for (TeacherSkillModel.DataBean.SubjectListBean subjectListBean : model.getData().getSubjectList()) {
                    subjects = subjects + subjectListBean.getName() + ",";
                    subjectIds = subjectIds + subjectListBean.getCategory_type_id() + ",";
                    mCourseSetSubject.setText(subjects.substring(0, subjects.length() - 1));
                }
            }
        });

        //获取一小时的课程价格参数
        CommService.me.getConfig(mActivity, 2).execute(new HttpCallBack<ConfigModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ConfigModel model) {
                if (model.getCode() == 200) {
                    // The config value must be an integer string. It becomes the lower bound that
                    // doUpdate checks the typed price against.
                    oneHourCoursePrice = Integer.parseInt(model.getData().getValue());
                } else {
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /*
     * 点击单次课最大上课时长事件
     */
    @OnClick(R.id.course_set_choose_length)
    private void courseSetChooseLengthClick() {
        // Offers whole hours from 1 to 6.
        List<String> data = new ArrayList();
        for (int i = 1; i <= 6; i++) {
            data.add(i + "小时");
        }
        String[] strings = data.toArray(new String[data.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, strings);
        configPicker(picker, "请选择单次课最大上课时长");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Drops the two-character hour suffix, so "3小时" becomes 3.
                maxLength = Integer.valueOf(item.substring(0, item.length() - 2));
                mCourseSetMaxLength.setText(item);
            }
        });
        picker.show();
    }

    /**
     * Maximum lesson length in hours. It is seeded in initView, changed by the picker and sent by
     * doUpdate.
     */
    private int maxLength;

    /*
     * 点击最大课时数事件
     */
    @OnClick(R.id.course_set_choose_time)
    private void courseSetChooseTimeClick() {
        List<String> data = new ArrayList();
        // Offers lesson counts from 1 to 20.
        for (int i = 1; i <= 20; i++) {
            data.add(i + "次");
        }
        String[] strings = data.toArray(new String[data.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, strings);
        configPicker(picker, "请选择最大课时数");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Drops the one-character count suffix, so "12次" becomes 12.
                maxTimes = Integer.valueOf(item.substring(0, item.length() - 1));
                mCourseSetMaxTime.setText(item);
            }
        });
        picker.show();
    }

    /**
     * Maximum number of lessons. It is seeded in initView, changed by the picker and sent by
     * doUpdate.
     */
    private int maxTimes;

    /*
     * 公共的选择器配置
     */
    public void configPicker(SinglePicker<String> picker, String title) {
        // Both pickers share this styling. Looping is off, so the list stops at its first and last
        // items.
        picker.setCanLoop(false);//禁用循环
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

    /**
     * 选择老师擅长年级
     */
    @OnClick(R.id.course_set_choose_grade)
    private void courseSetChooseGradeClick() {
        // Passes the current ids and names so the chooser can start from the existing selection.
        // The result returns through Event with type 1.
        ChooseGradeOrSubjectActivity.show(mContext, 1, gradeIds, grades);
    }

    /**
     * 选择老师擅长科目
     */
    @OnClick(R.id.course_set_choose_subject)
    private void courseSetChooseSubjectClick() {
        // Same as the grade chooser but with type 2, so Event routes the result to the subject
        // fields.
        ChooseGradeOrSubjectActivity.show(mContext, 2, subjectIds, subjects);
    }

    /**
     * 点击更新数据事件
     */
    @OnClick(R.id.course_set_update)
    private void courseSetUpdateClick() {
        doUpdate();
    }

    public void doUpdate() {
        String coursePriceStr = this.mCourseSetCoursePrice.getText().toString();
        // Checks stop at the first failure, in this order: price present, price at or above
        // oneHourCoursePrice (for example 150 against 200 is rejected), grades, then subjects. The
        // price checks run only in one-to-one mode.
        if (this.isOto && StringUtils.isBlank(coursePriceStr)) {
            Toast.makeText(mActivity, "请先输入课程价格！", Toast.LENGTH_SHORT).show();
            return;
        } else if (this.isOto && Integer.parseInt(coursePriceStr) < this.oneHourCoursePrice) {
            Toast.makeText(mActivity, "课程价格不能低于200学币", Toast.LENGTH_SHORT).show();
            return;
        }

        // An id string holding only "," counts as no selection, the same as a blank string.
        if (StringUtils.isBlank(this.gradeIds) || this.gradeIds.equals(",")) {
            Toast.makeText(mActivity, "擅长年级请至少选择一个！", Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isBlank(this.subjectIds) || this.subjectIds.equals(",")) {
            Toast.makeText(mActivity, "擅长科目请至少选择一个！", Toast.LENGTH_SHORT).show();
            return;
        }

        // When one-to-one is off, the price is sent as 0 whatever the field holds.
        int price_int = this.isOto ? Integer.parseInt(coursePriceStr) : 0;

        // Disabling the button blocks repeat submissions while the request runs. Both callbacks
        // re-enable it and dismiss the waiting dialog.
        mCourseSetUpdate.setEnabled(false);
        WaitingUtils.init(mActivity);

        TeachersService.me.updateTeacherData(mActivity, App.TEACHER_ID_KEY, this.isOto, this.maxLength, this.maxTimes, price_int, this.gradeIds, this.subjectIds).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                mCourseSetUpdate.setEnabled(true);
            }

            @Override
            public void onSuccess(CommonRet ret) {
                WaitingUtils.cancel();
                if (ret.getCode() == 200) {
                    Toast.makeText(mActivity, "课程发布设置成功！", Toast.LENGTH_SHORT).show();

                    // Posts the reload event before closing so that subscribers can refresh the
                    // teacher data this page changed.
                    EventBus.getDefault().post(new ReloadTeacherEvent());
                    CourseSetActivity.this.finish();
                } else {
                    // On a non-200 code the page stays open and shows the server's message, so the
                    // teacher can correct the input and resubmit.
                    Toast.makeText(mActivity, ret.getMsg(), Toast.LENGTH_SHORT).show();
                }
                mCourseSetUpdate.setEnabled(true);
            }
        });
    }

    /**
     * 头标题栏的左部返回按钮，确认后关闭本页面
     */
    @OnClick(R.id.left_click_layout)
    private void leftClickLayoutClick() {
        // The page closes only if the dialog is confirmed. Otherwise the unsaved edits stay in
        // place.
        new TalkDialog(mActivity, "修改未保存，确认退出？").show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                CourseSetActivity.this.finish();
            }
        });

    }


    /*
     * 重写监听系统返回按钮事件，确认后关闭页面
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted. Returning true consumes it so the
        // activity is not closed before confirmation, and all other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new TalkDialog(mActivity, "修改未保存，确认退出？").show(new TalkDialog.Callback() {
                @Override
                public void onCallback() {
                    CourseSetActivity.this.finish();
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
