package com.telnerel.network.teacher.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.telnerel.network.teacher.app.Application;
import com.telnerel.network.teacher.live.model.EngineConfig;
import com.telnerel.network.teacher.live.model.MyEngineEventHandler;
import com.telnerel.network.teacher.live.model.WorkerThread;

import io.agora.rtc.RtcEngine;

/**
 * Live room base: makes sure the video worker runs, gives the room its engine, settings and
 * event holder, and has the room let go of them when it is destroyed. The room itself calls
 * initUIandEvent once its views are laid out.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Application) getApplication()).initWorkerThread();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        super.onDestroy();
    }

    protected WorkerThread worker() {
        return ((Application) getApplication()).getWorkerThread();
    }

    protected RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }

    protected EngineConfig config() {
        return worker().getEngineConfig();
    }

    protected MyEngineEventHandler event() {
        return worker().eventHandler();
    }

    public void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
