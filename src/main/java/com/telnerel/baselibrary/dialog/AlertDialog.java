/*
 * A title-less Dialog built through its Builder. The Builder collects a layout, a gravity and a
 * size, and show creates the dialog, sets the content, applies gravity and size to the window and
 * shows it. setOnClickListener can only find views after show has set the content.
 */
package com.telnerel.baselibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that shows a layout of the caller's, sized and placed as its Builder says.
 */
public class AlertDialog extends Dialog {

    private AlertDialog(Context context) {
        super(context);
        // The platform requires requestWindowFeature before setContentView, and show only calls
        // setContentView later, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // findViewById returns null for an id the layout lacks, and this call then throws
        // NullPointerException.
        findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private final Context mContext;
        private final int mLayoutRes;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context, int layoutRes) {
            mContext = context;
            mLayoutRes = layoutRes;
        }

        /**
         * Places the dialog at the gravity; animation is not drawn by this version.
         */
        public Builder gravity(boolean isAnimation, int gravity) {
            mGravity = gravity;
            return this;
        }

        public Builder fullWidth() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder fullHeight() {
            mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = new AlertDialog(mContext);
            dialog.setContentView(mLayoutRes);
            Window window = dialog.getWindow();
            window.setGravity(mGravity);
            // Width and height both start as WRAP_CONTENT, and fullWidth switches the width to
            // MATCH_PARENT.
            window.setLayout(mWidth, mHeight);
            dialog.show();
            return dialog;
        }
    }
}
