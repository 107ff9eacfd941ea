/*
 * Lets the user pick up to a maximum number of local JPEG or PNG images from a four-column grid,
 * or take a new photo, and returns the chosen list as a result. A CursorLoader queries the media
 * store, rows whose file is missing on disk are dropped, and a placeholder camera entry is put
 * first. Entries whose paths match the caller's preselected list are marked selected before the
 * adapter is built. Taps on the grid keep mImageList flags, mResultList and the counter text in
 * step, and both the finish button and a successful camera capture end the screen through
 * setFinish.
 */
package com.telnerel.framelibrary.image;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.R;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.image.util.FileUtils;
import com.telnerel.framelibrary.photoview.ImageGalleryActivity;
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;
import com.telnerel.framelibrary.util.StatusBarUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends BaseBackActivity implements View.OnClickListener {

    public static final int MODE_MULTI = 0x0011;
    public static final int MODE_SINGLE = 0x0012;
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_SELECT_COUNT = "EXTRA_SELECT_COUNT";
    public static final String EXTRA_SELECT_MODE = "EXTRA_SELECT_MODE";
    public static final String EXTRA_SHOW_CAMERA = "EXTRA_SHOW_CAMERA";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "EXTRA_DEFAULT_SELECTED_LIST";

    private static final int LOADER_TYPE = 0x21;
    private RecyclerView mRecyclerView;
    private TextView mPreviewTv, mSelectNumTv, mFinishTv;

    /**
     * Read from the launching intent in createView; the default of nine applies when the extra is
     * absent.
     */
    private int mMode = MODE_MULTI;
    private boolean mShowCamera = true;
    private int mMaxCount = 9;
    /**
     * Current selection, seeded from the caller's list and returned in EXTRA_RESULT; its size is
     * checked against mMaxCount before every add.
     */
    private ArrayList<ImageEntity> mResultList;
    /**
     * Index 0 holds the empty camera placeholder, so adapter positions equal list indices and real
     * images start at 1.
     */
    private ArrayList<ImageEntity> mImageList;
    private MyBaseAdapter mBaseAdapter;

    @Override
    public void createView() {
        setContentView(R.layout.activity_image_select);
        Intent intent = getIntent();
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, mMode);
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // A missing extra gives null, which is replaced with an empty list so later size checks
        // and loops need no null test.
        mResultList = (ArrayList<ImageEntity>) intent.getSerializableExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (mResultList == null) {
            mResultList = new ArrayList<>();
        }
    }

    @Override
    protected void initHeader() {
        ((TextView) viewById(R.id.textTitle)).setText("所有图片");
        StatusBarUtil.statusBarTintColor(this, getResources().getColor(R.color.image_select_status_bar_color));
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) viewById(R.id.image_select_rv);
        mPreviewTv = (TextView) viewById(R.id.image_select_preview_tv);
        mSelectNumTv = (TextView) viewById(R.id.image_select_num_tv);
        mFinishTv = (TextView) viewById(R.id.image_select_finish_tv);
        // mResultList is read here, so it must already be set by createView; with two preselected
        // and a maximum of 9 this shows "2 / 9".
        mSelectNumTv.setText(mResultList.size() + " / " + mMaxCount);
        mPreviewTv.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);
        if (mResultList.size() > 0) {
            mPreviewTv.setEnabled(true);
        }
    }

    @Override
    public void initData() {
        initImageList();
    }

    private void initImageList() {
        getLoaderManager().initLoader(LOADER_TYPE, null, mLoaderCallback);
    }

    /**
     * Loads image rows asynchronously; onLoadFinished builds mImageList and only then creates the
     * adapter, so the grid stays empty until data arrives.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // The selection keeps rows with SIZE above zero and a MIME type of image/jpeg or
            // image/png, newest DATE_ADDED first; the column names come from IMAGE_PROJECTION
            // indices 4, 3 and 2.
            return new CursorLoader(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    IMAGE_PROJECTION[4] + ">0 AND (" +
                            IMAGE_PROJECTION[3] + "=? OR " + IMAGE_PROJECTION[3] + "=?) ",
                    new String[]{"image/jpeg", "image/png"},
                    IMAGE_PROJECTION[2] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null or empty cursor leaves mImageList unset and no adapter attached.
            if (cursor != null && cursor.getCount() > 0) {
                final ArrayList<ImageEntity> imageList = new ArrayList<>();
                // 第一项为拍照入口
                imageList.add(new ImageEntity("", "", 0));
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                    long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                    // Media-store rows can point at files that no longer exist on disk; these are
                    // skipped so the grid never loads a dead path.
                    if (!pathExist(path)) {
                        continue;
                    }
                    imageList.add(new ImageEntity(name, path, dateAdded));
                }
                mImageList = imageList;
                // Marks each loaded entry whose path equals any preselected path; the inner break
                // stops at the first match, so duplicates in mResultList set the flag once.
                for (ImageEntity imageEntity1 : mImageList) {
                    for (ImageEntity imageEntity2 : mResultList) {
                        if (imageEntity1.getPath().equals(imageEntity2.getPath())) {
                            imageEntity1.setSelected(true);
                            break;
                        }
                    }
                }
                showListData();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    private boolean pathExist(String filePath) {
        File t = new File(filePath);
        if (t.exists()) {
            return true;
        }

        return false;
    }

    private void showListData() {
        // Called from onLoadFinished, after mImageList has been filled, since the adapter
        // constructor hands that list to the base adapter.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
        mRecyclerView.setAdapter(mBaseAdapter = new MyBaseAdapter());
    }

    private class MyBaseAdapter extends BaseQuickAdapter<ImageEntity, BaseViewHolder> {

        public MyBaseAdapter() {
            super(R.layout.item_image_select, mImageList);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ImageEntity item) {
            // The position is captured at bind time and reused inside the click listener to index
            // mImageList.
            final int position = helper.getAdapterPosition();
            if (position == 0) {
                helper.setVisible(R.id.item_image_select_camera, true);
                helper.setVisible(R.id.item_image_select_image, false);
                helper.setOnClickListener(R.id.item_image_select_camera, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The camera opens only while fewer than mMaxCount images are chosen; at
                        // the limit the tap does nothing.
                        if (mResultList.size() < mMaxCount) {
                            choosePhoto();
                        }
                    }
                });
            } else {
                helper.setVisible(R.id.item_image_select_camera, false);
                helper.setVisible(R.id.item_image_select_image, true);
                ImageView imageView = helper.getView(R.id.item_image_select_pic);
                new GlideHelper().initImageSelect(mContext, item.getPath(), imageView);
                if (item.isSelected()) {
                    helper.setVisible(R.id.item_image_select_bg, true);
                    helper.setChecked(R.id.item_image_select_cb, true);
                } else {
                    helper.setVisible(R.id.item_image_select_bg, false);
                    helper.setChecked(R.id.item_image_select_cb, false);
                }
                helper.setOnClickListener(R.id.item_image_select_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the entry: a selected one is cleared and removed from
                        // mResultList, an unselected one is added unless the limit is reached.
                        // With mMaxCount 9 and nine chosen, a tenth tap shows the toast and forces
                        // the checkbox back to unchecked.
                        if (mImageList.get(position).isSelected()) {
                            mImageList.get(position).setSelected(false);
                            helper.setVisible(R.id.item_image_select_bg, false);
                            helper.setChecked(R.id.item_image_select_cb, false);
                            mResultList.remove(item);
                        } else {
                            if (mResultList.size() >= mMaxCount) {
                                Toast.makeText(mContext, "您最多只能选" + mMaxCount + "张！", Toast.LENGTH_SHORT).show();
                                helper.setChecked(R.id.item_image_select_cb, false);
                            } else {
                                mImageList.get(position).setSelected(true);
                                helper.setVisible(R.id.item_image_select_bg, true);
                                helper.setChecked(R.id.item_image_select_cb, true);
                                mResultList.add(item);
                            }
                        }
                        // Counter and preview button are refreshed after every tap, so preview is
                        // enabled exactly when at least one image is chosen.
                        mSelectNumTv.setText(mResultList.size() + " / " + mMaxCount);
                        if (mResultList.size() > 0) {
                            mPreviewTv.setEnabled(true);
                        } else {
                            mPreviewTv.setEnabled(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_select_preview_tv) {
            // Opens the gallery on the selected paths starting at the first one; with nothing
            // selected the tap is ignored.
            if (mResultList.size() > 0) {
                List<String> list = new ArrayList<>();
                for (ImageEntity imageEntity : mResultList) {
                    list.add(imageEntity.getPath());
                }
                Intent intent = new Intent(this, ImageGalleryActivity.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        } else if (id == R.id.image_select_finish_tv) {
            setFinish();
        }
    }

    /**
     * Set by choosePhoto before the camera starts and read in onActivityResult to find the
     * captured file, so the two calls must happen in that order.
     */
    public String fileName;

    /**
     * Returns the whole selection as a serializable extra with RESULT_OK and closes the screen.
     */
    public void setFinish() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT, mResultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches choosePhoto; the result is ignored once the limit is reached.
        if (requestCode == 1 && mResultList.size() < mMaxCount) {
            if (resultCode == RESULT_OK) {
                Bitmap bm;
                // When the capture file is absent, opening it in revisionImageSize throws an
                // IOException, so the bitmap falls back to the "data" thumbnail extra and
                // FileUtils.saveBitmap writes it under fileName.
                if (!pathExist(FileUtils.SDPATH + fileName)) {
                    try {
                        bm = revisionImageSize(FileUtils.SDPATH + fileName);
                    } catch (IOException e) {
                        bm = (Bitmap) intent.getExtras().get("data");
                    }
                    FileUtils.saveBitmap(bm, fileName);
                }
                String path = FileUtils.SDPATH + fileName;
                ImageEntity imageEntity = new ImageEntity(fileName, path, System.currentTimeMillis());
                // The captured image is appended and the screen finishes at once, returning it
                // together with any earlier picks.
                mResultList.add(imageEntity);
                setFinish();
            }
        }
    }

    public void choosePhoto() {
        // mkdir creates only the last directory level of FileUtils.SDPATH.
        File file = new File(FileUtils.SDPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        // A millisecond timestamp gives the file name, and the camera is told to write its output
        // to SDPATH plus that name.
        fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.SDPATH + fileName)));
        startActivityForResult(intent, 1);
    }

    /**
     * Decodes the file scaled down by a power of two until both sides are at most 2048. A first
     * pass with inJustDecodeBounds reads only the dimensions and consumes the stream, so the file
     * is reopened for the real decode. For 5000 x 3000, shift 1 gives 2500 (too wide) and shift 2
     * gives 1250 x 750, so inSampleSize becomes 4.
     */
    public Bitmap revisionImageSize(String pathName) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(pathName)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap;
        // 按2的幂缩小，直到宽高都不超过2048
        while (true) {
            if ((options.outWidth >> i <= 2048) && (options.outHeight >> i <= 2048)) {
                in = new BufferedInputStream(new FileInputStream(new File(pathName)));
                options.inSampleSize = (int) Math.pow(2.0, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                break;
            }
            i += 1;
        }
        return bitmap;
    }

}
