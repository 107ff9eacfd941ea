/*
 * Runs a live class screen that combines a video call, a real-time messaging channel and a shared
 * whiteboard, in a teacher (broadcaster) or student (audience) mode chosen by the C_Role intent
 * extra. onCreate reads the room extras, initView wires the views and logs into messaging
 * (initChat, then initRTM joining a channel named after the room), and initData fetches the
 * teacher or student profile and then joins the whiteboard room. The first global layout triggers
 * initUIandEvent, which configures the video engine and joins the video channel. A countdown built
 * from a server time difference ends the class. Peer messages (MessageModel) carry hand-raises,
 * speaking invitations, pen control and read receipts, channel messages (ChannelMessageModel)
 * carry joins, video mode and camera side, and mUidsList (uid to SurfaceView) drives the video
 * grid and the small-video dock.
 */
package com.telnerel.network.teacher.activity.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.app.Application;
import com.telnerel.network.teacher.event.MessageEvent;
import com.telnerel.network.teacher.event.ReloadCourseEvent;
import com.telnerel.network.teacher.im.pickerimage.utils.ScreenUtil;
import com.telnerel.network.teacher.live.BaseActivity;
import com.telnerel.network.teacher.live.GridVideoViewContainer;
import com.telnerel.network.teacher.live.SmallVideoViewAdapter;
import com.telnerel.network.teacher.live.VideoViewEventListener;
import com.telnerel.network.teacher.live.model.AGEventHandler;
import com.telnerel.network.teacher.live.model.ChannelMessageModel;
import com.telnerel.network.teacher.live.model.ConstantApp;
import com.telnerel.network.teacher.live.model.MessageModel;
import com.telnerel.network.teacher.live.model.RoomStuModel;
import com.telnerel.network.teacher.live.model.StudentModel;
import com.telnerel.network.teacher.live.model.TeacherModel;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.SceneImgEntity;
import com.telnerel.network.teacher.model.UploadImgGetWH;
import com.telnerel.network.teacher.rtm.ChatManager;
import com.telnerel.network.teacher.service.CommService;
import com.telnerel.network.teacher.service.RoomService;
import com.telnerel.network.teacher.utils.CustomToast;
import com.telnerel.network.teacher.utils.TimeKit;
import com.telnerel.network.teacher.utils.ToastUtil;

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
import io.agora.rtm.RtmClientListener;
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
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

/**
 * The AGEventHandler callbacks (onJoinChannelSuccess, onUserJoined, onUserOffline,
 * onFirstRemoteVideoDecoded) arrive through event().addEventHandler(this) in initUIandEvent and
 * are removed again in deInitUIandEvent.
 */
public class LiveRoomActivity extends BaseActivity implements AGEventHandler, View.OnClickListener {

    /**
     * Handler code posted by WorkThread once a student-list page has been parsed into
     * roomStuModel; the other codes the handler reads are 1 (channel message) and 3 (new scene
     * count).
     */
    private static final int COMPLETED = -1;

    String LOG_TAG = LiveRoomActivity.class.getSimpleName();

    private DrawerLayout mLiveRoomDl;
    private NavigationView mNaviRightView;

    /**
     * Tool icons whose color filter shows the active whiteboard tool: LTGRAY when idle, DKGRAY for
     * move or eraser, and the selected palette color for pencil or text.
     */
    private ImageView pencil, eraser, text, move, picture, clear, hands;
    private LinearLayout ll_palette, msgBtnView;
    private RadioGroup rgColorGroup;

    private ImageView myMsg;
    private LinearLayout mRightView;
    private RecyclerView mMsgRecyclerView, mStuRecyclerView;
    private TextView mRightViewTitle;
    /**
     * Peer messages shown in the drawer, newest first because incoming hand-raises are inserted at
     * index 0.
     */
    private List<MessageModel> mMsgList;
    /**
     * Students of the room as loaded page by page from getChannelUser; cleared when a first page
     * arrives.
     */
    private List<RoomStuModel.DataBeanX.DataBean> mStuList;

    private EditText etInput;
    private EditorActionListener editorActionListener;

    private FrameLayout mFlRoot;
    private LinearLayout mFlRootLayout;
    private TextView mLiveTime, mTitle;
    /**
     * Created once by createCount and cancelled in doLeaveChannel.
     */
    private CountDownTimer timer;

    private LinearLayout mWhiteLayout, mWhiteToolLayout;

    /**
     * Both adapters are built over the list fields above, so those lists must exist before
     * initMsgRV and initStuRV run.
     */
    private mMsgBaseQuickAdapter msgAdapter;
    private mStuBaseQuickAdapter stuAdapter;

    /**
     * Taken from the application-wide ChatManager in initChat; logged out in doLeaveChannel.
     */
    private RtmClient mRtmClient;
    /**
     * Null until login succeeds and createChannel returns; initRTM stops early if it stays null.
     */
    private RtmChannel mRtmChannel;

    // 全局
    private RoomStuModel roomStuModel;
    /**
     * Loaded only by initTeaData, which initData calls on the broadcaster path, so on the audience
     * path sendChannelMessage returns without sending.
     */
    private TeacherModel teaModel;
    /**
     * Loaded only by initStuData; joinRoom, onRaiseHands and sendMsg type 1 read its name and
     * avatar.
     */
    private StudentModel stuModel;

    private WhiteBroadView whiteBroadView;
    /**
     * Null until the whiteboard join promise resolves in joinRoom; several click handlers check it
     * before use.
     */
    private Room whiteRoom;
    private TextView mSceneCounts, mSceneCurrent;
    private ImageView mBtnSwitchCamera;


    private String[] colorArr = {"#EE3554", "#0058FA", "#F5AC46", "#6FA861", "#955CA3", "#212028"};//红 蓝 橙 绿 紫 黑
    /**
     * RGB triples kept at the same indexes as the hex strings in colorArr, because both are read
     * with colorSelect: the hex tints the icon and the triple becomes the stroke color.
     */
    private Object[] colorIntArr = {new int[]{238, 53, 84}, new int[]{0, 88, 250}, new int[]{245, 172, 70}, new int[]{111, 168, 97}, new int[]{149, 92, 163}, new int[]{33, 32, 40}};
    /**
     * Index into colorArr and colorIntArr, 0 to 5, set by the radio group in bindButton.
     */
    private int colorSelect = 0;
    /**
     * True while the pencil is the active tool; a pencil click only toggles the palette when this
     * is already true.
     */
    private boolean isSelectColor = true;
    /**
     * Tracks whether the palette has been slid out by moveAnim, so the next tool change knows
     * whether to slide it back.
     */
    private boolean isPaletteShow = false;


    /**
     * Measured size of the video grid, captured in initUIandEvent after the first layout and
     * passed to every initViewContainer call.
     */
    int videoWidth = 0, videoHeight = 0;
    /**
     * Page number sent with getChannelUser.
     */
    private int mPage = 1;
    private boolean isScreenSharing = false;

    /**
     * Role from the intent; 0 (the default when the extra is missing) makes initUIandEvent throw.
     */
    private int cRole;
    private int userId;
    private int roomId;
    private String roomName;
    private String roomTitle;
    /**
     * Whiteboard room uuid and token from the intent, passed to joinRoom.
     */
    String uuid = "";
    String roomToken = "";

    /**
     * Static so other classes can read the current room's teacher id; overwritten by each
     * onCreate.
     */
    public static int teacherId;

    private Activity mActivity;
    private GlideHelper mGlideHelper;


    int whiteWidth = 0, whiteHeight = 0;
    /**
     * isDisconnected is set when the whiteboard phase becomes disconnected and stops onFinish from
     * leaving again; isStartCountDowner makes createCount run once.
     */
    private boolean isDisconnected = false, isStartCountDowner = false;

    /**
     * Palette slide distance in pixels for moveAnim, raised to 400 on screens detected as
     * special-shaped in onCreate.
     */
    private Float mRange = 300.0F;
    private boolean isSpecialShapedScreen;

    /**
     * mImageList holds the picker's selection; mInsertImgList collects the uploaded results that
     * insertScene turns into scenes.
     */
    ArrayList<ImageEntity> mImageList = new ArrayList<>();
    List<SceneImgEntity> mInsertImgList = new ArrayList<>();

    /**
     * 1-based local mirror of the whiteboard scene count and current index, shown in mSceneCounts
     * and mSceneCurrent and bounding the page buttons.
     */
    int sceneCounts = 1, sceneCurrent = 1;

    private int videoModel = 1;//1-默认，2-放大
    private RelativeLayout mSmallVideoViewDock, mBigVideoViewLayout;
    private FrameLayout mTeacherBigVideo;
    private LinearLayout mPptControlLayout;
    private ImageView mVideoToSmallView;
    private View mSpecialShapedScreenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard avoids registering twice, which EventBus rejects; deInitUIandEvent unregisters
        // with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_live_room);

        Intent i = getIntent();
        // getIntExtra falls back to 0, which initUIandEvent treats as unreachable and throws on.
        cRole = i.getIntExtra("C_Role", 0);
        // The user id comes from the globally stored teacher info, not from the intent, and is
        // reused as the video uid and the messaging user id.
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

        final View layout = findViewById(android.R.id.content);
        // initUIandEvent waits for the first layout pass so the grid container already has a
        // measured width and height; the listener removes itself so it runs once.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older releases only
                        // have the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        initUIandEvent();
                    }
                }
        );

        mActivity = this;
        mGlideHelper = new GlideHelper();

        // The room-name prefix picks the time-difference endpoint: "oto_" uses timeDiff and
        // "course_" uses timeDiff2; a name with neither starts no countdown.
        if (roomName.indexOf("oto_") != -1) {
            //1对1
            CommService.me.timeDiff(mActivity, roomId).execute(new HttpCallBack<CommonRet>() {

                @Override
                public void onError(Exception e) {
                    ToastUtil.longToast(mActivity, R.string.net_error);
                }

                @Override
                public void onSuccess(CommonRet d) {
                    if (d.getCode() == 200) {
                        // The server returns seconds as a string; e.g. "1800" becomes 1,800,000
                        // ms, a 30-minute countdown. The int multiplication wraps for values above
                        // 2147483, and a non-numeric string throws NumberFormatException.
                        int time = Integer.parseInt(d.getData()) * 1000;
                        createCount(time);
                    } else {
                        ToastUtil.longToast(mActivity, R.string.net_error);
                    }
                }
            });
        } else if (roomName.indexOf("course_") != -1) {
            //小班课
            CommService.me.timeDiff2(mActivity, roomId).execute(new HttpCallBack<CommonRet>() {

                @Override
                public void onError(Exception e) {
                    ToastUtil.longToast(mActivity, R.string.net_error);
                }

                @Override
                public void onSuccess(CommonRet d) {
                    if (d.getCode() == 200) {
                        int time = Integer.parseInt(d.getData()) * 1000;
                        createCount(time);
                    } else {
                        ToastUtil.longToast(mActivity, R.string.net_error);
                    }
                }
            });
        }

        // Checks a system feature flag through the package manager; when present, the spacer view
        // is shown and the palette slides further.
        isSpecialShapedScreen = mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (isSpecialShapedScreen) {
            mSpecialShapedScreenView = findViewById(R.id.special_shaped_screen_view);
            mSpecialShapedScreenView.setVisibility(View.VISIBLE);
            mRange = 400.0F;
        }

        // The second check overwrites the flag, but each check acts on its own result first, so
        // either one being true shows the spacer and sets mRange to 400.
        isSpecialShapedScreen = isFeatureSupportInVIVO(mActivity, NOTCH_IN_SCREEN_VIVO_MARK);
        if (isSpecialShapedScreen) {
            mSpecialShapedScreenView = findViewById(R.id.special_shaped_screen_view);
            mSpecialShapedScreenView.setVisibility(View.VISIBLE);
            mRange = 400.0F;
        }
    }

    public static final int NOTCH_IN_SCREEN_VIVO_MARK = 0x00000020;//是否有凹槽
    public static final int ROUNDED_IN_SCREEN_VIVO_MARK = 0x00000008;//是否有圆角

    /**
     * Looks up android.util.FtFeature by reflection and calls its static isFeatureSupport(int)
     * with the given mark; on devices without that class or method it logs and returns false.
     */
    public static boolean isFeatureSupportInVIVO(Context context, int feature) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method m = FtFeature.getMethod("isFeatureSupport", int.class);
            // The receiver argument is ignored for a static method, so passing the Class object is
            // harmless.
            ret = (boolean) m.invoke(FtFeature, feature);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Returning from finally also swallows any exception not caught above, so callers get
            // a boolean in every case.
            return ret;
        }
    }


    /**
     * Binds the views, creates both lists before their adapters, and calls initChat, so messaging
     * login starts before initData and before the video channel is joined.
     */
    public void initView() {

        pencil = (ImageView) findViewById(R.id.iv_pencil_icon);
        eraser = (ImageView) findViewById(R.id.iv_eraser_icon);
        text = (ImageView) findViewById(R.id.iv_text_icon);
        hands = (ImageView) findViewById(R.id.iv_raise_hands);
        picture = (ImageView) findViewById(R.id.iv_picture_icon);
        clear = (ImageView) findViewById(R.id.iv_clear_icon);
        move = (ImageView) findViewById(R.id.iv_move_icon);
        ll_palette = (LinearLayout) findViewById(R.id.ll_palette);
        rgColorGroup = (RadioGroup) findViewById(R.id.rg_color_group);

        msgBtnView = (LinearLayout) findViewById(R.id.msg_btn_view);
        myMsg = (ImageView) findViewById(R.id.my_msg);

        mLiveRoomDl = (DrawerLayout) findViewById(R.id.live_room_dl);
        mLiveRoomDl.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.e(LOG_TAG, "mLiveRoomDl opened");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.e(LOG_TAG, "mLiveRoomDl closed");
                // When the drawer closes, each unread message gets a read receipt and is marked
                // read, so reopening the drawer sends nothing more for it.
                for (MessageModel e : mMsgList) {
                    if (!e.isRead()) {
                        // Type 10 is the read receipt; sender and recipient are swapped from the
                        // original message so the receipt goes back to whoever sent it.
                        sendMsg(10, e.getToUser(), e.getFromUser(), "已读消息！", "", "");
                        e.setRead(true);
                        msgAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mNaviRightView = (NavigationView) findViewById(R.id.navi_right_view);

        // All tool icons start grey; bindButton later tints the pencil once the whiteboard room is
        // ready.
        pencil.setColorFilter(Color.LTGRAY);
        eraser.setColorFilter(Color.LTGRAY);
        text.setColorFilter(Color.LTGRAY);
        picture.setColorFilter(Color.LTGRAY);
        clear.setColorFilter(Color.LTGRAY);
        move.setColorFilter(Color.LTGRAY);

        // The drawer content lives in the NavigationView's first header view, so the title and
        // both lists are found inside it.
        mRightView = (LinearLayout) mNaviRightView.getHeaderView(0);
        mRightViewTitle = (TextView) mRightView.findViewById(R.id.right_view_title);
        mMsgRecyclerView = (RecyclerView) mRightView.findViewById(R.id.right_view_msg_recycler_view);
        mStuRecyclerView = (RecyclerView) mRightView.findViewById(R.id.right_view_stu_recycler_view);

        // Must come before initMsgRV and initStuRV, whose adapters are built over these lists.
        mMsgList = new ArrayList<>();
        mStuList = new ArrayList<>();

        initMsgRV();
        initStuRV();

        etInput = (EditText) findViewById(R.id.et_input);
        editorActionListener = new EditorActionListener();
        etInput.setOnEditorActionListener(editorActionListener);

        mFlRoot = (FrameLayout) findViewById(R.id.fl_root);
        mFlRootLayout = (LinearLayout) findViewById(R.id.fl_root_layout);

        ImageView closeBtn = (ImageView) findViewById(R.id.close_room);
        ImageView hideBtn = (ImageView) findViewById(R.id.btn_hide);
        closeBtn.setOnClickListener(this);
        hideBtn.setOnClickListener(this);

        // Starts messaging login early; initRTM's channel join later sends the type 1 join
        // message, which only goes out once teaModel is loaded.
        initChat();

        mLiveTime = (TextView) findViewById(R.id.secret_live_time);
        mTitle = (TextView) findViewById(R.id.secret_live_title);
        // roomTitle can be null if the extra is missing, in which case the title shows the text
        // "null".
        mTitle.setText("《" + roomTitle + "》");

        mWhiteLayout = (LinearLayout) findViewById(R.id.white_layout);
        mWhiteToolLayout = (LinearLayout) findViewById(R.id.white_tool_layout);
        ImageView next = (ImageView) findViewById(R.id.next);
        ImageView previous = (ImageView) findViewById(R.id.previous);
        ImageView delete = (ImageView) findViewById(R.id.delete_ppt);
        ImageView replacePpt = (ImageView) findViewById(R.id.replace_ppt);

        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        delete.setOnClickListener(this);
        replacePpt.setOnClickListener(this);
        mSceneCounts = (TextView) findViewById(R.id.room_scene_counts);
        mSceneCurrent = (TextView) findViewById(R.id.room_scene_current);
        mPptControlLayout = (LinearLayout) findViewById(R.id.ppt_control_layout);

        mBigVideoViewLayout = (RelativeLayout) findViewById(R.id.big_video_view_layout);
        mTeacherBigVideo = (FrameLayout) findViewById(R.id.teacher_big_video);
        mBtnSwitchCamera = (ImageView) findViewById(R.id.btn_switch_camera);
        mBtnSwitchCamera.setOnClickListener(this);
        mVideoToSmallView = (ImageView) findViewById(R.id.video_to_small_view);
        mVideoToSmallView.setOnClickListener(this);
    }

    /**
     * Registers this activity's client listener on the shared ChatManager so peer messages reach
     * MyRtmClientListener; deInitUIandEvent unregisters it.
     */
    private void initChat() {
        mChatManager = Application.the().getChatManager();
        mRtmClient = mChatManager.getRtmClient();
        mClientListener = new MyRtmClientListener();
        mChatManager.registerListener(mClientListener);

        initRTM();
    }

    /**
     * Broadcasters load the teacher profile and audience members their own; either path ends in
     * initWhite.
     */
    public void initData() {
        if (isBroadcaster(cRole)) {
            initTeaData();
        } else {
            initStuData();
        }
    }

    /**
     * Runs once after the first layout: registers for video events, configures the engine for the
     * role, sets up local preview for broadcasters and joins the video channel named roomName with
     * userId.
     */
    @Override
    protected void initUIandEvent() {
        event().addEventHandler(this);

        // cRole 0 means the C_Role extra was missing.
        if (cRole == 0) {
            throw new RuntimeException("Should not reach here");
        }

        doConfigEngine(cRole);

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        // Taken here rather than in onCreate because the container has no measured size before
        // layout.
        videoWidth = mGridVideoViewContainer.getMeasuredWidth();
        videoHeight = mGridVideoViewContainer.getMeasuredHeight();

        ImageView button1 = (ImageView) findViewById(R.id.btn_1);
        ImageView button2 = (ImageView) findViewById(R.id.btn_share);
        ImageView button3 = (ImageView) findViewById(R.id.btn_2);
        ImageView button4 = (ImageView) findViewById(R.id.btn_3);

        if (isBroadcaster(cRole)) {
            // The broadcaster's own preview surface is stored in mUidsList under userId before
            // joining, so the grid can show it at once; onJoinChannelSuccess re-keys it if the
            // engine reports a different uid.
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, userId));
            rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
            mUidsList.put(userId, surface); // get first surface view
            mGridVideoViewContainer.initViewContainer(getApplicationContext(), userId, mUidsList, videoWidth, videoHeight, teacherId);
            worker().preview(true, surface, userId);

            broadcasterUI(button1, button2, button3, button4);
        } else {
            audienceUI(button1, button2, button3, button4);
        }

        // Joins with userId as the uid; config().mUid and the engine config are set to the same
        // value right after.
        worker().joinChannel(roomName, userId);

        config().mUid = userId;
        worker().getEngineConfig().mUid = userId;

        TextView textRoomName = (TextView) findViewById(R.id.room_name);
        textRoomName.setText(roomName);
    }

    private GridVideoViewContainer mGridVideoViewContainer;
    private final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();

    private MyRtmClientListener mClientListener;

    /**
     * Channel messages arrive on the messaging SDK's thread, so they are parsed here and handed to
     * the main-thread handler as code 1.
     */
    private RtmChannelListener mRtmChannelListener = new RtmChannelListener() {
        @Override
        public void onMessageReceived(RtmMessage rtmMessage, final RtmChannelMember rtmChannelMember) {
            final String msg = rtmMessage.getText();
            Log.e(LOG_TAG, "消息接收成功！");

            Gson gson = new Gson();
            ChannelMessageModel msgModel = gson.fromJson(msg, ChannelMessageModel.class);

            // The member id is parsed as an int; login in initRTM uses String.valueOf(userId), so
            // ids from this app are numeric, and a non-numeric id would throw.
            msgModel.setMemberUserId(Integer.parseInt(rtmChannelMember.getUserId()));

            Message frMessage = new Message();
            frMessage.what = 1;
            frMessage.obj = msgModel;
            handler.sendMessage(frMessage);
        }

        @Override
        public void onMemberJoined(RtmChannelMember rtmChannelMember) {

        }

        @Override
        public void onMemberLeft(RtmChannelMember rtmChannelMember) {

        }
    };

    /**
     * Handles the close, hide, camera, page, scene and video-size buttons registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_room:
                EventBus.getDefault().post(new ReloadCourseEvent());
                finish();
                break;
            case R.id.btn_hide:
                // The tag flips on each press: null or false hides and stores true, true shows
                // again and stores false. Only broadcasters react to it.
                boolean hide = true;
                Object tag = v.getTag();
                if (tag != null && (Boolean) tag) {
                    hide = false;
                }
                v.setTag(hide);
                if (isBroadcaster(cRole)) {
                    doShowButtons(hide);
                }
                break;
            case R.id.btn_switch_camera:
                switchCamera();
                break;
            case R.id.next:
                goToNextPage();
                break;
            case R.id.previous:
                goToPreviousPage();
                break;
            case R.id.delete_ppt:
                if (whiteRoom == null) break;
                // Scenes whose path contains "init" are kept; any other current scene is removed
                // and the counter lowered, and the new index is read back asynchronously.
                String scenePath = whiteRoom.getSceneState().getScenePath();
                if(scenePath.indexOf("init") == -1){
                    whiteRoom.removeScenes(scenePath);
                    sceneCounts--;
                    mSceneCounts.setText(""+sceneCounts);

                    // The index shown is fetched after removal because the whiteboard decides
                    // which scene becomes current.
                    whiteRoom.getSceneState(new Promise<SceneState>() {
                        @Override
                        public void then(SceneState sceneState) {
                            sceneCurrent = sceneState.getIndex() + 1;
                            mSceneCurrent.setText(""+sceneCurrent);
                        }

                        @Override
                        public void catchEx(SDKError t) {

                        }
                    });
                }
                break;
            case R.id.replace_ppt:
                if (whiteRoom == null) break;
                scenePath = whiteRoom.getSceneState().getScenePath();
                // Replacing works only on non-"init" scenes; the single picked image comes back to
                // onActivityResult with request code 1002.
                if(scenePath.indexOf("init") == -1){
                    mInsertImgList.clear();
                    UIHelper.showImageSelectOnlyOne(mActivity,
                            false, 1002);
                }
                break;
            case R.id.video_to_small_view:
                // Undoes the enlarged view from MessageEvent type 4: clears the big container,
                // puts the local surface back into mUidsList and re-renders, then tells the
                // channel (type 8) the video is back to default.
                mTeacherBigVideo.removeAllViews();
                mBigVideoViewLayout.setVisibility(View.GONE);

                // Removing and re-adding keeps an existing surface; if none is stored,
                // doRenderRemoteUi creates one for userId.
                SurfaceView surfaceV = mUidsList.remove(userId);
                if (surfaceV != null) {
                    mUidsList.put(userId, surfaceV);
                }
                doRenderRemoteUi(userId);

                sendChannelMessage(8, "默认视频");
                videoModel = 1;
        }
    }

    /**
     * The message list's only child action is inviting the sender to speak.
     */
    private void initMsgRV() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        mMsgRecyclerView.setLayoutManager(gridLayoutManager);
        msgAdapter = new mMsgBaseQuickAdapter();

        mMsgRecyclerView.setAdapter(msgAdapter);
        msgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.item_pick_him_speak:

                        // onLineUser holds the one non-teacher uid seen in the video channel;
                        // while it is set, another invitation is refused with a toast.
                        if (onLineUser != 0) {
                            if(onLineUser == mMsgList.get(position).getFromUser()){
                                ToastUtil.longToast(mActivity, "学生正在发言，请勿重复操作");
                            } else {
                                ToastUtil.longToast(mActivity, "最多只能同时邀请1个学生发言哦");
                            }
                        } else {
                            // Type 7 invites the student to speak; the item is flagged so the
                            // adapter shows the finished marker instead of the button.
                            sendMsg(7, teacherId,
                                    mMsgList.get(position).getFromUser(), "邀请发言", "", "");
                            mMsgList.get(position).setSpeak(true);
                            msgAdapter.notifyDataSetChanged();
                            // Marks the invited student in the shared pen map; MessageEvent type 1
                            // removes the entry when speaking is closed.
                            mUidsPencil.put(mMsgList.get(position).getFromUser(), true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Static map from student uid to a pen flag, filled on invitation and cleared on closing,
     * readable from other classes.
     */
    public static HashMap<Integer, Boolean> mUidsPencil = new HashMap<>();

    private void initStuRV() {
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        mStuRecyclerView.setLayoutManager(gridLayoutManager);
        stuAdapter = new mStuBaseQuickAdapter();

        mStuRecyclerView.setAdapter(stuAdapter);
        stuAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.item_pick_him_speak:
                        // Same one-speaker rule as the message list, keyed by the student's id
                        // from the loaded page.
                        if (onLineUser != 0) {
                            if(onLineUser == mStuList.get(position).getId()){
                                ToastUtil.longToast(mActivity, "学生正在发言，请勿重复操作");
                            } else {
                                ToastUtil.longToast(mActivity, "最多只能同时邀请1个学生发言哦");
                            }
                        } else {
                            sendMsg(7, teacherId,
                                    mStuList.get(position).getId(), "邀请发言", "", "");
                            mUidsPencil.put(mStuList.get(position).getId(), true);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Logs in with a null token and userId as the account, then creates and joins the channel
     * named roomName; on join it announces itself with channel message type 1.
     */
    private void initRTM() {
        mRtmClient.login(null, String.valueOf(userId), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("onSuccess==============", "login success");
                try {
                    // createChannel can throw for an invalid or busy channel id; the null check
                    // below then stops the join.
                    mRtmChannel = mRtmClient.createChannel(roomName, mRtmChannelListener);
                } catch (RuntimeException e) {
                    Log.e(LOG_TAG, "Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API reference for more information.");
                }
                if (mRtmChannel == null) {
                    Log.e(LOG_TAG, "RTM：mRtmChannel is null");
                    return;
                }
                mRtmChannel.join(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        Log.e(LOG_TAG, "Successfully joins the channel!");

                        // Type 1 lets the teacher side re-send video mode and camera side in the
                        // handler, so a newcomer catches up.
                        sendChannelMessage(1, "加入房间");
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Log.e(LOG_TAG, "join channel failure! errorCode = " + errorInfo.toString());
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e("login failed=======", "" + errorInfo.getErrorCode());
            }
        });
    }

    /**
     * Wraps the text in a ChannelMessageModel stamped with the current time and the teacher's
     * name, avatar and id, then sends it as JSON to the whole channel.
     */
    public void sendChannelMessage(int msgType, String message) {
        // Nothing is sent before the teacher data has come.
        if (teaModel == null) return;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Types in use: 1 join, 7 enlarged video, 8 default video, 9 front camera, 10 rear camera.
        final ChannelMessageModel msgModel = new ChannelMessageModel(msgType, message, sdf.format(new Date()),
                teaModel.getData().getWeixinName(), teaModel.getData().getAvatar(), teaModel.getData().getId());

        RtmMessage rtmMessage = mRtmClient.createMessage();
        Gson gson = new Gson();

        rtmMessage.setText(gson.toJson(msgModel));

        // Assumes the channel has been created; a call before initRTM's join has completed has no
        // channel to send on.
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {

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
     * Created with the main looper, so work posted from the messaging thread, WorkThread and
     * insertScene runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMPLETED:
                    // roomStuModel was set by initChannelStuData before WorkThread posted this
                    // code; a first page replaces the list and the last page ends load-more.
                    if (roomStuModel.getCode() == 200 && roomStuModel.getData().getData() != null) {
                        if (roomStuModel.getData().isFirstPage()) {
                            mStuList.clear();
                        }
                        stuAdapter.addData(roomStuModel.getData().getData());
                        stuAdapter.loadMoreComplete();
                        if (roomStuModel.getData().isLastPage()) {
                            stuAdapter.loadMoreEnd();
                        }
                    } else {
                        showLongToast(roomStuModel.getMsg());
                    }
                    break;
                case 1:
                    //收到学生消息
                    ChannelMessageModel channelMessage = (ChannelMessageModel) msg.obj;
                    // Channel types below 7 are joins and similar; 7 to 10 are video-mode and
                    // camera notices, which this handler accepts without any change.
                    if (channelMessage.getType() < 7) {
                        if (channelMessage.getType() == 1) {
                            // 加入房间后，马上切换一次视频模式
                            if(userId == teacherId && videoModel == 2){
                                sendChannelMessage(7, "放大视频");
                            }
                            // 加入房间后，后置摄像头
                            if(userId == teacherId && !isFrontCamera){
                                sendChannelMessage(10, "后置摄像头");
                            }
                        }
                    } else if (channelMessage.getType() == 7) {
                    } else if (channelMessage.getType() == 8) {
                    } else if (channelMessage.getType() == 9) {
                        //老师发送的摄像头状态：默认前置

                    } else {
                        //老师发送的摄像头状态：后置
                    }

                    break;
                // Sent by insertScene after the last inserted image; obj is the new total scene
                // count.
                case 3:
                    // 插入场景后
                    mSceneCounts.setText(""+ (int) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 0 means no student is in the video channel; set in onUserJoined and cleared in onUserOffline
     * for uids other than the teacher's two.
     */
    private int onLineUser = 0;

    /**
     * Fetches the student profile once and then joins the whiteboard from the HTTP callback.
     */
    private void initStuData() {
        if (stuModel == null) {
            new RoomService().getUserById(userId, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    showLongToast("获取学生资料失败！");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();

                    Gson gson = new Gson();
                    // The body is read as a string once; joinRoom later reads the weixin name and
                    // avatar from this model.
                    stuModel = gson.fromJson(result, StudentModel.class);
                    Log.e("getUserById==>", new Gson().toJson(stuModel));

                    initWhite();
                }
            });
        }
    }

    /**
     * Fetches the teacher profile once; initWhite is posted to the UI thread because it touches
     * views.
     */
    private void initTeaData() {
        if (teaModel == null) {
            new RoomService().getTeacherById(teacherId, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure the same request is issued again, with no delay or count, until a
                    // response arrives.
                    initTeaData();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();

                    Gson gson = new Gson();
                    teaModel = gson.fromJson(result, TeacherModel.class);
                    Log.e("getTeacherById==>", new Gson().toJson(teaModel));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initWhite();
                        }
                    });
                }
            });
        }
    }

    /**
     * Joins the whiteboard only after a profile is loaded, since joinRoom needs the member's name
     * and avatar.
     */
    private void initWhite() {
        whiteBroadView = (WhiteBroadView) findViewById(R.id.white);
        whiteBroadView.requestFocus(View.FOCUS_DOWN);

        joinRoom(whiteBroadView, uuid, roomToken);
    }

    private void joinRoom(WhiteBroadView broadView, final String uuid, String roomToken) {
        // Touch device type with the SDK's zoom bounds (10 and 0.1); user cursors are shown for
        // other members.
        WhiteSdkConfiguration sdkConfiguration = new WhiteSdkConfiguration(DeviceType.touch, 10, 0.1);
        sdkConfiguration.setUserCursor(true);
        WhiteSdk whiteSdk = new WhiteSdk(broadView, this, sdkConfiguration);

        MemberInformation memberInformation = new MemberInformation(String.valueOf(userId));
        // Non-teachers are described from stuModel, the teacher from teaModel, so the matching
        // profile must already be loaded.
        if (userId != (teacherId)) {
            memberInformation.setNickName(stuModel.getData().getWeixinName());
            memberInformation.setAvatar(BaseService.getImageURL(stuModel.getData().getAvatar()));
        } else {
            memberInformation.setNickName(teaModel.getData().getWeixinName());
            memberInformation.setAvatar(BaseService.getImageURL(teaModel.getData().getAvatar()));
        }
        RoomParams roomParams = new RoomParams(uuid, roomToken, memberInformation);

        // Tracks the connection phase for onFinish and keeps tool icons in step when the member
        // state turns to the selector.
        RoomCallbacks roomCallbacks = new RoomCallbacks() {
            @Override
            public void onPhaseChanged(RoomPhase phase) {
                Log.e(LOG_TAG, "onPhaseChanged:::::" + phase.name());
                // Compares the enum's name, so only the phase named exactly "disconnected" sets
                // the flag.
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
                if (modifyState.getMemberState() != null) {
                    Log.e(LOG_TAG, "onRoomStateChanged:::::" + modifyState.getMemberState().getCurrentApplianceName());
                    // A selector state arriving here is re-applied and mirrored in the icons: move
                    // dark, others grey, palette closed.
                    if (modifyState.getMemberState().getCurrentApplianceName().equals("selector")) {
                        final MemberState memberState = new MemberState();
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
            }

            @Override
            public void onBeingAbleToCommitChange(boolean isAbleToCommit) {
            }

            @Override
            public void onCatchErrorWhenAppendFrame(long userId, Exception error) {
            }
        };

        // On success stores the room, binds the tools and reads the scene count and 1-based
        // current index; on error shows the SDK message.
        final Promise<Room> roomPromise = new Promise<Room>() {

            @Override
            public void then(Room room) {
                whiteRoom = room;
                bindButton(room, uuid);
                Scene[] scenes = whiteRoom.getScenes();
                // e.g. 3 scenes with the second current gives "3" and "2".
                sceneCounts = scenes.length;
                mSceneCounts.setText("" + sceneCounts);

                sceneCurrent = whiteRoom.getSceneState().getIndex() + 1;
                mSceneCurrent.setText("" + sceneCurrent);

            }

            @Override
            public void catchEx(SDKError t) {
                showLongToast(t.getLocalizedMessage());
            }
        };

        whiteSdk.joinRoom(roomParams, roomCallbacks, roomPromise);
    }


    /**
     * Sets whiteboard permissions for the role and attaches the tool click listeners, which all
     * capture this room.
     */
    private void bindButton(final Room room, String roomUuid) {
        // Broadcasters draw and lead the view; others follow the leader's view with operations
        // disabled until a type 7 invitation enables them.
        if (isBroadcaster(cRole)) {
            room.disableOperations(false);
            room.setViewMode(ViewMode.Broadcaster);
        } else {
            room.disableOperations(true);
            room.setViewMode(ViewMode.Follower);
        }

        // Starts with the selected palette color and a stroke width of 2.0 before any tool is
        // picked.
        MemberState memberState = new MemberState();
        memberState.setStrokeColor((int[]) colorIntArr[colorSelect]);
        memberState.setStrokeWidth(2.0);
        room.setMemberState(memberState);

        pencil.setColorFilter(Color.parseColor(colorArr[colorSelect]));

        // Switches to the selector tool, marks move active and slides the palette back if it was
        // out.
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

                if (isPaletteShow)
                    moveAnim(-mRange);

                isPaletteShow = false;
            }
        });

        // Selects the pencil and tints it; the first press after another tool only selects, later
        // presses toggle the palette. e.g. from eraser: press 1 sets isSelectColor; press 2 slides
        // the palette out; press 3 slides it back.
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

                // moveAnim always animates from translationX 0, so the sign of mRange picks the
                // direction.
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

        // Text tool uses the palette color as its icon tint and closes the palette.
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

                if (isPaletteShow)
                    moveAnim(-mRange);

                isPaletteShow = false;
            }
        });

        // Eraser is marked dark like move, and the palette is closed.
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

                if (isPaletteShow)
                    moveAnim(-mRange);

                isPaletteShow = false;
            }
        });

        // Maps the checked radio id to the color index; an unlisted id leaves colorSelect
        // unchanged.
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
                }

                // Only the stroke color is sent, so the current tool stays as it was.
                MemberState memberState = new MemberState();
                memberState.setStrokeColor((int[]) colorIntArr[colorSelect]);
                room.setMemberState(memberState);

                pencil.setColorFilter(Color.parseColor(colorArr[colorSelect]));
            }
        });


        // Switches to the selector, closes the palette, and opens the picker for up to 9 images
        // with request code 1001 once the room exists.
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
                picture.setColorFilter(Color.LTGRAY);

                isSelectColor = false;

                if (isPaletteShow)
                    moveAnim(-mRange);

                isPaletteShow = false;

                if(whiteRoom != null) {
                    isSelectColor = false;

                    if (isPaletteShow)
                        moveAnim(-mRange);

                    isPaletteShow = false;
                    mImageList.clear();
                    mInsertImgList.clear();
                    // 9张
                    UIHelper.showImageSelect(mActivity, 9, mImageList,
                            false, 1001);
                }
            }

        });


        // Clears the current scene's content.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteRoom.cleanScene(true);
            }
        });

    }


    /**
     * Code 1001 appends the picked images as new scenes and 1002 replaces the current scene; both
     * upload in the background first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The picker returns its selection as a serializable ArrayList under "EXTRA_RESULT".
            if (requestCode == 1001) {
                ArrayList<ImageEntity> images = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");

                mImageList.clear();
                mImageList.addAll(images);
                showLongToast("开始上传图片！");

                new submitAsyncTask().execute("1");

            } else if (requestCode == 1002) {
                // The single replacement image; mInsertImgList was cleared in the replace_ppt
                // click.
                ArrayList<ImageEntity> images = (ArrayList<ImageEntity>) data.getSerializableExtra("EXTRA_RESULT");

                mImageList.clear();
                mImageList.addAll(images);

                new submitAsyncTask().execute("2");
            }
        }
    }

    /**
     * Compresses and uploads each picked image off the main thread, then adds scenes on the main
     * thread in onPostExecute.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {

        int type;

        @Override
        protected String doInBackground(String... strings) {

            // "1" means append and "2" means replace; the value is kept for onPostExecute.
            type = Integer.parseInt(strings[0]);

            // Returns a marker instead of throwing so onPostExecute can show a message.
            if (mImageList.size() == 0) {
                return "NO_PIC";
            }

            for (int i = 0; i < mImageList.size(); i++) {
                ImageEntity entity = mImageList.get(i);
                // Entries whose time is 0 are not uploaded.
                if (entity.getTime() == 0) continue;

                SceneImgEntity temp = uploadImg(entity.getPath());
                if (temp != null) {
                    mInsertImgList.add(temp);
                }
            }

            // A skipped image or an upload that returned null leaves the two sizes unequal, giving
            // ERROR_PIC; on success null is returned.
            if (mImageList.size() != mInsertImgList.size()) {
                return "ERROR_PIC";
            }

            return null;
        }

        /**
         * null or any unrecognised result leads to insertScene with the stored type.
         */
        @Override
        protected void onPostExecute(String s) {
            if (StringUtils.isEquals("NO_PIC", s)) {
                showLongToast("图片不能为空!");
            } else if (StringUtils.isEquals("ERROR_PIC", s)) {
                showLongToast("图片上传错误!");
            } else {
                insertScene(type);
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Compresses the image into the upload directory, uploads it, and returns its URL with the
     * server-reported size; returns null on a non-200 code or an IOException.
     */
    private SceneImgEntity uploadImg(String imgPath) {
        String jsonString = "";
        try {
            // Luban.get blocks while compressing, so this must run off the main thread, as
            // submitAsyncTask does.
            File uploadFile = Luban.with(mActivity)
                    .setTargetDir(UploadService.me.getPath())
                    .load(imgPath)
                    .get(imgPath);

            jsonString = UploadService.me.upImgFileByGetWH(uploadFile, "whiteImg");

            Gson gson = new Gson();
            UploadImgGetWH uploadImg = gson.fromJson(jsonString, UploadImgGetWH.class);
            if (uploadImg.getCode() == 200) {
                // The compressed copy is deleted only after a successful upload.
                uploadFile.delete();

                String ppt_url = uploadImg.getData().getUrl();
                int width = uploadImg.getData().getWidth();
                int height = uploadImg.getData().getHeight();

                SceneImgEntity sceneImgEntity = new SceneImgEntity(ppt_url, width, height);

                return sceneImgEntity;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns each uploaded image into a whiteboard scene with a PPT page sized against the white
     * layout, appending it to the root scene directory.
     */
    public void insertScene(final int type) {
        for (int i = 0, j = mInsertImgList.size(); i < j; i++) {
            SceneImgEntity sceneImg = mInsertImgList.get(i);

            String ppt_url = sceneImg.getUrl();
            int width = sceneImg.getWidth();
            int height = sceneImg.getHeight();

            // Width-to-height ratio used to keep the aspect when one side is halved.
            double whScaleF = width * 1.0 / height;
            DecimalFormat decimalFormat = new DecimalFormat("0");

            whiteWidth = mWhiteLayout.getWidth();
            whiteHeight = mWhiteLayout.getHeight();

            // The height test runs last and sets both sizes in either branch, so it decides the
            // result. e.g. 1200×2400 px on a 1080×1500 layout: 2400 > 1500 gives height 1200 and
            // width 1200×0.5 = 600.
            if (width > whiteWidth) {
                finalWidth = width / 2;
                finalHeight = Integer.parseInt(decimalFormat.format(finalWidth / whScaleF));
            } else {
                finalWidth = width;
                finalHeight = height;
            }

            if (height > whiteHeight) {
                finalHeight = height / 2;
                finalWidth = Integer.parseInt(decimalFormat.format(finalHeight * whScaleF));
            } else {
                finalWidth = width;
                finalHeight = height;
            }

            // The halved pixel sizes are converted to dp before the page is built.
            finalWidth = ScreenUtil.px2dip(finalWidth);
            finalHeight = ScreenUtil.px2dip(finalHeight);

            // Replacing reuses the current scene's name without slashes (e.g. "/abc" becomes
            // "abc"); appending names scenes by system time plus the loop index.
            String scenePage = type == 2 ? whiteRoom.getSceneState().getScenePath().replace("/", "")
                    : TimeKit.me.getSystemTime() + "_" + i;

            PptPage pptPage = new PptPage(BaseService.getImageURL(ppt_url), finalWidth, finalHeight);

            Scene scene = new Scene();
            scene.setName(scenePage);
            scene.setPpt(pptPage);
            Scene[] scenes = {scene};

            // Integer.MAX_VALUE as index places the scene after the existing ones in "/".
            whiteRoom.putScenes("/", scenes, Integer.MAX_VALUE);

            // Only the append path updates the count, once after the last image, through handler
            // code 3 so the label is set on the UI thread.
            if (type == 1 && i == (mInsertImgList.size() - 1)) {
                showLongToast("场景创建完毕！");

                sceneCounts += mInsertImgList.size();
                Message frMessage = new Message();
                frMessage.what = 3;
                frMessage.obj = sceneCounts;
                handler.sendMessage(frMessage);
            }

        }

    }

    /**
     * Steps back only while the local counter is above 1; the counter is not re-read from the
     * room.
     */
    public void goToPreviousPage() {
        if(sceneCurrent > 1){
            whiteRoom.pptPreviousStep();
            sceneCurrent--;
            mSceneCurrent.setText(""+sceneCurrent);
        }
    }

    /**
     * Steps forward only below the local scene count.
     */
    public void goToNextPage() {
        if(sceneCurrent < sceneCounts){
            whiteRoom.pptNextStep();
            sceneCurrent++;
            mSceneCurrent.setText(""+sceneCurrent);
        }
    }

    /**
     * Shared by insertScene and insertPic; insertPic's promise reads them later, so another insert
     * before it resolves changes the size it uses.
     */
    int finalWidth = 0, finalHeight = 0;

    /**
     * Inserts an image centered in the visible whiteboard, using the same halving rules as
     * insertScene, then marks its upload complete with the given URL.
     */
    public void insertPic(int width, int height, final String url) {

        final ImageInformation imageInformation = new ImageInformation();

        // A dash-free random UUID ties insertImage to the following completeImageUpload.
        final String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        imageInformation.setUuid(uuid);

        double whScaleF = width * 1.0 / height;
        DecimalFormat decimalFormat = new DecimalFormat("0");

        whiteWidth = mWhiteLayout.getWidth();
        whiteHeight = mWhiteLayout.getHeight();

        if (width > whiteWidth) {
            finalWidth = width / 2;
            finalHeight = Integer.parseInt(decimalFormat.format(finalWidth / whScaleF));
        } else {
            finalWidth = width;
            finalHeight = height;
        }

        if (height > whiteHeight) {
            finalHeight = height / 2;
            finalWidth = Integer.parseInt(decimalFormat.format(finalHeight * whScaleF));
        } else {
            finalWidth = width;
            finalHeight = height;
        }

        finalWidth = ScreenUtil.px2dip(finalWidth);
        finalHeight = ScreenUtil.px2dip(finalHeight);

        try {

            // The layout center in pixels is turned into dp and then into world coordinates, so
            // the image is placed at the current view center.
            whiteRoom.convertToPointInWorld(ScreenUtil.px2dip(whiteWidth / 2),
                    ScreenUtil.px2dip(whiteHeight / 2), new Promise<Point>() {
                        @Override
                        public void then(Point point) {
                            imageInformation.setWidth(finalWidth);
                            imageInformation.setHeight(finalHeight);
                            imageInformation.setCenterX(point.getX());
                            imageInformation.setCenterY(point.getY());

                            whiteRoom.insertImage(imageInformation);
                            whiteRoom.completeImageUpload(uuid, "http://app.example/upload" + url);

                        }

                        @Override
                        public void catchEx(SDKError t) {

                        }
                    });
        } catch (Exception e) {
            showLongToast("图片插入失败！");
        }
    }

    /**
     * Slides the palette horizontally over 600 ms, from 0 to the given offset.
     */
    public void moveAnim(Float offset) {

        final ObjectAnimator animator = ObjectAnimator.ofFloat(ll_palette, "translationX", 0f, offset);

        AnimatorSet set = new AnimatorSet();
        set.play(animator);
        set.setDuration(600);
        set.start();
    }

    /**
     * Shows the message or student list in the drawer, then toggles the drawer, so pressing the
     * same button again closes it.
     */
    public void showRightView(View v) {

        switch (v.getId()) {
            case R.id.my_msg:
                mMsgRecyclerView.setVisibility(View.VISIBLE);
                mStuRecyclerView.setVisibility(View.GONE);

                // Opening messages resets the icon that an incoming hand-raise switched to the
                // alert image.
                myMsg.setImageDrawable(getResources().getDrawable(R.mipmap.zb_xx));
                mRightViewTitle.setText("消息");
                break;
            case R.id.my_student:
                mMsgRecyclerView.setVisibility(View.GONE);
                mStuRecyclerView.setVisibility(View.VISIBLE);
                mRightViewTitle.setText("学生");
                initChannelStuData();
                break;
        }

        // Any other view id leaves the list visibility as it was and still toggles the drawer.
        if (mLiveRoomDl.isDrawerOpen(mNaviRightView)) {
            mLiveRoomDl.closeDrawer(mNaviRightView);
        } else {
            mLiveRoomDl.openDrawer(mNaviRightView);
        }
    }

    /**
     * Loads one page of channel users; the title is set on the UI thread, and WorkThread then
     * posts COMPLETED so the handler fills the adapter.
     */
    public void initChannelStuData() {
        new RoomService().getChannelUser(roomName, mPage, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showLongToast("网络错误，请稍后再试！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();

                Gson gson = new Gson();
                roomStuModel = gson.fromJson(result, RoomStuModel.class);
                Log.e("getChannelUser==>", new Gson().toJson(roomStuModel));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRightViewTitle.setText("学生 人数：" + roomStuModel.getData().getStudentNum());
                    }
                });

                // A thread whose only job is posting COMPLETED to the handler.
                new WorkThread().start();
            }
        });
    }

    /**
     * Blocks repeated hand-raises until a type 7 invitation resets it.
     */
    private boolean isRaiseHands = false;

    /**
     * Sends a type 1 hand-raise to the teacher with the student's name and avatar and switches the
     * icon.
     */
    public void onRaiseHands(View v) {
        if (!isRaiseHands) {
            sendMsg(1, userId, teacherId, "举手", stuModel.getData().getWeixinName(), stuModel.getData().getAvatar());
            hands.setImageResource(R.mipmap.zb_js1);
            isRaiseHands = true;
        }
    }

    /**
     * Posts COMPLETED so the adapter is filled on the main thread.
     */
    private class WorkThread extends Thread {
        @Override
        public void run() {
            Message frMessage = new Message();
            frMessage.what = COMPLETED;
            handler.sendMessage(frMessage);
        }
    }

    /**
     * EventBus delivers these on the main thread; types 1 to 3 control an invited student and type
     * 4 enlarges the local video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        switch (event.getType()) {
            // Type 1 sends peer type 8 to end speaking, removes the student's video after a second
            // and drops their pen entry.
            case 1:
                sendMsg(8, userId, event.getUserId(), "关闭发言", "", "");
                stopInteraction(event.getUserId());
                mUidsPencil.remove(event.getUserId());
                break;
            case 2:
                sendMsg(5, userId, event.getUserId(), "打开手写笔", "", "");
                break;
            case 3:
                sendMsg(4, userId, event.getUserId(), "关闭手写笔", "", "");
                break;
            case 4:
                // Shows the local camera in the big container, tells the channel (type 7) and sets
                // videoModel to 2 so later joiners are told too.
                mBigVideoViewLayout.setVisibility(View.VISIBLE);
                doBigRenderRemoteUi();
                sendChannelMessage(7, "放大视频");
                videoModel = 2;

                // Removing the local uid before re-laying the grid keeps the camera out of the
                // grid while it is enlarged.
                mUidsList.remove(userId);
                switchToDefaultVideoView();
        }
    }

    /**
     * Sends a MessageModel as JSON straight to one peer, addressed by toUser as a string; types
     * used here: 1 hand-raise, 4 pen off or typed text, 5 pen on, 7 invite, 8 end speaking, 10
     * read receipt.
     */
    public void sendMsg(int msgType, int fromUser, int toUser, String messageInfo, String fromUserName, String fromUserAvatar) {
        final int type = msgType;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        final MessageModel msgModel = new MessageModel(type, fromUser, toUser, messageInfo,
                sdf.format(new Date()), fromUserName, fromUserAvatar);

        // Hand-raises take name and avatar from stuModel, overriding the arguments.
        if (type == 1) {
            msgModel.setFromUserName(stuModel.getData().getWeixinName());
            msgModel.setFromUserAvatar(stuModel.getData().getAvatar());
        }

        RtmMessage rtmMessage = mRtmClient.createMessage();
        Gson gson = new Gson();

        rtmMessage.setText(gson.toJson(msgModel));

        // On success the drawer is closed; on failure error codes 1 and 2 show a toast and other
        // codes are silent.
        mRtmClient.sendMessageToPeer(String.valueOf(toUser), rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (mLiveRoomDl.isDrawerOpen(mNaviRightView)) {
                    mLiveRoomDl.closeDrawer(mNaviRightView);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                final int errorCode = errorInfo.getErrorCode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (errorCode) {
                            case 1:
                            case 2:
                                ToastUtil.longToast(mActivity, "发送失败");
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Returning false shows no options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Reads the stored profile index and configures the engine for the role with the matching
     * video dimensions.
     */
    private void doConfigEngine(int cRole) {
        int prefIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_profile_index", 2);
        // Indexes above the last array slot fall back to 2, which is also the default when nothing
        // is stored.
        int profileIndex = prefIndex > ConstantApp.VIDEO_DIMENSIONS.length - 1 ? 2 : prefIndex;
        VideoEncoderConfiguration.VideoDimensions dimension = ConstantApp.VIDEO_DIMENSIONS[profileIndex];

        worker().configEngine(cRole, dimension);
    }

    /**
     * Leaves the video channel and whiteboard, then unregisters the messaging listener, video
     * events and EventBus.
     */
    @Override
    protected void deInitUIandEvent() {
        doLeaveChannel();
        mChatManager.unregisterListener(mClientListener);
        event().removeEventHandler(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shared teardown for deInitUIandEvent and the countdown's onFinish: leaves video, stops
     * preview for a current broadcaster, logs out of messaging, stops ShareService, disconnects
     * the whiteboard and cancels the timer.
     */
    private void doLeaveChannel() {
        worker().leaveChannel(config().mChannel);
        // Uses the engine's current role, so a student switched to broadcaster also stops preview.
        if (isBroadcaster()) worker().preview(false, null, userId);

        mRtmClient.logout(null);

        // Stops ShareService whether or not sharing was started.
        getApplicationContext().stopService(new Intent(getApplicationContext(), ShareService.class));

        mUidsList.clear();
        if (whiteRoom != null)
            whiteRoom.disconnect();

        if (timer != null)
            timer.cancel();
    }

    /**
     * Shows or hides the top area and tools; for a current broadcaster who is the teacher it also
     * toggles the camera, share and mic buttons, while audience members keep those hidden and see
     * the hand button.
     */
    private void doShowButtons(boolean hide) {
        View topArea = findViewById(R.id.top_area);
        topArea.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);

        View b1 = findViewById(R.id.btn_1);
        View b2 = findViewById(R.id.btn_share);
        View b4 = findViewById(R.id.btn_3);

        if (isBroadcaster()) {
            // A student promoted to broadcaster gets the whiteboard tools but not the teacher's
            // camera, share and mic buttons.
            if(userId == teacherId) {
                b1.setVisibility(hide ? View.GONE : View.VISIBLE);
                b2.setVisibility(hide ? View.GONE : View.VISIBLE);
                b4.setVisibility(hide ? View.GONE : View.VISIBLE);
            }

            pencil.setVisibility(hide ? View.GONE : View.VISIBLE);
            eraser.setVisibility(hide ? View.GONE : View.VISIBLE);
            text.setVisibility(hide ? View.GONE : View.VISIBLE);
            picture.setVisibility(hide ? View.GONE : View.VISIBLE);
            clear.setVisibility(hide ? View.GONE : View.VISIBLE);
            move.setVisibility(hide ? View.GONE : View.VISIBLE);
            ll_palette.setVisibility(hide ? View.GONE : View.VISIBLE);
        } else {
            // Audience members always have the three call buttons hidden and the hand icon reset
            // to its idle image.
            b1.setVisibility(View.GONE);
            b4.setVisibility(View.GONE);
            b2.setVisibility(View.GONE);

            pencil.setVisibility(hide ? View.GONE : View.VISIBLE);
            eraser.setVisibility(hide ? View.GONE : View.VISIBLE);
            text.setVisibility(hide ? View.GONE : View.VISIBLE);
            picture.setVisibility(hide ? View.GONE : View.VISIBLE);
            clear.setVisibility(hide ? View.GONE : View.VISIBLE);
            move.setVisibility(hide ? View.GONE : View.VISIBLE);
            ll_palette.setVisibility(hide ? View.GONE : View.VISIBLE);

            hands.setVisibility(View.VISIBLE);
            hands.setImageResource(R.mipmap.zb_js);
        }
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /**
     * Teacher camera toggle: true reconfigures as broadcaster and re-renders the local view a
     * second later; false removes the local view after a second and disables local video.
     * button1's tag mirrors camera on (true) or off (null).
     */
    private void doSwitchToBroadcaster(boolean broadcaster) {
        etInput.setVisibility(View.GONE);
        final int currentHostCount = mUidsList.size();
        final int uid = config().mUid;

        Log.e("doSwitchToBroadcaster ", currentHostCount + " " + (uid & 0xFFFFFFFFL) + " " + broadcaster);

        final ImageView button1 = (ImageView) findViewById(R.id.btn_1);
        final ImageView button2 = (ImageView) findViewById(R.id.btn_share);
        final ImageView button3 = (ImageView) findViewById(R.id.btn_2);
        final ImageView button4 = (ImageView) findViewById(R.id.btn_3);
        if (broadcaster) {
            // The role is set before the delayed render so the new surface is created after the
            // engine change.
            doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER);

            // The one-second delay also re-enables button1, which its click handler disabled to
            // block double presses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(uid);
                    broadcasterUI(button1, button2, button3, button4);
                    button1.setEnabled(true);
                    doShowButtons(false);
                }
            }, 1000);

            rtcEngine().enableLocalVideo(true);
            rtcEngine().muteLocalVideoStream(false);
            button1.setTag(true);
            button1.setImageResource(R.mipmap.zb_sxt1);
        } else {
            // The off path re-enables the button at once because no delayed render follows.
            button1.setEnabled(true);

            stopInteraction(uid);

            rtcEngine().enableLocalVideo(false);
            rtcEngine().muteLocalVideoStream(true);
            button1.setTag(null);
            button1.setImageResource(R.mipmap.zb_sxt);
        }
    }

    /**
     * Student side of an invitation: true makes the student a broadcaster and renders their camera
     * after a second; false returns them to audience and removes their view and controls after a
     * second.
     */
    private void stuDoSwitchToBroadcaster(boolean broadcaster) {
        etInput.setVisibility(View.GONE);
        final int currentHostCount = mUidsList.size();
        final int uid = config().mUid;

        Log.e("doSwitchToBroadcaster ", currentHostCount + " " + (uid & 0xFFFFFFFFL) + " " + broadcaster);

        final ImageView button1 = (ImageView) findViewById(R.id.btn_1);
        final ImageView button2 = (ImageView) findViewById(R.id.btn_share);
        final ImageView button3 = (ImageView) findViewById(R.id.btn_2);
        final ImageView button4 = (ImageView) findViewById(R.id.btn_3);

        if (broadcaster) {
            doConfigEngine(Constants.CLIENT_ROLE_BROADCASTER);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRenderRemoteUi(uid);
                    broadcasterUI(button1, button2, button3, button4);
                    button1.setEnabled(true);
                    doShowButtons(false);
                }
            }, 1000);

        } else {
            // Switching back to audience stops publishing before the view is removed.
            doConfigEngine(Constants.CLIENT_ROLE_AUDIENCE);
            button1.setEnabled(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doRemoveRemoteUi(uid);
                    doShowButtons(true);
                }
            }, 1000);

            button1.setTag(null);
            button1.clearColorFilter();
        }
    }

    /**
     * Wires the teacher controls: button1 toggles the camera, button2 toggles ShareService,
     * button4 toggles the microphone. button1's tag starts as true, meaning camera on.
     */
    private void broadcasterUI(final ImageView button1, ImageView button2, ImageView button3, ImageView button4) {
        button1.setTag(true);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                button1.setEnabled(false);
                // The tag decides direction: true turns the camera off, null or false turns it on.
                if (tag != null && (boolean) tag) {
                    doSwitchToBroadcaster(false);
                } else {
                    doSwitchToBroadcaster(true);
                }
            }
        });

        Object tag = button1.getTag();
        if (tag != null && (boolean) tag) {
            button1.setImageResource(R.mipmap.zb_sxt1);
        }

        // Each press flips isScreenSharing and starts or stops ShareService with the room name and
        // teacher id.
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Local audio is off while sharing, and the audio of uid teacherId + 1000000 is
                // muted locally.
                isScreenSharing = !isScreenSharing;

                if (isScreenSharing) {
                    ImageView shareShow = (ImageView) findViewById(R.id.btn_share);
                    shareShow.setImageResource(R.mipmap.zb_pmgx1);

                    Intent startIntent = new Intent(getApplicationContext(), ShareService.class);
                    startIntent.putExtra("roomName", roomName);
                    startIntent.putExtra("teacherId", teacherId);
                    getApplicationContext().startService(startIntent);

                    rtcEngine().enableLocalAudio(false);

                    rtcEngine().muteRemoteAudioStream((teacherId + 1000000), true);
                } else {

                    getApplicationContext().stopService(new Intent(getApplicationContext(), ShareService.class));

                    ImageView shareShow = (ImageView) findViewById(R.id.btn_share);
                    shareShow.setImageResource(R.mipmap.zb_pmgx);

                    rtcEngine().muteRemoteAudioStream((teacherId + 1000000), false);

                    // Local audio returns one second after the service is told to stop.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rtcEngine().enableLocalAudio(true);
                        }
                    }, 1000);

                }
            }
        });

        button4.setImageResource(R.mipmap.zb_ly1);
        // The tag marks the microphone as muted: the first press (tag null) disables and mutes
        // local audio and stores true; the next press re-enables it and stores false.
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                boolean enable = true;
                if (tag != null && (boolean) tag) {
                    enable = false;
                }
                worker().getRtcEngine().enableLocalAudio(!enable);
                worker().getRtcEngine().muteLocalAudioStream(enable);
                ImageView iv = (ImageView) v;
                iv.setTag(enable);
                if (enable) {
                    iv.setImageResource(R.mipmap.zb_ly);
                } else {
                    iv.setImageResource(R.mipmap.zb_ly1);
                }
            }
        });

        mPptControlLayout.setVerticalGravity(0);
        hands.setVisibility(View.GONE);
    }

    /**
     * Tracks the camera side after each switchCamera; the handler reads it to re-send the
     * rear-camera notice to joiners.
     */
    private boolean isFrontCamera = true;

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {
        worker().getRtcEngine().switchCamera();
        Log.e(LOG_TAG, "" + isFrontCamera);
        // The flag is flipped after the switch call, so it names the camera now in use.
        isFrontCamera = !isFrontCamera;
        if (isFrontCamera) {
            //前置摄像头
            worker().getRtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_ENABLED);
            //设置摄像头镜像
            worker().getRtcEngine().setParameters("{\"che.video.enableRemoteViewMirror\":true}");

            sendChannelMessage(9, "前置摄像头");
        } else {
            //后置摄像头
            worker().getRtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
            worker().getRtcEngine().setParameters("{\"che.video.enableRemoteViewMirror\":false}");

            sendChannelMessage(10, "后置摄像头");
        }
    }

    /**
     * Uses the engine's current role, which can differ from cRole after a student is invited to
     * speak.
     */
    private boolean isBroadcaster() {
        return isBroadcaster(config().mClientRole);
    }

    /**
     * Compares against the video SDK's broadcaster constant; used with the intent role for setup
     * decisions.
     */
    private boolean isBroadcaster(int cRole) {
        return cRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * Hides the call buttons, message button and whiteboard tools and shows the hand button;
     * button1 still gets a camera-toggle listener but is hidden.
     */
    private void audienceUI(final ImageView button1, ImageView button2, ImageView button3, ImageView button4) {
        button1.setTag(null);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                button1.setEnabled(false);
                if (tag != null && (boolean) tag) {
                    doSwitchToBroadcaster(false);
                } else {
                    doSwitchToBroadcaster(true);
                }
            }
        });

        button1.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        button4.setTag(null);
        button4.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        msgBtnView.setVisibility(View.GONE);

        pencil.setVisibility(View.GONE);
        eraser.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        move.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
        clear.setVisibility(View.GONE);
        ll_palette.setVisibility(View.GONE);

        mPptControlLayout.setVerticalGravity(View.GONE);
        hands.setVisibility(View.VISIBLE);

        etInput.setVisibility(View.GONE);
    }

    /**
     * Removes the uid's view after one second and restores the controls.
     */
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
     * Runs on the UI thread. The uid teacherId + 1000000 is shown full-screen in mFlRoot, and only
     * on non-teacher devices; any other uid gets a new surface in mUidsList and the layout is
     * rebuilt for the current view type.
     */
    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (uid == teacherId + 1000000){
                    if(userId != teacherId){
                        setupRemoteView(uid);
                    }
                } else {
                    SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
                    mUidsList.put(uid, surface);

                    // The local uid gets a local canvas, every other uid a remote one, both
                    // cropped to fill (RENDER_MODE_HIDDEN).
                    if (config().mUid == uid) rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    else rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));

                    // The grid is rebuilt from mUidsList; in small mode the big view stays on the
                    // adapter's excepted uid.
                    if (mViewType == VIEW_TYPE_DEFAULT) {
                        Log.e("doRenderRemoteUi", " VIEW_TYPE_DEFAULT " + (uid & 0xFFFFFFFFL));
                        switchToDefaultVideoView();
                    } else {
                        int bigBgUid = mSmallVideoViewAdapter.getExceptedUid();
                        Log.e("doRenderRemoteUi", " VIEW_TYPE_SMALL " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL));
                        switchToSmallVideoView(bigBgUid);
                    }
                }
            }
        });
    }


    /**
     * Binds the local camera to a fresh surface in the big container, replacing any earlier one.
     */
    private void doBigRenderRemoteUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());

                if(mTeacherBigVideo.getChildCount() > 0){
                    mTeacherBigVideo.removeAllViews();
                }
                surface.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Both z-order flags off keep this surface below overlays.
                surface.setZOrderMediaOverlay(false);
                surface.setZOrderOnTop(false);

                mTeacherBigVideo.addView(surface);
                worker().getRtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, userId));
            }
        });
    }

    /**
     * mViewType values: 0 shows all uids in the grid, 1 shows one uid in the grid and the rest in
     * the small dock.
     */
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_SMALL = 1;

    /**
     * Re-keys the preview surface stored under userId to the uid the engine reports, unless that
     * uid is already in the map.
     */
    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (mUidsList.containsKey(uid)) {
                    Log.e(LOG_TAG, "already added to UI, ignore it " + (uid & 0xFFFFFFFFL) + " " + mUidsList.get(uid) + " " + channel);
                    return;
                }

                final boolean isBroadcaster = isBroadcaster();
                Log.e(LOG_TAG, "onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + isBroadcaster);

                worker().getEngineConfig().mUid = uid;

                // When the uid equals userId this removes and re-adds the same entry, leaving the
                // map unchanged.
                SurfaceView surface = mUidsList.remove(userId);
                if (surface != null) {
                    mUidsList.put(uid, surface);
                }
            }
        });
    }

    /**
     * Clears onLineUser when a non-teacher uid leaves, which allows the next invitation, then
     * removes its view.
     */
    @Override
    public void onUserOffline(final int uid, int reason) {
        Log.e(LOG_TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);

        // Both the teacher's uid and teacherId + 1000000 are excluded from onLineUser.
        if(uid != 1000000 + teacherId && uid != teacherId){
            onLineUser = 0;
        }

        doRemoveRemoteUi(uid);
    }

    /**
     * Records a joining non-teacher uid as the one active student and renders it; a second student
     * overwrites the first.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.e(LOG_TAG, "onUserJoined  " + (uid & 0xFFFFFFFFL));

        if(uid != 1000000 + teacherId && uid != teacherId){
            onLineUser = uid;
        }

        doRenderRemoteUi(uid);
    }

    /**
     * After 500 ms, gives the tallest remote surface the high stream and every other remote
     * surface the low stream. e.g. heights A 200, B 600, C 400 in map order: A first leads, B
     * replaces it and A goes low, C goes low, and B ends high.
     */
    private void requestRemoteStreamType(final int currentHostCount) {
        Log.e("requestRemoteStreamType", String.valueOf(currentHostCount));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map.Entry<Integer, SurfaceView> highest = null;
                for (Map.Entry<Integer, SurfaceView> item : mUidsList.entrySet()) {
                    Log.e("requestRemoteStreamType", currentHostCount + " local " + ((config().mUid) & 0xFFFFFFFFL) + " " + (item.getKey() & 0xFFFFFFFFL) + " " + item.getValue().getHeight() + " " + item.getValue().getWidth());

                    // The local uid is skipped; a taller entry takes the lead and demotes the
                    // previous leader.
                    if (item.getKey() != config().mUid && (highest == null || highest.getValue().getHeight() < item.getValue().getHeight())) {
                        if (highest != null) {
                            rtcEngine().setRemoteVideoStreamType(highest.getKey(), Constants.VIDEO_STREAM_LOW);
                            Log.e("highest != null", "setRemoteVideoStreamType switch highest VIDEO_STREAM_LOW " + currentHostCount + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                        }
                        highest = item;
                    } else if (item.getKey() != config().mUid && (highest != null && highest.getValue().getHeight() >= item.getValue().getHeight())) {
                        // A remote entry no taller than the current leader goes low straight away.
                        rtcEngine().setRemoteVideoStreamType(item.getKey(), Constants.VIDEO_STREAM_LOW);
                        Log.e("", "setRemoteVideoStreamType VIDEO_STREAM_LOW " + currentHostCount + " " + (item.getKey() & 0xFFFFFFFFL) + " " + item.getValue().getWidth() + " " + item.getValue().getHeight());
                    }
                }

                // Key 0 is not promoted.
                if (highest != null && highest.getKey() != 0) {
                    rtcEngine().setRemoteVideoStreamType(highest.getKey(), Constants.VIDEO_STREAM_HIGH);
                    Log.e("", "setRemoteVideoStreamType VIDEO_STREAM_HIGH " + currentHostCount + " " + (highest.getKey() & 0xFFFFFFFFL) + " " + highest.getValue().getWidth() + " " + highest.getValue().getHeight());
                }
            }
        }, 500);
    }

    /**
     * Shows the uid full-screen in mFlRoot above other surfaces and turns mirroring off for it.
     */
    private void setupRemoteView(int uid) {
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        // Both z-order flags place this surface over the grid's surfaces.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        mFlRoot.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        worker().getRtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
        worker().getRtcEngine().setParameters("{\"che.video.enableRemoteViewMirror\":false}");
        worker().getRtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_FIT, uid));
        mFlRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the uid's surface, clears the full-screen layer for uid teacherId + 1000000 on
     * non-teacher devices, and rebuilds the layout.
     */
    private void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                mUidsList.remove(uid);

                // Only non-teachers render that uid in mFlRoot, so only they clear it.
                if(uid == 1000000 + teacherId){
                    if(userId != teacherId){
                        mFlRoot.removeAllViews();
                        mFlRoot.setVisibility(View.GONE);
                    }
                }

                int bigBgUid = -1;
                if (mSmallVideoViewAdapter != null) {
                    bigBgUid = mSmallVideoViewAdapter.getExceptedUid();
                }
                Log.e("doRemoveRemoteUi ", (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL));

                // Losing the big-view uid falls back to the default grid, because the small layout
                // has no main view left.
                if (mViewType == VIEW_TYPE_DEFAULT || uid == bigBgUid) {
                    switchToDefaultVideoView();
                } else {
                    switchToSmallVideoView(bigBgUid);
                }
            }
        });
    }

    /**
     * Hides the dock, rebuilds the grid from all entries of mUidsList and switches to
     * VIEW_TYPE_DEFAULT.
     */
    private void switchToDefaultVideoView() {
        if (mSmallVideoViewDock != null) {
            mSmallVideoViewDock.setVisibility(View.GONE);
        }
        mGridVideoViewContainer.initViewContainer(getApplicationContext(), config().mUid, mUidsList, videoWidth, videoHeight, teacherId);
        mViewType = VIEW_TYPE_DEFAULT;

        // only the first four grid items get the high stream
        int sizeLimit = mUidsList.size();
        if (sizeLimit > 4) {
            sizeLimit = 4;
        }
        for (int i = 0; i < sizeLimit; i++) {
            int uid = mGridVideoViewContainer.getItem(i).mUid;
            if (config().mUid != uid) {
                rtcEngine().setRemoteVideoStreamType(uid, Constants.VIDEO_STREAM_HIGH);
                Log.e("", "setRemoteVideoStreamType VIDEO_STREAM_HIGH " + mUidsList.size() + " " + (uid & 0xFFFFFFFFL));
            }
        }
    }

    /**
     * Puts one uid in the grid and the rest in the small dock, then re-balances stream quality.
     */
    private void switchToSmallVideoView(int bigBgUid) {
        HashMap<Integer, SurfaceView> slice = new HashMap<>(1);
        // A uid missing from mUidsList maps to a null surface here.
        slice.put(bigBgUid, mUidsList.get(bigBgUid));

        mGridVideoViewContainer.initViewContainer(getApplicationContext(), bigBgUid, slice, videoWidth, videoHeight, teacherId);
        bindToSmallVideoView(bigBgUid);

        mViewType = VIEW_TYPE_SMALL;

        requestRemoteStreamType(mUidsList.size());
    }

    /**
     * Fills the small-video dock with every uid except the one in the big view.
     */
    private void bindToSmallVideoView(int exceptUid) {
        // The ViewStub is inflated once; later calls reuse the inflated dock.
        if (mSmallVideoViewDock == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.small_video_view_dock);
            mSmallVideoViewDock = (RelativeLayout) stub.inflate();
        }

        RecyclerView recycler = (RecyclerView) findViewById(R.id.small_video_view_container);

        boolean create = false;
        // The adapter is built once; later calls pass the new map and excepted uid through
        // notifyUiChanged.
        if (mSmallVideoViewAdapter == null) {
            create = true;
            mSmallVideoViewAdapter = new SmallVideoViewAdapter(this, exceptUid, mUidsList,
                    new VideoViewEventListener() {
                        @Override
                        public void onItemDoubleClick(View v, Object item) {
                            switchToDefaultVideoView();
                        }
                    });
            mSmallVideoViewAdapter.setHasStableIds(true);
        }
        recycler.setHasFixedSize(true);

        recycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));

        recycler.setAdapter(mSmallVideoViewAdapter);
        recycler.setDrawingCacheEnabled(true);
        recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        if (!create) {
            mSmallVideoViewAdapter.notifyUiChanged(mUidsList, exceptUid, null, null);
        }
        recycler.setVisibility(View.VISIBLE);
        mSmallVideoViewDock.setVisibility(View.VISIBLE);
    }

    /**
     * Make each warning toast appear once per countdown.
     */
    boolean show10m = false, show30s = false;

    /**
     * Starts one countdown for the class, ticking every second, and ends the session when it
     * finishes; later calls only log.
     */
    public void createCount(int timeNum) {
        if (!isStartCountDowner) {
            isStartCountDowner = true;

            timer = new CountDownTimer(timeNum, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // e.g. 3725000 ms gives s = 3725: 0 days, 1 hour, 2 minutes, 5 seconds, shown
                    // as "01:02:05"; 90061 s adds "1天 " before "01:01:01".
                    long s = millisUntilFinished / 1000;   // 把时间毫秒转为秒数
                    long days = s / (60 * 60 * 24);   //  天数
                    long hours = s / (60 * 60) - days * 24; //  小时
                    long minutes = s / 60 - days * 24 * 60 - hours * 60; //  分钟
                    long seconds = s - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60; //  秒

                    mLiveTime.setText("距课程结束 " + (days > 0 ? days + "天 " : "") + (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));

                    // The warnings fire only on a tick that lands exactly on 10:00 or 00:30 left.
                    if (days == 0 && hours == 0 && minutes == 10 && seconds == 0 && show10m == false) {
                        show10m = true;
                        ToastUtil.longToast(mActivity, "距离课程结束还有10分钟");
                    }

                    if (days == 0 && hours == 0 && minutes == 0 && seconds == 30 && show30s == false) {
                        show30s = true;
                        ToastUtil.longToast(mActivity, "房间将在30秒后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    // When the whiteboard already reported a disconnect, the shared teardown is
                    // skipped here.
                    if (!isDisconnected) {
                        doLeaveChannel();
                    }

                    // Either dialog button posts ReloadCourseEvent and finishes the activity after
                    // 240 ms.
                    final TalkDialog mDialog = new TalkDialog(mActivity,
                            "课程已结束");
                    mDialog.showWithCancel(new TalkDialog.CallbackWithCancel() {
                        @Override
                        public void onCallback() {
                            mDialog.cancel();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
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
                                    EventBus.getDefault().post(new ReloadCourseEvent());
                                    finish();
                                }
                            }, 240);
                        }
                    });
                }
            }.start();
        } else {
            Log.e("LiveRoomActivity", "has already start");
        }
    }


    /**
     * Read by doRenderRemoteUi and doRemoveRemoteUi to keep the current layout when views change.
     */
    public int mViewType = VIEW_TYPE_DEFAULT;
    private SmallVideoViewAdapter mSmallVideoViewAdapter;

    /**
     * Binds student rows (avatar, name) and reports taps on the speak button to initStuRV's
     * listener.
     */
    private class mStuBaseQuickAdapter extends BaseQuickAdapter<RoomStuModel.DataBeanX.DataBean, BaseViewHolder> {

        public mStuBaseQuickAdapter() {
            // Built over mStuList, so addData in the handler and clear() both act on the
            // activity's list.
            super(R.layout.item_stu, mStuList);
        }

        @Override
        protected void convert(BaseViewHolder helper, RoomStuModel.DataBeanX.DataBean item) {
            ImageView face = (ImageView) helper.getView(R.id.item_stu_face);
            mGlideHelper.init(mActivity, item.getAvatar(), face);
            helper.setText(R.id.item_stu_name, item.getWeixinName());
            helper.addOnClickListener(R.id.item_pick_him_speak);
        }
    }

    /**
     * Binds message rows; a speaking flag swaps the speak button for a finished marker, and a read
     * flag shows the status mark.
     */
    private class mMsgBaseQuickAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

        public mMsgBaseQuickAdapter() {
            super(R.layout.item_msg, mMsgList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageModel item) {
            ImageView face = (ImageView) helper.getView(R.id.item_msg_face);
            helper.setText(R.id.item_msg_name, item.getFromUserName());
            mGlideHelper.init(mActivity, item.getFromUserAvatar(), face);
            helper.setText(R.id.item_msg_content, item.getMsg());
            helper.setText(R.id.item_msg_time, item.getTime());

            // Both markers are reset first because recycled rows keep the state of the item they
            // showed before.
            helper.setVisible(R.id.item_finish, false);
            helper.setVisible(R.id.item_pick_him_speak, false);
            if (item.isSpeak()) {
                helper.setVisible(R.id.item_finish, true);
            } else {
                helper.setVisible(R.id.item_pick_him_speak, true);
                helper.addOnClickListener(R.id.item_pick_him_speak);
            }

            helper.setVisible(R.id.item_msg_status, false);
            if (item.isRead()) {
                helper.setVisible(R.id.item_msg_status, true);
            }
        }
    }

    /**
     * Sends the typed text to the teacher when the keyboard's send action or Enter is used.
     */
    class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hardware Enter arrives with a KeyEvent, the send action without one, so event is
            // checked for null.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String info = v.getText().toString();

                // Typed text goes out as peer type 4 from this user to the teacher.
                sendMsg(4, userId, teacherId, info, "", "");

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                etInput.clearComposingText();
                return true;
            }
            return false;
        }
    }

    private ChatManager mChatManager;

    /**
     * Handles peer messages from ChatManager on the UI thread; connection changes and token expiry
     * cause no action.
     */
    class MyRtmClientListener implements RtmClientListener {

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

        @Override
        public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = rtmMessage.getText();

                    Log.e("onMessageReceived", msg + "  " + peerId + "  " + userId + "  " + teacherId);
                    Gson gson = new Gson();
                    MessageModel msgModel = gson.fromJson(msg, MessageModel.class);
                    //msgModel：收到学生消息
                    switch (msgModel.getType()) {
                        // A hand-raise is added unread at the top, switching the message icon and
                        // showing a toast with the sender's name.
                        case 1:
                            myMsg.setImageDrawable(getResources().getDrawable(R.mipmap.zb_xx1));
                            msgModel.setRead(false);
                            msgAdapter.addData(0, msgModel);
                            showLongToast(msgModel.getFromUserName() + "举手了！");
                            break;
                        // Types 4 and 5 hide or show the whiteboard tool bar on the receiving
                        // device.
                        case 4:
                            //关闭手写笔
                            mWhiteToolLayout.setVisibility(View.GONE);
                            break;
                        case 5:
                            //打开手写笔
                            mWhiteToolLayout.setVisibility(View.VISIBLE);
                            break;
                        // An invitation makes this student a broadcaster, enables whiteboard
                        // operations and resets the hand button for a new raise.
                        case 7:
                            stuDoSwitchToBroadcaster(true);
                            whiteRoom.disableOperations(false);

                            hands.setImageResource(R.mipmap.zb_js);
                            isRaiseHands = false;
                            break;
                        // Ending speaking returns the student to audience and restores the
                        // controls.
                        case 8:
                            stuDoSwitchToBroadcaster(false);
                            doShowButtons(false);
                            break;
                        // Type 11 shows the sender's name followed by the message text in a long
                        // custom toast.
                        case 11:
                            CustomToast.makeText(mActivity, msgModel.getFromUserName() + msgModel.getMsg(), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }

                }
            });
        }

        @Override
        public void onTokenExpired() {

        }
    }
}
