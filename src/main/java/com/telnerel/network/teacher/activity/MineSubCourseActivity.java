/*
 * Lists the teacher's own published courses page by page, and checks the teacher's profile before
 * allowing a new course to be published. Each load runs a fixed chain of requests: initData
 * fetches one page of courses, then initTeacherData, initSkillData and initBanner run in turn.
 * Each step is started from the previous step's callback, whether that step succeeded or failed.
 * The chain fills teacher, gradeIds, subjectIds and banners, which the publish button and the
 * cancel action read later. requestDataRefresh restarts the chain from page one; it runs on a
 * ReloadMineSubCourseEvent and after a successful cancel.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.dialog.AlertDialog;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBarActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.mineCourse.CourseActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadMineSubCourseEvent;
import com.telnerel.network.teacher.model.CertsModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.MineSubCourseModel;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.model.TeacherSkillModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineSubCourseActivity extends BaseBarActivity {

    @ViewById(R.id.mine_sub_course_recycler_view)
    private RecyclerView mRecyclerView;
    @ViewById(R.id.rightClickLayout)
    private LinearLayout mRightClickLayout;
    @ViewById(R.id.textRight)
    private TextView mTextRight;
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    private mBaseQuickAdapter mAdapter;
    /**
     * Backing list of the adapter, which is built over it, so a position reported by a click
     * callback indexes straight into this list. A first-page answer clears it and addData extends
     * it.
     */
    private List<MineSubCourseModel.DataBean.ListBean> mList;
    private Activity mActivity;

    /**
     * Null until the first getTeacherById answer with code 200; while it is null, both the publish
     * button and the cancel action ignore taps.
     */
    private TeacherModel.DataBean teacher;

    /**
     * 1-based page number sent to mineCourse. Load-more increments it before requesting, and a
     * failed load steps it back so the same page is retried. Example: page 3 fails, mPage drops
     * back to 2, and the next scroll asks for page 3 again.
     */
    private int mPage = 1;
    /**
     * Qualification status taken from the launching intent, default 0; only the value 1 lets the
     * publish checks go past the first toast.
     */
    private int status = 0;
    /**
     * Built by initSkillData as comma-terminated ids, e.g. grade ids 3 and 5 give "3,5,"; the
     * publish check only tests that it is not blank.
     */
    private String gradeIds = "";
    private String subjectIds = "";
    /**
     * Certificates returned by getBanner, replaced on each answer with code 200; the publish check
     * only tests whether the list is empty.
     */
    private List<CertsModel.DataBean> banners;
    private GlideHelper mGlideHelper;

    /**
     * Sends status as the intent extra "status", which createView reads back with a default of 0.
     */
    public static void show(Context context, int status) {
        String[] key = {"status"};
        Integer[] value = {status};
        ToActivityUtil.toNextActivity(context, MineSubCourseActivity.class, key, value);
    }

    @Override
    public void createView() {
        // EventBus rejects a second register call for the same subscriber, hence the isRegistered
        // check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setContentView(R.layout.activity_mine_sub_course);
        // Gives the inherited mSwipeRefreshLayout field this screen's refresh layout, which
        // setRefresh then drives.
        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.mine_sub_course_swipe_refresh_layout);
        status = getIntent().getIntExtra("status", 0);
        mActivity = this;
        mGlideHelper = new GlideHelper();
        // mList must exist before the adapter is constructed, because the adapter takes it.
        // banners starts empty, so the publish check fails until certificates have loaded.
        mList = new ArrayList<>();
        banners = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销eventbus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, because the refresh touches the adapter and its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadMineSubCourseEvent event) {
        requestDataRefresh();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("已发布课程");
        mTextRight.setText("发布课程");
        mRightClickLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in a fixed order: qualification status, then each profile field, grades,
     * subjects, certificates, then binding to an institution. The first failing check shows its
     * toast and stops. teacher, gradeIds, subjectIds and banners hold whatever the last finished
     * initData chain stored; before the teacher has loaded, the tap does nothing.
     */
    @OnClick(R.id.rightClickLayout)
    private void rightClickLayoutClick() {
        if (status != 1) {
            ToastUtil.longToast(mContext, "资质审核通过才能发布课程！");
        } else if (teacher != null) {
            if (StringUtils.isBlank(teacher.getAvatar())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(teacher.getFamily_name())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(teacher.getFirst_name())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(teacher.getShort_desc())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(teacher.getDescribe())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(teacher.getTeachers_data().getTeaching_idea())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(teacher.getArea_name())) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(gradeIds)) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (StringUtils.isBlank(subjectIds)) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (banners.size() == 0) {
                ToastUtil.longToast(mContext, "请点击首页头像进入个人信息页完善信息");
            } else if (teacher.getPid() != 0) {
                ToastUtil.longToast(mContext, "绑定机构的老师，课程由机构发布");
            } else {
                // The full-screen dialog offers two course types. Each choice stores its type on
                // the shared App.SUB_COURSE object before opening SubCourse1Activity: 2 for
                // dialog_common and 3 for dialog_online.
                final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_choose_course_type);
                //设置宽高
                builder.fullHeight();
                builder.fullWidth();
                final AlertDialog dialog = builder.show();
                dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dialog_common).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.SUB_COURSE.setType(2);
                        SubCourse1Activity.show(mContext);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.dialog_online).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.SUB_COURSE.setType(3);
                        SubCourse1Activity.show(mContext);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        // This setRefresh(false) runs as soon as initData returns. The first-page branch in
        // initData's callback also calls setRefresh(false).
        setRefresh(true);
        // Resetting to 1 makes the next answer a first page, which clears mList before new rows
        // are appended.
        mPage = 1;
        initData();
        setRefresh(false);
    }

    @Override
    public void initView() {
        // A staggered grid with one column acts as a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        // Binding attaches the empty view and the load-more footer to this RecyclerView.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.view_no_more);
        // Load-more reuses initData with the next page; the error paths in initData step mPage
        // back.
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
                CourseActivity.show(mContext, mList.get(position).getCourse_id());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // convert adds child listeners only for courses that have not ended, so the update
                // and cancel ids fire only on those rows.
                switch (view.getId()) {
                    case R.id.item_mine_sub_course_update:
                        MineUpCourseActivity.show(mContext, mList.get(position).getCourse_id());
                        break;
                    case R.id.item_mine_sub_course_cancel:
                        // Without the loaded teacher the institution binding is unknown, so the
                        // cancel tap is ignored.
                        if (teacher == null) break;
                        if (teacher.getPid() != 0) {
                            ToastUtil.longToast(mContext, "绑定机构的老师，课程由机构取消");
                        } else {
                            TeachersService.me.cancelCourse(mActivity, mList.get(position).getCourse_id()).execute(new HttpCallBack<CommonRet>() {
                                @Override
                                public void onError(Exception e) {
                                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(CommonRet commonRet) {
                                    // Only code 200 counts as success; for any other code the
                                    // server's message is shown.
                                    if (commonRet.getCode() == 200) {
                                        Toast.makeText(mActivity, "取消成功！", Toast.LENGTH_SHORT).show();
                                        // Reloads from page one so that the list reflects the
                                        // cancellation.
                                        requestDataRefresh();
                                    } else {
                                        Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Requests page mPage, with 10 courses per page, for App.TEACHER_ID_KEY.
        TeachersService.me.mineCourse(mActivity, App.TEACHER_ID_KEY, mPage, 10).execute(new HttpCallBack<MineSubCourseModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                // Steps back a page that failed, so the next load-more asks for it again; page 1
                // stays at 1.
                if (mPage > 1) mPage--;
                mAdapter.loadMoreFail();
                // The rest of the chain still runs when the course page fails, so the publish
                // checks still receive teacher data.
                initTeacherData();
            }

            @Override
            public void onSuccess(MineSubCourseModel mineSubCourseModel) {
                // The chain is started before the code is checked, so it runs on every answer,
                // including ones whose code is not 200.
                initTeacherData();
                if (mineSubCourseModel.getCode() == 200) {
                    // A first page replaces the list: clear, notify the adapter, then stop the
                    // refresh spinner.
                    if (mineSubCourseModel.getData().isFirstPage()) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        setRefresh(false);
                    }
                    mAdapter.addData(mineSubCourseModel.getData().getList());
                    mAdapter.loadMoreComplete();
                    // On the last page, loadMoreEnd follows loadMoreComplete, so no further
                    // load-more requests fire.
                    if (mineSubCourseModel.getData().isLastPage()) {
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    // A code other than 200 is handled like a network failure, including the page
                    // step-back.
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    if (mPage > 1) mPage--;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    public void initTeacherData() {
        TeachersService.me.getTeacherById(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<TeacherModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                initSkillData();
            }

            @Override
            public void onSuccess(TeacherModel model) {
                // initSkillData starts before the code check. For a code other than 200, teacher
                // keeps whatever value it held before.
                initSkillData();
                if (model.getCode() == 200) {
                    teacher = model.getData();
                } else
                    Toast.makeText(mActivity, model.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void initSkillData() {
        TeachersService.me.getTeacherSkill(mActivity, App.TEACHER_ID_KEY, 2).execute(new HttpCallBack<TeacherSkillModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                initBanner();
            }

            @Override
            public void onSuccess(TeacherSkillModel model) {
                initBanner();
                // Only a code 200 answer carries the skills.
                if (model.getCode() != 200) return;
                // Appends each grade's category id followed by a comma; subject ids are appended
                // the same way below.
                for (TeacherSkillModel.DataBean.GradeListBean bean : model.getData().getGradeList()) {
                    gradeIds += bean.getCategory_type_id() + ",";
                }
                for (TeacherSkillModel.DataBean.SubjectListBean bean : model.getData().getSubjectList()) {
                    subjectIds += bean.getCategory_type_id() + ",";
                }
            }
        });
    }

    public void initBanner() {
        // Last step of the chain; neither of its callbacks starts another request.
        TeachersService.me.getBanner(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<CertsModel>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.shortToast(mContext, R.string.net_error);
            }

            @Override
            public void onSuccess(CertsModel model) {
                if (model.getCode() == 200) {
                    // On an error, or on a code other than 200, the previous certificate list is
                    // kept.
                    banners = model.getData();
                } else {
                    ToastUtil.shortToast(mContext, R.string.net_error);
                }
            }
        });
    }

    /**
     * Renders one course per row from the list passed to the constructor, which is mList itself.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<MineSubCourseModel.DataBean.ListBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_mine_sub_course, mList);

        }

        @Override
        protected void convert(BaseViewHolder holder, MineSubCourseModel.DataBean.ListBean bean) {
            holder.setText(R.id.item_mine_sub_course_title, bean.getTitle());
            holder.setText(R.id.item_mine_sub_course_grade, bean.getGradeAndSubject());
            holder.setText(R.id.item_mine_sub_course_status, bean.isIsEnd() ? "已结束" : "未结束");
            holder.setText(R.id.item_mine_sub_course_num, bean.getPurchased_num() + "人已购");
            // A free course shows the free label; any other course shows favorable_price followed
            // by the coin unit.
            holder.setText(R.id.item_mine_sub_course_price, bean.isIs_free() ? "免费" : bean.getFavorable_price() + "学币");
            mGlideHelper.init(mContext, bean.getClass_img(), holder.<ImageView>getView(R.id.item_mine_sub_course_img));
            // Courses that have not ended get accent colours and clickable update and cancel
            // buttons. Ended courses get grey text and no child listeners.
            if (!bean.isIsEnd()) {
                holder.setTextColor(R.id.item_mine_sub_course_status, getResources().getColor(R.color.colorAccent));
                holder.setTextColor(R.id.item_mine_sub_course_update, getResources().getColor(R.color.colorAccent));
                holder.setTextColor(R.id.item_mine_sub_course_cancel, getResources().getColor(R.color.colorAccent));
                //添加你需要设置点击的控件ID
                holder.addOnClickListener(R.id.item_mine_sub_course_update);
                holder.addOnClickListener(R.id.item_mine_sub_course_cancel);
            } else {
                holder.setTextColor(R.id.item_mine_sub_course_status, getResources().getColor(R.color.gray_light));
                holder.setTextColor(R.id.item_mine_sub_course_update, getResources().getColor(R.color.gray_light));
                holder.setTextColor(R.id.item_mine_sub_course_cancel, getResources().getColor(R.color.gray_light));
            }
        }
    }

}
