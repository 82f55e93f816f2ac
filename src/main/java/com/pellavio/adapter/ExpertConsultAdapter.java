/*
 * Shows a list of ExpertConsultEntity records, each row giving a question title, nickname, user
 * title, content text and an avatar fetched through the ImageLoader singleton. The list passed to
 * the constructor is held by reference and grown in place by addAll, which then tells the ListView
 * to redraw.
 */
package com.pellavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.calendar.entity.ExpertConsultEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertConsultAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<ExpertConsultEntity> mData;
	private LayoutInflater mInflater;

	public ExpertConsultAdapter(Context context,
			List<ExpertConsultEntity> mExpertConsultEntity) {
		mData = mExpertConsultEntity;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty, but getItem, addAll and getView index mData directly, so
		// they need a non-null list.
		return (null != mData ? mData.size() : 0);
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The context argument is not read. A null or empty batch changes nothing and sends no
	 * notification.
	 */
	public void addAll(Context context, List<ExpertConsultEntity> listItem) {
		if (listItem != null && listItem.size() > 0) {
			// Before appending, the current last entry is dropped; example: three held rows plus a
			// batch of two gives four rows, not five.
			if (!mData.isEmpty()) {
				mData.remove(mData.size() - 1);
			}
			mData.addAll(listItem);
			
			super.notifyDataSetChanged();
		}
	}
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView consultqatitle;
		public TextView consultusertitle;
		public TextView consultnickname;
		public TextView consultcontent;
		public Button viewBtn;
	}

	public void showInfo() {
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.expertconsult_item,null);
			holder.img = (ImageView) convertView.findViewById(R.id.today_img);
			holder.consultqatitle = (TextView) convertView
					.findViewById(R.id.consultqatitle);
			holder.consultnickname = (TextView) convertView
					.findViewById(R.id.consultnickname);
			holder.consultusertitle = (TextView) convertView
					.findViewById(R.id.consultusertitle);
			holder.consultcontent = (TextView) convertView
					.findViewById(R.id.consultcontent);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.consultqatitle.setText(mData.get(position).qa_title);
		holder.consultnickname.setText(mData.get(position).nickname);
		holder.consultusertitle.setText(mData.get(position).usertitle);
		holder.consultcontent.setText(mData.get(position).content);
		// Called without display options, so the loader's configured defaults decide caching.
		imageLoader.displayImage(mData.get(position).avatar, holder.img);

		return convertView;
	}
}
