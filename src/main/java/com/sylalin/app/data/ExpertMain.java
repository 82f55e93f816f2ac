/*
 * Groups four sub-lists (banners, speakers, big sorts and hot questions) into one entry; each
 * getter and setter uses a singular name for a plural field. print walks all four lists in that
 * fixed order.
 */
package com.sylalin.app.data;

public class ExpertMain extends Entry {

    private static final long serialVersionUID = 1968163571427478720L;

    /**
     * All four lists start null; no default list is created here.
     */
    private ListEntry mExpertBanners;
    private ListEntry mExpertSpeakers;
    private ListEntry mExpertBigsorts;
    private ListEntry mExpertHotquestions;

    public ListEntry getExpertBanner() {
        return mExpertBanners;
    }

    public void setExpertBanner(ListEntry mExpertBanner) {
        this.mExpertBanners = mExpertBanner;
    }

    public ListEntry getExpertSpeaker() {
        return mExpertSpeakers;
    }

    public void setExpertSpeaker(ListEntry mExpertSpeaker) {
        this.mExpertSpeakers = mExpertSpeaker;
    }

    public ListEntry getExpertBigsort() {
        return mExpertBigsorts;
    }

    public void setExpertBigsort(ListEntry mExpertBigsort) {
        this.mExpertBigsorts = mExpertBigsort;
    }

    public ListEntry getExpertHotquestion() {
        return mExpertHotquestions;
    }

    public void setExpertHotquestion(ListEntry mExpertHotquestion) {
        this.mExpertHotquestions = mExpertHotquestion;
    }

    @Override
    public void print() {
        // Every list is dereferenced without a check, so all four setters must have been called
        // before print runs; print also does not call super.print().
        for (Entry e : mExpertBanners.getEntries()) {
            e.print();
        }
        for (Entry e : mExpertSpeakers.getEntries()) {
            e.print();
        }
        for (Entry e : mExpertBigsorts.getEntries()) {
            e.print();
        }
        for (Entry e : mExpertHotquestions.getEntries()) {
            e.print();
        }
    }
}
