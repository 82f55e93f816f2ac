/*
 * Shows a paged list of plaza entries in a pull-down ListView and opens detail, profile or image
 * screens when parts of a row are tapped. The first page is fetched by an AsyncTask in
 * myAsyncTask. Refresh and load-more each run on a plain Thread that writes mylistPiazza and then
 * sends a message to mUIHandler, which either replaces the adapter or appends to it on the main
 * thread. PiazzaItemAdapter picks one of four holder classes from each entity's viewType, and each
 * holder binds author, badges, content and up to three replies. While binding, rows also store
 * ids, URLs or positions in view tags, which the one shared MyOnClickListener reads back to decide
 * what to open; getView also tracks the id range, and minId is sent with every fetch.
 */
package com.pellavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.AbstractViewHolder;
import com.pellavio.base.Constants;
import com.pellavio.base.LoadingView;
import com.pellavio.base.PullDownView;
import com.pellavio.base.StringUtils;
import com.pellavio.base.Tools;
import com.pellavio.image.RotateNetImageView;
import com.pellavio.json.PiazzaJson;
import com.pellavio.personal.activity.PersonalDynamicActivity;
import com.pellavio.piazza.entity.PiazzaEntity;
import com.pellavio.bangbang.entity.Posts;
import com.sylalin.app.controller.SquareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 广场
 */
public class Tab1Activity extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	// UI
	private RotateNetImageView mRotateNetImageView = new RotateNetImageView();

	/**
	 * Width, height and rotation angle handed to mRotateNetImageView.displayImageview when a
	 * microdiary row shows its mood picture.
	 */
	private int width = 111, height = 80, angle = 15;
	/**
	 * Page number sent with each fetch; myAsyncTask uses its current value, onRefresh resets it to
	 * 1 and onMore increments it before fetching, so after two loads-more from a fresh start it is
	 * 3.
	 */
	private int page = 1;
	// 下拉刷新控件
	private PullDownView mpullDownView;
	// 适配器
	private PiazzaItemAdapter mPiazzaItemAdapter;
	/**
	 * ListView owned by mpullDownView; its header count is added when a content tap is forwarded
	 * as an item click and subtracted again in onItemClick, so adapter positions stay aligned.
	 */
	private ListView mlistview;
	// 接口读取json
	private PiazzaJson mPiazzaJson = new PiazzaJson();
	// 广场实体List
	private List<PiazzaEntity> mylistPiazza = null;
	/**
	 * One listener instance shared by every row holder; it tells views apart by their id and reads
	 * the data each holder stored in the view's tag.
	 */
	private MyOnClickListener mMyOnClickListener;

	/**
	 * Loading state for the first fetch; myAsyncTask only touches the list while it is showing,
	 * and its reload callback repeats the fetch.
	 */
	private LoadingView loading;
	private Button settinga;
	private MyBrowseActivity mlinkActivity = new MyBrowseActivity();
	/**
	 * Label and icons for the read-count field, built once in onCreate; the icons get bounds there
	 * because setCompoundDrawables draws a drawable using the bounds already set on it.
	 */
	private String vipZl;
	private Drawable vipZld;
	private Drawable readIcond;

	/**
	 * Highest and lowest entity id seen while binding rows in getView; minId is passed to every
	 * fetch and only moves when a bound id is lower than its current value, starting from 0.
	 */
	private int maxId = 0;
	private int minId = 0;

	// handle状态值
	private static final int WHAT_DID_LOAD_DATA = 0;
	/**
	 * Message codes for mUIHandler: WHAT_DID_REFRESH replaces the adapter with the refreshed list,
	 * WHAT_DID_MORE appends the fetched page to the current adapter.
	 */
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * Only hidden after a refresh, and only when the lookup found a view.
	 */
	private TextView tv_num;

	@Override
	protected void onStop() {
		// Stops imageLoader while the activity is off screen; onStart does not restart it here.
		imageLoader.stop();
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		SquareManager.destroy();
		super.onDestroy();
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tv_num = (TextView) findViewById(R.id.tv_num);

		setContentView(R.layout.tab3xml);
		vipZl = getString(R.string.vip_zl);
		vipZld = this.getResources().getDrawable(R.drawable.read_vip_icon);
		vipZld.setBounds(0, 0, vipZld.getMinimumWidth(),
				vipZld.getMinimumHeight());
		readIcond = this.getResources().getDrawable(R.drawable.read_icon);
		readIcond.setBounds(0, 0, readIcond.getMinimumWidth(),
				readIcond.getMinimumHeight());
		this.mMyOnClickListener = new MyOnClickListener();
		// Pull-down callbacks (onRefresh, onMore) come back to this activity, and row taps go to
		// onItemClick.
		mpullDownView = (PullDownView) findViewById(R.id.list_items);
		mpullDownView.setOnPullDownListener(this);
		mlistview = mpullDownView.getListView();
		mlistview.setOnItemClickListener(this);

		loading = (LoadingView) findViewById(R.id.loading);
		// The reload callback lets the loading view retry a failed first fetch with the same page
		// and minId.
		loading.setReLoadListener(new LoadingView.OnReLoadCallBack() {
			@Override
			public void reLoad() {
				myAsyncTask();
			}
		});
		// loadStart puts the loading view into its showing state before the fetch, because
		// onPostExecute ignores the result unless loading.isShowing() is true.
		loading.loadStart();
		myAsyncTask();
		// Publishes this instance in the static Constants.mtab1Activity, so other code holding it
		// can reach public methods such as myRefresh.
		Constants.mtab1Activity = this;
	}

	/**
	 * 拉取广场数据
	 */
	private void myAsyncTask() {
		// Fetches the current page off the UI thread with minId and the arguments "id" and "data";
		// onPostExecute runs on the UI thread and stores the result in mylistPiazza before
		// deciding what to show.
		new AsyncTask<Object, Object, List<PiazzaEntity>>() {
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected List<PiazzaEntity> doInBackground(Object... params) {
				return mPiazzaJson.getPlazaListData(Tab1Activity.this, page,
						minId, "id", "data");
			}

			@Override
			protected void onPostExecute(List<PiazzaEntity> result) {
				mylistPiazza = result;
				// Outcomes: a null result marks the load as failed and shows the toast; an empty
				// list ends loading and also shows the toast; one or more entries end loading and
				// build the adapter.
				if (loading.isShowing()) {
					if (result == null) {
						loading.loadFail();
					} else {
						loading.loadEnd();
					}
					if (result != null && result.size() >= 1) {
						// A new adapter is created on every successful first load, so a reload
						// replaces the rows instead of adding to them.
						mPiazzaItemAdapter = new PiazzaItemAdapter(
								Tab1Activity.this, result);
						mlistview.setAdapter(mPiazzaItemAdapter);
						// Turns on PullDownView's automatic load-more with argument 1, toggles
						// footer and header off and on, and calls notifyDidMore after the first
						// page is in place.
						mpullDownView.enableAutoFetchMore(true, 1);
						mpullDownView.setHideFooter();
						mpullDownView.setShowFooter();
						mpullDownView.setHideHeader();
						mpullDownView.setShowHeader();
						mpullDownView.notifyDidMore();
					} else {
						// Reached for a null or empty result while loading is showing.
						Toast.makeText(Tab1Activity.this, "无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();

	}

	/**
	 * Adapter over a list of PiazzaEntity that chooses each row's layout and holder from the
	 * entity's viewType and lets the holder fill the row.
	 */
	class PiazzaItemAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;

		private List<PiazzaEntity> list;

		/**
		 * Layouts indexed by viewType: 0 plaza_list_item, 1 plaza_list_item_nopic_new, 2
		 * plaza_list_hotitem_new, 3 plaza_microdiary_list_picitem_new; its length must match
		 * getViewTypeCount.
		 */
		public int[] itemViewIds = new int[] { R.layout.plaza_list_item,
				R.layout.plaza_list_item_nopic_new,
				R.layout.plaza_list_hotitem_new,
				R.layout.plaza_microdiary_list_picitem_new };

		/**
		 * Keeps the given list object itself, so addAll later appends into the same list the
		 * caller passed in.
		 */
		public PiazzaItemAdapter(Context myContext, List<PiazzaEntity> mlist) {
			mLayoutInflater = LayoutInflater.from(myContext);
			list = mlist;
		}

		@Override
		public int getItemViewType(int position) {
			// The type comes straight from the entity and must lie in 0..3, otherwise indexing
			// itemViewIds in getView throws.
			PiazzaEntity mBangIndex = getItem(position);
			return mBangIndex.viewType;
		}

		/**
		 * Called from mUIHandler for WHAT_DID_MORE; appending and then notifying makes the
		 * ListView rebind with the extra rows at the end.
		 */
		public void addAll(Context context, List<PiazzaEntity> listItem) {
			if (listItem != null && listItem.size() > 0) {
				// An empty or null page leaves the list untouched.
				list.addAll(listItem);
				super.notifyDataSetChanged();
			}
		}

		public int getCount() {
			// A null or empty list reports 0 rows, which onItemClick checks before reading an
			// item.
			return (list != null && list.size() > 0) ? list.size() : 0;
		}

		@Override
		public PiazzaEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; onItemClick does not use it.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Four types let ListView recycle a row only into a row of the same type, which is why
			// the tag read from a recycled view is always the matching holder class.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbstractViewHolder vHolder = null;
			System.out.println("position---" + position);
			// A layout is inflated and a holder built only when no recycled view is offered;
			// otherwise the holder stored in the view's tag is reused.
			if (convertView == null) {
				int viewType = getItemViewType(position);
				int itemViewId = itemViewIds[viewType];
				convertView = mLayoutInflater.inflate(itemViewId, parent, false);
				// Holder choice: 0 ViewHolder, 1 ViewNoPicHolder, 3 MicrodiaryItemHolderModel, and
				// anything else, in practice 2, ViewHolderTOP.
				if (viewType == 0) {
					vHolder = new Tab1Activity.ViewHolder();
				} else if (viewType == 1) {
					vHolder = new Tab1Activity.ViewNoPicHolder();
				} else if (viewType == 3) {
					vHolder = new Tab1Activity.MicrodiaryItemHolderModel();
				} else {
					vHolder = new Tab1Activity.ViewHolderTOP();
				}
				// The holder is stored as the tag before its views are looked up, so later
				// recycles of this view find it.
				convertView.setTag(vHolder);
				vHolder.initViewHoler(convertView);
			} else {
				vHolder = (AbstractViewHolder) convertView.getTag();
			}

			PiazzaEntity itemData = getItem(position);

			// Id tracking runs on every bind, including rebinding rows scrolled back into view.
			if (itemData.id > maxId) {
				maxId = itemData.id;
			}

			if (itemData.id < minId) {
				minId = itemData.id;
			}

			// The holder sets every field on each bind, because a recycled view still shows the
			// previous entity's values.
			vHolder.setViewHolerValues(convertView, position, itemData);

			return convertView;
		}

	}

	/**
	 * Holder for viewType 2: one post picture, author, content, time and read and reply counts,
	 * with no reply rows.
	 */
	class ViewHolderTOP extends AbstractViewHolder {

		private TextView user_txt, content_text, content_time, read_num,
				revert_num;
		private ImageView content_pic, user_pic, userAttestIcon, userVipIcon,
				userXsIcon, userMsIcon;

		@Override
		public void initViewHoler(View convertView) {
			content_pic = (ImageView) convertView.findViewById(R.id.content_pic);
			user_pic = (ImageView) convertView.findViewById(R.id.user_pic);
			user_txt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			content_time = (TextView) convertView
					.findViewById(R.id.content_time);
			revert_num = (TextView) convertView.findViewById(R.id.revert_num);
			read_num = (TextView) convertView.findViewById(R.id.read_num);
			userAttestIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_mst_icon);

			// All three views share the activity listener; user_pic starts not clickable and is
			// only made clickable during binding when attest is 5.
			content_text.setOnClickListener(mMyOnClickListener);
			user_pic.setOnClickListener(mMyOnClickListener);
			user_pic.setClickable(false);
			content_pic.setOnClickListener(mMyOnClickListener);
		}

		@Override
		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			PiazzaEntity mBangIndex = (PiazzaEntity) itemData;
			// The picture tag is the same picurl that is displayed; the listener passes it to
			// ImageTouchActivity.
			imageLoader.displayImage(mBangIndex.picurl, content_pic,
					optionsBig);
			content_pic.setTag(mBangIndex.picurl);
			imageLoader.displayImage(mBangIndex.mUser.avatar, user_pic, options);
			// The avatar tag holds the user id, which the listener turns into a String for
			// PersonalDynamicActivity.
			user_pic.setTag(mBangIndex.user_id);
			user_txt.setText(mBangIndex.mUser.realname);
			// spanContent is cached on the entity once and shown.
			if (null == mBangIndex.spanContent
					|| mBangIndex.spanContent.equals("")) {
				mBangIndex.spanContent = Tools.emojiToString(
						Tab1Activity.this, mBangIndex.content);
			}
			// The position is stored as a String; the listener parses it back with
			// Integer.parseInt to forward the tap as an item click.
			content_text.setTag("" + position);
			content_text.setText(mBangIndex.spanContent);
			// Links are added after setText, so they apply to the cached spanContent that was just
			// shown.
			StringUtils.addLinks(content_text, Tab1Activity.this);
			content_time.setText(mBangIndex.h_created);
			read_num.setText("" + mBangIndex.clicks);
			revert_num.setText("" + mBangIndex.replies);
			// A recycled view is hidden or shown again depending on whether this entity has a
			// picture.
			if (mBangIndex.picurl.equals("")) {
				content_pic.setVisibility(View.GONE);
			} else {
				content_pic.setVisibility(View.VISIBLE);
			}

			// Each badge is set visible or gone on every bind, since a recycled row may still show
			// the previous author's badges.
			if (mBangIndex.mUser.isVip) {
				userVipIcon.setVisibility(View.VISIBLE);
			} else {
				userVipIcon.setVisibility(View.GONE);
			}

			if (mBangIndex.mUser.isNewer) {
				userXsIcon.setVisibility(View.VISIBLE);
			} else {
				userXsIcon.setVisibility(View.GONE);
			}

			if (mBangIndex.mUser.maishou == 1) {
				userMsIcon.setVisibility(View.VISIBLE);
			} else {
				userMsIcon.setVisibility(View.GONE);
			}

			userAttestIcon.setVisibility(View.VISIBLE);
			// Attest 3 shows dr_icon, 5 zj_icon, 6 jg_icon; any other value hides the icon after
			// it was made visible above.
			if (mBangIndex.mUser.attest == 3) {
				userAttestIcon.setImageResource(R.drawable.dr_icon);
			} else if (mBangIndex.mUser.attest == 5) {
				user_pic.setClickable(true);
				userAttestIcon.setImageResource(R.drawable.zj_icon);
			} else if (mBangIndex.mUser.attest == 6) {
				userAttestIcon.setImageResource(R.drawable.jg_icon);
			} else {
				userAttestIcon.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Holder for viewType 0: author, content with optional main, product and treasure pictures,
	 * and up to three reply rows with a "read all" box.
	 */
	class ViewHolder extends AbstractViewHolder {

		private TextView userTxt, content_text, babytime, contentTime, readNum,
				pinglunNum, pinglunReadNum;
		/**
		 * Three reply slots; in reviePic the second index is 0 for the content picture, 1 for the
		 * product picture and 2 for the treasure picture.
		 */
		private ImageView[] revieUserIcon = new ImageView[3];
		private TextView[] revieContent = new TextView[3];
		private TextView[] revieTime = new TextView[3];
		private TextView[] revieBabytime = new TextView[3];
		private ImageView[][] reviePic = new ImageView[3][3];
		private RelativeLayout[] postItems = new RelativeLayout[3];
		private ImageView mFromButton, contentPic, userPic, userPicContent,
				shareProductPic, shareTreasurePic, userAttestIcon, userVipIcon,
				userXsIcon, userMsIcon;

		public void initViewHoler(View convertView) {
			userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			userTxt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			babytime = (TextView) convertView.findViewById(R.id.babytime);
			contentTime = (TextView) convertView
					.findViewById(R.id.content_time);
			readNum = (TextView) convertView.findViewById(R.id.read_num);
			mFromButton = (ImageView) convertView.findViewById(R.id.from_btn);
			this.mabangListReviewBox = (LinearLayout) convertView
					.findViewById(R.id.mabang_list_review_box);
			this.pinglunBox = (LinearLayout) convertView
					.findViewById(R.id.pinglun_box);
			pinglunNum = (TextView) convertView.findViewById(R.id.pinglun_num);
			pinglunReadNum = (TextView) convertView
					.findViewById(R.id.pinglun_read_num);
			userAttestIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_mst_icon);

			// Reply rows are children 1 to 3 of the review box, since child 0 is not a reply row;
			// the layout needs at least four children or getChildAt returns null.
			for (int i = 0; i < 3; i++) {
				RelativeLayout mItemV = (RelativeLayout) this.mabangListReviewBox
						.getChildAt(i + 1);
				revieUserIcon[i] = (ImageView) mItemV
						.findViewById(R.id.user_pic_review);
				revieContent[i] = (TextView) mItemV
						.findViewById(R.id.content_text);
				revieTime[i] = (TextView) mItemV
						.findViewById(R.id.content_time);
				revieBabytime[i] = (TextView) mItemV.findViewById(R.id.babytime);
				reviePic[i][0] = (ImageView) mItemV
						.findViewById(R.id.share_content_pic);
				reviePic[i][1] = (ImageView) mItemV
						.findViewById(R.id.share_product_pic);
				reviePic[i][2] = (ImageView) mItemV
						.findViewById(R.id.share_treasure_pic);
				postItems[i] = mItemV;
				// Listeners are attached once here; later binds only change tags and visibility.
				revieUserIcon[i].setOnClickListener(mMyOnClickListener);
				reviePic[i][0].setOnClickListener(mMyOnClickListener);
				reviePic[i][1].setOnClickListener(mMyOnClickListener);
				reviePic[i][2].setOnClickListener(mMyOnClickListener);
			}
			this.contentPic = (ImageView) convertView
					.findViewById(R.id.content_pic);
			userPicContent = (ImageView) convertView
					.findViewById(R.id.user_pic_content);
			shareProductPic = (ImageView) convertView
					.findViewById(R.id.share_product_pic);
			shareTreasurePic = (ImageView) convertView
					.findViewById(R.id.share_treasure_pic);
			// The layout may not contain content_pic; then the user, product and treasure picture
			// listeners are not attached either, and drawContent skips those pictures.
			if (contentPic != null) {
				contentPic.setOnClickListener(mMyOnClickListener);
				userPicContent.setOnClickListener(mMyOnClickListener);
				shareProductPic.setOnClickListener(mMyOnClickListener);
				shareTreasurePic.setOnClickListener(mMyOnClickListener);
			}
			userPic.setOnClickListener(mMyOnClickListener);
		}

		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			PiazzaEntity mBangIndex = (PiazzaEntity) itemData;
			List<Posts> posts = mBangIndex.mPostsLists;

			// Order matters: initView hides every reply picture, reply rows 1 and 2 and the "read
			// all" box, then the draw methods show only what this entity needs.
			initView();
			drawContent(convertView, mBangIndex, position);
			drawPostContent(posts, mBangIndex.replies, mBangIndex.clicks,
					position);

		}

		private void drawContent(View convertView, PiazzaEntity mBangIndex,
				final int position) {

			if (null != mBangIndex) {

				// The source button is hidden first and only shown, with a click that opens
				// RecommendActivity, when bangbang_logo is non-empty.
				mFromButton.setVisibility(View.GONE);
				if (mBangIndex.bangbang_logo != null
						&& !mBangIndex.bangbang_logo.equals("")) {
					mFromButton
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent mIntent = new Intent(
											Tab1Activity.this,
											RecommendActivity.class);
									startActivity(mIntent);
								}
							});
					mFromButton.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mBangIndex.bangbang_logo,
							mFromButton, options);
				}

				userTxt.setText(mBangIndex.mUser.realname);
				imageLoader
						.displayImage(mBangIndex.mUser.avatar, userPic, options);
				userPic.setTag(mBangIndex.user_id);
				babytime.setText(mBangIndex.mUser.babytime);
				contentTime.setText(mBangIndex.h_created);
				// A private entry shows the vipZl label with the VIP icon; otherwise clicks are
				// shown with the read icon only when replies is below 3, e.g. 2 replies shows it
				// and 3 hides it.
				if (mBangIndex.private_bang == 1) {
					readNum.setText(vipZl);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(vipZld, null, null, null);
				} else {
					if (mBangIndex.replies < 3) {
						readNum.setText("" + mBangIndex.clicks);
						readNum.setVisibility(View.VISIBLE);
						readNum.setCompoundDrawables(readIcond, null, null,
								null);
					} else {
						readNum.setVisibility(View.GONE);
					}
				}

				if (mBangIndex.mUser.isVip) {
					userVipIcon.setVisibility(View.VISIBLE);
				} else {
					userVipIcon.setVisibility(View.GONE);
				}

				if (mBangIndex.mUser.isNewer) {
					userXsIcon.setVisibility(View.VISIBLE);
				} else {
					userXsIcon.setVisibility(View.GONE);
				}

				if (mBangIndex.mUser.maishou == 1) {
					userMsIcon.setVisibility(View.VISIBLE);
				} else {
					userMsIcon.setVisibility(View.GONE);
				}

				userAttestIcon.setVisibility(View.VISIBLE);
				if (mBangIndex.mUser.attest == 3) {
					userAttestIcon.setImageResource(R.drawable.dr_icon);
				} else if (mBangIndex.mUser.attest == 5) {
					userAttestIcon.setImageResource(R.drawable.zj_icon);
				} else if (mBangIndex.mUser.attest == 6) {
					userAttestIcon.setImageResource(R.drawable.jg_icon);
				} else {
					userAttestIcon.setVisibility(View.GONE);
				}
				if (contentPic != null) {
					imageLoader.displayImage(mBangIndex.picurl, contentPic,
							optionsBig);
					// The displayed image is picurl but the tag is bigPicurl, so a tap opens the
					// big picture URL in ImageTouchActivity.
					contentPic.setTag(mBangIndex.bigPicurl);
					imageLoader.displayImage(mBangIndex.mUser.avatar,
							userPicContent, options);
					userPicContent.setTag(mBangIndex.user_id);
					// Product and treasure pictures show only for non-empty URLs and are hidden
					// otherwise, so recycled rows do not keep them.
					if (mBangIndex.producturl != null
							&& !mBangIndex.producturl.equals("")) {
						shareProductPic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(mBangIndex.producturl,
								shareProductPic, options);
					} else {
						shareProductPic.setVisibility(View.GONE);
					}

					if (mBangIndex.treasureurl != null
							&& !mBangIndex.treasureurl.equals("")) {
						shareTreasurePic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(mBangIndex.treasureurl,
								shareTreasurePic, options);
					} else {
						shareTreasurePic.setVisibility(View.GONE);
					}
				}

				// The suffixes are appended to realname only while spanContent is empty, and the
				// original realname is put back once spanContent has been built.
				if (null == mBangIndex.spanContent
						|| mBangIndex.spanContent.equals("")) {
					// With contentPic present the text is the name plus fixed suffixes, in the
					// order attest, isVip, maishou, isNewer, then "：" and the content; e.g.
					// realname "A" with attest 3 and maishou 1 gives "A_uduta_uddar_udmst_udmst："
					// plus content. Without contentPic only the content is used.
					if (contentPic != null) {
						String realname = mBangIndex.mUser.realname;
						if (mBangIndex.mUser.attest == 3)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_uduta_uddar";
						else if (mBangIndex.mUser.attest == 5)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_uduta_udzji";
						else if (mBangIndex.mUser.attest == 6)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_uduta_udjgo";

						if (mBangIndex.mUser.isVip)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_udvip_udvip";

						if (mBangIndex.mUser.maishou == 1)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_udmst_udmst";

						if (mBangIndex.mUser.isNewer)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_udxss_udxss";

						mBangIndex.spanContent = Tools.emojiToString(
								Tab1Activity.this, mBangIndex.mUser.realname
										+ "：" + mBangIndex.content);
						// Restoring the saved name keeps the suffixes out of userTxt and other
						// places that read realname.
						mBangIndex.mUser.realname = realname;
					} else {
						mBangIndex.spanContent = Tools.emojiToString(
								Tab1Activity.this, mBangIndex.content);
					}
				}
				// The tag and listener are set on every bind so a tap on the text forwards this
				// row's current position.
				content_text.setTag("" + position);
				content_text.setOnClickListener(mMyOnClickListener);
				content_text.setText(mBangIndex.spanContent);
				StringUtils.addLinks(content_text, Tab1Activity.this);
			}

		}

		private void drawPostContent(List<Posts> posts, int replies,
				int readNum, int position) {
			// A null list becomes -1 so it falls into the same hidden-box branch as an empty list.
			int postSize = posts == null ? -1 : posts.size();
			if (postSize > 0) {
				this.mabangListReviewBox.setVisibility(View.VISIBLE);
				// Only the first three posts are shown; e.g. two posts fill slots 0 and 1, and
				// slot 2 stays hidden by initView.
				for (int i = 0; i < 3; i++) {
					if (i < postSize) {
						Posts mPosts = posts.get(i);
						// Each post's spanContent is built once, with the same suffix rules as the
						// entry's author, and reused on later binds.
						if (null == mPosts.spanContent
								|| mPosts.spanContent.equals("")) {

							if (mPosts.mUser.attest == 3)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_uddar";
							else if (mPosts.mUser.attest == 5)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_udzji";
							else if (mPosts.mUser.attest == 6)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_udjgo";

							if (mPosts.mUser.isVip)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udvip_udvip";

							if (mPosts.mUser.maishou == 1)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udmst_udmst";

							if (mPosts.mUser.isNewer)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udxss_udxss";
							mPosts.spanContent = Tools.emojiToString(
									Tab1Activity.this, mPosts.mUser.realname
											+ "：" + mPosts.content);
						}
						// Here the tag is an Integer position; the listener calls toString before
						// parsing, so it handles this and the String tags alike.
						revieContent[i].setTag(position);
						revieContent[i].setText(mPosts.spanContent);
						StringUtils.addLinks(revieContent[i],
								Tab1Activity.this);
						revieContent[i].setOnClickListener(mMyOnClickListener);
						revieTime[i].setText(mPosts.h_created);
						revieBabytime[i].setText(mPosts.mUser.babytime);
						imageLoader.displayImage(mPosts.mUser.avatar,
								revieUserIcon[i], options);
						revieUserIcon[i].setTag(mPosts.user_id);
						revieUserIcon[i].setVisibility(View.VISIBLE);
						drawReviePic(i, mPosts.picurl, mPosts.producturl,
								mPosts.productid, mPosts.treasureurl,
								mPosts.treasureid);
						postItems[i].setVisibility(View.VISIBLE);

					}
				}
				// The "read all" box appears only with more than two posts, e.g. three posts show
				// it with the replies total and the read count; two posts leave it hidden.
				if (postSize > 2) {
					pinglunBox.setVisibility(View.VISIBLE);
					pinglunNum.setText("阅读所有" + replies + "评论");
					pinglunReadNum.setText(readNum + "");
				}
			} else {
				// With no posts the whole review box is hidden, which also covers reply row 0 that
				// initView does not hide.
				this.mabangListReviewBox.setVisibility(View.GONE);
			}
		}

		/**
		 * Resets all visibility this holder may have turned on for a previous entity before the
		 * new one is drawn.
		 */
		private void initView() {
			for (int i = 0, len = reviePic.length; i < len; i++) {
				for (int j = 0, lenj = reviePic[0].length; j < lenj; j++) {
					reviePic[i][j].setVisibility(View.GONE);
				}
			}
			// Starts at 1: row 0 is shown whenever there is at least one post, and the whole box
			// is hidden otherwise.
			for (int i = 1, len = postItems.length; i < len; i++) {
				postItems[i].setVisibility(View.GONE);
			}
			pinglunBox.setVisibility(View.GONE);
		}

		/**
		 * Shows only the pictures whose URL is non-empty; slot 0 is tagged with its URL, slots 1
		 * and 2 with the product and treasure ids, matching what the listener reads for each id.
		 */
		private void drawReviePic(int index, String picUrl, String productUrl,
				int productid, String treasureUrl, int treasureid) {
			if (picUrl != null && !picUrl.equals("")) {
				reviePic[index][0].setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrl, reviePic[index][0], options);
				reviePic[index][0].setTag(picUrl);
			}
			if (productUrl != null && !productUrl.equals("")) {
				reviePic[index][1].setVisibility(View.VISIBLE);
				imageLoader
						.displayImage(productUrl, reviePic[index][1], options);
				reviePic[index][1].setTag(productid);
			}
			if (treasureUrl != null && !treasureUrl.equals("")) {
				reviePic[index][2].setVisibility(View.VISIBLE);
				imageLoader.displayImage(treasureUrl, reviePic[index][2],
						options);
				reviePic[index][2].setTag(treasureid);
			}
		}

		/**
		 * Review box and "read all" box, looked up in initViewHoler and toggled by initView and
		 * drawPostContent.
		 */
		private LinearLayout mabangListReviewBox, pinglunBox;
	}

	/**
	 * Holder for viewType 1: the same author, badge, content and reply handling as ViewHolder, but
	 * the main content picture is never bound.
	 */
	class ViewNoPicHolder extends AbstractViewHolder {

		private TextView userTxt, content_text, babytime, contentTime, readNum,
				pinglunNum, pinglunReadNum;
		private ImageView[] revieUserIcon = new ImageView[3];
		private TextView[] revieContent = new TextView[3];
		private TextView[] revieTime = new TextView[3];
		private TextView[] revieBabytime = new TextView[3];
		private ImageView[][] reviePic = new ImageView[3][3];
		
		private RelativeLayout[] postItems = new RelativeLayout[3];
		private ImageView mFromButton, userPic, userPicContent,
				shareProductPic, shareTreasurePic, userAttestIcon, userVipIcon,
				userXsIcon, userMsIcon;

		public void initViewHoler(View convertView) {
			userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			userTxt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			babytime = (TextView) convertView.findViewById(R.id.babytime);
			contentTime = (TextView) convertView
					.findViewById(R.id.content_time);
			readNum = (TextView) convertView.findViewById(R.id.read_num);
			mFromButton = (ImageView) convertView.findViewById(R.id.from_btn);
			this.mabangListReviewBox = (LinearLayout) convertView
					.findViewById(R.id.mabang_list_review_box);
			this.pinglunBox = (LinearLayout) convertView
					.findViewById(R.id.pinglun_box);
			pinglunNum = (TextView) convertView.findViewById(R.id.pinglun_num);
			pinglunReadNum = (TextView) convertView
					.findViewById(R.id.pinglun_read_num);
			userAttestIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_mst_icon);

			// Same reply-row layout rule as ViewHolder: children 1 to 3 of the review box hold the
			// three reply rows.
			for (int i = 0; i < 3; i++) {
				RelativeLayout mItemV = (RelativeLayout) this.mabangListReviewBox
						.getChildAt(i + 1);
				revieUserIcon[i] = (ImageView) mItemV
						.findViewById(R.id.user_pic_review);
				revieContent[i] = (TextView) mItemV
						.findViewById(R.id.content_text);
				revieTime[i] = (TextView) mItemV
						.findViewById(R.id.content_time);
				revieBabytime[i] = (TextView) mItemV.findViewById(R.id.babytime);
				reviePic[i][0] = (ImageView) mItemV
						.findViewById(R.id.share_content_pic);
				reviePic[i][1] = (ImageView) mItemV
						.findViewById(R.id.share_product_pic);
				reviePic[i][2] = (ImageView) mItemV
						.findViewById(R.id.share_treasure_pic);
				postItems[i] = mItemV;
				revieUserIcon[i].setOnClickListener(mMyOnClickListener);
				reviePic[i][0].setOnClickListener(mMyOnClickListener);
				reviePic[i][1].setOnClickListener(mMyOnClickListener);
				reviePic[i][2].setOnClickListener(mMyOnClickListener);
			}

			userPicContent = (ImageView) convertView
					.findViewById(R.id.user_pic_content);
			shareProductPic = (ImageView) convertView
					.findViewById(R.id.share_product_pic);
			shareTreasurePic = (ImageView) convertView
					.findViewById(R.id.share_treasure_pic);

			// The content text listener is attached once here and attached again on each bind in
			// drawContent.
			content_text.setOnClickListener(mMyOnClickListener);
			userPic.setOnClickListener(mMyOnClickListener);
		}

		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			PiazzaEntity mBangIndex = (PiazzaEntity) itemData;
			List<Posts> posts = mBangIndex.mPostsLists;

			// Same order as ViewHolder: clear earlier visibility, draw the entry, then draw up to
			// three replies.
			initView();
			drawContent(convertView, mBangIndex, position);
			drawPostContent(posts, mBangIndex.replies, mBangIndex.clicks,
					position);

		}

		private void drawContent(View convertView, PiazzaEntity mBangIndex,
				final int position) {

			if (null != mBangIndex) {

				mFromButton.setVisibility(View.GONE);
				if (mBangIndex.bangbang_logo != null
						&& !mBangIndex.bangbang_logo.equals("")) {
					mFromButton
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent mIntent = new Intent(
											Tab1Activity.this,
											RecommendActivity.class);
									startActivity(mIntent);
								}
							});
					mFromButton.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mBangIndex.bangbang_logo,
							mFromButton, options);
				}

				userTxt.setText(mBangIndex.mUser.realname);
				imageLoader
						.displayImage(mBangIndex.mUser.avatar, userPic, options);
				userPic.setTag(mBangIndex.user_id);
				babytime.setText(mBangIndex.mUser.babytime);
				contentTime.setText(mBangIndex.h_created);
				// Same read-count rule as ViewHolder: the private label, or clicks only while
				// replies is below 3.
				if (mBangIndex.private_bang == 1) {
					readNum.setText(vipZl);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(vipZld, null, null, null);
				} else {
					if (mBangIndex.replies < 3) {
						readNum.setText("" + mBangIndex.clicks);
						readNum.setVisibility(View.VISIBLE);
						readNum.setCompoundDrawables(readIcond, null, null,
								null);
					} else {
						readNum.setVisibility(View.GONE);
					}
				}

				if (mBangIndex.mUser.isVip) {
					userVipIcon.setVisibility(View.VISIBLE);
				} else {
					userVipIcon.setVisibility(View.GONE);
				}

				if (mBangIndex.mUser.isNewer) {
					userXsIcon.setVisibility(View.VISIBLE);
				} else {
					userXsIcon.setVisibility(View.GONE);
				}

				if (mBangIndex.mUser.maishou == 1) {
					userMsIcon.setVisibility(View.VISIBLE);
				} else {
					userMsIcon.setVisibility(View.GONE);
				}

				userAttestIcon.setVisibility(View.VISIBLE);
				if (mBangIndex.mUser.attest == 3) {
					userAttestIcon.setImageResource(R.drawable.dr_icon);
				} else if (mBangIndex.mUser.attest == 5) {
					userAttestIcon.setImageResource(R.drawable.zj_icon);
				} else if (mBangIndex.mUser.attest == 6) {
					userAttestIcon.setImageResource(R.drawable.jg_icon);
				} else {
					userAttestIcon.setVisibility(View.GONE);
				}
				// With no content picture check, the text here always starts with the name and its
				// suffixes, then "：" and the content; the name is restored after the span is
				// built.
				if (null == mBangIndex.spanContent
						|| mBangIndex.spanContent.equals("")) {
					String realname = mBangIndex.mUser.realname;
					if (mBangIndex.mUser.attest == 3)
						mBangIndex.mUser.realname = mBangIndex.mUser.realname
								+ "_uduta_uddar";
					else if (mBangIndex.mUser.attest == 5)
						mBangIndex.mUser.realname = mBangIndex.mUser.realname
								+ "_uduta_udzji";
					else if (mBangIndex.mUser.attest == 6)
						mBangIndex.mUser.realname = mBangIndex.mUser.realname
								+ "_uduta_udjgo";

					if (mBangIndex.mUser.isVip)
						mBangIndex.mUser.realname = mBangIndex.mUser.realname
								+ "_udvip_udvip";

					if (mBangIndex.mUser.maishou == 1)
						mBangIndex.mUser.realname = mBangIndex.mUser.realname
								+ "_udmst_udmst";

					if (mBangIndex.mUser.isNewer)
						mBangIndex.mUser.realname = mBangIndex.mUser.realname
								+ "_udxss_udxss";

					mBangIndex.spanContent = Tools.emojiToString(
					Tab1Activity.this, mBangIndex.mUser.realname
					+ "：" + mBangIndex.content);
					mBangIndex.mUser.realname = realname;
				}
				content_text.setTag("" + position);
				content_text.setText(mBangIndex.spanContent);
				content_text.setOnClickListener(mMyOnClickListener);
				StringUtils.addLinks(content_text, Tab1Activity.this);
			}

		}

		private void drawPostContent(List<Posts> posts, int replies,
				int readNum, int position) {
			// Same reply handling as ViewHolder: null counts as -1, up to three rows are filled,
			// and the "read all" box needs more than two posts.
			int postSize = posts == null ? -1 : posts.size();
			if (postSize > 0) {
				this.mabangListReviewBox.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3; i++) {
					if (i < postSize) {
						Posts mPosts = posts.get(i);
						if (null == mPosts.spanContent
								|| mPosts.spanContent.equals("")) {

							if (mPosts.mUser.attest == 3)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_uddar";
							else if (mPosts.mUser.attest == 5)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_udzji";
							else if (mPosts.mUser.attest == 6)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_udjgo";

							if (mPosts.mUser.isVip)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udvip_udvip";

							if (mPosts.mUser.maishou == 1)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udmst_udmst";

							if (mPosts.mUser.isNewer)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udxss_udxss";
							mPosts.spanContent = Tools.emojiToString(
							Tab1Activity.this, mPosts.mUser.realname
							+ "：" + mPosts.content);
						}
						// Tag is the Integer position, read back through toString by the listener.
						revieContent[i].setTag(position);
						revieContent[i].setOnClickListener(mMyOnClickListener);
						revieContent[i].setText(mPosts.spanContent);
						revieContent[i].setOnClickListener(mMyOnClickListener);
						StringUtils.addLinks(revieContent[i],
								Tab1Activity.this);
						revieTime[i].setText(mPosts.h_created);
						revieBabytime[i].setText(mPosts.mUser.babytime);
						imageLoader.displayImage(mPosts.mUser.avatar,
								revieUserIcon[i], options);
						revieUserIcon[i].setTag(mPosts.user_id);
						revieUserIcon[i].setVisibility(View.VISIBLE);
						drawReviePic(i, mPosts.picurl, mPosts.producturl,
								mPosts.productid, mPosts.treasureurl,
								mPosts.treasureid);
						postItems[i].setVisibility(View.VISIBLE);

					}
				}
				if (postSize > 2) {
					pinglunBox.setVisibility(View.VISIBLE);
					pinglunNum.setText("阅读所有" + replies + "评论");
					pinglunReadNum.setText(readNum + "");
				}
			} else {
				this.mabangListReviewBox.setVisibility(View.GONE);
			}
		}

		/**
		 * Hides reply pictures, rows 1 and 2 and the "read all" box; row 0 depends on the review
		 * box visibility.
		 */
		private void initView() {
			for (int i = 0, len = reviePic.length; i < len; i++) {
				for (int j = 0, lenj = reviePic[0].length; j < lenj; j++) {
					reviePic[i][j].setVisibility(View.GONE);
				}
			}
			for (int i = 1, len = postItems.length; i < len; i++) {
				postItems[i].setVisibility(View.GONE);
			}
			pinglunBox.setVisibility(View.GONE);
		}

		/**
		 * Same picture rules as ViewHolder: URL tag on slot 0, id tags on slots 1 and 2.
		 */
		private void drawReviePic(int index, String picUrl, String productUrl,
				int productid, String treasureUrl, int treasureid) {
			if (picUrl != null && !picUrl.equals("")) {
				reviePic[index][0].setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrl, reviePic[index][0], options);
				reviePic[index][0].setTag(picUrl);
			}
			if (productUrl != null && !productUrl.equals("")) {
				reviePic[index][1].setVisibility(View.VISIBLE);
				imageLoader
						.displayImage(productUrl, reviePic[index][1], options);
				reviePic[index][1].setTag(productid);
			}
			if (treasureUrl != null && !treasureUrl.equals("")) {
				reviePic[index][2].setVisibility(View.VISIBLE);
				imageLoader.displayImage(treasureUrl, reviePic[index][2],
						options);
				reviePic[index][2].setTag(treasureid);
			}
		}

		private LinearLayout mabangListReviewBox, pinglunBox;
	}

	/**
	 * Holder for viewType 3: like ViewHolder but with a rotated mood picture and a second review
	 * container that is shown and hidden together with the review box.
	 */
	class MicrodiaryItemHolderModel extends AbstractViewHolder {

		private TextView userTxt, content_text, babytime, contentTime, readNum,
				pinglunNum, pinglunReadNum;
		private ImageView[] revieUserIcon = new ImageView[3];
		private TextView[] revieContent = new TextView[3];
		private TextView[] revieTime = new TextView[3];
		private TextView[] revieBabytime = new TextView[3];
		private ImageView[][] reviePic = new ImageView[3][3];
		private RelativeLayout[] postItems = new RelativeLayout[3];
		private ImageView contentPic, userPic, userPicContent, shareProductPic,
				shareTreasurePic, userAttestIcon, userVipIcon, userXsIcon,
				userMsIcon, moodPic;
		private RelativeLayout mood_layout;

		public void initViewHoler(View convertView) {
			userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			userTxt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView
					.findViewById(R.id.content_text);
			babytime = (TextView) convertView.findViewById(R.id.babytime);
			contentTime = (TextView) convertView
					.findViewById(R.id.content_time);
			readNum = (TextView) convertView.findViewById(R.id.read_num);

			// mbang_item_review_box wraps the reply area in this layout and follows the same
			// visibility as mabangListReviewBox.
			this.mbang_item_review_box = (LinearLayout) convertView
					.findViewById(R.id.mbang_item_review_box);
			this.mabangListReviewBox = (LinearLayout) convertView
					.findViewById(R.id.mabang_list_review_box);
			this.pinglunBox = (LinearLayout) convertView
					.findViewById(R.id.pinglun_box);
			pinglunNum = (TextView) convertView.findViewById(R.id.pinglun_num);
			pinglunReadNum = (TextView) convertView
					.findViewById(R.id.pinglun_read_num);

			userAttestIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView
					.findViewById(R.id.bang_list_mst_icon);

			// Mood picture and its container; the container is hidden whenever an entry has no
			// mood_pic.
			moodPic = (ImageView) convertView.findViewById(R.id.mood_pic);
			mood_layout = (RelativeLayout) convertView
					.findViewById(R.id.mood_layout);

			this.contentPic = (ImageView) convertView
					.findViewById(R.id.content_pic);
			userPicContent = (ImageView) convertView
					.findViewById(R.id.user_pic_content);
			shareProductPic = (ImageView) convertView
					.findViewById(R.id.share_product_pic);
			shareTreasurePic = (ImageView) convertView
					.findViewById(R.id.share_treasure_pic);
			// Main, product and treasure picture listeners are only attached when the layout
			// contains content_pic.
			if (contentPic != null) {
				contentPic.setOnClickListener(mMyOnClickListener);
				userPicContent.setOnClickListener(mMyOnClickListener);
				shareProductPic.setOnClickListener(mMyOnClickListener);
				shareTreasurePic.setOnClickListener(mMyOnClickListener);
			}
			content_text.setOnClickListener(mMyOnClickListener);
			userPic.setOnClickListener(mMyOnClickListener);

			for (int i = 0; i < 3; i++) {
				// 第0个子项不是评论条目，从第1个开始
				RelativeLayout mItemV = (RelativeLayout) this.mabangListReviewBox
						.getChildAt(i + 1);
				revieUserIcon[i] = (ImageView) mItemV
						.findViewById(R.id.user_pic_review);
				revieContent[i] = (TextView) mItemV
						.findViewById(R.id.content_text);
				revieTime[i] = (TextView) mItemV
						.findViewById(R.id.content_time);
				revieBabytime[i] = (TextView) mItemV.findViewById(R.id.babytime);
				reviePic[i][0] = (ImageView) mItemV
						.findViewById(R.id.share_content_pic);
				reviePic[i][1] = (ImageView) mItemV
						.findViewById(R.id.share_product_pic);
				reviePic[i][2] = (ImageView) mItemV
						.findViewById(R.id.share_treasure_pic);
				postItems[i] = mItemV;
				revieUserIcon[i].setOnClickListener(mMyOnClickListener);
				reviePic[i][0].setOnClickListener(mMyOnClickListener);
				reviePic[i][1].setOnClickListener(mMyOnClickListener);
				reviePic[i][2].setOnClickListener(mMyOnClickListener);
			}
		}

		public void setViewHolerValues(View convertView, int position,
				Object itemData) {
			PiazzaEntity mBangIndex = (PiazzaEntity) itemData;
			List<Posts> posts = mBangIndex.mPostsLists;

			// initView runs first so that visibility left over from a recycled row is cleared
			// before drawing.
			initView();

			drawContent(mBangIndex, position);
			drawPostContent(posts, mBangIndex.replies, mBangIndex.clicks,
					position);

		}

		private void drawContent(PiazzaEntity mBangIndex, int position) {
			if (null != mBangIndex) {
				// A non-empty mood_pic is drawn rotated at 111 by 80 with angle 15 and its layout
				// shown; otherwise the layout is hidden.
				if (mBangIndex.mood_pic != null
						&& !mBangIndex.mood_pic.equals("")) {
					mRotateNetImageView.displayImageview(moodPic,
							mBangIndex.mood_pic, width, height, angle);
					mood_layout.setVisibility(View.VISIBLE);
				} else {
					mood_layout.setVisibility(View.GONE);
				}

				userTxt.setText(mBangIndex.mUser.realname);
				imageLoader
						.displayImage(mBangIndex.mUser.avatar, userPic, options);
				userPic.setTag(mBangIndex.user_id);

				babytime.setText(mBangIndex.mUser.babytime);
				contentTime.setText(mBangIndex.h_created);

				// Same read-count rule as the other holders: private label, or clicks only while
				// replies is below 3.
				if (mBangIndex.private_bang == 1) {
					readNum.setText(vipZl);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(vipZld, null, null, null);
				} else {
					if (mBangIndex.replies < 3) {
						readNum.setText("" + mBangIndex.clicks);
						readNum.setVisibility(View.VISIBLE);
						readNum.setCompoundDrawables(readIcond, null, null,
								null);
					} else {
						readNum.setVisibility(View.GONE);
					}
				}

				if (mBangIndex.mUser.isVip) {
					userVipIcon.setVisibility(View.VISIBLE);
				} else {
					userVipIcon.setVisibility(View.GONE);
				}

				if (mBangIndex.mUser.isNewer) {
					userXsIcon.setVisibility(View.VISIBLE);
				} else {
					userXsIcon.setVisibility(View.GONE);
				}

				if (mBangIndex.mUser.maishou == 1) {
					userMsIcon.setVisibility(View.VISIBLE);
				} else {
					userMsIcon.setVisibility(View.GONE);
				}

				userAttestIcon.setVisibility(View.VISIBLE);
				if (mBangIndex.mUser.attest == 3) {
					userAttestIcon.setImageResource(R.drawable.dr_icon);
				} else if (mBangIndex.mUser.attest == 5) {
					userAttestIcon.setImageResource(R.drawable.zj_icon);
				} else if (mBangIndex.mUser.attest == 6) {
					userAttestIcon.setImageResource(R.drawable.jg_icon);
				} else {
					userAttestIcon.setVisibility(View.GONE);
				}
				// The main picture shows only for a non-empty picurl, tagged with bigPicurl for
				// the image viewer; otherwise it is hidden.
				if (mBangIndex.picurl != null && !mBangIndex.picurl.equals("")) {
					imageLoader.displayImage(mBangIndex.picurl, contentPic,
							optionsBig);
					contentPic.setTag(mBangIndex.bigPicurl);
					imageLoader.displayImage(mBangIndex.mUser.avatar,
							userPicContent, options);
					userPicContent.setTag(mBangIndex.user_id);
					contentPic.setVisibility(View.VISIBLE);
				} else {
					contentPic.setVisibility(View.GONE);
				}
				if (mBangIndex.producturl != null
						&& !mBangIndex.producturl.equals("")) {
					shareProductPic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mBangIndex.producturl,
							shareProductPic, options);
				} else {
					shareProductPic.setVisibility(View.GONE);
				}

				if (mBangIndex.treasureurl != null
						&& !mBangIndex.treasureurl.equals("")) {
					shareTreasurePic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mBangIndex.treasureurl,
							shareTreasurePic, options);
				} else {
					shareTreasurePic.setVisibility(View.GONE);
				}

				// Runs only while spanContent is empty; realname is saved first and put back at
				// the end, so the entity's name is unchanged after the span is cached.
				if (null == mBangIndex.spanContent
						|| mBangIndex.spanContent.equals("")) {
					if (contentPic != null) {
						String realname = mBangIndex.mUser.realname;
						if (mBangIndex.mUser.attest == 3)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_uduta_uddar";
						else if (mBangIndex.mUser.attest == 5)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_uduta_udzji";
						else if (mBangIndex.mUser.attest == 6)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_uduta_udjgo";

						if (mBangIndex.mUser.isVip)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_udvip_udvip";

						if (mBangIndex.mUser.isNewer)
							userXsIcon.setVisibility(View.VISIBLE);
						else
							userXsIcon.setVisibility(View.GONE);

						if (mBangIndex.mUser.maishou == 1)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_udmst_udmst";

						if (mBangIndex.mUser.isNewer)
							mBangIndex.mUser.realname = mBangIndex.mUser.realname
									+ "_udxss_udxss";

						mBangIndex.spanContent = Tools.emojiToString(
								Tab1Activity.this, mBangIndex.mUser.realname
										+ "：" + mBangIndex.content);

						mBangIndex.spanContent = Tools.emojiToString(
								Tab1Activity.this, mBangIndex.content);
						mBangIndex.mUser.realname = realname;
					} else {
						mBangIndex.spanContent = Tools.emojiToString(
								Tab1Activity.this, mBangIndex.content);
					}
				}

				content_text.setTag("" + position);
				content_text.setText(mBangIndex.spanContent);
				StringUtils.addLinks(content_text, Tab1Activity.this);
			}

		}

		private void drawPostContent(List<Posts> posts, int replies,
				int readNum, int position) {
			// Reply handling matches the other holders, and both containers are shown or hidden
			// together.
			int postSize = posts == null ? -1 : posts.size();
			if (postSize > 0) {
				this.mbang_item_review_box.setVisibility(View.VISIBLE);
				this.mabangListReviewBox.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3; i++) {
					if (i < postSize) {
						Posts mPosts = posts.get(i);
						if (null == mPosts.spanContent
								|| mPosts.spanContent.equals("")) {

							if (mPosts.mUser.attest == 3)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_uddar";
							else if (mPosts.mUser.attest == 5)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_udzji";
							else if (mPosts.mUser.attest == 6)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_uduta_udjgo";

							if (mPosts.mUser.isVip)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udvip_udvip";

							if (mPosts.mUser.maishou == 1)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udmst_udmst";

							if (mPosts.mUser.isNewer)
								mPosts.mUser.realname = mPosts.mUser.realname
										+ "_udxss_udxss";

							mPosts.spanContent = Tools.emojiToString(
							Tab1Activity.this, mPosts.mUser.realname
							+ "：" + mPosts.content);
						}
						revieContent[i].setTag(position);
						revieContent[i].setText(mPosts.spanContent);
						revieContent[i].setOnClickListener(mMyOnClickListener);
						StringUtils.addLinks(revieContent[i],
								Tab1Activity.this);
						revieTime[i].setText(mPosts.h_created);
						revieBabytime[i].setText(mPosts.mUser.babytime);
						imageLoader.displayImage(mPosts.mUser.avatar,
								revieUserIcon[i], options);
						revieUserIcon[i].setTag(mPosts.user_id);
						revieUserIcon[i].setVisibility(View.VISIBLE);
						drawReviePic(i, mPosts.picurl, mPosts.producturl,
								mPosts.productid, mPosts.treasureurl,
								mPosts.treasureid);

						postItems[i].setVisibility(View.VISIBLE);

					}
				}
				// More than two posts shows the "read all" box with the replies total and the read
				// count.
				if (postSize > 2) {
					pinglunBox.setVisibility(View.VISIBLE);
					pinglunNum.setText("阅读所有" + replies + "评论");
					pinglunReadNum.setText(readNum + "");
				}
			} else {
				this.mbang_item_review_box.setVisibility(View.GONE);
				this.mabangListReviewBox.setVisibility(View.GONE);
			}
		}

		/**
		 * Clears reply pictures, rows 1 and 2 and the "read all" box before each bind.
		 */
		private void initView() {
			for (int i = 0, len = reviePic.length; i < len; i++) {
				for (int j = 0, lenj = reviePic[0].length; j < lenj; j++) {
					reviePic[i][j].setVisibility(View.GONE);
				}
			}
			for (int i = 1, len = postItems.length; i < len; i++) {
				postItems[i].setVisibility(View.GONE);
			}
			pinglunBox.setVisibility(View.GONE);
		}

		/**
		 * Shows each non-empty reply picture and tags it with the URL or id that the listener
		 * reads for that view id.
		 */
		private void drawReviePic(int index, String picUrl, String productUrl,
				int productid, String treasureUrl, int treasureid) {
			if (picUrl != null && !picUrl.equals("")) {
				reviePic[index][0].setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrl, reviePic[index][0], options);
				reviePic[index][0].setTag(picUrl);
			}
			if (productUrl != null && !productUrl.equals("")) {
				reviePic[index][1].setVisibility(View.VISIBLE);
				imageLoader
						.displayImage(productUrl, reviePic[index][1], options);
				reviePic[index][1].setTag(productid);
			}
			if (treasureUrl != null && !treasureUrl.equals("")) {
				reviePic[index][2].setVisibility(View.VISIBLE);
				imageLoader.displayImage(treasureUrl, reviePic[index][2],
						options);
				reviePic[index][2].setTag(treasureid);
			}
		}

		/**
		 * Both review containers and the "read all" box, looked up in initViewHoler.
		 */
		private LinearLayout mbang_item_review_box, mabangListReviewBox,
				pinglunBox;
	}

	/**
	 * Single click handler for all rows; the branch is chosen by view id and the action uses the
	 * tag the holder set while binding.
	 */
	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.user_pic:
			case R.id.user_pic_content:
			case R.id.user_pic_review:
				// A user picture without a tag does nothing; with one, its user id is sent to
				// PersonalDynamicActivity as the "userid" extra.
				if (v.getTag() != null) {
					Intent todetail;
					// String.valueOf turns the stored user id into the String extra whatever its
					// boxed type.
					String userId = String.valueOf(v.getTag());
					todetail = new Intent();
					todetail.setClass(Tab1Activity.this,
							PersonalDynamicActivity.class);
					todetail.putExtra("userid", userId);
					startActivity(todetail);
				}
				break;
			case R.id.content_pic:
			case R.id.share_content_pic:
				// The tag is cast to String; the holders tag these views with picurl, bigPicurl or
				// a reply's picUrl, and the URL goes to ImageTouchActivity as "pic_url".
				if (v.getTag() != null) {
					String pic_url = (String) v.getTag();
					Intent todetail;
					todetail = new Intent();
					todetail.setClass(Tab1Activity.this,
							ImageTouchActivity.class);
					todetail.putExtra("pic_url", pic_url);
					startActivity(todetail);

				}
				break;
			case R.id.share_product_pic:
			case R.id.share_treasure_pic:
				if (v.getTag() != null) {
					String productid;
					productid = String.valueOf(v.getTag());
				}
				break;
			// Content text taps are turned into list item clicks so the whole row opens the entry.
			case R.id.content_text:
				Object tag = v.getTag();
				if (tag != null) {
					if (v instanceof TextView) {
						TextView textView = (TextView) v;
						// 检查当前TextView是否有选中文字
						if (textView.getSelectionStart() != -1
								|| textView.getSelectionEnd() != -1) {
							// 当前有选中文字时，不触发点击事件
							return;
						}
					}
					// Adds the header count because onItemClick subtracts it; e.g. position 4 with
					// one header is sent as 5 and read back as item 4.
					int position = Integer.parseInt(tag.toString());
					mlistview.performItemClick(null,
							position + mlistview.getHeaderViewsCount(), 0L);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// A tap is ignored while the adapter has no rows; otherwise the header offset is removed
		// to get the entity.
		if (mPiazzaItemAdapter.getCount() != 0) {
			PiazzaEntity mBangIndex = mPiazzaItemAdapter.getItem(position
					- mlistview.getHeaderViewsCount());
			Intent todetail;
			todetail = new Intent();
			todetail.setClass(this, PiazzaItemActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing PiazzaItemActivity in the task by
			// clearing activities above it, and the entity id is passed as a String "id" extra.
			todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			todetail.putExtra("id", "" + mBangIndex.id);
			startActivity(todetail);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh runs on a new thread: it resets page to 1, clears mylistPiazza and fetches with
		// "new" instead of "data", keeping the current minId.
		new Thread(new Runnable() {
			public void run() {
				page = 1;
				mylistPiazza = null;
				mylistPiazza = mPiazzaJson.getPlazaListData(
						Tab1Activity.this, page, minId, "id", "new");
				mpullDownView.RefreshComplete();
				// 通知主线程，更新完毕
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.obj = "After refresh " + System.currentTimeMillis();
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Public entry that starts the same refresh as pulling the list down.
	 */
	public void myRefresh() {
		onRefresh();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * ListView that the worker threads must not touch.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				// 刷新结果
				mPiazzaItemAdapter = new PiazzaItemAdapter(Tab1Activity.this,
						mylistPiazza != null ? mylistPiazza : new ArrayList<PiazzaEntity>());
				mlistview.setAdapter(mPiazzaItemAdapter);
				if (tv_num != null) {
					tv_num.setVisibility(View.INVISIBLE);
				}
				break;
			case WHAT_DID_MORE:
				// 加载更多结果
				mPiazzaItemAdapter.addAll(Tab1Activity.this, mylistPiazza);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clears Constants.Infoitemcheckback whenever the activity resumes with it set.
		if (Constants.Infoitemcheckback) {
			Constants.Infoitemcheckback = false;
		}
	}

	@Override
	public void onMore() {
		// Load-more runs on a new thread: it advances page, fetches that page with minId and
		// "data", then hands the result to the handler for appending.
		new Thread(new Runnable() {
			public void run() {
				// The page advances before the fetch, even if that fetch fails, so the next
				// load-more asks for the following page.
				page++;
				// 获取更多结果
				mylistPiazza = mPiazzaJson.getPlazaListData(
						Tab1Activity.this, page, minId, "id", "data");
				mpullDownView.notifyDidMore();
				// Sent after mylistPiazza holds the new page, so the handler appends exactly this
				// page.
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.obj = "TIEM:" + System.currentTimeMillis();
				msg.sendToTarget();

			}
		}).start();
	}
}
