/*
 * Shows one UserAnswer as a list row inflated from expert_clinic_list_item. Every constructor
 * calls initView, which inflates the row and looks up its child views. populate then fills in the
 * texts, starts the avatar load and sets a click listener that toasts the answer id. The loading
 * placeholder is hidden only when the avatar finishes loading.
 */
package com.sylalin.app.widget.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.sylalin.app.data.UserAnswers;
import com.sylalin.app.widget.Populatable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdviceItem extends LinearLayout implements Populatable<UserAnswers.UserAnswer> {

	private ImageView mPic;
	private TextView mName;
	private TextView mTitle;
	private TextView mDesc;
	private TextView mView;
	private TextView mMsg;
	private TextView mTag;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageView mPic_loading;
	private Context mContext;

	public AdviceItem(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * All three constructors run the same setup, so the row works whether it is created in code or
	 * from XML.
	 */
	@SuppressLint("NewApi")
	public AdviceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public AdviceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * When data is null the row keeps whatever text and listener it had before.
	 */
	@Override
	public void populate(final UserAnswers.UserAnswer data) {

		if(data != null){
			initData(data);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toast shows the answer's id after the fixed prefix.
					Toast.makeText(mContext, "开始跳转：" + data.getId(), Toast.LENGTH_LONG).show();
				}
			});
		}
		
	}
	
	/**
	 * The layout is inflated without a parent and then added as this layout's only child.
	 */
	private void initView(){
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_clinic_list_item, null);
		mPic = (ImageView)contentView.findViewById(R.id.img_specialist);
		mPic_loading = (ImageView)contentView.findViewById(R.id.img_specialist_loading);
		mName = (TextView)contentView.findViewById(R.id.tv_specialist_name);
		mTitle = (TextView)contentView.findViewById(R.id.tv_specialist_title);
		mDesc = (TextView)contentView.findViewById(R.id.tv_specialist_desc);
		mView = (TextView)contentView.findViewById(R.id.tv_specialist_view);
		mMsg = (TextView)contentView.findViewById(R.id.tv_specialist_msg);
		
		addView(contentView);
	}
	
	private void initData(UserAnswers.UserAnswer data){
		mName.setText(data.getNickName());
		mTitle.setText(data.getQaTitle());
		mDesc.setText(data.getContent());
		// Counts are converted to strings because setText(int) would treat the number as a
		// resource id.
		mView.setText(String.valueOf(data.getViews()));
		mMsg.setText(String.valueOf(data.getReplies()));
		
		// Only onLoadingComplete hides the placeholder; after a failure or a cancel the
		// placeholder stays visible.
		mImageLoader.displayImage(data.getAvatar(), mPic, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mPic_loading.setVisibility(GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
    /**
     * MeasureSpec.getSize ignores the mode, so EXACTLY 1080 and AT_MOST 1080 both give 1080.
     * super.onMeasure must still run so that the inflated child gets measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
