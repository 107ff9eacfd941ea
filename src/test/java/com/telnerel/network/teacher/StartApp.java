package com.telnerel.network.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the app as Android starts it, from the manifest's launcher activity, with
 * the backend stand-in running; each screen it shows is drawn to target/screens/. On a first start
 * it goes through the guide, then logs in with the stand-in's teacher.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    private int mShots;

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(launch);
        View guideButton = screen.findViewById(R.id.welcome_btn);
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.welcome_viewPager)).setCurrentItem(2);
        shoot(screen);
        guideButton.performClick();
        screen = show(next(screen));
        ((EditText) screen.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.login_pwd)).setText("123456");
        screen.findViewById(R.id.login_do).performClick();
        screen = show(next(screen));
        runFor(3000);
        shoot(screen);
    }

    private Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shoot(activity);
        return activity;
    }

    private void shoot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++mShots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
