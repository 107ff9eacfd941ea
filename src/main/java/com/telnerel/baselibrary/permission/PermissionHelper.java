/*
 * Two-phase permission flow. with, requestCode and permissions configure a helper. request then
 * either calls the success method at once, when everything is already granted, or asks the system
 * for only the denied permissions. The activity must forward onRequestPermissionsResult to
 * requestPermissionsResult, which rechecks and calls the success or fail method with the matching
 * requestCode.
 */
package com.telnerel.baselibrary.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions, then calls the activity's {@link PermissionSuccess} or
 * {@link PermissionFail} method of the same request code (private ones too).
 */
public class PermissionHelper {
    private final Activity mActivity;
    private int mRequestCode;
    /**
     * Empty by default, so request with no permissions counts as all granted and goes straight to
     * the success method.
     */
    private String[] mPermissions = new String[0];

    private PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = deniedPermissions(mActivity, mPermissions);
        if (denied.isEmpty()) {
            invoke(mActivity, PermissionSuccess.class, mRequestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), mRequestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions) {
        // Grant state is rechecked through checkSelfPermission rather than read from result
        // arrays, so permissions granted earlier also count.
        if (deniedPermissions(activity, permissions).isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            invoke(activity, PermissionFail.class, requestCode);
        }
    }

    private static List<String> deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Searches the class first, then each superclass. It stops after the first method whose
        // annotation of the requested type carries the same requestCode; if none matches, nothing
        // is called. Example: code 5 fully granted calls the method marked
        // PermissionSuccess(requestCode = 5).
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                // Methods without the annotation yield -1 here and are then skipped by the null
                // check. A matching method is invoked with no arguments.
                int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                        : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
                if (annotation == null || code != requestCode) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
