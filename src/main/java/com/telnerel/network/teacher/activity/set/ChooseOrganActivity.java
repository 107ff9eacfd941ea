/*
 * Lets the teacher search institutions by keyword and send a binding request to one of them.
 * Pressing the keyboard's search action with non-blank text runs searchOrgan and fills the list.
 * Tapping a result opens a confirmation dialog, and confirming calls bindOrgan with that row's id.
 * A 200 reply shows a toast saying to wait for the institution's confirmation, posts
 * ReloadTeacherEvent so the teacher's data is reloaded, and closes the screen. Nothing loads on
 * open, so the list stays empty until the first search.
 */
package com.telnerel.network.teacher.activity.set;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.SearchOrganModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseOrganActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.search_organ)
    private EditText mSearchOrgan;
    @ViewById(R.id.organ_recycler_view)
    private RecyclerView mRecyclerView;
    private mBaseQuickAdapter mAdapter;
    /**
     * Search results. The adapter is built on this list, so item taps index it directly.
     */
    private List<SearchOrganModel.DataBean> mList;

    private Activity mActivity;


    public static void show(Context mContext) {
        ToActivityUtil.toNextActivity(mContext, ChooseOrganActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_choose_organ);
        mActivity = this;
        mList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("选择机构");
    }

    @Override
    public void initView() {
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog callback captures the tapped position, so the id is read from mList
                // only when the user confirms.
                TalkDialog mDialog = new TalkDialog(mActivity, "确认后将向机构发送绑定申请");
                mDialog.show(new TalkDialog.Callback() {
                    @Override
                    public void onCallback() {
                        // The waiting indicator goes up before the dialog closes, and whichever
                        // callback the request ends in cancels it.
                        WaitingUtils.init(mActivity);
                        mDialog.cancel();
                        // The request sends App.TEACHER_ID_KEY together with the tapped
                        // institution's id.
                        TeachersService.me.bindOrgan(mActivity, App.TEACHER_ID_KEY, mList.get(position).getId()).execute(new HttpCallBack<CommonRet>() {
                            @Override
                            public void onError(Exception ex) {
                                WaitingUtils.cancel();
                                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(CommonRet ret) {
                                WaitingUtils.cancel();
                                if (ret.getCode() == 200) {
                                    Toast.makeText(mActivity, "申请发送成功，请耐心等待机构确认", Toast.LENGTH_SHORT).show();
                                    //重新刷新用户个人数据
                                    EventBus.getDefault().post(new ReloadTeacherEvent());
                                    finish();
                                } else {
                                    Toast.makeText(mActivity, ret.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
        mSearchOrgan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // Only the search action is handled here; returning false for any other action
                // leaves it to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = mSearchOrgan.getText().toString().trim();
                    // Blank or whitespace-only input is swallowed: the action is consumed, but no
                    // request is sent and the keyboard stays open.
                    if (TextUtils.isEmpty(keywords)) {
                        return true;
                    }
                    //搜索机构
                    search(keywords);
                    hideKeyBoard(mSearchOrgan);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Left empty: rows appear only through search().
     */
    @Override
    public void initData() {
    }

    /**
     * Hides the soft keyboard for the window that v belongs to, and does nothing if the input
     * method service is unavailable.
     */
    public void hideKeyBoard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Runs one keyword search behind a waiting indicator. A 200 reply replaces the previous
     * results; any other code shows the server's message and keeps the old rows.
     */
    public void search(String keywords) {
        WaitingUtils.init(mActivity);
        TeachersService.me.searchOrgan(mActivity, keywords).execute(new HttpCallBack<SearchOrganModel>() {
            @Override
            public void onError(Exception ex) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(SearchOrganModel model) {
                WaitingUtils.cancel();
                if (model.getCode() == 200) {
                    // Clearing and notifying before addData makes each search replace, rather than
                    // extend, the earlier list.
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


    private class mBaseQuickAdapter extends BaseQuickAdapter<SearchOrganModel.DataBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_area, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchOrganModel.DataBean item) {
            // Results reuse the area row layout and show the company name in its text view.
            helper.setText(R.id.area_name, item.getCompanyName());
        }
    }
}
