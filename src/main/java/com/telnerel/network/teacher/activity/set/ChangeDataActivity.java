/*
 * A single-field editor for teacher data. The caller supplies a title, a field keyword, the
 * current value, a type and a tall-box flag through show. createView reads them back as intent
 * extras. Saving sends the keyword and edited text to TeachersService.changeTeacherData, with the
 * method name chosen by type. On success, a change to family_name or first_name also rebuilds the
 * chat nickname through JMessageClient. ReloadTeacherEvent is then posted and the activity
 * finishes.
 */
package com.telnerel.network.teacher.activity.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.im.utils.CommonUtils;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击为改变数据
 */

public class ChangeDataActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.textRight)
    private TextView mTextRight;
    @ViewById(R.id.rightClickLayout)
    private LinearLayout mRightClickLayout;
    @ViewById(R.id.change_data_et)
    private EditText mChangeDataEt;

    private Activity mActivity;
    private String title;
    private String keyword;
    private String value;
    private int type;
    private boolean isHigher;

    public static void show(Context context, String title, String keyword, String value, int type, boolean isHigher) {
        // Keys and values are paired by position, and each key must match the getXxxExtra read in
        // createView.
        String[] keys = new String[]{"title", "keyword", "value", "type", "isHigher"};
        ToActivityUtil.toNextActivity(context, ChangeDataActivity.class, keys, new Object[]{title, keyword, value, type, isHigher});
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_change_data);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        keyword = intent.getStringExtra("keyword");
        value = intent.getStringExtra("value");
        // Missing extras fall back to type 0, which selects "changeTeacherData", and to a normal
        // single-height box.
        type = intent.getIntExtra("type", 0);
        isHigher = intent.getBooleanExtra("isHigher", false);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextRight.setText("完成");
        mTextTitle.setText("修改" + title);
    }

    @Override
    public void initView() {
        mActivity = this;
        mChangeDataEt.setText(value);
        mChangeDataEt.setHint("请输入" + title);
        // Tall mode makes the box taller, puts text at the top and caps input at 200 characters
        // with a LengthFilter; the hint states the same limit.
        if (isHigher) {
            mChangeDataEt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonUtils.pixelsToDp(800, mContext)));
            mChangeDataEt.setGravity(Gravity.TOP);
            mChangeDataEt.setHint("请输入" + title + "（200字以内）");
            mChangeDataEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        }
    }

    //点击保存
    @OnClick(R.id.rightClickLayout)
    private void rightClickLayoutClick() {
        // This local value shadows the field: the field keeps the value passed in, and this holds
        // the edited text that is sent.
        final String value = mChangeDataEt.getText().toString();
        // Disabling the button blocks a second submit while the request runs; both callbacks
        // re-enable it.
        mRightClickLayout.setEnabled(false);
        WaitingUtils.init(mActivity);
        // type 1 sends "changeData" and any other value sends "changeTeacherData".
        TeachersService.me.changeTeacherData(mActivity, (type == 1) ? "changeData" : "changeTeacherData", App.TEACHER_ID_KEY, keyword, value).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onSuccess(CommonRet commonRet) {
                WaitingUtils.cancel();
                mRightClickLayout.setEnabled(true);
                if (commonRet.getCode() == 200) {
                    // The nickname is the new family name plus the stored first name, or an empty
                    // string if that is null or empty, plus the 老师 suffix. For example, value "A"
                    // with first name "B" gives "AB老师".
                    if (keyword.equals("family_name")) {
                        UserInfo userInfo = JMessageClient.getMyInfo();
                        // App.TEACHERS_INFO still holds the old data because the reload event is
                        // posted later, so only the unchanged half of the name is read from it.
                        String first_name = App.TEACHERS_INFO.getData().getFirst_name();
                        userInfo.setNickname(value + ((first_name == null || first_name.equals("")) ? "" : first_name) + "老师");
                        // The update result is ignored, so the activity finishes whether or not
                        // the nickname change succeeds.
                        JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                            }
                        });
                    } else if (keyword.equals("first_name")) {
                        UserInfo userInfo = JMessageClient.getMyInfo();
                        String family_name = App.TEACHERS_INFO.getData().getFamily_name();
                        // Mirror of the family-name case: stored family name, or an empty string,
                        // then the new first name, then 老师.
                        userInfo.setNickname(((family_name == null || family_name.equals("")) ? "" : family_name) + value + "老师");
                        JMessageClient.updateMyInfo(UserInfo.Field.nickname, userInfo, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                            }
                        });
                    }
                    // Posted for every successful save, not only name changes, so subscribers
                    // refetch the teacher data.
                    EventBus.getDefault().post(new ReloadTeacherEvent());
                    finish();
                } else {
                    // On a non-200 code the screen stays open with the edited text so the user can
                    // retry.
                    Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                mRightClickLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {

    }
}
