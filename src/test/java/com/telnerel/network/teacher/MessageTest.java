/*
 * Covers the teacher's messaging features under Robolectric: push broadcasts and the unread
 * counter, the notice list, one-to-one chat, feedback with pictures, and the invitation poster.
 * Each test logs in through home with the same fixed account and follows started screens with next
 * or CourseTest.waitForStarted. Results are checked in the static App.unReadMsg counter, the
 * backend tables, the chat client's conversations, toasts, and a saved poster whose QR code is
 * decoded with ZXing.
 */
package com.telnerel.network.teacher;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.network.teacher.activity.FeedbackActivity;
import com.telnerel.network.teacher.activity.InviteFriendsActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.mineCourse.MineCourseActivity;
import com.telnerel.network.teacher.activity.msg.ChatActivity;
import com.telnerel.network.teacher.activity.msg.ConversationListFragment;
import com.telnerel.network.teacher.activity.msg.MineMsgActivity;
import com.telnerel.network.teacher.activity.msg.MsgFragment;
import com.telnerel.network.teacher.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices, chat, push, feedback and the invitation poster.
 */
public class MessageTest extends AppTestBase {

    /**
     * Broadcasts the action with an empty JSON extra to the application, then lets 100 ms pass
     * through runFor so the broadcast is handled before the caller asserts.
     */
    private static void push(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra("cn.jpush.android.EXTRA", "{}"));
        runFor(100);
    }

    /**
     * Logs in and opens the message screen from the teacher_msg entry on the home screen.
     */
    private static MineMsgActivity messages() {
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.teacher_msg);
        return next(main);
    }

    @Test
    public void noticesPageOpenTheScreenOfTheirTypeAndAreRead() {
        // A received notification raises the static unread counter to 1 before any message screen
        // is open.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        assertEquals(1, App.unReadMsg);
        MineMsgActivity messages = messages();
        View dot = messages.findViewById(R.id.had_new_msg);
        assertEquals(View.VISIBLE, dot.getVisibility());
        ((ViewPager) messages.findViewById(R.id.mine_msg_viewpager)).setCurrentItem(1);
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(0, App.unReadMsg);
        // Once the notice list shows its 12 rows, all of the first 12 rows in the msgs table are
        // marked read.
        RecyclerView notices = CourseTest.list(messages, MsgFragment.class, 12);
        for (int i = 0; i < 12; i++) assertTrue(backend().table("msgs").get(i).getAsJsonObject().get("is_read").getAsBoolean());
        notices.scrollToPosition(0);
        // Tapping the first notice opens My courses. Reopening messages afterwards keeps the dot
        // hidden because nothing is unread.
        tap(notices, 0);
        assertEquals(MineCourseActivity.class, next(messages).getClass());
        assertEquals(View.GONE, messages().findViewById(R.id.had_new_msg).getVisibility());
    }

    @Test
    public void chatShowsTheConversationAndSendsAText() {
        // The message from student_9 is delivered before the screen opens, so the first
        // conversation row shows it with an unread count of 1.
        JMessageClient.deliver("student_9", "", "老师好");
        MineMsgActivity messages = messages();
        RecyclerView conversations = null;
        // Takes the list from whichever attached fragment is a ConversationListFragment. It is
        // copied into the final local list so that the waitFor lambda can capture it.
        for (android.support.v4.app.Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) conversations = fragment.getView().findViewById(R.id.conversation_list);
        }
        RecyclerView list = conversations;
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("student_9", ((TextView) row.findViewById(R.id.conversation_title)).getText().toString());
        assertEquals("老师好", ((TextView) row.findViewById(R.id.conversation_last)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unread)).getText().toString());
        tap(list, 0);
        ChatActivity chat = next(messages);
        RecyclerView chatList = chat.findViewById(R.id.chat_list);
        waitFor(() -> chatList.getChildCount() == 1);
        // Sending adds a second row prefixed with 我： and makes the text the latest message of the
        // conversation.
        type(chat, R.id.chat_input, "你好");
        click(chat, R.id.chat_send);
        waitFor(() -> chatList.getChildCount() == 2);
        assertEquals("我：你好", ((TextView) chatList.getChildAt(1)).getText().toString());
        assertEquals("你好", JMessageClient.getSingleConversation("student_9", "").getLatestMessage().getContent().getText());
    }

    @Test
    public void pushCountsAndOpensMessagesAndAnImNotificationOpensItsChat() {
        MainActivity main = home("13800000001", "123456");
        // An opened push notification starts the message screen.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED");
        assertEquals(MineMsgActivity.class.getName(), CourseTest.waitForStarted(main, MineMsgActivity.class).getComponent().getClassName());
        Message message = JMessageClient.deliver("student_8", "", "在吗");
        // Clicking the notification of a single chat opens ChatActivity with the sender as both
        // targetId and conv_title.
        JMessageClient.clickNotification(message);
        Intent chat = CourseTest.waitForStarted(main, ChatActivity.class);
        assertEquals("student_8", chat.getStringExtra("targetId"));
        assertEquals("student_8", chat.getStringExtra("conv_title"));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // A notification from group_3 starts no activity within 500 ms.
        JMessageClient.clickNotification(new Message("group_3", "", new cn.jpush.im.android.api.content.TextContent("大家好"),
                cn.jpush.im.android.api.enums.MessageDirect.receive));
        runFor(500);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackIsStoredWithTheUploadedPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_feedback);
        FeedbackActivity feedback = next(main);
        type(feedback, R.id.feedback_content, "直播时声音断续");
        click(feedback, R.id.feedback_btn);
        // Submitting without a title is refused with a toast.
        waitFor(() -> "请输入反馈标题".equals(ShadowToast.getTextOfLatestToast()));
        type(feedback, R.id.feedback_title, "声音问题");
        RecyclerView images = feedback.findViewById(R.id.feedback_recycler_view);
        // Tapping the first image slot opens the picker, and both pictures are returned.
        tap(images, 0);
        pick(feedback, picture("fb1.png"), picture("fb2.png"));
        // Deleting one picked file makes the upload fail with a toast. Calling picture again
        // recreates the file, so the next submit succeeds and closes the screen.
        new java.io.File(picture("fb2.png")).delete();
        click(feedback, R.id.feedback_btn);
        waitFor(() -> "反馈图片上传有误".equals(ShadowToast.getTextOfLatestToast()));
        picture("fb2.png");
        click(feedback, R.id.feedback_btn);
        waitFor(feedback::isFinishing);
        JsonObject stored = backend().table("feedback").get(0).getAsJsonObject();
        assertEquals("声音问题", stored.get("title").getAsString());
        // The stored files value is a comma-joined list of exactly two upload URLs.
        assertEquals(2, stored.get("files").getAsString().split(",").length);
        assertTrue(stored.get("files").getAsString().startsWith("http://app.campus-service.example/upload/feedback/"));
    }

    @Test
    public void invitationPosterBuildsItsQrCodeSharesAndSaves() throws Exception {
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_invitation);
        InviteFriendsActivity invite = next(main);
        waitFor(() -> "邀请好友一起来上课".equals(((TextView) invite.findViewById(R.id.shared_title)).getText().toString()));
        // The QR code is shown as a bitmap once the poster title has loaded.
        assertTrue(((ImageView) invite.findViewById(R.id.qr_code)).getDrawable() instanceof BitmapDrawable);
        // Sharing ends with a toast starting with 失败, and saving reports success.
        click(invite, R.id.shared_wx);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败"));
        click(invite, R.id.shared_xc);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one file under Pictures/Screenshots. Its decoded QR text must
        // equal BaseService.BaseUrl plus inviteTeacher?key= and App.TEACHER_ID_KEY.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").listFiles();
        assertEquals(1, saved.length);
        Bitmap poster = BitmapFactory.decodeFile(saved[0].getPath());
        // The pixels are copied into an int array because RGBLuminanceSource takes packed ARGB
        // values.
        int[] pixels = new int[poster.getWidth() * poster.getHeight()];
        poster.getPixels(pixels, 0, poster.getWidth(), 0, 0, poster.getWidth(), poster.getHeight());
        Result qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(poster.getWidth(), poster.getHeight(), pixels))));
        assertEquals(BaseService.BaseUrl + "inviteTeacher?key=" + App.TEACHER_ID_KEY, qr.getText());
    }
}
