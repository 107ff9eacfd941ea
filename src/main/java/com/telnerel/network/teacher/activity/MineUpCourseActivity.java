/*
 * Lets the user edit an existing course. It loads the course from the server into five text
 * fields, a cover image, an introduction video and a grid of up to five course images, and each of
 * these can be replaced. Picking images or video first asks for runtime permissions, and the
 * results come back in onActivityResult: images go into mImageList, which is also the adapter's
 * list, and videos are compressed to a local file. On confirm, once the text fields pass their
 * checks, three submitFileAsyncTask steps run one after another (images, then cover, then video).
 * Each step uploads only newly picked local files and keeps server URLs as they are. The last step
 * copies every value into the shared App.SUB_COURSE, which doUpCourse sends as the course update.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.JSONUtils;
import com.telnerel.framelibrary.util.StatusBarUtil;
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
import com.telnerel.network.teacher.model.MineCourseDetModel;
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

public class MineUpCourseActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.up_course_title)
    private EditText mUpCourseTitle;
    @ViewById(R.id.up_course_basics)
    private EditText mUpCourseBasics;
    @ViewById(R.id.up_course_plan)
    private EditText mUpCoursePlan;
    @ViewById(R.id.up_course_get)
    private EditText mUpCourseGet;
    @ViewById(R.id.up_course_introduce)
    private EditText mUpCourseIntroduce;
    @ViewById(R.id.class_img)
    private ImageView mClassImg;
    @ViewById(R.id.class_img_add)
    private ImageView mClassImgAdd;
    @ViewById(R.id.introduce_video_layout)
    private RelativeLayout mIntroduceVideoLayout;
    @ViewById(R.id.video_img)
    private ImageView mVideoImg;
    @ViewById(R.id.file_recyclerView)
    private RecyclerView mRecyclerView;
    @ViewById(R.id.class_video_add)
    private ImageView mClassVideoAdd;
    @ViewById(R.id.load_video_tips)
    private TextView mLoadVideoTips;

    /**
     * Grid adapter for the course images. It is built over mImageList itself, so changes to that
     * list are changes to the adapter's rows.
     */
    private mBaseQuickAdapter adapter;

    private Activity mActivity;

    private static final int IMAGE_SELECT_PERMISSION_CODE = 314;
    private static final int IMAGE_SELECT_CODE = 300;
    private static final int IMAGE_SELECT_SINGLE_PERMISSION_CODE = 514;
    private static final int IMAGE_SELECT_SINGLE_CODE = 500;

    /**
     * Set to 5 in initView. It caps both the grid and the picker, and the add tile appears only
     * while fewer than this many images are listed.
     */
    private int maxCount = 0;

    private GlideHelper mGlideHelper;

    /**
     * The time value of each entry tells its kind: 0 is the add tile, which is kept last, -1 is an
     * image already on the server, and a positive value is a newly picked local image.
     */
    private ArrayList<ImageEntity> mImageList;
    /**
     * Stays null until initData succeeds or a cover is picked, and the cover step reports
     * NO_CLASS_IMG while it is null.
     */
    private ImageEntity mClassImgE;

    private SelectDialog mVideoDialog;
    private static final int Video_TAKE_PERMISSION_CODE = 214;
    private static final int Video_SELECT_PERMISSION_CODE = 818;
    private static final int Video_CAMERA = 79;
    private static final int Video_SELECT_CODE = 813;

    /**
     * Rebuilt by the image step of the submit chain: it holds server URLs for uploaded images and
     * the kept server paths. The last callback joins it.
     */
    private List<String> ImgData;

    /**
     * classImgUrl, videoPathUrl and videoImgUrl hold server values written by the submit steps.
     * videoPath holds either the server video value or the path of a freshly compressed local
     * file.
     */
    private String classImgUrl,videoPath,videoPathUrl,videoImgUrl;
    /**
     * The file the camera recorder writes into. It is used when the recorder's result Intent
     * carries no Uri.
     */
    private Uri mVideoUri;


    /**
     * Left at 0 when the launching Intent carries no courseId extra.
     */
    private int courseId;

    /**
     * Compressed videos are written to the shared public Movies directory.
     */
    private String outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();

    /**
     * Starts this screen with the course id under the key "courseId", which createView reads back.
     */
    public static void show(Context context, int courseId){
        String[] keys = {"courseId"};
        Object[] objects = {courseId};
        ToActivityUtil.toNextActivity(context,MineUpCourseActivity.class,keys,objects);
    }

    @Override
    public void createView() {
        StatusBarUtil.statusBarTintColor(this,getResources().getColor(R.color.colorAccent));
        setContentView(R.layout.activity_mine_up_course);
        // Read here, before initData runs, so the details request and the final update both use
        // this id.
        courseId = getIntent().getIntExtra("courseId",0);

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("编辑课程");
    }

    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper();
        mImageList = new ArrayList<>();
        maxCount = 5;
        // Four columns. With maxCount at 5, the grid shows at most two rows: five images, or up to
        // four images plus the add tile.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext, R.drawable.image_no_divider));
        adapter = new mBaseQuickAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing from mImageList also removes the row from the adapter, because both
                // share one list. The add tile comes back once a full list has room again. A full
                // refresh then rebinds the positions that follow.
                mImageList.remove(position);
                // If the last entry's time is not 0, there is no add tile yet, so the list was
                // full before the removal and now has room for the tile again.
                if (mImageList.size() < maxCount && mImageList.get(mImageList.size() - 1).getTime() != 0) {
                    mImageList.add(new ImageEntity("add","add",0));
                }
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add tile (time 0) opens the picker. Any other entry opens the gallery
                // at its position, over the whole list.
                if (mImageList.get(position).getTime()==0){
                    canSelectImage();
                }else {
                    UIHelper.showImageGallery(mActivity,mImageList,position);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Fills the form from the server. Nothing is editable until this returns, and on error the
        // form stays empty.
        TeachersService.me.getCourseDetails(mActivity,courseId).execute(new HttpCallBack<MineCourseDetModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity,"网络错误，请稍后再试！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MineCourseDetModel model) {
                MineCourseDetModel.DataBean.CourseBean course = model.getData().getCourse();
                mUpCourseTitle.setText(course.getTitle());
                mUpCourseIntroduce.setText(course.getIntroduce());
                mUpCourseBasics.setText(course.getIntroduceBasics());
                mUpCoursePlan.setText(course.getIntroducePlan());
                mUpCourseGet.setText(course.getIntroduceGet());
                mGlideHelper.init(mContext,course.getVideoImg(),mVideoImg);
                // videoPath starts as the server's video value. The video step then only reports
                // NO_VIDEO when the server had none and nothing new was picked, and keeps the
                // server's video and thumbnail while videoPath is still that value.
                videoPath = videoPathUrl = course.getIntroduceVideo();
                videoImgUrl = course.getVideoImg();
                mClassVideoAdd.setVisibility(View.GONE);
                List<MineCourseDetModel.DataBean.FileListsBean> fileLists = model.getData().getFileLists();
                // Server images are marked -1, so the adapter loads them as URLs and the image
                // step keeps their paths without uploading them again.
                for (MineCourseDetModel.DataBean.FileListsBean x : fileLists){
                    adapter.addData(new ImageEntity("old",x.getFilePath(),-1));
                }
                // For example, with 3 server files the grid gets the add tile as a fourth cell.
                // With 5 files no tile is added.
                if (fileLists.size()<maxCount){
                    adapter.addData(new ImageEntity("add","add",0));
                }
                mGlideHelper.init(mContext,course.getClassImg(),mClassImg);
                // Marked -1 so that the cover step reuses this server path unless the user picks a
                // new cover.
                mClassImgE = new ImageEntity("old",course.getClassImg(),-1);
                mClassImgAdd.setVisibility(View.GONE);
            }
        });
    }

    private class mBaseQuickAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {
        public mBaseQuickAdapter() {
            // mImageList must already exist when this runs; initView creates it before
            // constructing the adapter.
            super(R.layout.item_get_image, mImageList);
        }

        // time 0: add button, -1: image already on the server, otherwise a newly selected local image
        @Override
        protected void convert(BaseViewHolder helper, ImageEntity item) {
            ImageView itemImage = helper.getView(R.id.item_get_image_pic);
            // The close button is hidden on the add tile and is wired to the item-child listener
            // only on real images.
            if (item.getTime()==0) {
                itemImage.setImageResource(R.mipmap.add);
                helper.setVisible(R.id.item_get_image_close,false);
            } else {
                if (item.getTime()==-1){
                    mGlideHelper.init(mContext,item.getPath(), itemImage);
                }else {
                    mGlideHelper.initImageSelect(mContext,item.getPath(), itemImage);
                }
                helper.addOnClickListener(R.id.item_get_image_close);
                helper.setVisible(R.id.item_get_image_close,true);
            }
        }
    }

    public void canSelectImage() {
        // Asks for camera and storage access. The outcome arrives in permissionSuccess or
        // permissionFail through the shared request code.
        PermissionHelper.with(this)
                .requestCode(IMAGE_SELECT_PERMISSION_CODE)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionSuccess() {
        // This is only reached from the add tile, which is the last entry, so removing the last
        // entry keeps the tile out of the list handed to the picker.
        if (mImageList.size()>0){
            mImageList.remove(mImageList.size()-1);
        }
        // The picker gets the limit and the current list. Its result comes back in
        // onActivityResult under IMAGE_SELECT_CODE.
        UIHelper.showImageSelect(this,maxCount,mImageList,true,IMAGE_SELECT_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionFail() {
        Toast.makeText(this,getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to PermissionHelper, which in turn calls the annotated success or fail
        // method for the matching request code. Without this call none of those methods would run.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    @OnClick({R.id.class_img_layout})
    private void classImgLayoutClick(){
        PermissionHelper.with(this)
                .requestCode(IMAGE_SELECT_SINGLE_PERMISSION_CODE)
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleSuccess() {
        // Single-image picker for the cover. The result comes back under IMAGE_SELECT_SINGLE_CODE.
        UIHelper.showImageSelectOnlyOne(mActivity,true,IMAGE_SELECT_SINGLE_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_SINGLE_PERMISSION_CODE)
    private void permissionSingleFail() {
        Toast.makeText(this,getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }

    @OnClick({R.id.introduce_video_layout})
    private void introduceVideoLayoutClick(){
        List<String> dataList = new ArrayList<>();
        dataList.add("拍摄");
        dataList.add("本地视频");
        mVideoDialog = new SelectDialog.Builder(mActivity)
                .setOnItemListener(new SelectDialog.DialogOnItemClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        // Position 0 is recording, which needs the camera, microphone and storage.
                        // Position 1 picks a stored video, which needs only storage access.
                        if (position==0) {
                            PermissionHelper.with(mActivity)
                                    .requestCode(Video_TAKE_PERMISSION_CODE)
                                    .permissions(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .request();
                        }else {
                            PermissionHelper.with(mActivity)
                                    .requestCode(Video_SELECT_PERMISSION_CODE)
                                    .permissions(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .request();
                        }
                        // The dialog is closed right after the permission request is sent, so the
                        // choice is made only once per opening.
                        mVideoDialog.cancel();
                    }
                })
                .build();
        mVideoDialog.setDataList(dataList);
        mVideoDialog.show();
    }


    @PermissionSuccess(requestCode = Video_SELECT_PERMISSION_CODE)
    private void permissionSelectVideoSuccess() {
        //跳转至相册选择视频
        Intent intent = new Intent();
        intent.setType("video/*"); //选择视频
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chosen video's Uri comes back in onActivityResult under Video_SELECT_CODE.
        mActivity.startActivityForResult(intent,Video_SELECT_CODE);
    }

    @PermissionFail(requestCode = Video_SELECT_PERMISSION_CODE)
    private void permissionSelectVideoFail() {
        Toast.makeText(this, "您拒绝了授权!", Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = Video_TAKE_PERMISSION_CODE)
    private void permissionVideoSuccess() {
        // The recorder is told to write to this file. The result is read back in onActivityResult
        // from data.getData(), or from this file when the recorder returns no data.
        Uri fileUri = mVideoUri = Uri.fromFile(LiveVideoUtil.getOutputMediaFile(mContext));
        //create new Intent
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // MediaStore reads this duration limit in seconds, so recordings stop at 15 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);  // 限制录制时间
        startActivityForResult(intent, Video_CAMERA);
    }

    @PermissionFail(requestCode = Video_TAKE_PERMISSION_CODE)
    private void permissionVideoFail() {
        Toast.makeText(this, "您拒绝了授权!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==Activity.RESULT_OK) {
            // A waiting indicator is shown for every successful result. Each branch below
            // dismisses it, either at once or after handling the result.
            WaitingUtils.init(mActivity);
            if (requestCode == IMAGE_SELECT_SINGLE_CODE) {
                ArrayList<ImageEntity> imageList = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                // Only the first returned entry is used. It is a newly picked image with a
                // positive time, so the cover step will upload it.
                mClassImgE = imageList.get(0);
                mGlideHelper.initImageSelect(mContext,mClassImgE.getPath(),mClassImg);
                mClassImgAdd.setVisibility(View.GONE);
                WaitingUtils.cancel();
            } else if (requestCode == IMAGE_SELECT_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ImageEntity> imageList = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                    // The clear and refresh drop the old rows first, so the picker's list replaces
                    // the grid in full instead of being added after it.
                    mImageList.clear();
                    adapter.notifyDataSetChanged();
                    adapter.addData(imageList);
                    // For example, if 4 images come back, the add tile is appended as a fifth
                    // cell. If 5 come back, no tile is added.
                    if (mImageList.size()<maxCount){
                        adapter.addData(new ImageEntity("add","add",0));
                    }
                }else {
                    adapter.addData(new ImageEntity("add","add",0));
                }
                WaitingUtils.cancel();
            }else if (requestCode == Video_SELECT_CODE){
                // The video area stays disabled while compressing, so a second pick can't start.
                // It is enabled again in onSuccess or onFail. The shared waiting dialog is
                // dismissed at once, and the progress text takes its place.
                mIntroduceVideoLayout.setEnabled(false);
                mLoadVideoTips.setVisibility(View.VISIBLE);
                WaitingUtils.cancel();
                // If the path lookup throws, inputVideo stays empty and that empty path is what
                // goes to the compressor.
                String inputVideo = "";
                try {
                    inputVideo = Util.getFilePath(this,data.getData());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // The name is VID_, then 14 digits for the year down to the second, then .mp4, so
                // two compressions in the same second produce the same path.
                final String destPath = outputDir + File.separator + "VID_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
                VideoCompress.compressVideoLow(inputVideo, destPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess() {
                        // Setting videoPath to the local file makes it differ from videoPathUrl,
                        // which tells the video step to upload it.
                        videoPath = destPath;
                        Bitmap videoThumbnail = UploadService.me.getVideoImageDontUp(destPath);
                        mClassVideoAdd.setVisibility(View.GONE);
                        mVideoImg.setImageBitmap(videoThumbnail);
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFail() {
                        ToastUtil.longToast(mContext,"压缩失败！");
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }
                    @Override
                    public void onProgress(float percent) {
                        mLoadVideoTips.setText("正在压缩视频"+(int)percent+"%");
                    }
                });

            }else if (requestCode == Video_CAMERA){
                mIntroduceVideoLayout.setEnabled(false);
                mLoadVideoTips.setVisibility(View.VISIBLE);
                WaitingUtils.cancel();
                String inputVideo = "";
                try {
                    // Some recorders return no Intent or no Uri when EXTRA_OUTPUT was given. In
                    // that case the file chosen in permissionVideoSuccess is read instead.
                    inputVideo = Util.getFilePath(this,data == null || data.getData() == null ? mVideoUri : data.getData());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                final String destPath = outputDir + File.separator + "VID_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
                VideoCompress.compressVideoLow(inputVideo, destPath, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess() {
                        videoPath = destPath;
                        Bitmap videoThumbnail = UploadService.me.getVideoImageDontUp(destPath);
                        mClassVideoAdd.setVisibility(View.GONE);
                        mVideoImg.setImageBitmap(videoThumbnail);
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFail() {
                        ToastUtil.longToast(mContext,"压缩失败！");
                        mIntroduceVideoLayout.setEnabled(true);
                        mLoadVideoTips.setVisibility(View.GONE);
                    }
                    @Override
                    public void onProgress(float percent) {
                        mLoadVideoTips.setText("正在压缩视频"+(int)percent+"%");
                    }
                });
            }else {
                // Any other successful result only dismisses the waiting indicator opened above.
                WaitingUtils.cancel();
            }
        }else if (requestCode == IMAGE_SELECT_CODE){
            // The picker was left: the add tile taken out for it goes back.
            adapter.addData(new ImageEntity("add","add",0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs one upload step on a background thread. A null result sends control to the callback,
     * and any other result becomes a toast.
     */
    private class submitFileAsyncTask extends AsyncTask<String, Void, String> {
        private TaskCallBack taskCallBack;
        private int type;

        public submitFileAsyncTask(TaskCallBack taskCallBack) {
            this.taskCallBack = taskCallBack;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is "0", "1" or "2", as passed by confirmUpdateClick, and a non-numeric
            // value would throw here.
            this.type = Integer.parseInt(params[0]);
            // type=0   图片   type = 1  封面   type=2  视频
            if (type==1){
                if (mClassImgE == null || StringUtils.isBlank(mClassImgE.getPath()))
                    return "NO_CLASS_IMG";
                // A positive time means a local pick. It is compressed into UploadService's
                // directory and uploaded, and the compressed copy is deleted only after a 200
                // code.
                if (mClassImgE.getTime()>0){
                    try {
                        File imgFile = Luban.with(mActivity).setTargetDir(UploadService.me.getPath()).load(mClassImgE.getPath()).get(mClassImgE.getPath());
                        String imgJson = UploadService.me.upImgFileByGet(imgFile,"course");
                        if (JSONUtils.getInt(imgJson,"code",0) == 200){
                            imgFile.delete();
                            classImgUrl = JSONUtils.getString(imgJson,"data","");
                        }else {
                            return "ERROR_UPLOAD";
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "ERROR_UPLOAD";
                    }
                }else {
                    // The cover came from the server (time -1), so its path already is the URL to
                    // send.
                    classImgUrl = mClassImgE.getPath();
                }
            }else if (type==0){
                ImgData = new ArrayList<>();
                // Because the add tile is always last, a first entry with time 0 means no image is
                // selected at all.
                if (mImageList.size()<=0||mImageList.get(0).getTime()==0){
                    return "NO_IMG";
                }
                for (int i = 0;i<mImageList.size();i++){
                    ImageEntity imageEntity = mImageList.get(i);
                    // New local images are uploaded, server images (negative time) are kept as
                    // they are, and the add tile (time 0) is skipped. The first failed upload ends
                    // the whole step with ERROR_UPLOAD.
                    if (imageEntity.getTime()>0) {
                        try {
                            File imgFile = Luban.with(mActivity).setTargetDir(UploadService.me.getPath()).load(imageEntity.getPath()).get(imageEntity.getPath());
                            String imgJson = UploadService.me.upImgFileByGet(imgFile, "course");
                            if (JSONUtils.getInt(imgJson, "code", 0) == 200) {
                                imgFile.delete();
                                String imgUrl = JSONUtils.getString(imgJson, "data", "");
                                ImgData.add(imgUrl);
                            } else {
                                return "ERROR_UPLOAD";
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return "ERROR_UPLOAD";
                        }
                    }else if (imageEntity.getTime()<0){
                        ImgData.add(imageEntity.getPath());
                    }
                }
            } else if (type==2){
                if (StringUtils.isBlank(videoPath))
                    return "NO_VIDEO";
                // The server's own video, not replaced in this screen, is kept as it is.
                if (StringUtils.isEquals(videoPath,videoPathUrl))
                    return null;
                String timestamp = String.valueOf(System.currentTimeMillis());
                // The thumbnail upload is not needed: if it fails, videoImgUrl keeps its earlier
                // value and the video upload still goes ahead.
                String imgJson = UploadService.me.getVideoImage(timestamp,videoPath,"videoImg");
                if (JSONUtils.getInt(imgJson,"code",0) == 200){
                    videoImgUrl = JSONUtils.getString(imgJson,"data","");
                }
                // Only the video upload decides this step's success. Without a 200 code the chain
                // stops before the course is updated.
                String videoJson = UploadService.me.upVideoByPost(videoPath,"video");
                if (JSONUtils.getInt(videoJson,"code",0) == 200){
                    videoPathUrl = JSONUtils.getString(videoJson,"data","");
                }else {
                    return "ERROR_UPLOAD";
                }
                // The compressed local file is deleted once it has been uploaded.
                File file = new File(videoPath);
                file.delete();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-null result is a NO_* code or ERROR_UPLOAD, which means the chain stops here.
            // Only then is the waiting indicator dismissed. A null result means the step finished
            // and the next one is started.
            if (!StringUtils.isBlank(result))
                WaitingUtils.cancel();
            if (StringUtils.isEquals("NO_CLASS_IMG",result)){
                Toast.makeText(mActivity,"请选择课程封面",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("NO_IMG",result)){
                Toast.makeText(mActivity,"请选择课程图片",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("NO_VIDEO",result)){
                Toast.makeText(mActivity,"请选择视频",Toast.LENGTH_SHORT).show();
            }else if (StringUtils.isEquals("ERROR_UPLOAD",result)){
                Toast.makeText(mActivity,"文件上传有误，请重试",Toast.LENGTH_SHORT).show();
            }else {
                // A null result is handed on as success, and the callback either starts the next
                // step or performs the final update.
                taskCallBack.taskFinish(true);
            }
        }
    }

    @OnClick({R.id.confirm_update})
    private void confirmUpdateClick(){
        // The five fields are checked in this order, and only the first blank one is reported.
        final String title = mUpCourseTitle.getText().toString();
        final String basics = mUpCourseBasics.getText().toString();
        final String plan = mUpCoursePlan.getText().toString();
        final String get = mUpCourseGet.getText().toString();
        final String introduce = mUpCourseIntroduce.getText().toString();
        if (StringUtils.isBlank(title)){
            Toast.makeText(mActivity,"请输入课程标题！",Toast.LENGTH_SHORT).show();
            return;
        }else if (StringUtils.isBlank(basics)){
            Toast.makeText(mActivity,"请输入课程所需基础！",Toast.LENGTH_SHORT).show();
            return;
        }else if (StringUtils.isBlank(plan)){
            Toast.makeText(mActivity,"请输入课前准备！",Toast.LENGTH_SHORT).show();
            return;
        }else if (StringUtils.isBlank(get)){
            Toast.makeText(mActivity,"请输入课程收获！",Toast.LENGTH_SHORT).show();
            return;
        }else if (StringUtils.isBlank(introduce)){
            Toast.makeText(mActivity,"请输入课程介绍！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each step starts the next from its onPostExecute on the main thread, so images, cover
        // and video are handled strictly in that order. The first step that fails stops the chain
        // without sending the course.
        new submitFileAsyncTask(new TaskCallBack() {
            @Override
            public void taskFinish(boolean isSuccess) {
                if (isSuccess){
                    new submitFileAsyncTask(new TaskCallBack() {
                        @Override
                        public void taskFinish(boolean isSuccess) {
                            if (isSuccess){
                                new submitFileAsyncTask(new TaskCallBack() {
                                    @Override
                                    public void taskFinish(boolean isSuccess) {
                                        if (isSuccess){
                                            App.SUB_COURSE.setTitle(title);
                                            App.SUB_COURSE.setIntroduceBasics(basics);
                                            App.SUB_COURSE.setIntroducePlan(plan);
                                            App.SUB_COURSE.setIntroduceGet(get);
                                            App.SUB_COURSE.setIntroduce(introduce);
                                            App.SUB_COURSE.setClassImg(classImgUrl);
                                            // Each URL is followed by a comma, so for example
                                            // ["a","b"] becomes "a,b," and an empty list becomes
                                            // "".
                                            String img = "";
                                            for (String x : ImgData){
                                                img = img + x + ",";
                                            }
                                            App.SUB_COURSE.setImgFiles(img);
                                            // This is either the URL of the newly uploaded video
                                            // or, when the video was not replaced, the server's
                                            // original value.
                                            App.SUB_COURSE.setIntroduceVideo(videoPathUrl);
                                            App.SUB_COURSE.setVideoImg(videoImgUrl);
                                            doUpCourse();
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

    /**
     * Sends whatever is in the shared App.SUB_COURSE, so it must run only after the last step of
     * the chain has filled it.
     */
    public void doUpCourse(){
        SubCourseModel subCourse = App.SUB_COURSE;
        TeachersService.me.updateCourse(mActivity,courseId,
                subCourse.getTitle(),
                subCourse.getIntroduceBasics(),
                subCourse.getIntroducePlan(),
                subCourse.getIntroduceGet(),
                subCourse.getIntroduce(),
                subCourse.getClassImg(),
                subCourse.getIntroduceVideo(),
                subCourse.getVideoImg(),
                subCourse.getImgFiles()).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity,"网络错误，请稍后再试！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CommonRet model) {
                // On code 200, ReloadMineSubCourseEvent is posted so that subscribers can reload
                // the course before this screen closes. Any other code shows the server's message
                // and keeps the form open.
                if (model.getCode()==200){
                    Toast.makeText(mActivity,"修改成功！",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ReloadMineSubCourseEvent());
                    finish();
                }else {
                    Toast.makeText(mActivity,model.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.left_click_layout)
    private void leftClickLayoutClick(){
        // Leaving goes through a confirmation, because edits are only sent by the confirm button.
        new TalkDialog(mActivity, "退出将不保存内容，确认退出吗？").show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            new TalkDialog(mActivity, "退出将不保存内容，确认退出吗？").show(new TalkDialog.Callback() {
                @Override
                public void onCallback() {
                    finish();
                }
            });
            // Returning true consumes the back key, so the screen closes only when the dialog's
            // callback calls finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
