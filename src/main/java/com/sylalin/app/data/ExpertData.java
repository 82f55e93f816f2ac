/*
 * Holds one expert's profile as strings, ints and a tag list. Every field gets a non-null default,
 * so readers can use the values before any setter runs. ExpertDatas is a paged list of entries
 * whose page counter starts at 1, and its clear() resets the counter together with the entries.
 * print logs each tag, or a single null marker, and then defers to Entry's own print.
 */
package com.sylalin.app.data;

import com.sylalin.app.model.Logger;

import java.util.ArrayList;

public class ExpertData extends Entry {

    private static final long serialVersionUID = -6790075834515952101L;

    /**
     * These are view type constants; selectType below starts at 0, which is the same value as
     * VIEW_TYPE_ADVICE.
     */
    public static final int VIEW_TYPE_ADVICE = 0;
    public static final int VIEW_TYPE_OPINION = 1;

    private int selectType = 0;
    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * List holder with a page counter; clear() restores page 1 before emptying the inherited
     * entries, so a cleared list and a freshly built one start from the same page.
     */
    public static class ExpertDatas extends ListEntry {
        private static final long serialVersionUID = -7343536267013597435L;
        private int mPage = 1;

        public int getPage() {
            return mPage;
        }

        public void setPage(int mPage) {
            this.mPage = mPage;
        }

        @Override
        public void clear() {
            mPage = 1;
            super.clear();
        }
    }

    /**
     * String fields start empty and numbers start at 0, so getters return non-null text until a
     * setter stores null.
     */
    private String mUserId = "";
    private String mJob = "";
    private String mIntro = "";
    private String mAvatar = "";
    private String mRealname = "";
    private int mIsAttention = 0;
    private int mOrgId = 0;
    private String mOrgName = "";
    private int mFancount = 0;
    private int mLaud = 0;
    /**
     * The list created here is shared by reference: getTags hands it out and setTags replaces it,
     * so changes made through either are what print sees; setTags may also store null, which print
     * handles.
     */
    private ArrayList<String> mTags = new ArrayList<String>();
    private String mExpertTitle = "";
    private int mAdvicecount = 0;
    private int mOpinioncount = 0;
    private String mJobTitle = "";
    private int mId = 0;
    private long mAddTime = 0;
    /**
     * Boxed Boolean defaulting to true; a setter can store null, and unboxing the getter's result
     * would then throw.
     */
    private Boolean isInitAnimation = true;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getJob() {
        return mJob;
    }

    public void setJob(String mJob) {
        this.mJob = mJob;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String mIntro) {
        this.mIntro = mIntro;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getRealname() {
        return mRealname;
    }

    public void setRealname(String mRealname) {
        this.mRealname = mRealname;
    }

    public int getIsAttention() {
        return mIsAttention;
    }

    public void setIsAttention(int mIsAttention) {
        this.mIsAttention = mIsAttention;
    }

    public int getOrgId() {
        return mOrgId;
    }

    public void setOrgId(int mOrgId) {
        this.mOrgId = mOrgId;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String mOrgName) {
        this.mOrgName = mOrgName;
    }

    public int getFancount() {
        return mFancount;
    }

    public void setFancount(int mFancount) {
        this.mFancount = mFancount;
    }

    public int getLaud() {
        return mLaud;
    }

    public void setLaud(int mLaud) {
        this.mLaud = mLaud;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers that add or remove tags change
     * this entry.
     */
    public ArrayList<String> getTags() {
        return mTags;
    }
    
    public void setTags(ArrayList<String> mTags) {
        this.mTags = mTags;
    }

    public String getExpertTitle() {
        return mExpertTitle;
    }

    public void setExpertTitle(String mExpertTitle) {
        this.mExpertTitle = mExpertTitle;
    }

    public int getAdvicecount() {
        return mAdvicecount;
    }

    public void setAdvicecount(int mAdvicecount) {
        this.mAdvicecount = mAdvicecount;
    }

    public int getOpinioncount() {
        return mOpinioncount;
    }

    public void setOpinioncount(int mOpinioncount) {
        this.mOpinioncount = mOpinioncount;
    }

    public String getJobTitle() {
        return mJobTitle;
    }

    public void setJobTitle(String mJobTitle) {
        this.mJobTitle = mJobTitle;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public long getAddTime() {
        return mAddTime;
    }

    public void setAddTime(long mAddTime) {
        this.mAddTime = mAddTime;
    }

    public Boolean getIsInitAnimation() {
        return isInitAnimation;
    }

    public void setIsInitAnimation(Boolean isInitAnimation) {
        this.isInitAnimation = isInitAnimation;
    }

    @Override
    public void print() {
        // Tags may be null after setTags(null); this check logs one marker line instead of
        // iterating, and both branches then fall through to super.print().
        if (mTags == null) {
            Logger.i("tag:mTags == null");
        } else {
            for (String tag : mTags) {
                Logger.i("tag:" + tag);
            }
        }
        super.print();
    }
}
