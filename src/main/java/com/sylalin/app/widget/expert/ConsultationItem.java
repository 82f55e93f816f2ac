/*
 * Shows one ExpertConsultation as a list row with its title, start time and picture. The
 * constructors chain down to the three-argument one, which inflates expert_consultation_list_item
 * and keeps references to its views. populate fills the row, starts the picture load and makes a
 * tap open the consultation URL in MyBrowseActivity. The loading image is hidden once the picture
 * has loaded.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.MyBrowseActivity;
import com.sylalin.app.data.ExpertConsultation;
import com.sylalin.app.widget.Populatable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ConsultationItem extends RelativeLayout implements Populatable<ExpertConsultation> {

	private ImageView mPic;
	private TextView mTitle;
	private TextView mTime;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageView mPic_loading;
	private Context mContext;

	/**
	 * Delegates with null attributes and then defStyle 0, so initView runs exactly once per
	 * instance.
	 */
	public ConsultationItem(Context context) {
		this(context, null);
	}
	
	public ConsultationItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ConsultationItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	/**
	 * The options have no stub image, so the picture stays empty until it loads; until then
	 * mPic_loading is what the row shows.
	 */
	private void initView(){
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_consultation_list_item, null);
		mPic = (ImageView) contentView.findViewById(R.id.img_meeting);
		mPic_loading = (ImageView)contentView.findViewById(R.id.img_loading);
		mTitle = (TextView) contentView.findViewById(R.id.tv_meeting_title);
		mTime = (TextView) contentView.findViewById(R.id.tv_meeting_time);
		addView(contentView);
	}
	
	/**
	 * Start time is shown as the string the data object returns, without formatting.
	 */
	private void initData(ExpertConsultation data){
		mTitle.setText(data.getTitle());
		mTime.setText(data.getStartTime());
		mImageLoader.displayImage(data.getPic(), mPic, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Only a completed load hides the placeholder; on failure or cancel it stays.
				mPic_loading.setVisibility(GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}

	@Override
	public void populate(final ExpertConsultation data) {
		if(data != null){
			initData(data);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyBrowseActivity.class);
					// The URL and the referrer "expert" use the same extra keys that the banner
					// gallery passes to MyBrowseActivity.
					intent.putExtra("httpUrl", data.getUrl());
					intent.putExtra("ref", "expert");
					mContext.startActivity(intent);
				}
			});
		}
	}
}
