/*
 * Shows the teacher's learn-currency records as a paged list, fetching 10 per page.
 * Pull-to-refresh resets mPage to 1, and load-more increments it; both go through initData. A
 * response marked as the first page clears mList, which the adapter shares, before new rows are
 * appended. A failed request steps mPage back so the same page is requested again.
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
import com.telnerel.network.teacher.model.UseRecordModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

/**
 * introduce: 学币明细
 */

public class UseRecordActivity extends BaseBarActivity {

    private Activity mActivity;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.use_record_recycler_view)
    private RecyclerView mRecyclerView;

    /**
     * The adapter receives this same list in its constructor, so clearing it empties the displayed
     * rows.
     */
    private List<UseRecordModel.DataBean.ListBean> mList;
    private mBaseQuickAdapter mAdapter;
    /**
     * The page index starts at 1.
     */
    private int mPage = 1;

    public static void show(Context act) {
        ToActivityUtil.toNextActivity(act, UseRecordActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_use_record);

        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.use_record_swipe_refresh_layout);

        mList = new ArrayList<>();
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("学币明细");
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // initData returns before its response arrives, so the indicator is turned off right away;
        // a first-page response calls setRefresh(false) again.
        setRefresh(true);
        mPage = 1;
        initData();
        setRefresh(false);
    }

    @Override
    public void initView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                initData();
            }
        }, mRecyclerView);
    }

    @Override
    public void initData() {
        TeachersService.me.learnCurrencyRecord(mActivity, App.TEACHER_ID_KEY, mPage, 10).execute(new HttpCallBack<UseRecordModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                // Example: if page 3 fails, mPage drops back to 2, and the next load-more requests
                // page 3 again.
                if (mPage > 1) mPage--;
                mAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(UseRecordModel model) {
                if (model.getCode() == 200) {
                    // A fresh first page replaces the old rows instead of appending to them.
                    if (model.getData().isFirstPage()) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        setRefresh(false);
                    }
                    mAdapter.addData(model.getData().getList());
                    mAdapter.loadMoreComplete();
                    // Stops further load-more requests once the server reports the last page.
                    if (model.getData().isLastPage()) {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    if (mPage > 1) mPage--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }


    private class mBaseQuickAdapter extends BaseQuickAdapter<UseRecordModel.DataBean.ListBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_use_record, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, UseRecordModel.DataBean.ListBean item) {
            helper.setText(R.id.record_type, item.getType_text());
            helper.setText(R.id.record_time, item.getAdd_time());
            // Types 4, 6, 7, 8 and 9 are shown as gains in the accent colour with a "+" sign; all
            // other types are shown in black with a "-" sign.
            if (item.getType() == 4 || item.getType() == 6 || item.getType() == 7 || item.getType() == 8 || item.getType() == 9) {
                helper.setTextColor(R.id.record_money, getResources().getColor(R.color.colorAccent));
                helper.setText(R.id.record_money, "+" + item.getLearn_currency() + "学币");
            } else {
                helper.setTextColor(R.id.record_money, getResources().getColor(R.color.black));
                helper.setText(R.id.record_money, "-" + item.getLearn_currency() + "学币");
            }
        }
    }
}
