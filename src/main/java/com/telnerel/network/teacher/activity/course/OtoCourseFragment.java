/*
 * Shows a paged list of the teacher's one-to-one courses and lets each row's buttons open chat,
 * reschedule before start, or start the class while it runs. activityCreated builds mList, then
 * the adapter on that same list, then the first request. initData calls getOtoCourse for page
 * mPage, 10 at a time, replacing the rows on the server's first page and appending otherwise.
 * requestDataRefresh, also run by a ReloadCourseEvent, empties the list at once and starts again
 * at page 1. convert decides per row which of change-time and go-to-class is colored and
 * clickable, and onItemChildClick handles the contact, change-time and go-to-class buttons.
 */
package com.telnerel.network.teacher.activity.course;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.telnerel.network.teacher.activity.MineCourseActivity;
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
 * Tapping a row does nothing; all actions go through the child buttons that convert registers.
 */
public class OtoCourseFragment extends RefreshBaseFragment {

    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private GlideHelper mGlideHelper;
    private Activity mActivity;
    /**
     * Next page to request; raised by load-more, lowered again when a request fails, never below
     * 1.
     */
    private int mPage = 1;

    /**
     * Request code handed to PermissionHelper when a class is started, so the result can be
     * matched to this request.
     */
    private static final int PERMISSION_CODE = 0x203;

    private mBaseQuickAdapter mAdapter;
    /**
     * The adapter is constructed with this same list, so clearing or reading it here changes or
     * reads the adapter's rows directly.
     */
    private List<MineCourseModel.DataBean.ListBean> mList;

    public static OtoCourseFragment newInstance(int position) {
        OtoCourseFragment fragment = new OtoCourseFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guards against a second registration if createView runs again for the same instance,
        // which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }

        View rootView = inflater.inflate(R.layout.fragment_refresh_recycler_view, container, false);
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Runs on the main thread, so any poster of ReloadCourseEvent can make this list reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadCourseEvent event) {
        requestDataRefresh();
    }

    @Override
    public void activityCreated() {
        // The list has to exist before initView builds the adapter around it.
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
        // Unlike CourseFragment, rows are cleared before the request, so the list is empty until
        // the first page arrives.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 1;
        initData();
        setRefresh(false);
    }

    @Override
    public void initHeader() {

    }

    public void initView() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                1,
                StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_no_more);
        // Each load-more request raises mPage first; initData's error paths undo it on failure.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                initData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_mine_course_change_time:
                        // Passes the user_course_id and the duration divided by 60.0; the floating
                        // divisor keeps the fraction, so 90 gives 1.5 rather than 1.
                        UpdateCourseTimeActivity.show(mContext, mList.get(position).getUser_course_id(), mList.get(position).getDuration() / 60.0);
                        break;
                    case R.id.item_mine_course_contact:
                        // The contact button is registered on every row, so chat is always
                        // reachable with the row's im_account and weixin_name.
                        String im_account = mList.get(position).getIm_account();
                        Intent intent = new Intent();
                        intent.putExtra("targetId", im_account);//对方的username
                        intent.putExtra("targetAppKey", "YOUR_JMESSAGE_APP_KEY");//对方所属的appkey
                        intent.putExtra("draft", "");//聊天草稿

                        String title=mList.get(position).getWeixin_name();//聊天对象
                        intent.putExtra("conv_title",title);

                        intent.setClass(mContext, ChatActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.item_mine_course_go_class:
                        // Reached only for in-progress rows, the only state where convert
                        // registers this click.
                        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putInt("pref_profile_index", 5);
                        editor.apply();

                        // The room name uses the oto_course_id, so 7 gives "oto_7", while roomId
                        // and the start request use the user_course_id.
                        MineCourseActivity.roomName = "oto_" + mList.get(position).getOto_course_id();
                        MineCourseActivity.roomTitle = mList.get(position).getTitle();
                        MineCourseActivity.roomId = mList.get(position).getUser_course_id();
                        MineCourseActivity.roomUuid = mList.get(position).getWhite_room_uuid();
                        MineCourseActivity.roomToken = mList.get(position).getWhite_room_token();

                        // Passes 1 where CourseFragment passes 2; the room fields above are
                        // already set whether or not this succeeds.
                        TeachersService.me.startCourse(mActivity, 1, mList.get(position).getUser_course_id()).execute(new HttpCallBack<CommonRet>() {
                            @Override
                            public void onError(Exception e) {
                                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(CommonRet commonRet) {
                                // Only a code-200 reply leads to the permission request for
                                // camera, audio and storage.
                                if (commonRet.getCode() == 200) {
                                    PermissionHelper.with(mActivity)
                                            .requestCode(PERMISSION_CODE)
                                            .permissions(
                                                    Manifest.permission.CAMERA,
                                                    Manifest.permission.RECORD_AUDIO,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE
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

    private void initData() {
        // Same paging flow as CourseFragment but against getOtoCourse; the server's flags decide
        // between replacing and appending and when load-more ends.
        TeachersService.me.getOtoCourse(mActivity, App.TEACHER_ID_KEY, mPage, 10).execute(new HttpCallBack<MineCourseModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                // Rolls back the increment from load-more, so a failed page 2 leaves mPage at 1
                // and retrying asks for page 2 again.
                if (mPage > 1) mPage--;
                mAdapter.loadMoreFail();
            }

            @Override
            public void onSuccess(MineCourseModel mineCourseModel) {
                if (mineCourseModel.getCode() == 200) {
                    if (mineCourseModel.getData().isFirstPage()) {
                        // Clearing here again still matters when a first page arrives some other
                        // way than through requestDataRefresh.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        setRefresh(false);
                    }

                    mAdapter.addData(mineCourseModel.getData().getList());
                    mAdapter.loadMoreComplete();
                    // loadMoreEnd after loadMoreComplete stops further paging once the server
                    // marks the last page.
                    if (mineCourseModel.getData().isLastPage()) {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // Any code other than 200 is treated like a network error and rolls back
                    // paging the same way.
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    if (mPage > 1) mPage--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    private class mBaseQuickAdapter extends BaseQuickAdapter<MineCourseModel.DataBean.ListBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_mine_course, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MineCourseModel.DataBean.ListBean item) {
            helper.setText(R.id.item_mine_course_title, item.getTitle());
            // Rows with type 1 show the avatar image; every other type shows the class image.
            if (item.getType() == 1) {
                mGlideHelper.init(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.item_mine_course_img));
            } else {
                mGlideHelper.init(mContext, item.getClass_img(), (ImageView) helper.getView(R.id.item_mine_course_img));
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm");
            try {
                // Expects "yyyy-MM-dd HH:mm…" strings, with the date in characters 0 to 10 and the
                // hour and minute in 11 to 16; a ParseException is only logged, so this call
                // leaves the time text unset.
                helper.setText(R.id.item_mine_course_time, "上课时间：" + formatter.format(formatter.parse(item.getCourse_start_time().substring(0, 10))) + " " + formatter2.format(formatter2.parse(item.getCourse_start_time().substring(11, 16))) + "-" + formatter2.format(formatter2.parse(item.getCourse_end_time().substring(11, 16))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            helper.addOnClickListener(R.id.item_mine_course_contact);
            // Not started shows 未开始, and only then is change-time accent-colored and clickable.
            // Started and ended shows 已结束. Started but not ended shows 进行中, the only state where
            // go-to-class is accent-colored and clickable.
            // A recycled row drops the clicks that another state gave it.
            helper.setOnClickListener(R.id.item_mine_course_go_class, null);
            helper.setOnClickListener(R.id.item_mine_course_change_time, null);
            if (item.isIs_time_after_start()) {

                if (item.isIs_end()) {
                    helper.setText(R.id.item_mine_course_status, "已结束");
                    helper.setTextColor(R.id.item_mine_course_go_class, getResources().getColor(R.color.gray_light));
                    helper.setTextColor(R.id.item_mine_course_change_time, getResources().getColor(R.color.gray_light));

                } else {
                    helper.setText(R.id.item_mine_course_status, "进行中");
                    helper.setTextColor(R.id.item_mine_course_go_class, getResources().getColor(R.color.colorAccent));

                    helper.addOnClickListener(R.id.item_mine_course_go_class);

                    helper.setTextColor(R.id.item_mine_course_change_time, getResources().getColor(R.color.gray_light));
                }
            } else {
                helper.setText(R.id.item_mine_course_status, "未开始");
                helper.setTextColor(R.id.item_mine_course_go_class, getResources().getColor(R.color.gray_light));
                helper.setTextColor(R.id.item_mine_course_change_time, getResources().getColor(R.color.colorAccent));
                helper.addOnClickListener(R.id.item_mine_course_change_time);

            }

        }
    }


}
