/*
 * Defines the app's custom push message permission name as a constant.
 */
package com.telnerel.network.teacher;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.telnerel.network.teacher.permission.JPUSH_MESSAGE";
    }
}
