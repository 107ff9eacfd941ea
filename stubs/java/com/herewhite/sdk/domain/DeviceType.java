/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; the kind of input device.
 */
package com.herewhite.sdk.domain;

public enum DeviceType {
    touch, desktop
}
