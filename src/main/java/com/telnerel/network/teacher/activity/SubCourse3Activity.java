/*
 * Final step of a course-publishing flow: it gathers a cover image, a grid of up to five course
 * images and an intro video, uploads them, and submits the course held in App.SUB_COURSE.
 * Permission requests open a picker or the camera, and onActivityResult stores the choice in
 * mClassImgE, mImageList or videoPath; a picked or recorded video is compressed first. The confirm
 * button runs three submitFileAsyncTask jobs in a fixed order (gallery images, then cover, then
 * video), and each starts the next only when it succeeds. The uploaded URLs are then written into
 * App.SUB_COURSE and doSubCourse sends it. The grid adapter works on the same mImageList, where a
 * trailing entry with time 0 is the "add" tile.
 */
package com.telnerel.network.teacher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.base.AppManager;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.baselibrary.permission.PermissionFail;
import com.telnerel.baselibrary.permission.PermissionHelper;
import com.telnerel.baselibrary.permission.PermissionSuccess;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.dialog.SelectDialog;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.image.util.FileUtils;
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.JSONUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.framelibrary.videocompressor.Util;
import com.telnerel.framelibrary.videocompressor.VideoCompress;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.VideoUtil.LiveVideoUtil;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadMineSubCourseEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.SubCourseModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.TaskCallBack;
import com.telnerel.network.teacher.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

/**
 * Reads the course's type, price and schedule from the shared App.SUB_COURSE model and writes only
 * the four media fields back into it before submitting.
 */
public class SubCourse3Activity extends BaseBackActivity {


    /**
     * Codes ending in 00 or 13, and Video_CAMERA, are activity-result codes matched in
     * onActivityResult; the *_PERMISSION_CODE values are matched by PermissionHelper against the
     * annotated success and fail methods.
     */
    private final static int IMAGE_SELECT_CODE = 300;
    private static final int IMAGE_SELECT_PERMISSION_CODE = 314;
    private static final int IMAGE_SELECT_SINGLE_CODE = 500;
    private final static int Video_TAKE_PERMISSION_CODE = 214;
    private static final int IMAGE_SELECT_SINGLE_PERMISSION_CODE = 514;
    private static final int Video_SELECT_CODE = 813;
    private static final int Video_SELECT_PERMISSION_CODE = 818;
    private static final int Video_CAMERA = 79;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; onActivityResult falls back to it when the
     * camera returns no data URI.
     */
    private Uri mVideoUri;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    @ViewById(R.id.class_img)
    private ImageView mClassImg;
    @ViewById(R.id.class_img_add)
    private ImageView mClassImgAdd;

    @ViewById(R.id.class_video_add)
    private ImageView mClassVideoAdd;

    private Activity mActivity;
    private GlideHelper mGlideHelper;
    /**
     * Backs the adapter directly. When fewer than maxCount real images are held, it ends with one
     * time-0 "add" entry; it never holds more than maxCount entries.
     */
    private ArrayList<ImageEntity> mImageList;
    /**
     * Filled by the type 2 upload task; stays null unless the thumbnail upload returns code 200.
     */
    private String videoImgUrl;
    private String videoPathUrl;
    /**
     * Rebuilt by the type 0 task on each run, holding one server path per uploaded grid image in
     * list order.
     */
    private List<String> ImgData;
    private mBaseQuickAdapter adapter;
    private int maxCount = 0;

    @ViewById(R.id.file_recyclerView)
    private RecyclerView mRecyclerView;

    @ViewById(R.id.video_img)
    private ImageView mVideoImg;

    @ViewById(R.id.introduce_video_layout)
    private RelativeLayout mIntroduceVideoLayout;

    @ViewById(R.id.load_video_tips)
    private TextView mLoadVideoTips;
    /**
     * Cover image; a time greater than 0 marks a local file that must be compressed and uploaded,
     * any other time means its path is sent as is.
     */
    private ImageEntity mClassImgE;

    /**
     * Path of the last successfully compressed video; blank until a compression succeeds, which
     * makes the type 2 task report NO_VIDEO.
     */
    private String videoPath;
    /**
     * Compressed videos are written to the public Movies directory as VID_ plus a 14-digit
     * timestamp plus .mp4.
     */
    private String outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();

    @ViewById(R.id.sub_confirm)
    private Button mSubConfirm;
    private String classImgUrl;
    private SelectDialog mVideoDialog;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, SubCourse3Activity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_sub_course3);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("发布课程");
    }

    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper();
        mImageList = new ArrayList<>();
        // The grid starts with just the add tile, so an untouched grid makes the type 0 task
        // return NO_IMG.
        mImageList.add(new ImageEntity("add", "add", 0));
        maxCount = 5;
        // Four columns, so five images plus no tile fill one full row and one cell of the next.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext, R.drawable.image_no_divider));
        mRecyclerView.setAdapter(adapter = new mBaseQuickAdapter());

        // Child clicks only come from the close button, which the adapter registers on real
        // images, so the add tile is never removed here.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mImageList.remove(position);
                // After a removal the add tile comes back only if the list is under the limit and
                // does not already end with it. With five images and no tile, closing one leaves
                // four and appends the tile; with [a, b, add], closing a leaves [b, add] and adds
                // nothing.
                if (mImageList.size() < maxCount && mImageList.get(mImageList.size() - 1).getTime() != 0) {
                    adapter.addData(new ImageEntity("add", "add", 0));
                }
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Time 0 identifies the add tile; any other entry opens the gallery starting at
                // that position.
                if (mImageList.get(position).getTime() == 0) {//选择图片
                    canSelectImage();
                } else {
                    UIHelper.showImageGallery(mActivity, mImageList, position);
                }
            }
        });
    }

    public void canSelectImage() {
        PermissionHelper.with(this)
                .requestCode(IMAGE_SELECT_PERMISSION_CODE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionSuccess() {
        // The add tile is always last, and this path is reached only from tapping it, so this
        // drops the tile before the current images go to the selector. onActivityResult restores
        // the tile whether the pick succeeds or is cancelled.
        if (mImageList.size() > 0) {
            mImageList.remove(mImageList.size() - 1);
        }
        UIHelper.showImageSelect(this, maxCount, mImageList, true, IMAGE_SELECT_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionFail() {
        Toast.makeText(this, getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper dispatches the outcome to the @PermissionSuccess or @PermissionFail
        // method whose requestCode matches.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    @OnClick(R.id.class_img_layout)
    private void classImgLayoutClick() {
        PermissionHelper.with(this)
                .requestCode(IMAGE_SELECT_SINGLE_PERMISSION_CODE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleSuccess() {
        // Single-image picker for the cover; its result comes back under IMAGE_SELECT_SINGLE_CODE.
        UIHelper.showImageSelectOnlyOne(mActivity, true, IMAGE_SELECT_SINGLE_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleFail() {
        Toast.makeText(this, getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.introduce_video_layout)
    private void introduceVideoLayoutClick() {
        // Position 0 of the dialog is "record", any other position is "pick a local file".
        ArrayList<String> dataSource = new ArrayList<>();
        dataSource.add("拍摄");
        dataSource.add("本地视频");
        mVideoDialog = new SelectDialog.Builder(mActivity).setOnItemListener(new SelectDialog.DialogOnItemClickListener() {
            @Override
            public void onItemClick(Button button, int position) {
                if (position == 0) {
                    // Recording needs camera, microphone and storage permissions; on success
                    // permissionVideoSuccess launches the camera.
                    PermissionHelper.with(mActivity)
                            .requestCode(Video_TAKE_PERMISSION_CODE)
                            .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request();
                } else {
                    PermissionHelper.with(mActivity)
                            .requestCode(Video_SELECT_PERMISSION_CODE)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request();
                }
                // The dialog closes right after the permission request is issued, whatever the
                // choice.
                mVideoDialog.cancel();
            }
        }).build();
        mVideoDialog.setDataList(dataSource);
        mVideoDialog.show();
    }

    @PermissionSuccess(requestCode = Video_SELECT_PERMISSION_CODE)
    private void permissionSelectVideoSuccess() {
        // Generic content picker limited to openable video files; the chosen URI returns under
        // Video_SELECT_CODE.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        mActivity.startActivityForResult(intent, Video_SELECT_CODE);
    }

    @PermissionFail(requestCode = Video_SELECT_PERMISSION_CODE)
    private void permissionSelectVideoFail() {
        Toast.makeText(this, "您拒绝了授权!", Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = Video_TAKE_PERMISSION_CODE)
    private void permissionVideoSuccess() {
        // The output file is created before launching so its URI can be reused in
        // onActivityResult.
        mVideoUri = Uri.fromFile(LiveVideoUtil.getOutputMediaFile(mContext));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mVideoUri);
        // EXTRA_DURATION_LIMIT is in seconds, so recordings stop at 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        startActivityForResult(intent, Video_CAMERA);
    }

    @PermissionFail(requestCode = Video_TAKE_PERMISSION_CODE)
    private void permissionVideoFail() {
        Toast.makeText(this, "您拒绝了授权!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The waiting indicator opened here is closed in every RESULT_OK branch.
            WaitingUtils.init(mActivity);
            if (requestCode == IMAGE_SELECT_SINGLE_CODE) {
                // Only the first entry of the returned list is used as the cover, and the add icon
                // over it is hidden.
                mClassImgE = ((ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT")).get(0);
                mGlideHelper.initImageSelect(mContext, mClassImgE.getPath(), mClassImg);
                mClassImgAdd.setVisibility(View.GONE);
                WaitingUtils.cancel();
            } else if (requestCode == IMAGE_SELECT_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ImageEntity> selectImageList = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                    // Because the adapter shares mImageList, clearing it and calling addData
                    // replaces the grid contents. Picking 3 images gives 3 entries plus a tile, 4
                    // in all; picking 5 gives 5 and no tile.
                    mImageList.clear();
                    adapter.addData(selectImageList);
                    if (mImageList.size() < maxCount) {
                        adapter.addData(new ImageEntity("add", "add", 0));
                    }
                } else {
                    mImageList.add(new ImageEntity("add", "add", 0));
                }
                adapter.notifyDataSetChanged();
                WaitingUtils.cancel();
            } else if (requestCode == Video_SELECT_CODE) {
                // The video area is disabled and the progress text shown so a second compression
                // cannot start; both onSuccess and onFail turn them back.
                mIntroduceVideoLayout.setEnabled(false);
                mLoadVideoTips.setVisibility(View.VISIBLE);
                WaitingUtils.cancel();
                // If the URI cannot be resolved, the empty path is passed on to the compressor.
                String filePath = "";
                try {
                    filePath = Util.getFilePath(this, data.getData());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                final String destPath = outputDir + File.separator + "VID_"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + ".mp4";
                // Compression reports back through the listener; videoPath changes only in
                // onSuccess, so a failure keeps any earlier video.
                VideoCompress.compressVideoLow(filePath, destPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        videoPath = destPath;
                        // The thumbnail is made from the compressed file and only displayed here;
                        // the uploaded thumbnail is produced later by the type 2 task.
                        Bitmap bitmap = UploadService.me.getVideoImageDontUp(destPath);
                        mClassVideoAdd.setVisibility(View.GONE);
                        mVideoImg.setImageBitmap(bitmap);
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.longToast(mContext, "压缩失败！");
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(float percent) {
                        // The percentage is truncated, so 42.7 shows as "42%".
                        mLoadVideoTips.setText("正在压缩视频" + (int) percent + "%");
                    }
                });
            } else if (requestCode == Video_CAMERA) {
                mIntroduceVideoLayout.setEnabled(false);
                mLoadVideoTips.setVisibility(View.VISIBLE);
                WaitingUtils.cancel();
                String filePath = "";
                try {
                    // Camera apps may return no intent or no data URI when EXTRA_OUTPUT was given,
                    // so the URI prepared in permissionVideoSuccess is used instead.
                    filePath = Util.getFilePath(this, data == null || data.getData() == null ? mVideoUri : data.getData());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                final String destPath = outputDir + File.separator + "VID_"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + ".mp4";
                VideoCompress.compressVideoLow(filePath, destPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        videoPath = destPath;
                        Bitmap bitmap = UploadService.me.getVideoImageDontUp(destPath);
                        mClassVideoAdd.setVisibility(View.GONE);
                        mVideoImg.setImageBitmap(bitmap);
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.longToast(mContext, "压缩失败！");
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(float percent) {
                        mLoadVideoTips.setText("正在压缩视频" + (int) percent + "%");
                    }
                });
            } else {
                WaitingUtils.cancel();
            }
        } else if (requestCode == IMAGE_SELECT_CODE) {
            mImageList.add(new ImageEntity("add", "add", 0));
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.sub_confirm)
    private void subConfirmClick() {
        // Type 3 is treated as an online course and any other type as interactive; the free
        // interactive message includes the voucher cost from getFreeCoursePrice.
        final String showMsg = App.SUB_COURSE.getType() == 3 ? (App.SUB_COURSE.isFree() ? "开设免费在线课程不收取任何费用，确认开设课程？" : "开设在线课程不收取任何费用，如若是收费课程平台将从报名者支付的学币中收取10学币") :
                (App.SUB_COURSE.isFree() ? "开设免费互动课程将收取" + App.SUB_COURSE.getFreeCoursePrice() + "学券，确认创建课程？" : "确认创建互动课程？");

        final TalkDialog mDialog = new TalkDialog(mActivity, showMsg);
        mDialog.show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                mDialog.cancel();
                // The button stays disabled until a step fails (onPostExecute) or the server
                // answers (doSubCourse).
                mSubConfirm.setEnabled(false);
                WaitingUtils.init(mActivity);
                // Jobs run in the order "0" grid images, "1" cover, "2" video. onPostExecute calls
                // taskFinish only with true, so a failure simply stops the chain.
                new submitFileAsyncTask(new TaskCallBack() {
                    @Override
                    public void taskFinish(boolean isSuccess) {
                        if (isSuccess) {
                            new submitFileAsyncTask(new TaskCallBack() {
                                @Override
                                public void taskFinish(boolean isSuccess) {
                                    if (isSuccess) {
                                        new submitFileAsyncTask(new TaskCallBack() {
                                            @Override
                                            public void taskFinish(boolean isSuccess) {
                                                if (isSuccess) {
                                                    App.SUB_COURSE.setClassImg(classImgUrl);
                                                    // Each path is followed by a comma, so ["a", "b"]
                                                    // becomes "a,b,".
                                                    String imgString = "";
                                                    for (String imgUrl : ImgData) {
                                                        imgString += imgUrl + ",";
                                                    }
                                                    App.SUB_COURSE.setImgFiles(imgString);
                                                    // videoImgUrl can still be null here because a
                                                    // failed thumbnail upload does not stop the chain.
                                                    App.SUB_COURSE.setIntroduceVideo(videoPathUrl);
                                                    App.SUB_COURSE.setVideoImg(videoImgUrl);

                                                    doSubCourse();
                                                }
                                            }
                                        }).execute("2");
                                    }
                                }
                            }).execute("1");
                        }
                    }
                }).execute("0");
            }
        });
    }

    /**
     * Submits every course field in one request. Getting weeks with the first and last characters
     * stripped, such as "[1, 3]" to "1, 3", requires at least two characters.
     */
    public void doSubCourse() {
        final SubCourseModel subCourseModel = App.SUB_COURSE;
        TeachersService.me.subCourse(mActivity,
                App.TEACHER_ID_KEY,
                subCourseModel.getGradeId(),
                subCourseModel.getGradeDetId(),
                subCourseModel.getSubjectId(),
                subCourseModel.getClassHours(),
                subCourseModel.getType(),
                subCourseModel.getClassDuration() * 60.0,
                subCourseModel.getWeeks().substring(1, subCourseModel.getWeeks().length() - 1),
                subCourseModel.getStartTime(),
                subCourseModel.getEndTime(),
                subCourseModel.getSellEndTime(),
                subCourseModel.getPertainToId(),
                subCourseModel.getTitle(),
                subCourseModel.getPeopleNum(),
                subCourseModel.isFree(),
                subCourseModel.getPrice(),
                subCourseModel.getIntroduceBasics(),
                subCourseModel.getIntroducePlan(),
                subCourseModel.getIntroduceGet(),
                subCourseModel.getIntroduce(),
                subCourseModel.getClassImg(),
                subCourseModel.getIntroduceVideo(),
                subCourseModel.getVideoImg(),
                subCourseModel.getImgFiles()
        ).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                // On a network error the waiting indicator is closed and the button re-enabled so
                // the teacher can retry.
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                WaitingUtils.cancel();
                mSubConfirm.setEnabled(true);
            }

            @Override
            public void onSuccess(CommonRet json) {
                // Code 200 posts a reload event for the course list and finishes all three course
                // steps; 501 offers a recharge page; any other code shows the server message.
                if (json.getCode() == 200) {
                    Toast.makeText(mActivity, "发布成功！", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ReloadMineSubCourseEvent());
                    AppManager.getAppManager().finishActivity(SubCourse3Activity.class);
                    AppManager.getAppManager().finishActivity(SubCourse2Activity.class);
                    AppManager.getAppManager().finishActivity(SubCourse1Activity.class);
                } else if (json.getCode() == 501) {
                    final TalkDialog mDialog = new TalkDialog(mActivity,
                            "学币不足，您可以邀请推广好友或充值，是否前往充值？");
                    mDialog.show(new TalkDialog.Callback() {
                        @Override
                        public void onCallback() {
                            mDialog.cancel();
                            RechargeActivity.show(mContext);
                        }
                    });
                } else {
                    Toast.makeText(mActivity, json.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs for every server answer, including 200 and 501.
                WaitingUtils.cancel();
                mSubConfirm.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * doInBackground does the uploads off the UI thread and returns null on success or a marker
     * string on failure; onPostExecute runs on the UI thread and turns the marker into a toast.
     */
    private class submitFileAsyncTask extends AsyncTask<String, Void, String> {
        private int type;
        private TaskCallBack taskCallBack;

        public submitFileAsyncTask(TaskCallBack taskCallBack) {
            this.taskCallBack = taskCallBack;
        }

        @Override
        protected String doInBackground(String... params) {
            // The first parameter picks the job: 0 grid images, 1 cover, 2 video.
            type = Integer.parseInt(params[0]);
            if (type == 1) {
                if (mClassImgE == null || StringUtils.isBlank(mClassImgE.getPath())) {
                    return "NO_CLASS_IMG";
                }
                if (mClassImgE.getTime() > 0) {
                    try {
                        // Luban compresses the image into UploadService's directory before upload;
                        // the temporary file is deleted only after a code 200 answer.
                        File upfile = Luban.with(mActivity).setTargetDir(UploadService.me.getPath())
                                .load(mClassImgE.getPath()).get(mClassImgE.getPath());

                        String ret = UploadService.me.upImgFileByGet(upfile, "course");
                        int code = JSONUtils.getInt(ret, "code", 0);
                        // An upload that does not return code 200 stops the chain.
                        if (code == 200) {
                            upfile.delete();
                            classImgUrl = JSONUtils.getString(ret, "data", "");
                        } else {
                            return "ERROR_UPLOAD";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "ERROR_UPLOAD";
                    }
                } else {
                    // Covers whose time is not positive keep their existing path as the URL.
                    classImgUrl = mClassImgE.getPath();
                }
            } else if (type == 0) {
                ImgData = new ArrayList<>();
                // Since the add tile is always last, a first entry with a nonzero time means at
                // least one real image; a grid holding only the tile returns NO_IMG.
                if (mImageList.size() > 0 && mImageList.get(0).getTime() != 0) {
                    for (int i = 0; i < mImageList.size(); i++) {
                        ImageEntity entity = mImageList.get(i);
                        // Skips the trailing add tile.
                        if (entity.getTime() == 0) {
                            continue;
                        }
                        try {
                            File upfile = Luban.with(mActivity).setTargetDir(UploadService.me.getPath())
                                    .load(entity.getPath()).get(entity.getPath());

                            String imgResult = UploadService.me.upImgFileByGet(upfile, "course");
                            int code = JSONUtils.getInt(imgResult, "code", 0);
                            // Images uploaded with code 200 reach ImgData; any other stops the
                            // chain.
                            if (code == 200) {
                                upfile.delete();
                                String imgData = JSONUtils.getString(imgResult, "data", "");
                                ImgData.add(imgData);
                            } else {
                                return "ERROR_UPLOAD";
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return "ERROR_UPLOAD";
                        }
                    }
                } else {
                    return "NO_IMG";
                }
            } else if (type == 2) {
                if (StringUtils.isBlank(videoPath)) {
                    return "NO_VIDEO";
                }

                // The millisecond timestamp names the thumbnail, so the local JPEG at
                // FileUtils.SDPATH can be found and deleted after a successful upload.
                String fileName = String.valueOf(System.currentTimeMillis());
                String videoImg = UploadService.me.getVideoImage(fileName, videoPath, "videoImg");
                // A failed thumbnail upload is not treated as an error and leaves videoImgUrl
                // unchanged.
                if (JSONUtils.getInt(videoImg, "code", 0) == 200) {
                    File imgFile = new File(FileUtils.SDPATH + fileName + ".JPEG");
                    imgFile.delete();
                    videoImgUrl = JSONUtils.getString(videoImg, "data", "");
                }

                // Only the video upload itself can fail this job with ERROR_UPLOAD.
                String videoStr = UploadService.me.upVideoByPost(videoPath, "video");
                if (JSONUtils.getInt(videoStr, "code", 0) == 200) {
                    videoPathUrl = JSONUtils.getString(videoStr, "data", "");
                } else {
                    return "ERROR_UPLOAD";
                }
                // The compressed video is deleted once it is uploaded.
                File file = new File(videoPath);
                file.delete();
            }
            // Null means success; onPostExecute relies on it to call the callback.
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // Any non-blank marker is a failure, so the waiting indicator closes and the button is
            // re-enabled before the toast.
            if (!StringUtils.isBlank(data)) {
                WaitingUtils.cancel();
                mSubConfirm.setEnabled(true);
            }
            if (StringUtils.isEquals("NO_CLASS_IMG", data)) {
                Toast.makeText(mActivity, "请选择课程封面", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_IMG", data)) {
                Toast.makeText(mActivity, "请选择课程图片", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_VIDEO", data)) {
                Toast.makeText(mActivity, "请选择视频", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_UPLOAD", data)) {
                Toast.makeText(mActivity, "文件上传有误，请重试", Toast.LENGTH_SHORT).show();
            } else {
                // Reached only when data is blank, which is the success result.
                taskCallBack.taskFinish(true);
            }
        }
    }

    /**
     * Grid cell binding. Time 0 is the add tile with no close button. Time -1 is a server path
     * loaded through getImageURL. Any other time is a local file path.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        /**
         * Passing mImageList makes it the adapter's own data list, so addData and direct list
         * edits change the same entries.
         */
        public mBaseQuickAdapter() {
            super(R.layout.item_get_image, mImageList);
        }

        @Override
        protected void convert(BaseViewHolder holder, ImageEntity item) {
            ImageView imageView = holder.getView(R.id.item_get_image_pic);
            if (item.getTime() == 0) {
                imageView.setImageResource(R.mipmap.add);
                // The add tile has no visible close button, so it cannot be removed through the
                // child click listener.
                holder.setVisible(R.id.item_get_image_close, false);
            } else {
                if (item.getTime() == -1) {
                    mGlideHelper.initImageSelect(mContext, BaseService.getImageURL(item.getPath()), imageView);
                } else {
                    mGlideHelper.initImageSelect(mContext, item.getPath(), imageView);
                }
                // The close button reports through the OnItemChildClickListener set in initView.
                holder.addOnClickListener(R.id.item_get_image_close);
                holder.setVisible(R.id.item_get_image_close, true);
            }
        }
    }
}
