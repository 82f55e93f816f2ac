/*
 * Loads the calendar home data for a fixed id in the background and shows its day recommendations
 * in a list, with the careWell and careBad texts in two labels. A failed load, signalled by a null
 * result, only shows a toast and leaves the list empty. The header hides the confirm view and
 * closes the screen from the back view. Its settings button carries a badge and opens
 * Personal_settingActivity.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.adapter.TodayRecommendAdapter;
import com.pellavio.calendar.entity.CalendarHomeEntity;
import com.pellavio.calendar.entity.Dayrecommend;
import com.pellavio.json.CalendarJson;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;
import java.util.Map;

public class RiliRecommendActivity extends BaseActivity {
	private BadgeView mBadgeView2;
	private Button settingsButton;
	private ListView myListview;
	private List<Map<String, Object>> mData;
	private TodayRecommendAdapter mTodayRecommendAdapter;
	private TextView rilisyyi;
	private TextView rilisyji;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2xml);
		settingsButton = (Button) findViewById(R.id.rilizycebianlan);
		myListview = (ListView) findViewById(R.id.jinrituijianlistview);
		rilisyyi = (TextView) findViewById(R.id.rilisyyi);
		rilisyji = (TextView) findViewById(R.id.rilisyji);
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		findViewById(R.id.rilizygobanck).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		// The badge is attached to settingsButton with the fixed text "1"; no count is computed
		// here.
		mBadgeView2 = new BadgeView(this, settingsButton);
		mBadgeView2.setText("1");
		mBadgeView2.setBackgroundResource(R.drawable.badge_ifaux);
		settingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With CLEAR_TOP, if a Personal_settingActivity already sits in the task, the
				// activities above it are removed and it is brought forward.
				startActivity(new Intent(RiliRecommendActivity.this,
						Personal_settingActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		myAsyncTask();
	}

	private CalendarJson mCalendarJson = new CalendarJson();

	private void myAsyncTask() {
		new AsyncTask<Object, Object, CalendarHomeEntity>() {

			@Override
			protected CalendarHomeEntity doInBackground(Object... params) {

				return mCalendarJson.getCalendarHome(
						RiliRecommendActivity.this, "538746");
			}

			@Override
			protected void onPostExecute(CalendarHomeEntity result) {
				// Assigned before the null check, so a failed load replaces the initial empty
				// entity below with null.
				mCalendarHomeEntity = result;
				if (result == null) {
					Toast.makeText(RiliRecommendActivity.this,
							"无法连接到网络，请检查网络配置", Toast.LENGTH_SHORT).show();
				} else {
					// The adapter, the labels and the click listener are set up only on success.
					mTodayRecommendAdapter = new TodayRecommendAdapter(
							RiliRecommendActivity.this, result.mDayrecommendList);
					myListview.setAdapter(mTodayRecommendAdapter);

					rilisyyi.setText(result.careWell);
					rilisyji.setText(result.careBad);

					myListview.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Dayrecommend mTodayListEntity = (Dayrecommend) parent
									.getAdapter().getItem(position);

						}
					});

				}

			}

			@Override
			protected void onPreExecute() {

			}
		}.execute();
	}

	private CalendarHomeEntity mCalendarHomeEntity = new CalendarHomeEntity();
}
