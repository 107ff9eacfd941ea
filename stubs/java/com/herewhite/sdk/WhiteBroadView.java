/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; the view the board is drawn in, a plain WebView here.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WhiteBroadView extends WebView {

    public WhiteBroadView(Context context) {
        super(context);
    }

    public WhiteBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
