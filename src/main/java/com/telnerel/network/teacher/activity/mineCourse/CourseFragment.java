/*
 * Shows the teacher's courses as a paged list, fetched from TeachersService ten at a time. A
 * pull-to-refresh or a ReloadCourseEvent reloads the list from page one, and the adapter's
 * load-more request appends the next page. mList is the adapter's data, so the network callbacks
 * in initData and the click handlers in initView work on the same rows. Tapping a row opens
 * CourseActivity for that course. Tapping the go-class button of an in-progress course stores its
 * room details in MineCourseActivity's static fields, asks the server to start the course and, on
 * code 200, requests camera, audio and storage permissions.
 */
package com.telnerel.network.teacher.activity.mineCourse;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.telnerel.baselibrary.permission.PermissionHelper;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.refresh.RefreshBaseFragment;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadCourseEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.MineCourseModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFragment extends RefreshBaseFragment{

    private Activity mActivity;
    /**
     * Row data shared with mAdapter, which is built over this list; both click listeners index it
     * by adapter position, so its order must match the rows shown.
     */
    private List<MineCourseModel.DataBean.ListBean> mList;
    private GlideHelper mGlideHelper;
    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private mBaseQuickAdapter mAdapter;
    /**
     * Page number sent with the next request; it starts at 1 and goes up by one on each load-more.
     * After a failed load it is stepped back so the same page is retried, but never below 1.
     */
    private int mPage = 1;

    public static CourseFragment newInstance(int position) {
        final CourseFragment f = new CourseFragment();

        final Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered while the view is created so ReloadCourseEvent posts reach Event; the
        // isRegistered check avoids a second registration when the view is made again, and
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_refresh_recycler_view, container, false);
        // Hands the pull-to-refresh layout to the mSwipeRefreshLayout field inherited from
        // RefreshBaseFragment.
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the reload may touch the adapter; any ReloadCourseEvent
     * restarts the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadCourseEvent event) {
        requestDataRefresh();
    }

    @Override
    public void activityCreated() {
        // mList must exist before initView builds the adapter over it, and the adapter must exist
        // before initData's callbacks use it, which fixes this order.
        mList = new ArrayList<>();
        mActivity = getActivity();
        mGlideHelper = new GlideHelper();
        initView();
        initData();
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        setRefresh(true);
        mPage = 1;
        initData();
        setRefresh(false);
    }

    @Override
    public void initHeader() {

    }

    public void initView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_no_more);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page before fetching; the failure paths in initData step it
                // back.
                mPage++;
                initData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseActivity.show(mContext, mList.get(position).getCourse_id());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only in-progress rows register this child click in convert, so this branch
                    // runs just for a course that has started and not ended.
                    case R.id.item_mine_course_go_class:
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("pref_profile_index", 5);
                        editor.apply();
                        // The room name is course_ followed by the row's course_list_id, so id 42
                        // gives course_42; the same id is also kept as roomId.
                        MineCourseActivity.roomName = "course_"+ mList.get(position).getCourse_list_id();//课程id
                        MineCourseActivity.roomTitle = mList.get(position).getTitle();
                        MineCourseActivity.roomId = mList.get(position).getCourse_list_id();
                        MineCourseActivity.roomUuid = mList.get(position).getWhite_room_uuid();
                        MineCourseActivity.roomToken = mList.get(position).getWhite_room_token();
                        //在线课时
                        MineCourseActivity.type = mList.get(position).getType();

                        // The server is told to start this course_list_id. Permissions are
                        // requested only when it answers code 200; any other code shows nothing.
                        TeachersService.me.startCourse(mActivity, 2, mList.get(position).getCourse_list_id()).execute(new HttpCallBack<CommonRet>() {
                            @Override
                            public void onError(Exception e) {
                                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(CommonRet model) {
                                if (model.getCode() == 200) {
                                    // PERMISSION_CODE tags the request so the permission result
                                    // can be matched to it.
                                    PermissionHelper.with(mActivity)
                                            .requestCode(PERMISSION_CODE)
                                            .permissions(
                                                    Manifest.permission.CAMERA
                                                    , Manifest.permission.RECORD_AUDIO
                                                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    , Manifest.permission.READ_EXTERNAL_STORAGE
                                            )
                                            .request();
                                }
                            }
                        });

                        break;
                }
            }
        });
    }


    private static final int PERMISSION_CODE = 515;

    /**
     * 获取课程列表
     */
    private void initData() {
        // Fetches page mPage of this teacher's courses with a page size of 10.
        TeachersService.me.getCourse(mActivity, App.TEACHER_ID_KEY, mPage, 10)
                .execute(new HttpCallBack<MineCourseModel>() {
                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page; page 1 is left as it is.
                        if (mPage > 1) mPage--;
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onSuccess(MineCourseModel model) {
                        if (model.getCode() == 200){
                            // A first-page reply replaces the list rather than extending it, so a
                            // refresh does not duplicate rows.
                            if (model.getData().isFirstPage()) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                setRefresh(false);
                            }
                            mAdapter.addData(model.getData().getList());
                            mAdapter.loadMoreComplete();
                            // The footer stops offering more pages once the server marks this page
                            // as the last.
                            if (model.getData().isLastPage())
                                mAdapter.loadMoreEnd();
                        }else {
                            // A non-200 code is handled like a network failure: the same message,
                            // the page rolled back and load-more marked failed.
                            Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                            if (mPage > 1) mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });

    }

    /**
     * Binds one course per row and decides from the item's start and end flags which status shows
     * and whether the go-class button responds.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<MineCourseModel.DataBean.ListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            // Passing mList makes it the adapter's data, so clear and addData in this fragment act
            // on the same list.
            super(R.layout.item_mine_course, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineCourseModel.DataBean.ListBean item) {
            helper.setText(R.id.item_mine_course_title, item.getCourse_name());
            mGlideHelper.init(mContext, item.getClass_img(), (ImageView) helper.getView(R.id.item_mine_course_img));


            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            // Takes characters 0-10 of the start time as the date and characters 11-16 of the
            // start and end times as hours and minutes, so it expects values shaped like
            // yyyy-MM-dd HH:mm. It shows them as the date followed by start-end. A value that
            // fails to parse leaves the time text as it was and only prints the stack trace.
            try {
                //显示上课时间
                helper.setText(R.id.item_mine_course_time,"上课时间："+sdf1.format(sdf1.parse(item.getCourse_start_time().substring(0,10)))
                        +" "+ sdf2.format(sdf2.parse(item.getCourse_start_time().substring(11,16)))
                        +"-"+ sdf2.format(sdf2.parse(item.getCourse_end_time().substring(11,16)))
                );

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Every row hides the contact view and greys the change-time text, whatever the item
            // holds.
            helper.setGone(R.id.item_mine_course_contact,false);
            helper.setTextColor(R.id.item_mine_course_change_time,getResources().getColor(R.color.gray_light));

            // A recycled row drops the go-class click that an in-progress course gave it.
            helper.setOnClickListener(R.id.item_mine_course_go_class, null);
            // There are three states: not started, started and ended, and started and in progress.
            // Only the last one colors the status and button with the accent and wires the
            // go-class click.
            if (item.isIs_time_after_start()) {
                //  当前时间大于开课时间，课程进行中，已结束
                if (item.isIs_end()) {
                    //已结束
                    helper.setText(R.id.item_mine_course_status, "已结束");
                    helper.setTextColor(R.id.item_mine_course_go_class, getResources().getColor(R.color.gray_light));
                } else {
                    //进行中
                    helper.setText(R.id.item_mine_course_status, "进行中");
                    helper.setTextColor(R.id.item_mine_course_status, getResources().getColor(R.color.colorAccent));
                    helper.setTextColor(R.id.item_mine_course_go_class, getResources().getColor(R.color.colorAccent));
                    helper.addOnClickListener(R.id.item_mine_course_go_class);
                }
            } else {
                //未开始
                helper.setText(R.id.item_mine_course_status, "未开始");
                helper.setTextColor(R.id.item_mine_course_go_class, getResources().getColor(R.color.gray_light));
            }

            //互动课和在线课  3在线课，其他为互动课
            if(item.getType() == 3){
                helper.setText(R.id.item_mine_change_type, "在线课");
            }else{
                helper.setText(R.id.item_mine_change_type, "互动课");
            }
        }
    }



}
