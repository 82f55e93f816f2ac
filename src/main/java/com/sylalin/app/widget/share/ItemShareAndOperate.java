/*
 * Cell for one share or operation choice. When populate() receives a ShareAndOperateData, the cell
 * shows that entry's icon as the button background and its title in the text view. Pressing the
 * button reports the stored entry to the SelectionListener, so this view only displays the choice
 * and forwards the press. ShareAndOperateData holds the title, the icon resource and a share-type
 * string, and its constants name the share types plus two preset lists of them.
 */
package com.sylalin.app.widget.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class ItemShareAndOperate extends FrameLayout implements
        Populatable<Entry>, Selectable<Entry> {

    private Button mBtnSubmit;
    private TextView mTvTitle;

    private SelectionListener<Entry> mListener;
    private ShareAndOperateData mData;
    private boolean flag = false;

    public ItemShareAndOperate(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ItemShareAndOperate(Context context) {
        this(context, null);
    }

    private void initView() {
        View convertView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_share_and_operate, null);

        mBtnSubmit = (Button) convertView.findViewById(R.id.btn_submit);
        mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);

        addView(convertView);
    }

    private void setData(ShareAndOperateData data) {
        // The resource id is unboxed from an Integer here, so the entry must have its icon set
        // before it is shown.
        mBtnSubmit.setBackgroundResource(data.getResId());
        mTvTitle.setText(data.getTitle());
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // Only a ShareAndOperateData updates the views and mData; any other non-null Entry
            // still gets the click listener, which reports whatever mData already holds.
            if (data instanceof ShareAndOperateData) {
                mData = (ShareAndOperateData) data;

                setData(mData);
            }
            mBtnSubmit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When no listener is registered, presses are ignored.
                    if (mListener != null) {
                        mListener.onSelectionChanged(mData, true);
                    }

                }
            });
        }
    }

    /**
     * This cell has no selected state, so both Selectable calls are ignored.
     */
    @Override
    public void setSelectable(boolean canSelectable) {

    }

    @Override
    public void setXSelected(boolean selected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;

    }

    /**
     * Entry subclass that describes one choice: a display title, a drawable resource id used as
     * the button background, and a share-type string such as the constants below.
     */
    public final static class ShareAndOperateData extends Entry{
        private static final long serialVersionUID = -5043375379049195425L;
        private String mTitle;
        private Integer mResId;
        private String mShareType;

        public static final String SHARE_TYPE_ALL = "ALL";
        public static final String SHARE_TYPE_FRIENDS = "FRIENDS";
        public static final String SHARE_TYPE_QQ = "QQ";
        public static final String SHARE_TYPE_QZONE = "QZONE";
        public static final String SHARE_TYPE_WEIBO = "WEIBO";
        public static final String SHARE_TYPE_WEIXIN = "WEIXIN";
        public static final String SHARE_TYPE_ALL_ONLY_SHARE = "ALL_ONLY_SHARE";
        public static final String SORT_BY_REPLY = "SORT_REPLY";

        /**
         * Lists the five share targets plus the reply-sort option; the next array holds the same
         * five targets without that option.
         */
        public static final String[] SHARE_TYPE_ALL_ENUM = {SHARE_TYPE_WEIXIN, SHARE_TYPE_FRIENDS, SHARE_TYPE_QQ ,SHARE_TYPE_QZONE ,SHARE_TYPE_WEIBO,SORT_BY_REPLY};
        public static final String[] SHARE_TYPE_ALL_ONLY_SHARE_ENUM = {SHARE_TYPE_WEIXIN, SHARE_TYPE_FRIENDS, SHARE_TYPE_QQ ,SHARE_TYPE_QZONE ,SHARE_TYPE_WEIBO};

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public Integer getResId() {
            return mResId;
        }

        public void setResId(Integer resId) {
            mResId = resId;
        }

        public String getShareType() {
            return mShareType;
        }

        public void setShareType(String shareType) {
            mShareType = shareType;
        }
    }
}
