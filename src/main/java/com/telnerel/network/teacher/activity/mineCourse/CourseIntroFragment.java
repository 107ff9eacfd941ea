/*
 * Shows the introduction of one course: title, enrolment count, teacher, duration, class size,
 * opening time, text sections and an intro video played through JzvdStd. The data arrives as a
 * CourseDataEvent on the main thread; Event keeps the course and fills the views. activityCreated
 * fills them again if the course is already known when the view is rebuilt. Video playback is
 * released whenever the fragment pauses.
 */
package com.telnerel.network.teacher.activity.mineCourse;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.telnerel.baselibrary.base.BaseFragment;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.Application;
import com.telnerel.network.teacher.event.CourseDataEvent;
import com.telnerel.network.teacher.model.MineCourseDetModel;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**  教师--课程详情--课程简介
 *  拉流播放 jzvideo
 */
public class CourseIntroFragment extends BaseFragment {

    private Activity mActivity;
    private GlideHelper mGlideHelper;
    private int position;
    private MineCourseDetModel.DataBean.CourseBean course;
    @ViewById(R.id.course_intro_title)
    private TextView mCourseIntroTitle;
    @ViewById(R.id.course_how_many)
    private TextView mCourseHowMany;
    @ViewById(R.id.course_teacher_avatar)
    private ImageView mCourseTeacherAvatar;
    @ViewById(R.id.course_teacher_name)
    private TextView mCourseTeacherName;
    @ViewById(R.id.course_grade_subject)
    private TextView mCourseGradeSubject;
    @ViewById(R.id.course_how_long)
    private TextView mCourseHowLong;
    @ViewById(R.id.course_which_way)
    private TextView mCourseWhichWay;
    @ViewById(R.id.course_open_time)
    private TextView mCourseOpenTime;
    @ViewById(R.id.course_introduce)
    private TextView mCourseIntroduce;
    @ViewById(R.id.videoplayer)
    private JzvdStd mVideoplayer;
    @ViewById(R.id.course_basics)
    private TextView mCourseBasics;
    @ViewById(R.id.course_plan)
    private TextView mCoursePlan;
    @ViewById(R.id.course_get)
    private TextView mCourseGet;
    View parentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    public static CourseIntroFragment newInstance(int position) {
        final CourseIntroFragment f = new CourseIntroFragment();

        final Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered while the view is created so CourseDataEvent posts reach Event; the check
        // prevents a double registration, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        parentView = inflater.inflate(R.layout.fragment_course_intro, container, false);
        mActivity = getActivity();
        mGlideHelper = new GlideHelper();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Each CourseDataEvent replaces the held course and repaints the whole screen, so the views
     * must already be bound when it arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CourseDataEvent event) {
        course = event.getCourse();
        initData();
    }

    @Override
    public void activityCreated() {
        // A view made again after the course event came shows the course it already has.
        if (course != null) initData();
    }

    @Override
    public void initHeader() {

    }

    /**
     * Requires a non-null course and bound views; it dereferences both on every line.
     */
    public void initData(){
        mCourseIntroTitle.setText(course.getTitle());
        mCourseHowMany.setText(course.getPurchasedNum()+"人已加入学习");
        mGlideHelper.initCircleImage(mContext, course.getAvatar(),mCourseTeacherAvatar);
        mCourseTeacherName.setText(course.getTeacherName());
        mCourseGradeSubject.setText(course.getGradeSubject());
        // With classHours 10 and classDuration 45 this reads 课程总时长：10课时（45分钟/课时）.
        mCourseHowLong.setText("课程总时长："+course.getClassHours()+"课时（"+course.getClassDuration()+"分钟/课时）");
        mCourseWhichWay.setText("限定人数："+course.getPeopleNum()+"人");
        mCourseOpenTime.setText("开课时间："+course.getOpenTime());
        mCourseIntroduce.setText(course.getIntroduce());
        mCourseBasics.setText(course.getIntroduceBasics());
        mCoursePlan.setText(course.getIntroducePlan());
        mCourseGet.setText(course.getIntroduceGet());

        // Builds a single-quality source: one entry labelled 标清 whose URL is the intro video
        // routed through the app's proxy, so index 0 selects it.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("标清", Application.getProxy(mContext).getProxyUrl(course.getIntroduceVideo()));
        JZDataSource jzDataSource = new JZDataSource(map, "介绍视频");
        jzDataSource.looping = false;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", "value");
        mVideoplayer.setUp(jzDataSource, 0);
        // SAVE_PROGRESS is static, so switching it off applies to every JzvdStd player, not only
        // this one.
        JzvdStd.SAVE_PROGRESS = false;
        mGlideHelper.init(mContext, course.getVideoImg(), mVideoplayer.thumbImageView);


    }

    /**  当前界面切换为别的界面时，需要释放视频播放 */
    @Override
    public void onPause() {
        super.onPause();
        // releaseAllVideos is a static call, so it stops every Jzvd player, not only this
        // screen's.
        Jzvd.releaseAllVideos();
    }

}
