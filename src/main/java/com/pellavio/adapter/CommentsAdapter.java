/*
 * Binds Comment items from the CommonAdapter base to recycled list rows. Each row shows an avatar
 * fetched through the shared ImageLoader, the commenter name joined to the text, the reply time
 * and the pregnancy time. getView inflates a row once, stores a Hodel on it as its tag, and
 * refills that holder on every call.
 */
package com.pellavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.calendar.entity.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentsAdapter extends CommonAdapter<Comment> {
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public CommentsAdapter(Context mcontext) {
		mLayoutInflater = LayoutInflater.from(mcontext);
		// Built once per adapter and reused for every avatar request, so all rows share memory and
		// disc caching.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.today_detail_post_item, parent, false);
			Hodel mHodel = new Hodel(convertView);
			convertView.setTag(mHodel);
		}
		// The tag is read back on both paths, so a freshly inflated row and a recycled row are
		// filled the same way.
		Hodel mHodel = (Hodel) convertView.getTag();
		mHodel.setValue(getItem(position));
		return convertView;
	}

	class Hodel {
		private ImageView userPic;
		private TextView content;
		private TextView crateTime;
		private TextView pregnancyTime;

		public Hodel(View view) {
			userPic = (ImageView) view.findViewById(R.id.user_pic);
			content = (TextView) view
					.findViewById(R.id.post_content);
			crateTime = (TextView) view.findViewById(R.id.crate_time);
			pregnancyTime = (TextView) view
					.findViewById(R.id.pregnancy_time);
		}

		public void setValue(Comment mComment) {
			ImageLoader.getInstance().displayImage(mComment.userPic, userPic,
					options);
			// Example: name "Ann" and content "hi" show as "Ann:hi".
			content.setText(mComment.realy_name+":"+mComment.content);
			crateTime.setText(mComment.reply_time);
			pregnancyTime.setText(mComment.pregnancy_time);
		}
	}
}
