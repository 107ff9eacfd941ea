/*
 * Lets the teacher pick an area by drilling down a hierarchy of regions, then sends the chosen one
 * to the server as the teacher's new area. show() packs pid and type into the intent, and
 * createView reads them back. initData loads the children of pid, and each tap either descends one
 * level or, once type has passed 2, submits. On a successful change it posts ReloadTeacherEvent so
 * listeners reload the teacher's data, then closes the screen.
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
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.AreaModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseAreaActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.choose_area_recycler_view)
    private RecyclerView mRecyclerView;
    /**
     * Adapter built on mList, so the list and the adapter share the same rows, and item taps can
     * read positions straight from mList.
     */
    private mBaseQuickAdapter mAdapter;
    private List<AreaModel.DataBean> mList;

    private Activity mActivity;

    /**
     * Parent id whose child areas are listed; 0 when the intent carries none.
     */
    private int pid;
    /**
     * Current depth level; each drill-down tap raises it, and its value decides whether a tap
     * descends or submits.
     */
    private int type;

    /**
     * Opens the screen with the given parent id and level stored as the intent extras "pid" and
     * "type".
     */
    public static void show(Context mContext, int pid, int type) {
        String[] keys = new String[]{"pid", "type"};
        Object[] values = new Object[]{pid, type};
        ToActivityUtil.toNextActivity(mContext, ChooseAreaActivity.class, keys, values);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_choose_area);
        pid = getIntent().getIntExtra("pid", 0);
        type = getIntent().getIntExtra("type", 0);
        mActivity = this;
        mList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("选择地区");
    }

    @Override
    public void initView() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Levels up to 2 drill down. Starting from type 1, the first tap moves to type 2
                // and the second to type 3, and each reloads the children of the tapped id. Only a
                // tap made at type 3 or more calls changeArea.
                if (type <= 2) {
                    type++;
                    pid = mList.get(position).getId();
                    initData();
                } else {
                    WaitingUtils.init(mActivity);
                    // A waiting indicator stays up until either callback cancels it. Only a 200
                    // code counts as success; any other code shows the server's message and keeps
                    // the screen open.
                    TeachersService.me.changeArea(mActivity, App.TEACHER_ID_KEY, mList.get(position).getId()).execute(new HttpCallBack<CommonRet>() {
                        @Override
                        public void onError(Exception ex) {
                            WaitingUtils.cancel();
                            Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(CommonRet ret) {
                            WaitingUtils.cancel();
                            if (ret.getCode() == 200) {
                                //重新刷新用户个人数据
                                EventBus.getDefault().post(new ReloadTeacherEvent());
                                finish();
                            } else {
                                Toast.makeText(mActivity, ret.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        getArea();
    }

    /**
     * 获取地区
     */
    private void getArea() {
        // Loads the children of the current pid. A network error only shows a toast and leaves the
        // current rows in place.
        CommService.me.getArea(mActivity, pid).execute(new HttpCallBack<AreaModel>() {
            @Override
            public void onError(Exception ex) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(AreaModel model) {
                if (model.getCode() == 200) {
                    // Clearing the shared list and notifying before addData replaces the previous
                    // level's rows instead of appending to them.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    //设置数据
                    mAdapter.addData(model.getData());
                } else {
                    Toast.makeText(mActivity, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private class mBaseQuickAdapter extends BaseQuickAdapter<AreaModel.DataBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_area, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, AreaModel.DataBean item) {
            helper.setText(R.id.area_name, item.getExtName());
        }
    }
}
