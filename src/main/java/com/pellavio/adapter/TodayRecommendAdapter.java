/*
 * Lists day recommendations from a list the caller owns; a null list shows no rows. Rows are
 * recycled, and each one is refilled with the title, description and picture for its position.
 */
package com.pellavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.calendar.entity.Dayrecommend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 今日推荐列表：每行图片、标题、简介。
 */
public class TodayRecommendAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Dayrecommend> mList;

	public TodayRecommendAdapter(Context context, ArrayList<Dayrecommend> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Dayrecommend getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot set to false, because the list view adds the row itself.
			convertView = mInflater.inflate(R.layout.today_recommend_item, parent, false);
		}
		// All three fields are set every time, so a recycled row never keeps the previous item's
		// text or picture.
		Dayrecommend item = getItem(position);
		((TextView) convertView.findViewById(R.id.today_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.today_desc)).setText(item.desc);
		// No display options are passed here, so the image loader's defaults apply.
		ImageLoader.getInstance().displayImage(item.pic, (ImageView) convertView.findViewById(R.id.today_img));
		return convertView;
	}
}
