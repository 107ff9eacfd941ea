/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; a room kept in process: its pages (scenes) under their directories, the current page, the
 * member's tool and view mode, and the pictures placed.
 */
package com.herewhite.sdk;

import android.os.Handler;
import android.os.Looper;

import com.herewhite.sdk.domain.ImageInformation;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Point;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;
import com.herewhite.sdk.domain.ViewMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Room {
    private final String uuid;
    private final RoomCallbacks callbacks;
    private final List<String> dirs = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();
    private final Map<String, String> images = new HashMap<>();
    private int index;
    private MemberState memberState = new MemberState();
    private ViewMode viewMode = ViewMode.Freedom;
    private boolean operationsDisabled;

    Room(String uuid, RoomCallbacks callbacks) {
        this.uuid = uuid;
        this.callbacks = callbacks;
        Scene first = new Scene();
        first.setName("init");
        scenes.add(first);
        dirs.add("/");
    }

    private String path(int i) {
        return (dirs.get(i).endsWith("/") ? dirs.get(i) : dirs.get(i) + "/") + scenes.get(i).getName();
    }

    public synchronized Scene[] getScenes() {
        return scenes.toArray(new Scene[0]);
    }

    public synchronized SceneState getSceneState() {
        return new SceneState(path(index), index);
    }

    public void getSceneState(Promise<SceneState> promise) {
        promise.then(getSceneState());
    }

    /**
     * Puts the scenes into dir, at index of the list; the current scene stays the same.
     */
    public synchronized void putScenes(String dir, Scene[] newScenes, int at) {
        at = Math.max(0, Math.min(at, scenes.size()));
        scenes.addAll(at, Arrays.asList(newScenes));
        for (int i = 0; i < newScenes.length; i++) dirs.add(at, dir);
        if (at <= index && scenes.size() > newScenes.length) index += newScenes.length;
    }

    public synchronized void removeScenes(String path) {
        for (int i = scenes.size() - 1; i >= 0 && scenes.size() > 1; i--) {
            if (path(i).equals(path) || dirs.get(i).equals(path)) {
                scenes.remove(i);
                dirs.remove(i);
                if (index >= i && index > 0) index--;
            }
        }
    }

    public synchronized void cleanScene(boolean retainPpt) {
        images.clear();
    }

    public synchronized void pptNextStep() {
        if (index < scenes.size() - 1) index++;
    }

    public synchronized void pptPreviousStep() {
        if (index > 0) index--;
    }

    /**
     * Takes the member's tool; a change is reported to the room callbacks on the main thread, as
     * the SDK reports changes of the room's state.
     */
    public void setMemberState(MemberState state) {
        boolean changed = !String.valueOf(state.getCurrentApplianceName()).equals(memberState.getCurrentApplianceName());
        memberState = state;
        if (changed) new Handler(Looper.getMainLooper()).post(() -> callbacks.onRoomStateChanged(new RoomState(state)));
    }

    public void disableOperations(boolean disable) {
        operationsDisabled = disable;
    }

    public void setViewMode(ViewMode mode) {
        viewMode = mode;
    }

    public void setTimeDelay(Integer delay) {
    }

    public void convertToPointInWorld(double x, double y, Promise<Point> promise) {
        promise.then(new Point(x, y));
    }

    public synchronized void insertImage(ImageInformation information) {
        images.put(information.getUuid(), null);
    }

    public synchronized void completeImageUpload(String uuid, String url) {
        images.put(uuid, url);
    }

    public void disconnect() {
        callbacks.onPhaseChanged(RoomPhase.disconnected);
    }
}
