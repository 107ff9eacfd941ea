/*
 * Returns an uploaded picture's URL with its width and height; the sizes are ints, so a missing
 * size reads as 0, which is not a real dimension.
 */
package com.telnerel.network.teacher.model;

/**
 * An uploaded picture's URL and size.
 */
public class UploadImgGetWH extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int height;
        private String url;
        private int width;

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
}
