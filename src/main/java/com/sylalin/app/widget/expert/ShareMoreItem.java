/*
 * An action button in a share/more footer. populate shows the item's label and an icon chosen from
 * its action code and on/off flag. A tap sends the action through SquareManager. On success it
 * flips the flag on the shared ShareMoreItemData and redraws the icon, then either toasts (codes 3
 * and 4) or calls LeHandler.onStartEntry (codes 6 and 7). On failure it toasts a String payload.
 * Because the data object itself is mutated, any other holder of it sees the new state.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.SquareManager;
import com.sylalin.app.data.ShareMoreItemData;
import com.sylalin.app.widget.Populatable;

public class ShareMoreItem extends LinearLayout implements
		Populatable<ShareMoreItemData> {
	private ImageView mImageViewShare;
	private TextView mTextViewShare;
	
	/**
	 * Within each like/favorite pair, the ...1 drawable is shown when the action is off and the
	 * ...2 drawable when it is on.
	 */
	public static final int LIKE1 = R.drawable.ib_like1;
	public static final int LIKE2 = R.drawable.ib_like2;

	public static final int FAVORITE1 = R.drawable.ib_favorite1;
	public static final int FAVORITE2 = R.drawable.ib_favorite2;
	public static final int REFRESH = R.drawable.ib_refresh;

	public static final int REPORT = R.drawable.ib_report1;
	private Context mContext;

	public ShareMoreItem(Context context) {
		this(context, null);
	}

	public ShareMoreItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.foot_more_item, null);
		mImageViewShare = (ImageView) contentView
				.findViewById(R.id.iv_shareMore);
		mTextViewShare = (TextView) contentView.findViewById(R.id.tv_shareMore);
		addView(contentView);
	}

	private void setData(ShareMoreItemData data) {
		mTextViewShare.setText(data.getTextView());
		// Codes 3 and 4 pick from the LIKE and FAVORITE pairs by isActionOn; 6 and 7 always use a
		// single icon; any other code leaves the image as it was.
		switch (data.getAction()) {
		case 3:
			if (!data.isActionOn()) {
				mImageViewShare.setImageResource(LIKE1);
			} else {
				mImageViewShare.setImageResource(LIKE2);
			}
			break;

		case 4:
			if (!data.isActionOn()) {
				mImageViewShare.setImageResource(FAVORITE1);
			} else {
				mImageViewShare.setImageResource(FAVORITE2);
			}
			break;
		case 6:
			mImageViewShare.setImageResource(REPORT);
			break;
		case 7:
			mImageViewShare.setImageResource(REFRESH);
			break;
		default:
			break;
		}
	}

	@Override
	public void populate(final ShareMoreItemData data) {
		// Null data is ignored, leaving label, icon and listener unchanged.
		if (data != null) {
			setData(data);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(getContext(), data);
				}
			});
		}
	}
	
	private void onItemClick(Context context, final ShareMoreItemData sData) {

		// The flag is not changed before the request, so the icon only switches after the result
		// reports success.
		SquareManager.getShareMoreRequest(context, sData,
				new RequestListener() {
					@Override
					public void onResult(int isSuccess, final Object data) {
						// 0--成功
						if (isSuccess == 0) {
							// The state change, redraw and toasts run in a Runnable posted to
							// LeHandler instead of directly in the callback.
							LeHandler.getInstance().post(new Runnable(){
								@Override
								public void run() {
									// The flag is flipped before setData and the switch. For
									// example, code 3 with the flag off becomes on, shows LIKE2
									// and toasts love_success.
									sData.setActionOn(!sData.isActionOn());
									setData(sData);
									switch(sData.getAction()){
									case 3:{
										if(sData.isActionOn()){
											Toast.makeText(mContext, getResources().getString(
													R.string.love_success), Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(mContext, getResources().getString(
													R.string.love_cancel), Toast.LENGTH_SHORT).show();
										}
										
										break;
									}
									case 4:{
										if(sData.isActionOn()){
											Toast.makeText(mContext, getResources().getString(
													R.string.favorite_success), Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(mContext, getResources().getString(
													R.string.favorite_cancel), Toast.LENGTH_SHORT).show();
										}
										break;
									}
									case 6:{
										// Codes 6 and 7 also flip the flag, although their icon
										// does not depend on it, and then pass the updated data to
										// onStartEntry.
										LeHandler.getInstance().onStartEntry(sData);
										break;
									}
									case 7:{
										LeHandler.getInstance().onStartEntry(sData);
										break;
									}
									default:
										break;
									}
								}
							});
						} else if (data != null && data instanceof String){
							LeHandler.getInstance().post(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(mContext,(String) data, Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					}
				});
	}
}
