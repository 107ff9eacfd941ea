/*
 * Withdrawal screen: it shows the withdrawable currency passed in through show, lets the user
 * choose a destination, and previews the payout as the entered amount divided by ten. A
 * SelectBankEvent, received on the main thread, sets way, bankId and openId and switches the
 * visible destination views; the submit path later reads those fields. Submitting runs the checks
 * in submitAsyncTask, which either shows a toast or calls doReflect to post the request. The
 * subscriber is registered in createView and unregistered in onDestroy.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.SelectBankEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */

public class ReflectActivity extends BaseBackActivity {
    private Activity mActivity;


    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    @ViewById(R.id.reflect_name_input)
    private EditText mReflectNameInput;
    @ViewById(R.id.reflect_bank_select)
    private RelativeLayout mReflectBankSelect;
    @ViewById(R.id.reflect_bank_no_select)
    private TextView mReflectBankNoSelect;
    @ViewById(R.id.reflect_bank)
    private TextView mReflectBank;
    @ViewById(R.id.reflect_bank_name)
    private TextView mReflectBankName;
    @ViewById(R.id.reflect_bank_no)
    private TextView mReflectBankNo;
    @ViewById(R.id.reflect_wx_select)
    private LinearLayout mReflectWxSelect;
    @ViewById(R.id.reflect_currency)
    private TextView mReflectCurrency;
    @ViewById(R.id.reflect_input)
    private EditText mReflectInput;
    @ViewById(R.id.reflect_rmb)
    private TextView mReflectRmb;

    /**
     * Withdrawable amount from the "currency" extra, 0 when absent; it is shown in the header and
     * copied into the input by reflectAllClick.
     */
    private long currency;

    private int way = 0;//提现方式 0:未定 1:银行卡 2:微信 3:支付宝
    /**
     * 0 means no card chosen, which fails validation only when way is 1.
     */
    private int bankId = 0;//银行卡ID
    private String openId = "";//微信支付宝ID


    /**
     * @param context
     * @param currency 学币
     */
    public static void show(Context context, long currency) {
        // Keys and values pair up by index, so "currency" carries the given amount.
        Object[] values = new Object[]{currency};
        String[] keys = new String[]{"currency"};
        ToActivityUtil.toNextActivity(context, ReflectActivity.class, keys, values);
    }


    @Override
    public void createView() {
        // The guard skips a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //设置layout布局
        setContentView(R.layout.activity_reflect);
        currency = getIntent().getLongExtra("currency", 0);
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我要提现");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SelectBankEvent ev) {
        way = ev.getWay();
        if (way == 1) {
            mReflectBankNoSelect.setVisibility(View.GONE);
            mReflectBankSelect.setVisibility(View.VISIBLE);
            mReflectWxSelect.setVisibility(View.GONE);
            mReflectBank.setText(ev.getBank().getBankName());
            mReflectBankName.setText(ev.getBank().getName());
            mReflectBankNo.setText(ev.getBank().getCardNo());
            bankId = ev.getBank().getId();
        } else if (way == 2) {
            openId = ev.getOpenId();
            mReflectBankNoSelect.setText("已选择提现至微信");
            mReflectBankNoSelect.setVisibility(View.VISIBLE);
            mReflectBankSelect.setVisibility(View.GONE);
            mReflectWxSelect.setVisibility(View.VISIBLE);
        } else if (way == 3) {
            openId = ev.getOpenId();
            mReflectBankNoSelect.setText("已选择提现至支付宝");
            mReflectBankNoSelect.setVisibility(View.VISIBLE);
            mReflectBankSelect.setVisibility(View.GONE);
            mReflectWxSelect.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public void initView() {
        mReflectCurrency.setText("可提现学币：" + currency);
        mReflectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String lcStr = editable.toString();
                if (!StringUtils.isBlank(lcStr)) {
                    // Previews the payout as the amount divided by ten, rounded by DecimalFormat's
                    // default HALF_EVEN mode: "155" gives 15.5 and shows "16", while "145" gives
                    // 14.5 and shows "14".
                    double lc = Double.parseDouble(lcStr) / 10;
                    DecimalFormat df = new DecimalFormat("0");
                    mReflectRmb.setText("到账金额：" + df.format(lc));
                } else {
                    mReflectRmb.setText("到账金额：");
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 选择银行卡
     */
    @OnClick(R.id.bank_select)
    private void bankSelectClick() {
        SelectBankActivity.show(mContext);
    }

    /**
     * 全部提现
     */
    @OnClick(R.id.reflect_all)
    private void reflectAllClick() {
        // Setting the text also fires the watcher, so the payout preview updates at once.
        mReflectInput.setText(String.valueOf(currency));
    }

    /**
     * 提交提现申请
     */
    @OnClick(R.id.reflect_btn)
    private void reflectBtnClick() {
        String name = mReflectNameInput.getText().toString();
        String lc = mReflectInput.getText().toString();
        // Passes the name and amount in that order, matching params[0] and params[1].
        new submitAsyncTask().execute(name, lc);
    }

    /**
     * doInBackground only validates and returns an error code, or null when every check passes;
     * onPostExecute runs on the main thread and either shows the matching toast or submits.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        String name, learnCurrency;

        //提交数据的参数校验
        @Override
        protected String doInBackground(String... params) {
            name = params[0];
            learnCurrency = params[1];
            String code = null;
            // Checks run in a fixed order and the first failure wins: with no way chosen, "NO_WAY"
            // is returned even if the amount is blank; "25" passes the blank check but returns
            // "ERROR_LC".
            if (way == 0) {
                code = "NO_WAY";
            } else if (way == 1 && bankId == 0) {
                code = "NO_BANK";
            } else if (way == 2 && StringUtils.isBlank(name)) {
                code = "NO_NAME";
            } else if (StringUtils.isBlank(learnCurrency)) {
                code = "NO_LC";
            } else if (Integer.valueOf(learnCurrency) % 10 != 0) {
                code = "ERROR_LC";
            }
            return code;
        }

        @Override
        protected void onPostExecute(String code) {
            if (!StringUtils.isBlank(code)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_WAY", code)) {
                Toast.makeText(mActivity, "请选择提现方式！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_BANK", code)) {
                Toast.makeText(mActivity, "请选择银行卡！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_NAME", code)) {
                Toast.makeText(mActivity, "请输入真实姓名！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_LC", code)) {
                Toast.makeText(mActivity, "请输入提现学币数量！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_LC", code)) {
                Toast.makeText(mActivity, "提现学币数量请输入10的倍数！", Toast.LENGTH_SHORT).show();
            } else {
                doReflect(name, learnCurrency);
            }
        }
    }

    /**
     * 提交数据
     *
     * @param name
     * @param learnCurrency
     */
    private void doReflect(String name, String learnCurrency) {
        // Sends the amount as an int with bankId, way, openId and name; a 200 reply closes the
        // screen, and any other reply shows the same message as a network error.
        TeachersService.me.reflect(mActivity, App.TEACHER_ID_KEY, Integer.parseInt(learnCurrency), bankId, way, openId, name)
                .execute(new HttpCallBack<CommonRet>() {
                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonRet data) {
                        if (data.getCode() == 200) {
                            Toast.makeText(mActivity, "提现申请已提交，请耐心等待！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
