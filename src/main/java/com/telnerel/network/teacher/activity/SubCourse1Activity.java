/*
 * Collects the first page of a new course's settings: stage, grade, subject, number of classes,
 * class length, daily time slot, start date and weekdays. Each picker writes its choice into the
 * shared App.SUB_COURSE model, while the time slot and start date stay in fields until later. The
 * teacher-skill request in initData supplies the stage and subject names, plus the limits maxTimes
 * and maxLength that bound the count and length pickers. Both bottom buttons call getClassTime to
 * preview the sessions the server generates; only the next button then runs submitAsyncTask, which
 * validates the model and opens SubCourse2Activity. The grade picker needs a stage first, and the
 * time-slot picker needs a class length first.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.dialog.AlertDialog;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.baselibrary.swipebacklayout.SwipeBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.recyclerview.LinearLayoutItemDecoration;
import com.telnerel.framelibrary.util.StatusBarUtil;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.CategorysModel;
import com.telnerel.network.teacher.model.ClassTimesModel;
import com.telnerel.network.teacher.model.SubCourseModel;
import com.telnerel.network.teacher.model.TeacherSkillModel;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.TimeKit;
import com.telnerel.network.teacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SubCourse1Activity extends SwipeBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;                 //标题
    @ViewById(R.id.teacher_week_recycler_view)
    private RecyclerView mRecyclerView;          //周次
    @ViewById(R.id.grade_tv)
    private TextView mGradeTv;                   //课程学段
    @ViewById(R.id.grade_det_tv)
    private TextView mGradeDetTv;                //课程年级
    @ViewById(R.id.subject_tv)
    private TextView mSubjectTv;                 //课程科目
    @ViewById(R.id.class_times_tv)
    private TextView mClassTimesTv;              //上课次数
    @ViewById(R.id.class_long_tv)
    private TextView mClassLongTv;               //单次课程时长
    @ViewById(R.id.time_tv)
    private TextView mTimeTv;                    //时间
    @ViewById(R.id.sell_end_time_tv)
    private TextView mSellEndTimeTv;             //课程购买结束时间
    @ViewById(R.id.pertain_to_tv)
    private TextView mPertainToTv;               //课程的归属权
    private mBaseQuickAdapter mAdapter;          //上课周
    private mCTBaseQuickAdapter mCTAdapter;      //系统插入课程时间
    private Activity mActivity;
    /**
     * Serves both as the seven week buttons' labels and as the weekday names in the class-time
     * preview, so index 0 must stay Monday.
     */
    private String[] mList = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};         //上课周数组
    /**
     * Holds chosen weekdays as 1-based numbers wrapped in commas, such as ",1,3,"; a lone comma
     * means no day is chosen, which getClassTime and submitAsyncTask both test for.
     */
    private String selectWeek = ",";            //选中周次
    private int gradeId = 0;                    //课程学段
    private int gradeDetId = 0;                 //课程年级
    private int subjectId = 0;                  //课程科目
    private List<String> mGradeList;            //课程学段的集合
    private List<String> mGradeDetLists;        //课程年级的集合
    private List<String> mSubjectList;          //课程科目的集合
    private List<String> mRelationList;         //课程归属权集合
    private List<TeacherSkillModel.DataBean.GradeListBean> gradeList;                //课程学段的集合
    private List<CategorysModel.DataBean> gradeDetList;        //课程年级的集合
    private List<TeacherSkillModel.DataBean.SubjectListBean> subjectList;            //课程科目的集合
    private List<TeacherSkillModel.DataBean.RelationListsBean> relationList;         //课程归属权集合
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private String mStartDate;
    private int maxTimes = 0;                   //最大上课次数
    private int maxLength = 0;                  //最大单次课程时长
    /**
     * Zero means no length has been picked yet; selectTimeClick refuses to build time slots until
     * this is set.
     */
    private double duration = 0;                //单次课程时长
    private List<ClassTimesModel.DataBean> mCTList = new ArrayList<>();
    /**
     * Hours as decimals, so 10:30 is 10.5; since every offered slot starts at 9 or later, 0 marks
     * a slot not yet chosen.
     */
    private double startTime = 0;
    private double endTime = 0;
    private int pertainToId = 0;
    private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The fields are set before the check, so after a rejected pick the dialog reopens at
            // that date while mStartDate keeps its previous value.
            mStartYear = year;
            mStartMonth = month + 1;
            mStartDay = dayOfMonth;
            Calendar cl = Calendar.getInstance();
            if (cl.get(Calendar.YEAR) > year || (cl.get(Calendar.YEAR) == year && cl.get(Calendar.MONTH) > month) || (cl.get(Calendar.YEAR) == year && cl.get(Calendar.MONTH) == month && cl.get(Calendar.DAY_OF_MONTH) > dayOfMonth)) {
                Toast.makeText(mActivity, "开课日期不能小于当前日期!", Toast.LENGTH_SHORT).show();
            } else {
                // Zero-pads month and day, so month 3 and day 7 become "03" and "07" in the
                // yyyy-MM-dd string that getClassTime sends.
                mStartDate = mStartYear + "-" + (mStartMonth < 10 ? "0" + mStartMonth : mStartMonth) + "-" + (mStartDay < 10 ? "0" + mStartDay : mStartDay);
                mSellEndTimeTv.setText(mStartDate);
            }
        }
    };

    /**
     * Static entry point that opens this screen from any Context.
     */
    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, SubCourse1Activity.class);
    }

    @Override
    public void createView() {
        StatusBarUtil.statusBarTintColor(this, getResources().getColor(R.color.colorAccent));
        setContentView(R.layout.activity_sub_course1);
        mActivity = this;
        mGradeList = new ArrayList<>();
        mGradeDetLists = new ArrayList<>();
        mSubjectList = new ArrayList<>();
        mRelationList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("发布课程");
    }

    @Override
    public void initView() {
        //周次
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        // The four-column grid lays the seven weekday buttons out in two rows.
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.white_height_divider));
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int pos = position + 1;
                if (selectWeek.indexOf("," + pos + ",") == -1) {
                    selectWeek = selectWeek + pos + ",";
                } else {
                    selectWeek = selectWeek.replace("," + pos + ",", ",");
                }
                // Each tap writes the whole string back into the model.
                App.SUB_COURSE.setWeeks(selectWeek);
            }
        });
        //默认课程的归属权是本人
        App.SUB_COURSE.setPertainToId(App.TEACHERS_INFO.getData().getId());
    }

    /**
     * Requests the teacher's skills; on code 200 it fills the name lists behind the stage and
     * subject pickers and records maxTimes and maxLength. On an error or any other code the lists
     * stay empty and both limits stay 0, so those pickers open with no rows.
     */
    @Override
    public void initData() {
        //获取教师技能
        TeachersService.me.getTeacherSkill(mActivity, App.TEACHER_ID_KEY, 1).execute(new HttpCallBack<TeacherSkillModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TeacherSkillModel teacherSkillModel) {
                if (teacherSkillModel.getCode() == 200) {
                    gradeList = teacherSkillModel.getData().getGradeList();
                    for (TeacherSkillModel.DataBean.GradeListBean bean : gradeList) {
                        mGradeList.add(bean.getName());
                    }
                    subjectList = teacherSkillModel.getData().getSubjectList();
                    for (TeacherSkillModel.DataBean.SubjectListBean bean : subjectList) {
                        mSubjectList.add(bean.getName());
                    }
                    relationList = teacherSkillModel.getData().getRelationLists();
                    // "本人" is inserted first, so each relation name sits one row below its index
                    // in relationList.
                    mRelationList.add("本人");
                    for (TeacherSkillModel.DataBean.RelationListsBean bean : relationList) {
                        mRelationList.add(bean.getCompany_name());
                    }
                    maxTimes = teacherSkillModel.getData().getMaxTimes();
                    maxLength = teacherSkillModel.getData().getMaxLength();
                }
            }
        });
    }

    /**
     * Picker rows are the stage names in gradeList order; the picked row's category_type_id
     * becomes gradeId.
     */
    @OnClick(R.id.grade_btn)
    private void selectGradeClick() {
        String[] grades = mGradeList.toArray(new String[mGradeList.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, grades);
        configPicker(picker, "选择你所需要的课程学段");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Picker rows line up with gradeList because mGradeList was filled from it in the
                // same order. A new stage drops the grade picked under the old one.
                if (gradeId != gradeList.get(index).getCategory_type_id()) {
                    gradeDetId = 0;
                    App.SUB_COURSE.setGradeDetId(gradeDetId);
                    mGradeDetTv.setText("");
                }
                gradeId = gradeList.get(index).getCategory_type_id();
                App.SUB_COURSE.setGradeId(gradeId);
                mGradeTv.setText(gradeList.get(index).getName());
            }
        });
        picker.show();
    }

    /**
     * Fetches the grade categories under the chosen stage on every tap, so the list always matches
     * the current gradeId.
     */
    @OnClick(R.id.grade_det_btn)
    private void selectGradeDetClick() {
        if (gradeId == 0) {
            Toast.makeText(mActivity, "请先选择课程学段！", Toast.LENGTH_SHORT).show();
        } else {
            CommService.me.getCategorysByPid(mActivity, gradeId).execute(new HttpCallBack<CategorysModel>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.longToast(mContext, R.string.net_error);
                }

                @Override
                public void onSuccess(CategorysModel categorysModel) {
                    if (categorysModel.getCode() == 200) {
                        // Cleared first so that picker rows keep lining up with gradeDetList
                        // indexes after a repeat fetch.
                        mGradeDetLists.clear();
                        gradeDetList = categorysModel.getData();
                        for (CategorysModel.DataBean bean : gradeDetList) {
                            mGradeDetLists.add(bean.getName());
                        }
                        String[] gradeDets = mGradeDetLists.toArray(new String[mGradeDetLists.size()]);
                        SinglePicker<String> picker = new SinglePicker<>(mActivity, gradeDets);
                        configPicker(picker, "选择你所需要的课程年级");
                        picker.setOnItemPickListener(new OnItemPickListener<String>() {
                            @Override
                            public void onItemPicked(int index, String item) {
                                // Unlike stage and subject, which store category_type_id, a grade
                                // stores the category's id.
                                gradeDetId = gradeDetList.get(index).getId();
                                App.SUB_COURSE.setGradeDetId(gradeDetId);
                                mGradeDetTv.setText(gradeDetList.get(index).getName());
                            }
                        });
                        picker.show();
                    } else {
                        ToastUtil.longToast(mContext, R.string.net_error);
                    }
                }
            });
        }
    }

    /**
     * Stores the subject's category_type_id in both the field and the model.
     */
    @OnClick(R.id.subject_btn)
    private void selectSubjectClick() {
        String[] subjects = mSubjectList.toArray(new String[mSubjectList.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, subjects);
        configPicker(picker, "选择你所需要的课程科目");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                subjectId = subjectList.get(index).getCategory_type_id();
                App.SUB_COURSE.setSubjectId(subjectId);
                mSubjectTv.setText(subjectList.get(index).getName());
            }
        });
        picker.show();
    }

    /**
     * Offers 1 through maxTimes; with maxTimes 3 the rows are "1", "2" and "3", and the picked
     * text is parsed back into the class count.
     */
    @OnClick(R.id.class_times_btn)
    private void selectClassTimesClick() {
        List<String> times = new ArrayList<>();
        for (int i = 1; i <= maxTimes; i++) {
            times.add(String.valueOf(i));
        }
        String[] timesList = times.toArray(new String[times.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, timesList);
        configPicker(picker, "选择老师上课次数");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mClassTimesTv.setText(item + "次");
                App.SUB_COURSE.setClassHours(Integer.valueOf(item));
            }
        });
        picker.show();
    }

    /**
     * Builds lengths in half-hour steps from 30 minutes up to maxLength hours; with maxLength 2
     * the rows are "30分钟", "1小时", "1.5小时" and "2小时". The half step is skipped on the last hour, so
     * nothing goes past maxLength.
     */
    @OnClick(R.id.class_long_btn)
    private void selectHowLongClick() {
        List<String> longs = new ArrayList<>();
        longs.add("30分钟");
        for (int i = 1; i <= maxLength; i++) {
            longs.add(i + "小时");
            if (i < maxLength) {
                longs.add(i + ".5小时");
            }
        }
        String[] longLists = longs.toArray(new String[longs.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, longLists);
        configPicker(picker, "请选择单次课上课时长");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Row 0 is the only minutes entry. Every other row ends with the two-character
                // "小时", which is cut off, so "1.5小时" parses to 1.5.
                if (index == 0) {
                    duration = 0.5;
                } else {
                    duration = Double.valueOf(item.substring(0, item.length() - 2));
                }
                App.SUB_COURSE.setClassDuration(duration);
                mClassLongTv.setText(item);
            }
        });
        picker.show();
    }

    /**
     * Builds start-end slots that begin on each full hour from 9 to 22, and stops at the first
     * slot that would end after 23:30.
     */
    @OnClick(R.id.time_btn)
    private void selectTimeClick() {
        if (duration == 0) {
            Toast.makeText(mActivity, "请先选择每次课时长", Toast.LENGTH_SHORT).show();
        } else {
            List<String> times = new ArrayList<>();
            for (int i = 9; i <= 22; i++) {
                String start = (i < 10 ? "0" + i : i) + ":00";
                String end;
                // A fractional length ends on the half hour: for 1.5 hours starting at 9, half is
                // (int)(9 + 1.0) = 10, giving "09:00-10:30".
                if (duration % 1 != 0) {
                    int half = (int) (i + (duration - 0.5));
                    end = (half < 10 ? "0" + half : half) + ":30";
                } else {
                    int hour = (int) (i + duration);
                    end = (hour < 10 ? "0" + hour : hour) + ":00";
                }
                // Checked after the end text is built but before it is added. For a 2-hour length,
                // 21:00-23:00 is kept, then 22 gives 24 > 23.5 and the loop ends; for 1.5 hours,
                // 22:00-23:30 is still kept.
                if ((i + duration) * 60 > (23.5 * 60)) {
                    break;
                }
                times.add(start + "-" + end);
            }
            String[] timeLists = times.toArray(new String[times.size()]);
            SinglePicker<String> picker = new SinglePicker<>(this, timeLists);
            configPicker(picker, "请选择时间段");
            picker.setOnItemPickListener(new OnItemPickListener<String>() {
                @Override
                public void onItemPicked(int index, String item) {
                    // Splits the picked slot back into decimal hours: "09:00-10:30" gives
                    // startTime 9.0, and endTime 10 plus 0.5, that is 10.5.
                    String start = item.substring(0, item.indexOf("-"));
                    String end = item.substring(item.indexOf("-") + 1);
                    startTime = Double.valueOf(start.substring(0, start.indexOf(":")));
                    endTime = Double.valueOf(end.substring(0, end.indexOf(":")));
                    if (Integer.valueOf(end.substring(end.indexOf(":") + 1)) == 30) {
                        endTime += 0.5;
                    }
                    mTimeTv.setText(item);
                }
            });
            picker.show();
        }
    }

    /**
     * Shared look for every single-column picker on this screen; looping is turned off, so each
     * list stops at its first and last rows.
     */
    public void configPicker(SinglePicker<String> picker, String title) {
        picker.setCanLoop(false); //禁用循环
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
        picker.setBackgroundColor(0xFFe1e1e1);
    }

    /**
     * Reopens at the last date picked, or at today on first use; the stored month is 1-based, so 1
     * is subtracted for the dialog's zero-based month.
     */
    @OnClick(R.id.sell_end_time_layout)
    private void selectSellEndTimeClick() {
        if (mStartYear > 0 && mStartMonth > 0 && mStartDay > 0) {
            new DatePickerDialog(this, mDateListener, mStartYear, mStartMonth - 1, mStartDay).show();
        } else {
            final Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, mDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Both buttons run the same preview; type 2 also submits once the preview is confirmed.
     */
    @OnClick(R.id.buy_next)
    private void buyNextClick() {
        getClassTime(2);
    }

    @OnClick(R.id.see_course_time_btn)
    private void seeCourseTimeClick() {
        getClassTime(1);
    }

    /**
     * Checks count, length, time slot, start date and weekdays in that order, and shows a message
     * for the first one missing. Only when all are present does it ask the server for the
     * generated class times.
     */
    public void getClassTime(final int type) {
        SubCourseModel model = App.SUB_COURSE;
        if (model.getClassHours() == 0) {
            Toast.makeText(mActivity, "请选择上课次数！", Toast.LENGTH_SHORT).show();
        } else if (model.getClassDuration() == 0) {
            Toast.makeText(mActivity, "请选择单次课上课时长！", Toast.LENGTH_SHORT).show();
        } else if (startTime == 0 || endTime == 0) {
            Toast.makeText(mActivity, "请选择上课时间段！", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(mStartDate)) {
            Toast.makeText(mActivity, "请选择开课日期！", Toast.LENGTH_SHORT).show();
        } else if (model.getWeeks() == null || model.getWeeks().equals(",") || StringUtils.isBlank(model.getWeeks())) {
            Toast.makeText(mActivity, "请选择上课时间！", Toast.LENGTH_SHORT).show();
        } else {
            // The weekday string loses its outer commas before sending, so ",1,3," goes out as
            // "1,3"; the times go out as decimal hours.
            TeachersService.me.getClassTime(mActivity, mStartDate, model.getClassHours(),
                    model.getWeeks().substring(1, model.getWeeks().length() - 1), startTime, endTime).execute(new HttpCallBack<ClassTimesModel>() {
                @Override
                public void onError(Exception e) {
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ClassTimesModel classTimeModel) {
                    if (classTimeModel.getCode() == 200) {
                        // The first returned session's start time is stored as the sale end time,
                        // which submitAsyncTask later requires to be non-blank.
                        App.SUB_COURSE.setSellEndTime(classTimeModel.getData().get(0).getStartTime());
                        // The preview adapter is created over mCTList, so emptying it first keeps
                        // an earlier preview's rows out of this one.
                        mCTList.clear();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_class_times);
                        builder.fullHeight();
                        builder.fullWidth();
                        final AlertDialog dialog = builder.show();
                        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_class_times_recycler_view);
                        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.white_height_divider));
                        recyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL, R.drawable.white_height_divider));
                        recyclerView.setAdapter(mCTAdapter = new mCTBaseQuickAdapter());
                        mCTAdapter.addData(classTimeModel.getData());
                        dialog.findViewById(R.id.dialog_class_times_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Only the next button's path resets ownership to the current
                                // teacher and starts submission; the preview button just closes
                                // the dialog.
                                if (type == 2) {
                                    App.SUB_COURSE.setPertainToId(App.TEACHERS_INFO.getData().getId());
                                    new submitAsyncTask().execute();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * The title bar's back area asks for confirmation before finishing, because entered values are
     * not kept.
     */
    @OnClick(R.id.left_click_layout)
    private void leftClickLayoutClick() {
        new TalkDialog(mActivity, "退出将不保存内容，确认退出？").show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                finish();
            }
        });
    }

    /*
     * 上课周
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        /**
         * Backed by the fixed seven-entry mList; each label registers a child click, so the toggle
         * in initView receives its position.
         */
        public mBaseQuickAdapter() {
            super(R.layout.item_week, Arrays.asList(mList));
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.select_week, item);
            helper.addOnClickListener(R.id.select_week);
        }
    }

    private class mCTBaseQuickAdapter extends BaseQuickAdapter<ClassTimesModel.DataBean, BaseViewHolder> {
        public mCTBaseQuickAdapter() {
            super(R.layout.item_class_time, mCTList);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassTimesModel.DataBean item) {
            // Reads fixed positions of the time strings: the first ten characters as the
            // yyyy-MM-dd date and characters 11 to 16 as HH:mm, so both times must arrive in that
            // layout.
            String date = item.getStartTime().substring(0, 10);
            helper.setText(R.id.item_class_time_date, date);
            // getDayOfWeek's result is shifted down by one to index mList, so 1 shows 周一 and 7
            // shows 周日.
            helper.setText(R.id.item_class_time_week, mList[TimeKit.getDayOfWeek(date) - 1]);
            helper.setText(R.id.item_class_time_time, item.getStartTime().substring(11, 16) + "-" + item.getEndTime().substring(11, 16));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and shows the same exit confirmation; returning true keeps the
        // default back handling from finishing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            new TalkDialog(mActivity, "退出将不保存内容，确认退出？").show(new TalkDialog.Callback() {
                @Override
                public void onCallback() {
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Validates the model off the main thread and reports the first missing field as a code
     * string; null means every check passed.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            SubCourseModel model = App.SUB_COURSE;
            if (model.getGradeId() == 0) {
                return "NO_GRADE";
            }
            if (model.getGradeDetId() == 0) {
                return "NO_GRADE_DET";
            }
            if (model.getSubjectId() == 0) {
                return "NO_SUBJECT";
            }
            if (model.getClassHours() == 0) {
                return "NO_CLASS_HOURS";
            }
            if (model.getClassDuration() == 0) {
                return "NO_CLASS_DUR";
            }
            // Same weekday test as getClassTime: null, the lone starting comma or a blank string
            // all count as no days.
            if (model.getWeeks() == null || model.getWeeks().equals(",") || StringUtils.isBlank(model.getWeeks())) {
                return "NO_WEEKS";
            }
            // startTime and endTime are read from the activity rather than the model, because they
            // are copied into the model only after validation passes.
            if (startTime == 0 || endTime == 0) {
                return "NO_TIME";
            }
            if (StringUtils.isBlank(model.getSellEndTime())) {
                return "NO_SELL_END_TIME";
            }
            if (model.getPertainToId() == 0) {
                return "NO_PERTAINTOID";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The waiting indicator is cancelled only when an error code comes back; on success no
            // cancel is made here.
            if (!StringUtils.isBlank(s)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_GRADE", s)) {
                Toast.makeText(mActivity, "请选择课程学段！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_GRADE_DET", s)) {
                Toast.makeText(mActivity, "请选择课程年级！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_SUBJECT", s)) {
                Toast.makeText(mActivity, "请选择课程科目！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CLASS_HOURS", s)) {
                Toast.makeText(mActivity, "请选择上课次数！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CLASS_DUR", s)) {
                Toast.makeText(mActivity, "请选择单次课上课时长！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_WEEKS", s)) {
                Toast.makeText(mActivity, "请选择上课时间！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_TIME", s)) {
                Toast.makeText(mActivity, "请选择上课时间段！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_SELL_END_TIME", s)) {
                Toast.makeText(mActivity, "请选择课程购买结束时间！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PERTAINTOID", s)) {
                Toast.makeText(mActivity, "请选择课程归属权！", Toast.LENGTH_SHORT).show();
            } else {
                // The time slot is copied into the model only now, just before the second page
                // opens.
                App.SUB_COURSE.setStartTime(startTime);
                App.SUB_COURSE.setEndTime(endTime);
                SubCourse2Activity.show(mContext);
            }
        }
    }
}
