/*
 * Shows a horizontally scrolling strip of tab views, supplied by an IndicatorAdapter, that follows
 * a ViewPager. setAdapter fills the IndicatorGroupVew container with one view per adapter
 * position. The first changed layout then sizes every tab to one common width and adds the
 * adapter's bottom track view. As the pager scrolls, onPageScrolled keeps the strip centred on the
 * current tab and moves the track. A tab click instead selects the page and animates, and
 * isBottomScroll mutes the scroll callbacks until the pager goes idle.
 */
package com.telnerel.framelibrary.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.telnerel.framelibrary.R;

/**
 * 用途:项目中 HorizontalScrollView+ViewPagerIndicator实现的效果，这里进行了封装
 *
 */
public class TrackIndicatorView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private IndicatorAdapter mAdapter;
    private IndicatorGroupVew mIndicatorGroup;
    private ViewPager mViewPager;
    /**
     * mItemWidth is the shared tab width from getItemWidth and stays 0 until the first sizing
     * layout; an mTabVisibleNumS of 0 means the width is derived from the tabs themselves.
     */
    private int mItemWidth, mTabVisibleNumS = 0;
    private boolean isBottomScroll = true;//底部下划线是否滑动

    public TrackIndicatorView(Context context) {
        this(context, null);
    }

    public TrackIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicatorGroup = new IndicatorGroupVew(context);
        addView(mIndicatorGroup);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        // Reads the tabVisibleNumS XML attribute and keeps 0 when it is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackIndicatorView);
        mTabVisibleNumS = typedArray.getInt(R.styleable.TrackIndicatorView_tabVisibleNumS, mTabVisibleNumS);
    }

    /**
     * 屏幕可见指示tab 个数
     *
     * @param tabVisibleNum
     */
    public void setTabVisibleNum(int tabVisibleNum) {
        this.mTabVisibleNumS = tabVisibleNum;
    }

    public void setAdapter(IndicatorAdapter adapter) {
        if (adapter == null) throw new NullPointerException("adapter is null");
        mAdapter = adapter;
        int count = mAdapter.getCount();
        // Views are appended to the group, so each call adds another full set. Click handlers are
        // attached only when a ViewPager is already bound, which setAdapter(adapter, viewPager)
        // ensures by setting it first.
        for (int i = 0; i < count; i++) {
            View itemView = mAdapter.getView(i, mIndicatorGroup);
            mIndicatorGroup.addItemView(itemView);
            if (mViewPager != null) switchItemClick(itemView, i);
        }
    }

    /**
     * 给item添加点击事件
     *
     * @param itemView view
     * @param position 位置
     */
    private void switchItemClick(View itemView, final int position) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns off onPageScrolled tracking so the pager's scroll callbacks, fired while
                // it settles on the page, do not override the animated moves below.
                isBottomScroll = false;
                mViewPager.setCurrentItem(position);
                mIndicatorGroup.scrollBottomTrackViewWithAnim(position);
                scrollCurrentIndicator(position);
            }
        });
    }



    public void setAdapter(IndicatorAdapter adapter, ViewPager viewPager) {
        if (viewPager == null) throw new NullPointerException("ViewPager is null");
        // Must be assigned before setAdapter(adapter) runs, since that call only wires tab clicks
        // when mViewPager is non-null.
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        setAdapter(adapter);
    }

    /**
     * 初始化子指示tab item
     *
     * @param changed view发生了变化
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sizing runs only on a changed layout with an adapter set, and only while the group holds
        // fewer than two children.
        if (changed && mAdapter != null && mIndicatorGroup.getChildCount() < 2) {
            mItemWidth = getItemWidth();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ViewGroup.LayoutParams params = mIndicatorGroup.getItemAt(i).getLayoutParams();
                params.width = mItemWidth;
                mIndicatorGroup.getItemAt(i).setLayoutParams(params);
            }
            // The track view gets the same width as one tab.
            mIndicatorGroup.addBottomTrackView(mAdapter.getBottomTrackView(), mItemWidth);
        }
    }

    /**
     * 可滑动item tab width
     *
     * @return width
     */
    public int getItemWidth() {
        int width = getWidth();
        // Fixed count example: a width of 1080 with 4 visible tabs gives 270 per tab.
        if (mTabVisibleNumS > 0) {
            return (width / mTabVisibleNumS);
        }

        int maxItemWidth = 0;
        int totalItemWidth = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            int itemWidth = mIndicatorGroup.getItemAt(i).getMeasuredWidth();
            maxItemWidth = Math.max(maxItemWidth, itemWidth);
            totalItemWidth += itemWidth;
        }
        // Without a fixed count, tabs that fit are spread evenly: widths 100, 150 and 120 on a
        // 1080 strip total 370, so each gets 1080/3 = 360. If they overflow, every tab takes the
        // widest measured width and the strip scrolls.
        if (totalItemWidth < width) {
            return width / mAdapter.getCount();
        }
        return maxItemWidth;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isBottomScroll) {
            scrollCurrentIndicator(position, positionOffset);
            mIndicatorGroup.scrollBottomTrackView(position, positionOffset);//传递滑动偏移量让下划线左右滑动偏移
        }
    }

    /**
     * 滑动的时候实时调整tab的状态（左右滑动）
     *
     * @param position       偏移位置
     * @param positionOffset 滑动偏移量
     */
    private void scrollCurrentIndicator(int position, float positionOffset) {
        // Scrolls so the tab at position plus offset sits centred: with mItemWidth 270 and width
        // 1080, position 2 and offset 0.5 give 675 - 405 = 270. HorizontalScrollView clamps
        // negative or excessive values to its scroll range.
        int x = (int) (mItemWidth * (position + positionOffset) - (getWidth() - mItemWidth) / 2);
        scrollTo(x, 0);//滑动tab
    }

    public void scrollCurrentIndicator(int position) {
        // Same centring as the page-scroll version but without a fractional offset, animated with
        // smoothScrollTo and used after a tab click.
        int x = position * mItemWidth - (getWidth() - mItemWidth) / 2;
        smoothScrollTo(x, 0);//滑动tab
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Re-enables scroll tracking once any pager scroll, including one started by a tab click,
        // has settled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            isBottomScroll = true;
        }
    }

}
