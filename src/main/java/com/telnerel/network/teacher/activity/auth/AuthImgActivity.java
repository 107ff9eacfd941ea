/*
 * Shows a read-only page of qualification photos whose URLs arrive as intent extras. Callers start
 * it through show, which packs five strings under fixed keys, and createView reads them back under
 * the same keys. initView builds a two-column grid whose adapter shares mList, and initData then
 * loads each URL into its view with GlideHelper. initData needs initView to have run first,
 * because it adds award items to the adapter. A blank diploma or certificate URL hides that whole
 * section, and the awards string is split on commas into grid items.
 */
package com.telnerel.network.teacher.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.recyclerview.GridItemDecoration;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class AuthImgActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.auth_img_byzs_layout)
    private LinearLayout mAuthImgByzsLayout;
    @ViewById(R.id.auth_img_byzs)
    private ImageView mAuthImgByzs;
    @ViewById(R.id.auth_img_jszgz_layout)
    private LinearLayout mAuthImgJszgzLayout;
    @ViewById(R.id.auth_img_jszgz)
    private ImageView mAuthImgJszgz;
    @ViewById(R.id.auth_img_award_layout)
    private LinearLayout mAuthImgAwardLayout;
    @ViewById(R.id.auth_img_award)
    private RecyclerView mRecyclerView;
    @ViewById(R.id.auth_img_sfzzm)
    private ImageView mAuthImgSfzzm;
    @ViewById(R.id.auth_img_sfzfm)
    private ImageView mAuthImgSfzfm;

    private String byzsUrl;
    private String jszgzUrl;
    private String sfzzmUrl;
    private String sfzfmUrl;
    private String awards;
    private GlideHelper mGlideHelper;
    private List<String> mList;
    private ImageAdapter adapter;

    public static void show(Context activity, String byzsUrl, String jszgzUrl, String awards, String sfzzmUrl, String sfzfmUrl) {
        // The keys must match the names createView reads. Keys and vals must keep the same order,
        // because entry i of each array forms one extra.
        String keys[] = new String[]{"byzsUrl", "jszgzUrl", "awards", "sfzzmUrl", "sfzfmUrl"};
        String[] vals = new String[]{byzsUrl, jszgzUrl, awards, sfzzmUrl, sfzfmUrl};
        ToActivityUtil.toNextActivity(activity, AuthImgActivity.class, keys, vals);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_auth_img);
        Intent intent = getIntent();
        this.byzsUrl = intent.getStringExtra("byzsUrl");
        this.jszgzUrl = intent.getStringExtra("jszgzUrl");
        this.awards = intent.getStringExtra("awards");
        this.sfzzmUrl = intent.getStringExtra("sfzzmUrl");
        this.sfzfmUrl = intent.getStringExtra("sfzfmUrl");
        mGlideHelper = new GlideHelper();
        // mList must exist before initView builds ImageAdapter, because its constructor hands this
        // list to the base adapter as the backing data.
        mList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("资质照片");
    }

    @Override
    public void initView() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext, R.drawable.image_no_divider));
        // The adapter is kept in a field so initData can add award items to it. If initData ran
        // before this line, adapter would still be null.
        mRecyclerView.setAdapter(adapter = new ImageAdapter());
    }

    @Override
    public void initData() {
        if (!StringUtils.isBlank(byzsUrl)) {
            mGlideHelper.init(mContext, byzsUrl, mAuthImgByzs);
        } else {
            mAuthImgByzsLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(jszgzUrl)) {
            mGlideHelper.init(mContext, jszgzUrl, mAuthImgJszgz);
        } else {
            mAuthImgJszgzLayout.setVisibility(View.GONE);
        }
        // awards holds image URLs joined by commas, so "a.jpg,b.jpg" gives two grid items.
        // String.split keeps empty entries in the middle, so "a,,b" adds an empty item, while
        // trailing empty entries are dropped.
        if (StringUtils.isBlank(awards)) {
            mAuthImgAwardLayout.setVisibility(View.GONE);
        } else {
            for (String award : awards.split(",")) {
                adapter.addData(award);
            }
        }
        // The ID card front and back have no blank check, unlike the other images, so their views
        // are never hidden.
        mGlideHelper.init(mContext, sfzzmUrl, mAuthImgSfzzm);
        mGlideHelper.init(mContext, sfzfmUrl, mAuthImgSfzfm);
    }

    private class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ImageAdapter() {
            super(R.layout.item_get_image, mList);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            ImageView imageView = holder.getView(R.id.item_get_image_pic);
            mGlideHelper.init(mContext, item, imageView);
            // Passing false to setGone hides the close view, which leaves each grid item for
            // display only.
            holder.setGone(R.id.item_get_image_close, false);
        }
    }
}
