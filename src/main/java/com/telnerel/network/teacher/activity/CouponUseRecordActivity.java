/*
 * Shows a paged, pull-to-refresh list of coupon income and spending records fetched from
 * TeachersService.couponRecord ten at a time. mPage is shared by two paths. Refresh resets it to
 * 1, and the adapter's load-more listener increments it; both then call initData. The success
 * callback clears the list when the server reports the first page and appends each page. It ends
 * load-more on the last page, and any failure steps mPage back so the next load-more asks for the
 * same page again. The adapter draws each record with a sign and colour chosen by its type.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBarActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.CouponRecordModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

public class CouponUseRecordActivity extends BaseBarActivity {
    @ViewById(R.id.coupon_use_record_recycler_view)
    private RecyclerView mRecyclerView;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    private UseRecordAdapter mAdapter;
    /**
     * Same list object the adapter receives in its constructor, so clearing it here also empties
     * the adapter's data.
     */
    private List<CouponRecordModel.DataBean.ListBean> mList;

    /**
     * One-based number of the most recently requested page; the page size is fixed at 10 in
     * initData.
     */
    private int mPage = 1;
    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, CouponUseRecordActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_coupon_use_record);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.coupon_use_record_swipe_refresh_layout);
        // Created here so it is non-null when UseRecordAdapter's constructor passes it to
        // BaseQuickAdapter as the backing list.
        mList = new ArrayList<>();
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("学券明细");
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        setRefresh(true);
        // Back to page 1 so the response reports isFirstPage and replaces the existing rows
        // instead of appending to them.
        mPage = 1;
        initData();
        setRefresh(false);
    }

    @Override
    public void initView() {
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new UseRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request; on failure the callbacks step it back, e.g. page 3
                // failing leaves mPage at 2, so the next load-more asks for 3 again.
                mPage++;
                initData();
            }
        }, mRecyclerView);
    }

    @Override
    public void initData() {
        TeachersService.me.couponRecord(mActivity, App.TEACHER_ID_KEY, mPage, 10).execute(new HttpCallBack<CouponRecordModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                // The guard keeps a failed refresh at page 1 rather than dropping to 0.
                if (mPage > 1) mPage--;
                mAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(CouponRecordModel s) {
                if (s.getCode() == 200) {
                    // Clearing first makes a refresh replace old rows; mList is the adapter's
                    // list, so notifyDataSetChanged shows the empty state before addData fills it.
                    if (s.getData().isFirstPage()) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        setRefresh(false);
                    }
                    mAdapter.addData(s.getData().getList());
                    mAdapter.loadMoreComplete();
                    // Called after loadMoreComplete so the adapter stops asking for more pages
                    // once the last one has arrived.
                    if (s.getData().isLastPage())
                        mAdapter.loadMoreEnd();
                } else {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    if (mPage > 1) mPage--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    private class UseRecordAdapter extends BaseQuickAdapter<CouponRecordModel.DataBean.ListBean, BaseViewHolder> {

        public UseRecordAdapter() {
            super(R.layout.item_use_record, mList);

        }

        @Override
        protected void convert(BaseViewHolder helper, CouponRecordModel.DataBean.ListBean item) {
            helper.setText(R.id.record_type, item.getType_text());
            helper.setText(R.id.record_time, item.getAdd_time());
            // Types 1, 2, 4 and 5 count as income, shown with "+" in the accent colour; every
            // other type counts as spending, e.g. type 3 with coupon 20 shows "-20学券" in black.
            if (item.getType() == 1 || item.getType() == 2 || item.getType() == 4 || item.getType() == 5) {
                // 收入
                helper.setTextColor(R.id.record_money, getResources().getColor(R.color.colorAccent));
                helper.setText(R.id.record_money, "+" + item.getCoupon() + "学券");
            } else {
                // 支出
                helper.setTextColor(R.id.record_money, getResources().getColor(R.color.black));
                helper.setText(R.id.record_money, "-" + item.getCoupon() + "学券");
            }
        }
    }
}
