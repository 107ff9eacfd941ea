/*
 * Teacher home screen: shows the teacher's profile, the next course and the certification status,
 * and routes taps to the other screens. createView registers for EventBus events, logs into the IM
 * service and sets the push alias with the credentials already held in App.TEACHERS_INFO, then
 * registers a local broadcast receiver. Data loads as a chain: initData, then
 * initNewestCourseData, then initAuthData, each started from both callbacks of the one before, so
 * one failure does not stop the rest. The fields teacher and authStatus are filled by those
 * callbacks and decide what the click handlers do.
 */
package com.telnerel.network.teacher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBarActivity;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.activity.auth.TeacherAuthActivity;
import com.telnerel.network.teacher.activity.auth.TeacherAuthDataActivity;
import com.telnerel.network.teacher.activity.mineCourse.MineCourseActivity;
import com.telnerel.network.teacher.activity.mineOrder.MineOrderActivity;
import com.telnerel.network.teacher.activity.msg.MineMsgActivity;
import com.telnerel.network.teacher.activity.set.MineInfoActivity;
import com.telnerel.network.teacher.activity.set.SettingsActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.MsgArrivedEvent;
import com.telnerel.network.teacher.event.MsgReadEvent;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.jpush.LocalBroadcastManager;
import com.telnerel.network.teacher.model.AuthStatusModel;
import com.telnerel.network.teacher.model.NewestCourseModel;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.AppUtils;
import com.telnerel.network.teacher.utils.Des;
import com.telnerel.network.teacher.utils.ToastUtil;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseBarActivity {
	/**
	 * Set only by a successful profile response in initData; stays null until then, and the click
	 * handlers test for that.
	 */
	private TeacherModel.DataBean teacher;//老师信息
	private Activity mActivity;
	/**
	 * Holds getData() of the last auth-status response, whatever its code, so it may be null after
	 * a reply with no data.
	 */
	private AuthStatusModel.DataBean authStatus;//教师认证状态
	private MessageReceiver mMessageReceiver;

    /**
     * True between onResume and onPause; public and static so code outside the activity can read
     * it.
     */
    public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.telnerel.network.teacher.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private GlideHelper mGlideHelper;

	//主页------------------------
	@ViewById(R.id.teacher_msg) private ImageView mTeacherMsg;//消息图标
	@ViewById(R.id.teacher_header) private ImageView mTeacherHeader;//头像
	@ViewById(R.id.teacher_name) private TextView mTeacherName;//老师姓名
	@ViewById(R.id.teacher_mobile) private TextView mTeacherMobile;//老师手机号码
	@ViewById(R.id.teacher_new) private TextView mTeacherNew;//new标识

	//课程通知------------------------
	@ViewById(R.id.course_notice) private LinearLayout mCourseNotice;//课程通知
	@ViewById(R.id.course_time) private TextView mCourseTime;//课程通知--上课时间
	@ViewById(R.id.course_sub_gra) private TextView mCourseSubGra;//课程通知--科目年级

	//任务认证------------------------
	@ViewById(R.id.auth_status) private TextView mAuthStatus;//任务认证--认证状态

	/**
	 * 入口
	 * @param context
	 */
	public static void show(Context context) {
		ToActivityUtil.toNextActivityAndFinish(context,MainActivity.class);
	}
	@Override
	public void createView() {
		// The guard keeps a second run of createView from registering this activity twice with
		// EventBus; onDestroy undoes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

        setContentView(R.layout.activity_main);
		// mSwipeRefreshLayout is inherited, so it must be assigned right after the layout is set
		// and before any refresh toggles it.
		mSwipeRefreshLayout = (MultiSwipeRefreshLayout) this.findViewById(R.id.main_swipe_refresh_layout);
		mActivity = this;
		mGlideHelper = new GlideHelper();

		//更新app
        UpdateHelper.getInstance().autoUpdate(AppUtils.getPackageName(this), true, 0);

		//登录极光消息
		JMessageClient.login(App.TEACHERS_INFO.getData().getIm_account(), App.TEACHERS_INFO.getData().getIm_password(), new BasicCallback() {
			@Override
			public void gotResult(int i, String s) {
				// Both outcomes are only logged, and a failed IM login does not block the screen.
				if (i == 0) {
					Log.i("MainActivity", "JMessageClient.login, responseCode = " + i + " ; LoginDesc = " + s);
				} else {
					Log.i("MainActivity", "JMessageClient.login, responseCode = " + i + " ; LoginDesc = " + s);
				}
			}
		});

		//极光推送--设置别名
        int id = App.TEACHERS_INFO.getData().getId();
        // App.TEACHERS_INFO must already hold data here, as the IM login above also reads it; the
        // teacher id is also passed as the sequence number of the setAlias request.
        String alias = App.getJPushAliasName(id);
        JPushInterface.setAlias(mContext, id, alias);
        //重新启动极光推送服务
        JPushInterface.resumePush(mContext);

        //注册极光推送接口
        registerMessageReceiver();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Pairs with registerMessageReceiver, which createView calls, so the receiver lives as
		// long as the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	//刷新老师信息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(ReloadTeacherEvent reloadTeacherEvent){
		// Any ReloadTeacherEvent reruns the whole profile, course and auth chain.
		requestDataRefresh();
	}
	//刷新数据
	@Override
	public void requestDataRefresh() {
		super.requestDataRefresh();
		// The refresh indicator is switched on before initData starts its requests and off right
		// after the call returns.
		setRefresh(true);
		initData();
		setRefresh(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the unread marker is set here; switching back to the plain icon is left to the
		// MsgReadEvent handler.
		if (App.unReadMsg > 0){
			//显示未读消息图标
			mGlideHelper.initFitCenter(mContext,R.mipmap.diand,mTeacherMsg);
		}
		isForeground = true;
	}

	//消息到达事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MsgArrivedEvent msgArrivedEvent){
		 // A new message always swaps in the unread-marker icon, whatever the current count.
		 mGlideHelper.initFitCenter(mContext,R.mipmap.diand,mTeacherMsg);
	}

	//消息已读事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MsgReadEvent msgReadEvent){
		mGlideHelper.initFitCenter(mContext,R.mipmap.xiaoxi,mTeacherMsg);
	}

	@Override
	public void initView() {
		setPermiss();
	}

	//6.0权限问题
	private void setPermiss() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Runs once per createView cycle on Android 6.0 and later, with request code 123.
			ActivityCompat.requestPermissions(this,new String[]
							{
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.CALL_PHONE,
									Manifest.permission.READ_LOGS,
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.SET_DEBUG_APP,
									Manifest.permission.SYSTEM_ALERT_WINDOW,
									Manifest.permission.GET_ACCOUNTS,
									Manifest.permission.WRITE_APN_SETTINGS,
									Manifest.permission.CAMERA,

							}
					, 123);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

	}


	@Override
	public void initData() {
		//老师个人信息
		TeachersService.me.getTeacherById(mActivity,App.TEACHER_ID_KEY).execute(new HttpCallBack<TeacherModel>() {
			@Override
			public void onError(Exception exception) {
				// On a network error the chain still moves on to the newest course request.
				Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
				Log.e("mainActivity:::1:",exception.getMessage());
				initNewestCourseData();
			}

			@Override
			public void onSuccess(TeacherModel teacherModel) {
				// The course request starts before the code is checked and before TEACHER_ID_KEY
				// is reassigned below, so it reads the key as it was when initData began.
				initNewestCourseData();
				if (teacherModel.getCode() == 200){
					teacher = teacherModel.getData();
					App.TEACHERS_INFO = teacherModel;
					//加密
					App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(teacher.getId()));

					//姓名
					if (StringUtils.isBlank(teacher.getFamily_name())){
						mTeacherName.setText("先设置姓名哦");
					}else {
						mTeacherName.setText(teacher.getFamily_name() + "老师");
					}
					//电话
					if (StringUtils.isBlank(teacher.getMobile())){
						mTeacherMobile.setText("未绑定手机号");
					}else {
						String mobile = teacher.getMobile();
						// Masks the middle four digits, so "13812345678" shows as "138****5678";
						// the number must have at least 11 characters or substring throws.
						mTeacherMobile.setText(mobile.substring(0,3) + "****" + mobile.substring(7,11));
					}
					//是否显示'new'
					if (teacher.isIs_new() && teacher.isIs_show_new()){
						// Only ever made visible here; a later reload with either flag false
						// leaves the badge as it was.
						mTeacherNew.setVisibility(View.VISIBLE);
					}
					//头像
					if ("".equals(teacher.getAvatar())){
						mGlideHelper.initCircleImage(mContext,R.mipmap.tx,mTeacherHeader);
					}else {
						mGlideHelper.initCircleImage(mContext,teacher.getAvatar(),mTeacherHeader);
					}
				}else {
					Toast.makeText(mActivity, teacherModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	//最新课程信息
	public void initNewestCourseData() {
		TeachersService.me.getTeacherNewestCourse(mActivity,App.TEACHER_ID_KEY).execute(new HttpCallBack<NewestCourseModel>() {
			@Override
			public void onError(Exception exception) {
				Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
				Log.e("mainActivity:::2:",exception.getMessage());
				// On error the chain still goes on to load the auth status.
				initAuthData();
			}

			@Override
			public void onSuccess(NewestCourseModel newestCourseModel) {
				initAuthData();
				if (newestCourseModel.getCode() == 200){
					// The notice card is hidden when there is no course data or it has no title.
					if (newestCourseModel.getData() == null || newestCourseModel.getData().getTitle() == null){
						mCourseNotice.setVisibility(View.GONE);
					}else {
						mCourseNotice.setVisibility(View.VISIBLE);
						// Assumes times laid out like "yyyy-MM-dd HH:mm…": characters 5 to 15 of
						// the start give month, day and clock time, and characters 11 to 15 of the
						// end give its clock time only, so the card reads "MM-dd HH:mm至HH:mm".
						mCourseTime.setText(newestCourseModel.getData().getCourse_start_time().substring(5, 16) + "至" + newestCourseModel.getData().getCourse_end_time().substring(11, 16));
						mCourseSubGra.setText(newestCourseModel.getData().getTitle());
					}
				}else {
					Toast.makeText(mActivity, newestCourseModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//认证状态
	public void initAuthData() {
		TeachersService.me.getTeacherAuthStatus(mActivity,App.TEACHER_ID_KEY).execute(new HttpCallBack<AuthStatusModel>() {
			@Override
			public void onError(Exception exception) {
				Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
				Log.e("mainActivity:::3:",exception.getMessage());
			}

			@Override
			public void onSuccess(AuthStatusModel authStatusModel) {
				// Assigned before the code check, so a non-200 reply still replaces the cached
				// status.
				authStatus = authStatusModel.getData();
				if (authStatusModel.getCode() == 200){
					if (authStatusModel.getData() == null){
						// No data means the teacher has never applied, shown as not yet reviewed.
						mAuthStatus.setText("未审核");
					}else {
						// Status 0 and any value other than 1 or 2 show as under review; 1 shows
						// approved, 2 shows rejected.
						mAuthStatus.setText(
								authStatusModel.getData().getStatus() == 0 ? "审核中" :
										authStatusModel.getData().getStatus() == 1 ? "审核通过" :
												authStatusModel.getData().getStatus() == 2 ? "审核不通过" : "审核中");
					}
				}else {
					Toast.makeText(mActivity, authStatusModel.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**************************************************************** 点击事件start *************************************************/
	//点击消息
	@OnClick(R.id.teacher_msg)
	private void teacherMsgClick(){
		MineMsgActivity.show(mContext);
	}

    //点击设置
	@OnClick(R.id.teacher_set)
	private void teacherSetClick(){
		SettingsActivity.show(mContext);
	}

	//点击头像
    @OnClick(R.id.teacher_header)
    private void teacherHeaderClick(){
        MineInfoActivity.show(mContext);
    }

	//点击"查看"
	@OnClick(R.id.see_the_course)
	private void seeTheCourseClick(){
		MineCourseActivity.show(mContext);
	}

	//点击我的课程
	@OnClick(R.id.rw_course)
	private void mineCourseClick(){
		MineCourseActivity.show(mContext);
	}

	//点击发布的课程
	@OnClick(R.id.publishing_course)
	private void subCourseClick(){	
		// teacher is set only by a successful profile load in initData; until then the tap does
		// nothing. A non-zero pid sends the teacher to an institution, which publishes the courses
		// instead.
		if (teacher == null) return;
		if (teacher.getPid() != 0){
			ToastUtil.longToast(mContext,"绑定机构的老师，课程由机构发布");
		}else {
			// When the auth status has not loaded, 0 is passed in its place.
			MineSubCourseActivity.show(mContext,authStatus == null ? 0 : authStatus.getStatus());
		}
	}

	//点击我的订单
	@OnClick(R.id.rw_order)
	private void mineOrderClick(){
		MineOrderActivity.show(mContext);
	}

	//点击我的钱包
	@OnClick(R.id.rw_wallet)
	private void mineWalletClick() {
		MineWalletActivity.show(mContext);
	}

	//点击个人信息
	@OnClick(R.id.rw_data)
	private void mineDataClick() {
			// Neither the profile nor the auth status has loaded yet: the tap does nothing.
			if (authStatus == null && teacher == null) return;
			//判断用户信息完整度
			if (authStatus == null) {
				// authStatus is null but teacher is loaded here; avatar, surname and given name
				// are checked in that order, and the first blank one opens a dialog that only
				// closes itself.
				if (StringUtils.isBlank(teacher.getAvatar())) {
					final TalkDialog mDialog = new TalkDialog(mActivity, "请点击首页头像进入个人信息页上传头像");
					mDialog.show(new TalkDialog.Callback() {
						@Override
						public void onCallback() {
							mDialog.cancel();
						}
					});
				} else if (StringUtils.isBlank(teacher.getFamily_name())) {
					final TalkDialog mDialog = new TalkDialog(mActivity, "请点击首页头像进入个人信息页填写姓");
					mDialog.show(new TalkDialog.Callback() {
						@Override
						public void onCallback() {
							mDialog.cancel();
						}
					});
				} else if (StringUtils.isBlank(teacher.getFirst_name())) {
					final TalkDialog mDialog = new TalkDialog(mActivity, "请点击首页头像进入个人信息页填写名");
					mDialog.show(new TalkDialog.Callback() {
						@Override
						public void onCallback() {
							mDialog.cancel();
						}
					});
				} else {
					// A complete profile with no auth record opens the application screen; a
					// status of 2 opens it again, 1 opens the approved data screen, and 0 or any
					// other status does nothing.
					TeacherAuthActivity.show(mContext);
				}
			} else if (authStatus.getStatus() == 2) {
				//审核不通过
				TeacherAuthActivity.show(mContext);
			} else if (authStatus.getStatus() == 1){
				//审核通过
                TeacherAuthDataActivity.show(mContext);
			}
	}

	//点击帮助中心
	@OnClick(R.id.rw_help_center)
	private void mineHelpCenterClick() {
        // The help page is the service base URL with "helpCenter" appended, shown in the in-app
        // web view.
        UIHelper.showWebView(mActivity, BaseService.BaseUrl + "helpCenter");
	}

	//点击邀请好友
	@OnClick(R.id.rw_invitation)
	private void mineInvitationClick() {
		InviteFriendsActivity.show(mContext);
	}

	//点击意见反馈
	@OnClick(R.id.rw_feedback)
	private void feedbackClick() {
		FeedbackActivity.show(mContext);
	}

	//点击继续上课
	@OnClick(R.id.ready_class_layout)
	private void readyClassLayoutClick() {
		MineCourseActivity.show(mContext);
	}
	/****************************************************************************** 点击事件end *************************************************/
	//返回键回到桌面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back launches the home screen instead of finishing this activity, so the app keeps
		// running behind it; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {  //监控/拦截/屏蔽返回键
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    @Override
    protected void onPause() {
        // Cleared before the superclass call, so anyone checking the flag sees false as soon as
        // the pause starts.
        isForeground = false;
        super.onPause();
    }

	//for receive customer msg from jpush server
	public class MessageReceiver extends BroadcastReceiver {
		/**
		 * Only the MESSAGE_RECEIVED_ACTION broadcast is handled, and any exception thrown while
		 * reading its extras is caught and dropped.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String message = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + message + "\n");
					if (!StringUtils.isEmpty(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority 1000 is set on the filter; this filter only matches MESSAGE_RECEIVED_ACTION.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// The receiver is kept in mMessageReceiver so onDestroy can unregister this same instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				filter);
	}
}
