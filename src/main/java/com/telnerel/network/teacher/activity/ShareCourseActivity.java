/*
 * Shows a shareable card for one course and lets the user share it or save it as an image. The
 * static launcher passes the course id as an extra, and createView reads it back. initData then
 * fetches the course details and fills the card's texts, its image and a QR code. The three click
 * handlers each render mShareCourseContent to a bitmap at click time. Two of them hand that bitmap
 * to the share SDK for WeChat chat or moments, and the third saves it to the screenshots folder. A
 * shared listener reports share outcomes with toasts.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.util.FileUtils;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.StatusBarUtil;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.model.MineCourseDetModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.QRCodeUtils;
import com.telnerel.network.teacher.utils.ToastUtil;
import com.telnerel.network.teacher.utils.ViewToBitmapUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareCourseActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.share_course_content)
    private RelativeLayout mShareCourseContent;
    @ViewById(R.id.share_course_img)
    private ImageView mShareCourseImg;
    @ViewById(R.id.share_course_title)
    private TextView mShareCourseTitle;
    @ViewById(R.id.share_course_how_many)
    private TextView mShareCourseHowMany;
    @ViewById(R.id.share_course_teacher_desc)
    private TextView mShareCourseTeacherDesc;
    @ViewById(R.id.share_course_course_desc)
    private TextView mShareCourseCourseDesc;
    @ViewById(R.id.share_course_class_hours)
    private TextView mShareCourseClassHours;
    @ViewById(R.id.share_course_people_num)
    private TextView mShareCoursePeopleNum;
    @ViewById(R.id.share_course_basics)
    private TextView mShareCourseBasics;
    @ViewById(R.id.share_course_plan)
    private TextView mShareCoursePlan;
    @ViewById(R.id.share_course_get)
    private TextView mShareCourseGet;
    @ViewById(R.id.share_course_qr_code)
    private ImageView mShareCourseQrCode;

    private int courseId;
    private Activity mActivity;

    private GlideHelper mGlideHelper;

    /**
     * 启动当前Activity，携带参数，跳转
     *
     * @param context 启动之前所处的环境
     */
    public static void show(Context context, int courseId) {
        // The extra is keyed "courseId", and createView reads it back by the same literal, so both
        // names must change together.
        String[] names = new String[]{"courseId"};
        Integer[] objects = new Integer[]{courseId};
        ToActivityUtil.toNextActivity(context, ShareCourseActivity.class, names, objects);
    }

    @Override
    public void createView() {
        StatusBarUtil.statusBarTintColor(this, this.getResources().getColor(R.color.colorAccent));
        setContentView(R.layout.activity_share_course);
        mActivity = this;
        mGlideHelper = new GlideHelper();
        // Defaults to 0 when the extra is absent, and that 0 is then sent as is in the details
        // request.
        courseId = getIntent().getIntExtra("courseId", 0);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("分享课程");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        TeachersService.me.getCourseDetails(mActivity, courseId).execute(new HttpCallBack<MineCourseDetModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MineCourseDetModel model) {
                // Only code 200 fills the card. Any other code gets the same network-error toast
                // as a transport failure, and the views keep their layout defaults.
                if (model.getCode() == 200) {
                    MineCourseDetModel.DataBean.CourseBean courseBean = model.getData().getCourse();
                    mGlideHelper.init(mContext, courseBean.getClassImg(), mShareCourseImg);
                    mShareCourseTitle.setText(courseBean.getTitle());//课程标题
                    // The count is joined to a fixed suffix, so a purchased count of 12 shows as
                    // "12人已加入学习".
                    mShareCourseHowMany.setText(courseBean.getPurchasedNum() + "人已加入学习");//多人已加入学习
                    // Teacher name and short description are joined with one space. A null from
                    // either getter is shown as the text "null".
                    mShareCourseTeacherDesc.setText(courseBean.getTeacherName() + " " + courseBean.getShortDesc());//导师描述
                    mShareCourseCourseDesc.setText(courseBean.getIntroduce());//课程描述
                    mShareCourseClassHours.setText("课程总课时：" + courseBean.getClassHours() + "课时");//共多少课时
                    mShareCoursePeopleNum.setText("限定人数：" + courseBean.getPeopleNum() + "人");//限定人数
                    mShareCourseBasics.setText(courseBean.getIntroduceBasics());
                    mShareCoursePlan.setText(courseBean.getIntroducePlan());
                    mShareCourseGet.setText(courseBean.getIntroduceGet());

                    // The QR content is the service base URL plus "download", with nothing from
                    // the course, so every course's card carries the same code.
                    String url = BaseService.BaseUrl + "download";
                    Bitmap bitmap = QRCodeUtils.createQRCode(url, 70);
                    mShareCourseQrCode.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.share_to_wx)
    private void sharedWxClick() {
        // The bitmap is taken from the card at the moment of the click. If the details response
        // has not arrived yet, the layout's default content is what gets shared. The outcome goes
        // to umShareListener.
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(new UMImage(mContext, ViewToBitmapUtil.me.getViewBitmap(mShareCourseContent))).setCallback(umShareListener).share();
    }

    @OnClick(R.id.share_to_pyq)
    private void sharedPyqClick() {
        // Same flow as the WeChat chat handler, but sent to the moments target (WEIXIN_CIRCLE).
        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(new UMImage(mContext, ViewToBitmapUtil.me.getViewBitmap(mShareCourseContent))).setCallback(umShareListener).share();
    }

    @OnClick(R.id.share_to_xc)
    private void sharedXcClick() {
        // The file name carries only the day, so two saves on the same day produce the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        FileUtils.saveBitmapToScreenshots(ViewToBitmapUtil.me.getViewBitmap(mShareCourseContent), "share_course_" + simpleDateFormat.format(date) + ".JPEG");
        // This toast is shown once saveBitmapToScreenshots returns, and nothing from that call is
        // read first.
        ToastUtil.shortToast(mContext, "保存成功！");
    }

    /**
     * Shared by both share handlers. Only a result or an error produces a toast, while start and
     * cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable's message is appended straight after "失败", with no separator.
            Toast.makeText(mActivity, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

}
