/*
 * A tag cell for an editable sort grid that shows an ExpertSmallSort's title in one of two modes.
 * In drag mode it shows a main button with a close button. Otherwise it shows plain text. Tapping
 * the close button or the text reports the stored sort to the SelectionListener with selected set
 * to true. The Selectable setters are no-ops.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.data.ExpertSmallSorts.ExpertSmallSort;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class SmallSortDialogItem extends LinearLayout implements
		Populatable<ExpertSmallSorts.ExpertSmallSort>,
		Selectable<Entry> {
	private Button mBtnMain;
	private Button mBtnClose;
	private TextView mTvMain;
	private SelectionListener<Entry> mListener;
	/**
	 * Set only by populate with non-null data; until then, taps pass null to the listener.
	 */
	private ExpertSmallSort entry;
	private Context mContext;

	public SmallSortDialogItem(Context context) {
		this(context, null);
	}

	public SmallSortDialogItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_tags_drag_gridview_item, null);
		addView(contentView);
		mBtnMain = (Button) contentView.findViewById(R.id.btn_main);
		mBtnClose = (Button) contentView.findViewById(R.id.btn_close);
		mTvMain = (TextView) contentView.findViewById(R.id.tv_main);
		mBtnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional; taps are ignored until setSelectionListener has been
				// called.
				if (mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
		
		mTvMain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
	}

	private void setData(ExpertSmallSort data) {
		// Exactly one mode is visible. GONE removes the hidden views from the layout, so the
		// visible ones take the whole cell.
		if(data.isDrag()){
			mBtnClose.setVisibility(View.VISIBLE);
			mBtnMain.setVisibility(View.VISIBLE);
			mTvMain.setVisibility(View.GONE);
		}else{
			mBtnClose.setVisibility(View.GONE);
			mBtnMain.setVisibility(View.GONE);
			mTvMain.setVisibility(View.VISIBLE);
		}
		// Both views always get the title, so a later switch of drag mode shows correct text
		// without another lookup.
		mBtnMain.setText(data.getTitle());
		mTvMain.setText(data.getTitle());
	}

	@Override
	public void populate(ExpertSmallSort data) {
		if (data != null) {
			this.entry = data;
			setData(data);
		}
	}
	
	/**
	 * Left empty: this cell's look depends only on the data passed to populate.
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
