package com.telnerel.network.teacher.model;

import java.util.List;

/**
 * One page of a list the server hands out a page at a time.
 */
public class PageBean<T> {
    private boolean firstPage;
    private boolean lastPage;
    private List<T> list;

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public List<T> getList() {
        return list;
    }
}
