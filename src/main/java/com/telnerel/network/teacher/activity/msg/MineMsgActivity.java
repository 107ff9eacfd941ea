/*
 * Shows a message centre with two swipeable tabs: the first page holds a conversation list and the
 * second a paged notification list. The titles in items set both the pager's page count and the
 * indicator's tab count. The ColorTrackTextView tabs collected in mIndicators are recolored from
 * the pager's scroll and selection callbacks. A red dot appears when the screen resumes with
 * App.unReadMsg above zero; opening the notification tab hides it, zeroes the counter and posts
 * MsgReadEvent for other subscribers.
 */
package com.telnerel.network.teacher.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.indicator.ColorTrackTextView;
import com.telnerel.framelibrary.indicator.IndicatorAdapter;
import com.telnerel.framelibrary.indicator.TrackIndicatorView;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.MsgReadEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineMsgActivity extends BaseBackActivity {

    @ViewById(R.id.had_new_msg)
    private ImageView mHadNewMsg;
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.mine_msg_viewpager)
    private ViewPager mViewPager;
    @ViewById(R.id.mine_msg_indicator)
    private TrackIndicatorView mTabView;
    /**
     * There are two tab titles, and their count sets both the pager size and the number of
     * indicator tabs.
     */
    private String[] items = {"对话", "通知"};
    /**
     * The indicator adapter's getView fills this list as it creates each tab, in tab order, so
     * index i holds tab i.
     */
    private List<ColorTrackTextView> mIndicators;
    /**
     * The left page last reported by onPageScrolled, used to clear tabs that are no longer next to
     * the drag; it starts on the first tab.
     */
    private int currentPosition = 0;
    private Activity mActivity;
    private MsgFragment msgFragment;
    private ConversationListFragment talkFragment;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, MineMsgActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_mine_msg);
        mIndicators = new ArrayList<>();
        mActivity = MineMsgActivity.this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我的消息");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This only shows the dot; hiding it and clearing the count happen in onPageSelected.
        if (App.unReadMsg > 0) {
            mHadNewMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The pager gets its adapter first because initTabView hands mViewPager to the indicator.
        initViewPager();
        initTabView();
    }

    public void initViewPager() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Each fragment is created once and kept in a field, so repeated getItem calls
                    // return the same instance.
                    return talkFragment == null ? talkFragment = ConversationListFragment.newInstance(position) : talkFragment;
                } else {
                    return msgFragment == null ? msgFragment = MsgFragment.newInstance(position) : msgFragment;
                }
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                // While dragging from page position toward position+1, the offset tints both
                // neighbours: at offset 0.3 the left tab gets progress 0.7 and the right tab 0.3.
                // Because positionOffset is above 0, position+1 is a real page.
                if (positionOffset > 0 && position < mIndicators.size()) {
                    ColorTrackTextView left = mIndicators.get(position);
                    left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                    left.setCurrentProgress(1 - positionOffset);
                    ColorTrackTextView right = mIndicators.get(position + 1);
                    right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                    right.setCurrentProgress(positionOffset);
                }
                // When the drag's left page changes, every tab outside the new pair is reset to
                // progress 0.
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
                // Selection resets all tabs and then fully highlights the chosen one, clearing any
                // partial tints left by scrolling.
                for (int i = 0; i < mIndicators.size(); i++) {
                    ColorTrackTextView iIndicator = mIndicators.get(i);
                    iIndicator.setCurrentProgress(0);
                }
                mIndicators.get(position).setCurrentProgress(1);
                // Page 1 is the notification tab; viewing it counts as reading, so the unread
                // state is cleared here and broadcast.
                if (position == 1) {
                    mHadNewMsg.setVisibility(View.GONE);
                    App.unReadMsg = 0;
                    EventBus.getDefault().post(new MsgReadEvent());
                }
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
            protected View getView(int position, ViewGroup parent) {
                ColorTrackTextView textView = new ColorTrackTextView(mActivity);
                textView.setChangeColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                textView.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));
                textView.setTextSize(40);
                textView.setText(items[position]);
                // Each tab view is recorded as it is built, which is what lets the scroll
                // callbacks index tabs by page position.
                mIndicators.add(textView);
                return textView;
            }

            @Override
            protected View getBottomTrackView() {
                return null;
            }
        }, mViewPager);
        // Relies on setAdapter having already built the tab views, so currentPosition (0) indexes
        // an existing entry; this highlights the first tab before any page event fires.
        mIndicators.get(currentPosition).setCurrentProgress(1);
    }

}
