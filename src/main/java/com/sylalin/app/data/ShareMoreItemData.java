/*
 * Describes one action item by an action code and a label. It binds itself to the ShareMoreItem
 * view by storing that class's name as its view name at construction.
 */
package com.sylalin.app.data;

import com.sylalin.app.widget.expert.ShareMoreItem;

public class ShareMoreItemData extends Entry {

    private static final long serialVersionUID = 4046646377194018160L;

    /**
     * Action codes run from 0 to 7; the constructor stores whatever int it is given without
     * checking it against this range.
     */
    public static final int ACTION_PRIVATE = 0;
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_FREEZE = 2;
    public static final int ACTION_LIKE = 3;
    public static final int ACTION_FAVORATE = 4;
    public static final int ACTION_GIFT = 5;
    public static final int ACTION_REPORT = 6;
    public static final int ACTION_REFRESH = 7;

    private String textView;
    /**
     * Starts false; itemId starts null.
     */
    private boolean isActionOn;
    private int action;
    private String itemId;

    /**
     * setViewName runs in the constructor, so instances built through it are already tied to
     * ShareMoreItem.
     */
    public ShareMoreItemData(int action,String textView) {
        this.action = action;
        this.textView = textView;
        this.setViewName(ShareMoreItem.class.getName());
    }
    
    public boolean isActionOn() {
        return isActionOn;
    }

    public void setActionOn(boolean isActionOn) {
        this.isActionOn = isActionOn;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getTextView() {
        return textView;
    }

    public void setTextView(String textView) {
        this.textView = textView;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


}
