/*
 * Shows a full-screen guide image and turns the page on each tap; a third tap closes the guide.
 */
package com.pellavio.rili;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;

/**
 * 第一次进入日历时的引导，两页，点击翻页；显示后记下"firstCome"，不再显示
 */
public class FirstComeActivity extends BaseActivity {
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView guide = new ImageView(this);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setImageResource(R.drawable.firstcome1);
		setContentView(guide);
		// Written as soon as the guide shows, before any tap, so leaving after the first page
		// still counts as seen.
		Gongong.updateEntityvalue("firstCome", "1");
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page++ compares and then increments: the first tap sees 1 and shows the second
				// image, and any later tap closes.
				if (page++ == 1) {
					guide.setImageResource(R.drawable.firstcome2);
				} else {
					finish();
				}
			}
		});
	}
}
