/*
 * Stand-in for the 360 app store's update check (not served by Maven Central): a service this
 * project does not rebuild; it finds no update.
 */
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;

public class UpdateHelper {
    private static final UpdateHelper sInstance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return sInstance;
    }

    public void init(Context context, int color) {
    }

    public void autoUpdate(String packageName, boolean isShowToast, int interval) {
    }
}
