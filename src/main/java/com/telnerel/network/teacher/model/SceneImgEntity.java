/*
 * Holds a picture for a whiteboard page as a URL with width and height; the constructor sets all
 * three and the class has no setters.
 */
package com.telnerel.network.teacher.model;

/**
 * A picture put on a whiteboard page.
 */
public class SceneImgEntity {
    private int height;
    private String url;
    private int width;

    /**
     * Arguments come as url, width, height, while the fields are declared height, url, width.
     */
    public SceneImgEntity(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
