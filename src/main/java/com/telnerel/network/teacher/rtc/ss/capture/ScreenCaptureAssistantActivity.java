/*
 * Asks the system for screen-capture consent as soon as the activity is created, passes the
 * answer's result code and data to the pending ScreenCapture, and then closes itself.
 */
package com.telnerel.network.teacher.rtc.ss.capture;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Shows the system's screen-capture consent for the pending ScreenCapture and hands it the answer.
 */
public class ScreenCaptureAssistantActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If no capture is pending when the answer arrives, the answer is dropped; finish runs in
        // every case, so the activity closes after any answer.
        if (requestCode == REQUEST_CAPTURE && ScreenCapture.sPending != null) {
            ScreenCapture.sPending.onConsent(resultCode, data);
        }
        finish();
    }
}
