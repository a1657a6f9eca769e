package com.alvero.hcdictbase.model;

/**
 * Where the paging of one cloud list stands: the last page loaded, its size, whether more
 * follow, and when it was loaded.
 */
public class PageInfo {
    /** A loaded list counts as fresh this long. */
    public static final long FRESH_TIME = 10 * 60 * 1000L;

    public int page;
    public int pageSize;
    public boolean hasMore = true;
    public long loadedAt;
    /** How many pages the whole list has, as the cloud last said; 0 while unknown. */
    public int pageCount;

    public PageInfo(int pageSize) {
        this.pageSize = pageSize;
    }

    /** True while nothing of the list has been loaded. */
    public boolean isEmpty() {
        return loadedAt == 0;
    }

    /**
     * True when the list is to be loaded: never loaded, or no longer fresh.
     */
    public boolean isValid() {
        return loadedAt == 0 || System.currentTimeMillis() - loadedAt > FRESH_TIME;
    }
}
