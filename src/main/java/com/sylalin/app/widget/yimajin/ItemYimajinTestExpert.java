/*
 * Row that shows one expert. populate() casts the Entry to ExpertData, fills in the real name, the
 * intro and the avatar, and sends taps on the name, the intro, the picture and the whole row to
 * one click handler. That handler sets an intent with a fixed action on the ExpertData and hands
 * the entry to the SelectionListener, so navigation is left to whoever registered the listener.
 * The avatar image is loaded through LeImageLoader.
 */
package com.sylalin.app.widget.yimajin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.widget.AngleCircularImage;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class ItemYimajinTestExpert extends RelativeLayout implements
        Populatable<Entry>, Selectable<Entry> {

    private TextView mTvExpertName;
    private TextView mTvExpertSort;
    private AngleCircularImage ivExpertPic;

    private ExpertData mData;
    private SelectionListener<Entry> mListener;

    /**
     * The one- and two-argument constructors both end here, so initView() runs exactly once for
     * each instance.
     */
    public ItemYimajinTestExpert(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    public ItemYimajinTestExpert(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemYimajinTestExpert(Context context) {
        this(context, null);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.item_yimajin_test_expert, null);

        mTvExpertName = (TextView) view.findViewById(R.id.tvExpertName);
        mTvExpertSort = (TextView) view.findViewById(R.id.tvExpertSort);
        ivExpertPic = (AngleCircularImage) view.findViewById(R.id.ivExpertPic);

        addView(view);
    }

    private void setData(ExpertData data) {
        mTvExpertName.setText(data.getRealname());
        mTvExpertSort.setText(data.getIntro());
        LeImageLoader.getInstance(getContext()).displayImage(data.getAvatar(), ivExpertPic);
    }

    @Override
    public void populate(Entry data) {
        if (data != null) {
            // Any Entry that is not an ExpertData makes this cast throw ClassCastException; null
            // is skipped and leaves the row as it was.
            mData = (ExpertData) data;
            setData(mData);
            mTvExpertName.setOnClickListener(mOnClickListener);
            mTvExpertSort.setOnClickListener(mOnClickListener);
            ivExpertPic.setOnClickListener(mOnClickListener);
            setOnClickListener(mOnClickListener);
        }
    }

    /**
     * No selected state is drawn, so both Selectable calls are ignored.
     */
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
     * The listener is read at click time, so it may be registered before or after populate(); on
     * every click a fresh intent replaces the entry's previous one.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                Intent intent = new Intent();
                intent.setAction("com.utan.intent.action.TestExpert");
                mData.setIntent(intent);
                mListener.onSelectionChanged(mData, true);
            }
        }
    };
}
