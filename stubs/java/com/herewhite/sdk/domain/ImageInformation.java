/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; a picture placed on the board.
 */
package com.herewhite.sdk.domain;

public class ImageInformation {
    private String uuid;
    private double width;
    private double height;
    private double centerX;
    private double centerY;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }
}
