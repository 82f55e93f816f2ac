/*
 * List row for one skill entry from the system response. populate() shows the skill's name and
 * makes the title, the arrow and the whole row share one click handler. A click puts a fresh
 * intent with a fixed action on the entry and passes the entry to the SelectionListener. Clicks do
 * nothing until both populate() and setSelectionListener() have run.
 */
package com.sylalin.app.widget.yimajin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.ams.yimajin.SystemYiMaJinRequest;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class ItemTodayRecommend extends RelativeLayout implements
        Populatable<Entry>, Selectable<Entry> {

    private TextView mTvStudyTitle;
    private ImageView mImgArrBig;

    private SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData mData;
    private SelectionListener<Entry> mListener;

    public ItemTodayRecommend(Context context) {
        this(context, null);
    }

    public ItemTodayRecommend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTodayRecommend(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.item_today_recommend, null);

        mTvStudyTitle = (TextView) view.findViewById(R.id.tvStudyTitle);
        mImgArrBig = (ImageView) view.findViewById(R.id.imgArrBig);

        addView(view);
    }

    private void setData(SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData data) {
        mTvStudyTitle.setText(data.getName());
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // The Entry must be a SkillData; any other subtype makes this cast throw
            // ClassCastException, while null is skipped and leaves the row as it was.
            mData = (SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData) data;

            setData(mData);

            // The child views get the same listener as the row, so a tap on the title, the arrow
            // or the background reaches the same handler.
            mTvStudyTitle.setOnClickListener(mOnClickListener);
            mImgArrBig.setOnClickListener(mOnClickListener);
            setOnClickListener(mOnClickListener);
        }
    }

    @Override
    public void setSelectable(boolean canSelectable) {

    }

    @Override
    public void setXSelected(boolean Selected) {

    }

    @Override
    public void setSelectionListener(SelectionListener<Entry> listener) {
        mListener = listener;
    }

    /**
     * Each click creates a new intent that replaces any intent the entry held before; with no
     * listener registered, the entry is not changed at all.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction("com.utan.intent.action.TodayRecommend");
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };
}
