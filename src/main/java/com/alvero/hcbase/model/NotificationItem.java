/*
 * Holds one notification as a fixed value: the constructor sets the id, title, content and date
 * once, and the getters only read them back.
 */
package com.alvero.hcbase.model;

import java.util.Date;

/** One notification of the backend's list. */
public class NotificationItem {
    private final String id;
    private final String title;
    private final String content;
    /**
     * The getter returns this same Date object rather than a copy.
     */
    private final Date date;

    public NotificationItem(String id, String title, String content, Date date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Date getDate() {
        return date;
    }
}
