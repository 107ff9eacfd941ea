/*
 * Shows the signed-in teacher's profile and lets the teacher edit it. initData fetches the teacher
 * record using the encrypted id held in App. It caches the result in App and in the teacher field,
 * then fills the avatar and text rows. Any ReloadTeacherEvent on the EventBus runs that fetch
 * again. Text rows open an editor screen, and the avatar row goes permission request, then
 * single-image picker, then background compress and upload, then changeTeacherData with the
 * returned URL, then a ReloadTeacherEvent that refreshes this screen.
 */
package com.telnerel.network.teacher.activity.set;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.baselibrary.permission.PermissionFail;
import com.telnerel.baselibrary.permission.PermissionHelper;
import com.telnerel.baselibrary.permission.PermissionSuccess;
import com.telnerel.framelibrary.BaseBarActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.JSONUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.Des;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public class MineInfoActivity extends BaseBarActivity {

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, MineInfoActivity.class);
    }

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    private Activity mActivity;

    @ViewById(R.id.mine_info_avatar)
    private ImageView mMineInfoAvatar;
    @ViewById(R.id.mine_info_family_name)
    private TextView mMineInfoFamilyName;
    @ViewById(R.id.mine_info_first_name)
    private TextView mMineInfoFirstName;
    @ViewById(R.id.mine_info_teacher_age)
    private TextView mMineInfoTeacherAge;
    @ViewById(R.id.mine_info_teacher_short_desc)
    private TextView mMineInfoTeacherShortDesc;
    @ViewById(R.id.mine_info_describe)
    private TextView mMineInfoDescribe;
    @ViewById(R.id.mine_info_idea)
    private TextView mMineInfoIdea;
    @ViewById(R.id.mine_info_area)
    private TextView mMineInfoArea;
    @ViewById(R.id.mine_info_organ)
    private TextView mMineInfoOrgan;

    /**
     * Picker results come back to onActivityResult under 500; the permission request uses 500 + 14
     * = 514, so the two callbacks never match each other's code.
     */
    private static final int IMAGE_SELECT_SINGLE_CODE = 500;//单选
    private static final int IMAGE_SELECT_SINGLE_PERMISSION_CODE = IMAGE_SELECT_SINGLE_CODE + 14;//单选权限

    private GlideHelper mGlideHelper;

    /**
     * Last record loaded by initData; it stays null until the first response with code 200, so the
     * text-row click handlers check it before reading it.
     */
    private TeacherModel.DataBean teacher;


    @Override
    public void createView() {
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_mine_info);
        // Stored in the field the base class declares for its pull-to-refresh layout.
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.mine_info_swipe_refresh_layout);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("个人信息");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops reload events from reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Posted by updateAvatar here and by ReSetPwdActivity after a successful change; delivered on
     * the main thread because the reload ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadTeacherEvent event) {
        requestDataRefresh();
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // initData only starts an asynchronous request, so the indicator is turned off as soon as
        // the request is sent, not when the response arrives.
        setRefresh(true);
        initData();
        setRefresh(false);
    }

    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper();
    }

    @Override
    public void initData() {
        // The teacher is looked up by the encrypted id key kept in App, not by a plain numeric id.
        TeachersService.me.getTeacherById(mActivity,
                App.TEACHER_ID_KEY).execute(new HttpCallBack<TeacherModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TeacherModel model) {
                if (model.getCode() == 200) {
                    MineInfoActivity.this.teacher = model.getData();
                    // The model is cached in App, and ReSetPwdActivity checks the old password
                    // against that cached copy. The key is then rebuilt by encrypting the numeric
                    // id from the response.
                    App.TEACHERS_INFO = model;
                    App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(teacher.getId()));
                    // Only an exact empty string selects the bundled placeholder image; any other
                    // value is passed to the loader as the image address.
                    if ("".equals(teacher.getAvatar())) {
                        mGlideHelper.initCircleImage(mContext, R.mipmap.tx, mMineInfoAvatar);
                    } else {
                        mGlideHelper.initCircleImage(mContext, teacher.getAvatar(), mMineInfoAvatar);
                    }

                    //姓名、名称
                    if (!StringUtils.isBlank(teacher.getFamily_name())) {
                        mMineInfoFamilyName.setText(teacher.getFamily_name());
                    }
                    if (!StringUtils.isBlank(teacher.getFirst_name())) {
                        mMineInfoFirstName.setText(teacher.getFirst_name());
                    }

                    //教龄
                    mMineInfoTeacherAge.setText(teacher.getTeachers_data().getTeaching_age() + "年");
                    //一句话简介
                    if (!StringUtils.isBlank(teacher.getShort_desc())) {
                        mMineInfoTeacherShortDesc.setText(teacher.getShort_desc());
                    }
                    //个人简介
                    if (!StringUtils.isBlank(teacher.getDescribe())) {
                        mMineInfoDescribe.setText(teacher.getDescribe());
                    }
                    //教育理念
                    if (!StringUtils.isBlank(teacher.getTeachers_data().getTeaching_idea())) {
                        mMineInfoIdea.setText(teacher.getTeachers_data().getTeaching_idea());
                    }
                    //地区
                    if (!StringUtils.isBlank(teacher.getArea_name())) {
                        mMineInfoArea.setText(teacher.getArea_name());
                    }
                    //所属机构
                    if (teacher.getPid() != 0) {
                        mMineInfoOrgan.setText(teacher.getCompany_name());
                    }
                } else {
                    Toast.makeText(mActivity, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.mine_info_avatar_layout)
    private void mineInfoAvatarLayoutClick() {
        // The result arrives through onRequestPermissionsResult and is routed by code 514 to the
        // success or fail method below.
        PermissionHelper.with(this)
                .requestCode(IMAGE_SELECT_SINGLE_PERMISSION_CODE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleSuccess() {
        // The picker is started with code 500 so that onActivityResult can recognise its result.
        UIHelper.showImageSelectOnlyOne(mActivity, true, IMAGE_SELECT_SINGLE_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleFail() {
        Toast.makeText(this, getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper matches the request code against the @PermissionSuccess and
        // @PermissionFail methods and calls the one that fits.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    /**
     * The picked image is shared by onActivityResult, the upload task and updateAvatar, which
     * reads its local path for the messaging avatar.
     */
    private ImageEntity mImageEntity;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with RESULT_OK are handled here; every result still reaches super.
        if (resultCode == RESULT_OK && requestCode == IMAGE_SELECT_SINGLE_CODE) {
            ArrayList<ImageEntity> imageEntityList = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
            // Only the first entry of the returned list is used.
            mImageEntity = imageEntityList.get(0);
            // The preview is drawn from the local path before the upload starts.
            mGlideHelper.initCircleImageSelect(mContext, mImageEntity.getPath(), mMineInfoAvatar);
            // The waiting dialog stays open until onPostExecute reports an error or an
            // updateAvatar callback closes it.
            WaitingUtils.init(mActivity);
            new submitAsyncTask().execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when headPicUrl ends up non-blank, or "ERROR_HEAD_PIC" when it does not.
     * headPicUrl is kept in a field so that onPostExecute can pass it to updateAvatar.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        String headPicUrl;

        @Override
        protected String doInBackground(String... params) {
            // A positive time sends the file through compression and upload; otherwise the path
            // itself is used as the avatar value.
            if (mImageEntity.getTime() > 0) {
                try {
                    // Luban writes a compressed copy into the upload directory and returns it.
                    File file = Luban.with(mActivity).setTargetDir(UploadService.me.getPath())
                            .load(mImageEntity.getPath())
                            .get(mImageEntity.getPath());
                    String fileJson = UploadService.me.upImgFileByGet(file, "Avatar");
                    // On code 200 the compressed copy is deleted and the "data" field becomes the
                    // URL. Any other code leaves headPicUrl null, which is reported as an error
                    // below.
                    if (JSONUtils.getInt(fileJson, "code", 0) == 200) {
                        file.delete();
                        headPicUrl = JSONUtils.getString(fileJson, "data", "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // doInBackground runs off the UI thread, so the message is copied into a final
                    // local for use in the Runnable posted to the UI thread.
                    final String message = e.getLocalizedMessage();
                    // Toasts must be shown on the UI thread
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "头像上传错误：" + message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                headPicUrl = mImageEntity.getPath();
            }
            // A blank value covers both a rejected upload and an IOException.
            if (StringUtils.isBlank(headPicUrl)) {
                return "ERROR_HEAD_PIC";
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is closed here only on error; on success the updateAvatar callbacks close
            // it.
            if (!StringUtils.isBlank(s)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("ERROR_HEAD_PIC", s)) {
                Toast.makeText(mContext, "头像图片上传错误!", Toast.LENGTH_SHORT).show();
            } else {
                updateAvatar(headPicUrl);
            }
            super.onPostExecute(s);
        }
    }

    public void updateAvatar(final String avatarUrl) {
        // Sends a "changeData" request that sets the teacher's "avatar" field to the uploaded URL.
        TeachersService.me.changeTeacherData(mActivity,
                "changeData", App.TEACHER_ID_KEY, "avatar", avatarUrl)
                .execute(new HttpCallBack<CommonRet>() {
                    @Override
                    public void onError(Exception e) {
                        WaitingUtils.cancel();
                        Toast.makeText(mContext, "网络错误，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonRet commonRet) {
                        WaitingUtils.cancel();
                        if (commonRet.getCode() == 200) {
                            // The messaging avatar is set from the local file, not the uploaded
                            // URL, and its result is only logged.
                            JMessageClient.updateUserAvatar(new File(mImageEntity.getPath()), new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    Log.e("updateUserAvatar::", i + "   " + s);
                                }
                            });
                            Toast.makeText(mContext, "头像修改成功!", Toast.LENGTH_SHORT).show();
                            // This activity receives its own event and fetches the profile again.
                            EventBus.getDefault().post(new ReloadTeacherEvent());
                        } else {
                            Toast.makeText(mContext, "头像修改失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @OnClick(R.id.mine_info_family_name_layout)
    private void mineInfoFamilyNameLayoutClick() {
        if (teacher == null) return;
        // Every editor gets a title, a field key and the current value, or "" when blank. The
        // trailing int and boolean differ per row: 1/false for the name rows and the short
        // description, 2/false for age, 1/true for the description, and 2/true for the idea.
        ChangeDataActivity.show(mContext, "姓", "family_name",
                !StringUtils.isBlank(teacher.getFamily_name()) ? teacher.getFamily_name() : "", 1, false);
    }

    @OnClick(R.id.mine_info_first_name_layout)
    private void mineInfoFirstNameLayoutClick() {
        if (teacher == null) return;
        ChangeDataActivity.show(mContext, "名", "first_name",
                !StringUtils.isBlank(teacher.getFirst_name()) ? teacher.getFirst_name() : "", 1, false);
    }

    @OnClick(R.id.mine_info_teacher_age_layout)
    private void mineInfoTeacherAgeLayoutClick() {
        if (teacher == null) return;
        // The age is passed as a string, for example 5 becomes "5".
        ChangeDataActivity.show(mContext, "教龄", "teaching_age", teacher.getTeachers_data().getTeaching_age() + "", 2, false);
    }

    @OnClick(R.id.mine_info_teacher_short_desc_layout)
    private void mineInfoTeacherShortDescLayoutClick() {
        if (teacher == null) return;
        ChangeDataActivity.show(mContext, "一句话简介", "short_desc",
                !StringUtils.isBlank(teacher.getShort_desc()) ? teacher.getShort_desc() : "", 1, false);
    }

    @OnClick(R.id.mine_info_describe_layout)
    private void mineInfoDescribeLayoutClick() {
        if (teacher == null) return;
        ChangeDataActivity.show(mContext, "个人介绍", "describe",
                !StringUtils.isBlank(teacher.getDescribe()) ? teacher.getDescribe() : "", 1, true);
    }

    @OnClick(R.id.mine_info_idea_layout)
    private void mineInfoIdeaLayoutClick() {
        if (teacher == null) return;
        ChangeDataActivity.show(mContext, "教学理念", "teaching_idea",
                !StringUtils.isBlank(teacher.getTeachers_data().getTeaching_idea()) ? teacher.getTeachers_data().getTeaching_idea() : "", 2, true);
    }

    @OnClick(R.id.mine_info_area_layout)
    private void mineInfoAreaLayoutClick() {
        // The area, organ, image and course rows pass no teacher data, so they open their screens
        // without the null check.
        ChooseAreaActivity.show(mContext, 0, 1);
    }

    @OnClick(R.id.mine_info_organ_layout)
    private void mineInfoOrganLayoutClick() {
        BindOrganActivity.show(mContext);
    }

    @OnClick(R.id.mine_info_img_layout)
    private void mineInfoImgLayoutClick() {
        SetUpBannerActivity.show(mContext);
    }

    @OnClick(R.id.settings_course_set)
    private void settingsCourseSetClick() {
        CourseSetActivity.show(mContext);
    }
}
