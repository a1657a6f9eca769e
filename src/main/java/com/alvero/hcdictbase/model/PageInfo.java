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

    public PageInfo(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * True when the list is to be loaded: never loaded, or no longer fresh.
     */
    public boolean isValid() {
        return loadedAt == 0 || System.currentTimeMillis() - loadedAt > FRESH_TIME;
    }
}
