/*
 * Binds Friend rows to list item views, reusing each item view through a holder stored in its tag
 * and loading avatars through the shared ImageLoader. Checkbox clicks are written back into the
 * Friend's isInvite, so the selection lives in the data rather than in the recycled views. Each
 * checkbox carries its row position as a string tag, which the click listener parses to find the
 * Friend.
 */
package com.pellavio.invite.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.adapter.CommonAdapter;
import com.pellavio.invite.activity.entity.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FriendListAdapter extends CommonAdapter<Friend>{
	 private LayoutInflater mLayoutInflater;
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	 private DisplayImageOptions options;
	 
	 /**
	  * Display options show the same stub drawable while loading and for an empty URI, and cache
	  * images in memory and on disk.
	  */
	 public FriendListAdapter(Context mContext) {
		 mLayoutInflater = LayoutInflater.from(mContext);
		 options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.shanchangdefault)
		 .showImageForEmptyUri(R.drawable.shanchangdefault)
		 .cacheInMemory()
		 .cacheOnDisc()
		 .build();
		
	 }
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated only when none is recycled; the listener is attached once per view
		// because it reads the position from the tag instead of capturing it.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.weibo_friend_list_item, null);
			ViewHolderModel mViewHolderModel = new ViewHolderModel();
			mViewHolderModel.name = (TextView) convertView.findViewById(R.id.weibo_friend_list_txt);
			mViewHolderModel.userpic = (ImageView) convertView.findViewById(R.id.weibo_friend_list_img);
			mViewHolderModel.mCheckBox = (CheckBox) convertView.findViewById(R.id.weibo_friend_list_che);
			mViewHolderModel.mCheckBox.setOnClickListener(new myOnClickListener());
			convertView.setTag(mViewHolderModel);
		}
		ViewHolderModel mViewHolderModel = (ViewHolderModel) convertView.getTag();
		Friend mFriend = getItem(position);
		mViewHolderModel.name.setText(mFriend.nick);
		// The avatar is loaded only when picurl contains "http" anywhere in it.
		if (mFriend.picurl != null && mFriend.picurl.indexOf("http") != -1) {
			imageLoader.displayImage(mFriend.picurl, mViewHolderModel.userpic,options);
		}
		// isInvite is unboxed here, so it must not be null.
		mViewHolderModel.mCheckBox.setChecked(mFriend.isInvite);
		// The position is stored as text for myOnClickListener, e.g. row 3 is tagged "3".
		mViewHolderModel.mCheckBox.setTag(position+"");
		return convertView;
	}
	
	class myOnClickListener 	implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			CheckBox buttonView = (CheckBox) v;
			Object obID = buttonView.getTag();
			if (obID != null) {
				// onClick runs after the checkbox has toggled, so isChecked already holds the new
				// state.
				int position = Integer.parseInt(obID.toString());
				Friend mFriend = getItem(position);
				mFriend.isInvite = buttonView.isChecked();
			}
		}
		
	}
	
	class ViewHolderModel{
		public TextView name;
		public ImageView userpic;
		public CheckBox mCheckBox;
	}
}
