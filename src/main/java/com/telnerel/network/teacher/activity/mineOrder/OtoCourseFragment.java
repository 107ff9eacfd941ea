/*
 * Shows the teacher's one-to-one course orders as a paged list, fetching ten orders per request
 * through TeachersService and appending them to a list that the adapter shares. activityCreated
 * builds the list, the adapter and the image helper before the first fetch. Pull-to-refresh,
 * scrolling to the end and a ReloadOrderEvent posted on EventBus each call initData with the page
 * number held in mPage. A reply flagged as the first page replaces the list and later pages append
 * to it, while a failed request rolls the page back so the next load-more asks for it again.
 * Tapping a row opens that order's detail screen, and its talk button opens a chat with the buyer.
 */
package com.telnerel.network.teacher.activity.mineOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.refresh.RefreshBaseFragment;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.msg.ChatActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadOrderEvent;
import com.telnerel.network.teacher.model.MineOtoCourseOrderModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtoCourseFragment extends RefreshBaseFragment {

    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private mBaseQuickAdapter mAdapter;
    /**
     * Next page to request, counted from 1. It is reset to 1 on refresh, raised by one on each
     * load-more and lowered again when that request fails.
     */
    private int mPage = 1;
    private GlideHelper mGlideHelper;
    /**
     * This is the same list object the adapter was constructed with, so addData and clear act on
     * both, and mList.get(position) in the click listeners returns the tapped row.
     */
    private List<MineOtoCourseOrderModel.DataBean.ListBean> mList;

    /**
     * Stores the given tab index under the "position" key of the fragment arguments.
     */
    public static OtoCourseFragment newInstance(int tag) {
        final OtoCourseFragment newFragment = new OtoCourseFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", tag);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps a recreated view from registering this subscriber a second time, which
        // EventBus rejects with an exception; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_refresh_recycler_view, container, false);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because the reload ends up touching the adapter; every
     * ReloadOrderEvent reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadOrderEvent reloadOrderEvent) {
        requestDataRefresh();
    }

    @Override
    public void activityCreated() {
        // Order matters here: the adapter constructor captures mList, so the list must exist
        // before initView, and initData's callbacks use mAdapter, so initView must run before
        // initData.
        mList = new ArrayList<>();
        mActivity = getActivity();
        mGlideHelper = new GlideHelper();
        initView();
        initData();
    }

    @Override
    public void initHeader() {

    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // initData only sends the request and returns, so the setRefresh(false) below runs before
        // the reply arrives; the first-page branch in onSuccess also calls setRefresh(false).
        setRefresh(true);
        mPage = 1;
        initData();
        setRefresh(false);
    }

    public void initView() {
        // A one-column vertical staggered grid, which lays out rows like a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        // The adapter is bound to the RecyclerView so that setEmptyView can inflate the layout id
        // against it.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_no_more);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more advances the page before fetching; for example, with pages 1 and 2
                // shown, mPage becomes 3 and page 3 is requested.
                mPage++;
                initData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseOrderOtoActivity.show(mContext, mList.get(position).getOto_course_id());
            }
        });
        // Child clicks arrive only for views registered with addOnClickListener in convert, which
        // here is the talk button.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mine_order_talk:
                        Intent intent = new Intent();
                        // The chat target is the order's im_account, with an empty draft and the
                        // order's weixin_name as the conversation title.
                        intent.putExtra("targetId", mList.get(position).getIm_account());
                        intent.putExtra("targetAppKey", "YOUR_IM_APP_KEY");
                        intent.putExtra("draft", "");
                        intent.putExtra("conv_title", mList.get(position).getWeixin_name());
                        intent.setClass(mContext, ChatActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void initData() {
        // Requests page mPage with ten rows for App.TEACHER_ID_KEY; a reply whose code is not 200
        // is handled the same way as a network error.
        TeachersService.me.getOtoCourseOrder(mActivity, App.TEACHER_ID_KEY, mPage, 10).execute(new HttpCallBack<MineOtoCourseOrderModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                // Rolling back keeps the retry on the failed page: if page 3 fails, mPage returns
                // to 2 and the next load-more asks for page 3 again. Page 1 is never lowered to 0.
                if (mPage > 1) mPage--;
                mAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(MineOtoCourseOrderModel data) {
                if (data.getCode() == 200) {
                    // The reply's own first-page flag, not mPage, decides whether to replace or
                    // append; clearing first keeps refreshed rows from stacking on top of the old
                    // ones.
                    if (data.getData().isFirstPage()) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        setRefresh(false);
                    }
                    mAdapter.addData(data.getData().getList());
                    mAdapter.loadMoreComplete();
                    // After the last page, loadMoreEnd stops the adapter from requesting further
                    // pages.
                    if (data.getData().isLastPage()) {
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

    private class mBaseQuickAdapter extends BaseQuickAdapter<MineOtoCourseOrderModel.DataBean.ListBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_mine_order, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineOtoCourseOrderModel.DataBean.ListBean item) {
            // Every row gets the same fixed drawable through GlideHelper, not an image taken from
            // the order.
            mGlideHelper.init(mContext, R.mipmap.yiduiyi, (ImageView) helper.getView(R.id.mine_order_img));
            helper.setText(R.id.mine_order_title, "找老师课程");
            helper.setText(R.id.mine_order_course_title, "购买课程：" + item.getOrder_title());
            helper.setText(R.id.mine_order_currency, item.getPay_price() + "学币");
            // Keeps the first 16 characters of create_time, so create_time must be at least 16
            // characters long or substring throws.
            helper.setText(R.id.mine_order_time, item.getCreate_time().substring(0,16));
            // Registers the talk button so that its taps reach the OnItemChildClickListener set up
            // in initView.
            helper.addOnClickListener(R.id.mine_order_talk);

        }
    }

}
