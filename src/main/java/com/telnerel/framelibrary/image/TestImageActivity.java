/*
 * Demo screen that shows a four-column grid of chosen images and refreshes it from
 * ImageSelectActivity. testClick asks for camera and storage permissions; on success the picker is
 * launched with the current list as its default selection and a maximum of nine. The returned list
 * replaces the grid contents, a close icon removes one entry, and tapping an image opens the
 * gallery at that position.
 */
package com.telnerel.framelibrary.image;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.permission.PermissionFail;
import com.telnerel.baselibrary.permission.PermissionHelper;
import com.telnerel.baselibrary.permission.PermissionSuccess;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.R;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.photoview.ImageGalleryActivity;
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TestImageActivity extends BaseBackActivity {

    /**
     * Request code that identifies the picker's result in onActivityResult.
     */
    private static final int IMAGE_SELECT_CODE = 0x1f4;
    private static final int IMAGE_SELECT_PERMISSION_CODE = 0x13a;

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mBaseAdapter;
    /**
     * Backing list of the adapter; removals and result replacement change it and then refresh the
     * adapter.
     */
    private ArrayList<ImageEntity> mImageList;

    @Override
    public void createView() {
        setContentView(R.layout.activity_image_test);
    }

    @Override
    public void initView() {
        mImageList = new ArrayList<>();
        mRecyclerView = (RecyclerView) viewById(R.id.image_test_list_rv);
        setRecyclerView();
    }

    @Override
    public void initData() {
    }

    private void setRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
        mRecyclerView.setAdapter(mBaseAdapter = new MyBaseAdapter());
        mBaseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the close icon is registered as a child click in convert, so this fires for
                // close taps and removes that entry.
                mImageList.remove(position);
                mBaseAdapter.notifyDataSetChanged();
            }
        });
        mBaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes every path plus the tapped position, so the gallery opens on the tapped
                // image and can page through the rest.
                List<String> images = new ArrayList<>();
                for (ImageEntity imageEntity : mImageList) {
                    images.add(imageEntity.getPath());
                }
                Intent intent = new Intent(TestImageActivity.this, ImageGalleryActivity.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) images);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @PermissionSuccess(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionSuccess() {
        Intent intent = new Intent(this, ImageSelectActivity.class);
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_COUNT, 9);
        intent.putExtra(ImageSelectActivity.EXTRA_SELECT_MODE, ImageSelectActivity.MODE_MULTI);
        // The current list is sent as the default selection, so previously chosen images show as
        // already checked in the picker.
        intent.putExtra(ImageSelectActivity.EXTRA_DEFAULT_SELECTED_LIST, mImageList);
        intent.putExtra(ImageSelectActivity.EXTRA_SHOW_CAMERA, true);
        startActivityForResult(intent, IMAGE_SELECT_CODE);
    }

    @PermissionFail(requestCode = IMAGE_SELECT_PERMISSION_CODE)
    private void permissionFail() {
        Toast.makeText(this, "您拒绝了授权选择图片!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the outcome so the annotated method matching IMAGE_SELECT_PERMISSION_CODE can
        // be invoked.
        PermissionHelper.requestPermissionsResult(this, requestCode, permissions);
    }

    private class MyBaseAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        public MyBaseAdapter() {
            super(R.layout.item_get_image, mImageList);
        }

        @Override
        protected void convert(BaseViewHolder helper, ImageEntity item) {
            ImageView imageView = helper.getView(R.id.item_get_image_pic);
            new GlideHelper().init(mContext, item.getPath(), imageView);
            helper.addOnClickListener(R.id.item_get_image_close);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == IMAGE_SELECT_CODE) {
            ArrayList<ImageEntity> mResultList = (ArrayList<ImageEntity>) intent.getSerializableExtra(ImageSelectActivity.EXTRA_RESULT);
            // The list is cleared before appending the returned entries, since the result already
            // contains the earlier selection; appending alone would duplicate it.
            mImageList.clear();
            mBaseAdapter.notifyDataSetChanged();
            mBaseAdapter.addData(mResultList);
        }
    }

    public void testClick(View view) {
        PermissionHelper.with(this).requestCode(IMAGE_SELECT_PERMISSION_CODE)
                .permissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }
}
