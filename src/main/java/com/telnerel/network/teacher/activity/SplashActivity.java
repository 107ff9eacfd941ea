/*
 * Decides at startup between a first-run image carousel and an automatic sign-in. A preference
 * flag stored under isInto marks whether the carousel has been shown. On first run the flag is set
 * and a three-page pager is shown, ending in a button that opens the login screen. Otherwise
 * stored credentials are tried: phone and password through phoneLogin, or else the stored unionId
 * through toWxLogin. A successful login stores the teacher model and an encoded id in App's static
 * fields and opens the main screen. The isToMain flag is shared by the login callbacks and a
 * 4-second fallback, so that only the first of them navigates.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.DensityUtils;
import com.telnerel.framelibrary.util.SPUtils;
import com.telnerel.framelibrary.util.ScreenUtils;
import com.telnerel.framelibrary.util.StatusBarUtil;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.Des;

public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before gotoLogin and gotoMain open their screen.
     */
    private static final int WAIT_TIME = 3000;
    private ViewPager mViewPager;
    private RelativeLayout layout;
    private ImageView mWelcome;
    /**
     * Set by whichever login callback or the fallback runnable navigates first. Each of them
     * checks it before opening a screen.
     */
    private boolean isToMain = false;
    private final String isInto = "TelneRel_Teacher_Welcome";
    private Button mIntoBtn;
    public Activity mActivity;
    private Context mContext;
    private RelativeLayout mSplashContentLayout;
    private int isWelcome;

    private int[] imageResId = new int[]{
            R.mipmap.welcome1,
            R.mipmap.welcome2,
            R.mipmap.welcome3

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.statusBarTintColor(this, this.getResources().getColor(R.color.white));
        setContentView(R.layout.activity_splash);
        mContext = this;
        mViewPager = findViewById(R.id.welcome_viewPager);
        mWelcome = findViewById(R.id.welcome_img);
        mIntoBtn = findViewById(R.id.welcome_btn);
        layout = findViewById(R.id.splash_layout);
        mSplashContentLayout = findViewById(R.id.splash_content_layout);
        mActivity = this;
        //横滑布局大小适配
        int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        int mContentLayoutWidth = DensityUtils.dp2px(mContext, 400);
        int mContentLayoutHeight = DensityUtils.dp2px(mContext, 720);
        // The content area is pinned to 400x720 dp only on screens wider than 400 dp; narrower
        // screens keep the XML size. For example, at density 2 the target is 800x1440 px, so a
        // 1080 px wide screen gets pinned.
        if (mScreenWidth > mContentLayoutWidth) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSplashContentLayout.getLayoutParams();
            params.width = mContentLayoutWidth;
            params.height = mContentLayoutHeight;
            mSplashContentLayout.setLayoutParams(params);
        }

        initView();
    }

    /**
     * 初始化用户
     */
    private void initUser() {
        // Each value defaults to "" when the key is absent, which StringUtils.isBlank then treats
        // as missing.
        String phone = (String) SPUtils.get(mContext, BaseService.LOGIN_PHONE_KEY, "");
        String pwd = (String) SPUtils.get(mContext, BaseService.LOGIN_PWD_KEY, "");
        String unionId = (String) SPUtils.get(mContext, BaseService.LOGIN_UNIONID_KEY, "");
        // Phone and password take precedence. The stored unionId is used only when either of them
        // is blank.
        if ((!StringUtils.isBlank(phone) && !StringUtils.isBlank(pwd)) || !StringUtils.isBlank(unionId)) {
            if (!StringUtils.isBlank(phone) && !StringUtils.isBlank(pwd)) {
                phoneLogin(phone, pwd);
            } else {
                // The stored unionid is sent with the profile fields empty.
                // On success it is written back under the same key.
                toWxLogin(unionId, "", "", "", "");
            }
            // Fallback after 4000 ms. A phone login that succeeds sets isToMain before this fires,
            // so the fallback does nothing. A WeChat error or a non-200 WeChat reply never sets
            // the flag, so this runnable is their only route to the login screen.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isToMain == false) {
                                isToMain = true;
                                LoginActivity.show(mContext);
                            }
                        }
                    }, 4000);
        } else {
            gotoLogin();
        }
    }

    /**
     * phone登录
     *
     * @param phone 手机号码
     * @param pwd   密码
     */
    public void phoneLogin(String phone, String pwd) {
        TeachersService.me.login(mActivity, phone, pwd).execute(new HttpCallBack<TeacherModel>() {
            @Override
            public void onError(Exception e) {
                // Checking and setting the flag before gotoLogin keeps this callback and the
                // 4-second fallback from both opening a screen.
                if (isToMain == false) {
                    isToMain = true;
                    gotoLogin();
                }
            }

            @Override
            public void onSuccess(TeacherModel teacherModel) {
                if (teacherModel.getCode() == 200) {
                    App.TEACHERS_INFO = teacherModel;
                    // 加密导师Id
                    App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(teacherModel.getData().getId()));
                    if (isToMain == false) {
                        isToMain = true;
                        // gotoMain waits WAIT_TIME, so the main screen appears about 3 s after the
                        // login response.
                        gotoMain();
                    }
                } else {
                    if (isToMain == false) {
                        isToMain = true;
                        gotoLogin();
                    }
                }
            }
        });
    }

    /**
     * 微信登录
     *
     * @param unionid  union id
     * @param name     微信昵称
     * @param iconUrl  头像
     * @param location 地区
     * @param gender   性别
     */
    private void toWxLogin(final String unionid, String name, final String iconUrl, final String location, final String gender) {
        TeachersService.me.WxLogin(mActivity, unionid, name, iconUrl, location, gender).execute(new HttpCallBack<TeacherModel>() {

            @Override
            public void onError(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TeacherModel model) {
                WaitingUtils.cancel();
                if (model.getCode() == 200) {
                    Toast.makeText(mActivity, "登录成功！", Toast.LENGTH_SHORT).show();
                    App.TEACHERS_INFO = model;
                    // 加密导师Id
                    App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(model.getData().getId()));
                    if (isToMain == false) {
                        isToMain = true;
                        // Unlike the phone path, this opens the main screen at once, with no
                        // WAIT_TIME delay.
                        MainActivity.show(mContext);
                    }
                    // Written only on code 200, so the next launch tries the same unionId again.
                    SPUtils.put(mContext, BaseService.LOGIN_UNIONID_KEY, unionid);
                }
            }
        });
    }

    private void initView() {
        // 0 is also the default when the key is absent, so it means the carousel has not yet been
        // shown. initViewPager stores 1.
        isWelcome = (int) SPUtils.get(mContext, isInto, 0);//获取第一次进入标记
        if (isWelcome != 0) {
            mWelcome.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            initUser();
        } else {
            StatusBarUtil.statusBarTintColor(this, this.getResources().getColor(R.color.white));
            initViewPager();
        }
    }

    private void initViewPager() {
        // The flag is saved as soon as the carousel starts. The carousel therefore shows only
        // once, even if the user leaves before pressing the button.
        SPUtils.put(mContext, isInto, 1);//保存第一次进入标记
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        mViewPager.setVisibility(View.VISIBLE);
        mWelcome.setVisibility(View.GONE);
        //适配
        int widthPixels = ScreenUtils.getScreenWidth(mContext);//获取屏幕尺寸
        int heightPixels = ScreenUtils.getScreenHeight(mContext);
        // Each page gets the full screen size with FIT_XY, so every image is stretched to the
        // screen's aspect ratio.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widthPixels, heightPixels);

        // With three pages and a limit of 2, all pages stay attached from any position.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // The page count follows imageResId, so adding an image id adds a page and moves
                // the button onto the new last page.
                return imageResId.length;
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // instantiateItem returns the ImageView itself as the page key. That is why this
                // cast works and why isViewFromObject compares by identity.
                container.removeView((View) object);
            }


            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView mImageView = new ImageView(SplashActivity.this);
                mImageView.setImageResource(imageResId[position]);
                mImageView.setLayoutParams(params);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(mImageView);
                return mImageView;
            }

        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position here is the page at the left edge of the scroll. With three pages the
                // button shows at position 2 and hides as soon as a drag back reports position 1.
                if (position == imageResId.length - 1) {
                    mIntoBtn.setVisibility(View.VISIBLE);
                } else {
                    mIntoBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == imageResId.length - 1) {
                    mIntoBtn.setVisibility(View.VISIBLE);
                } else {
                    mIntoBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIntoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen directly, without going through isToMain or the WAIT_TIME
                // delay.
                LoginActivity.show(mContext);
            }
        });
    }

    /**
     * 跳转到登录
     */
    private void gotoLogin() {
        // Posts the screen change unconditionally and never touches isToMain, so callers that race
        // the fallback guard it themselves.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.show(mContext);
                    }
                }, WAIT_TIME);
    }

    /**
     * 跳转到主界面
     */
    private void gotoMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.show(mContext);
            }
        }, WAIT_TIME);
    }

}
