/*
 * Binds each forum of the index to a recycled card row. Its icon loads through the shared image
 * loader, with a default picture shown while it loads or when the url is empty.
 */
package com.pellavio.bangbang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.adapter.CommonAdapter;
import com.pellavio.bangbang.entity.BangbangIndexVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One card per forum of the bang index: icon, name, slogan, read and reply totals and the titles
 * of its first two top threads.
 */
public class BangBangIndexListAdapter extends CommonAdapter<BangbangIndexVo> {
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;

	public BangBangIndexListAdapter(Context mContext) {
		mLayoutInflater = LayoutInflater.from(mContext);
		// Icons are cached in memory and on disk, so scrolling back does not fetch them again.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.bang_index_list_item, parent, false);
		}
		BangbangIndexVo mVo = getItem(position);
		ImageLoader.getInstance().displayImage(mVo.icon_url, (ImageView) convertView.findViewById(R.id.img1), options);
		((TextView) convertView.findViewById(R.id.txt1)).setText(mVo.name);
		((TextView) convertView.findViewById(R.id.txt2)).setText(mVo.slogon);
		((TextView) convertView.findViewById(R.id.read_num)).setText("阅读 " + mVo.total_read_num);
		((TextView) convertView.findViewById(R.id.revert_num)).setText("回复 " + mVo.total_comment_num);
		// Up to two top-thread titles are shown, and each slot without a thread is hidden. For
		// example, a forum with one elite thread shows txt3 and hides txt4, and a null Elites list
		// hides both.
		int[] titleIds = { R.id.txt3, R.id.txt4 };
		for (int i = 0; i < titleIds.length; i++) {
			TextView title = (TextView) convertView.findViewById(titleIds[i]);
			if (mVo.Elites != null && i < mVo.Elites.size()) {
				title.setText(mVo.Elites.get(i).title);
				// Set back to visible, because a recycled row may have hidden this slot for an
				// earlier forum.
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
