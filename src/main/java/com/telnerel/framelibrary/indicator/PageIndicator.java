/*
 * Contract for an indicator that follows a ViewPager as its page-change listener: it binds a
 * pager, refreshes, selects items and forwards page events.
 */
package com.telnerel.framelibrary.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager viewPager);
    void setViewPager(ViewPager viewPager, int initialPosition);
    void notifyDataSetChanged();
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
