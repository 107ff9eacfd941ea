/*
 * Process-level entry point: onCreate initializes statistics, analytics, HTTP, push, IM, update
 * and chat SDKs, then publishes the instance and application context through static fields. It
 * also lazily builds one video cache proxy and owns the worker thread, whose creation, lookup and
 * teardown are all synchronized on this object. It holds shared IM request/result codes and keys.
 * getWorkerThread returns null until initWorkerThread has run.
 */
package com.telnerel.network.teacher.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import com.baidu.mobstat.StatService;
import com.danikula.videocache.HttpProxyCacheServer;
import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.http.OkHttpEngine;
import com.telnerel.network.teacher.NotificationClickEventReceiver;
import com.telnerel.network.teacher.im.SharePreferenceManager;
import com.telnerel.network.teacher.im.pickerimage.utils.StorageUtil;
import com.telnerel.network.teacher.live.model.WorkerThread;
import com.telnerel.network.teacher.rtm.ChatManager;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application extends android.app.Application {
    private HttpProxyCacheServer proxy;

    /**
     * Builds the cache proxy on first use and reuses it afterwards. The context's application
     * object must be this class for the cast to work.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        Application app = (Application) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private static Application sInstance;

    /**
     * Null until onCreate has finished the SDK setup and stored this instance.
     */
    public static Application the() {
        return sInstance;
    }

    public static Map<Long,Boolean> isAtMe = new HashMap<>();
    public static Map<Long,Boolean> isAtall = new HashMap<>();

    /**
     * Attachment and message-kind codes, one through seven, each distinct.
     */
    public static final int IMAGE_MESSAGE = 0x0001;
    public static final int TAKE_PHOTO_MESSAGE = 0x0002;
    public static final int TAKE_LOCATION = 0x0003;
    public static final int FILE_MESSAGE = 0x0004;
    public static final int TACK_VIDEO = 0x0005;
    public static final int TACK_VOICE = 0x0006;
    public static final int BUSINESS_CARD = 0x0007;

    public static final int REQUEST_CODE_SELECT_ALBUM = 10;
    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int REQUEST_CODE_AT_MEMBER = 30;
    public static final int RESULT_CODE_AT_MEMBER = 31;
    public static final int RESULT_CODE_SELECT_ALBUM = 11;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public static final int RESULT_CODE_SEND_LOCATION = 25;
    public static final int REQUEST_CODE_SEND_LOCATION = 24;

    public static final int REQUEST_CODE_SEND_FILE = 26;
    public static final int RESULT_CODE_SEND_FILE = 27;

    public static final int REQUEST_CODE_FRIEND_INFO = 16;

    public static final int RESULT_CODE_AT_ALL = 32;
    public static final int SEARCH_AT_MEMBER_CODE = 33;


    public static final String DRAFT = "draft";  //草稿
    public static final String TARGET_ID = "targetId";  //对方ID
    public static final String TARGET_APP_KEY = "targetAppKey";  //对方app Key
    public static final String POSITION = "position";
    public static final String CONV_TITLE = "conv_title";
    public static final String ATALL = "atall";  //@所有人
    public static final String MsgIDs = "msgIDs";
    public static final String NAME = "name";
    public static String PICTURE_DIR = "sdcard/TelneRelTeacher/pictures/";
    public static String FILE_DIR = "sdcard/TelneRelTeacher/recvFiles/";

    public static List<Message> ids = new ArrayList<Message>();
    private static final String JCHAT_CONFIGS = "JChat_configs";
    public static final String STUDENT_APP_KEY = "YOUR_JPUSH_APP_KEY";
    private Handler handler = new Handler(Looper.getMainLooper());
    private ChatManager mChatManager;
    private WorkerThread mWorkerThread;

    /**
     * Registers the sharing platform config from App's static id and secret as soon as the object
     * is built, before onCreate runs.
     */
    public Application() {
        PlatformConfig.setWeixin(App.AppID, App.AppSecret);
    }

    /**
     * Set in onCreate and null before that.
     */
    public static Context context;

    @Override
    public void onCreate() {
        // Statistics are configured before super.onCreate and before any other SDK.
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        // Published statically so code without a Context can reach the application context once
        // onCreate has run.
        context = getApplicationContext();
        StorageUtil.init(context, null);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        HttpUtils.init(new OkHttpEngine());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 调用360市场的插件调起升级
        UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#00C4A5"));
        JMessageClient.setDebugMode(true);
        // The IM client is set up before its preference store, the notification receiver and
        // ChatManager that follow.
        JMessageClient.init(this, true);
        SharePreferenceManager.init(getApplicationContext(), JCHAT_CONFIGS);
        JMessageClient.setNotificationFlag(5);
        new NotificationClickEventReceiver(getApplicationContext());
        // Published only after all the SDK setup above, so the() returns null to anything running
        // earlier in startup. ChatManager is created afterwards and receives this instance.
        Application.sInstance = this;
        mChatManager = new ChatManager(this);
        mChatManager.init();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

    }

    public ChatManager getChatManager() {
        return mChatManager;
    }

    /**
     * Idempotent: the first call creates and starts the thread, then blocks in waitForReady, so
     * once it returns getWorkerThread hands out a ready thread. Later calls do nothing while one
     * exists.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();

            mWorkerThread.waitForReady();
        }


    }

    /**
     * Synchronized with init and teardown, so callers never see a thread mid-construction. Returns
     * null before init and after teardown.
     */
    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * Asks the thread to exit, then waits in join for it to end. An interrupt is only printed, and
     * the field is cleared either way, so a later initWorkerThread builds a fresh thread.
     */
    public synchronized void deInitWorkerThread() {
        mWorkerThread.exit();
        try {

            mWorkerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mWorkerThread = null;
    }

    /**
     * The proxy is bound to this Application rather than an activity, so it outlives individual
     * screens.
     */
    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

}
