/*
 * Collects a course's title, maximum headcount, free-or-paid choice, hourly price and four text
 * descriptions, then writes them into the shared App.SUB_COURSE object and opens
 * SubCourse3Activity. initData fetches config values for the per-hour rate, the minimum price and,
 * for type 3 courses, whether the free option is allowed. onResume refreshes the wallet balance
 * into coupon. For a free type 2 course the cost is classHours × classDuration × (peopleNum + 1) ×
 * oneHourPrice. It is recomputed when the headcount changes or the switch toggles, and it is
 * checked against coupon on submit. Submission runs validation in mAsyncTask, then shows the first
 * error, offers a recharge dialog, or continues through doNext.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.ConfigModel;
import com.telnerel.network.teacher.model.MineWalletModel;
import com.telnerel.network.teacher.service.TeachersService;

import java.text.DecimalFormat;

/**
 * introduce: 发布课程页
 */

public class SubCourse2Activity extends BaseBackActivity {

    private Activity mActivity;

    @ViewById(R.id.sub_course2_have)
    private TextView mSubCourse2Have;
    @ViewById(R.id.sub_course_title)
    private EditText mSubCourseTitle;
    @ViewById(R.id.sub_people_num)
    private EditText mSubPeopleNum;
    @ViewById(R.id.sub_course_isfree)
    private Switch mSubCourseIsfree;
    @ViewById(R.id.sub_course_isfree_layout)
    private LinearLayout mSubCourseIsfreeLayout;
    @ViewById(R.id.sub_course_price)
    private EditText mSubCoursePrice;
    @ViewById(R.id.sub_course_need_money)
    private TextView mSubCourseNeedMoney;
    @ViewById(R.id.sub_course_price_ll)
    private LinearLayout mSubCoursePriceLl;
    @ViewById(R.id.sub_course_basics)
    private EditText mSubCourseBasics;
    @ViewById(R.id.sub_course_plan)
    private EditText mSubCoursePlan;
    @ViewById(R.id.sub_course_get)
    private EditText mSubCourseGet;
    @ViewById(R.id.sub_course_introduce)
    private EditText mSubCourseIntroduce;
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;


    //是否是免费课程
    private boolean isFree = false;
    //一个课时的费用(课时单价)
    private int oneHourPrice = 0;
    //可设置的一个课时的最低价格
    private int minimumPrice = 0;
    //优惠券
    private double coupon = 0;
    //格式
    private DecimalFormat df = new DecimalFormat("0");

    /**
     * Defaults to true, so course types other than 3 never request config 31 and always get the
     * free switch listener.
     */
    private boolean isFreeOpen = true;

    /**
     * Passes no extras; the course data travels in App.SUB_COURSE instead.
     */
    public static void show(Context act) {
        ToActivityUtil.toNextActivity(act, SubCourse2Activity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_sub_course2);

        mActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example back from RechargeActivity, so the
        // balance check on submit sees the latest coupon value.
        getWallet();
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("发布课程");
    }

    @Override
    public void initView() {
        mSubPeopleNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text leaves the previous headcount in App.SUB_COURSE untouched.
                if (!StringUtils.isBlank(s.toString())) {
                    App.SUB_COURSE.setPeopleNum(Integer.parseInt(s.toString()));
                    //如果人数发生了变化且是免费课程，要重新计算价格
                    if (isFree && App.SUB_COURSE.getType() == 2) {
                        // Example: 8 hours × 2 duration × (4 people + 1) × rate 5 = 400. This
                        // formula is repeated in onCheckedChanged and doInBackground, and all
                        // three must stay identical.
                        double needMoney = App.SUB_COURSE.getClassHours() * App.SUB_COURSE.getClassDuration() * (App.SUB_COURSE.getPeopleNum() + 1) * oneHourPrice;
                        App.SUB_COURSE.setFreeCoursePrice(needMoney);
                        // The "0" pattern shows the cost as a whole number.
                        mSubCourseNeedMoney.setText("开设免费课程需支付" + df.format(needMoney) + "学券");
                    }
                }
            }
        });
    }

    /**
     * The config requests run independently and asynchronously. Until they return, oneHourPrice
     * and minimumPrice stay 0, so any cost or price check made earlier uses 0.
     */
    @Override
    public void initData() {
        //获取一个课时的费用(课时单价)
        TeachersService.me.getConfig(mActivity, 1).execute(new HttpCallBack<ConfigModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ConfigModel model) {
                if (model.getCode() == 200) {
                    // The config value arrives as a string and is parsed to a whole-number rate.
                    oneHourPrice = Integer.parseInt(model.getData().getValue());
                } else {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //可设置的一个课时的最低价格
        TeachersService.me.getConfig(mActivity, 2).execute(new HttpCallBack<ConfigModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ConfigModel model) {
                if (model.getCode() == 200) {
                    // Type 2 takes the server minimum; every other type uses a fixed minimum of 20
                    // and ignores the returned value.
                    if (App.SUB_COURSE.getType() == 2) {
                        minimumPrice = Integer.parseInt(model.getData().getValue());
                    } else {
                        minimumPrice = 20;
                    }
                } else {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //是否开启免费课程功能
        if (App.SUB_COURSE.getType() == 3) {
            // For type 3, the switch listener is attached only after config 31 enables free
            // courses; until then toggling the switch does not change isFree.
            TeachersService.me.getConfig(mActivity, 31).execute(new HttpCallBack<ConfigModel>() {
                @Override
                public void onError(Exception e) {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ConfigModel model) {
                    if (model.getCode() == 200) {
                        // Boolean.valueOf gives true only for the text "true", ignoring case; any
                        // other value disables the free option.
                        isFreeOpen = Boolean.valueOf(model.getData().getValue());
                        if (isFreeOpen) {
                            initCheckedChangeListener();
                        } else {
                            // Hides the switch and forces paid mode with the price row visible, so
                            // validation will demand a price.
                            mSubCourseIsfree.setEnabled(false);
                            mSubCourseIsfreeLayout.setVisibility(View.GONE);
                            isFree = false;
                            mSubCoursePriceLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            initCheckedChangeListener();
        }
    }

    /**
     * Keeps isFree in step with the switch. For type 2 it swaps the price row for the computed
     * cost line; other types only hide or show the price row.
     */
    public void initCheckedChangeListener() {
        mSubCourseIsfree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFree = isChecked;

                if (App.SUB_COURSE.getType() == 2) {
                    if (isFree) {
                        mSubCourseNeedMoney.setVisibility(View.VISIBLE);
                        mSubCoursePriceLl.setVisibility(View.GONE);
                        // Stores the cost on App.SUB_COURSE as well as displaying it.
                        double needMoney = App.SUB_COURSE.getClassHours() * App.SUB_COURSE.getClassDuration() * (App.SUB_COURSE.getPeopleNum() + 1) * oneHourPrice;
                        App.SUB_COURSE.setFreeCoursePrice(needMoney);
                        mSubCourseNeedMoney.setText("开设免费课程需支付" + df.format(needMoney) + "学券");
                    } else {
                        mSubCourseNeedMoney.setVisibility(View.GONE);
                        mSubCoursePriceLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isFree) {
                        mSubCoursePriceLl.setVisibility(View.GONE);
                    } else {
                        mSubCoursePriceLl.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 获取老师钱包
     */
    public void getWallet() {
        // Reads the balance from getFr().getCoupon(). If getFr() is null, coupon keeps its
        // previous value, which starts at 0.
        TeachersService.me.mineWallet(mActivity, App.TEACHER_ID_KEY).execute(new HttpCallBack<MineWalletModel>() {
            @Override
            public void onError(Exception e) {
                Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(MineWalletModel model) {
                if (model.getCode() == 200) {
                    if (model.getData().getFr() != null) {
                        //优惠券
                        coupon = model.getData().getFr().getCoupon();
                        mSubCourse2Have.setText("余额：" + df.format(coupon) + "学券");
                    }
                } else {
                    Toast.makeText(mActivity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the raw field texts on the UI thread and passes them in the exact order that
     * doInBackground indexes as args[0] to args[6].
     */
    @OnClick(R.id.sub_course_next)
    private void buyNextClick() {
        //标题
        String title = mSubCourseTitle.getText().toString();
        //最多人数
        String peopleNum = mSubPeopleNum.getText().toString();
        //课时价格
        String price = mSubCoursePrice.getText().toString();
        //课时基础
        String basics = mSubCourseBasics.getText().toString();
        //上课计划
        String plan = mSubCoursePlan.getText().toString();
        //课程收获
        String get = mSubCourseGet.getText().toString();
        //课程介绍
        String introduce = mSubCourseIntroduce.getText().toString();
        new mAsyncTask().execute(title, peopleNum, price, basics, plan, get, introduce);
    }

    /**
     * Returns the first failing check as a code string, or null when every check passes. The
     * fields keep the inputs so onPostExecute can hand them to doNext.
     */
    private class mAsyncTask extends AsyncTask<String, Void, String> {
        String title;
        String peopleNum;
        String price;
        String basics;
        String plan;
        String get;
        String introduce;

        @Override
        protected String doInBackground(String... args) {
            title = args[0];
            peopleNum = args[1];
            price = args[2];
            basics = args[3];
            plan = args[4];
            get = args[5];
            introduce = args[6];
            if (StringUtils.isBlank(title)) {
                return "NO_TITLE";
            } else if (title.length() > 20) {
                return "ERROR_TITLE";
            }
            if (StringUtils.isBlank(peopleNum)) {
                return "NO_PEOPLE_NUM";
            } else if (Integer.parseInt(peopleNum) == 0) {
                return "ERROR_PEOPLE_NUM";
            }
            // Free courses skip the price checks entirely.
            if (!isFree) {
                if (StringUtils.isBlank(price)) {
                    return "NO_PRICES";
                } else if (!StringUtils.isBlank(price) && Double.parseDouble(price) < minimumPrice) {
                    return "ERROR_PRICES";
                }
            }

            if (StringUtils.isBlank(basics)) {
                return "NO_BASICS";
            }
            if (StringUtils.isBlank(plan)) {
                return "NO_PLAN";
            }
            if (StringUtils.isBlank(get)) {
                return "NO_GET";
            }
            if (StringUtils.isBlank(introduce)) {
                return "NO_INTRODUCE";
            }
            // Uses App.SUB_COURSE.getPeopleNum(), the value last stored by the text watcher,
            // rather than the peopleNum string.
            if (isFree && App.SUB_COURSE.getType() == 2) {
                double needMoney = App.SUB_COURSE.getClassHours() * App.SUB_COURSE.getClassDuration() * (App.SUB_COURSE.getPeopleNum() + 1) * oneHourPrice;
                // Example: a balance of 300 against a cost of 400 yields ERROR_MONEY.
                if (coupon < needMoney) {
                    return "ERROR_MONEY";
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error_code) {
            // Each error code shows its own message and stops. ERROR_MONEY opens a recharge
            // prompt, and the remaining case, the null success result, proceeds to doNext.
            if (StringUtils.isEquals("NO_TITLE", error_code)) {
                Toast.makeText(mActivity, "请输入课程标题！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("ERROR_TITLE", error_code)) {
                Toast.makeText(mActivity, "标题最长不能超过20个字！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("NO_PEOPLE_NUM", error_code)) {
                Toast.makeText(mActivity, "请输入课程最多人数！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("ERROR_PEOPLE_NUM", error_code)) {
                Toast.makeText(mActivity, "课程最多人数输入有误！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("NO_PRICES", error_code)) {
                Toast.makeText(mActivity, "请输入一个课时的价格！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("ERROR_PRICES", error_code)) {
                // Shows the minimum that was in force at validation time.
                Toast.makeText(mActivity, "输入的课时价格不能低于" + minimumPrice + "学券基础价格！", Toast.LENGTH_LONG).show();
                return;
            } else if (StringUtils.isEquals("NO_BASICS", error_code)) {
                Toast.makeText(mActivity, "请输入课程所需基础！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("NO_PLAN", error_code)) {
                Toast.makeText(mActivity, "请输入课前准备！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("NO_GET", error_code)) {
                Toast.makeText(mActivity, "请输入课程收获！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("NO_INTRODUCE", error_code)) {
                Toast.makeText(mActivity, "请输入课程介绍！", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEquals("ERROR_MONEY", error_code)) {
                //余额不足，前往充值
                final TalkDialog mDialog = new TalkDialog(mActivity, "学券不足，您可以邀请推广好友或充值，是否前往充值？");
                // Confirming closes the dialog and opens recharge; when the user comes back,
                // onResume reloads the balance.
                mDialog.show(new TalkDialog.Callback() {
                    @Override
                    public void onCallback() {
                        mDialog.cancel();
                        RechargeActivity.show(mContext);
                    }
                });
            } else {
                doNext(title, peopleNum, price, basics, plan, get, introduce);
            }
        }
    }

    /**
     * Writes the validated inputs into the shared App.SUB_COURSE, converting a blank price to 0 as
     * free courses allow, and then advances to the next step.
     */
    public void doNext(String title, String peopleNum, String price, String basics, String plan, String get, String introduce) {
        //标题
        App.SUB_COURSE.setTitle(title);
        //最多人数
        App.SUB_COURSE.setPeopleNum(Integer.parseInt(peopleNum));
        //是否是免费课程
        App.SUB_COURSE.setFree(isFree);
        //课时价格
        App.SUB_COURSE.setPrice(price.equals("") ? 0 : Double.valueOf(price));
        //课时基础
        App.SUB_COURSE.setIntroduceBasics(basics);
        //上课计划
        App.SUB_COURSE.setIntroducePlan(plan);
        //课程收获
        App.SUB_COURSE.setIntroduceGet(get);
        //课程介绍
        App.SUB_COURSE.setIntroduce(introduce);

        // The next activity works from App.SUB_COURSE, so every setter above must run before this
        // call.
        SubCourse3Activity.show(mContext);
    }

}
