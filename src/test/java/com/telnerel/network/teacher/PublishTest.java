/*
 * Drives a teacher through publishing a course in three steps, against a test backend whose tables
 * the assertions read directly. The published() helper logs in and opens the published-course
 * list. toStep3() then fills step one, step two and step three, checking on each step the first
 * toast for a missing field, and submits. Each test continues from the screen that helper returns
 * and checks the backend rows. The one piece of state shared across tests is App.SUB_COURSE, which
 * grant() replaces before every test so that choices from one run do not leak into the next.
 */
package com.telnerel.network.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.SubCourseModel;
import com.telnerel.network.teacher.activity.MineSubCourseActivity;
import com.telnerel.network.teacher.activity.MineUpCourseActivity;
import com.telnerel.network.teacher.activity.RechargeActivity;
import com.telnerel.network.teacher.activity.ShareCourseActivity;
import com.telnerel.network.teacher.activity.SubCourse1Activity;
import com.telnerel.network.teacher.activity.SubCourse2Activity;
import com.telnerel.network.teacher.activity.SubCourse3Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a course through the three steps, the published list, editing and the share card.
 */
public class PublishTest extends AppTestBase {

    @Before
    public void grant() {
        // The course being built lives in a static field and survives between tests in the same
        // JVM, so it gets a fresh model before each one.
        App.SUB_COURSE = new SubCourseModel();
        // Pickers for the camera, audio and storage would otherwise stop at a permission request
        // instead of reaching the chooser the tests click through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Waits until the most recent toast has exactly this text, so a stale toast with different
     * text never satisfies it.
     */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The button is clicked again on every check until a showing dialog lists more than item
     * entries, because the list can appear only once data has loaded. Resetting afterwards keeps
     * the next call from finding this dialog as the latest one.
     */
    static void pickItem(Activity screen, int button, int item) {
        waitFor(() -> {
            click(screen, button);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && shadowOf(dialog).getItems() != null && shadowOf(dialog).getItems().length > item;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowAlertDialog.reset();
    }

    /**
     * A video on the device that the media framework can read and compress.
     */
    static Uri video() throws Exception {
        // The bytes are only there so the file exists; the track registered below for the same
        // path is what the media extractor reports.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "lesson.mp4");
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48);
        // KEY_DURATION is in microseconds, so this gives a one-second 64×48 AVC track.
        format.setLong(MediaFormat.KEY_DURATION, 1000000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[]{1, 2, 3, 4});
        return Uri.fromFile(file);
    }

    static MineSubCourseActivity published() {
        MainActivity main = home("13800000001", "123456");
        runFor(1000);
        click(main, R.id.publishing_course);
        return next(main);
    }

    /**
     * Goes through steps one and two (checking the first missing field of each) and gives step
     * three with cover, pictures and a compressed video chosen.
     */
    static SubCourse3Activity toStep3(MineSubCourseActivity list, String title, boolean free) throws Exception {
        // The list must first show exactly the courses the backend counts for teacher 1, so later
        // size checks start from a known number.
        int count = listed();
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.mine_sub_course_recycler_view)).getAdapter().getItemCount() == count);
        runFor(1500);
        waitFor(() -> {
            // The click is repeated until the dialog holding dialog_common has appeared.
            click(list, R.id.rightClickLayout);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common) != null;
        });
        JsonObject skills = teacher("13800000001").getAsJsonObject("teachers_data");
        // With two grade ids on the teacher, picking grade 0, a detail, then grade 1 must clear
        // the chosen detail, which the assert below checks as id 0.
        skills.addProperty("grade_ids", "2,3,");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common).performClick();
        SubCourse1Activity step1 = next(list);
        click(step1, R.id.buy_next);
        toast("请选择上课次数！");
        pickItem(step1, R.id.grade_btn, 0);
        pickItem(step1, R.id.grade_det_btn, 0);
        pickItem(step1, R.id.grade_btn, 1);
        assertEquals(0, App.SUB_COURSE.getGradeDetId());
        // Narrowing to one grade before picking again leaves a single, consistent grade and detail
        // for the rest of the form.
        skills.addProperty("grade_ids", "2,");
        pickItem(step1, R.id.grade_btn, 0);
        pickItem(step1, R.id.grade_det_btn, 0);
        pickItem(step1, R.id.subject_btn, 0);
        pickItem(step1, R.id.class_times_btn, 1);
        pickItem(step1, R.id.class_long_btn, 1);
        pickItem(step1, R.id.time_btn, 0);
        RecyclerView weeks = step1.findViewById(R.id.teacher_week_recycler_view);
        // All seven weekday rows must be laid out before children 0 and 2 can be toggled.
        waitFor(() -> weeks.getChildCount() == 7);
        weeks.getChildAt(0).findViewById(R.id.select_week).performClick();
        weeks.getChildAt(2).findViewById(R.id.select_week).performClick();
        click(step1, R.id.buy_next);
        toast("请选择开课日期！");
        click(step1, R.id.sell_end_time_layout);
        // A start date seven days ahead, so it cannot be in the past.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        runFor(100);
        click(step1, R.id.buy_next);
        // Next now opens a class-times confirmation dialog, and only its confirm button moves on
        // to step two.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_class_times_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_class_times_confirm).performClick();
        SubCourse2Activity step2 = next(step1);

        click(step2, R.id.sub_course_next);
        toast("请输入课程标题！");
        type(step2, R.id.sub_course_title, title);
        type(step2, R.id.sub_people_num, "5");
        if (free) {
            // In the free branch the toggle is clicked only after a second has run, and no price
            // is typed.
            runFor(1000);
            click(step2, R.id.sub_course_isfree);
        } else {
            type(step2, R.id.sub_course_price, "80");
        }
        type(step2, R.id.sub_course_basics, "有理数");
        type(step2, R.id.sub_course_plan, "预习");
        type(step2, R.id.sub_course_get, "会解方程");
        type(step2, R.id.sub_course_introduce, "一元一次方程");
        click(step2, R.id.sub_course_next);
        SubCourse3Activity step3 = next(step2);

        // Submitting with nothing chosen must stop at the picture prompt once the confirmation is
        // accepted.
        click(step3, R.id.sub_confirm);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("请选择课程图片");
        click(step3, R.id.class_img_layout);
        pick(step3, picture("cover.png"));
        // Tapping the first tile of the picture list opens the picker that receives the two extra
        // pictures.
        tap(step3.findViewById(R.id.file_recyclerView), 0);
        pick(step3, picture("p1.png"), picture("p2.png"));
        click(step3, R.id.introduce_video_layout);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地视频");
        Intent unreadable = shadowOf(step3).getNextStartedActivityForResult().intent;
        // A path with no file behind it is returned first; the screen must hide the loading tip
        // and re-enable the video button, so a failed read leaves it usable.
        shadowOf(step3).receiveResult(unreadable, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/gone.mp4"))));
        waitFor(() -> step3.findViewById(R.id.load_video_tips).getVisibility() == View.GONE && step3.findViewById(R.id.introduce_video_layout).isEnabled());
        Uri video = video();
        click(step3, R.id.introduce_video_layout);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地视频");
        Intent request = shadowOf(step3).getNextStartedActivityForResult().intent;
        // The real pick must go through a GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(step3).receiveResult(request, Activity.RESULT_OK, new Intent().setData(video));
        File movies = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MOVIES);
        // Compression writes its output under the public Movies directory, so a file appearing
        // there and the tip hiding mark the end of compression.
        waitFor(() -> movies.listFiles() != null && movies.listFiles().length > 0 && step3.findViewById(R.id.load_video_tips).getVisibility() == View.GONE);
        // Registers a frame for the compressed file so a thumbnail can be taken from it.
        ShadowMediaMetadataRetriever.addFrame(movies.listFiles()[0].getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Deleting the chosen cover makes the upload fail with the file-upload error toast, which
        // checks that a missing file is reported and not sent.
        new File(picture("cover.png")).delete();
        click(step3, R.id.sub_confirm);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("文件上传有误，请重试");
        // Called again so the cover path has a file behind it for the retry.
        picture("cover.png");
        click(step3, R.id.sub_confirm);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned right after the final confirm; each caller waits for its own outcome (success
        // toast or balance dialog).
        return step3;
    }

    /**
     * How many courses teacher 1 has published and not cancelled, on the backend stand-in.
     */
    static int listed() {
        // Only the presence of the cancelled key is checked, so a row holding cancelled=false is
        // not counted either.
        int count = 0;
        for (com.google.gson.JsonElement row : backend().table("courses")) {
            if (row.getAsJsonObject().get("teacher_id").getAsInt() == 1 && !row.getAsJsonObject().has("cancelled")) count++;
        }
        return count;
    }

    /**
     * The row of the published list showing the title.
     */
    static View row(RecyclerView list, String title) {
        // A one-slot array because the lambda cannot assign a local; only children currently laid
        // out are searched, and if two visible rows share the title the later one wins.
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(R.id.item_mine_sub_course_title);
                if (shown != null && title.equals(shown.getText().toString())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first backend row whose title matches, or null, which tests use to assert that
     * nothing was created.
     */
    static JsonObject course(String title) {
        for (com.google.gson.JsonElement row : backend().table("courses")) {
            if (title.equals(row.getAsJsonObject().get("title").getAsString())) return row.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void publishThroughTheThreeStepsThenItIsListed() throws Exception {
        MineSubCourseActivity list = published();
        RecyclerView courses = list.findViewById(R.id.mine_sub_course_recycler_view);
        int before = listed();
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == before);
        toStep3(list, "初一数学 方程", false);
        toast("发布成功！");
        JsonObject course = course("初一数学 方程");
        // Both the cover and the video must have been uploaded to server paths, and the
        // comma-separated imgFiles must hold the two extra pictures.
        assertTrue(course.get("classImg").getAsString().contains("/upload/course/"));
        assertEquals(2, course.get("imgFiles").getAsString().split(",").length);
        assertTrue(course.get("introduceVideo").getAsString().contains("/upload/video/"));
        waitFor(() -> courses.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void tooSmallABalanceOffersToRecharge() throws Exception {
        MineSubCourseActivity list = published();
        // Taken before publishing so the coupon can be set on the same wallet object later.
        JsonObject wallet = backend().table("teachers").get(0).getAsJsonObject().getAsJsonObject("wallet");
        SubCourse3Activity step3 = toStep3(list, "免费体验课", true);
        // The coupon is set to 10.0 only after the free course has been submitted; the
        // insufficient-coins dialog is then awaited.
        wallet.addProperty("coupon", 10.0);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog() != null
                && shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().startsWith("学币不足"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the dialog must open recharge, and no course row may exist under the title.
        CourseTest.waitForStarted(step3, RechargeActivity.class);
        assertEquals(null, course("免费体验课"));
    }

    @Test
    public void publishedListOpensDetailsAndCancelsACourse() {
        MineSubCourseActivity list = published();
        RecyclerView courses = list.findViewById(R.id.mine_sub_course_recycler_view);
        int before = listed();
        row(courses, "初一数学 有理数").performClick();
        // Tapping a row's body opens the course detail screen, while the cancel button inside
        // another row cancels that course without opening anything.
        assertEquals(com.telnerel.network.teacher.activity.mineCourse.CourseActivity.class, next(list).getClass());
        row(courses, "初一英语 单词").findViewById(R.id.item_mine_sub_course_cancel).performClick();
        toast("取消成功！");
        // The list must shrink by one, and the backend row must be flagged cancelled rather than
        // removed.
        waitFor(() -> courses.getAdapter().getItemCount() == before - 1);
        assertTrue(course("初一英语 单词").get("cancelled").getAsBoolean());
    }

    @Test
    public void editingSavesTextPicturesAndCoverAndLeavingAsksFirst() {
        MineSubCourseActivity list = published();
        RecyclerView courses = list.findViewById(R.id.mine_sub_course_recycler_view);
        row(courses, "初三化学 燃烧").findViewById(R.id.item_mine_sub_course_update).performClick();
        MineUpCourseActivity edit = next(list);
        TextView title = edit.findViewById(R.id.up_course_title);
        waitFor(() -> "初三化学 燃烧".equals(title.getText().toString()));
        click(edit, R.id.left_click_layout);
        // Leaving with the back button asks before discarding edits; dismissing keeps the screen
        // so editing continues.
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().startsWith("退出将不保存"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).dismiss();

        type(edit, R.id.up_course_title, "初三化学 燃烧与灭火");
        click(edit, R.id.class_img_layout);
        String cover = picture("newcover.png");
        pick(edit, cover);
        RecyclerView images = edit.findViewById(R.id.file_recyclerView);
        // Two tiles are shown before any new pictures are added.
        waitFor(() -> images.getChildCount() == 2);
        tap(images, 1);
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A cancelled picker result must leave the tiles as they were.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(2, images.getAdapter().getItemCount());
        tap(images, 1);
        pick(edit, picture("n1.png"), picture("n2.png"), picture("n3.png"), picture("n4.png"));
        waitFor(() -> images.getChildCount() == 5);
        images.getChildAt(4).findViewById(R.id.item_get_image_close).performClick();
        // After four pictures there are five tiles, and pressing close on the fifth still leaves
        // the adapter at five.
        assertEquals(5, images.getAdapter().getItemCount());

        // As in publishing, a missing cover file must fail the upload and save nothing, so no row
        // carries the new title.
        new File(cover).delete();
        click(edit, R.id.confirm_update);
        toast("文件上传有误，请重试");
        assertEquals(null, course("初三化学 燃烧与灭火"));
        picture("newcover.png");
        click(edit, R.id.confirm_update);
        waitFor(edit::isFinishing);
        JsonObject course = course("初三化学 燃烧与灭火");
        // The saved cover must be a newly uploaded file, not the seeded one, and imgFiles must
        // hold the four new pictures. The video and its image stay at their seeded values because
        // editing here touches neither.
        assertTrue(course.get("classImg").getAsString().contains("/upload/course/") && !course.get("classImg").getAsString().endsWith("seed.png"));
        assertEquals(4, course.get("imgFiles").getAsString().split(",").length);
        assertEquals("http://app.campus-service.example/upload/video/seed.mp4", course.get("introduceVideo").getAsString());
        assertEquals("http://app.campus-service.example/upload/course/seed.png", course.get("videoImg").getAsString());
    }

    @Test
    public void shareCardBuildsFromTheCourseWithItsQrCodeAndSaves() {
        home("13800000001", "123456");
        // Opened directly for course 1 after logging in, without going through the list.
        ShareCourseActivity share = org.robolectric.Robolectric.buildActivity(ShareCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareCourseActivity.class).putExtra("courseId", 1)).setup().get();
        TextView title = share.findViewById(R.id.share_course_title);
        waitFor(() -> "初一数学 有理数".equals(title.getText().toString()));
        assertTrue(((android.widget.ImageView) share.findViewById(R.id.share_course_qr_code)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        click(share, R.id.share_to_xc);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // Saving the card writes exactly one image into Pictures/Screenshots.
        assertEquals(1, new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "Screenshots").listFiles().length);
        click(share, R.id.share_to_wx);
        // Sharing to WeChat is only checked to show some toast, since its text is not asserted.
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Depth first, it clicks every TextView in the tree whose text equals the given text, not just
     * the first one.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }
}
