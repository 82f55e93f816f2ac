/*
 * Shows one ExpertBigsort category as a grid cell with a title and an icon. When the icon finishes
 * loading, it becomes the cell's background, the selection listener is told, and a rotation may
 * play, staggered by the item's index. Tapping the cell shows a loading dialog and requests the
 * category's small sorts through ExpertManager. On success it opens ExpertSmallSortActivity; on
 * failure it dismisses the dialog and shows a toast. isRedirect blocks repeated taps while a
 * request is pending.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertBigsort;
import com.sylalin.app.data.ExpertSmallSorts;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.SylalinAnimation;
import com.sylalin.app.ui.expert.ExpertSmallSortActivity;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BigsortItem extends LinearLayout implements Populatable<ExpertBigsort>, Selectable<Entry> {
	/**
	 * Set through setSelectionListener. It is notified when the icon finishes loading, not when
	 * the cell is tapped.
	 */
	private SelectionListener<Entry> mListener;
	private ImageView mPic;
	private TextView mTag;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * True from the moment a tap sends a request until that request's callback runs.
	 */
	private boolean isRedirect = false;
	private Context mContext;
	/**
	 * Created once in initView. It is shown and dismissed only through Runnables posted to
	 * LeHandler.
	 */
	private LoadingProgressDialog loadingDialog;

	/**
	 * Delegates with null attributes, so both constructors run initView exactly once.
	 */
	public BigsortItem(Context context) {
		this(context, null);
	}

	public BigsortItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	@Override
	public void populate(final ExpertBigsort data) {
		if(data != null){
			initData(data);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A tap while a request is pending does nothing, so each request opens at most
					// one screen.
					if(!isRedirect){
						isRedirect = true;
						showLoading();
					ExpertManager.getInstance(getContext()).getExpertBigsortRequest(data, new RequestListener() {

						@Override
						public void onResult(int isSuccess, Object data) {
							// The flag is cleared before the result is checked, so a failed
							// request can be retried with another tap.
							isRedirect = false;
							if (isSuccess == 0) {
								// On success with an ExpertSmallSorts payload, the dialog is
								// dismissed and the small-sort screen opens with that payload
								// under the extra key below.
								if (data instanceof ExpertSmallSorts) {
									dismissLoading();
									Intent intent = new Intent();
									intent.setClass(getContext().getApplicationContext(),
											ExpertSmallSortActivity.class);
									intent.putExtra("com.sylalin.app.intent.extra.Expert.SmallSorts",(ExpertSmallSorts)data);
									getContext().startActivity(intent);
								}
							} else{
								// Any non-zero result dismisses the dialog and shows the
								// network-error toast, both inside one posted Runnable.
								LeHandler.getInstance().post(new Runnable() {

									@Override
									public void run() {
										loadingDialog.dismiss();
										Toast.makeText(mContext,getResources().getString(R.string.network_error),Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					});
					}
				}
			});
		}
	}
	
	private void initView(){
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expert_index_gird_item, null);
		mTag = (TextView)contentView.findViewById(R.id.tv_tag);
		mPic = (ImageView)contentView.findViewById(R.id.img_tag);
		// The dialog is built with the same context the view was constructed with.
		loadingDialog = new LoadingProgressDialog(mContext);
		addView(contentView);
	}
	
	private void initData(final ExpertBigsort data){

		mTag.setText(data.getTitle());
		
		mImageLoader.displayImage(data.getIcon(), mPic, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The loaded bitmap becomes the background, and the image is then cleared, so only
				// the background shows. setBackground needs API 16, so older versions use
				// setBackgroundDrawable.
				Drawable d =  new BitmapDrawable(loadedImage);
				if (android.os.Build.VERSION.SDK_INT < 16) {
					mPic.setBackgroundDrawable(d);
				} else {
					mPic.setBackground(d);
				}
				mPic.setImageBitmap(null);
				// The listener is told the item is selected each time the icon loads.
				if(mListener != null)
				mListener.onSelectionChanged(data, true);
				
				// Clearing the flag afterwards means the rotation plays only once per data object,
				// even if the cell is bound again. The last argument is the index times 200; for
				// index 3 that is 600.
				if(data.getIsPlay()){
					SylalinAnimation.applyRotation(mPic,270,360,data.getIndex()*200);
					data.setIsPlay(false);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * Shows the dialog first and then sets its transparent layout, inside one posted Runnable.
	 */
	private void showLoading(){
		LeHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				loadingDialog.show();
				loadingDialog.setContentView(R.layout.loading_transparent);
			}
		});
	}
	
	private void dismissLoading(){
		LeHandler.getInstance().post(new Runnable() {
			
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
	}
	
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
