/*
 * Shows a scrolling feed of posts. setData appends pages of BangIndex items to the inner adapter
 * and switches the footer between "more" and "no data". For each item the adapter picks one of
 * four row layouts in getItemViewType and binds it through one of three holder classes. Taps on
 * avatars, pictures and text all go through one shared click listener that opens other screens.
 * Scrolling to the end and stopping calls the registered OnLoadMoreListener, and the caller must
 * then call onLoadComplete before another load can fire. The adapter also tracks the largest and
 * smallest item ids it has bound.
 */
package com.pellavio.bangbang.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.ImageTouchActivity;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.activity.PiazzaItemActivity;
import com.pellavio.adapter.CommonAdapter;
import com.pellavio.adapter.ViewHolderModel;
import com.pellavio.bangbang.entity.BangIndex;
import com.pellavio.bangbang.entity.Posts;
import com.pellavio.base.StringUtils;
import com.pellavio.base.Tools;
import com.pellavio.base.UtanDailog;
import com.pellavio.entity.User;
import com.pellavio.image.RotateNetImageView;
import com.sylalin.app.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Array;
import java.util.List;

public class MaBangListView extends ListView {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View footerView;
	private View footer_more;
	private View footer_nodata;
	private BangListAdapter mBangListAdapter;
	private MyOnClickListener mMyOnClickListener;
	private Context mContext;
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Gate for load-more: cleared when onLoad is fired and set again only by onLoadComplete, so
	 * one scroll to the end cannot start a second load while the first is running.
	 */
	private Boolean isLoadComplete = true;
	/**
	 * Set by onScroll when the last row is on screen and read by onScrollStateChanged once
	 * scrolling stops; the two calls arrive separately, so the flag carries the result between
	 * them.
	 */
	private Boolean isScrollBottom = false;
	private MyBrowseActivity mlinkActivity = new MyBrowseActivity();
	/**
	 * Text and drawable shown in the read-count slot of rows whose private_bang is 1, in place of
	 * the click count and its read icon.
	 */
	private String vipZl;
	private Drawable vipZld;
	private Drawable readIcond;
	private DisplayImageOptions options;
	/**
	 * Draws the mood picture of microdiary rows; width, height and angle below are passed to it on
	 * every bind.
	 */
	private RotateNetImageView mRotateNetImageView = new RotateNetImageView();
	private int width = 111;
	private int height = 80;
	private int angle = 15;

	public MaBangListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity or the cast throws. When the activity is hosted inside a
		// parent activity, the parent is used, so dialogs and started activities run from the
		// host.
		this.mContext = ((Activity) context).getParent() == null ? context : ((Activity) context).getParent();
		vipZl = mContext.getString(R.string.vip_zl);
		vipZld = getResources().getDrawable(R.drawable.read_vip_icon);
		// setCompoundDrawables draws a drawable inside its current bounds, so each icon gets its
		// intrinsic size here; without bounds it would be drawn at zero size.
		vipZld.setBounds(0, 0, vipZld.getMinimumWidth(), vipZld.getMinimumHeight());
		readIcond = getResources().getDrawable(R.drawable.read_icon);
		readIcond.setBounds(0, 0, readIcond.getMinimumWidth(), readIcond.getMinimumHeight());

		// The displayer scales each loaded bitmap uniformly so that its width fills the target
		// view's width. Height follows the bitmap's aspect ratio, and empty or failed URIs show
		// the default image.
		options = new DisplayImageOptions.Builder()
				.displayer(new BitmapDisplayer() {
					@Override
					public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
						Bitmap newbM = null;
						try {
							int bw = bitmap.getWidth();
							int bh = bitmap.getHeight();
							int iw = imageAware.getWidth();
							if (bw > 0 && bh > 0 && iw > 0) {
								Matrix matrix = new Matrix();
								// The same factor is used for both axes to keep the aspect ratio:
								// a 200x100 bitmap in a view 100 wide gives 0.5, so the result is
								// 100x50.
								float scaleWidth = ((float) iw) / bw;
								matrix.reset();
								matrix.postScale(scaleWidth, scaleWidth);
								newbM = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
							} else {
								newbM = bitmap;
							}
						} catch (OutOfMemoryError e) {
							L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
							newbM = bitmap;
						}
						imageAware.setImageBitmap(newbM);
					}
				}).showStubImage(R.drawable.shanchangdefault).showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts header rows, and the adapter index does not, so the
				// header count is subtracted before lookup; the header and the footer hold no item.
				int index = position - getHeaderViewsCount();
				if (index < 0 || index >= mBangListAdapter.getCount()) {
					return;
				}
				BangIndex mBangIndex = (BangIndex) mBangListAdapter.getItem(index);
				// Private items open the VIP dialog instead of the detail screen.
				if (mBangIndex.private_bang == 1) {
					new UtanDailog().showVipDiaLog(mContext);
				} else if (!mBangIndex.flash_goods.equals("")) {
					String[] fg = mBangIndex.flash_goods.split("_");
					Integer.parseInt(fg[0]);
					Integer.parseInt(fg[1]);
					Intent intent = new Intent();
					Toast.makeText(mContext, "闪购功能暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
				} else {
					// Opens the detail screen with the item id passed as a String extra under
					// "id", clearing activities above an existing instance of that screen.
					Intent todetail = new Intent();
					todetail.setClass(mContext, PiazzaItemActivity.class);
					todetail.putExtra("id", "" + mBangIndex.id);
					todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					todetail.putExtra("id", "" + mBangIndex.id);
					mContext.startActivity(todetail);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The scroll listener is attached one second after inflation, so load-more cannot trigger
		// during that first second.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// PauseOnScrollListener keeps image loading running during normal scrolling,
				// pauses it during flings, and forwards every scroll event to MyScrollListener,
				// which drives load-more.
				setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, new MyScrollListener()));
			}
		}, 1000);
	}

	public void setData(List<BangIndex> lists) {
		// The first call builds the footer and adapter; later calls reuse them and only append
		// data.
		if (this.getAdapter() == null) {
			footerView = LayoutInflater.from(this.getContext()).inflate(R.layout.pull_to_more_footer, this, false);
			footer_more = footerView.findViewById(R.id.more_footer);
			footer_nodata = footerView.findViewById(R.id.no_data);
			// The footer is added before setAdapter, because older ListView versions reject
			// footers added after an adapter has been set.
			this.addFooterView(footerView);
			mBangListAdapter = new BangListAdapter();
			mMyOnClickListener = new MyOnClickListener();
			this.setAdapter(mBangListAdapter);
		}
		if (lists != null) {
			int size = lists.size();
			if (size > 0) {
				mBangListAdapter.appendData(lists);
			}
			// A page of fewer than 10 items is treated as the last one and hides the footer: 7
			// items hide it, while 10 show the "more" view. An empty list also hides it.
			if (size < 10) {
				footerView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
				footer_nodata.setVisibility(View.GONE);
				footer_more.setVisibility(View.VISIBLE);
			}
		} else {
			// A null list means nothing was fetched. With no rows at all the footer shows "no
			// data"; otherwise it keeps offering "more".
			if (mBangListAdapter.getCount() == 0) {
				footerView.setVisibility(View.VISIBLE);
				footer_nodata.setVisibility(View.VISIBLE);
				footer_more.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.VISIBLE);
				footer_nodata.setVisibility(View.GONE);
				footer_more.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Can be called before the first setData, since both the adapter and the footer are
	 * null-checked.
	 */
	public void clearData() {
		if (mBangListAdapter != null) {
			mBangListAdapter.clearData();
		}
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 until setData has created the adapter.
	 */
	public int getCurrentListMxaId() {
		return mBangListAdapter == null ? 0 : mBangListAdapter.getMaxId();
	}

	/**
	 * Unlike the max-id getter, this needs setData to have run first, because the adapter is read
	 * without a null check. It also returns 0 until some row has been bound.
	 */
	public int getCurrentListMinId() {
		return mBangListAdapter.getMinId();
	}

	/**
	 * Needs setData to have run first, because the adapter is read without a null check.
	 */
	public List<BangIndex> getAllData() {
		return mBangListAdapter.getAllData();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
		this.mOnLoadMoreListener = mOnLoadMoreListener;

	}

	/**
	 * Must be called by the load-more listener when its load finishes; until then onScroll never
	 * flags the bottom again.
	 */
	public void onLoadComplete() {
		isLoadComplete = true;
	}

	/**
	 * Called at most once per onLoadComplete cycle, after the list comes to rest with its last row
	 * visible.
	 */
	public interface OnLoadMoreListener {
		public void onLoad();
	}

	/**
	 * One instance is shared by every clickable view in every row; it dispatches on the view id
	 * and reads what the holder stored in the view's tag.
	 */
	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// Avatar tags hold the poster's user id; String.valueOf turns that value into a String
			// for the timeline redirect.
			case R.id.user_pic:
			case R.id.user_pic_review:
			case R.id.user_pic_content:
				if (v.getTag() != null) {
					String userid = String.valueOf(v.getTag());
					Utility.redirectPersonTimeLine(userid, mContext);
				}
				break;
			// The tag must be a String picture URL: bigPicurl for a main bang picture, picurl for
			// a reply picture and for hot rows. It is passed to the zoom screen as "pic_url".
			case R.id.content_pic:
			case R.id.share_content_pic:
				if (v.getTag() != null) {
					String picurl = (String) v.getTag();
					Intent intent = new Intent();
					intent.setClass(mContext, ImageTouchActivity.class);
					intent.putExtra("pic_url", picurl);
					mContext.startActivity(intent);
				}
				break;
			case R.id.share_product_pic:
			case R.id.share_treasure_pic:
				if (v.getTag() != null) {
					String.valueOf(v.getTag());
					new Intent();
				}
				break;
			// Both main and reply text views use this id. Main text tags hold the position as a
			// String and reply text tags hold it as an Integer, so toString covers both before
			// parsing.
			case R.id.content_text:
				Object tag = v.getTag();
				if (tag != null) {
					if(v instanceof TextView){
						// A selection offset other than -1 means the tap was part of selecting
						// text, so no item click is raised.
						if( ((TextView)v).getSelectionStart()!=-1 || ((TextView)v).getSelectionEnd()!=-1){
							return ;
						}
					}
					int position = Integer.parseInt(tag.toString());
					// The header count is added here because onItemClick subtracts it again.
					performItemClick(null, position + getHeaderViewsCount(), 0);
				}
				break;
			}
		}
	}


	/**
	 * Binds microdiary rows, layout index 3: the poster line, an optional rotated mood picture,
	 * the main picture block, and up to three reply rows.
	 */
	class MicrodiaryItemHolderModel extends ViewHolderModel {
		private TextView userTxt;
		private TextView content_text;
		private TextView babytime;
		private TextView contentTime;
		private TextView readNum;
		private ImageView userPic;
		private ImageView userVipIcon;
		private ImageView userXsIcon;
		private ImageView userMsIcon;
		private ImageView userAttestIcon;
		private ImageView contentPic;
		private ImageView userPicContent;
		private ImageView shareProductPic;
		private ImageView shareTreasurePic;
		private ImageView moodPic;
		private LinearLayout mbang_item_review_box;
		private LinearLayout mabangListReviewBox;
		private LinearLayout pinglunBox;
		private RelativeLayout mood_layout;
		private TextView pinglunNum;
		private TextView pinglunReadNum;
		/**
		 * Each array slot i refers to the views of reply row i (0 to 2). reviePic columns are 0
		 * for the picture, 1 for the product and 2 for the treasure.
		 */
		private ImageView[] revieUserIcon = new ImageView[3];
		private TextView[] revieContent = new TextView[3];
		private TextView[] revieTime = new TextView[3];
		private TextView[] revieBabytime = new TextView[3];
		private ImageView[][] reviePic = new ImageView[3][3];
		private RelativeLayout[] postItems = new RelativeLayout[3];

		@Override
		public void initViewHoler(View convertView) {
			userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			userTxt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView.findViewById(R.id.content_text);
			babytime = (TextView) convertView.findViewById(R.id.babytime);
			contentTime = (TextView) convertView.findViewById(R.id.content_time);
			readNum = (TextView) convertView.findViewById(R.id.read_num);
			mbang_item_review_box = (LinearLayout) convertView.findViewById(R.id.mbang_item_review_box);
			mabangListReviewBox = (LinearLayout) convertView.findViewById(R.id.mabang_list_review_box);
			pinglunBox = (LinearLayout) convertView.findViewById(R.id.pinglun_box);
			pinglunNum = (TextView) convertView.findViewById(R.id.pinglun_num);
			pinglunReadNum = (TextView) convertView.findViewById(R.id.pinglun_read_num);
			userAttestIcon = (ImageView) convertView.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView.findViewById(R.id.bang_list_mst_icon);
			moodPic = (ImageView) convertView.findViewById(R.id.mood_pic);
			mood_layout = (RelativeLayout) convertView.findViewById(R.id.mood_layout);
			contentPic = (ImageView) convertView.findViewById(R.id.content_pic);
			userPicContent = (ImageView) convertView.findViewById(R.id.user_pic_content);
			shareProductPic = (ImageView) convertView.findViewById(R.id.share_product_pic);
			shareTreasurePic = (ImageView) convertView.findViewById(R.id.share_treasure_pic);
			// content_pic is used as a marker that the layout has the picture block; the other
			// three picture views are assumed present whenever it is.
			if (contentPic != null) {
				contentPic.setOnClickListener(mMyOnClickListener);
				userPicContent.setOnClickListener(mMyOnClickListener);
				shareProductPic.setOnClickListener(mMyOnClickListener);
				shareTreasurePic.setOnClickListener(mMyOnClickListener);
			}
			content_text.setOnClickListener(mMyOnClickListener);
			userPic.setOnClickListener(mMyOnClickListener);
			for (int i = 0; i < 3; i++) {
				// Child 0 of the review box is skipped and children 1 to 3 are taken as the three
				// reply rows, so the layout needs at least four children or the row lookup fails.
				RelativeLayout mItemV = (RelativeLayout) mabangListReviewBox.getChildAt(i + 1);
				revieUserIcon[i] = (ImageView) mItemV.findViewById(R.id.user_pic_review);
				revieContent[i] = (TextView) mItemV.findViewById(R.id.content_text);
				revieTime[i] = (TextView) mItemV.findViewById(R.id.content_time);
				revieBabytime[i] = (TextView) mItemV.findViewById(R.id.babytime);
				reviePic[i][0] = (ImageView) mItemV.findViewById(R.id.share_content_pic);
				reviePic[i][1] = (ImageView) mItemV.findViewById(R.id.share_product_pic);
				reviePic[i][2] = (ImageView) mItemV.findViewById(R.id.share_treasure_pic);
				postItems[i] = mItemV;
				revieUserIcon[i].setOnClickListener(mMyOnClickListener);
				reviePic[i][0].setOnClickListener(mMyOnClickListener);
				reviePic[i][1].setOnClickListener(mMyOnClickListener);
				reviePic[i][2].setOnClickListener(mMyOnClickListener);
			}
		}

		@Override
		public void setViewHolerValues(View convertView, int position, Object itemData) {
			BangIndex mBangIndex = (BangIndex) itemData;
			List<Posts> posts = mBangIndex.mPostsLists;
			// initView runs first so that reply rows, reply pictures and the comment summary left
			// over from a recycled row are hidden before this item's values show only what
			// applies.
			initView();
			drawContent(mBangIndex, position);
			drawPostContent(posts, mBangIndex.replies, mBangIndex.clicks, position);
		}

		private void drawContent(BangIndex mBangIndex, int position) {
			if (mBangIndex != null) {
				// The mood block is shown only for a non-empty mood_pic and hidden otherwise, so a
				// recycled row never keeps another item's picture.
				if (mBangIndex.mood_pic != null && !mBangIndex.mood_pic.equals("")) {
					mRotateNetImageView.displayImageview(moodPic, mBangIndex.mood_pic, width, height, angle);
					mood_layout.setVisibility(View.VISIBLE);
				} else {
					mood_layout.setVisibility(View.GONE);
				}
				userTxt.setText(mBangIndex.mUser.realname);
				imageLoader.displayImage(mBangIndex.mUser.avatar, userPic, options);
				userPic.setTag(mBangIndex.user_id);
				babytime.setText(mBangIndex.mUser.babytime);
				contentTime.setText(mBangIndex.h_created);
				// The read-count slot has three states: the VIP label for private items, the click
				// count for fewer than 3 replies, and hidden from 3 replies on, where the comment
				// summary below shows the count instead.
				if (mBangIndex.private_bang == 1) {
					readNum.setText(vipZl);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(vipZld, null, null, null);
				} else if (mBangIndex.replies < 3) {
					readNum.setText("" + mBangIndex.clicks);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(readIcond, null, null, null);
				} else {
					readNum.setVisibility(View.GONE);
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
				// The attest icon is made visible first and hidden again only when attest is not
				// 3, 5 or 6; a recycled row therefore always gets its state reset.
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
				// For microdiary rows getItemViewType never rewrites picurl, so only the item's
				// own picture decides this block. The large URL goes into the tag for the zoom
				// screen.
				if (mBangIndex.picurl != null && !mBangIndex.picurl.equals("")) {
					imageLoader.displayImage(mBangIndex.picurl, contentPic, options);
					contentPic.setTag(mBangIndex.bigPicurl);
					imageLoader.displayImage(mBangIndex.mUser.avatar, userPicContent, options);
					userPicContent.setTag(mBangIndex.user_id);
					contentPic.setVisibility(View.VISIBLE);
				} else {
					contentPic.setVisibility(View.GONE);
				}
				if (mBangIndex.producturl != null && !mBangIndex.producturl.equals("")) {
					shareProductPic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mBangIndex.producturl, shareProductPic, options);
				} else {
					shareProductPic.setVisibility(View.GONE);
				}
				if (mBangIndex.treasureurl != null && !mBangIndex.treasureurl.equals("")) {
					shareTreasurePic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(mBangIndex.treasureurl, shareTreasurePic, options);
				} else {
					shareTreasurePic.setVisibility(View.GONE);
				}
				// spanContent works as a "decorated already" flag. The name suffixes are appended
				// to a copy of realname, and spanContent is built only once per item, because
				// rows are rebound on every scroll.
				if (mBangIndex.spanContent == null || mBangIndex.spanContent.equals("")) {
					if (contentPic != null) {
						String realname = mBangIndex.mUser.realname;
						if (mBangIndex.mUser.attest == 3) {
							realname += "_uduta_uddar";
						} else if (mBangIndex.mUser.attest == 5) {
							realname += "_uduta_udzji";
						} else if (mBangIndex.mUser.attest == 6) {
							realname += "_uduta_udjgo";
						}
						if (mBangIndex.mUser.isVip) {
							realname += "_udvip_udvip";
						}
						if (mBangIndex.mUser.isNewer) {
							userXsIcon.setVisibility(View.VISIBLE);
						} else {
							userXsIcon.setVisibility(View.GONE);
						}
						if (mBangIndex.mUser.maishou == 1) {
							realname += "_udmst_udmst";
						}
						if (mBangIndex.mUser.isNewer) {
							realname += "_udxss_udxss";
						}
						// The decorated name and the content are joined by a full-width colon and
						// converted once. Later binds reuse spanContent, so a change to realname
						// or content is not reflected until spanContent is emptied.
						mBangIndex.spanContent = Tools.emojiToString(mContext, realname + "：" + mBangIndex.content);
					} else {
						mBangIndex.spanContent = Tools.emojiToString(mContext, mBangIndex.content);
					}
				}
				content_text.setTag("" + position);
				// The name with its badge markers is shown decoded, through spanContent.
				content_text.setText(mBangIndex.spanContent);
				StringUtils.addLinks(content_text, mContext);
			}
		}

		private void drawPostContent(List<Posts> posts, int replies, int readNum, int position) {
			// A null list is mapped to -1 so that it falls into the same "hide the reply area"
			// branch as an empty list.
			int postSize = posts == null ? -1 : posts.size();
			if (postSize > 0) {
				mbang_item_review_box.setVisibility(View.VISIBLE);
				mabangListReviewBox.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3; i++) {
					if (i < postSize) {
						Posts mPosts = posts.get(i);
						// For replies the marker suffixes are appended to the user's realname
						// field itself, not to a copy; the spanContent check keeps this to one
						// pass per reply object.
						if (mPosts.spanContent == null || mPosts.spanContent.equals("")) {
							if (mPosts.mUser.attest == 3) {
								mPosts.mUser.realname += "_uduta_uddar";
							} else if (mPosts.mUser.attest == 5) {
								mPosts.mUser.realname += "_uduta_udzji";
							} else if (mPosts.mUser.attest == 6) {
								mPosts.mUser.realname += "_uduta_udjgo";
							}
							if (mPosts.mUser.isVip) {
								mPosts.mUser.realname += "_udvip_udvip";
							}
							if (mPosts.mUser.maishou == 1) {
								mPosts.mUser.realname += "_udmst_udmst";
							}
							if (mPosts.mUser.isNewer) {
								mPosts.mUser.realname += "_udxss_udxss";
							}
							mPosts.spanContent = Tools.emojiToString(mContext, mPosts.mUser.realname + "：" + mPosts.content);
						}
						// The Integer tag holds the row position, so a tap on reply text opens the
						// parent item through the content_text case of the click listener.
						revieContent[i].setTag(position);
						revieContent[i].setOnClickListener(mMyOnClickListener);
						revieContent[i].setText(mPosts.spanContent);
						StringUtils.addLinks(revieContent[i], mContext);
						revieTime[i].setText(mPosts.h_created);
						revieBabytime[i].setText(mPosts.mUser.babytime);
						imageLoader.displayImage(mPosts.mUser.avatar, revieUserIcon[i], options);
						revieUserIcon[i].setTag(mPosts.user_id);
						revieUserIcon[i].setVisibility(View.VISIBLE);
						// Reply pictures start hidden from initView and are shown only for the
						// URLs this reply has.
						drawReviePic(i, mPosts.picurl, mPosts.producturl, mPosts.productid, mPosts.treasureurl, mPosts.treasureid);
						postItems[i].setVisibility(View.VISIBLE);
					}
				}
				// The comment summary is shown only when at least three replies were listed,
				// matching the read-count slot, which is hidden once replies reach 3.
				if (postSize > 2) {
					pinglunBox.setVisibility(View.VISIBLE);
					pinglunNum.setText(getResources().getString(R.string.pinglun, replies));
					pinglunReadNum.setText("" + readNum);
				}
			} else {
				mbang_item_review_box.setVisibility(View.GONE);
				mabangListReviewBox.setVisibility(View.GONE);
			}
		}

		/**
		 * Resets every part of a row that drawPostContent only ever shows: all nine reply
		 * pictures, reply rows 1 and 2, and the comment summary.
		 */
		private void initView() {
			for (int i = 0, len = reviePic.length; i < len; i++) {
				for (int j = 0, lenj = reviePic[0].length; j < lenj; j++) {
					reviePic[i][j].setVisibility(View.GONE);
				}
			}
			// Starting at 1 leaves reply row 0 as it is; it is only visible when the whole review
			// box is, and that box is shown only when at least one reply exists.
			for (int i = 1, len = postItems.length; i < len; i++) {
				postItems[i].setVisibility(View.GONE);
			}
			pinglunBox.setVisibility(View.GONE);
		}

		/**
		 * Each picture column is shown only for a non-empty URL. The plain picture keeps its URL
		 * as a tag for zooming, while product and treasure pictures keep their numeric ids.
		 */
		private void drawReviePic(int index, String picUrl, String productUrl, int productid, String treasureUrl, int treasureid) {
			if (picUrl != null && !picUrl.equals("")) {
				reviePic[index][0].setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrl, reviePic[index][0], options);
				reviePic[index][0].setTag(picUrl);
			}
			if (productUrl != null && !productUrl.equals("")) {
				reviePic[index][1].setVisibility(View.VISIBLE);
				imageLoader.displayImage(productUrl, reviePic[index][1], options);
				reviePic[index][1].setTag(productid);
			}
			if (treasureUrl != null && !treasureUrl.equals("")) {
				reviePic[index][2].setVisibility(View.VISIBLE);
				imageLoader.displayImage(treasureUrl, reviePic[index][2], options);
				reviePic[index][2].setTag(treasureid);
			}
		}
	}

	/**
	 * Binds both the picture and the no-picture bang layouts, indexes 0 and 1. The layout in use
	 * is told apart only by whether content_pic exists in it, and each row also carries a
	 * FromButton.
	 */
	class BangItemHolderModel extends ViewHolderModel {
		private TextView userTxt;
		private TextView content_text;
		private TextView babytime;
		private TextView contentTime;
		private TextView readNum;
		private ImageView userPic;
		private ImageView userVipIcon;
		private ImageView userXsIcon;
		private ImageView userMsIcon;
		private ImageView userAttestIcon;
		private ImageView contentPic;
		private ImageView userPicContent;
		private ImageView shareProductPic;
		private ImageView shareTreasurePic;
		private LinearLayout mabangListReviewBox;
		private LinearLayout pinglunBox;
		private TextView pinglunNum;
		private TextView pinglunReadNum;
		private FromButton mFromButton;
		private ImageView[] revieUserIcon = new ImageView[3];
		private TextView[] revieContent = new TextView[3];
		private TextView[] revieTime = new TextView[3];
		private TextView[] revieBabytime = new TextView[3];
		private ImageView[][] reviePic = new ImageView[3][3];
		private RelativeLayout[] postItems = new RelativeLayout[3];

		@Override
		public void initViewHoler(View convertView) {
			userPic = (ImageView) convertView.findViewById(R.id.user_pic);
			userTxt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView.findViewById(R.id.content_text);
			babytime = (TextView) convertView.findViewById(R.id.babytime);
			contentTime = (TextView) convertView.findViewById(R.id.content_time);
			readNum = (TextView) convertView.findViewById(R.id.read_num);
			// The FromButton is given the item's bangbang logo and id on every bind.
			mFromButton = (FromButton) convertView.findViewById(R.id.from_btn);
			mabangListReviewBox = (LinearLayout) convertView.findViewById(R.id.mabang_list_review_box);
			pinglunBox = (LinearLayout) convertView.findViewById(R.id.pinglun_box);
			pinglunNum = (TextView) convertView.findViewById(R.id.pinglun_num);
			pinglunReadNum = (TextView) convertView.findViewById(R.id.pinglun_read_num);
			userAttestIcon = (ImageView) convertView.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView.findViewById(R.id.bang_list_mst_icon);
			for (int i = 0; i < 3; i++) {
				RelativeLayout mItemV = (RelativeLayout) mabangListReviewBox.getChildAt(i + 1);
				revieUserIcon[i] = (ImageView) mItemV.findViewById(R.id.user_pic_review);
				revieContent[i] = (TextView) mItemV.findViewById(R.id.content_text);
				revieTime[i] = (TextView) mItemV.findViewById(R.id.content_time);
				revieBabytime[i] = (TextView) mItemV.findViewById(R.id.babytime);
				reviePic[i][0] = (ImageView) mItemV.findViewById(R.id.share_content_pic);
				reviePic[i][1] = (ImageView) mItemV.findViewById(R.id.share_product_pic);
				reviePic[i][2] = (ImageView) mItemV.findViewById(R.id.share_treasure_pic);
				postItems[i] = mItemV;
				revieUserIcon[i].setOnClickListener(mMyOnClickListener);
				reviePic[i][0].setOnClickListener(mMyOnClickListener);
				reviePic[i][1].setOnClickListener(mMyOnClickListener);
				reviePic[i][2].setOnClickListener(mMyOnClickListener);
			}
			contentPic = (ImageView) convertView.findViewById(R.id.content_pic);
			userPicContent = (ImageView) convertView.findViewById(R.id.user_pic_content);
			shareProductPic = (ImageView) convertView.findViewById(R.id.share_product_pic);
			shareTreasurePic = (ImageView) convertView.findViewById(R.id.share_treasure_pic);
			if (contentPic != null) {
				contentPic.setOnClickListener(mMyOnClickListener);
				userPicContent.setOnClickListener(mMyOnClickListener);
				shareProductPic.setOnClickListener(mMyOnClickListener);
				shareTreasurePic.setOnClickListener(mMyOnClickListener);
			}
			content_text.setOnClickListener(mMyOnClickListener);
			userPic.setOnClickListener(mMyOnClickListener);
		}

		@Override
		public void setViewHolerValues(View convertView, int position, Object itemData) {
			BangIndex mBangIndex = (BangIndex) itemData;
			List<Posts> posts = mBangIndex.mPostsLists;
			initView();
			drawContent(mBangIndex, position);
			drawPostContent(posts, mBangIndex.replies, mBangIndex.clicks, position);
		}

		private void drawContent(BangIndex mBangIndex, int position) {
			if (mBangIndex != null) {
				mFromButton.setData(mBangIndex.bangbang_logo, "", mBangIndex.bangbang_id);
				userTxt.setText(mBangIndex.mUser.realname);
				imageLoader.displayImage(mBangIndex.mUser.avatar, userPic, options);
				userPic.setTag(mBangIndex.user_id);
				babytime.setText(mBangIndex.mUser.babytime);
				contentTime.setText(mBangIndex.h_created);
				if (mBangIndex.private_bang == 1) {
					readNum.setText(vipZl);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(vipZld, null, null, null);
				} else if (mBangIndex.replies < 3) {
					readNum.setText("" + mBangIndex.clicks);
					readNum.setVisibility(View.VISIBLE);
					readNum.setCompoundDrawables(readIcond, null, null, null);
				} else {
					readNum.setVisibility(View.GONE);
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

				// In the no-picture layout contentPic is null, so this block and the name
				// decoration below are skipped. In the picture layout, picurl has already been
				// filled by getItemViewType with the first non-empty of picurl, producturl and
				// treasureurl.
				if (contentPic != null) {
					imageLoader.displayImage(mBangIndex.picurl, contentPic, options);
					contentPic.setTag(mBangIndex.bigPicurl);
					imageLoader.displayImage(mBangIndex.mUser.avatar, userPicContent, options);
					userPicContent.setTag(mBangIndex.user_id);

					if (mBangIndex.producturl != null && !mBangIndex.producturl.equals("")) {
						shareProductPic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(mBangIndex.producturl, shareProductPic, options);
					} else {
						shareProductPic.setVisibility(View.GONE);
					}
					if (mBangIndex.treasureurl != null && !mBangIndex.treasureurl.equals("")) {
						shareTreasurePic.setVisibility(View.VISIBLE);
						imageLoader.displayImage(mBangIndex.treasureurl, shareTreasurePic, options);
					} else {
						shareTreasurePic.setVisibility(View.GONE);
					}
				}
				// Builds spanContent the same way as the microdiary holder, except that nothing
				// else in the row changes here.
				if (mBangIndex.spanContent == null || mBangIndex.spanContent.equals("")) {
					if (contentPic != null) {
						String realname = mBangIndex.mUser.realname;
						if (mBangIndex.mUser.attest == 3) {
							realname += "_uduta_uddar";
						} else if (mBangIndex.mUser.attest == 5) {
							realname += "_uduta_udzji";
						} else if (mBangIndex.mUser.attest == 6) {
							realname += "_uduta_udjgo";
						}
						if (mBangIndex.mUser.isVip) {
							realname += "_udvip_udvip";
						}
						if (mBangIndex.mUser.maishou == 1) {
							realname += "_udmst_udmst";
						}
						if (mBangIndex.mUser.isNewer) {
							realname += "_udxss_udxss";
						}
						mBangIndex.spanContent = Tools.emojiToString(mContext, realname + "：" + mBangIndex.content);
					} else {
						mBangIndex.spanContent = Tools.emojiToString(mContext, mBangIndex.content);
					}
				}
				content_text.setTag("" + position);
				content_text.setText(mBangIndex.spanContent);
				StringUtils.addLinks(content_text, mContext);
			}
		}

		/**
		 * Works like the microdiary version except that this layout has no outer review box, so
		 * only the reply list is shown or hidden.
		 */
		private void drawPostContent(List<Posts> posts, int replies, int readNum, int position) {
			int postSize = posts == null ? -1 : posts.size();
			if (postSize > 0) {
				mabangListReviewBox.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3; i++) {
					if (i < postSize) {
						Posts mPosts = posts.get(i);
						if (mPosts.spanContent == null || mPosts.spanContent.equals("")) {
							if (mPosts.mUser.attest == 3) {
								mPosts.mUser.realname += "_uduta_uddar";
							} else if (mPosts.mUser.attest == 5) {
								mPosts.mUser.realname += "_uduta_udzji";
							} else if (mPosts.mUser.attest == 6) {
								mPosts.mUser.realname += "_uduta_udjgo";
							}
							if (mPosts.mUser.isVip) {
								mPosts.mUser.realname += "_udvip_udvip";
							}
							if (mPosts.mUser.maishou == 1) {
								mPosts.mUser.realname += "_udmst_udmst";
							}
							if (mPosts.mUser.isNewer) {
								mPosts.mUser.realname += "_udxss_udxss";
							}
							mPosts.spanContent = Tools.emojiToString(mContext, mPosts.mUser.realname + "：" + mPosts.content);

						}
						revieContent[i].setTag(position);
						revieContent[i].setOnClickListener(mMyOnClickListener);
						revieContent[i].setText(mPosts.spanContent);
						StringUtils.addLinks(revieContent[i], mContext);
						revieTime[i].setText(mPosts.h_created);
						revieBabytime[i].setText(mPosts.mUser.babytime);
						imageLoader.displayImage(mPosts.mUser.avatar, revieUserIcon[i], options);
						revieUserIcon[i].setTag(mPosts.user_id);
						revieUserIcon[i].setVisibility(View.VISIBLE);
						drawReviePic(i, mPosts.picurl, mPosts.producturl, mPosts.productid, mPosts.treasureurl, mPosts.treasureid);
						postItems[i].setVisibility(View.VISIBLE);
					}
				}
				if (postSize > 2) {
					pinglunBox.setVisibility(View.VISIBLE);
					pinglunNum.setText(getResources().getString(R.string.pinglun, replies));
					pinglunReadNum.setText("" + readNum);
				}
			} else {
				mabangListReviewBox.setVisibility(View.GONE);
			}
		}

		/**
		 * Same reset as the microdiary holder; it must run before drawPostContent for every bind.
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

		private void drawReviePic(int index, String picUrl, String productUrl, int productid, String treasureUrl, int treasureid) {
			if (picUrl != null && !picUrl.equals("")) {
				reviePic[index][0].setVisibility(View.VISIBLE);
				imageLoader.displayImage(picUrl, reviePic[index][0], options);
				reviePic[index][0].setTag(picUrl);
			}
			if (productUrl != null && !productUrl.equals("")) {
				reviePic[index][1].setVisibility(View.VISIBLE);
				imageLoader.displayImage(productUrl, reviePic[index][1], options);
				reviePic[index][1].setTag(productid);
			}
			if (treasureUrl != null && !treasureUrl.equals("")) {
				reviePic[index][2].setVisibility(View.VISIBLE);
				imageLoader.displayImage(treasureUrl, reviePic[index][2], options);
				reviePic[index][2].setTag(treasureid);
			}
		}
	}

	/**
	 * Binds the layout at index 2, used for items with sort above 0: a simple row that always
	 * shows read and reply counts and that has no reply list and no name decoration.
	 */
	class BangItemHolderHotiteModel extends ViewHolderModel {
		private TextView user_txt;
		private TextView content_text;
		private TextView content_time;
		private TextView revert_num;
		private TextView read_num;
		private ImageView user_pic;
		private ImageView content_pic;
		private ImageView userVipIcon;
		private ImageView userXsIcon;
		private ImageView userMsIcon;
		private ImageView userAttestIcon;

		@Override
		public void initViewHoler(View convertView) {
			content_pic = (ImageView) convertView.findViewById(R.id.content_pic);
			user_pic = (ImageView) convertView.findViewById(R.id.user_pic);
			user_txt = (TextView) convertView.findViewById(R.id.user_txt);
			content_text = (TextView) convertView.findViewById(R.id.content_text);
			content_time = (TextView) convertView.findViewById(R.id.content_time);
			revert_num = (TextView) convertView.findViewById(R.id.revert_num);
			read_num = (TextView) convertView.findViewById(R.id.read_num);
			userAttestIcon = (ImageView) convertView.findViewById(R.id.bang_list_attset_icon);
			userVipIcon = (ImageView) convertView.findViewById(R.id.bang_list_vip_icon);
			userXsIcon = (ImageView) convertView.findViewById(R.id.bang_list_xs_icon);
			userMsIcon = (ImageView) convertView.findViewById(R.id.bang_list_mst_icon);
			content_text.setOnClickListener(mMyOnClickListener);
			user_pic.setOnClickListener(mMyOnClickListener);
			content_pic.setOnClickListener(mMyOnClickListener);
		}

		@Override
		public void setViewHolerValues(View convertView, int position, Object itemData) {
			BangIndex mBangIndex = (BangIndex) itemData;
			// Hot rows are given type 2 before the picurl fallback in getItemViewType runs, so
			// only the item's own picurl is used here. That same URL goes into the tag for
			// zooming.
			if (mBangIndex.picurl != null && !mBangIndex.picurl.equals("")) {
				content_pic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mBangIndex.picurl, content_pic, options);
				content_pic.setTag(mBangIndex.picurl);
			} else {
				content_pic.setVisibility(View.GONE);
			}

			imageLoader.displayImage(mBangIndex.mUser.avatar, user_pic, options);
			user_pic.setTag(mBangIndex.user_id);
			user_txt.setText(mBangIndex.mUser.realname);
			// Only the content itself is converted; spanContent is cached on the item as in the
			// other holders.
			if (mBangIndex.spanContent == null || mBangIndex.spanContent.equals("")) {
				mBangIndex.spanContent = Tools.emojiToString(mContext, mBangIndex.content);
			}
			content_text.setTag("" + position);
			content_text.setText(mBangIndex.spanContent);
			StringUtils.addLinks(content_text, mContext);
			content_time.setText(mBangIndex.h_created);
			read_num.setText("" + mBangIndex.clicks);
			revert_num.setText("" + mBangIndex.replies);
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
		}

	}

	/**
	 * Picks a row layout for each item, builds a holder once for each inflated view, and on every
	 * bind widens the id range reported by getMaxId and getMinId.
	 */
	class BangListAdapter extends CommonAdapter<BangIndex> {
		/**
		 * The index in this array is the value getItemViewType returns: 0 is the picture bang row,
		 * 1 the no-picture bang row, 2 the hot row, 3 the microdiary row.
		 */
		public int[] itemViewIds = { R.layout.mamabang_list_item_new, R.layout.mamabang_list_item_nopic_new, R.layout.mamabang_list_hotitem_new,
				R.layout.mamabang_microdiary_list_picitem_new };
		/**
		 * Both start at 0 and only ever widen. minId takes the first bound id while it is still 0.
		 */
		private int maxId = 0;
		private int minId = 0;

		/**
		 * Both bang layouts share BangItemHolderModel, and any layout not matched here falls to
		 * the hot-row holder.
		 */
		public ViewHolderModel getViewHolderModel(int itemViewId) {
			ViewHolderModel model = null;
			if (itemViewId == R.layout.mamabang_list_item_new) {
				System.out.println("BangItemHolderModel");
				model = new BangItemHolderModel();
			} else if (itemViewId == R.layout.mamabang_list_item_nopic_new) {
				System.out.println("BangItemHolderModel");
				model = new BangItemHolderModel();
			} else if (itemViewId == R.layout.mamabang_microdiary_list_picitem_new) {
				System.out.println("mamabang_microdiary_list_picitem_new");
				model = new MicrodiaryItemHolderModel();
			} else {
				System.out.println("BangItemHolderHotiteModel");
				model = new BangItemHolderHotiteModel();
			}
			return model;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderModel mHolder = null;
			if (convertView == null) {
				System.out.println("convertView");
				int itemViewId = itemViewIds[getItemViewType(position)];
				convertView = LayoutInflater.from(mContext).inflate(itemViewId, parent, false);
				try {
					mHolder = getViewHolderModel(itemViewId);
					mHolder.initViewHoler(convertView);
					convertView.setTag(mHolder);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mHolder = (ViewHolderModel) convertView.getTag();
			}
			if (mHolder != null) {
				BangIndex itemData = (BangIndex) getItem(position);
				// Example: rows with ids 30, 25 and 28 bound in that order give maxId 30 and minId
				// 25. The 0 start for minId means an id of 0 is never taken as the minimum.
				if (itemData.id > maxId) {
					maxId = itemData.id;
				}
				if (minId == 0 || itemData.id < minId) {
					minId = itemData.id;
				}
				mHolder.setViewHolerValues(convertView, position, itemData);
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 3;
			BangIndex mBangIndex = (BangIndex) getItem(position);
			if (mBangIndex.sort > 0) {
				type = 2;
			} else {

				// The inner check only sets the value the type already has, so every threadtype 17
				// item maps to 3 whatever its mood and mini pictures are.
				if (mBangIndex.threadtype == 17) {
					if (mBangIndex.mood_pic != null && !mBangIndex.mood_pic.equals("") && mBangIndex.mini_pic != null && !mBangIndex.mini_pic.equals("")) {
						type = 3;
					}
				} else {
					// Writes the chosen URL back into the item: an empty picurl takes a non-empty
					// producturl, and failing that takes treasureurl as it is. Later binds read
					// picurl after this change.
					mBangIndex.picurl = mBangIndex.picurl != null && !mBangIndex.picurl.equals("") ? mBangIndex.picurl : mBangIndex.producturl != null
							&& !mBangIndex.producturl.equals("") ? mBangIndex.producturl : mBangIndex.treasureurl;
					// Example: empty picurl, empty producturl and a non-empty treasureurl give
					// type 0, the picture layout; if all three are empty, the type is 1.
					type = mBangIndex.picurl != null && !mBangIndex.picurl.equals("") ? 0 : 1;

				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return itemViewIds.length;
		}

		public int getMaxId() {
			return maxId;
		}

		public int getMinId() {
			return minId;
		}

	}

	/**
	 * Wrapped by PauseOnScrollListener once onFinishInflate's delay has passed; the two callbacks
	 * below share the isScrollBottom flag.
	 */
	class MyScrollListener implements OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// totalItemCount includes header and footer rows. Example: first 5, visible 6, total
			// 11 gives 11, so the footer row is on screen and the bottom is flagged.
			if (firstVisibleItem + visibleItemCount == totalItemCount && mOnLoadMoreListener != null && isLoadComplete) {
				isScrollBottom = true;
			} else {
				isScrollBottom = false;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The load fires only when scrolling comes to rest at the bottom, not while passing
			// through it. isLoadComplete is cleared before onLoad, so a listener that calls
			// onLoadComplete inside onLoad itself still leaves the gate open.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isScrollBottom) {
				isLoadComplete = false;
				mOnLoadMoreListener.onLoad();
			}
		}

	}

}
