/*
 * Pinned header with two tab buttons, one for advice and one for opinions, driven by an ExpertData
 * object. populate() stores the object, paints the buttons from its select type and counts, and
 * wires both buttons. A tap on the unselected button writes the new select type back into that
 * same ExpertData, repaints, and tells the registered SelectionListener, so the current choice
 * lives in the data object. The listener is read at click time, so it may be set before or after
 * populate().
 */
package com.sylalin.app.widget.expert.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class SectionHeaderView extends LinearLayout implements Populatable<ExpertData>,
        Selectable<Entry> {

    private Button mBtnAdvice;
    private Button mBtnOpinion;

    private ExpertData mExpertData;

    private SelectionListener<Entry> mListener;

    public SectionHeaderView(Context context) {
        this(context, null);
    }

    public SectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_clinic_list_header_pinned, null);

        mBtnAdvice = (Button) contentView.findViewById(R.id.btn_advice);
        mBtnOpinion = (Button) contentView.findViewById(R.id.btn_opinion);

        addView(contentView);
    }

    /**
     * Select type 0 marks the advice button as selected and 1 marks the opinion button; any other
     * value leaves both backgrounds as they were. Each label is a format string filled with a
     * count; for example, an advice count of 12 is inserted into the consult string's placeholder.
     */
    private void setData(ExpertData data) {

        if (data.getSelectType() == 0) {
            mBtnAdvice.setBackgroundResource(R.drawable.specialist_clinic_selected);
            mBtnOpinion.setBackgroundResource(R.drawable.specialist_clinic_unselected);
        } else if (data.getSelectType() == 1) {
            mBtnAdvice.setBackgroundResource(R.drawable.specialist_clinic_unselected);
            mBtnOpinion.setBackgroundResource(R.drawable.specialist_clinic_selected);
        }

        String sBtnAdvice = String.format(getContext().getString(R.string.specialist_clinic_consult), data.getAdvicecount());
        mBtnAdvice.setText(sBtnAdvice);
        String sBtnOpinion = String.format(getContext().getString(R.string.specialist_clinic_topic), data.getOpinioncount());
        mBtnOpinion.setText(sBtnOpinion);
    }

    @Override
    public void populate(final ExpertData data) {
        if (data != null) {
            mExpertData = data;
            setData(data);
            mBtnAdvice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the button that is already selected does nothing, so the listener
                    // only hears real changes; for example, from type 1 a tap here sets 0,
                    // repaints and notifies.
                    if (mExpertData.getSelectType() != 0) {
                        mExpertData.setSelectType(0);
                        setData(data);
                        if (mListener != null)
                            mListener.onSelectionChanged(data, true);
                    }
                }
            });
            mBtnOpinion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mExpertData.getSelectType() != 1) {
                        mExpertData.setSelectType(1);
                        setData(data);
                        if (mListener != null)
                            mListener.onSelectionChanged(data, true);
                    }
                }
            });
        }
    }

    /**
     * The selection is kept in ExpertData, so these Selectable calls have no effect here.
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
}
