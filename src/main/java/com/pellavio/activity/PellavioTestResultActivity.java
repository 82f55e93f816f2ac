/*
 * Shows a test result passed in the "dymtestresult" extra, with its confirm button hidden and the
 * back button closing the screen. btn1 returns to the quiz, and btn2 either leaves the quiz flow
 * or opens period settings.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellavio.R;
import com.sylalin.app.SylalinApplication;
import com.sylalin.app.push.PsPushUserData;

public class PellavioTestResultActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dymtestresult);
		
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		findViewById(R.id.rilizygobanck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String result = getIntent().getStringExtra("dymtestresult");
		((TextView) findViewById(R.id.mytestresultnote)).setText(result);
		
		findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP brings an existing QuizActivity to the front, removing
				// screens above it, instead of stacking a new one.
				startActivity(new Intent(PellavioTestResultActivity.this, QuizActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
			}
		});
		findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the test is already passed, this screen and the quiz are both closed;
				// otherwise settings open on top of this screen, which stays in the stack.
				if (PsPushUserData.getPassYimajinTest()) {
					finish();
					SylalinApplication.getInstance().closeQuizActivity();
				} else {
					startActivity(new Intent(PellavioTestResultActivity.this, PeriodSetttingActivity.class));
				}
			}
		});
	}
	
}
