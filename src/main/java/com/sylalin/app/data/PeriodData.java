/*
 * Holds period settings with every value, including day counts, stored as String. Fields start
 * null, so callers must null-check and parse them before doing any arithmetic.
 */
package com.sylalin.app.data;

public class PeriodData extends Entry{
    private static final long serialVersionUID = 1L;
    private String mStartTime;
    /**
     * Kept as text rather than int, so a count of 5 arrives as the string "5" and must be parsed
     * by the reader.
     */
    private String mNDays;
    private String mMDays;
    private String mPeriodNightDays;
    private String mPeriodLightPieces;
    
    /**
     * Returns the stored string unchanged; no date parsing happens here.
     */
    public String getStartTime() {
        return mStartTime;
    }
    public void setStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }
    public String getNDays() {
        return mNDays;
    }
    public void setNDays(String mNDays) {
        this.mNDays = mNDays;
    }
    public String getMDays() {
        return mMDays;
    }
    public void setMDays(String mMDays) {
        this.mMDays = mMDays;
    }
    public String getPeriodNightDays() {
        return mPeriodNightDays;
    }
    public void setPeriodNightDays(String mPeriodNightDays) {
        this.mPeriodNightDays = mPeriodNightDays;
    }
    public String getPeriodLightPieces() {
        return mPeriodLightPieces;
    }
    public void setPeriodLightPieces(String mPeriodLightPieces) {
        this.mPeriodLightPieces = mPeriodLightPieces;
    }
}
