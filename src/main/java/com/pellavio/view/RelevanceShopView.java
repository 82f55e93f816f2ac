/*
 * Product card layout that stays hidden until setData receives a non-null product item. It then
 * shows itself, fills its title and describe text, and loads the item's minpic image into img1
 * through the shared ImageLoader. A null item leaves the view as it was.
 */
package com.pellavio.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.piazza.entity.PiazzaDetailsShopProductItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RelevanceShopView extends RelativeLayout {

	/**
	 * Built once per view and reused on every setData call: it shows the stub drawable while
	 * loading or when the URI is empty, and caches images in memory and on disk.
	 */
	private DisplayImageOptions options;
	
	public RelevanceShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.stub_image)
			.showImageForEmptyUri(R.drawable.stub_image)
			.cacheInMemory().cacheOnDisc().build();
		// Starts as GONE, so an unfilled card takes no layout space.
		setVisibility(View.GONE);
	}
	
	public void setData(final PiazzaDetailsShopProductItem mPiazzaDetailsShopProductItem){
		if(mPiazzaDetailsShopProductItem != null){
			setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText(mPiazzaDetailsShopProductItem.title);
			((TextView)findViewById(R.id.content)).setText(mPiazzaDetailsShopProductItem.describe);
			// Universal Image Loader needs ImageLoader initialised before displayImage is called.
			// The image then arrives asynchronously, so img1 shows the stub until loading ends.
			ImageLoader.getInstance().displayImage(mPiazzaDetailsShopProductItem.minpic, 
			(ImageView)findViewById(R.id.img1), options);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent todetail = new Intent();
					todetail.putExtra("tid", mPiazzaDetailsShopProductItem.id);
					todetail.putExtra("title", mPiazzaDetailsShopProductItem.title);
					todetail.putExtra("cid", -1);
				}
			});
			
		}
	}
}
