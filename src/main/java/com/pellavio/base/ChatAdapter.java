/*
 * Backs a chat list with MessageDialog records held in one growing list. Rows come in two layouts:
 * message_list_item1 for messages whose type is "other", and message_list_item2 for all others.
 * Reporting two view types makes the list recycle a row only into a row of the same layout, so the
 * cached ViewHolder always matches. Each bind sets the avatar, name, time and either text or
 * picture. It also attaches handlers: the avatar opens PersonalDynamicActivity, and the picture
 * opens ImageTouchActivity.
 */
package com.pellavio.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.ImageTouchActivity;
import com.pellavio.bangbang.entity.MessageDialog;
import com.pellavio.personal.activity.PersonalDynamicActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private Context context;
	private List<MessageDialog> messageDialogs = new ArrayList<MessageDialog>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public ChatAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * 获取列表的行数
	 */
	public int getCount() {
		return messageDialogs.size();
	}

	/**
	 * Appends after existing records; nothing in this method notifies the list of the change.
	 */
	public void addChatRecords(List<MessageDialog> tempData) {
		messageDialogs.addAll(tempData);
	}

	public Object getItem(int position) {
		return messageDialogs.get(position);
	}

	/**
	 * The id is simply the position, so it changes whenever records are inserted before this one.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This must equal the number of distinct values getItemViewType returns, which is 0 and 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public int getItemViewType(int position) {
		// type must be non-null; "other" gives 0 and any other value gives 1.
		return messageDialogs.get(position).type.equals("other") ? 0 : 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageDialog messageDialog = messageDialogs.get(position);
		Log.v("arg0", "" + position);
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			// type is recorded only when the holder is created, not on each rebind.
			holder.type = messageDialog.type;

			/**
			 * 根据消息类型加载不同item的XML文件
			 */
			if (getItemViewType(position) == 0) {
				convertView = inflater.inflate(R.layout.message_list_item1, null);
				holder.user_avatar = (ImageView) convertView
						.findViewById(R.id.user_avatar);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.created = (TextView) convertView.findViewById(R.id.created);
				holder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.content_pic = (ImageView) convertView
						.findViewById(R.id.content_pic);
			} else {
				convertView = inflater.inflate(R.layout.message_list_item2, null);
				holder.user_avatar = (ImageView) convertView
						.findViewById(R.id.user_avatar);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.created = (TextView) convertView.findViewById(R.id.created);
				holder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.content_pic = (ImageView) convertView
						.findViewById(R.id.content_pic);
			}
			convertView.setTag(holder);
		}
		ImageLoader.getInstance().displayImage(messageDialog.user_avatar,
				holder.user_avatar, options);
		holder.user_name.setText(messageDialog.user_name);
		holder.created.setText(messageDialog.created);
		String mcontent = messageDialog.content;
		String pic_url = messageDialog.content_pic;
		// A message with a picture hides the text view. The text is still set below, so a recycled
		// row holds the right text if it later switches back.
		if (!StringUtils.isEmpty(pic_url)) {
			holder.content.setVisibility(View.GONE);
			holder.content_pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pic_url, holder.content_pic, options);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content_pic.setVisibility(View.GONE);
		}
		holder.content.setText(mcontent);

		// The handlers are reset on every bind, so each one refers to this row's current message,
		// not to the one a recycled view showed earlier.
		holder.user_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent todetail = new Intent();
				todetail.setClass(context, PersonalDynamicActivity.class);

				todetail.putExtra("userid", messageDialog.show_userid);
				context.startActivity(todetail);
			}
		});
		holder.content_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent zoom = new Intent();
				zoom.putExtra("pic_url", messageDialog.content_pic);
				zoom.setClass(context, ImageTouchActivity.class);
				// ImageTouchActivity gets a one-image array with position 0, inside a bundle under
				// "bundle", and the same URL again as "pic_url".
				Bundle bundle = new Bundle();
				bundle.putInt("position", 0);
				bundle.putStringArray("images", new String[]{messageDialog.content_pic});
				zoom.putExtra("bundle", bundle);
				context.startActivity(zoom);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView user_pic_bg;
		public String type;
		public TextView user_name, content, created;
		public ImageView user_avatar, content_pic;
	}
}
