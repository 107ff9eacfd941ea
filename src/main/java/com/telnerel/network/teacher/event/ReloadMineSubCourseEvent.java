package com.telnerel.network.teacher.event;

/**
 * The published-course list must be loaded again.
 */
public class ReloadMineSubCourseEvent {
}
