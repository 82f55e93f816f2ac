/*
 * A cell in a horizontal tag strip that shows an ExpertSmallSort's title. Its colors come from the
 * sort's selection flag, and the divider line is hidden when the sort is selected. A tap reports
 * the stored sort to the SelectionListener. The cell does not change its own look; it updates only
 * when populate runs again with changed data.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class SmallSortItem extends RelativeLayout implements
		Populatable<ExpertSmallSort>, Selectable<com.sylalin.app.data.Entry> {
	public static final int HEIGHT = 78;
	public static final int WIDTH = 105;
	private TextView mSort;
	private ImageView mIvLine;
	private SelectionListener<com.sylalin.app.data.Entry> mListener;
	/**
	 * Set by populate; a tap before any non-null populate reports null.
	 */
	private ExpertSmallSort entry;
	private Context mContext;
	public SmallSortItem(Context context) {
		this(context, null);
	}

	public SmallSortItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_tags_horizontial_list_item, null);
		addView(contentView);
		mSort = (TextView) contentView.findViewById(R.id.tv_experttag);
		mIvLine = (ImageView) contentView.findViewById(R.id.iv_expert_tag_line);
		// Taps are ignored while no listener is set.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
	}

	private void setData(ExpertSmallSort data) {
		mSort.setText(data.getTitle());
		// The selected state uses the selected text and background colors and makes the line
		// INVISIBLE, keeping its space. The unselected state reverses all three, so the looks of
		// reused cells never mix.
		if (data.getSelection()) {
			mSort.setTextColor(getResources().getColor(R.color.expert_tag_text_selected));
			setBackgroundColor(getResources().getColor(R.color.expert_small_sort_top_selected));
			mIvLine.setVisibility(View.INVISIBLE);
		} else{
			mSort.setTextColor(getResources().getColor(R.color.expert_tag_text_unselected));
			setBackgroundColor(getResources().getColor(R.color.expert_small_sort_top_unselected));
			mIvLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void populate(final ExpertSmallSort data) {
		// Null data leaves the previous title, colors and entry in place.
		if (data != null) {
			this.entry = data;
			setData(data);
		}
	}

	/**
	 * Left empty; selection is shown only through the sort's own flag in setData.
	 */
	@Override
	public void setSelectable(boolean selectable) {
	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}
}
