/*
 * Lists the lessons of one course, each with its image, name, and start and end times. The list is
 * filled only by CourseListsEvent, which replaces the whole content; nothing here fetches data
 * itself. activityCreated creates mList and the adapter over it, and the event handler relies on
 * that setup having run.
 */
package com.telnerel.network.teacher.activity.mineCourse;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.base.BaseFragment;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.event.CourseListsEvent;
import com.telnerel.network.teacher.model.MineCourseDetModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 老师--课程列表
 */
public class CourseListFragment extends BaseFragment {

    private Activity mActivity;
    /**
     * The adapter's data; the adapter is constructed over this list, so clearing it empties the
     * rows.
     */
    private List<MineCourseDetModel.DataBean.ListsBean> mList;
    private GlideHelper mGlideHelper;
    @ViewById(R.id.course_lists_recycler_view)
    private RecyclerView mRecyclerView;
    private mBaseQuickAdapter mAdapter;

    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }
    }

    public static CourseListFragment newInstance(int position) {
        final CourseListFragment f = new CourseListFragment();

        final Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered while the view is created so CourseListsEvent posts reach Event; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_course_lists, container, false);
        return view;
    }

    @Override
    public void activityCreated() {
        mList = new ArrayList<>();
        mActivity = getActivity();
        mGlideHelper = new GlideHelper();
        initView();
    }

    @Override
    public void initHeader() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Clears and notifies before adding, so each event shows exactly the lessons it carries, with
     * no rows left from an earlier event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CourseListsEvent event) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.addData(event.getLists());
    }

    public void initView() {
        // A one-column vertical staggered grid, which lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
    }


    private class mBaseQuickAdapter extends BaseQuickAdapter<MineCourseDetModel.DataBean.ListsBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_course_lists_item, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineCourseDetModel.DataBean.ListsBean item) {
            mGlideHelper.init(mContext, item.getCourseImg(), (ImageView) helper.getView(R.id.item_course_img));
            helper.setText(R.id.item_course_title, item.getCourseName());
            // substring(0,16) keeps the first sixteen characters, the yyyy-MM-dd HH:mm part of a
            // longer timestamp, and drops the seconds.
            helper.setText(R.id.item_course_time, "开课时间："+item.getStartTime().substring(0,16));
            helper.setText(R.id.item_course_end_time, "结束时间："+item.getEndTime().substring(0,16));
        }
    }
}
