/*
 * Wraps the platform AlertDialog.Builder. The constructors set title and message, and show or
 * showWithCancel adds the buttons, then shows the dialog and keeps it so cancel can close it. Each
 * show call builds and shows a new dialog from the same builder.
 */
package com.telnerel.framelibrary.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirm dialog with a message and an optional title: OK calls back, Cancel closes it (or
 * calls back too, with showWithCancel).
 */
public class TalkDialog {
    private final AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public TalkDialog(Activity activity, String message) {
        // A null title leaves the dialog without a title area.
        this(activity, null, message);
    }

    public TalkDialog(Activity activity, String title, String message) {
        mBuilder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
    }

    public void show(final Callback callback) {
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCallback();
            }
        }).setNegativeButton("取消", null);
        mDialog = mBuilder.show();
    }

    public void showWithCancel(final CallbackWithCancel callback) {
        // Not cancelable, so back or an outside tap cannot close the dialog without one of the two
        // callbacks firing.
        mBuilder.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCallback();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancelCallback();
            }
        });
        mDialog = mBuilder.show();
    }

    public void cancel() {
        // Does nothing before either show method has run.
        if (mDialog != null) mDialog.cancel();
    }

    public interface Callback {
        void onCallback();
    }

    public interface CallbackWithCancel {
        void onCallback();

        void onCancelCallback();
    }
}
