/*
 * Lets a teacher top up their coupon balance by picking a preset package from a three-column grid
 * or typing a custom amount, then paying through WeChat or Alipay. On start, initData loads the
 * wallet balance and then calls initGroupData for the preset packages, which in turn calls
 * initConfigData for the tips text; each step starts the next whether it succeeded or failed. The
 * chosen package is held as a string in select, which the adapter reads to highlight an item and
 * the recharge flow reads to price the order. Tapping recharge validates the amount and shows a
 * pay-type sheet, and getOrder then creates a server order whose number goes to payV2 (Alipay,
 * with the result posted back through mHandler) or wxPay (a request sent through api).
 */
package com.telnerel.network.teacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.telnerel.baselibrary.base.AppManager;
import com.telnerel.baselibrary.dialog.AlertDialog;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.recyclerview.LinearLayoutItemDecoration;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.ConfigModel;
import com.telnerel.network.teacher.model.GroupConfigModel;
import com.telnerel.network.teacher.model.MineWalletModel;
import com.telnerel.network.teacher.pay.PayResponse;
import com.telnerel.network.teacher.pay.PayResult;
import com.telnerel.network.teacher.pay.WxOrderInfo;
import com.telnerel.network.teacher.service.AliPayService;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.service.WxPayService;
import com.telnerel.network.teacher.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值
 */

public class RechargeActivity extends BaseBackActivity {

    /**
     * This activity, used as the context for toasts, service calls and both payment SDKs.
     */
    private Activity mActivity;

    /**
     * WeChat API handle, created and registered in createView; wxPay sends its PayReq through it.
     */
    private IWXAPI api;

    private mBaseQuickAdapter mAdapter;

    @ViewById(R.id.recharge_recycler_view)
    private RecyclerView mRecyclerView;

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;


    /**
     * Name of the tapped package or the typed custom amount, and empty while nothing is chosen;
     * getOrder and the adapter pass it to Integer.valueOf, so it must hold digits only.
     */
    private String select = "";
    /**
     * Backing list handed to the adapter's constructor, so clearing or filling it changes what the
     * grid shows.
     */
    private List<GroupConfigModel.DataBean> mList;

    @ViewById(R.id.recharge_currency)
    private TextView mRechargeCurrency;
    @ViewById(R.id.recharge)
    private Button mRecharge;
    @ViewById(R.id.custom_currency)
    private EditText mCustomCurrency;
    @ViewById(R.id.recharge_tips)
    private TextView mRechargeTips;

    private long currency;


    /**
     * Starts the screen without extras.
     */
    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, RechargeActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_recharge);
        currency = getIntent().getLongExtra("currency", 0);
        mActivity = this;
        // The handle is built and registered here, before any payment can start, so wxPay can send
        // requests through it.
        api = WXAPIFactory.createWXAPI(mActivity, App.AppID);
        //将该app注册到微信
        api.registerApp(App.AppID);
        // Must exist before initView, because the adapter constructor passes this list to its
        // superclass.
        mList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("充值学券");
    }

    @Override
    public void initView() {
        // Three equal columns, one preset package per cell.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //横线
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.white_height_divider));
        //竖线
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.HORIZONTAL, R.drawable.white_height_divider));
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());
        // Stores the tapped package and redraws every item, so convert un-highlights the old
        // choice and highlights the new one.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                select = mList.get(position).getName();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        TeachersService.me.mineWallet(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<MineWalletModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                // The package list still loads after a failed balance request.
                initGroupData();
            }

            @Override
            public void onSuccess(MineWalletModel data) {
                // Called before the response code is checked, so the next step runs on both 200
                // and error codes.
                initGroupData();
                if (data.getCode() == 200) {
                    // The balance label is updated only when getFr() is not null.
                    if (data.getData().getFr() != null)
                        mRechargeCurrency.setText(String.valueOf(data.getData().getFr().getCoupon()));
                } else {
                    Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initGroupData() {
        // Fetches the preset packages for group 6; initConfigData runs after either outcome.
        CommService.me.getGroupConfig(mActivity, 6).execute(new HttpCallBack<GroupConfigModel>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.longToast(mContext, R.string.net_error);
                initConfigData();
            }

            @Override
            public void onSuccess(GroupConfigModel data) {
                initConfigData();
                if (data.getCode() == 200) {
                    // Clears the shared list and notifies first, so addData appends to an empty
                    // list and a reload never duplicates packages.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdapter.addData(data.getData());
                } else {
                    ToastUtil.longToast(mContext, R.string.net_error);
                }
            }
        });
    }

    private void initConfigData() {
        // Fetches config entry 20, whose value is HTML rendered into the tips label.
        CommService.me.getConfig(mActivity, 20).execute(new HttpCallBack<ConfigModel>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.longToast(mContext, R.string.net_error);
            }

            @Override
            public void onSuccess(ConfigModel data) {
                if (data.getCode() == 200) {
                    mRechargeTips.setText(Html.fromHtml(data.getData().getValue()));
                } else {
                    ToastUtil.shortToast(mContext, R.string.net_error);
                }
            }
        });
    }


    /**
     * 充值学券
     */
    @OnClick(R.id.recharge)
    private void rechargeClick() {
        // A typed amount overrides any grid selection: "50" sets select to "50", while "55" gives
        // 55 % 10 = 5, so a toast is shown and nothing is ordered.
        if (!"".equals(mCustomCurrency.getText().toString())) {
            select = mCustomCurrency.getText().toString();
            if (Integer.valueOf(select) % 10 != 0) {
                Toast.makeText(mActivity, "请输入10的倍数！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached with an empty select only when nothing was typed and no package was tapped.
        if (select.equals("")) {
            Toast.makeText(mActivity, "请选择充值金额！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows a full-size sheet anchored to the bottom; wx_pay maps to order type 1 and zfb_pay
        // to type 2.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.layout.dialog_select_paytype).gravity(true, Gravity.BOTTOM);
        builder.fullHeight();
        builder.fullWidth();
        AlertDialog dialog = builder.show();
        dialog.setOnClickListener(R.id.wx_pay, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getOrder(1);
            }
        });
        dialog.setOnClickListener(R.id.zfb_pay, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getOrder(2);
            }
        });
        dialog.setOnClickListener(R.id.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Binds one preset package per cell; the package name is a whole-yuan price, and the cell
     * shows ten coupons per yuan.
     */
    private class mBaseQuickAdapter extends BaseQuickAdapter<GroupConfigModel.DataBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            super(R.layout.item_currency, mList);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupConfigModel.DataBean item) {
            // A string match against select decides the highlight, so a typed amount equal to a
            // package name also highlights that package.
            if (item.getName().equals(select)) {
                helper.setTextColor(R.id.item_currency, getResources()
                        .getColor(R.color.white));
                helper.setTextColor(R.id.item_currency_tv, getResources()
                        .getColor(R.color.white));
                helper.setTextColor(R.id.item_currency_rmb, getResources()
                        .getColor(R.color.white));
                helper.setBackgroundRes(R.id.item_currency_ll, R.drawable.green_small_btn_radio_bg);

            } else {
                helper.setTextColor(R.id.item_currency, getResources()
                        .getColor(R.color.colorAccent));
                helper.setTextColor(R.id.item_currency_tv, getResources()
                        .getColor(R.color.colorAccent));
                helper.setTextColor(R.id.item_currency_rmb, getResources()
                        .getColor(R.color.colorAccent));
                helper.setBackgroundRes(R.id.item_currency_ll, R.drawable.green_border_white_bg);
            }
            // "#.00" always prints two decimals: a name of "30" shows 300 coupons and "￥30.00".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            helper.setText(R.id.item_currency, String.valueOf(Integer.valueOf(item.getName()) * 10));
            helper.setText(R.id.item_currency_rmb, "￥" + decimalFormat.format(Integer.valueOf(item.getName())));

        }
    }

    /**
     * 充值协议
     */
    @OnClick(R.id.recharge_treaty)
    private void rechargeTreatyClick() {
        // Opens the agreement page at the service base URL with type=3.
        UIHelper.showWebView(mActivity, BaseService.BaseUrl + "treaty?type=3");
    }


/****************************************支付宝支付*********************************************/
    private final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success, which closes this activity; any other
                    // status shows a failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        PayResponse payResponse = new Gson().fromJson(resultInfo, PayResponse.class);
                        AppManager.getAppManager().finishActivity(RechargeActivity.class);
                    } else {
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

            }
        }
    };


    /**
     * 调起支付宝支付流程
     */
    public void payV2(String orderNum) {
        // Asks the server for the signed Alipay order string for this order number, then runs the
        // blocking PayTask.payV2 on a new thread and posts its result map to mHandler.
        AliPayService.me.OrderInfo(mActivity, orderNum)
                .execute(new HttpCallBack<CommonRet>() {

                    @Override
                    public void onSuccess(CommonRet data) {
                        final String orderInfo = data.getData();
                        // 完整的符合支付宝参数规范的订单信息
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(mActivity);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /******************************微信支付***********************************/
    public void wxPay(String OrderNum) {
        try {
            // Fetches the prepay fields for the order and copies them into a PayReq; extData
            // carries the order number along with the request.
            WxPayService.me.getprepayid(mActivity, OrderNum).execute(new HttpCallBack<WxOrderInfo>() {
                @Override
                public void onSuccess(WxOrderInfo data) {
                    PayReq req = new PayReq();
                    WxOrderInfo.DataBean dataBean = data.getData();
                    req.appId = dataBean.getAppid();
                    req.partnerId = dataBean.getPartnerid();
                    req.prepayId = dataBean.getPrepayid();
                    req.nonceStr = dataBean.getNoncestr();
                    req.timeStamp = dataBean.getTimestamp();
                    req.packageValue = dataBean.getPackagestr();
                    req.sign = dataBean.getSign();
                    req.extData = OrderNum;
                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                    api.sendReq(req);
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(mActivity, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(mActivity, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prices the order from select: "30" sends 300 coupons for 30 yuan. On code 200 the returned
     * order number goes to payV2 for type 2 or to wxPay for type 1; any other code shows the
     * server's message.
     */
    public void getOrder(final int type) {
        TeachersService.me.recharge(mActivity, App.TEACHER_ID_KEY, Integer.valueOf(select) * 10, Integer.valueOf(select)).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                ToastUtil.shortToast(mContext, R.string.net_error);
            }

            @Override
            public void onSuccess(CommonRet data) {
                if (data.getCode() == 200) {
                    if (type == 2) {
                        payV2(data.getData());
                    } else if (type == 1) {
                        wxPay(data.getData());
                    } else {
                        Toast.makeText(mActivity, "支付方式有误", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ToastUtil.shortToast(mContext, data.getMsg());
                }
            }
        });
    }


}
