/*
 * Lets the teacher enter a feedback title and content, pick up to six images, and submit them.
 * mImageList is both the adapter's backing list and the selection state. An ImageEntity with time
 * 0 is the "add" placeholder, kept as the last item while fewer than maxCount images are present.
 * Submitting runs submitFileAsyncTask, which validates the fields, compresses each picked image
 * with Luban and uploads it through UploadService, collecting the returned paths in ImgData.
 * onPostExecute then shows a validation message or calls feedback, which posts the comma-joined
 * paths through CommService. Picking images first requests camera and storage permission; the
 * success callback opens the selector, and onActivityResult rebuilds the list.
 */
package com.telnerel.network.teacher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class FeedbackActivity extends BaseBackActivity {

    /**
     * Request code that ties the image selector's result to the branch in onActivityResult.
     */
    private static final int IMAGE_SELECT_CODE = 300;
    /**
     * Request code that routes PermissionHelper's outcome to the annotated permissionSuccess and
     * permissionFail methods.
     */
    private static final int IMAGE_SELECT_PERMISSION_CODE = 314;

    private Activity mActivity;
    private GlideHelper mGlideHelper;
    /**
     * Shared with ImageAdapter as its data, so edits here change what the grid shows once it is
     * notified.
     */
    private ArrayList<ImageEntity> mImageList; // 展示的图片
    /**
     * Filled by the background task and read in onPostExecute after doInBackground has returned.
     */
    private List<String> ImgData;
    private ImageAdapter adapter;

    @ViewById(R.id.feedback_title)
    private EditText mFeedbackTitle;
    @ViewById(R.id.feedback_content)
    private EditText mFeedbackContent;
    @ViewById(R.id.feedback_btn)
    private Button mFeedbackBtn;


    @ViewById(R.id.feedback_recycler_view)
    private RecyclerView mRecyclerView;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    /**
     * Set to 6 in initView; passed to the selector as its limit and used to decide whether a
     * placeholder tile is appended.
     */
    private int maxCount = 0;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, FeedbackActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("问题反馈");
    }


    @Override
    public void initView() {
        mActivity = this;
        mGlideHelper = new GlideHelper();
        mImageList = new ArrayList<>();
        maxCount = 6;

        // 每行三列
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext, R.drawable.image_no_divider));

        adapter = new ImageAdapter();
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                // Removes the tapped image and re-adds a placeholder only if the list is now under
                // the limit and its last item is a real image. For example, six images with no
                // placeholder drop to five, so an "add" tile is appended.
                mImageList.remove(position);
                if (mImageList.size() < maxCount) {
                    if (mImageList.get(mImageList.size() - 1).getTime() != 0) {
                        adapter1.addData(new ImageEntity("add", "add", 0));
                    }
                }
                adapter1.notifyDataSetChanged();

            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // The placeholder starts the permission and selection flow; any real image opens
                // the gallery at that position.
                if (mImageList.get(position).getTime() == 0) {
                    canSelectImage();
                } else {
                    //查看图片
                    UIHelper.showImageGallery(mActivity, mImageList, position);
                }
            }
        });

        // The grid starts with only the add tile.
        adapter.addData(new ImageEntity("add", "add", 0));

    }

    @OnClick(R.id.feedback_btn)
    private void feedbackBtnClick() {
        String title = mFeedbackTitle.getText().toString();
        String content = mFeedbackContent.getText().toString();

        // The waiting dialog and the disabled button are restored in onPostExecute when validation
        // fails, or in feedback's callbacks otherwise.
        WaitingUtils.init(mActivity);
        mFeedbackBtn.setEnabled(false);
        new submitFileAsyncTask().execute(title, content);
    }

    public void feedback(String title, String content, List<String> images) {
        String urls = "";
        for (String one : images) {
            urls += one + ",";
        }
        // Drops the trailing comma, e.g. ["a","b"] builds "a,b," and becomes "a,b".
        urls = urls.substring(0, urls.length() - 1);
        CommService.me.feedback(mActivity, 2, App.TEACHERS_INFO.getData().getId(), title, content, urls).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.longToast(mContext, R.string.net_error);
                WaitingUtils.cancel();
                mFeedbackBtn.setEnabled(true);
            }

            @Override
            public void onSuccess(CommonRet s) {
                WaitingUtils.cancel();
                mFeedbackBtn.setEnabled(true);
                if (s.getCode() == 200) {
                    ToastUtil.longToast(mContext, "反馈成功！");
                    // Closes the screen only on code 200; other outcomes re-enable the button so
                    // the user can submit again.
                    FeedbackActivity.this.finish();
                } else {
                    ToastUtil.longToast(mContext, R.string.net_error);
                }
            }
        });
    }

    /**
     * title and content are stored as fields in doInBackground so onPostExecute can pass them on
     * to feedback.
     */
    private class submitFileAsyncTask extends AsyncTask<String, Void, String> {

        String title;
        String content;

        @Override
        protected String doInBackground(String... param) {

            title = param[0];
            content = param[1];

            // Returns are status tokens that onPostExecute maps to messages; null means every
            // image uploaded.
            if (StringUtils.isBlank(title)) {
                return "NO_TITLE";
            }

            if (StringUtils.isBlank(content)) {
                return "NO_CONTENT";
            }

            // A placeholder in first place means nothing was picked, because the placeholder is
            // only ever kept last.
            if (mImageList.size() <= 0 || mImageList.get(0).getTime() == 0) {
                return "NO_IMG";
            }

            ImgData = new ArrayList<>();
            for (int i = 0; i < mImageList.size(); i++) {
                ImageEntity image = mImageList.get(i);
                if (image.getTime() != 0) {
                    File file;
                    try {
                        // Compresses the image into UploadService's directory and uploads it under
                        // "feedback". On code 200 the compressed copy is deleted and the returned
                        // data string is kept. Any other code adds nothing, which the count check
                        // below turns into ERROR_IMG.
                        file = Luban.with(mActivity)
                                .setTargetDir(UploadService.me.getPath())// 默认压缩后的图片存放路径
                                .load(image.getPath())// 传入要压缩的图片
                                .get(image.getPath());
                        String result = UploadService.me.upImgFileByGet(file, "feedback");
                        if (JSONUtils.getInt(result, "code", 0) == 200) {
                            file.delete();
                            String img = JSONUtils.getString(result, "data", "");
                            ImgData.add(img);
                        }
                    } catch (final IOException e) {
                        e.printStackTrace();
                        // Toasts must be shown on the UI thread, so the error is posted there; the
                        // loop goes on with the next image.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mActivity, "上传错误：" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else if (image.getTime() < 0) {
                    ImgData.add(image.getPath());
                }
            }
            // The expected count is the list size, minus one when the last item is the
            // placeholder. For example, three images plus a placeholder give 4 - 1 = 3, so one
            // failed upload leaves 2 and returns ERROR_IMG.
            if (mImageList.size() - (mImageList.get(mImageList.size() - 1).getTime() == 0 ? 1 : 0) != ImgData.size()) {
                return "ERROR_IMG";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // A non-null token means the submission stopped here; on null the waiting dialog stays
            // up until feedback's callback cancels it.
            if (!StringUtils.isBlank(str)) {
                WaitingUtils.cancel();
                mFeedbackBtn.setEnabled(true);
            }
            if (StringUtils.isEquals("NO_TITLE", str)) {
                Toast.makeText(mActivity, "请输入反馈标题", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CONTENT", str)) {
                Toast.makeText(mActivity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_IMG", str)) {
                Toast.makeText(mActivity, "请选择反馈图片", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_IMG", str)) {
                Toast.makeText(mActivity, "反馈图片上传有误", Toast.LENGTH_SHORT).show();
            } else {
                feedback(title, content, ImgData);
            }
        }
    }

    private class ImageAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        public ImageAdapter() {
            super(R.layout.item_get_image, mImageList);
        }

        @Override
        protected void convert(BaseViewHolder holder, ImageEntity entity) {
            ImageView imageView = holder.getView(R.id.item_get_image_pic);
            // The placeholder shows the add icon without a close button. Real images load through
            // GlideHelper and register the close button as a child click, which feeds
            // onItemChildClick.
            if (entity.getTime() == 0) {
                imageView.setImageResource(R.mipmap.add);
                holder.setVisible(R.id.item_get_image_close, false);
            } else {
                mGlideHelper.initImageSelect(mContext, entity.getPath(), imageView);
                holder.addOnClickListener(R.id.item_get_image_close);
                holder.setVisible(R.id.item_get_image_close, true);
            }
        }
    }

    public void canSelectImage() {
        PermissionHelper.with(this).requestCode(IMAGE_SELECT_PERMISSION_CODE).permissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionSuccess() {
        // Drops the last item, which is the placeholder whenever the add tile was tapped, so the
        // selector receives only the real images as its preselection.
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
        // Hands the result to PermissionHelper, which dispatches to the method annotated with the
        // matching request code.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        WaitingUtils.init(mActivity);
        // 选择图片返回
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IMAGE_SELECT_CODE) {
                // The selector returns the whole selection under "EXTRA_RESULT", so the list is
                // cleared and refilled. A placeholder is appended only below the limit, e.g.
                // picking six adds none.
                ArrayList<ImageEntity> imgs = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                // 先清空再追加
                mImageList.clear();
                adapter.addData(imgs);
                if (mImageList.size() < maxCount) {
                    adapter.addData(new ImageEntity("add", "add", 0)); // 预留个1位置
                }
                adapter.notifyDataSetChanged();

            }
        } else {
            // When selection is cancelled, this restores the placeholder that permissionSuccess
            // removed.
            mImageList.add(new ImageEntity("add", "add", 0)); // 预留个1位置
        }
        WaitingUtils.cancel();
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Nothing is loaded up front; the screen starts from the placeholder added in initView.
     */
    @Override
    public void initData() {

    }
}
