/*
 * A BaseAdapter over a list of string maps that inflates one fixed row layout and caches its child
 * views in a ViewHolder tag. As written, every row gets the same text and background whatever the
 * item. A separate getItemViewType overload sorts a PiazzaEntity into a type code from 0 to 3 and
 * can rewrite its picurl on the way.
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
import com.pellavio.piazza.entity.PiazzaEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> list;
	class ViewHolder {
		private ImageView userPic;
		private ImageView userMsIcon;
		private ImageView userAttestIcon;
		private ImageView userVipIcon;
		private ImageView userXsIcon;
		private TextView userTxt;
		private ImageView userPicContent;
		private TextView contentTime;
		private ImageView mFromButton;
		private TextView readNum;
		private TextView pinglunNum;

		private ImageView shareProductPic;
		private ImageView shareTreasurePic;

		private TextView babytime;
		private TextView content_text;
		private TextView pinglunReadNum;
		private ImageView contentPic;

	}

	/**
	 * The holder of the most recently filled row is kept in a field shared across getView calls
	 * rather than in a local.
	 */
	private ViewHolder holder;
	private Context context;

	private int type[];
	private LayoutInflater mInflater;
	public WeatherAdapter(Context context, ArrayList<HashMap<String, String>> list ,int [] type) {
		this.list = list;
		this.context = context;
		this.type=type;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends into the same list the constructor received, then refreshes the inflater from the
	 * given context before notifying the view; a null batch throws.
	 */
	public void addAll(Context context,
			ArrayList<HashMap<String, String>> mylist) {
		for (int i = 0; i < mylist.size(); i++) {
			list.add(mylist.get(i));
		}
		mInflater = LayoutInflater.from(context);
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are simply the positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.plaza_list_item_nopic_new, parent, false);

			holder = new ViewHolder();
			holder.userPic = (ImageView) convertView
					.findViewById(R.id.user_pic);
			holder.userTxt = (TextView) convertView.findViewById(R.id.user_txt);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			holder.babytime = (TextView) convertView
					.findViewById(R.id.babytime);
			holder.contentTime = (TextView) convertView
					.findViewById(R.id.content_time);
			holder.readNum = (TextView) convertView.findViewById(R.id.read_num);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.userTxt.setText("hahah");
		holder.userPic.setBackgroundResource(R.drawable.blue_btn);
		return convertView;
	}

	/**
	 * Takes an entity, not a position, so it does not override the adapter's getItemViewType(int).
	 * A positive sort gives type 2, and thread type 17 gives type 3 on both branches of the
	 * picture check.
	 */
	public int getItemViewType(PiazzaEntity mypiazzaEntity) {
		int type = 0;
		if (mypiazzaEntity.sort > 0) {
			type = 2;
		} else {
			if (mypiazzaEntity.threadtype == 17) {
				if ((mypiazzaEntity.mood_pic != null && !mypiazzaEntity.mood_pic
						.equals(""))
						&& (mypiazzaEntity.mini_pic != null && !mypiazzaEntity.mini_pic
								.equals(""))) {
					type = 3;
				} else {
					type = 3;
				}

			} else {
				// picurl falls back to producturl, then treasureurl, taking the first that is
				// neither null nor empty; example: empty picurl, null producturl and "t.png"
				// treasureurl leaves picurl "t.png" and type 0.
				mypiazzaEntity.picurl = mypiazzaEntity.picurl != null
						&& !mypiazzaEntity.picurl.equals("") ? mypiazzaEntity.picurl
						: mypiazzaEntity.producturl != null
								&& !mypiazzaEntity.producturl.equals("") ? mypiazzaEntity.producturl
								: mypiazzaEntity.treasureurl;
				if (mypiazzaEntity.picurl != null
						&& !mypiazzaEntity.picurl.equals("")) {
					type = 0;
				} else {
					type = 1;
				}
			}
		}
		return type;
	}
}
