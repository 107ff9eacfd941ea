package com.telnerel.network.teacher.event;

/**
 * The order lists must be loaded again.
 */
public class ReloadOrderEvent {
}
