package com.telnerel.network.teacher.event;

/**
 * The teacher's data must be loaded again.
 */
public class ReloadTeacherEvent {
}
