/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; the current page: its path and index.
 */
package com.herewhite.sdk.domain;

public class SceneState {
    private final String scenePath;
    private final int index;

    public SceneState(String scenePath, int index) {
        this.scenePath = scenePath;
        this.index = index;
    }

    public String getScenePath() {
        return scenePath;
    }

    public int getIndex() {
        return index;
    }
}
