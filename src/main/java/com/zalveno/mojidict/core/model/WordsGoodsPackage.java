/*
 * A Realm record with the same fields and constructors as WordsGoods, describing a package of word
 * goods keyed by identity. Title changes and updateModificationDate stamp updateDate with the
 * current time, and the getter returns it through CommonUtils.normalizeDate.
 * updateModificationDate also pushes that time to each GoodsInFolder linked to this identity with
 * the package target type. Because it calls getRealm and writes to other stored objects, it needs
 * a Realm-managed instance inside a write transaction.
 */
package com.zalveno.mojidict.core.model;

import com.zalveno.mojidict.core.catalogue.GoodsInFolderQuery;
import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class WordsGoodsPackage extends RealmObject {

    @PrimaryKey
    private String identity;
    private String title;
    private String brief;
    private Date updateDate;
    private String fromLanguage;
    private String toLanguage;

    private String goodsId;
    private String targetSrcId;
    private String targetId;
    private int targetType;
    private int itemsNum;


    /**
     * The default keeps identity non-null until a real id is set.
     */
    public  WordsGoodsPackage() {
        identity = "";
    }

    public WordsGoodsPackage(WordsGoodsPackage original) {
        // The placeholder is overwritten next, so the copy shares the original's identity and
        // primary key.
        this.identity = "";
        identity = original.identity;
        title = original.title;
        brief = original.brief;
        updateDate = original.updateDate;
        fromLanguage = original.fromLanguage;
        toLanguage = original.toLanguage;

        goodsId = original.goodsId;
        targetSrcId = original.targetSrcId;
        targetId = original.targetId;
        targetType = original.targetType;
        itemsNum = original.itemsNum;
    }

    public WordsGoodsPackage(String identity) {
        // The placeholder is replaced by the argument, and updateDate starts at creation time.
        this.identity = "";
        this.identity = identity;
        this.updateDate = new Date();
    }

    public String getIdentity() {
        return this.identity;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Changing the title counts as a modification here, but unlike updateModificationDate it
        // does not touch any GoodsInFolder rows.
        this.setUpdateDate(new Date());
    }

    public String getBrief() {
        return this.brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public Date getUpdateDate() {
        // Normalized on read only; the raw field keeps exactly what setUpdateDate received.
        return CommonUtils.normalizeDate(updateDate);
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getFromLanguage() {
        return fromLanguage;
    }

    public void setFromLanguage(String fromLanguage) {
        this.fromLanguage = fromLanguage;
    }

    public String getToLanguage() {
        return toLanguage;
    }

    public void setToLanguage(String toLanguage) {
        this.toLanguage = toLanguage;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTargetSrcId() {
        return targetSrcId;
    }

    public void setTargetSrcId(String targetSrcId) {
        this.targetSrcId = targetSrcId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getItemsNum() {
        return itemsNum;
    }

    public void setItemsNum(int itemsNum) {
        this.itemsNum = itemsNum;
    }

    /**
     * Keeps folder entries in step with this package by giving them the same modification time it
     * records for itself.
     */
    public void updateModificationDate() {
        // The date is set before the loop, so the loop copies this new value rather than the
        // previous one.
        this.setUpdateDate(new Date());

        // Matches on both identity and TYPE_WORDS_GOODS_PACKAGE, so entries of another target type
        // with the same identity are left alone.
        RealmResults<GoodsInFolder> goodsInFolders = GoodsInFolderQuery.queryByGoodsIdentity(this.getRealm(), identity, GoodsInFolder.TargetType.TYPE_WORDS_GOODS_PACKAGE);
        // With no matching entries the loop is skipped and only this package's date changes.
        if (goodsInFolders != null && !goodsInFolders.isEmpty()) {
            for (GoodsInFolder goodsInFolder: goodsInFolders) {
                // Uses the raw field, not the normalized getter, so every goodsInFolder receives exactly
                // the Date set above.
                goodsInFolder.setModificationDate(updateDate);
            }
        }
    }
}
