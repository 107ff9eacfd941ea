package com.telnerel.framelibrary.image.entity;

import java.io.Serializable;

/**
 * One picture in a pick list. time &gt; 0: a local file picked then; time &lt; 0: a path on the
 * server; time 0: the add tile.
 */
public class ImageEntity implements Serializable {
    private final String path;
    private final long time;
    private boolean selected;

    public ImageEntity(String name, String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageEntity && String.valueOf(path).equals(((ImageEntity) o).path);
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }
}
