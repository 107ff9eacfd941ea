/*
 * Runs a live classroom screen. It reads the room, role, whiteboard and teacher ids from the
 * launching Intent, then joins three sessions. The first is an Agora RTC video channel, where
 * broadcasters show and publish the local camera and push it to an RTMP address signed in
 * onCreate. The second is an Agora RTM channel for chat, gift and video-control messages. The
 * third is a shared whiteboard room whose pages can be added or replaced with uploaded images. The
 * teacher profile lookup must finish before the whiteboard and chat start, RTC setup waits for the
 * first layout pass, and all network callbacks reach the views through one Handler keyed by
 * message codes 0 to 3.
 */
package com.telnerel.network.teacher.activity.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.herewhite.sdk.Room;
import com.herewhite.sdk.RoomCallbacks;
import com.herewhite.sdk.RoomParams;
import com.herewhite.sdk.WhiteBroadView;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.domain.DeviceType;
import com.herewhite.sdk.domain.ImageInformation;
import com.herewhite.sdk.domain.MemberInformation;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Point;
import com.herewhite.sdk.domain.PptPage;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;
import com.telnerel.framelibrary.GlideHelper;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.service.UploadService;
import com.telnerel.framelibrary.util.DensityUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.app.Application;
import com.telnerel.network.teacher.event.ReloadCourseEvent;
import com.telnerel.network.teacher.event.StreamPublishedSuccessEvent;
import com.telnerel.network.teacher.event.StreamRecoveringPublishedEvent;
import com.telnerel.network.teacher.im.pickerimage.utils.ScreenUtil;
import com.telnerel.network.teacher.live.BaseActivity;
import com.telnerel.network.teacher.live.model.AGEventHandler;
import com.telnerel.network.teacher.live.model.ChannelMessageModel;
import com.telnerel.network.teacher.live.model.ConstantApp;
import com.telnerel.network.teacher.live.model.TeacherModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.SceneImgEntity;
import com.telnerel.network.teacher.model.UploadImgGetWH;
import com.telnerel.network.teacher.rtm.ChatManager;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.service.RoomService;
import com.telnerel.network.teacher.utils.HMACSHA1;
import com.telnerel.network.teacher.utils.TimeKit;
import com.telnerel.network.teacher.utils.ToastUtil;
import com.telnerel.network.teacher.widget.ThumbsUpDzLayout;
import com.telnerel.network.teacher.widget.ThumbsUpGzLayout;
import com.telnerel.network.teacher.widget.ThumbsUpXhLayout;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public class OnlineLiveRoomActivity extends BaseActivity implements AGEventHandler, View.OnClickListener {
    /**
     * Tag for every Log.e call in this activity except the vendor-screen probe, the role-switch
     * log and the countdown's duplicate-start log, which use their own tags.
     */
    String LOG_TAG = "SecretLiveRoomActivity";

    /**
     * Client role from the "C_Role" extra. It is compared with Constants.CLIENT_ROLE_BROADCASTER,
     * and a missing extra (0) makes initUIandEvent throw.
     */
    private int cRole;
    /**
     * Taken from the globally loaded teacher info, not the Intent. It serves as the RTC uid, the
     * RTM login id and the whiteboard member id.
     */
    private int userId;
    private int roomId;
    /**
     * Used as the RTC channel, the RTM channel name and the RTMP path. Its "oto_" or "course_"
     * prefix picks which remaining-time endpoint onCreate calls.
     */
    private String roomName;
    private String roomTitle;

    private ImageView pencil, eraser, text, picture, clear, move;
    private LinearLayout ll_palette;
    private RadioGroup rgColorGroup;

    private FrameLayout mFlRoot;
    private LinearLayout mFlRootLayout;
    private Activity mActivity;
    private TextView mLiveTime;

    private TextView mTitle, mRoomNum, mBigRoomNum;
    private RelativeLayout mVideoViewLayout, mBigVideoViewLayout, mWhiteLayout;

    private ThumbsUpDzLayout mDzLayout;
    private ThumbsUpGzLayout mGzLayout;
    private ThumbsUpXhLayout mXhLayout;

    private ImageView mVideoToBigView, mVideoToSmallView, mBtnSwitchCamera;
    private RelativeLayout mBtnLayout;


    /**
     * Bit masks for isFeatureSupportInVIVO; onCreate queries only the notch mask.
     */
    public static final int ROUNDED_IN_SCREEN_VIVO_MARK = 0x00000008;  // 圆角屏
    public static final int NOTCH_IN_SCREEN_VIVO_MARK = 0x00000020;  // 刘海屏

    private boolean isSpecialShapedScreen;

    private FrameLayout mTeacherVideo, mTeacherBigVideo;
    private View mSpecialShapedScreenView;
    /**
     * Maps an RTC uid to its render surface. Only the local surface is put here; doRemoveRemoteUi
     * removes entries and doLeaveChannel clears it.
     */
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();

    /**
     * Class countdown created by countDowner and cancelled in doLeaveChannel.
     */
    private CountDownTimer timer;

    /**
     * Null until the teacher lookup answers. sendChannelMessage returns early while it is null,
     * and joinRoom reads it without a check, so joinRoom must only run after it is set.
     */
    private TeacherModel teaModel;

    /**
     * Static and overwritten on every onCreate. userId == teacherId marks the teacher's own
     * device. A uid equal to teacherId + 1000000 is handled separately in doRenderRemoteUi and
     * doRemoveRemoteUi.
     */
    public static int teacherId;

    String uuid = "";
    String roomToken = "";
    private GlideHelper mGlideHelper;

    /**
     * Parallel to colorIntArr and indexed by colorSelect: the hex string tints tool icons and the
     * RGB triple sets the whiteboard stroke. Both arrays must keep the same order and length 6,
     * for example index 1 pairs "#0058FA" with {0, 88, 250}.
     */
    private String[] colorArr = {"#EE3554", "#0058FA", "#F5AC46", "#6FA861", "#955CA3", "#212028"};
    private Object[] colorIntArr = {new int[]{238, 53, 84}, new int[]{0, 88, 250}, new int[]{245, 172, 70}, new int[]{111, 168, 97}, new int[]{149, 92, 163}, new int[]{33, 32, 40}};
    /**
     * Index 0 to 5 into the two colour arrays, changed only by the radio group listener.
     */
    private int colorSelect = 0;
    private TextView mSceneCounts, mSceneCurrent;

    /**
     * True when the next pencil tap should toggle the palette. Every other tool sets it false, so
     * the first pencil tap after another tool only selects the pencil.
     */
    private boolean isSelectColor = true;
    /**
     * Whether the palette is slid out. moveAnim always animates from 0, so this flag decides
     * whether +mRange or -mRange is passed.
     */
    private boolean isPaletteShow = false;
    private LinearLayout mPptControlLayout;

    /**
     * Latest RTM member count, refreshed from the full member list on every join and leave.
     */
    private int onLineUser = 0;

    //白板相关
    private WhiteBroadView whiteBroadView;
    private Room whiteRoom;

    int whiteWidth = 0, whiteHeight = 0;
    /**
     * Set when the whiteboard reports the "disconnected" phase. The countdown's onFinish then
     * skips doLeaveChannel.
     */
    private boolean isDisconnected = false;
    /**
     * Makes countDowner start at most one timer even if both time requests or repeated calls
     * arrive.
     */
    private boolean isStartCountDowner = false;
    /**
     * Palette slide distance in pixels. The last assignment in onCreate sets it to 99dp whatever
     * the screen checks found.
     */
    private Float mRange = 0f;
    private int diff = 0;
    /**
     * Shared by insertScene and insertPic. The promise inside insertPic reads them when it
     * resolves, not when it is scheduled.
     */
    int finalWidth = 0, finalHeight = 0;

    /**
     * Images chosen in the picker. onActivityResult replaces the contents, and submitAsyncTask
     * reads it on a background thread.
     */
    ArrayList<ImageEntity> mImageList = new ArrayList<>();

    /**
     * Upload results, one per image that uploaded. It is cleared before each picker opens, so its
     * size can be compared with mImageList after uploading.
     */
    List<SceneImgEntity> mInsertImgList = new ArrayList<>();

    /**
     * Local 1-based page count and current page, mirrored from the whiteboard on join and then
     * adjusted by this activity's own page actions.
     */
    int sceneCounts = 1;
    int sceneCurrent = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Guarded so a repeated onCreate does not register twice. deInitUIandEvent unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_online_live_room);
        mActivity = this;

        mGlideHelper = new GlideHelper();

        Intent i = getIntent();

        cRole = i.getIntExtra("C_Role", 0);
        userId = App.TEACHERS_INFO.getData().getId();
        roomId = i.getIntExtra("ecHANEL_ID", 0);
        roomName = i.getStringExtra("ecHANEL");
        roomTitle = i.getStringExtra("ecHANEL_TITLE");
        uuid = i.getStringExtra("ecUUID");
        roomToken = i.getStringExtra("ecROOM_TOKEN");
        teacherId = i.getIntExtra("ecTEACHER_ID", 0);

        Log.e(LOG_TAG, cRole + "  " + userId + "  " + roomId + "   " + roomName + "   " + uuid + "   " + teacherId);

        initView();
        initData();

        // Config the engine of this session.
        final View layout = findViewById(android.R.id.content);
        // Engine setup waits until the content view has been laid out. The listener removes itself
        // on the first pass, so initUIandEvent runs once; the removal method differs before API
        // 16.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        initUIandEvent();
                    }
                });

        // A room name matching neither prefix gets no countdown at all.
        if (roomName.indexOf("oto_") != -1) {
            CommService.me.timeDiff(mActivity, roomId).execute(new HttpCallBack<CommonRet>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.longToast(mActivity, R.string.net_error);
                }

                @Override
                public void onSuccess(CommonRet data) {
                    if (data.getCode() == 200) {
                        // The server sends seconds as a string, for example "3600", which becomes
                        // 3600000 ms. Non-numeric data throws NumberFormatException, and values
                        // above 2147483 seconds overflow int.
                        int diffTime = Integer.parseInt(data.getData()) * 1000;
                        countDowner(diffTime);
                    } else {
                        ToastUtil.longToast(mActivity, R.string.net_error);
                    }
                }
            });
        } else if (roomName.indexOf("course_") != -1) {
            CommService.me.timeDiff2(mActivity, roomId).execute(new HttpCallBack<CommonRet>() {
                @Override
                public void onError(Exception e) {
                    ToastUtil.longToast(mActivity, R.string.net_error);
                }

                @Override
                public void onSuccess(CommonRet data) {
                    if (data.getCode() == 200) {
                        // Same conversion as the one-to-one branch, but from the course endpoint.
                        int diffTime = Integer.parseInt(data.getData()) * 1000;
                        countDowner(diffTime);
                    } else {
                        ToastUtil.longToast(mActivity, R.string.net_error);
                    }
                }
            });
        }

        //Oppo刘海屏
        isSpecialShapedScreen = mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        // Shows a spacer view on screens that report the vendor heteromorphism feature. The next
        // check overwrites isSpecialShapedScreen, but the spacer stays visible once shown.
        if (isSpecialShapedScreen) {
            mSpecialShapedScreenView = findViewById(R.id.special_shaped_screen_view);
            mSpecialShapedScreenView.setVisibility(View.VISIBLE);
            mRange = (float) DensityUtils.dp2px(this, 132);
        }

        //Vivo刘海屏
        isSpecialShapedScreen = isFeatureSupportInVIVO(mActivity, NOTCH_IN_SCREEN_VIVO_MARK);
        if (isSpecialShapedScreen) {
            mSpecialShapedScreenView = findViewById(R.id.special_shaped_screen_view);
            mSpecialShapedScreenView.setVisibility(View.VISIBLE);
            mRange = (float) DensityUtils.dp2px(this, 132);
        }

        // Assigned after both screen checks, so the palette always slides by 99dp.
        mRange = (float) DensityUtils.dp2px(this, 99);

        // RTMP URL 签名地址
        long e = System.currentTimeMillis() / 1000 + 6 * 60 * 60;
        String encodedFileName = "/live-hub/" + roomName + "?e=" + e;

        String key = "";
        // Signs the path and query with HMAC-SHA1 keyed by App.QNSK, then Base64-encodes it
        // URL-safe without line breaks. If signing throws, key stays empty and the URL is still
        // built.
        try {
            byte[] byteKey = HMACSHA1.HmacSHA1Encrypt(encodedFileName, App.QNSK);
            key = Base64.encodeToString(byteKey, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The token is App.QNAK, a colon and the signature. onJoinChannelSuccess and the recovery
        // event push to this address.
        streamUrl = "rtmp://publish.live.example" + encodedFileName + "&token=" + App.QNAK + ":" + key;
    }

    @Override
    protected void initUIandEvent() {
        // Registers for RTC callbacks such as onJoinChannelSuccess and onUserOffline before
        // joining, so none are missed.
        event().addEventHandler(this);

        if (cRole == 0) {
            throw new RuntimeException("Should not reach here");
        }

        // The engine must be configured for the role before the video canvas is set up and the
        // channel is joined.
        doConfigEngine(cRole);

        final ImageView cameraBtn = (ImageView) findViewById(R.id.btn_1);
        final ImageView btn2 = (ImageView) findViewById(R.id.btn_2);
        final ImageView micBtn = (ImageView) findViewById(R.id.btn_3);

        // Broadcasters render the local camera into a new surface, mirror both the local and the
        // remote view, and store the surface under their own uid before joining.
        if (isBroadcaster(cRole)) {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, userId));
            rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
            worker().getRtcEngine().setParameters("{\"che.video.enableRemoteViewMirror\":true}");
            mUidsList.put(userId, surface);
            worker().preview(true, surface, userId);

            broadcasterUI(cameraBtn, btn2, micBtn);
            worker().getRtcEngine().setAudioProfile(
                    Constants.AudioProfile.getValue(Constants.AudioProfile.DEFAULT),
                    Constants.AudioScenario.getValue(Constants.AudioScenario.CHATROOM_ENTERTAINMENT)); // setup audio
            // Joining with userId as uid leads to onJoinChannelSuccess, which starts the RTMP push
            // only on the teacher's device.
            worker().joinChannel(roomName, userId);

            // Copies the uid into both configs; isBroadcaster() and doSwitchToBroadcaster read
            // config() later.
            config().mUid = userId;
            worker().getEngineConfig().mUid = userId;

            // Audio starts enabled and unmuted; the mic button in broadcasterUI toggles it.
            worker().getRtcEngine().enableLocalAudio(true);
            worker().getRtcEngine().muteLocalAudioStream(false);
        } else {
            // Audiences get no camera, mic or drawing tools.
            audienceUI(cameraBtn, btn2, micBtn);
        }

        ((TextView) findViewById(R.id.room_name)).setText(roomName);
    }

    public void initView() {

        pencil = findViewById(R.id.iv_pencil_icon);

        eraser = findViewById(R.id.iv_eraser_icon);

        text = findViewById(R.id.iv_text_icon);

        picture = findViewById(R.id.iv_picture_icon);

        clear = findViewById(R.id.iv_clear_icon);

        move = findViewById(R.id.iv_move_icon);

        ll_palette = findViewById(R.id.ll_palette);

        rgColorGroup = findViewById(R.id.rg_color_group);

        // All tool icons start light grey; bindButton later tints the pencil with the selected
        // colour once the whiteboard room joins.
        pencil.setColorFilter(Color.LTGRAY);
        eraser.setColorFilter(Color.LTGRAY);
        text.setColorFilter(Color.LTGRAY);
        picture.setColorFilter(Color.LTGRAY);
        clear.setColorFilter(Color.LTGRAY);
        move.setColorFilter(Color.LTGRAY);

        mMsgRecyclerView = (RecyclerView) findViewById(R.id.msg_recycler_view);
        // The list must exist before initMsgRV, because the adapter constructor binds this same
        // list.
        mMsgList = new ArrayList<>();
        initMsgRV();

        mFlRoot = (FrameLayout) findViewById(R.id.fl_root);
        mFlRootLayout = (LinearLayout) findViewById(R.id.fl_root_layout);

        ImageView close = (ImageView) findViewById(R.id.close_room);
        ImageView btn_hide = (ImageView) findViewById(R.id.btn_hide);

        close.setOnClickListener(this);
        btn_hide.setOnClickListener(this);

        mLiveTime = (TextView) findViewById(R.id.secret_live_time);
        mTitle = (TextView) findViewById(R.id.secret_live_title);

        mTitle.setText("《" + roomTitle + "》");

        mWhiteLayout = (RelativeLayout) findViewById(R.id.white_layout);

        mRoomNum = (TextView) findViewById(R.id.room_num);
        mBigRoomNum = (TextView) findViewById(R.id.big_room_num);

        mVideoViewLayout = (RelativeLayout) findViewById(R.id.video_view_layout);
        mBigVideoViewLayout = (RelativeLayout) findViewById(R.id.big_video_view_layout);

        mTeacherVideo = (FrameLayout) findViewById(R.id.teacher_video);
        mTeacherBigVideo = (FrameLayout) findViewById(R.id.teacher_big_video);

        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The small video box is a quarter of the screen width at a 0.56 height ratio. For
        // example, 1920 px wide gives 480 x 268 px after the int cast of 268.8.
        int width = dm.widthPixels;
        ViewGroup.LayoutParams lp = mVideoViewLayout.getLayoutParams();
        lp.width = (int) (width * 0.25);
        lp.height = (int) (width * 0.25 * 0.56);
        mVideoViewLayout.setLayoutParams(lp);

        mDzLayout = (ThumbsUpDzLayout) findViewById(R.id.lay_thumbsup_dz);
        mGzLayout = (ThumbsUpGzLayout) findViewById(R.id.lay_thumbsup_gz);
        mXhLayout = (ThumbsUpXhLayout) findViewById(R.id.lay_thumbsup_xh);

        ImageView nextPPT = (ImageView) findViewById(R.id.next);
        ImageView previousPPT = (ImageView) findViewById(R.id.previous);
        ImageView deletePPT = (ImageView) findViewById(R.id.delete_ppt);
        ImageView insertEscape = (ImageView) findViewById(R.id.replace_ppt);

        nextPPT.setOnClickListener(this);
        previousPPT.setOnClickListener(this);
        deletePPT.setOnClickListener(this);
        insertEscape.setOnClickListener(this);

        // Page counters shown beside the PPT controls; they hold sceneCounts and sceneCurrent.
        mSceneCounts = (TextView) findViewById(R.id.room_scene_counts);
        mSceneCurrent = (TextView) findViewById(R.id.room_scene_current);

        mPptControlLayout = (LinearLayout) findViewById(R.id.ppt_control_layout);

        mVideoToBigView = (ImageView) findViewById(R.id.video_to_big_view);
        mVideoToBigView.setOnClickListener(this);

        mVideoToSmallView = (ImageView) findViewById(R.id.video_to_small_view);
        mVideoToSmallView.setOnClickListener(this);

        mBtnLayout = (RelativeLayout) findViewById(R.id.btn_layout);

        mBtnSwitchCamera = (ImageView) findViewById(R.id.btn_switch_camera);
        mBtnSwitchCamera.setOnClickListener(this);
    }

    public void initData() {
        initTeaData();
    }

    /**
     * Failure retries at once with no limit. The whiteboard (on the main thread) and chat start
     * only after the teacher data arrives, since both the whiteboard nickname and every chat
     * message read teaModel.
     */
    private void initTeaData() {
        // Runs only while no profile is loaded, so a retry after teaModel is set does nothing.
        if (teaModel == null) {
            new RoomService().getTeacherById(teacherId, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    initTeaData();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Runs on the OkHttp callback thread. The whiteboard must be built on the UI
                    // thread, while initChat runs here directly.
                    teaModel = new Gson().fromJson(response.body().string(), TeacherModel.class);
                    Log.e(LOG_TAG, new Gson().toJson(teaModel));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWhite();
                        }
                    });
                    initChat();
                }
            });
        }
    }

    private ChatManager mChatManager;
    private RtmClient mRtmClient;
    private RtmChannel mRtmChannel;
    private RecyclerView mMsgRecyclerView;
    private List<ChannelMessageModel> mMsgList;

    private void initChat() {
        // The RTM client comes from the application-wide ChatManager; doLeaveChannel logs it out.
        mChatManager = Application.the().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        initRTM();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posts ReloadCourseEvent before finishing so the course list can refresh.
            case R.id.close_room: {
                EventBus.getDefault().post(new ReloadCourseEvent());
                finish();
                break;
            }

            // The button's tag holds the hidden state: null or false means the next tap hides and
            // stores true. Only broadcasters act on it.
            case R.id.btn_hide: {
                Object tag = v.getTag();
                boolean hide = true;
                if (tag != null && (boolean) tag) {
                    hide = false;
                }

                v.setTag(hide);
                if (isBroadcaster(cRole)) {
                    doShowButtons(hide);
                }

                break;
            }

            case R.id.btn_switch_camera: {
                switchCamera();
                break;
            }

            case R.id.next: {
                goToNextPage();
                break;
            }

            case R.id.previous: {
                goToPreviousPage();
                break;
            }

            // Pages whose path contains "init" cannot be deleted. The count drops locally at once,
            // while the current index is read back asynchronously from the whiteboard.
            case R.id.delete_ppt: {
                if (whiteRoom == null) break;
                String currentPath = whiteRoom.getSceneState().getScenePath();
                if (currentPath.indexOf("init") == -1) {
                    whiteRoom.removeScenes(currentPath);
                    sceneCounts -= 1;
                    mSceneCounts.setText("" + sceneCounts);
                    whiteRoom.getSceneState(new Promise<SceneState>() {
                        @Override
                        public void then(SceneState sceneState) {
                            int curIndex = sceneState.getIndex();
                            sceneCurrent = curIndex + 1;
                            mSceneCurrent.setText("" + sceneCurrent);
                        }

                        @Override
                        public void catchEx(SDKError t) {
                            return;
                        }
                    });
                }

                break;
            }

            // Replacement is also refused on "init" pages. Request 1002 leads through
            // onActivityResult to submitAsyncTask type "2", which names the new page after the
            // current one.
            case R.id.replace_ppt: {
                if (whiteRoom == null) break;
                String currentPath = whiteRoom.getSceneState().getScenePath();
                if (currentPath.indexOf("init") == -1) {
                    mInsertImgList.clear();
                    UIHelper.showImageSelectOnlyOne(mActivity, false, 1002);
                }
                break;
            }

            // Moves the local video into the big frame and sends type 7 so viewers enlarge too.
            // videoModel = 2 lets the handler resend type 7 when someone joins later.
            case R.id.video_to_big_view: {
                mVideoViewLayout.setVisibility(View.GONE);
                mTeacherVideo.removeAllViews();
                mBigVideoViewLayout.setVisibility(View.VISIBLE);
                doBigRenderRemoteUi();
                sendChannelMessage(7, "放大视频");
                videoModel = 2;
                mBtnLayout.setVisibility(View.GONE);
                break;
            }

            // Reverse of the enlarge case: renders the small frame again, sends type 8 and
            // restores videoModel to 1.
            case R.id.video_to_small_view: {
                mVideoViewLayout.setVisibility(View.VISIBLE);
                mTeacherBigVideo.removeAllViews();
                mBigVideoViewLayout.setVisibility(View.GONE);
                doRenderRemoteUi(userId);
                sendChannelMessage(8, "默认视频");
                videoModel = 1;
                mBtnLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private mMsgBaseQuickAdapter msgAdapter;

    /**
     * Binds chat rows from mMsgList. Names longer than 8 chars are cut, so "ABCDEFGHIJ" shows as
     * "ABCDEFGH...：".
     */
    private class mMsgBaseQuickAdapter extends BaseQuickAdapter<ChannelMessageModel, BaseViewHolder> {

        public mMsgBaseQuickAdapter() {
            super(R.layout.item_channel_msg, mMsgList);
        }

        @Override
        protected void convert(BaseViewHolder helper, ChannelMessageModel item) {
            TextView itemMsgContent = helper.getView(R.id.item_msg_content);

            String name = item.getFromUserName();
            if (name.length() > 8) {
                name = name.substring(0, 8) + "...：";
            } else {
                name = name + "：";
            }

            // The image view is hidden first because rows are recycled; only the type 4 and above
            // branch shows it again.
            helper.setGone(R.id.item_msg_img, false);
            // Types below 4 are text, and both the name and the message are HTML-escaped before
            // Html.fromHtml. Types 4 and above show only the name and the image view, and only
            // types 4 to 6 load a gift picture.
            if (item.getType() < 4) {
                // 用户输入的内容先转义，避免被当作 HTML 解析
                itemMsgContent.setText(Html.fromHtml("<font color='#999999'>" + TextUtils.htmlEncode(name) + "</font><font color='#333333'>" + TextUtils.htmlEncode(String.valueOf(item.getMsg())) + "</font>"));
            } else {
                itemMsgContent.setText(name);
                ImageView img = helper.getView(R.id.item_msg_img);

                switch (item.getType()) {
                    case 4:
                        mGlideHelper.init(mContext, R.mipmap.zb_dz_h, img);
                        break;
                    case 5:
                        mGlideHelper.init(mContext, R.mipmap.zb_gz_h, img);
                        break;
                    case 6:
                        mGlideHelper.init(mContext, R.mipmap.zb_xh_h, img);
                        break;
                }

                helper.setGone(R.id.item_msg_img, true);
            }
        }
    }

    private void initMsgRV() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMsgRecyclerView.setLayoutManager(layoutManager);
        mMsgRecyclerView.setAdapter(msgAdapter = new mMsgBaseQuickAdapter());
    }

    /**
     * RTM callbacks arrive off the UI thread, so each one only posts to the handler.
     */
    private RtmChannelListener mRtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember fromMember) {
            String content = rtmMessage.getText();
            Log.e(LOG_TAG, "消息接收成功！");
            ChannelMessageModel model = new Gson().fromJson(content, ChannelMessageModel.class);
            // The sender's RTM user id is parsed as an int, so a non-numeric id throws
            // NumberFormatException here.
            model.setMemberUserId(Integer.parseInt(fromMember.getUserId()));

            Message msg = new Message();
            msg.what = 1;
            msg.obj = model;
            handler.sendMessage(msg);
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            // Re-reads the whole member list instead of incrementing, so the count matches the
            // channel. A failed read leaves the displayed count unchanged.
            mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                @Override
                public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                    onLineUser = rtmChannelMembers.size();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = onLineUser;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            // Same recount as onMemberJoined, for departures.
            mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                @Override
                public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                    onLineUser = rtmChannelMembers.size();
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = onLineUser;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        }
    };

    /**
     * Created during construction on the main thread, so it runs there. Codes: 0 own message, 1
     * remote message, 2 online count, 3 page count.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ChannelMessageModel myMessage = (ChannelMessageModel) msg.obj;
                    // Own messages of type 7 and above (video and camera controls) are sent but
                    // not listed or animated.
                    if (myMessage.getType() < 7) {
                        msgAdapter.addData(myMessage);
                        msgAdapter.notifyDataSetChanged();
                        //动画展示
                        showGift(myMessage.getType(), 1);
                        mMsgRecyclerView.smoothScrollToPosition(mMsgList.size() - 1);
                    }

                    break;
                case 1:
                    ChannelMessageModel otherMessage = (ChannelMessageModel) msg.obj;
                    msgAdapter.addData(otherMessage);
                    msgAdapter.notifyDataSetChanged();

                    // When another user announces a join (type 1), the teacher's device resends
                    // its enlarged-video and rear-camera state so the newcomer's view matches.
                    if (otherMessage.getType() == 1) {
                        if (userId == teacherId && videoModel == 2) {
                            sendChannelMessage(7, "放大视频");
                        }

                        if (userId == teacherId && !isFrontCamera) {
                            sendChannelMessage(10, "后置摄像头");
                        }
                    }

                    //动画展示
                    showGift(otherMessage.getType(), 2);
                    mMsgRecyclerView.smoothScrollToPosition(mMsgList.size() - 1);
                    break;
                case 2:
                    // msg.obj is the boxed Integer posted by the RTM member callbacks.
                    mRoomNum.setText((int) msg.obj + "人");
                    mBigRoomNum.setText((int) msg.obj + "人");
                    break;
                case 3:
                    mSceneCounts.setText("" + (int) msg.obj);
                    break;
            }
        }
    };

    /**
     * Each warning toast in countDowner fires at most once.
     */
    boolean show10m = false;
    boolean show30s = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(StreamPublishedSuccessEvent streamPublishedSuccessEvent) {
        //加入房间聊天
        //加入房间建立视频链接
        Log.e(LOG_TAG, "streamPublishedSuccessEvent");
        // A successful publish is announced in chat as a type 1 join, which also prompts the
        // teacher's device to resync video state.
        sendChannelMessage(1, "加入房间");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(StreamRecoveringPublishedEvent streamRecoveringPublishedEvent) {
        //将推流重推到服务器
        worker().getRtcEngine().removePublishStreamUrl(streamUrl);
        worker().getRtcEngine().addPublishStreamUrl(streamUrl, false);
    }

    /**
     * Builds one chat or control message and sends it to the RTM channel. Before the teacher lookup
     * has set teaModel nothing is built, and before the RTM join has set mRtmChannel nothing is
     * sent. The local copy goes through handler code 0 before sending, so it appears even if the
     * send fails. Types used here: 1 join, 2 leave, 4 to 6 gifts, 7 enlarge video, 8 default
     * video, 9 front camera, 10 rear camera.
     */
    public void sendChannelMessage(int type, String msg) {
        if (teaModel == null) return;
        //直播间消息提醒
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        TeacherModel.DataBean tBean = teaModel.getData();
        // The display name is family name followed by first name. The receiver parses this JSON
        // back into ChannelMessageModel in onMessageReceived.
        ChannelMessageModel myMessage = new ChannelMessageModel(type, msg, dateFormat.format(new Date()), tBean.getFamilyName() + tBean.getFirstName(), tBean.getAvatar(), tBean.getId());

        RtmMessage textMessage = mRtmClient.createMessage();
        textMessage.setText(new Gson().toJson(myMessage));
        Message rmsg = new Message();
        rmsg.what = 0;
        rmsg.obj = myMessage;
        handler.sendMessage(rmsg);
        Log.e(LOG_TAG, new Gson().toJson(myMessage));
        if (mRtmChannel == null) return;
        mRtmChannel.sendMessage(textMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(LOG_TAG, "发送成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(LOG_TAG, "发送失败" + errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * Types 4, 5 and 6 each start their own floating animation; any other type shows nothing.
     */
    private void showGift(int type, int from) {
        switch (type) {
            case 4:
                mDzLayout.addThumbs();
                break;
            case 5:
                mGzLayout.addThumbs();
                break;
            case 6:
                mXhLayout.addThumbs();
                break;
        }
    }

    private void initRTM() {
        // Logs in with no token, using the user id as a string. Channel creation and joining
        // happen only after login succeeds.
        mRtmClient.login(null, String.valueOf(userId), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(LOG_TAG, "onSuccess==============RTM：login success");

                try {
                    // createChannel can throw RuntimeException; mRtmChannel then stays null and
                    // the null check below stops the join.
                    mRtmChannel = mRtmClient.createChannel(roomName, mRtmChannelListener);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG,
                            "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API reference for more information.");
                }

                if (mRtmChannel == null) {
                    Log.e(LOG_TAG, "RTM：mRtmChannel is null");
                    return;
                }

                mRtmChannel.join(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e(LOG_TAG, "Successfully joins the channel!");
                        // Fetches the member count once on join; later changes come from
                        // onMemberJoined and onMemberLeft.
                        mRtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                            @Override
                            public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                                onLineUser = rtmChannelMembers.size();
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = onLineUser;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Log.e(LOG_TAG, "join channel failure! errorCode = " + errorInfo.toString());
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(LOG_TAG, "login failed=======RTM：" + errorInfo.toString());
            }
        });
    }

    private void initWhite() {
        //加载白板
        whiteBroadView = (WhiteBroadView) findViewById(R.id.white);
        whiteBroadView.requestFocus(View.FOCUS_DOWN);
        joinRoom(whiteBroadView, uuid, roomToken);
    }

    private void joinRoom(WhiteBroadView view, String uuid, String roomToken) {
        // Touch input, with user cursors shown to other members.
        WhiteSdkConfiguration configuration = new WhiteSdkConfiguration(DeviceType.touch, 10d, 0.1d, true);
        configuration.setUserCursor(true);
        WhiteSdk sdk = new WhiteSdk(view, this, configuration);
        MemberInformation information = new MemberInformation(String.valueOf(userId));
        information.setNickName(teaModel.getData().getWeixinName());
        information.setAvatar(BaseService.getImageURL(teaModel.getData().getAvatar()));
        sdk.joinRoom(new RoomParams(uuid, roomToken, information),
                new RoomCallbacks() {
                    @Override
                    public void onPhaseChanged(RoomPhase phase) {
                        // The phase is matched by its enum name; other phases never reset the
                        // flag.
                        if ("disconnected".equals(phase.name())) {
                            isDisconnected = true;
                        }
                    }

                    @Override
                    public void onDisconnectWithError(Exception e) {
                        Log.e(LOG_TAG, "onDisconnectWithError:::::" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onKickedWithReason(String reason) {
                        Log.e(LOG_TAG, "onKickedWithReason:::::" + reason);
                    }

                    @Override
                    public void onRoomStateChanged(RoomState modifyState) {
                        // When the room state reports the selector tool, the selector is set
                        // locally, the icons are reset to show move as active, and the palette is
                        // closed if open.
                        if (modifyState.getMemberState() != null && modifyState.getMemberState().getCurrentApplianceName().equals("selector")) {
                            MemberState memberState = new MemberState();
                            memberState.setCurrentApplianceName("selector");
                            whiteRoom.setMemberState(memberState);
                            move.setColorFilter(Color.DKGRAY);
                            text.setColorFilter(Color.LTGRAY);
                            eraser.setColorFilter(Color.LTGRAY);
                            pencil.setColorFilter(Color.LTGRAY);
                            picture.setColorFilter(Color.LTGRAY);
                            clear.setColorFilter(Color.LTGRAY);

                            isSelectColor = false;
                            if (isPaletteShow) {
                                moveAnim(-mRange);
                            }
                            isPaletteShow = false;
                        }
                    }

                    @Override
                    public void onBeingAbleToCommitChange(boolean isBeingAbleToCommit) {
                    }

                    @Override
                    public void onCatchErrorWhenAppendFrame(long userId, Exception error) {
                    }
                }, new Promise<Room>() {
                    @Override
                    public void then(final Room room) {
                        // Buttons are bound only once the room exists, because their listeners act
                        // on it.
                        whiteRoom = room;
                        bindButton(room, uuid);
                        //延时同步
                        whiteRoom.setTimeDelay(3);

                        //获取所有ppt页
                        Scene[] scenes = whiteRoom.getScenes();
                        sceneCounts = scenes.length;
                        mSceneCounts.setText("" + sceneCounts);

                        //获取当前页数
                        sceneCurrent = whiteRoom.getSceneState().getIndex() + 1;
                        mSceneCurrent.setText("" + sceneCurrent);
                    }

                    @Override
                    public void catchEx(SDKError t) {
                        // Join failures only show a toast; whiteRoom stays null, and handlers that
                        // check it do nothing.
                        showLongToast(t.getLocalizedMessage());
                    }
                });
    }


    private void bindButton(final Room room, String roomUuid) {
        // Broadcasters may draw and lead the view; everyone else is read-only and follows.
        if (isBroadcaster(cRole)) {
            room.disableOperations(false);
            room.setViewMode(ViewMode.Broadcaster);
        } else {
            room.disableOperations(true);
            room.setViewMode(ViewMode.Follower);
        }

        // Initial stroke uses the current colour at width 2; the tool itself is not set here.
        MemberState memberState = new MemberState();
        memberState.setStrokeColor((int[]) colorIntArr[colorSelect]);
        memberState.setStrokeWidth(2d);
        room.setMemberState(memberState);

        pencil.setColorFilter(Color.parseColor(colorArr[colorSelect]));

        // Selects the move tool, darkens its icon and closes the palette if it is open.
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberState memberState = new MemberState();
                memberState.setCurrentApplianceName("selector");
                room.setMemberState(memberState);

                move.setColorFilter(Color.DKGRAY);
                text.setColorFilter(Color.LTGRAY);
                eraser.setColorFilter(Color.LTGRAY);
                pencil.setColorFilter(Color.LTGRAY);
                isSelectColor = false;
                if (isPaletteShow) {
                    moveAnim(-mRange);
                }

                isPaletteShow = false;
            }
        });

        // Trace: after the eraser, isSelectColor is false, so the first pencil tap only sets it
        // true. The next tap slides the palette out (isPaletteShow true), and another tap slides
        // it back.
        pencil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberState memberState = new MemberState();
                memberState.setCurrentApplianceName("pencil");
                room.setMemberState(memberState);

                eraser.setColorFilter(Color.LTGRAY);
                text.setColorFilter(Color.LTGRAY);
                pencil.setColorFilter(Color.parseColor(colorArr[colorSelect]));
                move.setColorFilter(Color.LTGRAY);

                if (isSelectColor) {
                    if (isPaletteShow) {
                        moveAnim(-mRange);
                    } else {
                        moveAnim(mRange);
                    }

                    isPaletteShow = !isPaletteShow;
                } else {
                    isSelectColor = true;
                }
            }
        });

        // Selects text, tints its icon with the current colour and closes the palette.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberState memberState = new MemberState();
                memberState.setCurrentApplianceName("text");
                room.setMemberState(memberState);

                text.setColorFilter(Color.parseColor(colorArr[colorSelect]));
                eraser.setColorFilter(Color.LTGRAY);
                pencil.setColorFilter(Color.LTGRAY);
                move.setColorFilter(Color.LTGRAY);

                isSelectColor = false;
                if (isPaletteShow) {
                    moveAnim(-mRange);
                }

                isPaletteShow = false;
            }
        });

        // Selects the eraser, darkens its icon and closes the palette.
        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberState memberState = new MemberState();
                memberState.setCurrentApplianceName("eraser");
                room.setMemberState(memberState);

                eraser.setColorFilter(Color.DKGRAY);
                text.setColorFilter(Color.LTGRAY);
                pencil.setColorFilter(Color.LTGRAY);
                move.setColorFilter(Color.LTGRAY);

                isSelectColor = false;
                if (isPaletteShow) {
                    moveAnim(-mRange);
                }

                isPaletteShow = false;
            }
        });

        // An unknown id keeps the previous index. Only the stroke colour is sent, so the active
        // tool stays as it was.
        rgColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_red:
                        colorSelect = 0;
                        break;
                    case R.id.rb_blue:
                        colorSelect = 1;
                        break;
                    case R.id.rb_orange:
                        colorSelect = 2;
                        break;
                    case R.id.rb_green:
                        colorSelect = 3;
                        break;
                    case R.id.rb_purple:
                        colorSelect = 4;
                        break;
                    case R.id.rb_black:
                        colorSelect = 5;
                        break;
                    default:
                        break;
                }

                MemberState memberState = new MemberState();
                memberState.setStrokeColor((int[]) colorIntArr[colorSelect]);
                room.setMemberState(memberState);

                pencil.setColorFilter(Color.parseColor(colorArr[colorSelect]));
            }
        });

        // Switches to the selector and closes the palette. If the room is joined, it opens a
        // picker for up to 9 images with request code 1001, which leads to submitAsyncTask type
        // "1".
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberState memberState = new MemberState();
                memberState.setCurrentApplianceName("selector");
                room.setMemberState(memberState);

                move.setColorFilter(Color.DKGRAY);
                text.setColorFilter(Color.LTGRAY);
                eraser.setColorFilter(Color.LTGRAY);
                pencil.setColorFilter(Color.LTGRAY);

                isSelectColor = false;
                if (isPaletteShow) {
                    moveAnim(-mRange);
                }

                isPaletteShow = false;

                if (whiteRoom == null) {
                    return;
                }

                isSelectColor = false;
                if (isPaletteShow) {
                    moveAnim(-mRange);
                }

                isPaletteShow = false;

                // Both lists are emptied first so the upload count check compares only this batch.
                mImageList.clear();
                mInsertImgList.clear();
                UIHelper.showImageSelect(mActivity, 9, mImageList, false, 1001);
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteRoom.cleanScene(true);
            }
        });
    }

    /**
     * params[0] is "1" to append pages or "2" to replace the current one. Uploads run one at a
     * time off the UI thread.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        int type;

        @Override
        protected String doInBackground(String... params) {
            type = Integer.parseInt(params[0]);

            // NO_PIC when nothing was chosen; the UI shows a toast and inserts nothing.
            if (mImageList.size() == 0) {
                return "NO_PIC";
            }

            for (int i = 0; i < mImageList.size(); i++) {
                ImageEntity newImg = mImageList.get(i);
                // Only entries with a non-zero time are uploaded.
                if (newImg.getTime() != 0) {
                    SceneImgEntity img = uploadImg(newImg.getPath());
                    if (img != null) {
                        mInsertImgList.add(img);
                    }
                }
            }

            // Any skipped or failed image makes the counts differ, for example 3 chosen and 2
            // uploaded. The whole batch then reports ERROR_PIC and no page is inserted.
            if (mImageList.size() != mInsertImgList.size()) {
                return "ERROR_PIC";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, where insertScene reads the layout size.
            if (StringUtils.isEquals("NO_PIC", result)) {
                showLongToast("图片不能为空!");
            } else if (StringUtils.isEquals("ERROR_PIC", result)) {
                showLongToast("图片上传错误!");
            } else {
                insertScene(type);
            }

            super.onPostExecute(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers are ignored. Only codes 1001 (multi) and 1002 (single) are handled.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1001:
                        ArrayList<ImageEntity> selectPhotos = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                        mImageList.clear();
                        mImageList.addAll(selectPhotos);

                        showLongToast("开始上传图片！");

                        //上传图片
                        new submitAsyncTask().execute("1");
                        break;
                    case 1002:
                        ArrayList<ImageEntity> selectPhotosOne = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");
                        mImageList.clear();
                        mImageList.addAll(selectPhotosOne);

                        //上传图片
                        new submitAsyncTask().execute("2");
                        break;
                }
                break;
        }
    }

    /**
     * Compresses with Luban into the upload directory, then uploads synchronously, so it must run
     * off the UI thread. It returns null on a non-200 code or IOException; the compressed file is
     * deleted only on success.
     */
    private SceneImgEntity uploadImg(String imgPath) {
        try {
            File newFile = Luban.with(mActivity).setTargetDir(UploadService.me.getPath()).load(imgPath).get(imgPath);
            String picResJson = UploadService.me.upImgFileByGetWH(newFile, "whiteImg");
            UploadImgGetWH wh = new Gson().fromJson(picResJson, UploadImgGetWH.class);

            if (wh.getCode() == 200) {
                //删除缓存文件
                newFile.delete();

                String url = wh.getData().getUrl();
                int width = wh.getData().getWidth();
                int height = wh.getData().getHeight();

                SceneImgEntity img = new SceneImgEntity(url, width, height);
                return img;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void insertScene(int type) {
        // Each uploaded image becomes its own whiteboard page.
        int length = mInsertImgList.size();

        for (int i = 0; i < length; i++) {
            SceneImgEntity img = mInsertImgList.get(i);
            String picUrl = img.getUrl();
            int picWidth = img.getWidth();
            int picHeight = img.getHeight();

            //获取图片缩放比
            // This is the width-to-height ratio. For example, 1600 x 900 gives about 1.78.
            double temp = (double) picWidth / picHeight;
            DecimalFormat df = new DecimalFormat("0");

            // Read per image from the whiteboard container; the sizes below are in px and
            // converted to dp afterwards.
            whiteWidth = mWhiteLayout.getWidth();
            whiteHeight = mWhiteLayout.getHeight();

            // Trace with a 1000 x 600 board and a 1600 x 900 picture: the width check gives 800 x
            // 450, the height check gives 450 high and round(450 x 1.78) = 800 wide, so 800 x 450
            // px. Halving happens only once, so a 4000 px-wide picture still comes out 2000 px
            // wide.
            if (picWidth > whiteWidth) {
                finalWidth = picWidth / 2;
                // DecimalFormat("0") rounds to a whole number with half-even rounding before
                // parsing.
                finalHeight = Integer.parseInt(df.format(finalWidth / temp));
            } else {
                finalWidth = picWidth;
                finalHeight = picHeight;
            }

            if (picHeight > whiteHeight) {
                finalHeight = picHeight / 2;
                finalWidth = Integer.parseInt(df.format(finalHeight * temp));
            } else if (picWidth <= whiteWidth) {
                finalWidth = picWidth;
                finalHeight = picHeight;
            }

            finalWidth = ScreenUtil.px2dip(finalWidth);
            finalHeight = ScreenUtil.px2dip(finalHeight);

            String scenePath;
            // Type 2 names the page after the current scene path with slashes removed. Type 1 uses
            // system time plus the loop index, so names within one batch differ.
            if (type == 2) {
                String tempPath = whiteRoom.getSceneState().getScenePath();
                scenePath = tempPath.replace("/", "");
            } else {
                scenePath = TimeKit.me.getSystemTime() + "_" + i;
            }

            PptPage pptPage = new PptPage(BaseService.getImageURL(picUrl), finalWidth, finalHeight);

            Scene scene = new Scene();
            scene.setName(scenePath);
            scene.setPpt(pptPage);
            Scene[] scenesPpt = new Scene[]{scene};

            whiteRoom.putScenes("/", scenesPpt, Integer.MAX_VALUE);

            // Only appends change the page count, added once after the last image and posted to
            // the handler as code 3.
            if (type == 1 && i == mInsertImgList.size() - 1) {
                showLongToast("场景创建完毕！");

                sceneCounts = sceneCounts + mInsertImgList.size();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = sceneCounts;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Bounded by the local counters, not the whiteboard's state; the counter changes right after
     * the step is requested.
     */
    public void goToPreviousPage() {
        if (sceneCurrent > 1) {
            whiteRoom.pptPreviousStep();
            sceneCurrent -= 1;
            mSceneCurrent.setText("" + sceneCurrent);
        }
    }

    /**
     * Stops at sceneCounts, so it depends on that counter being kept in step with deletions and
     * appends.
     */
    public void goToNextPage() {
        if (sceneCurrent < sceneCounts) {
            whiteRoom.pptNextStep();
            sceneCurrent += 1;
            mSceneCurrent.setText("" + sceneCurrent);
        }
    }

    /**
     * Sizes the image like insertScene, then centres it on the whiteboard by converting the
     * container's centre to world coordinates.
     */
    public void insertPic(int width, int height, String picUrl) {
        final ImageInformation info = new ImageInformation();
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        info.setUuid(uuid);

        //获取图片缩放比
        double temp = (double) width / height;
        DecimalFormat df = new DecimalFormat("0");

        whiteWidth = mWhiteLayout.getWidth();
        whiteHeight = mWhiteLayout.getHeight();

        if (width > whiteWidth) {
            finalWidth = width / 2;
            finalHeight = Integer.parseInt(df.format(finalWidth / temp));
        } else {
            finalWidth = width;
            finalHeight = height;
        }

        // When the height fits, this branch restores the original size, so the width-halving above
        // is kept only when the height also exceeds.
        if (height > whiteHeight) {
            finalHeight = height / 2;
            finalWidth = Integer.parseInt(df.format(finalHeight * temp));
        } else {
            finalWidth = width;
            finalHeight = height;
        }

        finalWidth = ScreenUtil.px2dip(finalWidth);
        finalHeight = ScreenUtil.px2dip(finalHeight);

        //insertImage
        try {
            // The promise resolves later and reads the shared finalWidth and finalHeight fields at
            // that time.
            whiteRoom.convertToPointInWorld(ScreenUtil.px2dip(whiteWidth / 2), ScreenUtil.px2dip(whiteHeight / 2), new Promise<Point>() {
                @Override
                public void then(Point point) {
                    info.setWidth(finalWidth);
                    info.setHeight(finalHeight);
                    info.setCenterX(point.getX());
                    info.setCenterY(point.getY());
                    whiteRoom.insertImage(info);
                    whiteRoom.completeImageUpload(uuid, BaseService.getImageURL(picUrl));
                }

                @Override
                public void catchEx(SDKError t) {
                }
            });
        } catch (Exception e) {
            showLongToast("图片插入失败！");
            return;
        }
    }

    public void moveAnim(Float length) {
        // Always starts at translation 0, so the palette's closed state is position 0 and its open
        // state is the passed length.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_palette, "translationX", 0, length);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        //动画时间
        animatorSet.setDuration(600);
        animatorSet.start();
    }


    private boolean isBroadcaster() {
        // Reads the role stored in the engine config, not the Intent's cRole.
        return isBroadcaster(config().mClientRole);
    }

    private void broadcasterUI(final ImageView cameraBtn, final ImageView btn2, ImageView micBtn) {
        // Tag true means the camera is on. A tap disables the button until doSwitchToBroadcaster
        // re-enables it.
        cameraBtn.setTag(true);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Object tag = v.getTag();
                cameraBtn.setEnabled(false);
                if (tag != null && (boolean) tag) {
                    doSwitchToBroadcaster(false);
                } else {
                    doSwitchToBroadcaster(true);
                }
            }
        });
        Object tag = cameraBtn.getTag();
        if (tag != null && (boolean) tag) {
            cameraBtn.setImageResource(R.mipmap.zb_sxt1);
        }

        micBtn.setImageResource(R.mipmap.zb_ly1);
        micBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tag true means muted. Trace: the first tap sees null, so talk is true and audio
                // is disabled, muted and shown with zb_ly; the second tap reverses this.
                boolean talk = true;
                Object tag = v.getTag();
                if (tag != null && (boolean) tag) {
                    talk = false;
                }

                worker().getRtcEngine().enableLocalAudio(!talk);
                worker().getRtcEngine().muteLocalAudioStream(talk);
                ImageView i = (ImageView) v;
                i.setTag(talk);
                if (talk) {
                    i.setImageResource(R.mipmap.zb_ly);
                } else {
                    i.setImageResource(R.mipmap.zb_ly1);
                }
            }
        });

        // Page controls are for broadcasters only; audienceUI hides them.
        mPptControlLayout.setVisibility(View.VISIBLE);
    }

    private boolean isFrontCamera = true;

    private void switchCamera() {
        worker().getRtcEngine().switchCamera();
        Log.e(LOG_TAG, isFrontCamera + "");
        // The flag flips after switching. Front camera mirrors local and remote views, rear turns
        // both off, and type 9 or 10 tells viewers.
        isFrontCamera = !isFrontCamera;

        if (isFrontCamera) {
            //前置摄像头
            worker().getRtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);//开启本地镜像
            worker().getRtcEngine().setParameters("{\"che.video.enableRemoteViewMirror\":true}");//开启远程镜像
            sendChannelMessage(9, "前置摄像头");
        } else {
            //后置摄像头
            worker().getRtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);//关闭本地镜像
            worker().getRtcEngine().setParameters("{\"che.video.enableRemoteViewMirror\":false}");//关闭远程镜像
            sendChannelMessage(10, "后置摄像头");
        }
    }

    /**
     * Audience setup: the camera listener is still attached but the button is hidden, and every
     * drawing and page control is gone.
     */
    private void audienceUI(final ImageView cameraBtn, final ImageView btn2, final ImageView micBtn) {
        cameraBtn.setTag(null);
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Object tag = v.getTag();
                cameraBtn.setEnabled(false);
                if (tag != null && (boolean) tag) {
                    doSwitchToBroadcaster(false);
                } else {
                    doSwitchToBroadcaster(true);
                }
            }
        });
        cameraBtn.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        micBtn.setTag(null);
        micBtn.setVisibility(View.GONE);

        ImageView btn_hide = (ImageView) findViewById(R.id.btn_hide);
        btn_hide.setVisibility(View.GONE);

        pencil.setVisibility(View.GONE);
        eraser.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        move.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
        clear.setVisibility(View.GONE);

        ll_palette.setVisibility(View.GONE);
        mPptControlLayout.setVisibility(View.GONE);
        mBtnSwitchCamera.setVisibility(View.GONE);
    }

    private void doConfigEngine(int cRole) {
        // 读取保存的分辨率档位，越界时使用默认档位
        int vProfile = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("pref_profile_index", 2);
        // For example, a stored index of 7 with 5 dimensions falls back to index 2.
        if (vProfile > ConstantApp.VIDEO_DIMENSIONS.length - 1)
            vProfile = 2;
        VideoEncoderConfiguration.VideoDimensions videoDimension = ConstantApp.VIDEO_DIMENSIONS[vProfile];
        worker().configEngine(cRole, videoDimension);
    }

    @Override
    protected void deInitUIandEvent() {
        // Leaving happens before handlers are removed, so the leave message can still be posted.
        doLeaveChannel();

        event().removeEventHandler(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void doLeaveChannel() {
        Log.e(LOG_TAG, "======doLeaveChannel======");
        // Sent before leaving RTM so the channel still receives it.
        sendChannelMessage(2, "离开房间");

        // Only broadcasters joined RTC, so only they leave it and stop the preview.
        if (isBroadcaster()) {
            worker().leaveChannel(config().mChannel);
            worker().preview(false, null, userId);
        }

        if (mRtmChannel != null) mRtmChannel.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(LOG_TAG, "RtmChannel============ leave:success");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(LOG_TAG, "RtmChannel============ leave:fail->" + errorInfo.toString());
            }
        });

        if (mRtmClient != null) mRtmClient.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(LOG_TAG, "RtmClient============ logout:success");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e(LOG_TAG, "RtmClient============ logout:fail->" + errorInfo.toString());
            }
        });

        getApplicationContext().stopService(new Intent(getApplicationContext(), ShareService.class));

        mUidsList.clear();

        // The whiteboard and timer are each released only if they were created.
        if (whiteRoom != null) {
            whiteRoom.disconnect();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e(LOG_TAG, "onConfigurationChanged" + this + ": " + newConfig);
    }

    private void doShowButtons(boolean hide) {
        View topArea = findViewById(R.id.top_area);
        // The top area turns INVISIBLE and keeps its space; the tools turn GONE.
        topArea.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);

        final View broadcasterBtn1 = findViewById(R.id.btn_1);
        final View broadcasterBtn3 = findViewById(R.id.btn_3);

        if (isBroadcaster()) {
            //老师
            if (userId == teacherId) {
                broadcasterBtn1.setVisibility(hide ? View.GONE : View.VISIBLE);
                broadcasterBtn3.setVisibility(hide ? View.GONE : View.VISIBLE);
            }

            pencil.setVisibility(hide ? View.GONE : View.VISIBLE);
            eraser.setVisibility(hide ? View.GONE : View.VISIBLE);
            text.setVisibility(hide ? View.GONE : View.VISIBLE);
            picture.setVisibility(hide ? View.GONE : View.VISIBLE);
            clear.setVisibility(hide ? View.GONE : View.VISIBLE);
            move.setVisibility(hide ? View.GONE : View.VISIBLE);

            ll_palette.setVisibility(hide ? View.GONE : View.VISIBLE);
        } else {
            broadcasterBtn1.setVisibility(View.GONE);
            broadcasterBtn3.setVisibility(View.GONE);

            pencil.setVisibility(hide ? View.GONE : View.VISIBLE);
            eraser.setVisibility(hide ? View.GONE : View.VISIBLE);
            text.setVisibility(hide ? View.GONE : View.VISIBLE);
            picture.setVisibility(hide ? View.GONE : View.VISIBLE);
            clear.setVisibility(hide ? View.GONE : View.VISIBLE);
            move.setVisibility(hide ? View.GONE : View.VISIBLE);

            ll_palette.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    private boolean isBroadcaster(int cRole) {
        return cRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private void doSwitchToBroadcaster(final boolean broadcaster) {
        final int uidCount = mUidsList.size();
        final int uid = config().mUid;
        // uid & 0xFFFFFFFFL prints the uid as unsigned.
        Log.e("doSwitchToBroadcaster ", "" + uidCount + " " + (uid & 0xFFFFFFFFL) + " " + broadcaster);

        final ImageView cameraBtn = (ImageView) findViewById(R.id.btn_1);
        final ImageView btn2 = (ImageView) findViewById(R.id.btn_2);
        final ImageView micBtn = (ImageView) findViewById(R.id.btn_3);
        // Going live reconfigures the engine and turns video on at once; the view and buttons
        // refresh after 1000 ms.
        if (broadcaster) {
            doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(uid);
                    broadcasterUI(cameraBtn, btn2, micBtn);
                    cameraBtn.setEnabled(true);
                    doShowButtons(false);
                }
            }, 1000);

            rtcEngine().enableLocalVideo(true);
            rtcEngine().muteLocalVideoStream(false);
            cameraBtn.setTag(true);
            cameraBtn.setImageResource(R.mipmap.zb_sxt1);
        } else {
            cameraBtn.setEnabled(true);

            stopInteraction(uid);

            rtcEngine().enableLocalVideo(false);
            rtcEngine().muteLocalVideoStream(true);
            cameraBtn.setTag(null);
            cameraBtn.setImageResource(R.mipmap.zb_sxt);
        }
    }

    private void stopInteraction(final int uid) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doRemoveRemoteUi(uid);
                doShowButtons(false);
            }
        }, 1000);
    }

    /**
     * Renders the local camera into the small teacher frame in fit mode, replacing any earlier
     * surface. A uid equal to teacherId + 1000000 is skipped.
     */
    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (uid != teacherId + 1000000) {
                    WindowManager wm = mActivity.getWindowManager();
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTeacherVideo.getLayoutParams();
                    // Same 0.25 x 0.56 sizing as the small box in initView.
                    lp.height = (int) (width * 0.25 * 0.56);
                    mTeacherVideo.setLayoutParams(lp);

                    SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());

                    if (mTeacherVideo.getChildCount() > 0) {
                        mTeacherVideo.removeAllViews();
                    }

                    surface.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    surface.setZOrderMediaOverlay(false);
                    surface.setZOrderOnTop(false);
                    mTeacherVideo.addView(surface);

                    worker().getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, userId));
                }
            }
        });
    }

    /**
     * Renders the local camera into the big frame in hidden mode, which fills the frame and crops.
     */
    private void doBigRenderRemoteUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());

                if (mTeacherBigVideo.getChildCount() > 0) {
                    mTeacherBigVideo.removeAllViews();
                }

                surface.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                surface.setZOrderMediaOverlay(false);
                surface.setZOrderOnTop(false);
                mTeacherBigVideo.addView(surface);

                worker().getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, userId));
            }
        });
    }

    private void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mUidsList.remove(uid);

                Log.e("doRemoveRemoteUi ", "" + (uid & 0xFFFFFFFFL) + " " + teacherId + "   " + (teacherId + 1000000));

                // For the offset teacher uid, non-teacher devices clear and hide the root frame;
                // any other uid clears the small teacher frame.
                if (uid == teacherId + 1000000) {
                    if (userId != teacherId) {
                        mFlRoot.removeAllViews();
                        mFlRoot.setVisibility(View.GONE);
                        mFlRootLayout.setVisibility(View.GONE);
                    }
                } else {
                    mTeacherVideo.removeAllViews();
                }

            }
        });
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Only the teacher's own join starts the RTMP push and the local render.
        if (uid == teacherId) {
            worker().getRtcEngine().addPublishStreamUrl(streamUrl, false);
            doRenderRemoteUi(uid);
        }

    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        // Every departing RTC user goes through doRemoveRemoteUi, which also drops it from
        // mUidsList.
        doRemoveRemoteUi(uid);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.e(LOG_TAG, "onUserJoined  " + (uid & 0xFFFFFFFFL));
    }

    /**
     * time is in milliseconds and ticks come every second.
     */
    public void countDowner(int time) {
        if (isStartCountDowner) {
            Log.e("LiveRoomActivity", "has already start");
            return;
        }

        isStartCountDowner = true;

        timer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Trace for 90061 s: days 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1,
                // seconds 1. It shows "距课程结束 1天 01:01:01".
                long date = millisUntilFinished / 1000;
                long days = date / (24 * 3600);
                long hours = date / 3600 - 24 * days;
                long minute = date / 60 - 24 * 60 * days - 60 * hours;
                long second = date - 24 * 3600 * days - 3600 * hours - 60 * minute;
                mLiveTime.setText("距课程结束 " + (days > 0 ? days + "天 " : "") + (hours < 10 ? "0" + hours : hours) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));


                // Fires only if a tick lands exactly on 00:10:00 (or 00:00:30 below) with no days
                // left.
                if (days == 0 && hours == 0 && minute == 10 && second == 0 && !show10m) {
                    show10m = true;
                    ToastUtil.longToast(mActivity, "距离课程结束还有10分钟");
                }

                if (days == 0 && hours == 0 && minute == 0 && second == 30 && !show30s) {
                    show30s = true;
                    ToastUtil.longToast(mActivity, "房间将在30秒后关闭");
                }
            }

            public void onFinish() {
                // Skips leaving when the whiteboard had already disconnected.
                if (!isDisconnected) {
                    doLeaveChannel();
                }

                // 创建弹出框
                final TalkDialog mDialog = new TalkDialog(mActivity, "课程已结束");
                // 显示弹出框
                mDialog.showWithCancel(new TalkDialog.CallbackWithCancel() {
                    @Override
                    public void onCallback() {
                        mDialog.cancel();

                        // Either dialog button cancels it, then after 240 ms posts
                        // ReloadCourseEvent and finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新课程列表，显示最新课程
                                EventBus.getDefault().post(new ReloadCourseEvent());

                                finish();
                            }
                        }, 240);
                    }

                    @Override
                    public void onCancelCallback() {
                        mDialog.cancel();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 刷新课程列表，显示最新课程
                                EventBus.getDefault().post(new ReloadCourseEvent());

                                finish();
                            }
                        }, 240);
                    }
                });
            }
        }.start();
    }

    /**
     * Looks up a vendor feature class by reflection. Any failure, including a missing class or
     * method, logs and returns false, and the return in finally always yields ret.
     */
    public static boolean isFeatureSupportInVIVO(Context context, int mark) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            @SuppressWarnings({"unchecked", "rawtypes"})
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) (get.invoke(FtFeature, mark));
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Filled in onCreate; it stays empty until then.
     */
    private String streamUrl = "";
    /**
     * 1 for the small video layout, 2 once enlarged; read when resyncing new joiners.
     */
    private int videoModel = 1;
}
