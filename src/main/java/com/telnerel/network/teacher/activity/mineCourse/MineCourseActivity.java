/*
 * Hosts a two-page ViewPager with a colour-tracking tab strip, and opens a live classroom once
 * permissions are granted. initView builds the pager first and then the tabs, whose views are
 * collected into mIndicators. The page scroll and selection callbacks recolour those tab views.
 * The public static room fields are shared state: a page sets them before asking for permissions,
 * and permissionSuccess copies them into the Intent extras, so they must be filled before the
 * request is made.
 */
package com.telnerel.network.teacher.activity.mineCourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.baselibrary.permission.PermissionFail;
import com.telnerel.baselibrary.permission.PermissionHelper;
import com.telnerel.baselibrary.permission.PermissionSuccess;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.indicator.ColorTrackTextView;
import com.telnerel.framelibrary.indicator.IndicatorAdapter;
import com.telnerel.framelibrary.indicator.TrackIndicatorView;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.live.LiveRoomActivity;
import com.telnerel.network.teacher.activity.live.OnlineLiveRoomActivity;
import com.telnerel.network.teacher.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MineCourseActivity extends BaseBackActivity {

    /**
     * Must stay equal to OtoCourseFragment's PERMISSION_CODE, which is the code the request is
     * issued with; the annotated success and fail methods below are matched by this value.
     */
    private static final int PERMISSION_CODE = 0X203;


    /**
     * Tab titles; their count sets both the pager's page count and the number of indicator views.
     */
    private String[] items = new String[]{
      "找课程", "找老师"
    };

    private Activity mActivity;

    /**
     * Cached so getItem hands back the same fragment instance each time a page is asked for.
     */
    private CourseFragment mCourseFragment;
    private OtoCourseFragment mOtoCourseFragment;

    /**
     * Filled by the tab adapter's getView in position order, so index i is the tab for page i.
     */
    private List<ColorTrackTextView> mIndicators;

    @ViewById(R.id.mine_course_indicator)
    private TrackIndicatorView mTabView;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    /**
     * Last base position seen by onPageScrolled; it starts at 0 so initTabView highlights the
     * first tab.
     */
    private int currentPosition = 0;

    @ViewById(R.id.mine_course_viewpager)
    private ViewPager mViewPager;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, MineCourseActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_mine_course);
        mIndicators = new ArrayList<>();
        // Kept so the anonymous adapters can use this activity as a Context.
        mActivity = this;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我的课程");
    }

    @Override
    public void initView() {
        // The pager is set up before the tabs because the tab strip is bound to mViewPager.
        initViewPager();
        initTabView();
        // With only two pages, a limit of one keeps the neighbouring page alive, so both fragments
        // stay built while swiping.
        mViewPager.setOffscreenPageLimit(1);

    }


    public void initViewPager() {

        mViewPager.setAdapter(
                new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public Fragment getItem(int position) {
                        // Page 0 is CourseFragment and every other position is OtoCourseFragment;
                        // each is created on the first request and reused afterwards.
                        if (position == 0) {
                            return mCourseFragment == null
                                    ? mCourseFragment =
                                    CourseFragment.newInstance(position)
                                    : mCourseFragment;
                        } else {
                            return mOtoCourseFragment == null
                                    ? mOtoCourseFragment =
                                    OtoCourseFragment.newInstance(position)
                                    : mOtoCourseFragment;
                        }
                    }

                    @Override
                    public int getCount() {
                        return items.length;
                    }
                });

        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(
                            int position,
                            float positionOffset,
                            int positionOffsetPixels) {

                        // positionOffset > 0 means a swipe between page position and position + 1
                        // is in progress. Example: dragging from page 0 toward page 1 at offset
                        // 0.3 gives tab 0 progress 0.7 filling from the left and tab 1 progress
                        // 0.3 filling from the right.
                        if (positionOffset > 0
                                && position < mIndicators.size()) {
                            ColorTrackTextView left =
                                    mIndicators.get(position);
                            left.setDirection(
                                    ColorTrackTextView.Direction
                                            .DIRECTION_LEFT);
                            left.setCurrentProgress(1 - positionOffset);

                            ColorTrackTextView right =
                                    mIndicators.get(position + 1);
                            right.setDirection(
                                    ColorTrackTextView.Direction
                                            .DIRECTION_RIGHT);
                            right.setCurrentProgress(positionOffset);
                        }
                        //将其他的全部还原
                        if (currentPosition != position) {
                            // When the drag's base page changes, every tab outside the current
                            // pair is cleared so no partial colour is left behind, and
                            // currentPosition then records the new base.
                            for (int i = 0; i < mIndicators.size(); i++) {
                                if (i != position && i != position + 1) {
                                    mIndicators.get(i).setCurrentProgress(0);
                                }
                            }
                            currentPosition = position;
                        }

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Selection settles the colours: all tabs go to 0 and only the selected
                        // one to full progress 1.
                        for (int i = 0; i < mIndicators.size(); i++) {
                            mIndicators.get(i).setCurrentProgress(0);
                        }
                        ColorTrackTextView colorTrackTextView =
                                mIndicators.get(position);
                        colorTrackTextView.setCurrentProgress(1);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }

    private void initTabView() {
        // The line after setAdapter reads mIndicators at currentPosition, so getView must have run
        // for the tabs by the time setAdapter returns.
        mTabView.setAdapter(
                new IndicatorAdapter() {
                    @Override
                    protected int getCount() {
                        return items.length;
                    }

                    @Override
                    protected View getView(int position, ViewGroup parent) {
                        ColorTrackTextView textView =
                                new ColorTrackTextView(
                                        mActivity);
                        textView.setChangeColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.colorAccent));
                        textView.setDefaultColor(
                                ContextCompat.getColor(
                                        mActivity,
                                        R.color.text_color_black));
                        textView.setTextSize(40);
                        textView.setText(items[position]);
                        // Each created tab view is recorded here; the page callbacks index into
                        // this list by page number.
                        mIndicators.add(textView);
                        return textView;
                    }

                    @Override
                    protected View getBottomTrackView() {
                        // Returns null, so no bottom track view is supplied and the text colour
                        // progress is what marks the current tab.
                        return null;
                    }
                },
                mViewPager);
        //默认的颜色
        mIndicators.get(currentPosition).setCurrentProgress(1);
    }

    /**
     * Shared room details that OtoCourseFragment writes before it requests permissions and that
     * permissionSuccess reads; they keep their values until the next write.
     */
    public static int roomId;
    public static String roomName = "";
    public static String roomTitle = "";
    public static String roomToken = "";
    public static String roomUuid = "";
    public static int type;


    @PermissionSuccess(requestCode = PERMISSION_CODE)
    public void permissionSuccess() {

        // Copies the shared room fields into extras for the live room screen; C_Role is fixed at 1
        // and the teacher id comes from App.TEACHERS_INFO.
        Intent intent = new Intent();
        intent.putExtra("C_Role", 1);
        intent.putExtra("ecHANEL", roomName);
        intent.putExtra("ecHANEL_TITLE", roomTitle);
        intent.putExtra("ecHANEL_ID", roomId);
        intent.putExtra(
                "ecTEACHER_ID", App.TEACHERS_INFO.getData().getId());
        intent.putExtra("ecUUID", roomUuid);
        intent.putExtra("ecROOM_TOKEN", roomToken);

        // A type of 3 opens OnlineLiveRoomActivity and any other value opens LiveRoomActivity;
        // OtoCourseFragment sets type to 1, so its classes open LiveRoomActivity.
        if (type == 3) {
            intent.setClass(mContext, OnlineLiveRoomActivity.class);
        } else {
            intent.setClass(mContext, LiveRoomActivity.class);
        }
        startActivity(intent);

    }

    /**
     * 权限获取失败
     */
    @PermissionFail(requestCode = PERMISSION_CODE)
    public void permissionFail() {
        Toast.makeText(
                mContext, "需要您允许一些权限才能开启课堂", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 最后需要在回调里面添加
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);

        // Shows the request code and the first permission name, or an empty string when the
        // permissions array is empty.
        Toast.makeText(
                mContext,
                requestCode + "  " + (permissions.length > 0 ? permissions[0] : ""),
                Toast.LENGTH_SHORT)
                .show();
        // Passes the result to PermissionHelper together with this activity, which holds the
        // @PermissionSuccess and @PermissionFail methods for PERMISSION_CODE.
        PermissionHelper.requestPermissionsResult(
                this, requestCode, permissions);
    }

}
