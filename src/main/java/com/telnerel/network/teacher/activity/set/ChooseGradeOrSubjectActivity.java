/*
 * Multi-select screen for grades (type 1) or subjects (any other type) that returns the chosen ids
 * and names through an EventBus ChooseFinishEvent. The selection is kept as two comma-delimited
 * strings, ids and names, seeded from the intent with a leading comma so that every entry sits
 * between commas. Taps toggle an entry in both strings and redraw the list, whose adapters show a
 * marker for each id found in ids. The right header button strips the leading comma, posts the
 * event and closes. Both lists come from one getCategory call, of which only the part matching
 * type is shown.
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
import com.telnerel.network.teacher.event.ChooseFinishEvent;
import com.telnerel.network.teacher.model.CategoryModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseGradeOrSubjectActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.textRight)
    private TextView mTextRight;
    @ViewById(R.id.recycler_view)
    private RecyclerView mRecyclerView;

    private mGradeBaseQuickAdapter mGradeAdapter;
    private List<CategoryModel.DataBean.GradesBean> mGradeList;
    private mSubjectBaseQuickAdapter mSubjectAdapter;
    private List<CategoryModel.DataBean.SubjectsBean> mSubjectList;

    private Activity mActivity;
    private int type;
    /**
     * Selected ids in the form ",id1,id2,", with a comma on each side of every id. Membership is
     * then a plain substring test on ",id,", so 12 never matches inside 112.
     */
    private String ids;
    /**
     * Selected names in the same comma-wrapped form, kept in step with ids by every toggle.
     */
    private String names = "";

    /**
     * The toggle test only finds an entry that is followed by a comma, so a previous selection
     * passed as "3,5," becomes ",3,5," once createView prefixes a comma.
     */
    public static void show(Context mContext, int type, String ids, String names) {
        String[] keys = new String[]{"type", "ids", "names"};
        Object[] values = new Object[]{type, ids, names};
        ToActivityUtil.toNextActivity(mContext, ChooseGradeOrSubjectActivity.class, keys, values);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_choose_grade_or_subject);
        mActivity = this;
        mGradeList = new ArrayList<>();
        mSubjectList = new ArrayList<>();

        type = getIntent().getIntExtra("type", 0);
        ids = "," + getIntent().getStringExtra("ids");
        names = "," + getIntent().getStringExtra("names");
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("选择" + (type == 1 ? "学段" : "科目"));
    }

    @Override
    public void initView() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Only the adapter for the chosen type is created; the other adapter field stays null.
        if (type == 1) {
            mRecyclerView.setAdapter(mGradeAdapter = new mGradeBaseQuickAdapter());
            mGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = mGradeList.get(position).getId();
                    String name = mGradeList.get(position).getName();
                    // Toggle. With ids ",3,5,", tapping id 5 finds ",5," and leaves ",3,", while
                    // tapping id 7 appends it to give ",3,7,". The name string is edited the same
                    // way.
                    if (ids.indexOf("," + id + ",") != -1) {
                        ids = ids.replace("," + id + ",", ",");
                        names = names.replace("," + name + ",", ",");
                    } else {
                        ids += id + ",";
                        names += name + ",";
                    }
                    // Redrawing every row lets convert re-evaluate each marker from the updated
                    // ids.
                    mGradeAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mRecyclerView.setAdapter(mSubjectAdapter = new mSubjectBaseQuickAdapter());
            mSubjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = mSubjectList.get(position).getId();
                    String name = mSubjectList.get(position).getName();
                    // Same toggle as for grades, applied to subject ids and names.
                    if (ids.indexOf("," + id + ",") != -1) {
                        ids = ids.replace("," + id + ",", ",");
                        names = names.replace("," + name + ",", ",");
                    } else {
                        ids += id + ",";
                        names += name + ",";
                    }
                    mSubjectAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void initData() {
        TeachersService.me.getCategory(mActivity).execute(new HttpCallBack<CategoryModel>() {
            @Override
            public void onError(Exception ex) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(CategoryModel model) {
                // Only a 200 code fills the list; other codes are ignored without a message. The
                // rows come from the grades part or the subjects part of the reply, depending on
                // type.
                if (model.getCode() == 200) {
                    mGradeList.clear();
                    mSubjectList.clear();
                    //设置数据
                    if (type == 1) {
                        mGradeAdapter.addData(model.getData().getGrades());
                    } else {
                        mSubjectAdapter.addData(model.getData().getSubjects());
                    }
                }
            }
        });
    }

    @OnClick(R.id.textRight)
    private void chooseConfirmClick() {
        // Drops the leading comma added in createView, so ",3,7," is posted as "3,7," with its
        // trailing comma kept.
        ids = ids.substring(1);
        names = names.substring(1);
        EventBus.getDefault().post(new ChooseFinishEvent(type, ids, names));
        finish();
    }


    private class mGradeBaseQuickAdapter extends BaseQuickAdapter<CategoryModel.DataBean.GradesBean, BaseViewHolder> {
        public mGradeBaseQuickAdapter() {
            super(R.layout.item_grade_subject, mGradeList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryModel.DataBean.GradesBean item) {
            helper.setText(R.id.grade_subject_name, item.getName());
            // The select marker's visibility follows whether this row's id appears in ids, so
            // after each notify it reflects the latest toggle.
            if (ids.indexOf("," + item.getId() + ",") != -1) {
                helper.setGone(R.id.grade_subject_select, true);
            } else {
                helper.setGone(R.id.grade_subject_select, false);
            }
        }
    }

    private class mSubjectBaseQuickAdapter extends BaseQuickAdapter<CategoryModel.DataBean.SubjectsBean, BaseViewHolder> {
        public mSubjectBaseQuickAdapter() {
            super(R.layout.item_grade_subject, mSubjectList);
        }

        @Override
        protected void convert(BaseViewHolder helper, CategoryModel.DataBean.SubjectsBean item) {
            helper.setText(R.id.grade_subject_name, item.getName());
            if (ids.indexOf("," + item.getId() + ",") != -1) {
                helper.setGone(R.id.grade_subject_select, true);
            } else {
                helper.setGone(R.id.grade_subject_select, false);
            }
        }
    }
}
