/*
 * Drives the account screens under Robolectric: sign-up with SMS codes, password recovery, WeChat
 * sign-in failure, taps made before the profile loads, the settings flows, and the web pages with
 * their script bridge. Each test types into views and clicks them, then waits for a toast, a
 * started screen or the SMS code the backend recorded. Where a flow needs a code, the test reads
 * that code back and types it in.
 */
package com.telnerel.network.teacher;

import android.webkit.WebView;
import android.widget.TextView;

import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.SPUtils;
import com.telnerel.network.teacher.activity.AboutActivity;
import com.telnerel.network.teacher.activity.ForgetPwdActivity;
import com.telnerel.network.teacher.activity.LoginActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.RegisterActivity;
import com.telnerel.network.teacher.activity.set.ChangeBindPhoneActivity;
import com.telnerel.network.teacher.activity.set.ReSetPwdActivity;
import com.telnerel.network.teacher.activity.set.SettingsActivity;
import com.telnerel.network.teacher.activity.webview.AndroidInterface;
import com.telnerel.network.teacher.activity.webview.WebActivity;
import com.telnerel.network.teacher.activity.webview.WebNoRefreshActivity;
import com.telnerel.framelibrary.photoview.ImageGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing up, the forgotten password, WeChat sign-in, the settings and the web pages.
 */
public class AccountTest extends AppTestBase {

    /**
     * Passes once the latest toast has exactly this text, which gives an asynchronous server
     * answer time to arrive; a matching toast already showing satisfies it at once.
     */
    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpWithTheSmsCodeThenLogIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A five-digit number must be refused before any code is sent.
        type(register, R.id.reg_mobile, "12345");
        click(register, R.id.reg_send_code);
        toast("请先输入正确有效的手机号！");

        String mobile = "13912340001";
        type(register, R.id.reg_mobile, mobile);
        click(register, R.id.reg_send_code);
        TextView send = register.findViewById(R.id.reg_send_code);
        // With a valid number the send button disables itself and shows a countdown, which proves
        // the request went out.
        waitFor(() -> !send.isEnabled());
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));
        String code = backend().sentCode(mobile, 3);
        // Types a code certain to differ from the real one: 111111 if the real code happens to be
        // 000000, otherwise 000000.
        type(register, R.id.reg_code, "000000".equals(code) ? "111111" : "000000");
        type(register, R.id.reg_pwd, "secret1");
        click(register, R.id.reg_do);
        toast("验证码错误");

        click(register, R.id.reg_send_code);
        // Waits until the recorded code changes, so the fresh code is typed rather than the first
        // one.
        waitFor(() -> !code.equals(backend().sentCode(mobile, 3)));
        type(register, R.id.reg_code, backend().sentCode(mobile, 3));
        click(register, R.id.reg_do);
        // The right code registers the account and opens the main screen, and the same number and
        // password then log in.
        assertEquals(MainActivity.class, next(register).getClass());
        assertEquals(MainActivity.class, home(mobile, "secret1").getClass());
    }

    @Test
    public void forgottenPasswordReplacesTheOldOne() {
        // A fresh account whose password is oldpass.
        String mobile = newAccount("oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_forget_pwd);
        ForgetPwdActivity forget = next(login);
        type(forget, R.id.forget_pwd_mobile, mobile);
        click(forget, R.id.forget_pwd_send_code);
        // The send request answers asynchronously, so the test waits until the backend holds a
        // code under type 4 before reading it.
        waitFor(() -> backend().sentCode(mobile, 4) != null);
        type(forget, R.id.forget_pwd_code, backend().sentCode(mobile, 4));
        type(forget, R.id.forget_pwd_pwd, "newpass");
        click(forget, R.id.forget_pwd_do);
        toast("密码找回成功！");

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_mobile, mobile);
        type(again, R.id.login_pwd, "oldpass");
        click(again, R.id.login_do);
        // The old password must now fail, and the new one must reach the main screen.
        toast("账号或密码错误");
        assertEquals(MainActivity.class, home(mobile, "newpass").getClass());
    }

    @Test
    public void weChatSignInReachesTheSignInServiceAndShowsTheFailure() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_wx_login);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误"));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Clearing the toasts makes the following non-null check prove that the register screen
        // showed its own toast, not the login screen's.
        ShadowToast.reset();
        click(register, R.id.reg_wx_login);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        // The register screen's WeChat button must not start any screen.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void tapsBeforeTheTeachersDataHasComeDoNothing() {
        // Logs in first; the profile and key are static and shared with other tests, so they are
        // saved here and restored at the end.
        home("13800000001", "123456");
        com.telnerel.network.teacher.model.TeacherModel signedIn = com.telnerel.network.teacher.app.App.TEACHERS_INFO;
        String key = com.telnerel.network.teacher.app.App.TEACHER_ID_KEY;
        // A key the backend doesn't know: it refuses the profile, so it never loads.
        com.telnerel.network.teacher.app.App.TEACHER_ID_KEY = "unknown";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets time pass so the refused profile request has answered before any tap.
        runFor(1000);
        // Each tap below needs the teacher's data; since that data never loaded, none of them may
        // open a screen.
        click(main, R.id.publishing_course);
        click(main, R.id.rw_data);
        com.telnerel.network.teacher.activity.set.MineInfoActivity info = Robolectric.buildActivity(com.telnerel.network.teacher.activity.set.MineInfoActivity.class).setup().get();
        runFor(500);
        click(info, R.id.mine_info_family_name_layout);
        android.content.Intent approved = new android.content.Intent(main, com.telnerel.network.teacher.activity.MineSubCourseActivity.class).putExtra("status", 1);
        com.telnerel.network.teacher.activity.MineSubCourseActivity published = Robolectric.buildActivity(com.telnerel.network.teacher.activity.MineSubCourseActivity.class, approved).setup().get();
        runFor(500);
        click(published, R.id.rightClickLayout);
        // With no profile at all, the settings screen must still open without throwing.
        com.telnerel.network.teacher.app.App.TEACHERS_INFO = null;
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // Only permission requests were started, no screen.
        for (android.content.Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertEquals(null, started.getComponent());
        }
        com.telnerel.network.teacher.app.App.TEACHERS_INFO = signedIn;
        com.telnerel.network.teacher.app.App.TEACHER_ID_KEY = key;
    }

    @Test
    public void settingsChangeThePhoneAndThePasswordShowAboutAndLogOut() {
        String mobile = newAccount("first1");
        MainActivity main = home(mobile, "first1");
        click(main, R.id.teacher_set);
        SettingsActivity settings = next(main);
        // The number is masked as its first three digits, four stars and its last four, so
        // 13912340001 shows as 139****0001.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), ((TextView) settings.findViewById(R.id.settings_phone)).getText().toString());

        click(settings, R.id.settings_change_phone);
        ChangeBindPhoneActivity change = next(settings);
        // Keeps the last eight digits but starts with 137, so the new number always differs from
        // the old one.
        String newMobile = "137" + mobile.substring(3);
        type(change, R.id.change_bind_phone, newMobile);
        click(change, R.id.change_bind_send);
        waitFor(() -> backend().sentCode(newMobile, 5) != null);
        type(change, R.id.change_bind_code, backend().sentCode(newMobile, 5));
        click(change, R.id.change_bind);
        toast("更换绑定成功！");

        click(settings, R.id.settings_reset_pwd);
        ReSetPwdActivity reset = next(settings);
        type(reset, R.id.old_pwd, "wrong1");
        type(reset, R.id.new_pwd, "second2");
        type(reset, R.id.confirm_pwd, "second2");
        click(reset, R.id.change_pwd);
        // A wrong old password is refused with this toast; the right one then gets the same
        // success toast that the phone change showed.
        toast("请输入正确的账号！");
        type(reset, R.id.old_pwd, "first1");
        click(reset, R.id.change_pwd);
        toast("更换绑定成功！");
        // Logging in with the new number and the new password proves that both changes reached the
        // backend.
        assertEquals(MainActivity.class, home(newMobile, "second2").getClass());

        click(settings, R.id.settings_about_jj);
        AboutActivity about = next(settings);
        assertEquals("当前版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about, R.id.user_treaty);
        WebActivity web = next(about);
        // The treaty link is the base URL with type=2.
        assertEquals(BaseService.BaseUrl + "treaty?type=2", web.getIntent().getStringExtra("Url"));

        click(settings, R.id.settings_login_out);
        assertEquals(LoginActivity.class, next(settings).getClass());
        // The default "x" would come back if the entries were removed, so asserting "" proves the
        // saved phone and password were overwritten with empty strings.
        assertEquals("", SPUtils.get(settings, "JJT_Login_Phone", "x"));
        assertEquals("", SPUtils.get(settings, "JJT_Login_Pwd", "x"));
    }

    @Test
    public void webPagesLoadTheirUrlAndTheBridgeOpensScreens() {
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_help_center);
        WebActivity web = next(main);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(BaseService.BaseUrl + "helpCenter", shadowOf(view).getLastLoadedUrl());
        // The page reaches the app through the object registered under the name "mobile".
        AndroidInterface bridge = (AndroidInterface) shadowOf(view).getJavascriptInterface("mobile");

        bridge.showImages("a.jpg;b.jpg");
        ImageGalleryActivity gallery = next(web);
        // showImages splits its argument on semicolons and prefixes each name with the image base
        // URL before opening the gallery.
        assertEquals(Arrays.asList(BaseService.BaseImgUrl + "a.jpg", BaseService.BaseImgUrl + "b.jpg"), gallery.getIntent().getStringArrayListExtra("images"));

        bridge.goBack("helpCenterDet?id=5");
        WebNoRefreshActivity detail = next(web);
        assertTrue(web.isFinishing());
        WebView detailView = detail.findViewById(R.id.webView);
        // goBack opens the given path on WEBVIEW_HTTP in a non-refreshing web screen and finishes
        // the current screen, while the new one stays open.
        assertEquals(BaseService.WEBVIEW_HTTP + "helpCenterDet?id=5", shadowOf(detailView).getLastLoadedUrl());
        assertFalse(detail.isFinishing());
    }
}
