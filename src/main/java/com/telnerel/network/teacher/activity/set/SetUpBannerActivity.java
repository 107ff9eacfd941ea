/*
 * Lets a teacher edit up to five banner images shown in a four-column grid. Existing images are
 * fetched from the teacher service, new ones are picked through a permission-gated image selector,
 * and "完成" uploads the new ones and saves the full list. One list, mImageList, backs the adapter
 * and is edited both through the adapter and directly. Each entry's time marks its kind: 0 for the
 * trailing add tile, -1 for an already uploaded image, and any positive value for a newly selected
 * local file. Submission runs submitFileAsyncTask, whose collected URLs are then passed to
 * setUpBanner.
 */
package com.telnerel.network.teacher.activity.set;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.JSONUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.CertsModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * 修改展示图片
 */

public class SetUpBannerActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;// 头标题
    @ViewById(R.id.textRight)
    private TextView mTextRight;// 头右侧按钮
    @ViewById(R.id.banner_recyclerView)
    private RecyclerView mRecyclerView;

    /**
     * Set in initView and used as the context for the requests, the image selector and the upload
     * task.
     */
    private Activity mActivity;
    private GlideHelper mGlideHelper;
    /**
     * Request code for the image selector result checked in onActivityResult.
     */
    private final static int IMAGE_SELECT_CODE = 300;
    /**
     * Request code that ties canSelectImage to the annotated permissionSuccess and permissionFail
     * handlers.
     */
    private final static int IMAGE_SELECT_PERMISSION_CODE = 314;

    /**
     * Upper limit on images; it is 0 until initView sets it to 5, and the add tile is appended
     * only while the list is below it.
     */
    private int maxCount = 0;
    /**
     * Shared with ImageAdapter as its data list, so adapter.addData and direct remove or clear
     * calls change the same items.
     */
    private ArrayList<ImageEntity> mImageList;
    private ImageAdapter adapter;

    /**
     * Rebuilt in doInBackground on each submit and read in onPostExecute to send the URLs.
     */
    private List<String> ImgData;

    /**
     * 跳转当前页面
     */
    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, SetUpBannerActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_set_up_banner);
    }

    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("修改展示图片");
        mTextRight.setText("完成");
    }

    @Override
    public void initData() {
        // Loads the teacher's current banner images; each one becomes an "old" entry with time -1,
        // so the adapter loads it by URL and the upload task reuses its path unchanged.
        TeachersService.me.getBanner(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<CertsModel>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.shortToast(mContext, R.string.net_error);
            }

            @Override
            public void onSuccess(CertsModel model) {
                if (model.getCode() == 200) {
                    // 证书
                    List<CertsModel.DataBean> data = model.getData();
                    for (CertsModel.DataBean item : data) {
                        Log.e("SetUpBanner", "old  " + item.getCertificateUrl() + "  -1");
                        adapter.addData(new ImageEntity("old", item.getCertificateUrl(), -1));
                    }
                    // With 3 existing images the size is 3, below 5, so an add tile follows them;
                    // with 5 images none is added. This uses the adapter and maxCount set up in
                    // initView.
                    if (mImageList.size() < maxCount) {
                        adapter.addData(new ImageEntity("add", "add", 0));
                    }
                } else {
                    ToastUtil.shortToast(mContext, R.string.net_error);
                }
            }
        });
    }

    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper();
        mImageList = new ArrayList<>();
        maxCount = 5;
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        RecyclerView.ItemDecoration dividerItemDecoration = new GridItemDecoration(mContext, R.drawable.image_no_divider);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new ImageAdapter();
        mRecyclerView.setAdapter(adapter);
        //删除图片
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The close button is shown only on image items (see convert), never on the add
                // tile.
                mImageList.remove(position);
                if (mImageList.size() < maxCount) {//加
                    // Puts the add tile back when the list drops below maxCount and its last entry
                    // isn't already the tile, e.g. removing one of five images leaves four and
                    // appends the tile.
                    if (mImageList.get(mImageList.size() - 1).getTime() != 0) {
                        adapter.addData(new ImageEntity("add", "add", 0));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        //选择图片
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//显示大图
                // Time 0 is the add tile, which starts the permission check; any image opens the
                // gallery at the tapped position over the whole list.
                if (mImageList.get(position).getTime() == 0) {//选择图片
                    canSelectImage();
                } else {
                    UIHelper.showImageGallery(mActivity, mImageList, position);
                }
            }
        });
    }

    /**
     * Asks for camera and storage access; the outcome arrives in permissionSuccess or
     * permissionFail through the matching request code.
     */
    public void canSelectImage() {// 获取权限
        PermissionHelper.with(this)
                .requestCode(IMAGE_SELECT_PERMISSION_CODE)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionSuccess() {// 获取权限成功
        // canSelectImage is called from the add tile, which sits last, so this removes the tile
        // before the list is handed to the selector as the current selection.
        if (mImageList.size() > 0) {
            mImageList.remove(mImageList.size() - 1);
        }
        UIHelper.showImageSelect(this, maxCount, mImageList, true, IMAGE_SELECT_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionFail() {// 获取权限失败
        Toast.makeText(this, getString(R.string.permissionFailGetImage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to PermissionHelper, which routes it to the method annotated with the
        // same request code.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A waiting indicator is opened here and closed at the end of this method, whichever
        // branch runs.
        WaitingUtils.init(mActivity);
        if (resultCode == RESULT_OK) {// 返回成功
            if (requestCode == IMAGE_SELECT_CODE) {//选择图片
                // The selector returns the whole selection, so the list is cleared and refilled
                // with it rather than appended to, and then the add tile is restored if there is
                // room.
                ArrayList<ImageEntity> images = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                mImageList.clear();
                adapter.addData(images);
                if (mImageList.size() < maxCount) {
                    adapter.addData(new ImageEntity("add", "add", 0));
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // On cancel or any other non-OK result, the add tile removed in permissionSuccess is
            // put back at the end.
            mImageList.add(new ImageEntity("add", "add", 0));
        }
        WaitingUtils.cancel();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The header's right button ("完成") starts the upload and save.
     */
    @OnClick({R.id.textRight})
    private void rightClickLayoutClick() {
        new submitFileAsyncTask().execute();
    }

    private class submitFileAsyncTask extends AsyncTask<String, Void, String> {// 上传图片
        @Override
        protected String doInBackground(String... strings) {
            ImgData = new ArrayList<>();
            // Returns NO_IMG when the list is empty or starts with the add tile; images always
            // come before the tile, so this means no image is present.
            if (mImageList.size() > 0 && mImageList.get(0).getTime() != 0) {
                Log.e("SetUpBanner", "size：" + mImageList.size());
                int size = mImageList.size();
                for (int i = 0; i < size; i++) {// 添加到list
                    ImageEntity item = mImageList.get(i);
                    Log.e("SetUpBanner", "time：" + item.getTime());
                    // A new local image is compressed with Luban into the upload service's
                    // directory and then uploaded. On a 200 code the compressed copy is deleted
                    // and the returned data URL is kept. An upload with another code, or one that
                    // throws IOException, is skipped and the loop goes on.
                    if (item.getTime() > 0) {// 新选择的图片
                        try {
                            File file = Luban.with(mActivity)
                                    .setTargetDir(UploadService.me.getPath())
                                    .load(item.getPath()).get(item.getPath());
                            String uploadHead = UploadService.me.upCertificateImgFileByGet(file, "banner");
                            if (JSONUtils.getInt(uploadHead, "code", 0) == 200) {
                                file.delete();
                                String certificateUrl = JSONUtils.getString(uploadHead, "data", "");
                                ImgData.add(certificateUrl);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("SetUpBanner", "上传错误：" + e.getLocalizedMessage());
                        }
                    } else if (item.getTime() < 0) {// 已上传的图片
                        ImgData.add(item.getPath());
                    }
                }
                // A null result means at least one URL was collected; ERROR_IMG means every image
                // failed, e.g. two new images whose uploads both fail.
                if (ImgData.size() > 0) {
                    return null;
                }
                return "ERROR_IMG";
            }
            return "NO_IMG";
        }

        @Override
        protected void onPostExecute(String str) {
            // The waiting indicator is cancelled only for the two error results; on success the
            // flow goes on to setUpBanner.
            if (!StringUtils.isBlank(str)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_IMG", str)) {
                Toast.makeText(mActivity, "请选择展示图片", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_IMG", str)) {
                Toast.makeText(mActivity, "展示图片上传有误", Toast.LENGTH_SHORT).show();
            } else {
                setUpBanner(ImgData);
            }
        }
    }

    //替换图片
    public void setUpBanner(List<String> imgData) {
        // Joins the URLs with a trailing comma, e.g. ["a","b"] gives "a,b,", and sends that string
        // as this teacher's new banner list.
        String imgs = "";
        for (String item : imgData) {
            imgs += item + ",";
        }
        TeachersService.me.setUpBanner(mActivity, App.TEACHER_ID_KEY, imgs).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.shortToast(mContext, R.string.net_error);
            }

            @Override
            public void onSuccess(CommonRet model) {
                // Closes the screen only when the save returns code 200; any other code or a
                // network error shows the error toast and the screen stays open.
                if (model.getCode() == 200) {
                    ToastUtil.shortToast(mContext, "修改成功！");
                    finish();
                } else {
                    ToastUtil.shortToast(mContext, R.string.net_error);
                }
            }
        });
    }

    /**
     * Renders each entry by its time value and wires the close button to the child-click delete
     * handler.
     */
    private class ImageAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {// 已选择的图片适配器

        public ImageAdapter() {
            super(R.layout.item_get_image, mImageList);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageEntity item) {
            ImageView pic = helper.getView(R.id.item_get_image_pic);
            // The add tile gets a fixed icon and no close button, so it can't be deleted.
            if (item.getTime() == 0) {
                pic.setImageResource(R.mipmap.add);
                helper.setVisible(R.id.item_get_image_close, false);
            } else {
                // Entries with time -1 are server URLs loaded with init; positive ones are local
                // picks loaded with initImageSelect.
                if (item.getTime() == -1) {
                    mGlideHelper.init(mContext, item.getPath(), pic);
                } else {
                    mGlideHelper.initImageSelect(mContext, item.getPath(), pic);
                }
                helper.addOnClickListener(R.id.item_get_image_close);
                helper.setVisible(R.id.item_get_image_close, true);
            }
        }
    }
}
