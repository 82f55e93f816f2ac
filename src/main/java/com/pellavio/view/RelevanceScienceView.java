/*
 * Layout that stays hidden until setData receives a non-null question item. It then shows itself
 * and fills its title and content text views from the item's fields. A null item changes nothing,
 * so the view keeps whatever visibility it already had.
 */
package com.pellavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.piazza.entity.PiazzaDetailsQuestionItem;

public class RelevanceScienceView extends LinearLayout {

	
	public RelevanceScienceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts as GONE, so the view takes no layout space until data arrives.
		setVisibility(View.GONE);
	}
	
	public void setData(final PiazzaDetailsQuestionItem mPiazzaDetailsQuestionItem){
		if(mPiazzaDetailsQuestionItem != null){
			setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText(mPiazzaDetailsQuestionItem.title);
			((TextView)findViewById(R.id.content)).setText(mPiazzaDetailsQuestionItem.content);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			
		}
	}
}
