/*
 * Shows an expert's profile screen: a fixed header with avatar, title, name, intro, institution,
 * tag chips and counters, above a pull-to-refresh list of either the expert's answers or their
 * threads. onCreate wires the views, fills the header from the expert object passed in the intent,
 * then loads the answers list. Both list loaders rebuild the same EntryAdapter: the expert object
 * goes first as a section header, followed by the fetched entries. Clicks on the header's follow,
 * like and institution controls go through ExpertManager, and the isRedirect flag stops a second
 * request while one is pending. Actions that need an account send a logged-out user to
 * LoginActivity with an intent for coming back.
 */
package com.sylalin.app.ui.expert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.activity.FabuActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.base.Constants;
import com.pellavio.base.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.BangThreads;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertOrginfo;
import com.sylalin.app.data.UserAnswers;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.expert.PredicateLayout;
import com.sylalin.app.widget.expert.listview.BangItem;
import com.sylalin.app.widget.expert.listview.OpinionItem;
import com.sylalin.app.widget.expert.listview.SectionHeaderView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExpertInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ExpertInfoActivity";
	/**
	 * Set when an add-friend, like or institution request starts and cleared in its callback; all
	 * three share this one flag, so while any one is pending, taps on the others are ignored too.
	 */
	private boolean isRedirect = false;
	private View headerView;
	private ImageView img_specialist_head;
	private ImageView img_specialist_add;
	private TextView tv_specialist_anim;
	private ImageView specialist_clinic_up;
	private TextView specialist_clinic_degree;
	private TextView specialist_clinic_name;
	private TextView tv_specialist_friend;
	private TextView tv_specialist_up;
	private TextView tv_specialist_desc;
	private TextView tv_institution;
	private RelativeLayout rlayout_institution;
	private View v_institution_hint;
	private PredicateLayout llayout_tags;
	private Button btn_back;
	public int VIEW_TYPE_CUR;
	public int VIEW_TYPE_ADVICE = 0;
	public int VIEW_TYPE_OPINION = 1;
	public LinearLayout llayout_publish;
	public int SELECTED_ADVICE = 0;
	public int SELECTED_OPINION = 0;
	/**
	 * Text colours for the tag chips, used in rotation by tag index.
	 */
	private int colors[] = { R.color.expert_tag_1, R.color.expert_tag_2,
			R.color.expert_tag_3, R.color.expert_tag_4 };
	private DisplayImageOptions options;
	private PullToRefreshListView lv;
	private EntryAdapter mAdapter;
	/**
	 * Expert shown on this screen, taken from the launching intent in initData; it is also the
	 * first adapter row and the argument of every ExpertManager request.
	 */
	private ExpertData mExpertData = null;
	/**
	 * Last answers and threads results; set to null by a clearing load and compared against the
	 * next result to detect an empty page.
	 */
	private UserAnswers mUserAnswers;
	private BangThreads mBangThreads;
	private Animation scaleAnimation = null;
	private Animation translateAnimation = null;
	private ImageLoader mImageLoader;

	/**
	 * initView must run before initData, which writes into the views it finds, and initData must
	 * run before the first load, which needs mExpertData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_clinic_activity);
		initView();
		initData();
		// default,show expert detail.
		userAnswersRequest(ExpertInfoActivity.this, true);
	}

	/**
	 * Header widgets live in a separately inflated layout, so they are looked up on headerView
	 * rather than on the activity.
	 */
	private void initView() {
		llayout_publish = (LinearLayout) findViewById(R.id.llayout_publish);
		llayout_publish.setOnClickListener(this);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// Inflated with no parent; initPullRefreshListView attaches it as the list's header view.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.expert_clinic_list_header, null);
		img_specialist_head = (ImageView) headerView
				.findViewById(R.id.img_specialist_head);
		img_specialist_add = (ImageView) headerView
				.findViewById(R.id.img_specialist_add);
		img_specialist_add.setOnClickListener(this);
		tv_specialist_anim = (TextView) headerView
				.findViewById(R.id.tv_specialist_anim);
		specialist_clinic_up = (ImageView) headerView
				.findViewById(R.id.specialist_clinic_up);
		specialist_clinic_up.setOnClickListener(this);
		specialist_clinic_degree = (TextView) headerView
				.findViewById(R.id.specialist_clinic_degree);
		specialist_clinic_name = (TextView) headerView
				.findViewById(R.id.specialist_clinic_name);
		tv_specialist_friend = (TextView) headerView
				.findViewById(R.id.tv_specialist_friend);
		tv_specialist_up = (TextView) headerView
				.findViewById(R.id.tv_specialist_up);
		tv_specialist_up.setOnClickListener(this);
		tv_specialist_desc = (TextView) headerView
				.findViewById(R.id.tv_specialist_desc);
		tv_institution = (TextView) headerView
				.findViewById(R.id.tv_institution);
		v_institution_hint = headerView.findViewById(R.id.v_institution_hint);
		rlayout_institution = (RelativeLayout) headerView
				.findViewById(R.id.rlayout_institution);
		rlayout_institution.setOnClickListener(this);
		llayout_tags = (PredicateLayout) headerView
				.findViewById(R.id.llayout_tags);
		lv = (com.handmark.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.lv_advice);
		mAdapter = new EntryAdapter(this);
		mAdapter.setSelectionListener(mSelectionListener);
		initPullRefreshListView();
	}

	private void initPullRefreshListView() {
		// Set a listener to be invoked when the list should be refreshed.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Pull-up from the end loads more without clearing: select type 0 refetches answers, 1
		// refetches threads, and any other value leaves the list as it is.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Label such as a short date plus time, shown as the last-updated text in the pull
				// indicator.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (mExpertData.getSelectType() == 0) {
					userAnswersRequest(ExpertInfoActivity.this, false);
				} else if (mExpertData.getSelectType() == 1) {
					bangThreadsRequest(ExpertInfoActivity.this, false);
				}
			}
		});

		ListView actualListView = lv.getRefreshableView();
		registerForContextMenu(actualListView);
		// The header is added before setAdapter, which older ListView versions require for header
		// views to show.
		actualListView.addHeaderView(headerView);
		actualListView.setAdapter(mAdapter);
		actualListView.setCacheColorHint(000000);
	}

	/**
	 * Only a selection reported for the ExpertData header row does anything: it reloads the list
	 * from scratch for the current select type. Taps on answer and thread rows are ignored.
	 */
	private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {
		@Override
		public void onSelectionChanged(Entry item, boolean selected) {
			if (item != null) {
				if (item instanceof ExpertData) {
					if (mExpertData.getSelectType() == 0) {
						userAnswersRequest(ExpertInfoActivity.this, true);
					} else if (mExpertData.getSelectType() == 1) {
						bangThreadsRequest(ExpertInfoActivity.this, true);
					}
				}

				if (item instanceof UserAnswers.UserAnswer) {
					// 咨询条目点击，不做响应
				}

				if (item instanceof BangThreads.BangThread) {
					// 精帖条目点击，不做响应
				}

			}
		}
	};

	/**
	 * Requires the launching intent to carry an ExpertData extra under the expert-data key; it is
	 * read without a null check.
	 */
	@SuppressLint("ResourceAsColor")
	private void initData() {
		// 获取专家数据
		mExpertData = (ExpertData) getIntent().getExtras().get(
				"com.sylalin.app.intent.extra.Expert.Data");
		// With no token the follow button keeps its layout default. When logged in, it is hidden
		// on the user's own profile and for an expert already followed (isAttention == 1), and
		// shown otherwise.
		if (!StringUtils.isEmpty(Constants.YR_TOKEN)) {
			if (Constants.Userid.equals(mExpertData.getUserId())) {
				img_specialist_add.setVisibility(View.GONE);
			} else {
				if (mExpertData.getIsAttention() != 1) {
					img_specialist_add.setVisibility(View.VISIBLE);
				} else {
					img_specialist_add.setVisibility(View.GONE);
				}
			}
		}
		specialist_clinic_degree.setText(mExpertData.getExpertTitle());
		specialist_clinic_name.setText(mExpertData.getRealname());
		tv_specialist_desc.setText(mExpertData.getIntro());
		tv_institution.setText(mExpertData.getOrgName());
		tv_specialist_friend.setText(String
				.valueOf(mExpertData.getFancount()));
		// The like counter shows a derived score rather than the raw like count; see calcDigg.
		tv_specialist_up.setText(String.valueOf(calcDigg(
				mExpertData.getFancount(), mExpertData.getLaud())));
		// The institution row and its hint appear only for an org id of 1 or more; 0 or a negative
		// value hides both.
		if (mExpertData.getOrgId() >= 1) {
			rlayout_institution.setVisibility(View.VISIBLE);
			v_institution_hint.setVisibility(View.VISIBLE);
		} else {
			rlayout_institution.setVisibility(View.GONE);
			v_institution_hint.setVisibility(View.GONE);
		}

		// 加载用户标签
		ArrayList<String> tags = mExpertData.getTags();
		// Builds one padded white TextView chip per tag. Colours cycle through the four entries of
		// colors by i % 4, so the fifth tag (i = 4) reuses the first colour.
		for (int i = 0; i < tags.size(); i++) {
			TextView nTv = new TextView(this);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lparams.setMargins(10, 0, 10, 0);
			nTv.setLayoutParams(lparams);
			nTv.setPadding(10, 5, 10, 5);
			nTv.setText(tags.get(i));
			nTv.setTextSize(12);
			Resources resource = (Resources) getBaseContext().getResources();
			// 标签颜色循环使用
			ColorStateList csl = (ColorStateList) resource
					.getColorStateList(colors[i % colors.length]);
			nTv.setBackgroundColor(Color.WHITE);
			if (csl != null)
				nTv.setTextColor(csl);
			llayout_tags.addView(nTv);
		}

		// 使用ImageLoader读取网络或者本地图片
		mImageLoader = ImageLoader.getInstance();
		// Avatar bitmaps are cached in memory and on disk by Universal Image Loader.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
		// 头像地址
		mImageLoader.displayImage(mExpertData.getAvatar(),
				img_specialist_head, options);
	}

	/**
	 * 专家详情-- 专家信息点击后，用户答疑列表接口
	 * 
	 * @param context
	 */
	public void userAnswersRequest(Context context, Boolean isClear) {
		// A clearing load shows the spinner, forgets the previous result and resets the adapter to
		// only the expert header row, so the old answers disappear before the request returns. A
		// non-clearing load keeps all of this and does not show the spinner.
		if (isClear) {
			showLoading();
			mUserAnswers = null;
			mAdapter.clear();
			mExpertData.setViewName(SectionHeaderView.class.getName());
			mAdapter.add(mExpertData);
			mAdapter.notifyDataSetChanged();
		}

		// The current result, null after a clearing load, is handed to the manager along with the
		// expert.
		ExpertManager.getInstance(ExpertInfoActivity.this)
				.getUserAnswersRequest(mUserAnswers, mExpertData,
						new RequestListener() {
							@Override
							public void onResult(int code, Object data) {
								if (code == 0) {
									if (data instanceof UserAnswers) {
										// Fewer rows never come back, so a result with the same
										// entry count as the previous one means nothing new
										// arrived. For example, 20 before and 20 after shows the
										// no-more toast; the result is still stored and redrawn.
										if (mUserAnswers != null
												&& mUserAnswers.getEntries()
														.size() == ((UserAnswers) data)
														.getEntries().size()) {
											LeHandler
													.getInstance()
													.toastShow(
															context,
															R.string.pull_to_no_more_msg);
										}
										mUserAnswers = (UserAnswers) data;
										// The adapter is rebuilt in a runnable posted through
										// LeHandler rather than inside the callback: the expert
										// header row first, then each answer tagged with the
										// OpinionItem view name.
										LeHandler.getInstance().post(
												new Runnable() {
													public void run() {
														mAdapter.clear();
														mExpertData
																.setViewName(SectionHeaderView.class
																		.getName());
														mAdapter.add(mExpertData);
														for (Entry userAnswer : mUserAnswers
																.getEntries()) {
															userAnswer
																	.setViewName(OpinionItem.class
																			.getName());
															mAdapter.add(userAnswer);
														}
														mAdapter.notifyDataSetChanged();
													}
												});
									}
								} else {
									LeHandler.getInstance().toastShow(context,
											R.string.network_error);
								}
								// Runs on both success and error, so the pull indicator and the
								// spinner always close after a response.
								LeHandler.getInstance().post(new Runnable() {
									public void run() {
										lv.onRefreshComplete();
										dismissLoading();
									}
								});
							}
						});
	}

	/**
	 * 专家详情-- 专家信息点击后，话题精帖列表接口
	 * 
	 * @param context
	 */
	public void bangThreadsRequest(Context context, Boolean isClear) {
		// Same flow as userAnswersRequest with BangItem rows, except the spinner is shown on every
		// load, including pull-to-load-more.
		if (isClear) {
			mBangThreads = null;
			mAdapter.clear();
			mExpertData.setViewName(SectionHeaderView.class.getName());
			mAdapter.add(mExpertData);
			mAdapter.notifyDataSetChanged();
		}
		showLoading();
		ExpertManager.getInstance(ExpertInfoActivity.this)
				.getBangThreadsRequest(mExpertData, mBangThreads,
						new RequestListener() {
							@Override
							public void onResult(int code, Object data) {
								if (code == 0) {
									if (data instanceof BangThreads) {
										// Same equal-count check as the answers loader: an
										// unchanged count shows the no-more toast.
										if (mBangThreads != null
												&& mBangThreads.getEntries()
														.size() == ((BangThreads) data)
														.getEntries().size()) {
											LeHandler
													.getInstance()
													.toastShow(
															context,
															R.string.pull_to_no_more_msg);
										}
										mBangThreads = (BangThreads) data;
										LeHandler.getInstance().post(
												new Runnable() {
													public void run() {
														mAdapter.clear();
														mExpertData
																.setViewName(SectionHeaderView.class
																		.getName());
														mAdapter.add(mExpertData);
														for (Entry bangThread : mBangThreads
																.getEntries()) {
															bangThread
																	.setViewName(BangItem.class
																			.getName());
															mAdapter.add(bangThread);
														}
														mAdapter.notifyDataSetChanged();
													}
												});
									}
								} else {
									LeHandler.getInstance().toastShow(context,
											R.string.network_error);
								}
								LeHandler.getInstance().post(new Runnable() {
									public void run() {
										lv.onRefreshComplete();
										dismissLoading();
									}
								});
							}
						});

	}

	/**
	 * 点赞算法:赞总数 = 加好友总数×1.5 + 赞总数；
	 */
	private int calcDigg(int fanCount, int diggCount) {
		int ret = 0;
		// Score = fans × 1.5 + likes, truncated toward zero by the int cast. For example, 3 fans
		// and 4 likes give 4.5 + 4 = 8.5, shown as 8.
		ret = (int) (fanCount * 1.5 + diggCount);
		return ret;
	}

	/**
	 * Any other view id falls through to the default case and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// A logged-in user (non-empty token) opens the publish screen with fixed extras plus the
		// expert's user id as the addressee. Otherwise the user is sent to login.
		case R.id.llayout_publish:// 发布信息
			if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
				Intent intent = new Intent(ExpertInfoActivity.this,
						FabuActivity.class);
				intent.putExtra("contitle", "问医生");
				intent.putExtra("context", "说出你的想法");
				intent.putExtra("datatag", "13");
				intent.putExtra("expertuid", mExpertData.getUserId());
				intent.putExtra("bangbang_id", "37");
				startActivity(intent);
			} else {
				// Builds the intent that brings the user back here, carrying the same expert, and
				// nests it under "redirectIntentKey" in the intent that starts LoginActivity.
				Intent redirectIntent = new Intent();
				redirectIntent.setClass(getApplicationContext(),
						ExpertInfoActivity.class);
				Intent tostart = new Intent();
				redirectIntent.putExtra(
						"com.sylalin.app.intent.extra.Expert.Data", mExpertData);
				tostart.putExtra("redirectIntentKey", redirectIntent);
				tostart.setClass(ExpertInfoActivity.this, LoginActivity.class);
				startActivity(tostart);
			}
			break;
		case R.id.img_specialist_add: {
			if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
				// add friend.
				if (!isRedirect) {
					// Blocks repeat taps until the add-friend callback resets the flag.
					isRedirect = true;
					ExpertManager.getInstance(ExpertInfoActivity.this)
							.getUserAddfriendRequest(mExpertData,
									new RequestListener() {
										@Override
										public void onResult(int code,
												Object data) {
											// The flag is cleared before the result is handled, so
											// after either success or error the user can tap
											// again.
											isRedirect = false;
											if (code == 0) {
												LeHandler.getInstance().post(
														new Runnable() {
															@Override
															public void run() {
																// 隐藏添加好友按钮
																img_specialist_add
																		.setVisibility(View.GONE);
																Toast toast = Toast
																		.makeText(
																				ExpertInfoActivity.this,
																				getString(R.string.add_friend_ok),
																				Toast.LENGTH_SHORT);
																toast.show();
															}
														});
											} else {
												// On failure, a null payload shows the generic
												// network error; any other payload is shown as text
												// through String.valueOf.
												if (data == null)
													LeHandler.getInstance().toastShow(
															ExpertInfoActivity.this,
															R.string.network_error);
												else
													LeHandler.getInstance().toastShow(
															ExpertInfoActivity.this,
															String.valueOf(data));
											}

										}
									});
				}
			} else {
				Toast toast = Toast.makeText(ExpertInfoActivity.this,
						"您还未登录，请先登录", Toast.LENGTH_SHORT);
				toast.show();
				// This redirect goes back to this activity class with CLEAR_TOP and SINGLE_TOP set
				// and no expert extra, unlike the redirects in the publish and like branches.
				Intent redirectIntent = new Intent();
				redirectIntent.setClass(ExpertInfoActivity.this, getClass());
				redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Intent tostart = new Intent();
				tostart.putExtra("redirectIntentKey", redirectIntent);
				tostart.setClass(ExpertInfoActivity.this, LoginActivity.class);
				startActivity(tostart);
			}

		}
			break;
		case R.id.tv_specialist_up:
		case R.id.specialist_clinic_up: {
			if (Constants.YR_TOKEN != null && !Constants.YR_TOKEN.equals("")) {
				// 给专家加赞
				if (!isRedirect) {
					// The like button and the like counter both send the same like request, and
					// isRedirect allows only one pending request at a time.
					isRedirect = true;
					ExpertManager.getInstance(ExpertInfoActivity.this)
							.getExpertAddlaudRequest(mExpertData,
									new RequestListener() {
										@Override
										public void onResult(int code,
												Object data) {
											isRedirect = false;
											if (code == 0) {
												LeHandler
														.getInstance()
														.post(new Runnable() {
															public void run() {
																tv_specialist_anim
																		.setVisibility(View.VISIBLE);
																scaleAnimation = AnimationUtils
																		.loadAnimation(
																				ExpertInfoActivity.this,
																				R.anim.expert_clinic_fav_scale_anim);
																translateAnimation = AnimationUtils
																		.loadAnimation(
																				ExpertInfoActivity.this,
																				R.anim.expert_clinic_fav_translate_anim);
																// Scale and move animations on the floating label
																// run together for one second. With fill-after off,
																// the label returns to its starting state when the
																// set ends.
																AnimationSet set = new AnimationSet(
																		true);
																set.addAnimation(scaleAnimation);
																set.setFillAfter(false);
																set.addAnimation(translateAnimation);
																set.setDuration(1000);
																set.setAnimationListener(new Animation.AnimationListener() {
																	@Override
																	public void onAnimationStart(
																			Animation animation) {
																	}

																	@Override
																	public void onAnimationRepeat(
																			Animation animation) {
																	}

																	@Override
																	public void onAnimationEnd(
																			Animation animation) {
																		tv_specialist_anim
																				.setVisibility(View.INVISIBLE);
																		// The counter is bumped only after the animation
																		// ends, by parsing its current text. For example,
																		// "8" becomes "9". This relies on the text always
																		// being a plain integer, as set in initData.
																		int count = Integer
																				.parseInt(tv_specialist_up
																						.getText()
																						+ "");
																		tv_specialist_up
																				.setText((count + 1)
																						+ "");
																	}
																});
																tv_specialist_anim
																		.startAnimation(set);
															}
														});
											} else {
												if (data == null)
													LeHandler
															.getInstance()
															.toastShow(
																	ExpertInfoActivity.this,
																	R.string.network_error);
												else
													LeHandler
															.getInstance()
															.toastShow(
																	ExpertInfoActivity.this,
																	String.valueOf(data));
											}

										}
									});
				}
			} else {
				// Same redirect to login as the publish branch, carrying the expert back, but the
				// outer intent uses the app's model Intent type.
				Intent redirectIntent = new Intent();
				redirectIntent.setClass(getApplicationContext(),
						ExpertInfoActivity.class);
				redirectIntent.putExtra(
						"com.sylalin.app.intent.extra.Expert.Data", mExpertData);
				com.sylalin.app.model.Intent tostart = new com.sylalin.app.model.Intent();
				tostart.putExtra("redirectIntentKey", redirectIntent);
				tostart.setClass(ExpertInfoActivity.this, LoginActivity.class);
				startActivity(tostart);
			}
		}
			break;
		case R.id.rlayout_institution:
			// Fetches the institution details first and opens ORGActivity only if the result is an
			// ExpertOrginfo. A success with any other payload does nothing, and an error posts a
			// long toast.
			if (!isRedirect) {
				isRedirect = true;
				ExpertManager.getInstance(ExpertInfoActivity.this)
						.getExpertOrginfoRequest(mExpertData,
								new RequestListener() {
									@Override
									public void onResult(int code, Object data) {
										isRedirect = false;
										if (code == 0) {
											// Unlike the other callbacks, ORGActivity is started
											// directly inside the callback, not posted through
											// LeHandler.
											if (data instanceof ExpertOrginfo) {
												Intent intent = new Intent(
														ExpertInfoActivity.this,
														ORGActivity.class);
												intent.putExtra(
														"com.sylalin.app.intent.extra.Expert.Orginfo",
														(ExpertOrginfo) data);
												startActivity(intent);
											}
										} else {
											LeHandler
													.getInstance()
													.post(new Runnable() {
														@Override
														public void run() {
															Toast toast = Toast
																	.makeText(
																			ExpertInfoActivity.this,
																			getResources()
																					.getString(
																							R.string.network_error),
																			Toast.LENGTH_LONG);
															toast.show();
														}
													});
										}
									}
								});
			}
			break;
		default:
			break;
		}
	}
}
