/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; one page of the board.
 */
package com.herewhite.sdk.domain;

public class Scene {
    private String name;
    private PptPage ppt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PptPage getPpt() {
        return ppt;
    }

    public void setPpt(PptPage ppt) {
        this.ppt = ppt;
    }
}
