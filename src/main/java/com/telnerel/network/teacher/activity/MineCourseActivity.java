/*
 * Shows the teacher's courses as two swipeable pages, a one-to-one list fragment and a course list
 * fragment, under a tab strip whose labels change colour as the pager moves. The pager is built
 * first and then handed to the tab strip. The tab adapter creates one ColorTrackTextView per entry
 * in items and records it in mIndicators, and the page listener then sets each label's progress
 * from the scroll offsets. Separately, the public static room fields are shared state: when the
 * permission request tagged PERMISSION_CODE succeeds, their current values are packed into an
 * Intent that opens LiveRoomActivity.
 */
package com.telnerel.network.teacher.activity;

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
import com.telnerel.network.teacher.activity.course.CourseFragment;
import com.telnerel.network.teacher.activity.course.OtoCourseFragment;
import com.telnerel.network.teacher.activity.live.LiveRoomActivity;
import com.telnerel.network.teacher.app.App;

import java.util.ArrayList;
import java.util.List;

public class MineCourseActivity extends BaseBackActivity {

    /**
     * Request code that ties the annotated success and failure handlers below to one permission
     * request.
     */
    private static final int PERMISSION_CODE = 0x203;
    /**
     * Room details read by permissionSuccess when it builds the live-room Intent; they start empty
     * (roomId at 0) and, being static, keep whatever was last assigned across activity instances.
     */
    public static String roomName = "";
    public static String roomTitle = "";
    public static int roomId;
    public static String roomUuid = "";
    public static String roomToken = "";
    @ViewById(R.id.mine_course_indicator)
    private TrackIndicatorView mTabView;
    @ViewById(R.id.mine_course_viewpager)
    private ViewPager mViewPager;
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    /**
     * Tab labels; the length of this array sets the page count of both the pager adapter and the
     * indicator adapter, so the two stay in step.
     */
    private String[] items = new String[]{"一对一", "互动课堂"};

    /**
     * Filled by the indicator adapter's getView in tab order, so index i is the label for page i.
     */
    private List<ColorTrackTextView> mIndicators;

    /**
     * Last base page seen by onPageScrolled; its starting value 0 also picks the tab that is
     * highlighted first.
     */
    private int currentPosition = 0;

    /**
     * Cached so getItem hands back the same fragment for a page instead of building a new one on
     * each call.
     */
    private CourseFragment courseFragment;
    private OtoCourseFragment otoCourseFragment;

    /**
     * Kept so the anonymous adapters can use the activity as their Context.
     */
    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, MineCourseActivity.class);
    }

    @Override
    public void createView() {
        // mIndicators must exist before initView runs, because building the tab strip adds to it.
        setContentView(R.layout.activity_mine_course);
        mIndicators = new ArrayList<>();
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我的课程");
    }

    @Override
    public void initView() {
        // The pager gets its adapter first because initTabView passes this same ViewPager to the
        // tab strip.
        initViewPager();
        initTabView();
        // Keeps one page on each side alive; with two tabs, both fragments stay attached while
        // swiping.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void initData() {
    }

    public void initViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Position 0 is the one-to-one list; every other position, here only 1, falls
                    // through to CourseFragment.
                    return otoCourseFragment == null ? otoCourseFragment = OtoCourseFragment.newInstance(position) : otoCourseFragment;
                }
                return courseFragment == null ? courseFragment = CourseFragment.newInstance(position) : courseFragment;
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // While the view sits between page position and position+1, positionOffset runs
                // from 0 to 1: at 0.3 the left label gets progress 0.7 and the right one 0.3. The
                // size check guards only the index position.
                if (positionOffset > 0 && position < mIndicators.size()) {
                    ColorTrackTextView left = mIndicators.get(position);
                    left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    left.setCurrentProgress(1 - positionOffset);

                    ColorTrackTextView right = mIndicators.get(position + 1);
                    right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    right.setCurrentProgress(positionOffset);
                }

                // When the base page changes, labels outside the pair being blended are cleared;
                // with two tabs, index 0 is reset once position becomes 1.
                if (currentPosition != position) {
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
                // Once a page settles, every label is set to 0 and then only the chosen one is
                // fully coloured.
                for (int i = 0; i < mIndicators.size(); i++) {
                    mIndicators.get(i).setCurrentProgress(0);
                }
                mIndicators.get(position).setCurrentProgress(1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabView() {
        mTabView.setAdapter(new IndicatorAdapter() {
            @Override
            protected int getCount() {
                return items.length;
            }

            @Override
            protected View getView(int i, ViewGroup viewGroup) {
                // Each call builds and records a new label, so the indices in mIndicators depend
                // on one call per tab, in order.
                ColorTrackTextView textView = new ColorTrackTextView(mActivity);
                textView.setChangeColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                textView.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));
                textView.setTextSize(40);
                textView.setText(items[i]);
                mIndicators.add(textView);
                return textView;
            }

            @Override
            protected View getBottomTrackView() {
                // No sliding underline is supplied; only the labels' colour change marks the
                // current tab.
                return null;
            }
        }, mViewPager);
        // Relies on setAdapter having already created the labels; the first tab starts fully
        // coloured because currentPosition is 0.
        mIndicators.get(currentPosition).setCurrentProgress(1);
    }

    @PermissionSuccess(requestCode = PERMISSION_CODE)
    public void permissionSuccess() {
        // Extras carry the static room fields and the role value 1; LiveRoomActivity can only read
        // them under these exact keys.
        Intent intent = new Intent();
        intent.putExtra("C_Role", 1);
        intent.putExtra("ecHANEL", roomName);
        intent.putExtra("ecHANEL_TITLE", roomTitle);
        intent.putExtra("ecHANEL_ID", roomId);
        // App.TEACHERS_INFO and its data must be present, otherwise this throws a
        // NullPointerException.
        intent.putExtra("ecTEACHER_ID", App.TEACHERS_INFO.getData().getId());
        intent.putExtra("ecUUID", roomUuid);
        intent.putExtra("ecROOM_TOKEN", roomToken);
        intent.setClass(mContext, LiveRoomActivity.class);
        startActivity(intent);
    }

    @PermissionFail(requestCode = PERMISSION_CODE)
    public void permissionFail() {
        Toast.makeText(mContext, "需要您允许一些权限才能开启课堂", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request delivers empty arrays
        if (permissions.length > 0) {
            // Shows the request code and the first permission name for every non-empty result,
            // before the helper runs.
            Toast.makeText(mContext, requestCode + "  " + permissions[0], Toast.LENGTH_SHORT).show();
        }
        // The result and its request code go to PermissionHelper together with this activity,
        // whose handlers are tagged with PERMISSION_CODE.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }
}
