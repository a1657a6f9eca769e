/*
 * Realm model with a target id, search text, title, count and type, each exposed by a plain getter
 * and setter, with no primary key or timestamps.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;

public class SearchHitmap extends RealmObject
{
    private String tarId;//需要查找的id
    private String searchText;//需要查找的内容
    private String title;
    private int count;
    private int type;

    public SearchHitmap()
    {

    }

    /**
     * The accessor is named identity but reads tarId, so Realm queries must use the field name
     * tarId.
     */
    public String getIdentity() {
        return tarId;
    }

    public void setIdentity(String tarId) {
        this.tarId = tarId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
