/*
 * Holds one listing's display fields and numeric flags as plain values with getters and setters.
 * The name is kept in this class's own field by overriding getName and setName, so name reads and
 * writes go here rather than to Entry's implementation. The two times are boxed Long values that
 * stay null until set.
 */
package com.sylalin.app.data;

public class JingPinData extends Entry {

    private static final long serialVersionUID = 1L;

    /**
     * String fields start null, so display code must handle a missing title, link or avatar.
     */
    private String mName;
    private String mIntro;
    private String mTitle;
    private String mLink;
    private String mType;
    private String mAvatar;
    /**
     * The int fields default to 0 until a setter stores another value.
     */
    private int mApplyTo;
    private int mClicks;
    private int mStype;
    private int mIsUtanXl;
    private int mLevel;
    /**
     * Boxed Long that is null until set; code that unboxes getAddTime() to long before a setter
     * runs throws NullPointerException.
     */
    private Long mAddTime;
    private int mIsPellavio;
    private int mId;
    private int mIsUtanbaby;
    private int mAppType;
    private int mStatus;
    /**
     * The same null rule as for mAddTime applies to the update time.
     */
    private Long mUpdateTime;

    public Long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int appType) {
        this.mAppType = appType;
    }

    public int getIsUtanbaby() {
        return mIsUtanbaby;
    }

    public void setIsUtanbaby(int isUtanbaby) {
        this.mIsUtanbaby = isUtanbaby;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getIsPellavio() {
        return mIsPellavio;
    }

    public void setIsPellavio(int isPellavio) {
        this.mIsPellavio = isPellavio;
    }

    public Long getAddTime() {
        return mAddTime;
    }

    public void setAddTime(Long addTime) {
        this.mAddTime = addTime;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public int getIsUtanXl() {
        return mIsUtanXl;
    }

    public void setIsUtanXl(int isUtanXl) {
        this.mIsUtanXl = isUtanXl;
    }

    public int getStype() {
        return mStype;
    }

    public void setStype(int stype) {
        this.mStype = stype;
    }

    public int getClicks() {
        return mClicks;
    }

    public void setClicks(int clicks) {
        this.mClicks = clicks;
    }

    public int getApplyTo() {
        return mApplyTo;
    }

    public void setApplyTo(int applyTo) {
        this.mApplyTo = applyTo;
    }

    /**
     * Overrides Entry's accessor, so any code calling getName on an Entry reference gets mName
     * from here.
     */
    @Override
    public String getName() {
        return mName;
    }

    /**
     * Paired with getName above; both must be overridden together, otherwise one would read from
     * Entry and the other from mName.
     */
    @Override
    public void setName(String name) {
        this.mName = name;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        this.mIntro = intro;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

}
