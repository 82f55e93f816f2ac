/*
 * Runs the first sign-up step: the user enters a phone number and a password twice, and a
 * background request asks the server to text a code to that number. The confirm-password row
 * appears only once the password has six characters. The next button checks the input and then
 * calls myAsyncTaskNotoday. That method puts the number in the "name" extra and the password in
 * the "pass" extra for SignupCheckupActivity when the server answers "0". Any other server answer
 * shows its message and closes the screen, while a null answer leaves the screen open.
 */
package com.pellavio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.json.PiazzaJson;

public class SignupActivity extends BaseActivity {


	private Button mynextbt;
	private EditText signinpassword;
	private EditText signinpasswordagain;
	private EditText mEditText;
	private LinearLayout mypassagainLinearLayout;
	private Button rilizygobanck;
	private TextView title;
	/**
	 * Used from the AsyncTask's worker thread in doInBackground, not from the UI thread.
	 */
	private PiazzaJson mCalendarJson = new PiazzaJson();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinphonenumber);
		mypassagainLinearLayout = (LinearLayout) findViewById(R.id.mypassagainLinearLayout);
		mEditText = (EditText) findViewById(R.id.signinphonenumber);
		signinpassword = (EditText) findViewById(R.id.signinpassword);
		signinpasswordagain = (EditText) findViewById(R.id.signinpasswordagain);

		mynextbt = (Button) findViewById(R.id.signinnextbt);

		rilizygobanck = (Button) findViewById(R.id.rilizygobanck);
		rilizygobanck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignupActivity.this.finish();
			}
		});
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");

		signinpassword.addTextChangedListener(new TextWatcher() {

			// The confirm field shows once the password holds at least six characters and hides
			// while it is shorter, wherever in the text the edit happens.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() >= 6) {
					mypassagainLinearLayout.setVisibility(View.VISIBLE);
				} else {
					mypassagainLinearLayout.setVisibility(View.GONE);
				}
			}

			// Android calls this before onTextChanged for the same edit, so the visibility set
			// here from the edit start position is replaced right after by the length check in
			// onTextChanged.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (start >= 6) {
					mypassagainLinearLayout.setVisibility(View.VISIBLE);
				} else {
					mypassagainLinearLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mynextbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the first failing check shows a toast, in the order phone, password length,
				// then match. For example, a 10-digit number with a 3-character password reports
				// only the phone problem. The phone check is on length alone, so any text of 11 or
				// more characters passes. The passwords are compared as strings from
				// getText().toString(), so equal text matches even though the Editable objects
				// differ.
				if (mEditText.getText().length() < 11) {
					Toast.makeText(getApplicationContext(), "手机号码不正确，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (signinpassword.getText().length() < 6) {
					Toast.makeText(getApplicationContext(), "密码不能少于6位，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (!signinpassword.getText().toString()
						.equals(signinpasswordagain.getText().toString())) {
					Toast.makeText(getApplicationContext(), "二次密码输入不一致，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					// Reached only when all three checks pass, so the code request never goes out
					// with a short number or mismatched passwords.
					myAsyncTaskNotoday();
				}
			}
		});


	}

	/**
	 * Each call builds and runs a new anonymous task. Two quick taps on the next button therefore
	 * start two separate requests, each with its own dialog.
	 */
	private void myAsyncTaskNotoday() {
		new AsyncTask<Object, Object, String[]>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				// The field belongs to a freshly created task, so it is always null here and a new
				// dialog is built on every call.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(SignupActivity.this);
					mProgressDialog.setMessage("请稍候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected String[] doInBackground(Object... params) {
				// Returns a two-element-style array: onPostExecute reads index 0 as a status and
				// index 1 as a message to show.
				return mCalendarJson.sendMobilecode(SignupActivity.this,
						mEditText.getText().toString());
			}

			@Override
			protected void onPostExecute(String[] result) {
				// The dialog is dismissed before any branch runs, so it never stays up, even when
				// the activity finishes below.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if (result != null) {
					// Status "0" is success. In that case the entered number and password are
					// handed on as extras, and this screen finishes so that back from the checkup
					// screen skips it.
					if (result[0].toString().equals("0")) {
						Intent myIntent = new Intent(SignupActivity.this,SignupCheckupActivity.class);
						myIntent.putExtra("name", mEditText.getText().toString());
						myIntent.putExtra("pass",signinpassword.getText().toString());
						startActivity(myIntent);
						SignupActivity.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), result[1], Toast.LENGTH_SHORT).show();
						// A server-side refusal also closes the screen after showing result[1],
						// sending the user back to whatever was below.
						SignupActivity.this.finish();

					}
				} else {
					// A null result is treated as a network failure, and the activity stays open
					// so the user can press next again.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.errcode_net), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
