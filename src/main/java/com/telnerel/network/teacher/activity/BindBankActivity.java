/*
 * Binds a new bank card with the teacher id or edits an existing one. A bankId of zero opens an
 * empty form; any other value loads that card's bank, number and holder into the form and ticks
 * the agreement box. initData also fetches the list of banks into mList, which backs the picker,
 * and picking a bank sets bankName and bankCode. The bind button validates the input in
 * submitAsyncTask, and when every check passes, doBindBank sends the card and closes the screen on
 * success.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.BankCardModel;
import com.telnerel.network.teacher.model.BankModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定银行卡界面
 */

public class BindBankActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.bank)
    private TextView mBank;
    @ViewById(R.id.bank_num)
    private EditText mBankNum;
    @ViewById(R.id.bank_user_name)
    private EditText mBankUserName;
    @ViewById(R.id.pay_agreement_cb)
    private CheckBox mPayAgreementCb;

    private Activity mActivity;
    /**
     * Toggled on each checkbox click and read by validation; it starts false and changes only
     * through payAgreementCbClick.
     */
    private boolean isAgree = false;
    /**
     * Zero means a new card; any other value is the id of a card to edit, read from the intent and
     * sent back with the bind request.
     */
    private int bankId = 0;
    /**
     * Stays empty until a bank is picked or loaded, which makes validation return NO_BANK.
     */
    private String bankName = "";
    private String bankCode = "";
    /**
     * Filled asynchronously by getBank; the picker shows whatever it holds when opened, so it is
     * empty until that request succeeds.
     */
    private List<BankModel.DataBean> mList;

    public static void show(Context context, int bankId) {
        String[] params1 = new String[]{"bankId"};
        // Pairs with params1 by index; createView reads the value back with getIntExtra and a
        // default of 0.
        Integer[] params2 = new Integer[]{bankId};
        ToActivityUtil.toNextActivity(context, BindBankActivity.class, params1, params2);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_bind_bank);
        // A missing extra gives 0, so the screen opens in new-card mode.
        bankId = getIntent().getIntExtra("bankId", 0);
        mActivity = this;
        mList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("绑定银行卡");
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // The card load runs only in edit mode. The bank list request below always runs, and the
        // two responses can arrive in either order.
        if (bankId != 0) {
            TeachersService.me.getBankCard(mActivity, bankId)
                    .execute(new HttpCallBack<BankCardModel>() {
                        @Override
                        public void onError(Exception e) {
                            Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(BankCardModel bankCardModel) {
                            // 200 is the success code; any other code gets the same generic error
                            // toast as a network failure.
                            if (bankCardModel.getCode() == 200) {
                                BankCardModel.DataBean dataBean = bankCardModel.getData();
                                bankName = dataBean.getBankName();
                                // The bank code comes from the card's getName field here, while
                                // the picker takes it from getBankCode.
                                bankCode = dataBean.getName();
                                mBank.setText(bankName);
                                mBankNum.setText(dataBean.getCardNo());
                                mBankUserName.setText(dataBean.getUserName());
                                mPayAgreementCb.setChecked(true);
                            } else {
                                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
        TeachersService.me.getBank(mActivity)
                .execute(new HttpCallBack<BankModel>() {
                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BankModel bankModel) {
                        if (bankModel.getCode() == 200) {
                            // Appends in server order, and picker positions rely on this order.
                            mList.addAll(bankModel.getData());
                        } else {
                            Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @OnClick(R.id.pay_agreement_tv)
    private void payAgreementTvClick() {
    }

    @OnClick(R.id.pay_agreement_cb)
    private void payAgreementCbClick() {
        // Flips the flag on each click: false becomes true on the first click, and true becomes
        // false on the next.
        if (isAgree) {
            isAgree = false;
        } else {
            isAgree = true;
        }
    }

    @OnClick(R.id.bind_bank)
    private void bindBankClick() {
        // Field text is read on the main thread before the task starts, since doInBackground must
        // not touch views.
        String bankNum = mBankNum.getText().toString();
        String userName = mBankUserName.getText().toString();
        // Blank checks run in an AsyncTask, and the request is sent from onPostExecute only when
        // a bank is picked, both fields are filled and the agreement is ticked.
        new submitAsyncTask().execute(bankNum, userName);
    }

    @OnClick(R.id.select_bank)
    private void selectBankClick() {
        List<String> bankNameList = new ArrayList<>();
        // Names are built in mList order; String.valueOf turns a null bank name into the text
        // "null".
        for (int i = 0, len = mList.size(); i < len; i++) {
            bankNameList.add(String.valueOf(mList.get(i).getBankName()));
        }
        String[] bankNames = bankNameList.toArray(new String[bankNameList.size()]);
        SinglePicker<String> picker = new SinglePicker<>(this, bankNames);
        // Applied before the listener is set and before show, so the picker opens with these
        // settings.
        configPicker(picker, "选择银行");
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mBank.setText(item);
                bankName = item;
                // index is the position in bankNames, which equals the position in mList.
                bankCode = String.valueOf(mList.get(index).getBankCode());
            }
        });
        picker.show();
    }

    /**
     * 配置UI，使用默认UI可注释此方法
     *
     * @param picker
     * @param title
     */
    public void configPicker(SinglePicker<String> picker, String title) {
        picker.setCanLoop(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleText(title);
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFF4188F0);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(0xFF4188F0);//线颜色
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
    }

    /**
     * 绑定银行卡
     */
    public void doBindBank(final String bankNum, final String userName) {
        // bankName and bankCode come from the picker or the loaded card. An empty string fills the
        // argument between bankCode and userName, and bankId is 0 for a new card.
        TeachersService.me.bindBankCard(mActivity, App.TEACHER_ID_KEY, bankNum, bankName, bankCode, "", userName, bankId)
                .execute(new HttpCallBack<CommonRet>() {
                    @Override
                    public void onError(Exception e) {
                        // The waiting indicator is cancelled on failure and on every response.
                        WaitingUtils.cancel();
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonRet commonRet) {
                        WaitingUtils.cancel();
                        if (commonRet.getCode() == 200) {
                            // Finishes only on code 200, so the form stays open for correction
                            // after a server error, which is shown below.
                            Toast.makeText(mActivity, bankId == 0 ? "绑定成功！" : "修改成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 绑定银行卡
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which passes them to doBindBank.
         */
        String bankNum;
        String userName;

        @Override
        protected String doInBackground(String... params) {
            // Expects exactly two arguments, card number then holder name. Returns the key for the
            // bank not picked, the first blank one or the agreement not ticked, or null when all
            // are there.
            bankNum = params[0];
            userName = params[1];
            if (StringUtils.isBlank(bankName)) {
                return "NO_BANK";
            }
            if (StringUtils.isBlank(bankNum)) {
                return "NO_BANK_NUM";
            }
            if (StringUtils.isBlank(userName)) {
                return "NO_USER_NAME";
            }
            if (!isAgree) {
                return "NO_AGREE";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Cancelled here only when validation fails; on success doBindBank cancels it once the
            // request ends.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }
            // Branches follow the check order of doInBackground, and the final else sends the
            // request with the values captured there.
            if (StringUtils.isEquals("NO_BANK", result)) {
                Toast.makeText(mActivity, "请输入银行名称！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_BANK_NAME", result)) {
                Toast.makeText(mActivity, "请输入银行卡开户行！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_BANK_NUM", result)) {
                Toast.makeText(mActivity, "请输入银行卡号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_USER_NAME", result)) {
                Toast.makeText(mActivity, "请输入银行卡持卡人！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_MOBILE", result)) {
                Toast.makeText(mActivity, "请输入银行卡绑定手机号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_AGREE", result)) {
                Toast.makeText(mActivity, "请阅读并同意《支付协议》！", Toast.LENGTH_SHORT).show();
            } else {
                doBindBank(bankNum, userName);
            }
        }
    }
}
