/*
 * A bottom sheet built in code. Builder keeps the activity and the item listener, and build
 * creates the dialog around an empty vertical LinearLayout, full width at the bottom. setDataList
 * fills it with one button per string, followed by a cancel button. Call setDataList before
 * showing, or the dialog is empty.
 */
package com.telnerel.framelibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A bottom dialog with one button per choice and a cancel button.
 */
public class SelectDialog extends Dialog {
    private final LinearLayout mLayout;
    private final DialogOnItemClickListener mListener;

    private SelectDialog(Activity activity, DialogOnItemClickListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mListener = listener;
        mLayout = new LinearLayout(activity);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDataList(List<String> list) {
        // Clearing first lets setDataList run again without duplicating buttons or the cancel
        // button.
        mLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final Button button = new Button(getContext());
            button.setText(list.get(i));
            // The final copy of i gives each listener its own index. For the list ["Camera",
            // "Album"], the second button passes position 1.
            final int position = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item clicks do not close the dialog, so the listener must dismiss it when
                    // needed. With a null listener, item clicks do nothing.
                    if (mListener != null) mListener.onItemClick(button, position);
                }
            });
            mLayout.addView(button);
        }
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel closes the dialog and fires any cancel listener set on it.
                cancel();
            }
        });
        mLayout.addView(cancel);
    }

    public interface DialogOnItemClickListener {
        void onItemClick(Button button, int position);
    }

    public static class Builder {
        private final Activity mActivity;
        private DialogOnItemClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setOnItemListener(DialogOnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public SelectDialog build() {
            return new SelectDialog(mActivity, mListener);
        }
    }
}
