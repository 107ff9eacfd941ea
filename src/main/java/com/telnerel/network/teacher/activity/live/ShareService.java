/*
 * Runs a started service that captures the screen and pushes each frame into an Agora RtcEngine as
 * an external texture source in a live-broadcast channel. onStartCommand stores the room name and
 * teacher id from the intent in static fields. initModules then builds the GL renderer, the
 * ScreenCapture and the engine, and joins the channel. The service goes to the foreground before
 * capture starts. Engine, renderer and capture are static, so they outlive any one service
 * instance, and a non-null capture marks sharing as running. deInitModules leaves the channel and
 * releases capture and renderer but keeps the engine.
 */
package com.telnerel.network.teacher.activity.live;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.Application;
import com.telnerel.network.teacher.live.model.ConstantApp;
import com.telnerel.network.teacher.rtc.ss.GLRender;
import com.telnerel.network.teacher.rtc.ss.ImgTexFrame;
import com.telnerel.network.teacher.rtc.ss.SinkConnector;
import com.telnerel.network.teacher.rtc.ss.capture.ScreenCapture;
import com.telnerel.network.teacher.utils.ToastUtil;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class ShareService extends Service {

    String LOG_TAG = "ShareService";
    /**
     * Passed to startForeground, and also the only id createNotificationChannel has a case for.
     */
    private static final int FORE_NOTIFICATION_ID = 44343;
    private boolean mIsLandscape = false;
    /**
     * Static shared state: deInitModules is static and works on these without an instance, and
     * initModules reuses whichever of them still exist.
     */
    private static RtcEngine mRtcEngine;
    private static GLRender mScreenGLRender;
    private static ScreenCapture mScreenCapture;

    /**
     * Static so that setRoomName and setTeacherId or the start intent set them and initModules
     * reads them for joinChannel.
     */
    public static String roomName;
    public static int teacherId;


    Context mContext;

    @Override
    public void onCreate() {
        Log.e(LOG_TAG, "MyService is oncreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setRoomName(String name) {
        roomName = name;
    }

    public void setTeacherId(int id) {
        teacherId = id;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mContext = this.getApplicationContext();
        // Android restarts a START_STICKY service with a null intent; in that case nothing is
        // reinitialised and the stored room and id stay as they were.
        if (intent != null){
            roomName = intent.getStringExtra("roomName");
            teacherId = intent.getIntExtra("teacherId", 0);
            Log.e(LOG_TAG, "onStartCommand:" + roomName + "  " + teacherId);
        }else{
            return Service.START_STICKY;
        }
        // Already sharing: the running capture stays as it is.
        if (mScreenCapture != null) return Service.START_STICKY;
        // Runs before initModules so that a granted CAMERA permission has already triggered the
        // application's worker-thread setup.
        checkSelfPermissions();
        initModules();
        ToastUtil.longToast(mContext, "已开启屏幕共享");
        // Foreground status is taken before capture begins, and the toast is shown before either.
        startForeground(FORE_NOTIFICATION_ID, getForeNotification());
        Log.e(LOG_TAG, "MyService is onStartCommand");
        startCapture();
        return Service.START_STICKY;
    }

    /**
     * Notification channels exist only from Android O, so older versions get "" as the channel id.
     */
    public static String generateChannelId(Context context, int notificationId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel(context, notificationId)
                : "";
    }

    @TargetApi(Build.VERSION_CODES.O)
    @RequiresApi(Build.VERSION_CODES.O)
    private static String createNotificationChannel(Context context, int notificationId) {
        String channelId = null;
        NotificationChannel mChannel = null;
        switch (notificationId) {
            // IMPORTANCE_NONE makes the channel's notifications not appear.
            case FORE_NOTIFICATION_ID:
                channelId = "invisible_noti";
                mChannel   =  new NotificationChannel(channelId,
                        "Beckon",
                        NotificationManager.IMPORTANCE_NONE);
                break;
        }

        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notifyMgr = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        notifyMgr.createNotificationChannel(mChannel);
        return channelId;
    }

    public Notification getForeNotification() {

        Intent tempIntent = new Intent(this, LiveRoomActivity.class);
        // Tapping the notification opens LiveRoomActivity; FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent and updates its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = ShareService.generateChannelId(this, FORE_NOTIFICATION_ID);
        String appName = getResources().getString(R.string.app_name);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(appName)
                .setContentText("SDFSDFSD")
                .setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) builder.setColor(Color.RED);
        Notification notification = builder.build();
        // Marks the notification as ongoing, so the user can't swipe it away while sharing runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }


    @Override
    public void onDestroy() {
        Log.e(LOG_TAG, "OnDestory");
        ToastUtil.longToast(mContext, "已结束屏幕共享");
        // Releases the static capture and renderer, so the next onStartCommand sees a null capture
        // and builds everything again.
        deInitModules();
    }

    private boolean checkSelfPermissions() {
        // The && chain short-circuits: once a permission is missing, the later ones are not
        // checked. If RECORD_AUDIO is denied, CAMERA is never checked and the worker thread is not
        // set up.
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2) &&
                checkSelfPermission(Manifest.permission.CAMERA, 3) &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4) &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 5);
    }

    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.e("checkSelfPermission ", permission + " " + requestCode);

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Only an activity can ask; with the service's own context the permission is just
            // reported missing.
            if (mContext instanceof Activity) ActivityCompat.requestPermissions((Activity)mContext,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        // A granted CAMERA permission is also the point where the application's worker thread is
        // initialised.
        if (Manifest.permission.CAMERA.equals(permission)){
            Application application = ((Application)getApplication());
            application.initWorkerThread();
        }
        return true;
    }

    private void initModules() {
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // The renderer survives between start commands until deInitModules quits it.
        if (mScreenGLRender == null) {
            mScreenGLRender = new GLRender();
        }

        // Swaps the sides when the display's orientation differs from mIsLandscape. mIsLandscape
        // is false here, so a 1920x1080 display becomes width 1080, height 1920: the offscreen
        // surface is always portrait.
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        // The swap runs only when the display's orientation disagrees with mIsLandscape.
        if ((mIsLandscape && width < height) || (!mIsLandscape && width > height)) {
            width = windowManager.getDefaultDisplay().getHeight();
            height = windowManager.getDefaultDisplay().getWidth();
        }
        setOffscreenPreview(width, height);
        Log.e(LOG_TAG, width + " " + height);

        if (mScreenCapture == null) {
            mScreenCapture = new ScreenCapture(this.mContext, mScreenGLRender, dm.densityDpi);
        }

        // Connects the capture's texture output to a sink that forwards every frame to the engine.
        mScreenCapture.mImgTexSrcConnector.connect(new SinkConnector<ImgTexFrame>() {

            @Override
            public void onFormatChanged(Object obj) {
                Log.e(LOG_TAG, "onFormatChanged " + obj.toString());
            }

            @Override
            public void onFrameAvailable(ImgTexFrame frame) {
                // Frames are dropped while no engine exists.
                if (mRtcEngine == null) {
                    return;
                }
                AgoraVideoFrame vf = new AgoraVideoFrame();
                vf.format = AgoraVideoFrame.FORMAT_TEXTURE_OES;
                vf.timeStamp = frame.pts;
                // The texture width is used as the stride. Sharing the renderer's EGL context lets
                // the engine read the OES texture, and the texture matrix is passed along as the
                // transform.
                vf.stride = frame.mFormat.mWidth;
                vf.height = frame.mFormat.mHeight;
                vf.textureID = frame.mTextureId;
                vf.syncMode = true;
                vf.eglContext14 = mScreenGLRender.getEGLContext();
                vf.transform = frame.mTexMatrix;
                mRtcEngine.pushExternalVideoFrame(vf);
            }

        });

        mScreenCapture.setOnScreenCaptureListener(new ScreenCapture.OnScreenCaptureListener() {
            @Override
            public void onStarted() {
                Log.e(LOG_TAG, "ScreenCaptureListener" + "Screen Record Started");
            }

            @Override
            public void onError(int error) {
                Log.e(LOG_TAG, "ScreenCaptureListener" + "onError " + error);
            }
        });

        // Created once per process. The profile, encoder and role settings below apply only on
        // that first creation, while muting remote video and joining run on every initModules
        // call.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(getApplicationContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            } catch (Exception e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
                // A failed engine creation is turned into a RuntimeException that stops the
                // service.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            // 广播模式
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableVideo();
            mRtcEngine.enableLocalAudio(true);
            // Required because frames are pushed as OES textures, not buffers.
            if (!mRtcEngine.isTextureEncodeSupported()) {
                throw new RuntimeException("Can not work on device do not supporting texture" + mRtcEngine.isTextureEncodeSupported());
            }
            // The arguments enable the external source, use textures and select push mode, which
            // matches pushExternalVideoFrame in the sink.
            mRtcEngine.setExternalVideoSource(true, true, true);
            Log.e(LOG_TAG, "setExternalVideoSourcemRtcEngine");

            VideoEncoderConfiguration.VideoDimensions videoRes = ConstantApp.VIDEO_DIMENSIONS[5];
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(videoRes,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));

            // 主播模式
            mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
            mRtcEngine.enableWebSdkInteroperability(true);
        }

        // 不接收远端视频
        mRtcEngine.muteAllRemoteVideoStreams(true);


        // No token is passed. The uid is offset by 1000000, so teacherId 42 joins as 1000042 and
        // the screen stream's uid differs from the teacher id.
        mRtcEngine.joinChannel(null, roomName, "OpenLiveScreen", teacherId + 1000000);

    }

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Agora uids are unsigned 32-bit values carried in an int; masking prints them
            // unsigned, so -1 logs as 4294967295.
            Log.e(LOG_TAG, "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL));
        }

        @Override
        public void onWarning(int warn) {
            Log.e(LOG_TAG, "onWarning " + warn);
        }

        @Override
        public void onError(int err) {
            Log.e(LOG_TAG, "onError " + err);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Log.e(LOG_TAG, "onAudioRouteChanged " + routing);
        }

    };

    /**
     * Static so it can be called without a service instance. The engine only leaves the channel
     * and is not destroyed, so a later initModules reuses it and rejoins.
     */
    public static void deInitModules() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }

        if (mScreenCapture != null) {
            mScreenCapture.release();
            mScreenCapture = null;
        }

        if (mScreenGLRender != null) {
            mScreenGLRender.quit();
            mScreenGLRender = null;
        }
    }

    public void setOffscreenPreview(int width, int height) throws IllegalArgumentException {
        // Both sides must be positive before the renderer's init sets up the offscreen surface.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid offscreen resolution");
        }

        mScreenGLRender.init(width, height);
    }

    private void startCapture() {
        mScreenCapture.start();
    }

    private void stopCapture() {
        mScreenCapture.stop();
    }
}
