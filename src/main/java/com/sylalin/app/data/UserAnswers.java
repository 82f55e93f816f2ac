/*
 * A list of user answer entries that reports the id of its last entry as an offset. getOffSetId
 * returns 0 when there are no entries and otherwise casts the final element to UserAnswer and
 * reads its id, so the last entry must be a UserAnswer. UserAnswer itself is a plain holder whose
 * fields are null or 0 until set.
 */
package com.sylalin.app.data;

public class UserAnswers extends ListEntry implements Offsetable{

    private static final long serialVersionUID = 1968163571427478720L;

    /**
     * For answers with ids 31, 25 and 18 added in that order, the result is 18; an empty list
     * gives 0, the same value a last entry with id 0 would yield.
     */
    @Override
    public int getOffSetId() {
       int id;
        if(getEntries().size() == 0){
            id = 0;
        }else{
            // The index size() - 1 is reached only after the empty check, so it is never -1.
            UserAnswer userAnswer = (UserAnswer)getEntries().get(getEntries().size()-1);
            id = userAnswer.getId();
        }
        return id;
    }
    
    public static class UserAnswer extends Entry {
        private static final long serialVersionUID = 5650412783209801757L;
        
        /**
         * mId drives getOffSetId; mQid and mThreadId play no part in it.
         */
        private int mId;
        private int mQid;
        private String mContent;
        private String mQaTitle;
        private String mNickName;
        private String mUserTitle;
        private String mAvatar;
        private int mThreadId;
        private int mIsIcon;
        private int mViews;
        private int mReplies;
        
        public int getId() {
            return mId;
        }
        public void setId(int mId) {
            this.mId = mId;
        }
        public int getQid() {
            return mQid;
        }
        public void setQid(int mQid) {
            this.mQid = mQid;
        }
        public String getContent() {
            return mContent;
        }
        public void setContent(String mContent) {
            this.mContent = mContent;
        }
        public String getQaTitle() {
            return mQaTitle;
        }
        public void setQaTitle(String mQaTitle) {
            this.mQaTitle = mQaTitle;
        }
        public String getNickName() {
            return mNickName;
        }
        public void setNickName(String mNickName) {
            this.mNickName = mNickName;
        }
        public String getUserTitle() {
            return mUserTitle;
        }
        public void setUserTitle(String mUserTitle) {
            this.mUserTitle = mUserTitle;
        }
        public String getAvatar() {
            return mAvatar;
        }
        public void setAvatar(String mAvatar) {
            this.mAvatar = mAvatar;
        }
        public int getThreadId() {
            return mThreadId;
        }
        public void setThreadId(int mThreadId) {
            this.mThreadId = mThreadId;
        }
        public int getIsIcon() {
            return mIsIcon;
        }
        public void setIsIcon(int mIsIcon) {
            this.mIsIcon = mIsIcon;
        }
        public int getViews() {
            return mViews;
        }
        public void setViews(int mViews) {
            this.mViews = mViews;
        }
        public int getReplies() {
            return mReplies;
        }
        public void setReplies(int mReplies) {
            this.mReplies = mReplies;
        }
        
       
    }
}
