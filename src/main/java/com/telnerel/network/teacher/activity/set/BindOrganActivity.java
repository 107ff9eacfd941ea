/*
 * Shows the teacher's bound organizations as a one-column list, removes one when its delete button
 * is tapped, and opens ChooseOrganActivity to add one. The activity registers with EventBus in
 * createView and unregisters in onDestroy, so a ReloadTeacherEvent received while it is alive
 * refetches the list through initData. mList is handed to the adapter in its constructor. initData
 * clears that list and then adds the server's relation list through the adapter. Delete clicks
 * read the tapped row's pid from mList by adapter position.
 */
package com.telnerel.network.teacher.activity.set;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.TeacherSkillModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定机构
 */
public class BindOrganActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.bind_organ_recycler_view)
    private RecyclerView mRecyclerView;

    private Activity mActivity;
    private mBaseQuickAdapter mAdapter;
    private List<TeacherSkillModel.DataBean.RelationListsBean> mList;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, BindOrganActivity.class);
    }

    @Override
    public void createView() {
        // EventBus throws if the same subscriber registers twice, so the check guards against
        // createView running on an already registered instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_bind_organ);
        mActivity = this;
        mList = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops reload events from reaching a destroyed activity and its views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode is needed because initData's callbacks show toasts and change the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReloadTeacherEvent reloadTeacherEvent) {
        initData();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("修改所在机构");
    }

    @Override
    public void initView() {
        // A staggered grid with one span and vertical orientation lays the rows out as a plain
        // single-column list.
        StaggeredGridLayoutManager layoutManage = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManage);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        // Child clicks fire only for views registered in convert, here organ_del, and position
        // indexes the same rows held in mList.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TeachersService.me.delBindOrgan(mActivity, App.TEACHER_ID_KEY, mList.get(position).getPid()).execute(new HttpCallBack<CommonRet>() {
                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonRet commonRet) {
                        // Only code 200 counts as a successful unbind; any other code shows the
                        // server message and leaves the list unchanged.
                        if (commonRet.getCode() == 200) {
                            // The event goes to every registered subscriber, including this
                            // activity's own Event method, which also calls initData.
                            EventBus.getDefault().post(new ReloadTeacherEvent());
                            initData();
                        } else {
                            Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        TeachersService.me.getTeacherSkill(mActivity, App.TEACHER_ID_KEY, 2).execute(new HttpCallBack<TeacherSkillModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TeacherSkillModel teacherSkillModel) {
                if (teacherSkillModel.getCode() == 200) {
                    // The list is emptied and the adapter notified before addData appends the
                    // fresh relations, so rows never pile up across reloads.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdapter.addData(teacherSkillModel.getData().getRelationLists());
                } else {
                    Toast.makeText(mActivity, teacherSkillModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //机构绑定
    @OnClick(R.id.organAddBind)
    private void organAddBindClick() {
        // mContext comes from the base activity; the chosen organization comes back here only
        // through a reload event.
        ChooseOrganActivity.show(mContext);
    }

    /**
     * Binds each relation's company name to a row and makes its delete button report child clicks
     * to the listener set in initView.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<TeacherSkillModel.DataBean.RelationListsBean, BaseViewHolder> {

        public mBaseQuickAdapter() {
            super(R.layout.item_bind_organ, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeacherSkillModel.DataBean.RelationListsBean item) {
            helper.setText(R.id.organ_name, item.getCompany_name());
            helper.addOnClickListener(R.id.organ_del);
        }
    }
}
