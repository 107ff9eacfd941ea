/*
 * Drives the teacher's live classroom screens under Robolectric. Each test opens a course session
 * from My courses through goToClass and builds the room activity from the intent that navigation
 * started. It then waits for the RTC channel, the messaging channel and the whiteboard before it
 * clicks any controls. Private fields of the room, the RTC engine and the chat manager are read by
 * reflection through field and state, and engine wraps such reads as booleans. Each test closes
 * the room with close_room, and closesAndReloadsTheCourses checks that this finishes the room and
 * posts exactly one ReloadCourseEvent.
 */
package com.telnerel.network.teacher;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnerel.network.teacher.activity.live.LiveRoomActivity;
import com.telnerel.network.teacher.activity.live.OnlineLiveRoomActivity;
import com.telnerel.network.teacher.activity.live.ShareService;
import com.telnerel.network.teacher.activity.mineCourse.CourseFragment;
import com.telnerel.network.teacher.activity.mineCourse.MineCourseActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.app.Application;
import com.telnerel.network.teacher.event.ReloadCourseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live rooms: entering and leaving, the camera, microphone and screen sharing, and the
 * online room.
 */
public class LiveRoomTest extends AppTestBase {

    /**
     * Runs before every test, so permission checks in the rooms and in ShareService pass. The
     * screen-sharing test later denies RECORD_AUDIO to cover starting the service with a
     * permission missing.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Formats the current time shifted by offsetMinutes, with minutes turned into milliseconds by
     * multiplying by 60000. For example, now(-5) is five minutes ago and now(30) is thirty minutes
     * ahead, both in the pattern written into the session rows.
     */
    private static String now(long offsetMinutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
    }

    /**
     * Looks the name up on the superclass of the target's runtime class, not on the class itself,
     * which is where it finds the RtcEngine's fields. setAccessible lets private fields be read,
     * and a missing field throws NoSuchFieldException to the caller.
     */
    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getSuperclass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Unlike field, looks the name up on the object's own runtime class. It wraps any reflection
     * failure in an AssertionError, so it can be called inside waitFor lambdas that cannot throw
     * checked exceptions.
     */
    static Object state(Object room, String name) {
        try {
            Field field = room.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(room);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a field of the application's shared RTC engine through field and unboxes it as a
     * Boolean. A field of another type fails the cast, and reflection failures surface as an
     * AssertionError.
     */
    static boolean engine(android.app.Activity room, String name) {
        try {
            return (Boolean) field(((Application) room.getApplication()).getWorkerThread().getRtcEngine(), name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Goes to class from My courses, for the session of the course with the id, now in progress.
     */
    static Intent goToClass(int sessionIndex) {
        // Moves the chosen session row so it started five minutes ago and ends in thirty minutes.
        // The session then falls within its times when My courses loads, and CourseTest.inProgress
        // can find its row by course name.
        JsonObject session = backend().table("course_lists").get(sessionIndex).getAsJsonObject();
        session.addProperty("start_time", now(-5));
        session.addProperty("end_time", now(30));
        // Logs in with the fixed account and opens My courses from the home screen's rw_course
        // entry.
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_course);
        MineCourseActivity courses = next(main);
        RecyclerView sessions = CourseTest.list(courses, CourseFragment.class, CourseTest.sessions());
        android.view.View[] row = {CourseTest.inProgress(sessions, session.get("course_name").getAsString())};
        row[0].findViewById(R.id.item_mine_course_go_class).performClick();
        // Index 12 waits for the online room and every other index for the ordinary live room. The
        // intent that My courses started is returned, and callers build the activity from it
        // themselves.
        return CourseTest.waitForStarted(courses, sessionIndex == 12 ? OnlineLiveRoomActivity.class : LiveRoomActivity.class);
    }

    /**
     * Counts ReloadCourseEvent posts on the default EventBus. The bus is shared by the whole
     * process, so an instance must be registered before the close click and unregistered after it.
     */
    public static class Reloads {
        int count;

        @Subscribe
        public void on(ReloadCourseEvent event) {
            count++;
        }
    }

    @Test
    public void enteringTheRoomJoinsChannelMessagingAndBoardAndCountsDownThenLeaving() throws Exception {
        Intent intent = goToClass(0);
        org.robolectric.android.controller.ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity room = controller.get();
        TextView time = room.findViewById(R.id.secret_live_time);
        // The countdown label is filled in asynchronously, so any non-empty text shows that the
        // timer has started.
        waitFor(() -> time.getText().toString().length() > 0);
        RtcEngine engine = ((Application) room.getApplication()).getWorkerThread().getRtcEngine();
        // Joining is confirmed by the engine's private channel name: session 0 joins course_1.
        waitFor(() -> {
            try {
                return "course_1".equals(field(engine, "mChannel"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Both the messaging channel and the whiteboard room are set only once their asynchronous
        // joins finish.
        waitFor(() -> state(room, "mRtmChannel") != null && state(room, "whiteRoom") != null);
        closesAndReloadsTheCourses(room);
        // Running the lifecycle through to destroy must remove the room's client listener from the
        // chat manager. The assertion checks this against the manager's private listener list.
        controller.pause().stop().destroy();
        java.util.List<?> listeners = (java.util.List<?>) state(((Application) room.getApplication()).getChatManager(), "mListeners");
        assertTrue(!listeners.contains(state(room, "mClientListener")));
    }

    /**
     * Registers a fresh counter, clicks close, and expects the activity to be finishing with
     * exactly one reload counted. Unregistering keeps this counter from seeing events posted
     * later.
     */
    private static void closesAndReloadsTheCourses(android.app.Activity room) {
        Reloads reloads = new Reloads();
        EventBus.getDefault().register(reloads);
        click(room, R.id.close_room);
        assertTrue(room.isFinishing());
        assertEquals(1, reloads.count);
        EventBus.getDefault().unregister(reloads);
    }

    @Test
    public void cameraMicrophoneAndCameraSwitchChangeTheEngineAndTheIcons() {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, goToClass(1)).setup().get();
        // The controls are used only after both the whiteboard and the messaging channel exist.
        waitFor(() -> state(room, "whiteRoom") != null && state(room, "mRtmChannel") != null);
        // One click on btn_1 turns local video off and marks it muted in the engine. The icon
        // switches to zb_sxt, which is checked through the resource id the shadow drawable was
        // created from.
        click(room, R.id.btn_1);
        assertTrue(!engine(room, "mLocalVideo") && engine(room, "mVideoMuted"));
        assertEquals(R.mipmap.zb_sxt, shadowOf(((android.widget.ImageView) room.findViewById(R.id.btn_1)).getDrawable()).getCreatedFromResId());
        // btn_3 toggles audio. The first click disables and mutes it and shows zb_ly, and the
        // second click restores both engine flags.
        click(room, R.id.btn_3);
        assertTrue(!engine(room, "mLocalAudio") && engine(room, "mAudioMuted"));
        assertEquals(R.mipmap.zb_ly, shadowOf(((android.widget.ImageView) room.findViewById(R.id.btn_3)).getDrawable()).getCreatedFromResId());
        click(room, R.id.btn_3);
        assertTrue(engine(room, "mLocalAudio") && !engine(room, "mAudioMuted"));
        // Switching the camera and closing are exercised here without any assertion on their
        // state.
        click(room, R.id.btn_switch_camera);
        click(room, R.id.close_room);
    }

    @Test
    public void screenSharingStartsAndStopsTheShareService() throws Exception {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, goToClass(2)).setup().get();
        waitFor(() -> state(room, "whiteRoom") != null && state(room, "mRtmChannel") != null);
        // The first share click starts ShareService with roomName course_3 for session 2. The
        // second click stops it, which is read from the shadow's stopped-service queue.
        click(room, R.id.btn_share);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ShareService.class.getName(), started.getComponent().getClassName());
        assertEquals("course_3", started.getStringExtra("roomName"));
        click(room, R.id.btn_share);
        assertEquals(ShareService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        click(room, R.id.close_room);

        // Restarts the service from the captured intent outside the room. The first startCommand
        // launches the screen-capture consent activity, and the second connects the capture's
        // texture source to exactly one sink.
        org.robolectric.android.controller.ServiceController<ShareService> service = Robolectric.buildService(ShareService.class, started).create().startCommand(0, 1);
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.telnerel.network.teacher.rtc.ss.capture.ScreenCaptureAssistantActivity.class.getName(), consent.getComponent().getClassName());
        service.startCommand(0, 2);
        // mScreenCapture is read with get(null), so it is a static field of ShareService.
        Field capture = ShareService.class.getDeclaredField("mScreenCapture");
        capture.setAccessible(true);
        Object frames = ((com.telnerel.network.teacher.rtc.ss.capture.ScreenCapture) capture.get(null)).mImgTexSrcConnector;
        assertEquals(1, ((java.util.List<?>) state(frames, "mSinks")).size());
        service.destroy();

        // Sharing started while a permission is missing goes on without asking from the service.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Only checks that create, start and destroy run without an exception while RECORD_AUDIO
        // is denied.
        Robolectric.buildService(ShareService.class, started).create().startCommand(0, 1).destroy();
    }

    @Test
    public void onlineRoomJoinsBroadcastsChatsCountsDownAndLeaves() {
        // Session index 12 makes goToClass wait for OnlineLiveRoomActivity.
        OnlineLiveRoomActivity room = Robolectric.buildActivity(OnlineLiveRoomActivity.class, goToClass(12)).setup().get();
        TextView time = room.findViewById(R.id.secret_live_time);
        waitFor(() -> time.getText().toString().length() > 0 && state(room, "mRtmChannel") != null && state(room, "whiteRoom") != null);
        RecyclerView messages = room.findViewById(R.id.msg_recycler_view);
        // The online room's chat list must have an adapter with at least one message before the
        // room is closed.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0);
        closesAndReloadsTheCourses(room);
    }

    @Test
    public void onlineBoardHalvesAPictureWiderThanTheBoard() throws Exception {
        OnlineLiveRoomActivity room = Robolectric.buildActivity(OnlineLiveRoomActivity.class, goToClass(12)).setup().get();
        waitFor(() -> state(room, "whiteRoom") != null && state(room, "mRtmChannel") != null);
        com.herewhite.sdk.Room board = (com.herewhite.sdk.Room) state(room, "whiteRoom");
        java.io.File wide = new java.io.File(picture("wide.png"));
        // Writes a 2000 x 100 PNG to the path that picture gives, so the picker can return it.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2000, 100, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", wide);
        click(room, R.id.iv_picture_icon);
        pick(room, wide.getPath());
        // The picked picture adds a second scene after the initial one.
        waitFor(() -> board.getScenes().length == 2);
        // Compressed to 1000 x 50 for the upload, then halved to fit the board.
        assertEquals((double) com.telnerel.network.teacher.im.pickerimage.utils.ScreenUtil.px2dip(500), state(board.getScenes()[1].getPpt(), "width"));
        click(room, R.id.close_room);
    }

    @Test
    public void whiteboardAddsUploadedPicturesAsPagesBrowsesDeletesAndPicksTools() {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, goToClass(3)).setup().get();
        waitFor(() -> state(room, "whiteRoom") != null && state(room, "mRtmChannel") != null);
        com.herewhite.sdk.Room board = (com.herewhite.sdk.Room) state(room, "whiteRoom");
        click(room, R.id.iv_picture_icon);
        // Two pictures picked at once each become a page after the initial scene, giving three
        // scenes.
        pick(room, picture("page1.png"), picture("page2.png"));
        TextView counts = room.findViewById(R.id.room_scene_counts);
        TextView current = room.findViewById(R.id.room_scene_current);
        waitFor(() -> board.getScenes().length == 3);
        // The page source is the uploaded URL, recognised by its /upload/whiteImg/ path.
        assertTrue(board.getScenes()[1].getPpt().getSrc().contains("/upload/whiteImg/"));
        waitFor(() -> "3".equals(counts.getText().toString()));
        // Starting from index 0, two next clicks reach index 2 and one previous click returns to
        // index 1. The current-page label shows 2 because it counts from one.
        click(room, R.id.next);
        click(room, R.id.next);
        assertEquals(2, board.getSceneState().getIndex());
        click(room, R.id.previous);
        assertEquals(1, board.getSceneState().getIndex());
        assertEquals("2", current.getText().toString());
        // Deleting the current page drops the scene count from 3 to 2, and the count label
        // follows.
        click(room, R.id.delete_ppt);
        waitFor(() -> board.getScenes().length == 2 && "2".equals(counts.getText().toString()));
        // The tool buttons set the appliance name in the board's private member state. Picking a
        // colour after the pencil leaves pencil as the current tool.
        click(room, R.id.iv_eraser_icon);
        assertEquals("eraser", ((com.herewhite.sdk.domain.MemberState) state(board, "memberState")).getCurrentApplianceName());
        click(room, R.id.iv_pencil_icon);
        ((android.widget.RadioGroup) room.findViewById(R.id.rg_color_group)).check(R.id.rb_blue);
        assertEquals("pencil", ((com.herewhite.sdk.domain.MemberState) state(board, "memberState")).getCurrentApplianceName());
        click(room, R.id.close_room);
    }

    @Test
    public void studentsRaiseHandsAreListedAndOneAtATimeIsInvitedToSpeak() throws Exception {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, goToClass(4)).setup().get();
        waitFor(() -> state(room, "whiteRoom") != null && state(room, "mRtmChannel") != null);
        java.util.List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A second messaging client logs in as student 101 and records the text of every peer
        // message it receives. The copy-on-write list lets callbacks append while the test thread
        // reads it.
        io.agora.rtm.RtmClient student = io.agora.rtm.RtmClient.createInstance(room, "", new io.agora.rtm.RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
            }

            @Override
            public void onMessageReceived(io.agora.rtm.RtmMessage message, String peerId) {
                heard.add(message.getText());
            }

            @Override
            public void onTokenExpired() {
            }
        });
        student.login(null, "101", null);
        io.agora.rtm.RtmMessage hand = student.createMessage();
        // The raise-hand request is a MessageModel serialised with Gson and sent to peer 1. The
        // room answers with a toast naming the student and one entry in the right-hand message
        // list.
        hand.setText(new com.google.gson.Gson().toJson(new com.telnerel.network.teacher.live.model.MessageModel(1, 101, 1, "举手", now(0), "小李", "")));
        // Lets 500 ms pass after login before the peer message is sent.
        runFor(500);
        student.sendMessageToPeer("1", hand, null);
        waitFor(() -> "小李举手了！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        RecyclerView messages = room.findViewById(R.id.right_view_msg_recycler_view);
        assertEquals(1, messages.getAdapter().getItemCount());

        // Opens the student panel. Clicking pick-to-speak on the first row sends the student a
        // single message whose type is 7.
        room.showRightView(room.findViewById(R.id.my_student));
        RecyclerView students = room.findViewById(R.id.right_view_stu_recycler_view);
        waitFor(() -> students.getAdapter().getItemCount() > 0 && students.getChildCount() > 0);
        students.getChildAt(0).findViewById(R.id.item_pick_him_speak).performClick();
        waitFor(() -> heard.size() == 1);
        assertEquals(7, new com.google.gson.Gson().fromJson(heard.get(0), com.telnerel.network.teacher.live.model.MessageModel.class).getType());
        // A second RTC engine joins the room's channel, taken from the ecHANEL extra, as uid 101,
        // so the invited student is now present in the video channel.
        RtcEngine studentVideo = RtcEngine.create(room, "", new io.agora.rtc.IRtcEngineEventHandler() {
        });
        studentVideo.joinChannel(null, room.getIntent().getStringExtra("ecHANEL"), "", 101);
        runFor(1500);
        // A second invitation while that student is in the channel only shows a toast about
        // speaking and sends nothing, so heard still holds one message.
        students.getChildAt(0).findViewById(R.id.item_pick_him_speak).performClick();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("发言"));
        assertEquals(1, heard.size());
        studentVideo.leaveChannel();
        click(room, R.id.close_room);
    }
}
