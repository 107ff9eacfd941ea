/*
 * Shows the teacher's orders as two swipeable pages, a one-to-one list and a live-course list,
 * under a colour-tracking tab strip. It reuses the course screen's layout and view ids. It builds
 * the pager before handing it to the tab strip, and lets the tab adapter collect its labels into
 * mIndicators so the page listener can shade them by scroll offset. No offscreen limit is set and
 * no permissions are handled here.
 */
package com.telnerel.network.teacher.activity.mineOrder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.indicator.ColorTrackTextView;
import com.telnerel.framelibrary.indicator.IndicatorAdapter;
import com.telnerel.framelibrary.indicator.TrackIndicatorView;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.order.LiveCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class MineOrderActivity extends BaseBackActivity {

    @ViewById(R.id.mine_course_indicator)
    private TrackIndicatorView mTabView;
    @ViewById(R.id.mine_course_viewpager)
    private ViewPager mViewPager;
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    /**
     * Labels for the two pages; their count sizes both the pager adapter and the indicator
     * adapter.
     */
    private String[] items = new String[]{"一对一课程", "直播课程"};

    /**
     * Filled by getView in tab order, so index i labels page i.
     */
    private List<ColorTrackTextView> mIndicators;

    /**
     * Base page from the last onPageScrolled call; 0 also selects the tab that starts highlighted.
     */
    private int currentPosition = 0;

    /**
     * Each fragment is created on its first request and then reused by getItem.
     */
    private LiveCourseFragment liveCourseFragment;
    private OtoCourseFragment otoCourseFragment;

    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, MineOrderActivity.class);
    }

    @Override
    public void createView() {
        // Same layout as the course screen, so the @ViewById ids resolve to its indicator, pager
        // and title.
        setContentView(R.layout.activity_mine_course);
        mIndicators = new ArrayList<>();
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我的订单");
    }

    @Override
    public void initView() {
        // Order matters: the tab strip is bound to mViewPager, which needs its adapter first.
        initViewPager();
        initTabView();
    }

    @Override
    public void initData() {
    }

    public void initViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Position 0 gives the one-to-one list; any other position gives the
                    // live-course list.
                    return otoCourseFragment == null ? otoCourseFragment = OtoCourseFragment.newInstance(position) : otoCourseFragment;
                }
                return liveCourseFragment == null ? liveCourseFragment = LiveCourseFragment.newInstance(position) : liveCourseFragment;
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Example: halfway from page 0 to page 1, positionOffset is 0.5, so both labels
                // get progress 0.5, the left one set to the left direction and the right one to
                // the right.
                if (positionOffset > 0 && position < mIndicators.size()) {
                    ColorTrackTextView left = mIndicators.get(position);
                    left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    left.setCurrentProgress(1 - positionOffset);

                    ColorTrackTextView right = mIndicators.get(position + 1);
                    right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    right.setCurrentProgress(positionOffset);
                }

                // Clears labels outside the current pair once the base page changes, then
                // remembers the new base page.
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
                // After a page settles, only the selected label keeps full colour.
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
                ColorTrackTextView textView = new ColorTrackTextView(mActivity);
                textView.setChangeColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                textView.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));
                textView.setTextSize(40);
                textView.setText(items[i]);
                // The index in mIndicators follows the order in which the tab strip asks for
                // views.
                mIndicators.add(textView);
                return textView;
            }

            @Override
            protected View getBottomTrackView() {
                return null;
            }
        }, mViewPager);
        // Depends on the labels existing right after setAdapter; page 0 starts fully coloured.
        mIndicators.get(currentPosition).setCurrentProgress(1);
    }
}
