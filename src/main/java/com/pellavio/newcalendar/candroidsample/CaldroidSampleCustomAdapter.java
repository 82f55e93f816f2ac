/*
 * Renders each day cell of a Caldroid month grid. It sizes the cell's views from
 * Constants.rilihigh and fills them from the CalendarEntity stored in Constants.myMap under the
 * day's year-month-day text. getView inflates a cell once, caches its views in a ViewHolderModel
 * kept as the view tag, and on every bind resets the icon slots with closeall before claiming free
 * slots through findnull for each flag that is set. Slot state lives in the ImageViews themselves:
 * INVISIBLE means free, VISIBLE means used, and the view tag names what a slot shows so findTag
 * can hide it again. The order of the claims decides which slot each icon lands in.
 */
package com.pellavio.newcalendar.candroidsample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.HashMap;
import java.util.Map;

/**
 * CaldroidSampleCustomAdapter extends from CaldroidGridAdapter to facilitate
 * generating cell view for caldroid. Basically, you should extend your custom
 * adapter from CaldroidGridAdapter, then provides your custom implementation to
 * CaldroidFragment's getNewDatesGridAdapter() method. That custom grid adapter
 * will be used by the calendar in the process of creating the calendar view.
 * 
 */
public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

	private LayoutInflater inflater;

	/**
	 * Passes the month, year and both maps straight to CaldroidGridAdapter; getView later reads
	 * the inherited datetimeList and resources fields.
	 */
	public CaldroidSampleCustomAdapter(Context context, int month, int year,
			HashMap<String, Object> caldroidData,
			HashMap<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
		// Fetched once here so getView can inflate every cell without looking the service up
		// again.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressWarnings({"unchecked" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderModel mViewHolderModel;
		// Only a fresh inflation does the lookup and sizing work; a recycled convertView already
		// carries its holder and sized views in its tag, so both are skipped.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_cell, null);
			mViewHolderModel = new ViewHolderModel();
			mViewHolderModel.linearL = (LinearLayout) convertView
					.findViewById(R.id.custom_cell);
			mViewHolderModel.linearL1 = (RelativeLayout) convertView
					.findViewById(R.id.custom_cell1);
			mViewHolderModel.linearL2 = (RelativeLayout) convertView
					.findViewById(R.id.custom_cell2);
			mViewHolderModel.linearL3 = (RelativeLayout) convertView
					.findViewById(R.id.custom_cell3);
			mViewHolderModel.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			mViewHolderModel.img0 = (ImageView) convertView
					.findViewById(R.id.ImageView00);
			mViewHolderModel.img1 = (ImageView) convertView
					.findViewById(R.id.ImageView01);
			mViewHolderModel.img2 = (ImageView) convertView
					.findViewById(R.id.ImageView02);
			mViewHolderModel.img3 = (ImageView) convertView
					.findViewById(R.id.ImageView03);
			mViewHolderModel.img4 = (ImageView) convertView
					.findViewById(R.id.ImageView04);
			mViewHolderModel.img5 = (ImageView) convertView
					.findViewById(R.id.ImageView05);
			mViewHolderModel.img6 = (ImageView) convertView
					.findViewById(R.id.ImageView06);
			mViewHolderModel.img7 = (ImageView) convertView
					.findViewById(R.id.ImageView07);
			mViewHolderModel.img8 = (ImageView) convertView
					.findViewById(R.id.ImageView08);

			// All sizes derive from Constants.rilihigh split into seven columns; with rilihigh
			// 1050 a column is 150 px, a band 50, and the day number 75 wide by 50 high. Integer
			// division truncates at each step, so 1000 gives 142, then 47 and 71.
			ViewGroup.LayoutParams tv = mViewHolderModel.tv1.getLayoutParams();
			tv.height = Constants.rilihigh / 7 / 3;
			tv.width = Constants.rilihigh / 7 / 2;
			mViewHolderModel.tv1.setLayoutParams(tv);

			// These casts require linearL1 to linearL3 to sit directly inside a LinearLayout in
			// custom_cell; any other parent makes them throw ClassCastException.
			LinearLayout.LayoutParams ll1 = (LinearLayout.LayoutParams) mViewHolderModel.linearL1
					.getLayoutParams();
			LinearLayout.LayoutParams ll2 = (LinearLayout.LayoutParams) mViewHolderModel.linearL2
					.getLayoutParams();
			LinearLayout.LayoutParams ll3 = (LinearLayout.LayoutParams) mViewHolderModel.linearL3
					.getLayoutParams();

			// Each band spans one column width and a third of it in height, so three bands add up
			// to one column width in height.
			ll1.width = Constants.rilihigh / 7;
			ll2.width = Constants.rilihigh / 7;
			ll3.width = Constants.rilihigh / 7;

			ll1.height = Constants.rilihigh / 7 / 3;
			ll2.height = Constants.rilihigh / 7 / 3;
			ll3.height = Constants.rilihigh / 7 / 3;

			mViewHolderModel.linearL1.setLayoutParams(ll1);
			mViewHolderModel.linearL2.setLayoutParams(ll2);
			mViewHolderModel.linearL3.setLayoutParams(ll3);

			ViewGroup.LayoutParams img0 = mViewHolderModel.img0
					.getLayoutParams();
			ViewGroup.LayoutParams img1 = mViewHolderModel.img1
					.getLayoutParams();
			ViewGroup.LayoutParams img2 = mViewHolderModel.img2
					.getLayoutParams();

			ViewGroup.LayoutParams img3 = mViewHolderModel.img3
					.getLayoutParams();

			ViewGroup.LayoutParams img4 = mViewHolderModel.img4
					.getLayoutParams();
			ViewGroup.LayoutParams img5 = mViewHolderModel.img5
					.getLayoutParams();

			ViewGroup.LayoutParams img6 = mViewHolderModel.img6
					.getLayoutParams();

			ViewGroup.LayoutParams img7 = mViewHolderModel.img7
					.getLayoutParams();

			ViewGroup.LayoutParams img8 = mViewHolderModel.img8
					.getLayoutParams();

			// Icon slots img1 to img8 get a square a third of a column wide, matching a band's
			// height; img0 is smaller at a fifth, 30 px when rilihigh is 1050.
			img1.height = Constants.rilihigh / 7 / 3;
			img1.width = Constants.rilihigh / 7 / 3;

			img2.height = Constants.rilihigh / 7 / 3;
			img2.width = Constants.rilihigh / 7 / 3;

			img3.height = Constants.rilihigh / 7 / 3;
			img3.width = Constants.rilihigh / 7 / 3;

			img4.height = Constants.rilihigh / 7 / 3;
			img4.width = Constants.rilihigh / 7 / 3;

			img5.height = Constants.rilihigh / 7 / 3;
			img5.width = Constants.rilihigh / 7 / 3;

			img6.height = Constants.rilihigh / 7 / 3;
			img6.width = Constants.rilihigh / 7 / 3;

			img7.height = Constants.rilihigh / 7 / 3;
			img7.width = Constants.rilihigh / 7 / 3;

			img8.height = Constants.rilihigh / 7 / 3;
			img8.width = Constants.rilihigh / 7 / 3;

			img0.height = Constants.rilihigh / 7 / 5;
			img0.width = Constants.rilihigh / 7 / 5;

			mViewHolderModel.img0.setLayoutParams(img0);
			mViewHolderModel.img1.setLayoutParams(img1);
			mViewHolderModel.img2.setLayoutParams(img2);
			mViewHolderModel.img3.setLayoutParams(img3);

			mViewHolderModel.img4.setLayoutParams(img4);
			mViewHolderModel.img5.setLayoutParams(img5);
			mViewHolderModel.img6.setLayoutParams(img6);
			mViewHolderModel.img7.setLayoutParams(img7);
			mViewHolderModel.img8.setLayoutParams(img8);

			// Minimum and maximum bounds repeat the layout size for img0 and for img4 to img8
			// only; img1 to img3 rely on their layout params alone.
			mViewHolderModel.img0.setMinimumHeight(Constants.rilihigh / 7 / 5);
			mViewHolderModel.img0.setMinimumWidth(Constants.rilihigh / 7 / 5);

			mViewHolderModel.img0.setMaxHeight(Constants.rilihigh / 7 / 5);
			mViewHolderModel.img0.setMaxWidth(Constants.rilihigh / 7 / 5);

			mViewHolderModel.img4.setMinimumHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img4.setMinimumWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img4.setMaxHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img4.setMaxWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img5.setMinimumHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img5.setMinimumWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img5.setMaxHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img5.setMaxWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img6.setMinimumHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img6.setMinimumWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img6.setMaxHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img6.setMaxWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img7.setMinimumHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img7.setMinimumWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img7.setMaxHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img7.setMaxWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img8.setMinimumHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img8.setMinimumWidth(Constants.rilihigh / 7 / 3);

			mViewHolderModel.img8.setMaxHeight(Constants.rilihigh / 7 / 3);
			mViewHolderModel.img8.setMaxWidth(Constants.rilihigh / 7 / 3);

			// Storing the holder as the tag is what lets the else branch recover it for recycled
			// views.
			convertView.setTag(mViewHolderModel);
		} else {
			mViewHolderModel = (ViewHolderModel) convertView.getTag();
		}

		// The holder is null only when a recycled view arrives without a tag; such a view is
		// returned unbound.
		if (mViewHolderModel != null) {
			final DateTime dateTime = this.datetimeList.get(position);
			StringBuffer myBuffer = new StringBuffer(dateTime.toString());
			// The first ten characters of the date's text form the year-month-day key into
			// Constants.myMap; text shorter than ten characters would throw
			// StringIndexOutOfBoundsException.
			final String msBuffer = myBuffer.substring(0, 10);
			// A missing key means no record for that day, which leads to the plain blue branch
			// below.
			CalendarEntity myCalendarEntity = Constants.myMap.get(msBuffer);
			if (myCalendarEntity != null) {
				if(msBuffer.equals("2014-02-11")){
					myCalendarEntity.getMenstrual_status();
				}

				int menstrual_status = myCalendarEntity.getMenstrual_status();
				int ovulation_status = myCalendarEntity.getOvulation_status();

				// Resetting before any claim frees all eight slots, so icons left from the day
				// this recycled view showed before do not linger and findnull starts again from
				// img1.
				closeall(mViewHolderModel);
				mViewHolderModel.img0.setVisibility(View.VISIBLE);
				mViewHolderModel.img0
						.setBackgroundResource(R.drawable.riliblue);// 显示蓝色
				// The img0 colour is chosen in two passes, ovulation first and then menstrual
				// status, so a menstrual value of 1 to 3 overrides the ovulation colour with
				// purple. Ovulation 2 with menstrual 0 gives green; ovulation 2 with menstrual 3
				// gives purple. A nonzero pair matching none of the cases keeps blue.
				if (menstrual_status == 0 && ovulation_status == 0) {
					mViewHolderModel.img0
							.setBackgroundResource(R.drawable.riliblue);
				} else {
					if (ovulation_status == 1) {
						mViewHolderModel.img0
								.setBackgroundResource(R.drawable.riligreen);
						// findnull returns the first free slot already tagged; the caller must
						// make it VISIBLE at once, or the next findnull call returns the same
						// slot.
						ImageView pailuan = this.findnull(mViewHolderModel,
								"pailuan");
						pailuan.setVisibility(View.VISIBLE);
						pailuan.setBackgroundResource(R.drawable.rilipailuan);
					} else if (ovulation_status == 2) {
						mViewHolderModel.img0
								.setBackgroundResource(R.drawable.riligreen);
					} else if (ovulation_status == 3) {
						mViewHolderModel.img0
								.setBackgroundResource(R.drawable.rilipurple);
					}

					if (menstrual_status == 1) {

						// 是否开始经期
						ImageView is_period_start1 = this.findnull(
								mViewHolderModel, "is_period_start");
						is_period_start1.setVisibility(View.VISIBLE);
						is_period_start1
								.setBackgroundResource(R.drawable.riliymlai);

						// Setting the claimed end slot INVISIBLE leaves it free again, so the next
						// findnull call reuses it under a new tag and only the start icon of this
						// pair stays shown.
						ImageView ipe = this.findnull(mViewHolderModel,
								"is_period_end");
						ipe.setVisibility(View.INVISIBLE);
						mViewHolderModel.img0
								.setBackgroundResource(R.drawable.rilipurple);// 显示紫色
					} else if (menstrual_status == 2) {
						mViewHolderModel.img0
								.setBackgroundResource(R.drawable.rilipurple);// 显示紫色

						ImageView ipe = this.findnull(mViewHolderModel,
								"is_period_end");
						ipe.setVisibility(View.VISIBLE);
						ipe.setBackgroundResource(R.drawable.riliymzou);
						// The same pattern mirrored: the start slot is claimed and released,
						// leaving only the end icon shown.
						ImageView is_period_start2 = this.findnull(
								mViewHolderModel, "is_period_start");
						is_period_start2.setVisibility(View.INVISIBLE);
					} else if (menstrual_status == 3) {
						mViewHolderModel.img0
								.setBackgroundResource(R.drawable.rilipurple);// 显示紫色
					}

				}
				// 运动
				if (myCalendarEntity.getIs_sports() > 0) {
					// Later flags claim slots in this order: sports, make love, mood,
					// contraception, temperature, weight. With ovulation 1 and menstrual 1, the
					// ovulation icon takes img1 and the start icon img2, and the six flags fill
					// img3 to img8.
					ImageView is_sports = this.findnull(mViewHolderModel,
							"is_sports");
					is_sports.setVisibility(View.VISIBLE);
					is_sports.setBackgroundResource(R.drawable.riliyundong);
				} else {
					// findTag hides a slot still carrying this tag; when none matches it returns
					// img0, which this line then hides until img0 is shown again at the end of the
					// bind.
					ImageView is_sports = this.findTag(mViewHolderModel,
							"is_sports");
					is_sports.setVisibility(View.INVISIBLE);
				}
				// 是否做爱
				if (myCalendarEntity.getIs_make_love() > 0) {
					// The findTag result is replaced; the call only hides any slot still tagged
					// with this name before findnull claims a fresh one.
					ImageView is_make_love = this.findTag(mViewHolderModel,
							"is_make_love");

					is_make_love = this.findnull(mViewHolderModel,
							"is_make_love");
					is_make_love.setVisibility(View.VISIBLE);
					is_make_love.setBackgroundResource(R.drawable.riliaiaic);
				} else {
					ImageView is_make_love = this.findTag(mViewHolderModel,
							"is_make_love");
					is_make_love.setVisibility(View.INVISIBLE);
				}
				// 心情
				if (myCalendarEntity.getMood_type() > 0) {
					ImageView mood_type = this.findTag(mViewHolderModel,
							"mood_type");
					mood_type = this.findnull(mViewHolderModel, "mood_type");
					mood_type.setVisibility(View.VISIBLE);
					// Mood values 1 to 9 each select their own icon; any other positive value
					// falls back to the same icon as 5.
					if (myCalendarEntity.getMood_type() == 1) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawaxi);// 喜
					} else if (myCalendarEntity.getMood_type() == 2) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawale);// 乐
					} else if (myCalendarEntity.getMood_type() == 3) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawayun);// 晕
					} else if (myCalendarEntity.getMood_type() == 4) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawalei);// 累
					} else if (myCalendarEntity.getMood_type() == 5) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawac);// 嗔
					} else if (myCalendarEntity.getMood_type() == 6) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawanu);// 怒
					} else if (myCalendarEntity.getMood_type() == 7) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawadai); // 呆
					} else if (myCalendarEntity.getMood_type() == 8) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawayu);// 忧
					} else if (myCalendarEntity.getMood_type() == 9) {
						mood_type.setBackgroundResource(R.drawable.riliquanwawabei);// 悲
					} else {
						mood_type.setBackgroundResource(R.drawable.riliquanwawac);// 嗔
					}
				} else {
					ImageView mood_type = this.findTag(mViewHolderModel,
							"mood_type");
					mood_type.setVisibility(View.INVISIBLE);
				}
				// 是否避孕
				if (myCalendarEntity.getIs_contrace() > 0) {
					ImageView is_contrace = null;
					is_contrace = this.findnull(mViewHolderModel, "is_contrace");
					is_contrace.setVisibility(View.VISIBLE);
					is_contrace.setBackgroundResource(R.drawable.is_contrace);
				} else {
					ImageView is_contrace = this.findTag(mViewHolderModel,
							"temperature");
					is_contrace.setVisibility(View.INVISIBLE);
				}
				// 有没有体温
				if (!(myCalendarEntity.getTemperature().equals("0"))) {
					ImageView temperature = null;
					temperature = this.findnull(mViewHolderModel, "temperature");
					temperature.setVisibility(View.VISIBLE);
					temperature.setBackgroundResource(R.drawable.temperature);
				} else {
					ImageView temperature = this.findTag(mViewHolderModel,
							"temperature");
					temperature.setVisibility(View.INVISIBLE);
				}
				// 有没有体重
				if (!myCalendarEntity.getWeight().equals("0")) {
					ImageView weight = null;
					weight = this.findnull(mViewHolderModel, "temperature");
					weight.setVisibility(View.VISIBLE);
					weight.setBackgroundResource(R.drawable.weight);
				}

				// Re-showing img0 is needed because findTag falls back to img0 when no slot
				// matches, and the else branches then set it INVISIBLE.
				mViewHolderModel.img0.setVisibility(View.VISIBLE);
			} else {
				// Without a record the cell shows only the blue dot, the same state closeall
				// leaves plus a blue background.
				mViewHolderModel.img0.setVisibility(View.VISIBLE);
				mViewHolderModel.img0
						.setBackgroundResource(R.drawable.riliblue);
				mViewHolderModel.img1.setVisibility(View.INVISIBLE);
				mViewHolderModel.img2.setVisibility(View.INVISIBLE);
				mViewHolderModel.img3.setVisibility(View.INVISIBLE);
				mViewHolderModel.img4.setVisibility(View.INVISIBLE);
				mViewHolderModel.img5.setVisibility(View.INVISIBLE);
				mViewHolderModel.img6.setVisibility(View.INVISIBLE);
				mViewHolderModel.img7.setVisibility(View.INVISIBLE);
				mViewHolderModel.img8.setVisibility(View.INVISIBLE);
			}

			// Set color of the cell background
			String dateText = dateTime + "";
			// The selection highlight compares the full date text, while the today check below
			// compares it with ten characters of getToday(); the today background is applied last,
			// so it wins when a day is both.
			String nowCheckDate = Constants.nowCheckDate;
			if (dateText.equals(nowCheckDate) && (!nowCheckDate.equals(""))) {
				mViewHolderModel.linearL.setBackgroundColor(resources
						.getColor(R.color.caldroid_holo_blue_light));
			} else {
				mViewHolderModel.linearL.setBackgroundColor(resources
						.getColor(R.color.caldroid_white));
			}

			StringBuffer gettodayBuffer = new StringBuffer(getToday()
					.toString());
			String gettoday = gettodayBuffer.substring(0, 10);
			if (dateText.equals(gettoday)) {
				mViewHolderModel.linearL.setBackgroundResource(R.color.myrilibg);
			}

			// The day number is rewritten on every bind, so a recycled cell never keeps the
			// previous day's number.
			mViewHolderModel.tv1.setText("" + dateTime.getDay());
		}
		return convertView;
	}

	/**
	 * Scans img1 to img8 in order and claims the first INVISIBLE one by setting its tag to mTag.
	 * It leaves visibility to the caller, and slots set to GONE are not treated as free. When all
	 * eight are in use it returns img0 untagged, so a ninth claim repaints the status dot.
	 */
	public ImageView findnull(ViewHolderModel mViewHolderModel, String mTag) {
		ImageView findImage = null;
		mViewHolderModel.img0.getVisibility();
		int imv1 = mViewHolderModel.img1.getVisibility();
		int imv2 = mViewHolderModel.img2.getVisibility();
		int imv3 = mViewHolderModel.img3.getVisibility();
		int imv4 = mViewHolderModel.img4.getVisibility();
		int imv5 = mViewHolderModel.img5.getVisibility();
		int imv6 = mViewHolderModel.img6.getVisibility();
		int imv7 = mViewHolderModel.img7.getVisibility();
		int imv8 = mViewHolderModel.img8.getVisibility();

		if (imv1 == View.INVISIBLE) {
			mViewHolderModel.img1.setTag(mTag);
			findImage = mViewHolderModel.img1;
		} else if (imv2 == View.INVISIBLE) {
			mViewHolderModel.img2.setTag(mTag);
			findImage = mViewHolderModel.img2;
		} else if (imv3 == View.INVISIBLE) {
			mViewHolderModel.img3.setTag(mTag);
			findImage = mViewHolderModel.img3;
		} else if (imv4 == View.INVISIBLE) {
			mViewHolderModel.img4.setTag(mTag);
			findImage = mViewHolderModel.img4;
		} else if (imv5 == View.INVISIBLE) {
			mViewHolderModel.img5.setTag(mTag);
			findImage = mViewHolderModel.img5;
		} else if (imv6 == View.INVISIBLE) {
			mViewHolderModel.img6.setTag(mTag);
			findImage = mViewHolderModel.img6;
		} else if (imv7 == View.INVISIBLE) {
			mViewHolderModel.img7.setTag(mTag);
			findImage = mViewHolderModel.img7;
		} else if (imv8 == View.INVISIBLE) {
			mViewHolderModel.img8.setTag(mTag);
			findImage = mViewHolderModel.img8;
		} else {
			findImage = mViewHolderModel.img0;
		}

		return findImage;
	}

	/**
	 * Searches img1 to img8 in order for a tag equal to mTag, hides the first match and returns
	 * it, leaving later matches alone. With no match it returns img0 unchanged.
	 */
	public ImageView findTag(ViewHolderModel mViewHolderModel, String mTag) {
		ImageView findImage = null;
		String img0 = (String) mViewHolderModel.img0.getTag();
		String img1 = (String) mViewHolderModel.img1.getTag();
		String img2 = (String) mViewHolderModel.img2.getTag();
		String img3 = (String) mViewHolderModel.img3.getTag();
		String img4 = (String) mViewHolderModel.img4.getTag();
		String img5 = (String) mViewHolderModel.img5.getTag();
		String img6 = (String) mViewHolderModel.img6.getTag();
		String img7 = (String) mViewHolderModel.img7.getTag();
		String img8 = (String) mViewHolderModel.img8.getTag();

		if (img1 != null && img1.equals(mTag)) {
			mViewHolderModel.img1.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img1;
		} else if (img2 != null && img2.equals(mTag)) {
			mViewHolderModel.img2.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img2;
		} else if (img3 != null && img3.equals(mTag)) {
			mViewHolderModel.img3.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img3;
		} else if (img4 != null && img4.equals(mTag)) {
			mViewHolderModel.img4.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img4;
		} else if (img5 != null && img5.equals(mTag)) {
			mViewHolderModel.img5.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img5;
		} else if (img6 != null && img6.equals(mTag)) {
			mViewHolderModel.img6.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img6;
		} else if (img7 != null && img7.equals(mTag)) {
			mViewHolderModel.img7.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img7;
		} else if (img8 != null && img8.equals(mTag)) {
			mViewHolderModel.img8.setVisibility(View.INVISIBLE);
			findImage = mViewHolderModel.img8;
		} else {
			findImage = mViewHolderModel.img0;
		}

		return findImage;
	}

	/**
	 * Marks every icon slot free and the status dot shown; tags stay in place, so findTag can
	 * still match a hidden slot from an earlier bind.
	 */
	public void closeall(ViewHolderModel mViewHolderModel) {
		mViewHolderModel.img0.setVisibility(View.VISIBLE);
		mViewHolderModel.img1.setVisibility(View.INVISIBLE);
		mViewHolderModel.img2.setVisibility(View.INVISIBLE);
		mViewHolderModel.img3.setVisibility(View.INVISIBLE);
		mViewHolderModel.img4.setVisibility(View.INVISIBLE);
		mViewHolderModel.img5.setVisibility(View.INVISIBLE);
		mViewHolderModel.img6.setVisibility(View.INVISIBLE);
		mViewHolderModel.img7.setVisibility(View.INVISIBLE);
		mViewHolderModel.img8.setVisibility(View.INVISIBLE);
	}

	/**
	 * Caches the views found once at inflation: linearL takes the cell background, linearL1 to
	 * linearL3 are the three sized bands, tv1 holds the day number, img0 is the colour dot, and
	 * img1 to img8 form the icon slot pool.
	 */
	public static class ViewHolderModel {
		public LinearLayout linearL;
		public RelativeLayout linearL1;
		public RelativeLayout linearL2;
		public RelativeLayout linearL3;
		public TextView tv1;

		public ImageView img0;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public ImageView img5;
		public ImageView img6;
		public ImageView img7;
		public ImageView img8;
	}

	/**
	 * Starts a new thread that packs the holder, the shared datetimeList reference and the
	 * position into a map under "myView", "datetimeList" and "myposition", then posts it as
	 * message 1 to CalendarHandlerCommon.mHandler. The receiver must read those keys and cast the
	 * values back.
	 */
	public void mygoThread(final ViewHolderModel mViewHolderModel,
			final int myposition) {
		new Thread(new Runnable() {
			@SuppressWarnings("rawtypes")
			public void run() {
				Map<String, Object> mymap = new HashMap<String, Object>();
				mymap.put("myView", mViewHolderModel);
				mymap.put("datetimeList", datetimeList);
				mymap.put("myposition", myposition);
				CalendarHandlerCommon.mHandler.obtainMessage(1, mymap)
						.sendToTarget();
			}
		}).start();
	}

}
