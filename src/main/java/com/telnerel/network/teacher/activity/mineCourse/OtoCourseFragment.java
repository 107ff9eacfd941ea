/*
 * Shows the teacher's one-to-one course bookings as a paged, pull-to-refresh list and handles the
 * row buttons for chatting, starting a class and changing its time. activityCreated creates mList,
 * the Glide helper and the adapter before the first load, because the adapter is built over mList.
 * initData fetches page mPage in pages of 10: a first page replaces the list, later pages are
 * appended, and failures roll mPage back. Starting a class writes the row's room details into
 * MineCourseActivity's static fields, reports the start to the server, and then requests camera,
 * audio and storage permissions so the host activity can open the room. A ReloadCourseEvent on
 * EventBus reloads the list from page 1.
 */
package com.telnerel.network.teacher.activity.mineCourse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telnerel.network.teacher.activity.course.UpdateCourseTimeActivity;
import com.telnerel.network.teacher.activity.msg.ChatActivity;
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

/**
 * 预约课程
 */
public class OtoCourseFragment extends RefreshBaseFragment {

    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private Activity mActivity;

    /**
     * Row adapter whose backing list is mList itself, so adding to or clearing mList changes what
     * the adapter shows.
     */
    private mBaseQuickAdapter mAdapter;

    /**
     * Stores the pager position in the arguments under "position"; nothing in this class reads it
     * back.
     */
    public static OtoCourseFragment newInstance(int position) {
        OtoCourseFragment otoCourseFragment = new OtoCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        otoCourseFragment.setArguments(bundle);
        return otoCourseFragment;
    }

    /**
     * 1-based page number for the next request; load-more raises it before fetching, and failures
     * lower it again but never below 1.
     */
    private int mPage = 1;

    private List<MineCourseModel.DataBean.ListBean> mList;

    private GlideHelper mGlideHelper;

    @Override
    public View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The guard prevents a second registration when the view is rebuilt while this fragment
        // instance stays alive, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        View view = inflater.inflate(
                R.layout.fragment_refresh_recycler_view, container, false);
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
     * Delivered on the main thread; any ReloadCourseEvent restarts the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadCourseEvent event) {
        requestDataRefresh();
    }

    @Override
    public void activityCreated() {
        // mList must exist before initView builds the adapter over it, and initView must run
        // before initData because the request callbacks use mAdapter.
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
        // Resetting to page 1 makes the reply a first page, which clears the old rows before the
        // new ones are added. initData only starts the request, so the setRefresh(false) after it
        // runs before the reply arrives; onSuccess also turns refresh off for a first page.
        mPage = 1;
        initData();
        setRefresh(false);
    }

    private void initData() {
        TeachersService.me
                .getOtoCourse(
                        mActivity,
                        App.TEACHER_ID_KEY,
                        mPage,
                        10)
                .execute(
                        new HttpCallBack<MineCourseModel>() {
                            @Override
                            public void onError(Exception e) {
                                Toast.makeText(
                                        mActivity,
                                        "网络错误，请稍后再试！",
                                        Toast.LENGTH_SHORT).show();
                                // Rolling mPage back lets the next load-more ask for the same page
                                // again. Example: load-more moved mPage from 2 to 3, the request
                                // fails, mPage returns to 2, and the next load-more asks for page
                                // 3 again.
                                if (mPage > 1) mPage--;
                                mAdapter.loadMoreFail();
                            }

                            @Override
                            public void onSuccess(MineCourseModel ret) {
                                // Only code 200 counts as success; any other code is handled like
                                // a network error, with the same toast and page rollback.
                                if (ret.getCode() == 200) {
                                    // A first page clears the old rows; since mList is the
                                    // adapter's data, notifyDataSetChanged is what makes the view
                                    // reflect the clear.
                                    if (ret.getData().isFirstPage()) {
                                        mList.clear();
                                        mAdapter.notifyDataSetChanged();
                                        setRefresh(false);
                                    }

                                    // Rows are appended after those already shown, so later pages
                                    // extend the list in page order.
                                    mAdapter.addData(
                                            ret.getData().getList());
                                    mAdapter.loadMoreComplete();

                                    // On the last page the adapter is told there is no more data,
                                    // so it stops asking for further pages.
                                    if (ret.getData().isLastPage()) {
                                        mAdapter.loadMoreEnd();
                                    }
                                } else {
                                    Toast.makeText(
                                            mActivity,
                                            "网络错误，请稍后再试！",
                                            Toast.LENGTH_SHORT).show();
                                    if (mPage > 1) mPage--;
                                    mAdapter.loadMoreFail();
                                }

                            }
                        });
    }

    public void initView() {

        // One span in vertical orientation lays the rows out as a single column.
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new mBaseQuickAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Binding comes before setEmptyView, which inflates the empty layout against the bound
        // RecyclerView; that layout is shown while the list has no rows.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_no_more);

        mAdapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {

                        // Advances to the next page before fetching; onError and a non-200 reply
                        // undo this step.
                        mPage++;
                        initData();
                    }
                },
                mRecyclerView);

        mAdapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            BaseQuickAdapter adapter, View view, int position) {

                    }
                });

        mAdapter.setOnItemChildClickListener(
                new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(
                            BaseQuickAdapter adapter,
                            View view,
                            int position) {

                        // Only child views registered with addOnClickListener in convert reach
                        // here, so go-to-class and change-time fire only for rows in the matching
                        // state.
                        switch (view.getId()) {
                            case R.id.item_mine_course_contact:

                                // The chat target is the row's im_account, and the conversation
                                // title is its weixin_name.
                                String targetId =
                                        mList.get(position)
                                                .getIm_account();
                                Intent intent = new Intent();
                                /** 1、必须传入的参数：conversation 接口所需要的参数在这里指单聊的对端用户名或者群聊的群 id; */
                                intent.putExtra("targetId", targetId);

                                /** 2、必须传入的参数：targetAppKey 对端用户 appKey，如果为本应用 APP，不需传入此参数 */
                                intent.putExtra(
                                        "targetAppKey",
                                        "YOUR_JMESSAGE_APP_KEY");

                                /**
                                 * 3、可选参数，如果有则传入： draft 用户输入框中的草稿字段
                                 */
                                intent.putExtra("draft", "");
                                intent.putExtra(
                                        "conv_title",
                                        mList.get(position)
                                                .getWeixin_name());
                                intent.setClass(
                                        mContext, ChatActivity.class);
                                OtoCourseFragment.this.startActivity(
                                        intent);

                                break;

                            case R.id.item_mine_course_go_class:

                                // Stores 5 under pref_profile_index in the default shared
                                // preferences before the room is entered.
                                PreferenceManager
                                        .getDefaultSharedPreferences(
                                                mContext)
                                        .edit()
                                        .putInt(
                                                "pref_profile_index",
                                                5)
                                        .apply();

                                // The room name is "oto_" followed by the row's oto_course_id,
                                // e.g. id 42 gives "oto_42". These static fields are read later by
                                // MineCourseActivity.permissionSuccess.
                                MineCourseActivity.roomName =
                                        "oto_"
                                                + mList.get(position)
                                                .getOto_course_id();

                                MineCourseActivity.roomTitle =
                                        mList.get(position)
                                                .getTitle();

                                MineCourseActivity.roomId =
                                        mList.get(position)
                                                .getUser_course_id();

                                MineCourseActivity.roomUuid =
                                        mList.get(position)
                                                .getWhite_room_uuid();

                                MineCourseActivity.roomToken =
                                        mList.get(position)
                                                .getWhite_room_token();

                                // A type of 1 makes permissionSuccess open LiveRoomActivity rather
                                // than OnlineLiveRoomActivity.
                                MineCourseActivity.type = 1;

                                // The server is told first that the class is starting; only a code
                                // 200 reply goes on to the permission request, and any other reply
                                // shows nothing.
                                TeachersService.me
                                        .startCourse(
                                                mActivity,
                                                1,
                                                mList.get(position)
                                                        .getUser_course_id())
                                        .execute(
                                                new HttpCallBack<
                                                        CommonRet>() {

                                                    @Override
                                                    public void
                                                    onError(
                                                            Exception
                                                                    e) {
                                                        Toast.makeText(
                                                                mActivity,
                                                                "网络错误，请稍后再试！",
                                                                Toast
                                                                        .LENGTH_SHORT)
                                                                .show();
                                                    }

                                                    @Override
                                                    public void
                                                    onSuccess(
                                                            CommonRet
                                                                    ret) {
                                                        if (ret.getCode() == 200) {
                                                            // The request goes through the host activity with
                                                            // PERMISSION_CODE. When MineCourseActivity's pager
                                                            // created this fragment, the result lands in that
                                                            // activity's onRequestPermissionsResult, which hands
                                                            // it to PermissionHelper.
                                                            PermissionHelper.with(
                                                                    mActivity)
                                                                    .requestCode(
                                                                            PERMISSION_CODE)
                                                                    .permissions(
                                                                            Manifest
                                                                                    .permission.CAMERA,
                                                                            Manifest
                                                                                    .permission
                                                                                    .RECORD_AUDIO,
                                                                            Manifest
                                                                                    .permission
                                                                                    .WRITE_EXTERNAL_STORAGE,
                                                                            Manifest
                                                                                    .permission
                                                                                    .READ_EXTERNAL_STORAGE)
                                                                    .request();
                                                        }
                                                    }
                                                });

                                break;

                            case R.id.item_mine_course_change_time:
                                // The row's duration is divided by 60.0 before being passed on;
                                // e.g. 90 becomes 1.5.
                                UpdateCourseTimeActivity.show(
                                        mContext,
                                        mList.get(position)
                                                .getUser_course_id(),
                                        mList.get(position)
                                                .getDuration()
                                                / 60.0);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void initHeader() {

    }

    /**
     * Binds each booking to an item_mine_course row: title, image, time range, status text, and
     * which buttons respond.
     */
    private class mBaseQuickAdapter
            extends BaseQuickAdapter<
            MineCourseModel.DataBean.ListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            // Passes mList as the adapter's data, so the adapter and the fragment share one list.
            super(R.layout.item_mine_course, mList);
        }

        @Override
        protected void convert(
                BaseViewHolder helper,
                MineCourseModel.DataBean.ListBean item) {
            helper.setText(
                    R.id.item_mine_course_title,
                    item.getTitle());

            // Type 1 rows show the bundled yiduiyi image; rows of any other type load the row's
            // class_img.
            if (item.getType() == 1) {
                mGlideHelper.init(
                        mContext,
                        R.mipmap.yiduiyi,
                        helper.getView(R.id.item_mine_course_img));

            } else {
                mGlideHelper.init(
                        mContext,
                        item.getClass_img(),
                        helper.getView(R.id.item_mine_course_img));
            }

            // The date comes from characters 0-9 of course_start_time, and the times from
            // characters 11-15 of the start and end strings; each piece is parsed and reformatted
            // to give the label, the date, a space, the start time, a dash and the end time.
            SimpleDateFormat dateLabel =
                    new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat hourLabel =
                    new SimpleDateFormat("HH:mm");

            try {
                helper.setText(
                        R.id.item_mine_course_time,
                        "上课时间：" + dateLabel.format(dateLabel
                                .parse(
                                        item.getCourse_start_time()
                                                .substring(0, 10)))
                                + " " + hourLabel.format(hourLabel
                                .parse(
                                        item.getCourse_start_time()
                                                .substring(11, 16)))
                                + "-"
                                + hourLabel.format(hourLabel.parse(
                                item.getCourse_end_time()
                                        .substring(11, 16))));
            } catch (ParseException e) {
                // A ParseException is only printed, and the time text is not set during this bind.
                e.printStackTrace();
            }

            // Contact is wired for every row, whatever its state.
            helper.addOnClickListener(
                    R.id.item_mine_course_contact);

            // The start/change buttons are clickable only in certain states. Go-to-class is wired
            // only when the course has started and not ended. Change-time is wired only before it
            // starts.
            // A recycled row drops the clicks that another state gave it.
            helper.setOnClickListener(R.id.item_mine_course_go_class, null);
            helper.setOnClickListener(R.id.item_mine_course_change_time, null);
            // Two flags give three states: not started shows 未开始, started but not ended shows 进行中,
            // and ended shows 已结束. Buttons that are not wired in a state are drawn in gray_light.
            if (item.isIs_time_after_start()) {
                if (item.isIs_end()) {
                    helper.setText(
                            R.id.item_mine_course_status, "已结束");
                    helper.setTextColor(
                            R.id.item_mine_course_go_class,
                            getResources()
                                    .getColor(R.color.gray_light));
                    helper.setTextColor(
                            R.id.item_mine_course_change_time,
                            getResources()
                                    .getColor(R.color.gray_light));
                } else {
                    helper.setText(
                            R.id.item_mine_course_status, "进行中");
                    helper.setTextColor(
                            R.id.item_mine_course_status,
                            getResources()
                                    .getColor(R.color.colorAccent));
                    helper.setTextColor(
                            R.id.item_mine_course_go_class,
                            getResources()
                                    .getColor(R.color.colorAccent));
                    helper.addOnClickListener(
                            R.id.item_mine_course_go_class);
                    helper.setTextColor(
                            R.id.item_mine_course_change_time,
                            getResources()
                                    .getColor(R.color.gray_light));
                }

            } else {
                helper.setText(
                        R.id.item_mine_course_status, "未开始");
                helper.setTextColor(
                        R.id.item_mine_course_go_class,
                        getResources().getColor(R.color.gray_light));
                helper.setTextColor(
                        R.id.item_mine_course_change_time,
                        getResources()
                                .getColor(R.color.colorAccent));
                helper.addOnClickListener(
                        R.id.item_mine_course_change_time);
            }

            // Visibility is reset to hidden first so a recycled row never keeps the marker from an
            // earlier item; it is shown only when is_change_time is true.
            helper.setVisible(R.id.item_mine_change_time, false);
            if (item.isIs_change_time()) {
                helper.setVisible(R.id.item_mine_change_time, true);
            }
        }

    }

    /**
     * Same value as MineCourseActivity.PERMISSION_CODE; the two must match for that activity's
     * annotated callbacks to handle this request.
     */
    private static final int PERMISSION_CODE = 0X203;

}
