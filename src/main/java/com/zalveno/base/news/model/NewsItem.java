package com.zalveno.base.news.model;

import java.io.File;

/** One news entry: its texts, the page it links to and its thumbnail (a cached file, or null). */
public class NewsItem {
    public String id;
    public String title;
    public String summary;
    public String url;
    public long date;
    public File thumbnail;
}
