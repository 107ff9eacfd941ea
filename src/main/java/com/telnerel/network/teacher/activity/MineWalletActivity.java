/*
 * Shows the teacher's wallet balance and coupon count, and links to the usage records, recharge,
 * withdrawal, coupon records and coupon rules. The figures come from mineWallet, which is called
 * from onResume rather than initData. As a result, the figures are fetched again each time the
 * screen comes back into view, for example after returning from recharge or withdrawal. The last
 * loaded balance is kept in a field and handed to ReflectActivity.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.MineWalletModel;
import com.telnerel.network.teacher.service.TeachersService;

/*
我的钱包
 */
public class MineWalletActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.wallet_currency)
    private TextView mWalletCurrency;
    @ViewById(R.id.wallet_coupon)
    private TextView mWalletCoupon;
    @ViewById(R.id.wallet_currency_record)
    private TextView mWalletCurrencyRecord;
    @ViewById(R.id.wallet_coupon_record)
    private TextView mWalletCouponRecord;
    @ViewById(R.id.wallet_coupon_rule)
    private TextView mWalletCouponRule;

    private Activity mActivity;
    /**
     * Balance from the last answer with code 200 and a non-null fr part. It stays 0 until then, so
     * a withdrawal opened earlier receives 0.
     */
    private long balance;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, MineWalletActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_mine_wallet);
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("我的钱包");
    }

    @Override
    protected void onResume() {
        // Loading here rather than in initData keeps the figures current after another screen
        // changes them.
        super.onResume();
        initWalletData();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // setFlags replaces every paint flag, anti-aliasing included, so setAntiAlias(true)
        // afterwards switches smoothing back on under the underline.
        mWalletCurrencyRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWalletCurrencyRecord.getPaint().setAntiAlias(true);
        mWalletCouponRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWalletCouponRecord.getPaint().setAntiAlias(true);
        mWalletCouponRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWalletCouponRule.getPaint().setAntiAlias(true);
    }

    public void initWalletData() {
        TeachersService.me.mineWallet(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<MineWalletModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MineWalletModel mineWalletModel) {
                if (mineWalletModel.getCode() == 200) {
                    // A null fr part leaves both texts and balance unchanged; a code other than
                    // 200 shows the network error toast instead.
                    if (mineWalletModel.getData().getFr() != null) {
                        balance = mineWalletModel.getData().getFr().getBalance();
                        mWalletCurrency.setText(String.valueOf(balance));
                        mWalletCoupon.setText(String.valueOf(mineWalletModel.getData().getFr().getCoupon()));
                    }
                } else {
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.wallet_currency_record)
    private void walletCurrencyRecordClick() {
        UseRecordActivity.show(mContext);
    }
    @OnClick(R.id.wallet_recharge)
    private void walletRechargeClick() {
        RechargeActivity.show(mContext);
    }
    @OnClick(R.id.wallet_reflect)
    private void walletReflectClick() {
        // Passes the cached balance, which is 0 if no load has yet succeeded.
        ReflectActivity.show(mContext,balance);
    }

    @OnClick(R.id.wallet_coupon_rule)
    private void walletCouponRuleClick() {
        // Opens the help centre page with id=5 under the service base URL in the app's web view.
        UIHelper.showWebView(mActivity, BaseService.BaseUrl + "helpCenterDet?id=5");
    }

    @OnClick(R.id.wallet_coupon_record)
    private void walletCouponRecordClick() {
        CouponUseRecordActivity.show(mContext);
    }


}
