/*
 * Drives the app's first screens under Robolectric and checks, for each way in, which activity is
 * started next or which toast is shown. The splash tests depend on what SPUtils has stored
 * beforehand: no welcome flag gives the guide, and a welcome flag of 1 makes the splash choose
 * between home and login by the saved phone and password. The login tests type into the two
 * fields, click the login button and wait for the result. Where a test waits for a started
 * activity it first peeks, which leaves the intent queued, and then takes it with
 * getNextStartedActivity for the assertion.
 */
package com.telnerel.network.teacher;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnerel.framelibrary.util.SPUtils;
import com.telnerel.network.teacher.activity.LoginActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in: the guide on first start, logging in, and the automatic login of a later start.
 */
public class WayInTest extends AppTestBase {

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensLogin() {
        // setup() takes the activity through create, start and resume, so its views exist. No
        // welcome flag has been stored, so the guide is expected.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.welcome_viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The guide has three pages, so index 2, used below, is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        View button = splash.findViewById(R.id.welcome_btn);
        // The button is hidden on the first page and must appear only on the last. The check right
        // after setCurrentItem expects that change without any wait.
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, and it gives null
        // when nothing was started.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithKnownAccountShowsHomeWithTheTeachersData() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login_do).performClick();
        // Peeking leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores the phone under the same key that
        // laterStartWithSavedLoginOpensHome seeds, so a later start can log in by itself.
        assertEquals("13800000001", SPUtils.get(login, "JJT_Login_Phone", ""));

        // Building MainActivity from the captured intent passes it whatever extras the login put
        // in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView name = main.findViewById(R.id.teacher_name);
        TextView course = main.findViewById(R.id.course_sub_gra);
        // Only the course text is awaited. The name is checked right after it, so the test expects
        // both to be filled by that point.
        waitFor(() -> course.getText().toString().contains("有理数"));
        assertTrue(name.getText().toString().contains("王"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("wrong");
        login.findViewById(R.id.login_do).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // Null here means the failed login started no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWhileOfflineSaysSoOnAThreadThatEnds() {
        // With no active network, the app's connectivity check reports offline. This is set before
        // the activity is built.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("wrong");
        login.findViewById(R.id.login_do).performClick();
        waitFor(() -> "当前网络不可用!".equals(ShadowToast.getTextOfLatestToast()));
        runFor(4000);
        // The condition is that no live thread still has a frame from a class whose name starts
        // with the BaseService prefix. This is how the test checks that the thread the login
        // started has ended.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith("com.telnerel.framelibrary.service.BaseService"))));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedByTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields are empty, and the account message is expected, so the phone is checked
        // before the password.
        login.findViewById(R.id.login_do).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        login.findViewById(R.id.login_do).performClick();
        // The condition compares the exact text because the earlier toast is still the latest one.
        // A plain non-null check would pass at once.
        waitFor(() -> "请输入密码！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void laterStartWithSavedLoginOpensHome() {
        // A welcome flag of 1 skips the guide. Together with the saved phone and password, the
        // splash should go straight to home.
        SPUtils.put(RuntimeEnvironment.getApplication(), "TelneRel_Teacher_Welcome", 1);
        SPUtils.put(RuntimeEnvironment.getApplication(), "JJT_Login_Phone", "13800000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), "JJT_Login_Pwd", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutSavedLoginOpensLogin() {
        // The welcome flag is stored but no login is saved, so the splash should open login
        // instead.
        SPUtils.put(RuntimeEnvironment.getApplication(), "TelneRel_Teacher_Welcome", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
