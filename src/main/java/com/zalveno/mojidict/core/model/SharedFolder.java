/*
 * A Realm-persisted record of a folder offered for sharing, holding its title and brief, icon and
 * thumbnail names, a last-update timestamp, a byte array of items, counters for items, ratings and
 * downloads, a sharing flag, and the owner's id, name and icon. Every field is reached through a
 * plain getter and setter pair, with no validation and no derived values. No field carries
 * @PrimaryKey, so Realm does not enforce uniqueness of folderId and lookups by it must handle
 * several matches.
 */
package com.zalveno.mojidict.core.model;

import io.realm.RealmObject;

import java.util.Date;

public class SharedFolder extends RealmObject {

    private String folderId;
    private String title;
    private String brief;
    private String iconName;
    private String thumbnailName;
    /**
     * Unlike the goods models, this date is returned exactly as stored, with no normalization on
     * read.
     */
    private Date updateDate;
    /**
     * Item data kept as one opaque byte array; this class neither parses it nor checks it against
     * itemsNum.
     */
    private byte[] itemsDBAsset;
    /**
     * The three counters are plain ints with no range check, so negative values are accepted as
     * given.
     */
    private int itemsNum;
    private int ratings;
    private int downloadCount;
    private boolean isSharing;
    private String ownerId;
    private String ownerName;
    private String ownerIconName;


    /**
     * Realm needs a public no-argument constructor to create instances when reading stored
     * objects.
     */
    public SharedFolder() {
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public byte[] getItemsDBAsset() {
        return itemsDBAsset;
    }

    public void setItemsDBAsset(byte[] inputBytes) {
        this.itemsDBAsset = inputBytes;
    }

    public int getItemsNum() {
        return itemsNum;
    }

    public void setItemsNum(int itemsNum) {
        this.itemsNum = itemsNum;
    }

    public int getRatings() {
        return ratings;
    }

    public void setRatings(int ratings) {
        this.ratings = ratings;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isSharing() {
        return isSharing;
    }

    /**
     * The field is named isSharing, but the accessor pair is isSharing and setSharing.
     */
    public void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerIconName() {
        return ownerIconName;
    }

    public void setOwnerIconName(String ownerIconName) {
        this.ownerIconName = ownerIconName;
    }
}
