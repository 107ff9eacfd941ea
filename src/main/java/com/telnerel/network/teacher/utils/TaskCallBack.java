package com.telnerel.network.teacher.utils;

/**
 * Told when a background task has finished, and whether it went well.
 */
public interface TaskCallBack {
    void taskFinish(boolean isSuccess);
}
