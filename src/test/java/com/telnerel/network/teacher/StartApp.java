/*
 * Starts the app the way the launcher does: it reads the launch intent from the package manager
 * and builds that activity. It then walks the welcome pages, the login screen and the home screen,
 * saving a PNG of each screen shown. shoot() numbers the files in call order, so the names follow
 * the path through the app.
 */
package com.telnerel.network.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): the app as Android starts it, from the manifest's launcher activity, with
 * the backend stand-in running; each screen it shows is drawn to target/screens/. On a first start
 * it goes through the guide, then logs in with the stand-in's teacher.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    /**
     * Counts shots for naming; JUnit makes a new instance per test, so numbering starts at 1 each
     * run.
     */
    private int mShots;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launcher entry, so the test follows whatever
        // activity is declared there.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        shoot(screen);
        ((ViewPager) screen.findViewById(R.id.welcome_viewPager)).setCurrentItem(2);
        shoot(screen);
        click(screen, R.id.welcome_btn);
        screen = next(screen);
        shoot(screen);
        type(screen, R.id.login_mobile, "13800000001");
        type(screen, R.id.login_pwd, "123456");
        click(screen, R.id.login_do);
        screen = next(screen);
        // Gives the home screen three seconds to load before it is drawn.
        runFor(3000);
        shoot(screen);
    }

    private void shoot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so a screen not yet laid out
        // still yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names look like 01-<activity class name>.png, with the counter zero-padded to two digits
        // so files sort in order.
        File file = new File(dir, String.format("%02d-%s.png", ++mShots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
