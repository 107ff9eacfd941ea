/*
 * Shows one course's details: a banner of course images, a two-tab pager holding an intro fragment
 * and a list fragment, and a share button. show passes the course id under the "courseId" extra,
 * and createView reads it back. createView must run before initView, because it creates the
 * mIndicators list that initTabView fills and then reads. initData fetches the details and hands
 * them to the fragments through two EventBus posts. The highlighted tab is kept in two places, the
 * indicator's ColorTrackTextViews and a second bar of two labels shown once the page scrolls past
 * 600 px, and showBar keeps that bar and the pager in step.
 */
package com.telnerel.network.teacher.activity.mineCourse;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBarActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.indicator.ColorTrackTextView;
import com.telnerel.framelibrary.indicator.IndicatorAdapter;
import com.telnerel.framelibrary.indicator.TrackIndicatorView;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.viewpager.AutoLoopViewPager;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.event.CourseDataEvent;
import com.telnerel.network.teacher.event.CourseListsEvent;
import com.telnerel.network.teacher.model.MineCourseDetModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.widget.MyViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * *****************************************************************
 * * 文件作用：课程详情页
 * *****************************************************************
 */


public class CourseActivity extends BaseBarActivity {

    /**
     * Holds this activity as the context for tab views, toasts and the share action.
     */
    private Activity mActivity;
    /**
     * Stays 0 if the intent carries no "courseId" extra.
     */
    private int courseId = 0;
    /**
     * Tab titles; their count sets both the pager's page count and the indicator's tab count, so
     * the two always match.
     */
    private String[] items = new String[]{"课程介绍", "课程列表"};
    @ViewById(R.id.course_indicator)
    private TrackIndicatorView mTabView;
    @ViewById(R.id.course_viewpager)
    private MyViewPager mViewPager;
    private CourseIntroFragment introFragment;
    private CourseListFragment listFragment;
    /**
     * Page the pager last settled on; the scroll listener uses it to redraw the bar when the bar
     * appears or hides.
     */
    private int currentPosition = 0;
    /**
     * Filled by the indicator adapter's getView, one entry per tab, so an index here is meant to
     * match a page index.
     */
    private List<ColorTrackTextView> mIndicators;
    private GlideHelper mGlideHelper;
    @ViewById(R.id.course_banner_pager)
    private AutoLoopViewPager mBannerPager;
    /**
     * Same list instance is handed to the banner adapter, which reads it directly.
     */
    private List<MineCourseDetModel.DataBean.FileListsBean> mBannerList;
    private GalleryPagerAdapter mGalleryAdapter;
    /**
     * Static, so every instance of this screen shares it; it is set only after a successful load
     * and read when the share icon is clicked.
     */
    public static MineCourseDetModel.DataBean.CourseBean course;

    @ViewById(R.id.course_intro_tv)
    private TextView mCourseIntroTv;
    @ViewById(R.id.course_lists_tv)
    private TextView mCourseListsTv;
    @ViewById(R.id.course_sv)
    private NestedScrollView mCourseSv;
    @ViewById(R.id.course_bar)
    private LinearLayout mCourseBar;
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    @ViewById(R.id.imageRight)
    private ImageView mImageRight;

    /**
     * Starts this screen with the id stored under "courseId", the key createView reads.
     */
    public static void show(Context ctx, int courseId) {
        String[] keys = {"courseId"};
        Integer[] values = {courseId};
        ToActivityUtil.toNextActivity(ctx, CourseActivity.class, keys, values);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_course);
        mActivity = this;
        mGlideHelper = new GlideHelper();
        mBannerList = new ArrayList<>();
        mIndicators = new ArrayList<>();
        courseId = getIntent().getIntExtra("courseId", 0);
        // Cleared on creation so a course left by an earlier instance is not shared before this
        // one loads.
        course = null;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("课程详情");
        // Loads the share icon into the header's right image and makes it visible.
        mGlideHelper.init(mContext, R.mipmap.fxtb, mImageRight);
        mImageRight.setVisibility(View.VISIBLE);

    }

    @Override
    public void initView() {
        initViewPager();
        initTabView();
        // The bar is switched only on a crossing of 600 px: scrolling from 550 to 650 shows it,
        // and further scrolling to 700 changes nothing because it is already visible.
        mCourseSv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 600) {
                    if (mCourseBar.getVisibility() == View.GONE) {
                        mCourseBar.setVisibility(View.VISIBLE);
                        showBar(currentPosition);
                    }
                } else if (scrollY < 600) {
                    if (mCourseBar.getVisibility() == View.VISIBLE) {
                        mCourseBar.setVisibility(View.GONE);
                        showBar(currentPosition);
                    }
                }
            }
        });
    }

    public void initViewPager() {
        // Each fragment is created on first request and then kept in its field; page 0 is the
        // intro and every other position is the list.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return introFragment == null ? introFragment = CourseIntroFragment.newInstance(position) : introFragment;
                } else {
                    return listFragment == null ? listFragment = CourseListFragment.newInstance(position) : listFragment;
                }
            }

            @Override
            public int getCount() {
                return items.length;
            }


        });

        //给ViwPager添加监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //position = 当前页面，及你点击滑动的页面
            //positionOffset:当前页面偏移的百分比
            //positionOffsetPixels:当前页面偏移的像素位置
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive offset means the pager sits between page position and position + 1;
                // at offset 0.3 the left tab gets progress 0.7 and the right tab 0.3.
                if (positionOffset > 0) {
                    if (position < mIndicators.size()) { //防止数组溢出
                        //当前view
                        ColorTrackTextView left = mIndicators.get(position);
                        left.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
                        left.setCurrentProgress(1 - positionOffset);
                        //下一个tv
                        ColorTrackTextView right = mIndicators.get(position + 1);
                        right.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
                        right.setCurrentProgress(positionOffset);

                    }
                }
                // Once the pager rests on another page, tabs other than the current and the next
                // are cleared, then the underline bar and the pager are synced through showBar.
                if (currentPosition != position && positionOffset == 0) { //这么做是防止 重复赋值 position只允许手指左右滑动的时候改变
                    for (int i = 0; i < mIndicators.size(); i++) {
                        if (i != position && i != position + 1) {
                            ColorTrackTextView view = mIndicators.get(i);
                            view.setCurrentProgress(0);
                        }
                    }
                    currentPosition = position;
                    showBar(currentPosition);
                }
            }

            @Override
            public void onPageSelected(int position) {

                //当前的选项卡改变
                for (int i = 0; i < mIndicators.size(); i++) {
                    // Every tab is cleared first, so only the selected tab ends up fully coloured
                    // by the call after this loop.
                    ColorTrackTextView trackTextView = mIndicators.get(i);
                    trackTextView.setCurrentProgress(0);
                }
                //当前变色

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
            protected View getView(int position, ViewGroup parent) {
                ColorTrackTextView tv = new ColorTrackTextView(mActivity);
                // The change colour and the default colour are the same resource.
                tv.setChangeColor(ContextCompat.getColor(mActivity, R.color.text_color_black)); //设置变色颜色
                tv.setDefaultColor(ContextCompat.getColor(mActivity, R.color.text_color_black));//设置初始颜色
                tv.setTextSize(40);
                tv.setText(items[position]);
                // Recording each tab view here is what lets the page listener recolour the tabs
                // later.
                mIndicators.add(tv);
                return tv;
            }


            @Override
            protected View getBottomTrackView() {
                View view = new View(mActivity);
                view.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                // Underline that tracks the selected tab, 200 by 8 pixels.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 8);
                view.setLayoutParams(params);
                return view;
            }


        }, mViewPager);

        // currentPosition is still 0 here, so the first tab starts fully coloured; this relies on
        // setAdapter having already built the tab views.
        mIndicators.get(currentPosition).setCurrentProgress(1); //设置当前变色
    }

    @Override
    public void initData() {
        // Requests the details for courseId; the result arrives in one of the two callbacks below.
        TeachersService.me.getCourseDetails(mActivity, courseId).execute(new HttpCallBack<MineCourseDetModel>() {

            @Override
            public void onError(Exception ex) {
                Toast.makeText(mActivity,"网络错误，请稍后再试！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MineCourseDetModel mineCourseDetModel) {
                // Only code 200 is used; any other code shows the same toast as a network failure.
                if(mineCourseDetModel.getCode()==200){
                    // Appends to the existing list, and a fresh banner adapter is then built over
                    // it.
                    mBannerList.addAll(mineCourseDetModel.getData().getFileLists());
                    initBannerView();
                    course = mineCourseDetModel.getData().getCourse();
                    // The first list entry's startTime is cut to at most 16 characters; with no
                    // entries the open time is empty. For a value in yyyy-MM-dd HH:mm:ss form, this
                    // keeps yyyy-MM-dd HH:mm.
                    String startTime = mineCourseDetModel.getData().getLists().isEmpty() ? ""
                            : mineCourseDetModel.getData().getLists().get(0).getStartTime();
                    course.setOpenTime(startTime.substring(0, Math.min(16, startTime.length())));
                    // The course is posted before its lesson lists, so listeners receive the data
                    // event first.
                    EventBus.getDefault().post(new CourseDataEvent(course));
                    EventBus.getDefault().post(new CourseListsEvent(mineCourseDetModel.getData().getLists()));
                }else{
                    Toast.makeText(mActivity,"网络错误，请稍后再试！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initBannerView() {
        // A new adapter is created on every call and wraps the shared mBannerList.
        mGalleryAdapter = new GalleryPagerAdapter(mBannerList);
        mBannerPager.setAdapter(mGalleryAdapter);
    }

    /**
     * Builds one full-size ImageView per banner file and loads its image from getFilePath through
     * GlideHelper.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        private List<MineCourseDetModel.DataBean.FileListsBean> mBannerList;

        public GalleryPagerAdapter(List< MineCourseDetModel.DataBean.FileListsBean> mBannerList) {
            this.mBannerList = mBannerList;
        }

        @Override
        public int getCount() {
            return mBannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the container and also returned as the page key;
            // isViewFromObject matches by identity, and destroyItem removes that same view.
            ImageView view = new ImageView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
            mGlideHelper.init(mContext, mBannerList.get(position).getFilePath(), view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Tapping the intro label underlines it and moves the pager to page 0.
     */
    @OnClick(R.id.course_intro_tv)
    private void courseIntroTvClick() {
        showBar(0);
    }

    /**
     * The parameter hides the field, and this method never updates currentPosition; the page
     * listener sets it once the pager settles.
     */
    public void showBar(int currentPosition) {
        if (currentPosition == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.orange_line);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without them the line would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCourseIntroTv.setCompoundDrawables(null, null, null, drawable);
            mCourseListsTv.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.orange_line);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mCourseListsTv.setCompoundDrawables(null, null, null, drawable);
            mCourseIntroTv.setCompoundDrawables(null, null, null, null);
        }
        // Any value other than 0 underlines the list label, but the pager still moves to the exact
        // value passed in.
        mViewPager.setCurrentItem(currentPosition);
    }

    @OnClick(R.id.course_lists_tv)
    private void courseListsTvClick() {
        // Tapping the list label underlines it and moves the pager to page 1.
        showBar(1);
    }

    @OnClick(R.id.imageRight)
    private void rightClickLayoutClick(){
        // Does nothing before a successful details load, because course is assigned only in
        // onSuccess (and cleared when the screen loads).
        if (course == null) return;
        // Thumbnail built from the course's classImg through BaseService.getImageURL.
        UMImage image = new UMImage(mActivity, BaseService.getImageURL(course.getClassImg()));//图片
        // The shared link carries courseId as a query parameter; the title and description follow,
        // with the description naming the course title.
        UMWeb web = new UMWeb("http://app.course-share.example/shareCourse?courseId=" + courseId);
        web.setTitle("Call课，金华人都在用的教育平台");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("我报名了《"+course.getTitle()+"》课程，你也一起来参加吧！");//描述
        // Opens the share panel limited to the WEIXIN and WEIXIN_CIRCLE targets and reports the
        // outcome to umShareListener.
        new ShareAction(mActivity)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Shows a toast on success and on failure; start and cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mActivity,"分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // The failure toast appends the throwable's message to the text.
            Toast.makeText(mContext,"失 败"+throwable.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
}
