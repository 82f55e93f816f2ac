/*
 * A grid cell that shows an organization expert's real name, first tag and avatar from an
 * ExpertData once populate is called. Every constructor inflates the layout first, so the child
 * views exist before any data arrives. Tapping the cell asks ExpertManager for the expert's full
 * info by user id. On a successful ExpertData result, it starts ExpertInfoActivity with that data
 * as an extra. The isRedirect flag ignores further taps while a request is pending and is cleared
 * when its result comes back.
 */
package com.sylalin.app.widget.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.entity.User;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.widget.Populatable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * This class defines a widget to display the data of Organization Expert.
 */
public class ORGExpertItem extends LinearLayout implements
		Populatable<ExpertData>{
	
	private ImageView mPic;
	private TextView mName;
	private TextView mTag;
	private ImageView mPic_lo;
	/**
	 * Set by a tap that sends an info request and cleared at the start of that request's result
	 * callback, whatever the outcome, so repeated taps send only one request.
	 */
	private boolean isRedirect = false;
	private Context mContext;
	
	/** Image loader instance to load image */
	private ImageLoader mImageLoader;

	/**
	 * Built once in initView to enable memory and disc caching, then reused for every avatar load
	 * of this cell.
	 */
	private DisplayImageOptions options;
	
	public ORGExpertItem(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ORGExpertItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	@SuppressLint("NewApi")
	public ORGExpertItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	@Override
	public void populate(final ExpertData data) {
		// Null data leaves the views and any earlier click listener unchanged.
		if (data != null) {
			initData(data);
			// Each populate installs a new listener bound to its own data, so a tap always
			// requests the most recently shown expert.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isRedirect) {
						isRedirect = true;
						User user = new User();
						user.userid = data.getUserId();
						ExpertManager.getInstance(getContext())
								.getExpertInfoRequest(user, new RequestListener() {
									@Override
									public void onResult(int isSuccess,
											final Object data) {
										// Cleared before the success check, so a failed request
										// does not lock the cell against later taps.
										isRedirect = false;
										if (isSuccess == 0) {
											// A success whose payload is not ExpertData does
											// nothing.
											if (data instanceof ExpertData) {
												ExpertData datas = (ExpertData)data;
												Intent intent2 = new Intent();
												intent2.setClass(mContext,ExpertInfoActivity.class);
												intent2.putExtra("com.sylalin.app.intent.extra.Expert.Data",datas);
												intent2.putExtra("com.sylalin.app.intent.extra.Expert.Data",datas);
												mContext.startActivity(intent2);
											}
										}
									}
								});
					}
				}
			});
		}
	}
	
	private void initView() {
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.build(); 
		
		// Inflated with a null root, so the layout's root attributes are not applied; the result
		// is then added as this LinearLayout's only child.
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_org_grid_item, null);
		mPic = (ImageView) contentView.findViewById(R.id.img_specialist);
		mName=(TextView) contentView.findViewById(R.id.tv_specialist_name);
		mTag = (TextView) contentView.findViewById(R.id.tv_specialist_tag);
		this.addView(contentView);
	}

	private void initData(ExpertData data) {
		mName.setText(data.getRealname());
		// Only the first tag is shown; with a null or empty list, mTag keeps whatever text an
		// earlier populate set.
		if (data.getTags() != null) {
			if (data.getTags().size() >= 1) {
				mTag.setText(data.getTags().get(0));
			}
		}
		mImageLoader.displayImage(data.getAvatar(), mPic,options);
	}
}
