/*
 * Drives the app's screens under Robolectric against Backend, which is started before each test
 * runs. Tests build a screen, fill fields with type(), press with click() or tap(), and take the
 * screen that was launched with next(); home() and newAccount() chain these steps into a login and
 * a sign-up. All waiting goes through waitFor() and runFor(), which advance the main looper in 100
 * ms steps and sleep briefly so the app's background threads and the backend can answer.
 * backend(), teacher() and pick() read the backend's tables or answer the image picker directly
 * instead of going through its screen.
 */
package com.telnerel.network.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnerel.framelibrary.image.ImageSelectActivity;
import com.telnerel.framelibrary.image.entity.ImageEntity;
import com.telnerel.network.teacher.activity.LoginActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.RegisterActivity;

import com.telnerel.stub.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startBackend() throws Exception {
        // Runs before each test so the app's requests have a backend to reach; backend() below
        // gets its instance through the same call.
        Backend.start();
    }

    /**
     * The screen the given one has started, shown.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Intents without a component, such as implicit view or share actions, are skipped and the
        // wait repeats, so only an explicit screen launch is returned.
        Intent intent;
        do {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent.getComponent() == null);
        try {
            // setup() takes the started class through create, start and resume with the launching
            // intent, so the returned screen is visible and has its extras; the cast relies on the
            // caller's expected type.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        // performClick runs the listeners synchronously; any request they start still needs
        // waitFor to deliver its answer.
        screen.findViewById(id).performClick();
    }

    /**
     * Logs in through the login screen and gives the home screen it opens, once it shows the
     * teacher.
     */
    public static MainActivity home(String mobile, String password) {
        // The loop below drains any screens the login screen started while being set up, so next()
        // returns the one opened by the login click and not an earlier launch.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) ;
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_do);
        MainActivity main = next(login);
        TextView name = main.findViewById(R.id.teacher_name);
        // The home screen opens before the teacher's name has loaded, so this waits until the
        // label shows either a name with the title suffix or the prompt shown to a teacher without
        // a name.
        waitFor(() -> name.getText().toString().endsWith("老师") || name.getText().toString().equals("先设置姓名哦"));
        return main;
    }

    /**
     * A new teacher account made through the sign-up screen; gives its mobile.
     */
    public static String newAccount(String password) {
        // Pads a random number to eight digits after 139; nextInt giving 4567 makes 13900004567,
        // so each call almost surely yields a fresh 11-digit mobile.
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        // As in home(), the loop drains launches made during setup before the sign-up link is
        // pressed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) ;
        click(login, R.id.login_reg_go);
        RegisterActivity register = next(login);
        type(register, R.id.reg_mobile, mobile);
        click(register, R.id.reg_send_code);
        // The code is taken back from what the backend recorded for this mobile, so the wait ends
        // once the send request has reached it.
        waitFor(() -> backend().sentCode(mobile, 3) != null);
        type(register, R.id.reg_code, backend().sentCode(mobile, 3));
        type(register, R.id.reg_pwd, password);
        click(register, R.id.reg_do);
        // Sign-up counts as done once the register screen starts another screen; the mobile is
        // returned so the caller can log in with it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        return mobile;
    }

    /**
     * Taps the row of the list once the list has laid out its latest data.
     */
    public static void tap(RecyclerView list, int row) {
        // Waits until pending adapter changes are applied, layout has run and the row is attached;
        // getChildAt counts attached views, so row is a position among the rows on screen, not an
        // adapter position.
        waitFor(() -> !list.hasPendingAdapterUpdates() && !list.isLayoutRequested() && list.getChildCount() > row);
        list.getChildAt(row).performClick();
    }

    /**
     * A real picture file on the device's storage.
     */
    public static String picture(String name) {
        // Creates the public DCIM folder if needed, then writes a 40x30 RGB PNG, so the file
        // decodes as a real image when the app reads or uploads it.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    /**
     * The teacher of the mobile as the backend stand-in keeps it.
     */
    public static JsonObject teacher(String mobile) {
        // Scans the teachers table row by row; a mobile that is not there fails the test with the
        // mobile as the message.
        for (JsonElement row : backend().table("teachers")) {
            if (mobile.equals(row.getAsJsonObject().get("mobile").getAsString())) return row.getAsJsonObject();
        }
        throw new AssertionError(mobile);
    }

    /**
     * Answers the picker the screen asked for as the picker does: what it was given as chosen,
     * and the pictures.
     */
    public static void pick(Activity screen, String... paths) {
        // Takes the next for-result launch off the screen's queue, so this must follow the
        // screen's request for the picker and come before any other for-result launch.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<ImageEntity> picked = new ArrayList<>();
        // The chosen list the screen passed in is kept ahead of the new paths; one already chosen
        // plus two paths gives three entries.
        if (request.getSerializableExtra(ImageSelectActivity.EXTRA_DEFAULT_SELECTED_LIST) != null) {
            picked.addAll((ArrayList<ImageEntity>) request.getSerializableExtra(ImageSelectActivity.EXTRA_DEFAULT_SELECTED_LIST));
        }
        // Each new entry is named after the file's name, with the current time.
        for (String path : paths) picked.add(new ImageEntity(new File(path).getName(), path, System.currentTimeMillis()));
        // Checks that the request really was for the picker before answering it.
        assertEquals(ImageSelectActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ImageSelectActivity.EXTRA_RESULT, picked));
    }

    public static Backend backend() {
        try {
            // An IOException from start() fails the test instead of being declared by every
            // caller.
            return Backend.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper run, with the app's background threads, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, not looper time; the condition is checked
        // before each step, so one that already holds returns without moving the looper.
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
        // Advances in 100 ms steps, rounding up: 250 ms runs three steps, 300 ms of looper time,
        // and 0 runs none.
        for (long spent = 0; spent < millis; spent += 100) step();
    }

    private static void step() {
        // Moves the main looper's clock on 100 ms and runs what falls due; the 20 ms real sleep
        // gives other threads time to post results before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
