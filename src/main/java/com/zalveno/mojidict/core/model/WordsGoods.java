/*
 * A Realm record, keyed by identity, describing a word goods item: title and brief, a language
 * pair, goods and target ids, a target type and an item count. Setting the title also stamps
 * updateDate with the current time, and reading the date passes it through
 * CommonUtils.normalizeDate. The copy constructor duplicates every field into a new instance that
 * keeps the original's identity.
 */
package com.zalveno.mojidict.core.model;

import com.zalveno.mojidict.core.util.CommonUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class WordsGoods extends RealmObject {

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
     * The default keeps identity non-null before any id is assigned.
     */
    public WordsGoods() {
        this.identity = "";
    }

    public WordsGoods(WordsGoods original) {
        // The placeholder is overwritten on the next line, so the copy carries the same primary
        // key as the original.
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

    public WordsGoods(String identity) {
        // The placeholder is again replaced by the argument, and updateDate records when this
        // object was created.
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
        // Only title changes refresh updateDate; brief, languages, ids, type and count leave it
        // unchanged.
        this.title = title;
        this.setUpdateDate(new Date());
    }

    public String getBrief() {
        return this.brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public Date getUpdateDate() {
        // The value read back may differ from the one given to setUpdateDate, because only the
        // getter normalizes.
        return CommonUtils.normalizeDate(this.updateDate);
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
}
