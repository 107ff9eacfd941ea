package com.telnerel.network.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telnerel.network.teacher.activity.LoginActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.RegisterActivity;

import com.telnerel.stub.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * The screen the given one has started, shown.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent;
        do {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Logs in through the login screen and gives the home screen it opens.
     */
    public static MainActivity home(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_do);
        return next(login);
    }

    /**
     * A new teacher account made through the sign-up screen; gives its mobile.
     */
    public static String newAccount(String password) {
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_reg_go);
        RegisterActivity register = next(login);
        type(register, R.id.reg_mobile, mobile);
        click(register, R.id.reg_send_code);
        waitFor(() -> backend().sentCode(mobile, 3) != null);
        type(register, R.id.reg_code, backend().sentCode(mobile, 3));
        type(register, R.id.reg_pwd, password);
        click(register, R.id.reg_do);
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return mobile;
    }

    public static Backend backend() {
        try {
            return Backend.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper run, with the app's background threads, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            step();
        }
    }

    /**
     * Lets the app run for the given time on its clock.
     */
    public static void runFor(long millis) {
        for (long spent = 0; spent < millis; spent += 100) step();
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
