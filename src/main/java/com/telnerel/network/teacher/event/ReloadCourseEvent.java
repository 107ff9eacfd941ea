package com.telnerel.network.teacher.event;

/**
 * The course lists must be loaded again.
 */
public class ReloadCourseEvent {
}
