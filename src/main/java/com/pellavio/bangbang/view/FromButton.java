/*
 * Hides this image button until setData receives a non-empty picture URL; only then is the picture
 * shown and the click listener attached. A click opens BangBangListActivity. It passes bangId as
 * the int extra "fid" and the name as "name", but only when bangId is non-empty.
 */
package com.pellavio.bangbang.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pellavio.R;
import com.pellavio.bangbang.activity.BangBangListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FromButton extends ImageView implements View.OnClickListener {
	public DisplayImageOptions options;
	private String bangId;
	private String name;

	public FromButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts hidden, so nothing shows before setData runs.
		this.setVisibility(GONE);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.stub_image)
				.showImageForEmptyUri(R.drawable.stub_image).cacheInMemory()
				.cacheOnDisc().build();
	}

	public void setData(String picUrl, String name, String bangId) {
		// The name and bangId are stored even when the picture is empty, but a hidden view gets no
		// click handler from this path.
		this.name = name;
		this.bangId = bangId;
		if (picUrl != null && !picUrl.equals("")) {
			this.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(picUrl, this, options);
			this.setOnClickListener(this);
		} else {
			this.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (bangId != null && !bangId.equals("")) {
			Intent mIntent = new Intent(getContext(), BangBangListActivity.class);
			// bangId must be a decimal integer string; otherwise Integer.parseInt throws
			// NumberFormatException.
			mIntent.putExtra("fid", Integer.parseInt(bangId));
			mIntent.putExtra("name", name);
			getContext().startActivity(mIntent);
		}
	}

}
