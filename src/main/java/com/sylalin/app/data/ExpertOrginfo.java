/*
 * Holds an organization's name, intro, picture list and a nested list of expert entries; every
 * field starts null.
 */
package com.sylalin.app.data;

import java.util.ArrayList;

public class ExpertOrginfo extends Entry {

    private static final long serialVersionUID = -4336971949197408873L;

    private String mOrgName;
    private String mIntro;
    private ArrayList<String> mOrgPic;
    /**
     * A nested ListEntry, so the whole expert list is held inside this entry.
     */
    private ListEntry mExperinfos;

    public String getOrgName() {
        return mOrgName;
    }

    public void setOrgName(String mOrgName) {
        this.mOrgName = mOrgName;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String mIntro) {
        this.mIntro = mIntro;
    }

    /**
     * Returns the stored list reference, or null if setOrgPic was never called.
     */
    public ArrayList<String> getOrgPic() {
        
        return mOrgPic;
    }

    public void setOrgPic(ArrayList<String> mOrgPic) {
        this.mOrgPic = mOrgPic;
    }

    public ListEntry getExperinfos() {
        return mExperinfos;
    }

    public void setExperinfos(ListEntry mExperinfos) {
        this.mExperinfos = mExperinfos;
    }

}
