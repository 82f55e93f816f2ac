/*
 * A list of hot question entries that can report an id taken from its last entry. getOffSetId
 * returns 0 for an empty list and otherwise the question id of the final element, so the order in
 * which entries were added decides the result. Each ExpertHotquestion is a plain holder whose
 * fields stay null or 0 until set, except the animation flag, which starts as true.
 */
package com.sylalin.app.data;

public class ExpertHotquestions extends ListEntry implements Offsetable {
    private static final long serialVersionUID = -325902994199833745L;

    /**
     * For entries with question ids 10, 7 and 4 added in that order, the result is 4; with no
     * entries it is 0.
     */
    @Override
    public int getOffSetId() {
       int id;
        // The empty case must be checked first, since get(size() - 1) on an empty list would ask
        // for index -1.
        if(getEntries().size() == 0){
            id = 0;
        }else{
            // The cast assumes the last entry is an ExpertHotquestion; any other Entry subclass in
            // that position raises ClassCastException.
            ExpertHotquestion userAnswer = (ExpertHotquestion)getEntries().get(getEntries().size()-1);
            id = userAnswer.getQuestionId();
        }
        return id;
    }

    /**
     * One question row; references default to null and ints to 0, so readers must allow for null
     * text such as title, content or images until the data has been filled in.
     */
    public static class ExpertHotquestion extends Entry {

        private static final long serialVersionUID = 6735623108167788558L;
        /**
         * This is the source of getOffSetId's result when this entry is the last one in its list.
         */
        private int mQuestionId;
        private String mQaTitle;
        private int mExpert;
        private int mScore;
        private int mStatus;
        private int mAnswerNum;
        private int mBestAnswer;
        private String mApp;
        private int mRef;
        private int mExpertAnswer;
        /**
         * Images are held in a single String rather than in a collection.
         */
        private String mImages;
        private String mContent;
        private String mRealname;
        private String mAvatar;
        private String mIntro;
        private String mJob;
        private int mOrgId;
        private int mAnswerUid;
        private int mViews;
        private int mReplies;
        /**
         * Boxed flag that starts as true while all other fields start empty; storing null makes
         * unboxing the getter's result throw.
         */
        private Boolean isInitAnimation = true;

        public int getQuestionId() {
            return mQuestionId;
        }

        /**
         * If this entry is last in its list, setQuestionId changes the value that the owning
         * list's getOffSetId reports.
         */
        public void setQuestionId(int mQuestionId) {
            this.mQuestionId = mQuestionId;
        }

        public String getQaTitle() {
            return mQaTitle;
        }

        public void setQaTitle(String mQaTitle) {
            this.mQaTitle = mQaTitle;
        }

        public int getExpert() {
            return mExpert;
        }

        public void setExpert(int mExpert) {
            this.mExpert = mExpert;
        }

        public int getScore() {
            return mScore;
        }

        public void setScore(int mScore) {
            this.mScore = mScore;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int mStatus) {
            this.mStatus = mStatus;
        }

        public int getAnswerNum() {
            return mAnswerNum;
        }

        public void setAnswerNum(int mAnswerNum) {
            this.mAnswerNum = mAnswerNum;
        }

        public int getBestAnswer() {
            return mBestAnswer;
        }

        public void setBestAnswer(int mBestAnswer) {
            this.mBestAnswer = mBestAnswer;
        }

        public String getApp() {
            return mApp;
        }

        public void setApp(String mApp) {
            this.mApp = mApp;
        }

        public int getRef() {
            return mRef;
        }

        public void setRef(int mRef) {
            this.mRef = mRef;
        }

        public int getExpertAnswer() {
            return mExpertAnswer;
        }

        public void setExpertAnswer(int mExpertAnswer) {
            this.mExpertAnswer = mExpertAnswer;
        }

        public String getImages() {
            return mImages;
        }

        public void setImages(String mImages) {
            this.mImages = mImages;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String mContent) {
            this.mContent = mContent;
        }

        public String getRealname() {
            return mRealname;
        }

        public void setRealname(String mRealname) {
            this.mRealname = mRealname;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public void setAvatar(String mAvatar) {
            this.mAvatar = mAvatar;
        }

        public String getIntro() {
            return mIntro;
        }

        public void setIntro(String mIntro) {
            this.mIntro = mIntro;
        }

        public String getJob() {
            return mJob;
        }

        public void setJob(String mJob) {
            this.mJob = mJob;
        }

        public int getOrgId() {
            return mOrgId;
        }

        public void setOrgId(int mOrgId) {
            this.mOrgId = mOrgId;
        }

        public int getAnswerUid() {
            return mAnswerUid;
        }

        public void setAnswerUid(int mAnswerUid) {
            this.mAnswerUid = mAnswerUid;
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

        public Boolean getIsInitAnimation() {
            return isInitAnimation;
        }

        public void setIsInitAnimation(Boolean isInitAnimation) {
            this.isInitAnimation = isInitAnimation;
        }
    }
}
