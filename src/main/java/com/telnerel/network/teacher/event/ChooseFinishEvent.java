package com.telnerel.network.teacher.event;

/**
 * The grades (type 1) or subjects (type 2) chosen: their ids and names, comma-separated.
 */
public class ChooseFinishEvent {
    private final int type;
    private final String ids;
    private final String names;

    public ChooseFinishEvent(int type, String ids, String names) {
        this.type = type;
        this.ids = ids;
        this.names = names;
    }

    public int getType() {
        return type;
    }

    public String getIds() {
        return ids;
    }

    public String getNames() {
        return names;
    }
}
