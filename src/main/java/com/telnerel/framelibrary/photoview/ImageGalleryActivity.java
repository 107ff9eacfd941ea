/*
 * Full-screen image browser that reads a list of image URLs and a start index from its Intent and
 * pages through them in a ViewPager backed by PhotoViewAdapter. A header shows "current/total": it
 * is set once from the start index and then updated through the adapter's item-change callback.
 */
package com.telnerel.framelibrary.photoview;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览 显示  带滑动动画
 * <p/>
 * Intent intent = new Intent(mContext, ImageGalleryActivity.class);
 * intent.putStringArrayListExtra("images", (ArrayList<String>) images);
 * intent.putExtra("position",0);
 * startActivity(intent);
 *
 */
public class ImageGalleryActivity extends BaseBackActivity {
    private ViewPager mViewPager;
    private TextView headTitle;

    private List<String> imgUrls;
    private int position;

    @Override
    public void createView() {
        setContentView(R.layout.activity_touch_gallery);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        imgUrls = intent.getStringArrayListExtra("images");

        // A missing "images" extra becomes an empty list, so the size-based title and the adapter
        // never see null.
        if (imgUrls == null) {
            imgUrls = new ArrayList<>();
        }
    }

    @Override
    protected void initHeader() {
        headTitle = (TextView) findViewById(R.id.textTitle);
        // Relies on createView having filled imgUrls and position; index 0 of 5 images reads
        // "1/5".
        headTitle.setText(position + 1 + "/" + imgUrls.size());
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewer);
    }

    @Override
    public void initData() {
        initGalleryViewPager();
    }

    private void initGalleryViewPager() {
        final PhotoViewAdapter mImagePagerAdapter = new PhotoViewAdapter(this,imgUrls);
        mImagePagerAdapter.setOnItemChangeListener(new PhotoViewAdapter.OnItemChangeListener() {
            // The list size is captured once, when the listener is created.
            int len = imgUrls.size();

            @Override
            public void onItemChange(int currentPosition) {
                headTitle.setText(currentPosition + 1 + "/" + len);
            }
        });
        mViewPager.setBackgroundColor(getResources()
                .getColor(R.color.image_select_status_bar_color));
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mImagePagerAdapter);
        // Set after the adapter so that the requested index exists.
        mViewPager.setCurrentItem(position);
    }
}
