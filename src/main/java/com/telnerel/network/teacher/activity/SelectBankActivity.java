/*
 * Withdrawal-method picker that reports the user's choice as a SelectBankEvent on the default
 * EventBus and then finishes. Saved bank cards come from mineWallet into an adapter backed by
 * mList, and tapping one posts type 1 with that card. The WeChat option posts type 2 with the
 * openid from UMShareAPI. The Alipay option fetches auth parameters from AliPayService, runs
 * AuthTask on a new thread and, through mHandler, posts type 3 with the Alipay user id when the
 * status is "9000". Each option asks for confirmation in a TalkDialog before it starts.
 */
package com.telnerel.network.teacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.recyclerview.LinearLayoutItemDecoration;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.SelectBankEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.MineWalletModel;
import com.telnerel.network.teacher.pay.AuthResult;
import com.telnerel.network.teacher.service.AliPayService;
import com.telnerel.network.teacher.service.TeachersService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectBankActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.bank_recycler_view)
    private RecyclerView mRecyclerView;

    /**
     * It wraps mList, so data added to the adapter lands in the same list that the item click
     * reads by position.
     */
    private mBaseQuickAdapter mAdapter;
    private List<MineWalletModel.DataBean.UserBanksBean> mList;

    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, SelectBankActivity.class);
    }


    @Override
    public void createView() {
        setContentView(R.layout.activity_select_bank);
        mActivity = this;

        // Must exist before initView passes mList to the adapter constructor.
        mList = new ArrayList<>();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("选择提现方式");
    }

    @Override
    public void initView() {
        // A one-column vertical staggered grid behaves as a plain list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 1: vertical list divider
        mRecyclerView.addItemDecoration(new LinearLayoutItemDecoration(mActivity, LinearLayoutManager.VERTICAL, R.drawable.white_height_divider));
        mRecyclerView.setAdapter(mAdapter = new mBaseQuickAdapter());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mList directly. This is valid because the adapter's data is
                // that same list.
                MineWalletModel.DataBean.UserBanksBean userBanksBean = mList.get(position);
                EventBus.getDefault().post(new SelectBankEvent(1 , userBanksBean));
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // App.TEACHER_ID_KEY is the encrypted id stored at sign-in or registration.
        TeachersService.me.mineWallet(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<MineWalletModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MineWalletModel result) {
                if (result.getCode() == 200) {
                    // The cards are appended to mList through the adapter, which refreshes the
                    // list.
                    mAdapter.addData(result.getData().getUserBanks());
                } else {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class mBaseQuickAdapter extends BaseQuickAdapter<MineWalletModel.DataBean.UserBanksBean, BaseViewHolder> {
        public mBaseQuickAdapter() {
            // The adapter is constructed with mList as its backing data.
            super(R.layout.item_bank_card, mList);
        }

        @Override
        protected void convert(BaseViewHolder holder, MineWalletModel.DataBean.UserBanksBean bean) {
            holder.setText(R.id.item_bank_card_bank, bean.getBankName());
            holder.setText(R.id.item_bank_card_name, bean.getName());
            holder.setText(R.id.item_bank_card_num, bean.getCardNo());
            holder.setText(R.id.item_bank_card_user_name, "持卡人：" + bean.getUserName());

            // Passing false hides the delete control and the tip on each card in this picker.
            holder.setGone(R.id.item_bank_card_del, false);
            holder.setGone(R.id.item_bank_card_tip, false);
        }
    }


    /**
     * 选择微信
     */
    @OnClick(R.id.select_wx)
    private void selectWxClick() {
        // Authorization starts only from the dialog's confirm callback, which closes the dialog
        // first.
        final TalkDialog mDialog = new TalkDialog(mActivity, "提现到微信须知", "提现至微信需要您授权获取微信信息");
        mDialog.show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                mDialog.cancel();
                UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
    }


    /**
     * 选择支付宝
     */
    @OnClick(R.id.select_zfb)
    private void selectZfbClick() {
        final TalkDialog mDialog = new TalkDialog(mActivity, "提现到支付宝须知", "提现至支付宝需要您授权获取支付宝信息");
        mDialog.show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                mDialog.cancel();
                aliAuth();
            }
        });
    }


    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            WaitingUtils.init(mActivity);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.e("data", data.keySet().toString());
            // Dismisses the indicator from onStart before the event is posted and the screen
            // finishes.
            WaitingUtils.cancel();
            String openid = data.get("openid");

            // Only the openid is passed on. The other profile fields are ignored.
            EventBus.getDefault().post(new SelectBankEvent(2 , openid));
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            WaitingUtils.cancel();
            Toast.makeText(mActivity, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            WaitingUtils.cancel();
            Toast.makeText(mActivity, "取消授权", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The what code that links the message from the auth thread to the case in mHandler.
     */
    private final int SDK_AUTH_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // The return value is not used. The status and the user id are read below.
                    authResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 获取alipay_user_id
                        Toast.makeText(mActivity, "授权成功", Toast.LENGTH_SHORT).show();
                        String alipay_user_id = authResult.getUserId();
                        EventBus.getDefault().post(new SelectBankEvent(3 , alipay_user_id));
                        finish();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mActivity, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 获取支付宝授权参数
     */
    public void aliAuth() {
        AliPayService.me.AuthInfo(mActivity).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onSuccess(final CommonRet result) {
                // The returned data string is the auth info handed to authV2.
                final String payInfo = result.getData();
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // authV2 blocks until authorization ends, so it runs on the new thread
                        // started below, not on the main thread.
                        AuthTask authTask = new AuthTask(mActivity);
                        Map<String, String> result = authTask.authV2(payInfo, true);

                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        // Sends the result map back to the main thread, where mHandler handles the
                        // SDK_AUTH_FLAG case.
                        mHandler.sendMessage(msg);
                    }
                };

                Thread authThread = new Thread(payRunnable);
                authThread.start();
            }
        });
    }


}
