/*
 * A ListView that owns its rows and its adapter. setActivity must run first, because it attaches
 * the adapter and the click handling and supplies the activity that every bind and click relies
 * on. The rows live in mList, which changes only through setData and addData, and each of them
 * notifies the adapter. Item clicks point the activity's reply box at a reply, while a tap on an
 * avatar or a picture reads that view's tag to open a profile or a full-size image.
 */
package com.pellavio.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.ImageTouchActivity;
import com.pellavio.activity.PiazzaItemActivity;
import com.pellavio.bangbang.entity.Posts;
import com.pellavio.entity.User;
import com.pellavio.personal.activity.PersonalDynamicActivity;
import com.pellavio.piazza.entity.PiazzaDetailsEntity;
import com.pellavio.piazza.entity.PiazzaDetailsMainEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情列表：第 0 行是主帖及相关知识、商品卡片，其后每行一条回复。
 * 点回复行，回复框的 tag 记下被回复的帖子 id（发回复时作 parent），点主帖则清掉。
 */
public class PiazzaItemListView extends ListView implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PiazzaItemActivity mActivity;
	/**
	 * Shared with the inner adapter, which reads it directly for the count and the items.
	 */
	private List<PiazzaDetailsEntity> mList = new ArrayList<PiazzaDetailsEntity>();
	private DetailsAdapter mAdapter = new DetailsAdapter();

	public PiazzaItemListView(Context context) {
		super(context);
	}

	public PiazzaItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(PiazzaItemActivity activity) {
		mActivity = activity;
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}

	/**
	 * A null list (failed load) keeps what is shown; clear drops the old rows first.
	 */
	public void setData(List<PiazzaDetailsEntity> list, boolean clear) {
		if (list == null) {
			return;
		}
		if (clear) {
			// Without clear, the new rows are appended after the ones already shown.
			mList.clear();
		}
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	public void addData(PiazzaDetailsEntity entity) {
		// Appended at the end, so a new reply shows as the last row.
		mList.add(entity);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the end of mList has no entry and is ignored.
		if (position >= mList.size()) {
			return;
		}
		Posts post = mList.get(position).mPiazzaDetailsPostEntity;
		// The main row has no post entity, so tapping it goes back to replying to the thread
		// itself.
		if (post == null) {
			mActivity.m_EditText.setTag(null);
			mActivity.m_EditText.setHint("");
		} else {
			mActivity.m_EditText.setTag(post.id);
			mActivity.m_EditText.setHint("回复 " + post.mUser.realname + "：");
		}
		mActivity.m_EditText.requestFocus();
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Avatar tags hold a user id and picture tags hold a url. A row without a picture has a
		// null or "" tag, so tapping it does nothing.
		if (tag == null || tag.equals("")) {
			return;
		}
		Intent intent = new Intent();
		// Only the avatar id is checked: every other tagged view is treated as a picture and its
		// tag is cast to String.
		if (v.getId() == R.id.user_pic) {
			intent.setClass(mActivity, PersonalDynamicActivity.class);
			// The int user id set in bind is turned into text for the profile screen.
			intent.putExtra("userid", String.valueOf(tag));
		} else {
			intent.setClass(mActivity, ImageTouchActivity.class);
			intent.putExtra("pic_url", (String) tag);
		}
		mActivity.startActivity(intent);
	}

	class DetailsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public PiazzaDetailsEntity getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts, main and reply, so a recycled view is only reused for a row of its own
			// kind.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Must match the layout choice in getView, which tests the same field.
			return getItem(position).mPiazzaDetailsMainEntity != null ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PiazzaDetailsEntity item = getItem(position);
			PiazzaDetailsMainEntity main = item.mPiazzaDetailsMainEntity;
			// Listeners are set only on a new view. Recycled views keep theirs, and bind refreshes
			// the tags they read.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						main != null ? R.layout.plaza_details_main_item
								: R.layout.plaza_details_post_item, parent, false);
				convertView.findViewById(R.id.user_pic).setOnClickListener(PiazzaItemListView.this);
				convertView.findViewById(R.id.content_pic).setOnClickListener(PiazzaItemListView.this);
			}
			if (main != null) {
				// The main row also shows the counts and the two related cards, which get null
				// when the thread has none.
				bind(convertView, main.mUser, main.user_id, main.content, main.h_created, main.picurl);
				((TextView) convertView.findViewById(R.id.read_num)).setText(
						"阅读 " + main.clicks + "  回复 " + main.replies);
				((RelevanceScienceView) convertView.findViewById(R.id.relevance_science))
						.setData(item.mPiazzaDetailsQuestionItem);
				((RelevanceShopView) convertView.findViewById(R.id.relevance_shop))
						.setData(item.mPiazzaDetailsShopProductItem);
			} else {
				Posts post = item.mPiazzaDetailsPostEntity;
				bind(convertView, post.mUser, post.user_id, post.content, post.h_created, post.picurl);
			}
			return convertView;
		}

		private void bind(View row, User user, int userId, String content,
				String created, String picurl) {
			ImageView userPic = (ImageView) row.findViewById(R.id.user_pic);
			mActivity.getImageLoader().displayImage(user.avatar, userPic, mActivity.options);
			// onClick passes this user id on to the profile screen.
			userPic.setTag(userId);
			((TextView) row.findViewById(R.id.user_txt)).setText(user.realname);
			((TextView) row.findViewById(R.id.babytime)).setText(user.babytime);
			((TextView) row.findViewById(R.id.content_time)).setText(created);
			((TextView) row.findViewById(R.id.content_text)).setText(content);
			ImageView pic = (ImageView) row.findViewById(R.id.content_pic);
			// Set even when empty, so a recycled row never keeps the previous row's url.
			pic.setTag(picurl);
			if (picurl == null || picurl.equals("")) {
				// Visibility is set both ways because a recycled row may have hidden or shown the
				// picture.
				pic.setVisibility(View.GONE);
			} else {
				pic.setVisibility(View.VISIBLE);
				mActivity.getImageLoader().displayImage(picurl, pic, mActivity.optionsBig);
			}
		}
	}
}
