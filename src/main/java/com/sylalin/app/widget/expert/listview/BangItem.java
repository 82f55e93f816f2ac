/*
 * Binds one thread of a discussion list: the poster's name, avatar, badges, time and pictures on
 * top, and up to three replies in fixed rows below. init inflates the layout once and caches its
 * child views, including three reply rows held in parallel arrays by row index. populate stores
 * the thread and calls setData. setData first resets the reply pictures, rows and counter box,
 * then draws the thread and then its replies. A click opens PiazzaItemActivity with the thread id.
 */
package com.sylalin.app.widget.expert.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.PiazzaItemActivity;
import com.pellavio.bangbang.view.FromButton;
import com.pellavio.base.StringUtils;
import com.pellavio.base.Tools;
import com.pellavio.entity.User;
import com.sylalin.app.data.BangThreads;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.widget.Populatable;

public class BangItem extends LinearLayout implements
		Populatable<BangThreads.BangThread> {

	private Drawable vipZld;
	private Drawable readIcond;

	private TextView content_text;
	private BangThreads.BangThread mBangThread;
	private LinearLayout mabangListReviewBox;
	private LinearLayout pinglunBox;
	private TextView pinglunNum;
	private TextView pinglunReadNum;
	private TextView readNum;
	private TextView babytime;
	private TextView contentTime;
	private TextView userTxt;
	private FromButton mFromButton;
	private ImageView shareProductPic;
	private ImageView shareTreasurePic;
	private ImageView userPic;
	private ImageView userPicContent;
	private ImageView userVipIcon;
	private ImageView userXsIcon;
	private ImageView userMsIcon;
	private ImageView userAttestIcon;

	private ImageView contentPic;
	private Context mContext;
	/**
	 * Reply rows are indexed 0 to 2; reviePic[i] holds row i's content, product and treasure
	 * pictures in that order, matching drawReviePic's url1, url2 and url3.
	 */
	private ImageView[] revieUserIcon = new ImageView[3];
	private TextView[] revieContent = new TextView[3];
	private TextView[] revieTime = new TextView[3];
	private TextView[] revieBabytime = new TextView[3];
	private ImageView[][] reviePic = new ImageView[3][3];
	private RelativeLayout[] postItems = new RelativeLayout[3];

	public BangItem(Context context) {
		this(context, null);
	}

	public BangItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();

	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.mamabang_list_item_new, null);
		userPic = (ImageView) v.findViewById(R.id.user_pic);
		userTxt = (TextView) v.findViewById(R.id.user_txt);
		content_text = (TextView) v.findViewById(R.id.content_text);
		babytime = (TextView) v.findViewById(R.id.babytime);
		contentTime = (TextView) v.findViewById(R.id.content_time);
		readNum = (TextView) v.findViewById(R.id.read_num);
		mFromButton = (FromButton) v.findViewById(R.id.from_btn);
		mabangListReviewBox = (LinearLayout) v
				.findViewById(R.id.mabang_list_review_box);
		pinglunBox = (LinearLayout) v.findViewById(R.id.pinglun_box);
		pinglunNum = (TextView) v.findViewById(R.id.pinglun_num);
		pinglunReadNum = (TextView) v.findViewById(R.id.pinglun_read_num);
		userAttestIcon = (ImageView) v.findViewById(R.id.bang_list_attset_icon);
		userVipIcon = (ImageView) v.findViewById(R.id.bang_list_vip_icon);
		userXsIcon = (ImageView) v.findViewById(R.id.bang_list_xs_icon);
		userMsIcon = (ImageView) v.findViewById(R.id.bang_list_mst_icon);

		// The review box's child 0 is skipped; children 1 to 3 must be RelativeLayouts holding the
		// reply views. Each row is searched within itself, because the same ids repeat in every
		// row.
		for (int i = 0; i < 3; i++) {
			RelativeLayout mItemV = (RelativeLayout) mabangListReviewBox
					.getChildAt(i + 1);
			revieUserIcon[i] = (ImageView) mItemV
					.findViewById(R.id.user_pic_review);
			revieContent[i] = (TextView) mItemV.findViewById(R.id.content_text);
			revieTime[i] = (TextView) mItemV.findViewById(R.id.content_time);
			revieBabytime[i] = (TextView) mItemV.findViewById(R.id.babytime);
			reviePic[i][0] = (ImageView) mItemV
					.findViewById(R.id.share_content_pic);
			reviePic[i][1] = (ImageView) mItemV
					.findViewById(R.id.share_product_pic);
			reviePic[i][2] = (ImageView) mItemV
					.findViewById(R.id.share_treasure_pic);
			postItems[i] = mItemV;
		}

		// share_product_pic and share_treasure_pic also occur inside the reply rows, so searching
		// the whole tree returns whichever match comes first in the layout.
		contentPic = (ImageView) v.findViewById(R.id.content_pic);
		userPicContent = (ImageView) v.findViewById(R.id.user_pic_content);
		shareProductPic = (ImageView) v.findViewById(R.id.share_product_pic);
		shareTreasurePic = (ImageView) v.findViewById(R.id.share_treasure_pic);

		addView(v);
	}

	/**
	 * initView must run before both draw steps, because they only switch views to VISIBLE for data
	 * that is present. Without it, a rebound row would keep the previous thread's pictures and
	 * rows.
	 */
	private void setData(BangThreads.BangThread mBangIndex) {
		ListEntry posts = mBangIndex.getPostsLists();
		initView();
		drawContent(mBangIndex);
		drawPostContent(posts, mBangIndex.getReplies(), mBangIndex.getClicks());

	}

	@SuppressLint("ResourceAsColor")
	private void drawContent(BangThreads.BangThread mBangIndex) {

		if (mBangIndex != null) {

			// An exception skips the rest of this method and is only printed, so the row keeps
			// what was drawn so far; drawPostContent still runs afterwards because setData calls
			// it separately.
			try {
				mFromButton.setData(mBangIndex.getBangbang_logo(), "",
						mBangIndex.getBangbang_id());

				userTxt.setText(mBangIndex.getUser().realname);
				LeImageLoader.getInstance(getContext()).displayImage(
						mBangIndex.getUser().avatar, userPic);
				userPic.setTag(mBangIndex.getUser_id());

				babytime.setText(mBangIndex.getUser().babytime);
				contentTime.setText(mBangIndex.getH_created());

				// A private thread shows the VIP label; otherwise the click count shows only when
				// replies is below 3. For example, replies 1 with 40 clicks shows "40", while
				// replies 5 hides the field.
				if (mBangIndex.getPrivate_bang() == 1) {
					readNum.setText(getContext().getString(R.string.vip_zl));
					readNum.setVisibility(VISIBLE);
					readNum.setCompoundDrawables(vipZld, null, null, null);
				} else if (mBangIndex.getReplies() < 3) {
					readNum.setText(mBangIndex.getClicks() + "");
					readNum.setVisibility(VISIBLE);
					readNum.setCompoundDrawables(readIcond, null, null, null);
				} else {
					readNum.setVisibility(GONE);
				}
				if (mBangIndex.getUser().isVip) {
					userVipIcon.setVisibility(VISIBLE);
				} else {
					userVipIcon.setVisibility(GONE);
				}
				if (mBangIndex.getUser().isNewer) {
					userXsIcon.setVisibility(VISIBLE);
				} else {
					userXsIcon.setVisibility(GONE);
				}
				if (mBangIndex.getUser().maishou == 1) {
					userMsIcon.setVisibility(VISIBLE);
				} else {
					userMsIcon.setVisibility(GONE);
				}
				// Made visible first so attest 3, 5 and 6 each set their own icon, while any other
				// value falls to the last branch and hides it.
				userAttestIcon.setVisibility(VISIBLE);
				if (mBangIndex.getUser().attest == 3) {
					userAttestIcon.setImageResource(R.drawable.dr_icon);
				} else if (mBangIndex.getUser().attest == 5) {
					userAttestIcon.setImageResource(R.drawable.zj_icon);
				} else if (mBangIndex.getUser().attest == 6) {
					userAttestIcon.setImageResource(R.drawable.jg_icon);
				} else {
					userAttestIcon.setVisibility(GONE);
				}
				// The whole block, spanContent included, runs only if the layout has a content_pic
				// view; product and treasure pictures show only for non-empty URLs and are hidden
				// otherwise.
				if (contentPic != null) {
					LeImageLoader.getInstance(getContext()).displayImage(
							mBangIndex.getBigPicurl(), contentPic);
					contentPic.setTag(mBangIndex.getBigPicurl());
					LeImageLoader.getInstance(getContext()).displayImage(
							mBangIndex.getUser().avatar, userPicContent);
					userPicContent.setTag(mBangIndex.getUser_id());
					if (mBangIndex.getProducturl() != null
							&& !mBangIndex.getProducturl().equals("")) {
						shareProductPic.setVisibility(View.VISIBLE);
						LeImageLoader.getInstance(getContext()).displayImage(
								mBangIndex.getProducturl(), shareProductPic);
					} else {
						shareProductPic.setVisibility(View.GONE);
					}
					if (mBangIndex.getTreasureurl() != null
							&& !mBangIndex.getTreasureurl().equals("")) {
						shareTreasurePic.setVisibility(View.VISIBLE);
						LeImageLoader.getInstance(getContext()).displayImage(
								mBangIndex.getTreasureurl(), shareTreasurePic);
					} else {
						shareTreasurePic.setVisibility(View.GONE);
					}
				}
				// The marker suffixes are appended to a local copy of realname, not to the shared User.
				// Building spanContent once and skipping it when already set keeps a rebind from
				// appending them again.
				if ((mBangIndex.getSpanContent() == null || mBangIndex
						.getSpanContent().equals("")) && contentPic != null) {
					// Markers are appended in a fixed order: attest, then VIP, seller (maishou 1)
					// and newcomer. For example, attest 5 with isVip gives realname, the attest
					// marker, then the VIP marker.
					String name = mBangIndex.getUser().realname;
					if (mBangIndex.getUser().attest == 3) {
						name = name + "_uduta_" + "uddar";
					} else if (mBangIndex.getUser().attest == 5) {
						name = name + "_uduta_" + "udzji";
					} else if (mBangIndex.getUser().attest == 6) {
						name = name + "_uduta_" + "udjgo";
					}

					if (mBangIndex.getUser().isVip) {
						name = name + "_udvip_" + "udvip";
					}

					if (mBangIndex.getUser().maishou == 1) {
						name = name + "_udmst_" + "udmst";
					}

					if (mBangIndex.getUser().isNewer) {
						name = name + "_udxss_" + "udxss";
					}
					mBangIndex.setSpanContent(Tools.emojiToString(getContext(),
							name + "：" + mBangIndex.getContent()));

				}

				// The text view is set from getContent, not from spanContent, and addLinks then
				// works on that text.
				content_text.setText(mBangIndex.getContent());
				StringUtils.addLinks(content_text, getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void drawPostContent(ListEntry posts, int replies, int readNum) {
		try {
			// A null list gives -1, so null and empty both take the branch that hides the whole
			// review box.
			int postSize = (posts == null) ? -1 : posts.getEntries().size();
			if (postSize > 0) {
				mabangListReviewBox.setVisibility(View.VISIBLE);
				if ((posts != null) && (posts.getEntries().size() > 0)) {
					// Only rows below postSize are filled, and posts after the third are ignored.
					// With two posts, rows 0 and 1 are drawn and row 2 stays hidden from initView.
					for (int i = 0; i < 3; i++) {
						if (i < postSize) {
							BangThreads.BangPost mPosts = (BangThreads.BangPost) posts.getEntries()
									.get(i);

							// The span text is built once and cached on the post, so rebinding the
							// same post reuses it; the markers follow the same order as in
							// drawContent.
							if (mPosts.getSpanContent() == null
									|| mPosts.getSpanContent().equals("")) {

								String name = mPosts.getUser().realname;
								if (mPosts.getUser().attest == 3) {
									name = name + "_uduta_"
											+ "uddar";
								} else if (mPosts.getUser().attest == 5) {
									name = name + "_uduta_"
											+ "udzji";
								} else if (mPosts.getUser().attest == 6) {
									name = name + "_uduta_"
											+ "udjgo";
								}

								if (mPosts.getUser().isVip) {
									name = name + "_udvip_"
											+ "udvip";
								}

								if (mPosts.getUser().maishou == 1) {
									name = name + "_udmst_"
											+ "udmst";
								}

								if (mPosts.getUser().isNewer) {
									name = name + "_udxss_"
											+ "udxss";
								}
								mPosts.setSpanContent(Tools.emojiToString(
										getContext(), name
												+ "：" + mPosts.getContent()));

							}
							revieContent[i].setText(mPosts.getSpanContent());
							StringUtils.addLinks(revieContent[i], getContext());
							revieTime[i].setText(mPosts.getH_created());
							revieBabytime[i].setText(mPosts.getUser().babytime);
							LeImageLoader.getInstance(getContext())
									.displayImage(mPosts.getUser().avatar,
											revieUserIcon[i]);
							revieUserIcon[i].setTag(mPosts.getUser_id());
							revieUserIcon[i].setVisibility(View.VISIBLE);
							// The post's thread id is passed last, and drawReviePic stores it as
							// the treasure picture's tag.
							drawReviePic(i, mPosts.getPicurl(),
									mPosts.getProducturl(),
									mPosts.getProductid(),
									mPosts.getTreasureurl(),
									mPosts.getThreadId());
							postItems[i].setVisibility(View.VISIBLE);
						}
					}

					// The counter box appears only with three or more posts; it shows replies
					// through the R.string.pinglun format and the click count as plain text.
					if (postSize > 2) {
						pinglunBox.setVisibility(View.VISIBLE);
						pinglunNum.setText(getContext().getString(
								R.string.pinglun, replies));
						pinglunReadNum.setText(readNum + "");
					}
				}
			} else {
				mabangListReviewBox.setVisibility(View.GONE);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		for (int j = 0, len = reviePic.length; j < len; j++) {
			for (int i = 0, lenj = reviePic[0].length; i < lenj; i++) {
				reviePic[j][i].setVisibility(View.GONE);
			}
		}
		// Row 0 is left as it is: drawPostContent shows it whenever there is a post, and with none
		// the whole review box is hidden.
		for (int i = 1, len = postItems.length; i < len; i++) {
			postItems[i].setVisibility(View.GONE);
		}
		pinglunBox.setVisibility(View.GONE);
	}

	/**
	 * Each picture is shown only for a non-null, non-empty URL, and nothing is hidden here, which
	 * is why initView runs first. The content picture is tagged with its URL, the other two with
	 * the given ints.
	 */
	private void drawReviePic(int j, String url1, String url2, int productId,
			String url3, int treasureId) {
		try {
			if (url1 != null && !url1.equals("")) {
				reviePic[j][0].setVisibility(View.VISIBLE);
				LeImageLoader.getInstance(getContext()).displayImage(url1,
						reviePic[j][0]);
				reviePic[j][0].setTag(url1);

			}

			if (url2 != null && !url2.equals("")) {
				reviePic[j][1].setVisibility(View.VISIBLE);
				LeImageLoader.getInstance(getContext()).displayImage(url2,
						reviePic[j][1]);
				reviePic[j][1].setTag(productId);
			}

			if (url3 != null && !url3.equals("")) {
				reviePic[j][2].setVisibility(View.VISIBLE);
				LeImageLoader.getInstance(getContext()).displayImage(url3,
						reviePic[j][2]);
				reviePic[j][2].setTag(treasureId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void populate(BangThreads.BangThread data) {
		if (data != null) {
			// The thread is read from this field at click time, so a row populated again opens the
			// thread it now shows; null data leaves the previous binding and listener in place.
			mBangThread = data;
			setData(data);

			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent todetail = new Intent();
					todetail.setClass(getContext(), PiazzaItemActivity.class);
					todetail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					todetail.putExtra("id", mBangThread.getId() + "");
					getContext().startActivity(todetail);
				}
			});
		}
	}
}
