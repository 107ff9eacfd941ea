/*
 * Exercises the teacher's profile screens under Robolectric. Each test starts from the my-info
 * screen that openMyInfo reaches with a new account whose family name is set to 张. Edits go
 * through child screens opened with next and are checked both on screen and in the record that
 * teacher(mMobile) returns. The rows helper waits until a list's adapter count and its laid-out
 * children both reach a count. The qualifications helper logs in again after changing the review
 * status and returns the screen opened for that status.
 */
package com.telnerel.network.teacher;

import android.Manifest;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.auth.AuthImgActivity;
import com.telnerel.network.teacher.activity.auth.TeacherAuthActivity;
import com.telnerel.network.teacher.activity.auth.TeacherAuthDataActivity;
import com.telnerel.network.teacher.activity.set.BindOrganActivity;
import com.telnerel.network.teacher.activity.set.ChangeDataActivity;
import com.telnerel.network.teacher.activity.set.ChooseAreaActivity;
import com.telnerel.network.teacher.activity.set.ChooseGradeOrSubjectActivity;
import com.telnerel.network.teacher.activity.set.ChooseOrganActivity;
import com.telnerel.network.teacher.activity.set.CourseSetActivity;
import com.telnerel.network.teacher.activity.set.MineInfoActivity;
import com.telnerel.network.teacher.activity.set.SetUpBannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's profile: my info and its fields, area, organisations, course settings, display
 * pictures and qualifications.
 */
public class ProfileTest extends AppTestBase {
    /**
     * Mobile number of the account created for the current test. It is used to log in again and to
     * look up the record.
     */
    private String mMobile;
    /**
     * The my-info screen that every test starts from.
     */
    private MineInfoActivity mInfo;

    @Before
    public void openMyInfo() {
        // Camera and storage grants let the picture pickers proceed without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mMobile = newAccount("profile1");
        // Setting the family name before login lets the wait below confirm that my-info has loaded
        // the record.
        teacher(mMobile).addProperty("family_name", "张");
        MainActivity main = home(mMobile, "profile1");
        click(main, R.id.teacher_header);
        mInfo = next(main);
        waitFor(() -> "张".equals(text(mInfo, R.id.mine_info_family_name)));
    }

    /**
     * The screen that my-info opens once the teacher's qualifications have the review status.
     */
    private <T extends android.app.Activity> T qualifications(JsonObject teacher, int status) {
        // The status is written into the record before logging in again. runFor(1000) lets the
        // home screen load before rw_data is clicked. The caller chooses T, and a T that does not
        // match the screen opened fails with a ClassCastException.
        teacher.addProperty("auth_status", status);
        MainActivity main = home(mMobile, "profile1");
        runFor(1000);
        click(main, R.id.rw_data);
        return next(main);
    }

    /**
     * The URLs of the teacher's certificates of the type, as the backend stand-in keeps them.
     */
    private static java.util.List<String> certificates(JsonObject teacher, int type) {
        // Collects certificateUrl from every entry of seniority.certificates whose type matches,
        // in stored order. An empty list means there are no certificates of that type.
        java.util.List<String> urls = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement certificate : teacher.getAsJsonObject("seniority").getAsJsonArray("certificates")) {
            if (certificate.getAsJsonObject().get("type").getAsInt() == type) urls.add(certificate.getAsJsonObject().get("certificateUrl").getAsString());
        }
        return urls;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(android.app.Activity screen, int id, int count) {
        RecyclerView list = screen.findViewById(id);
        // Checking getChildCount as well as the item count waits until the rows are laid out, so
        // callers can click children at once. A count of 0 waits for an empty list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    @Test
    public void newAvatarIsUploadedAndSaved() {
        click(mInfo, R.id.mine_info_avatar_layout);
        // The picked picture is uploaded, and the record's avatar becomes a URL under
        // /upload/Avatar/.
        pick(mInfo, picture("avatar.png"));
        waitFor(() -> "头像修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = teacher(mMobile).get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("http://app.campus-service.example/upload/Avatar/"));
    }

    @Test
    public void textFieldsAreSavedAndReadBack() {
        click(mInfo, R.id.mine_info_first_name_layout);
        ChangeDataActivity change = next(mInfo);
        // An empty value is refused with a toast, and the edit screen stays open for a second try.
        type(change, R.id.change_data_et, "");
        click(change, R.id.rightClickLayout);
        waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        type(change, R.id.change_data_et, "小明");
        click(change, R.id.rightClickLayout);
        waitFor(() -> "小明".equals(text(mInfo, R.id.mine_info_first_name)));

        click(mInfo, R.id.mine_info_teacher_age_layout);
        ChangeDataActivity age = next(mInfo);
        type(age, R.id.change_data_et, "12");
        click(age, R.id.rightClickLayout);
        // The age label holds more than the number, hence contains; the value is stored as
        // teachers_data.teaching_age.
        waitFor(() -> text(mInfo, R.id.mine_info_teacher_age).contains("12"));
        assertEquals("12", teacher(mMobile).getAsJsonObject("teachers_data").get("teaching_age").getAsString());
    }

    @Test
    public void areaIsChosenThroughThreeLevels() {
        click(mInfo, R.id.mine_info_area_layout);
        ChooseAreaActivity area = next(mInfo);
        // Each level lists two entries. Tapping 0, 0 and 1 picks the province, then 金华市, then the
        // second district. The screen then closes and my-info shows 浙江省金华市金东区.
        tap(rows(area, R.id.choose_area_recycler_view, 2), 0);
        waitFor(() -> "金华市".equals(((TextView) ((RecyclerView) area.findViewById(R.id.choose_area_recycler_view)).getChildAt(0).findViewById(R.id.area_name)).getText().toString()));
        tap(rows(area, R.id.choose_area_recycler_view, 2), 0);
        waitFor(() -> "婺城区".equals(((TextView) ((RecyclerView) area.findViewById(R.id.choose_area_recycler_view)).getChildAt(0).findViewById(R.id.area_name)).getText().toString()));
        tap(rows(area, R.id.choose_area_recycler_view, 2), 1);
        waitFor(area::isFinishing);
        waitFor(() -> "浙江省金华市金东区".equals(text(mInfo, R.id.mine_info_area)));
    }

    @Test
    public void organisationIsSearchedRequestedListedAndUnbound() {
        click(mInfo, R.id.mine_info_organ_layout);
        BindOrganActivity bound = next(mInfo);
        click(bound, R.id.organAddBind);
        ChooseOrganActivity choose = next(bound);
        EditText search = choose.findViewById(R.id.search_organ);
        search.setText("金华");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching 金华 lists two organisations. Clicking the first and confirming the dialog sends
        // a request, after which the bound list holds 金华培训学校.
        rows(choose, R.id.organ_recycler_view, 2).getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "申请发送成功，请耐心等待机构确认".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView list = rows(bound, R.id.bind_organ_recycler_view, 1);
        assertEquals("金华培训学校", ((TextView) list.getChildAt(0).findViewById(R.id.organ_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.organ_del).performClick();
        // Deleting the bound organisation waits for the list to become empty.
        rows(bound, R.id.bind_organ_recycler_view, 0);
    }

    @Test
    public void courseSettingsSaveTheChosenGradesAndSubjects() {
        click(mInfo, R.id.settings_course_set);
        CourseSetActivity set = next(mInfo);
        click(set, R.id.course_set_choose_grade);
        ChooseGradeOrSubjectActivity grades = next(set);
        RecyclerView list = rows(grades, R.id.recycler_view, 3);
        // Rows 1 and 2 of the three grades give 初中,高中 on screen and grade_ids 2,3, with a trailing
        // comma.
        tap(list, 1);
        tap(list, 2);
        click(grades, R.id.textRight);
        assertEquals("初中,高中", text(set, R.id.course_set_grade));
        click(set, R.id.course_set_update);
        // Saving with no subject chosen is refused. Picking subject row 1 of 4 then saves
        // subject_ids as 102 with a trailing comma.
        waitFor(() -> "擅长科目请至少选择一个！".equals(ShadowToast.getTextOfLatestToast()));
        click(set, R.id.course_set_choose_subject);
        ChooseGradeOrSubjectActivity subjects = next(set);
        tap(rows(subjects, R.id.recycler_view, 4), 1);
        click(subjects, R.id.textRight);
        click(set, R.id.course_set_update);
        waitFor(() -> "课程发布设置成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject data = teacher(mMobile).getAsJsonObject("teachers_data");
        assertEquals("2,3,", data.get("grade_ids").getAsString());
        assertEquals("102,", data.get("subject_ids").getAsString());
    }

    @Test
    public void displayPicturesUpToTheMaximumAreSavedAndReadBack() {
        click(mInfo, R.id.mine_info_img_layout);
        SetUpBannerActivity banner = next(mInfo);
        // The list starts with a single row. Clicking it and picking five pictures gives five
        // rows.
        RecyclerView list = rows(banner, R.id.banner_recyclerView, 1);
        list.getChildAt(0).performClick();
        pick(banner, picture("b1.png"), picture("b2.png"), picture("b3.png"), picture("b4.png"), picture("b5.png"));
        list = rows(banner, R.id.banner_recyclerView, 5);
        // Closing the first picture still leaves five rows, while only four banner URLs are saved.
        // Reopening the screen shows five rows again.
        list.getChildAt(0).findViewById(R.id.item_get_image_close).performClick();
        list = rows(banner, R.id.banner_recyclerView, 5);
        click(banner, R.id.textRight);
        waitFor(() -> teacher(mMobile).has("banners"));
        assertEquals(4, teacher(mMobile).get("banners").getAsString().split(",").length);
        click(mInfo, R.id.mine_info_img_layout);
        rows(next(mInfo), R.id.banner_recyclerView, 5);
    }

    @Test
    public void qualificationsAreSubmittedWithTheirPhotosAndShownOnceApproved() {
        JsonObject teacher = teacher(mMobile);
        // With avatar and first name set, the first missing-field toasts come from education and
        // then the ID card front photo.
        teacher.addProperty("avatar", "http://app.campus-service.example/upload/Avatar/a.png");
        teacher.addProperty("first_name", "老师");
        MainActivity main = home(mMobile, "profile1");
        click(main, R.id.rw_data);
        TeacherAuthActivity auth = next(main);
        click(auth, R.id.auth_sub);
        waitFor(() -> "请输入学历!".equals(ShadowToast.getTextOfLatestToast()));
        type(auth, R.id.auth_education, "本科");
        type(auth, R.id.auth_school, "浙江师范大学");
        click(auth, R.id.auth_sub);
        waitFor(() -> "请选择身份证正面!".equals(ShadowToast.getTextOfLatestToast()));
        int[] slots = {R.id.auth_byzs, R.id.auth_sfzzm, R.id.auth_sfzfm};
        // Fills the three photo slots in order with cert0 to cert2, each by clicking the slot and
        // picking one picture.
        for (int i = 0; i < slots.length; i++) {
            click(auth, slots[i]);
            pick(auth, picture("cert" + i + ".png"));
        }
        click(auth, R.id.auth_sub);
        waitFor(() -> "资质提交成功，请耐心等待审核！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submission leaves auth_status at 0.
        assertEquals(0, teacher.get("auth_status").getAsInt());

        // With status 2 the editable form opens again. Four award pictures picked from slot 0 and
        // a fifth from adapter position 4 give five type-8 certificates.
        TeacherAuthActivity rejected = qualifications(teacher, 2);
        RecyclerView awards = rejected.findViewById(R.id.auth_hjzs_recycler_view);
        tap(awards, 0);
        pick(rejected, picture("a0.png"), picture("a1.png"), picture("a2.png"), picture("a3.png"));
        // Position 4 has to be scrolled into view before its view holder exists.
        waitFor(() -> {
            awards.scrollToPosition(4);
            return awards.findViewHolderForAdapterPosition(4) != null;
        });
        awards.findViewHolderForAdapterPosition(4).itemView.performClick();
        pick(rejected, picture("a4.png"));
        click(rejected, R.id.auth_sub);
        waitFor(rejected::isFinishing);
        assertEquals(5, certificates(teacher, 8).size());
        // Reopening and submitting without changes keeps exactly five type-8 certificates rather
        // than adding them again.
        TeacherAuthActivity unchanged = qualifications(teacher, 2);
        waitFor(() -> ((RecyclerView) unchanged.findViewById(R.id.auth_hjzs_recycler_view)).getAdapter().getItemCount() == 5);
        click(unchanged, R.id.auth_sub);
        waitFor(unchanged::isFinishing);
        assertEquals(5, certificates(teacher, 8).size());

        // With status 1 the data screen shows the submitted education and school. Its photo screen
        // receives the first type-10 certificate URL as sfzzmUrl.
        TeacherAuthDataActivity data = qualifications(teacher, 1);
        waitFor(() -> "本科".equals(text(data, R.id.auth_data_education)));
        assertEquals("浙江师范大学", text(data, R.id.auth_data_school));
        click(data, R.id.authDataImg);
        AuthImgActivity photos = next(data);
        String front = certificates(teacher, 10).get(0);
        assertTrue(front.contains("/upload/certificate/"));
        assertEquals(front, photos.getIntent().getStringExtra("sfzzmUrl"));
    }
}
