package com.telnerel.network.teacher.live.model;

/**
 * The video engine's current settings: this user, the channel and the role.
 */
public class EngineConfig {
    public int mUid;
    public String mChannel;
    public int mClientRole;
}
