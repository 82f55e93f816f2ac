/*
 * One screen serves both measurements. The CheckType extra chooses the title and the edit box that
 * stays visible, and any value other than TIWEN gives weight. The box starts with the clicked
 * day's stored value from CalendarManger. Confirming sends a parsed positive number back to
 * CalendarManger as an icon on that day before the screen closes.
 */
package com.pellavio.rili;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.ralrazo.controller.CalendarManger;
import com.ralrazo.ui.IconChangeListener;
import com.sylalin.app.LeHandler;

/**
 * 记录所选日子的体温（CheckType为TIWEN）或体重（CheckType为TIZHONG）
 */
public class TesttiwenActivity extends BaseActivity implements View.OnClickListener {
	private boolean isTiwen;
	private EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testtiwen);
		isTiwen = "TIWEN".equals(getIntent().getStringExtra("CheckType"));
		((TextView) findViewById(R.id.title)).setText(isTiwen ? R.string.btnTiWenString : R.string.btnTiZhongString);
		EditText tiwen = (EditText) findViewById(R.id.tiwenEditText);
		EditText tizhong = (EditText) findViewById(R.id.tizhongEditText);
		mEdit = isTiwen ? tiwen : tizhong;
		(isTiwen ? tizhong : tiwen).setVisibility(View.GONE);
		float value = isTiwen ? CalendarManger.getInstance().getOnClickTemperature() : CalendarManger.getInstance().getOnClickWeight();
		// Zero or less is skipped so the box stays empty instead of showing 0.0.
		if (value > 0) {
			mEdit.setText(String.valueOf(value));
		}
		findViewById(R.id.rilizygobanck).setOnClickListener(this);
		findViewById(R.id.rilizyqueding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rilizyqueding) {
			// Text that is not a number, an empty box included, leaves value at 0 and so reaches
			// the empty-input toast below.
			float value = 0;
			try {
				value = Float.parseFloat(mEdit.getText().toString().trim());
			} catch (NumberFormatException e) {
			}
			if (value <= 0) {
				LeHandler.getInstance().toastShow(this, getString(R.string.testtiwen_empty));
				// Returning here keeps the screen open so the user can correct the entry.
				return;
			}
			if (isTiwen) {
				// Temperature goes in the first value slot and weight in the second, with the
				// other slot passed as 0; 14 and 15 are passed as they stand.
				CalendarManger.getInstance().onClickCellAddIcon("TYPE_TEMPERATURE", 14, value, 0, new IconChangeListener(this), null);
			} else {
				CalendarManger.getInstance().onClickCellAddIcon("TYPE_WEIGHT", 15, 0, value, new IconChangeListener(this), null);
			}
		}
		// Also reached by the back button, so every click closes the screen except a rejected
		// confirm.
		finish();
	}
}
