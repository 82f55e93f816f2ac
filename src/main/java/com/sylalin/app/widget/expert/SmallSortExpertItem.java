/*
 * A list row for one expert in a tag category. populate fills the avatar, job title, intro, job
 * and name. When the organization id is at least 1, it also wires an organization area that
 * fetches ExpertOrginfo and opens ORGActivity. Tapping the row fetches the expert's full info and
 * opens ExpertInfoActivity. Failed requests toast network_error through LeHandler. Both requests
 * share isRedirect, so while either is pending, taps on both areas are ignored. The
 * SelectionListener click set in init only applies until populate receives non-null data.
 */
package com.sylalin.app.widget.expert;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.entity.User;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertOrginfo;
import com.sylalin.app.model.LeImageLoader;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.ui.expert.ORGActivity;
import com.sylalin.app.widget.CustomAnimation;
import com.sylalin.app.widget.Populatable;
import com.sylalin.app.widget.Selectable;
import com.sylalin.app.widget.SelectionListener;

public class SmallSortExpertItem extends LinearLayout implements
		Populatable<ExpertData>, Selectable<Entry>,
		CustomAnimation<Entry> {
	private ImageView ivExpertIcon;
	private TextView tvTitle;
	private TextView tvIntro;
	private TextView tvOrgName;
	private TextView tvName;
	private SelectionListener<Entry> mListener;
	private ExpertData entry;
	private LinearLayout llayout_org;
	/**
	 * Shared by the organization request and the expert-info request; each result callback clears
	 * it before inspecting the outcome.
	 */
	private boolean isRedirect = false;
	private Context mContext;

	public SmallSortExpertItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SmallSortExpertItem(Context context) {
		this(context, null);
	}

	private void init() {
		View contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.expert_tags_list_item, null);
		addView(contentView);
		ivExpertIcon = (ImageView) contentView
				.findViewById(R.id.img_specialist_head);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_specialist_degree);
		tvIntro = (TextView) contentView.findViewById(R.id.tv_specialist_desc);
		tvOrgName = (TextView) contentView.findViewById(R.id.tv_institution);
		tvName = (TextView) contentView.findViewById(R.id.tv_specialist_name);
		llayout_org = (LinearLayout) contentView.findViewById(R.id.llayout_org);

		// This listener is replaced by the one set in populate, so the SelectionListener is only
		// notified for taps before the first non-null populate.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSelectionChanged(entry, true);
				}
			}
		});
	}

	private void setData(ExpertData data) {

		// The avatar is loaded through the app's LeImageLoader singleton, not directly through
		// Universal Image Loader.
		LeImageLoader.getInstance(getContext()).display(ivExpertIcon,
				data.getAvatar());
		tvTitle.setText(data.getJobTitle());
		tvIntro.setText(data.getIntro());
		// The institution text view is filled from getJob.
		tvOrgName.setText(data.getJob());
		tvName.setText(data.getRealname());
	}

	@Override
	public void populate(final ExpertData data) {
		if (data != null) {
			this.entry = data;
			setData(data);
			// An org id of 0 or less counts as no organization; the area becomes INVISIBLE, which
			// keeps its space but hides it and ignores its taps.
			if (data.getOrgId() >= 1) {
				llayout_org.setVisibility(View.VISIBLE);
				llayout_org.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isRedirect) {
							isRedirect = true;
							// The whole ExpertData is sent, and the callback's own data parameter
							// shadows it.
							ExpertManager
									.getInstance(getContext())
									.getExpertOrginfoRequest(
											data,
											new RequestListener() {
												@Override
												public void onResult(
														int isSuccess,
														final Object data) {
													isRedirect = false;
													if (isSuccess == 0) {
														// A success whose payload is not ExpertOrginfo is
														// ignored without a toast.
														if (data instanceof ExpertOrginfo) {

															Intent intent = new Intent(
																	getContext(),
																	ORGActivity.class);
															// 传递数据
															intent.putExtra(
																	"com.sylalin.app.intent.extra.Expert.Orginfo",
																	(ExpertOrginfo) data);
															getContext()
																	.startActivity(
																			intent);
														}
													} else {
														// Any non-zero result shows a long network_error
														// toast, posted through LeHandler instead of shown
														// inside the callback.
														LeHandler.getInstance().post(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(mContext, getResources().getString(
																		R.string.network_error), Toast.LENGTH_LONG).show();
															}
														});
													}
												}
											});
						}
					}
				});
			} else {
				llayout_org.setVisibility(View.INVISIBLE);
			}
			// Replaces the selection listener from init, so row taps now open the expert's detail
			// page.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					redirectExpertInfo(data);
				}
			});
		}
	}
	
	private void redirectExpertInfo (final ExpertData data) {
		if (!isRedirect) {
			isRedirect = true;
			User user = new User();
			// The id is passed through String.valueOf before it is stored in the request's User.
			user.userid = String.valueOf(data.getUserId());
			ExpertManager.getInstance(getContext()).getExpertInfoRequest(user, new RequestListener() {
						@Override
						public void onResult(int isSuccess, Object data) {
							isRedirect = false;
							if (isSuccess == 0) {
								// As with the organization request, a success with another payload
								// type does nothing.
								if (data instanceof ExpertData) {
									ExpertData datas = (ExpertData) data;
									Intent intent = new Intent();
									intent.setClass(mContext,ExpertInfoActivity.class);
									intent.putExtra("com.sylalin.app.intent.extra.Expert.Data",datas);
									mContext.startActivity(intent);
								}
							} else {
								LeHandler.getInstance().post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(mContext, getResources().getString(
												R.string.network_error), Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					});
		}
	}

	/**
	 * Selectable and CustomAnimation callbacks are no-ops here; the row's look comes only from
	 * populate.
	 */
	@Override
	public void setSelectable(boolean selectable) {

	}

	@Override
	public void setXSelected(boolean selected) {
	}

	@Override
	public void setSelectionListener(SelectionListener<Entry> listener) {
		mListener = listener;
	}

	@Override
	public void onAnimationPlay(Entry item) {
	}
}
