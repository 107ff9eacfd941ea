/*
 * Lists the teacher's notifications ten at a time from TeachersService and sends a tapped
 * notification to the screen that matches its type. activityCreated creates the list shared with
 * the adapter, then wires the RecyclerView, then requests page 1. Pull-to-refresh resets mPage to
 * 1, and scrolling to the end raises it before fetching again. A reply flagged as the first page
 * replaces the list, and other pages are appended to it. A failed or non-200 reply lowers mPage
 * again, so the next load-more asks for the same page.
 */
package com.telnerel.network.teacher.activity.msg;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.refresh.RefreshBaseFragment;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.MineWalletActivity;
import com.telnerel.network.teacher.activity.auth.TeacherAuthActivity;
import com.telnerel.network.teacher.activity.auth.TeacherAuthDataActivity;
import com.telnerel.network.teacher.activity.mineCourse.CourseActivity;
import com.telnerel.network.teacher.activity.mineCourse.MineCourseActivity;
import com.telnerel.network.teacher.activity.mineOrder.CourseOrderLiveActivity;
import com.telnerel.network.teacher.activity.mineOrder.CourseOrderOtoActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.MineMsgModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends RefreshBaseFragment {

    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private mBaseQuickAdapter mAdapter;
    private int mPage = 1;
    private GlideHelper mGlideHelper;
    /**
     * This is the same list object the adapter is built on, so rows added through addData are read
     * back by position in the click listener.
     */
    private List<MineMsgModel.DataBean.ListBean> mList;

    /**
     * Stores the given tab index under the "position" key of the fragment arguments.
     */
    public static MsgFragment newInstance(int tag) {
        final MsgFragment newFragment = new MsgFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", tag);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This fragment does not subscribe to EventBus, so it reloads only on pull-to-refresh or
        // load-more.
        View view = inflater.inflate(R.layout.fragment_refresh_recycler_view, container, false);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        return view;
    }

    @Override
    public void activityCreated() {
        // Order matters here: the adapter constructor captures mList, and initData's callbacks use
        // mAdapter, so the list comes first, then the views, then the data.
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
        // initData returns before its reply arrives, so setRefresh(false) runs right away; the
        // first-page branch in onSuccess also ends the refresh.
        setRefresh(true);
        mPage = 1;
        initData();
        setRefresh(false);
    }

    public void initView() {
        // A one-column vertical staggered grid, used as a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, after page 2 is shown, mPage becomes 3 before page 3 is requested.
                mPage++;
                initData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // open the screen that matches the message type
                switch (mList.get(position).getType()) {
                    // Types 1, 2, 13 and 14 open the course list, and types 3, 6, 7, 8, 10 and 15
                    // open the wallet. Types 4 and 5 open a one-to-one or live order, and types 9
                    // and 16 open a course, each by type_id. Types 11 and 12 open the two
                    // teacher-auth screens, and any other type value does nothing.
                    case 1:
                        MineCourseActivity.show(mContext);
                        break;
                    case 2:
                        MineCourseActivity.show(mContext);
                        break;
                    case 3:
                        MineWalletActivity.show(mContext);
                        break;
                    case 4:
                        // type_id is passed on as the identifier that the detail screen opens
                        // with.
                        CourseOrderOtoActivity.show(mContext, mList.get(position).getType_id());
                        break;
                    case 5:
                        CourseOrderLiveActivity.show(mContext, mList.get(position).getType_id());
                        break;
                    case 6:
                        MineWalletActivity.show(mContext);
                        break;
                    case 7:
                        MineWalletActivity.show(mContext);
                        break;
                    case 8:
                        MineWalletActivity.show(mContext);
                        break;
                    case 9:
                        CourseActivity.show(mContext, mList.get(position).getType_id());
                        break;
                    case 10:
                        MineWalletActivity.show(mContext);
                        break;
                    case 11:
                        TeacherAuthDataActivity.show(mContext);
                        break;
                    case 12:
                        TeacherAuthActivity.show(mContext);
                        break;
                    case 13:
                        MineCourseActivity.show(mContext);
                        break;
                    case 14:
                        MineCourseActivity.show(mContext);
                        break;
                    case 15:
                        MineWalletActivity.show(mContext);
                        break;
                    case 16:
                        CourseActivity.show(mContext, mList.get(position).getType_id());
                        break;
                }
            }
        });
    }

    private void initData() {
        // Asks for ten rows per page for App.TEACHER_ID_KEY; a reply whose code is not 200 is
        // treated the same as a network failure.
        TeachersService.me.mineMsg(mActivity, App.TEACHER_ID_KEY, mPage, 10).execute(new HttpCallBack<MineMsgModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                // Keeps the retry on the failed page: if page 4 fails, mPage drops to 3 and the
                // next load-more requests page 4 again. Page 1 stays at 1.
                if (mPage > 1) mPage--;
                mAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(MineMsgModel data) {
                if (data.getCode() == 200) {
                    // The reply's own first-page flag, not mPage, decides whether the shared list
                    // is cleared before the new rows are added.
                    if (data.getData().isFirstPage()) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        setRefresh(false);
                    }
                    mAdapter.addData(data.getData().getList());
                    mAdapter.loadMoreComplete();
                    // Once the last page has arrived, the adapter stops asking for more, so mPage
                    // is not raised past it.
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

    private class mBaseQuickAdapter extends BaseQuickAdapter<MineMsgModel.DataBean.ListBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_mine_msg, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineMsgModel.DataBean.ListBean item) {
            // The title comes from the server's type_text rather than from a local mapping of
            // type.
            helper.setText(R.id.mine_msg_title, item.getType_text());
            helper.setText(R.id.mine_msg_content, item.getMsg());
            // Keeps the first 16 characters of create_time, so create_time must be at least 16
            // characters long or substring throws.
            helper.setText(R.id.mine_msg_time, item.getCreate_time().substring(0, 16));
        }
    }

}
