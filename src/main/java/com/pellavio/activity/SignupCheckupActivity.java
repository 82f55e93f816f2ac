/*
 * Runs the second sign-up step: it checks the code that was texted to the phone number and
 * registers the account. The number and password arrive as the "name" and "pass" extras from the
 * previous screen. A 60-second TimeCount starts on the resend button when the screen opens, and
 * again after each resend. myAsyncTaskAgain repeats the sendMobilecode request for the same
 * number. myAsyncTaskLogin sends the number, password and entered code to signUp. On success it
 * stores the returned User in Constants and opens Tab2Activity.
 */
package com.pellavio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.TimeCount;
import com.pellavio.entity.User;
import com.pellavio.json.PiazzaJson;

public class SignupCheckupActivity extends BaseActivity {
	private String name;
	private String pass;
	private EditText signincode;
	private PiazzaJson mCalendarJson = new PiazzaJson();
	private Button rilizygobanck;
	private TextView title;
	private Button myButton;
	
	private Button againsendbt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinphonechecking);
		// Requires both extras. If the activity is started without them, getExtras() or get()
		// yields null and toString() throws.
		name =  getIntent().getExtras().get("name").toString(); 
		pass =   getIntent().getExtras().get("pass").toString(); 
		signincode = (EditText) findViewById(R.id.signincode);
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		againsendbt=(Button)findViewById(R.id.againsendbt);
		
		rilizygobanck = (Button) findViewById(R.id.rilizygobanck);
		rilizygobanck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignupCheckupActivity.this.finish();
			}
		});
		title=(TextView)findViewById(R.id.title);
		title.setText("手机号验证");
		
		// 60000 ms in total with 1000 ms ticks gives 60 ticks on the resend button.
		new TimeCount(60000, 1000,againsendbt).start();
		
		myButton=(Button)findViewById(R.id.signinloginbutton);
		myButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Only emptiness is checked, so any code of one or more characters is sent to the
				// server.
				if(signincode.getText().length()<1){
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					myAsyncTaskLogin() ;
				}

			}
		});
		
		
		
		againsendbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The request and the new 60-second countdown start together on every press.
				myAsyncTaskAgain();
				new TimeCount(60000, 1000,againsendbt).start();
			}
		});
		
		
	}

	private void myAsyncTaskAgain() {
		new AsyncTask<Object, Object, String[]>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(SignupCheckupActivity.this);
					mProgressDialog.setMessage("请稍候...");
				}
				 mProgressDialog.show();
			}

			@Override
			protected String[] doInBackground(Object... params) {
				// Resends to the phone number received in the "name" extra, not to anything typed
				// on this screen.
				return mCalendarJson.sendMobilecode(SignupCheckupActivity.this,name);
			}

			@Override
			protected void onPostExecute(String[] result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				
				// A null result shows nothing and only dismisses the dialog. A "0" status confirms
				// the resend, and any other status shows result[1].
				if (result!=null) {
					if (result[0].equals("0")) {
						Toast.makeText(getApplicationContext(), "新的验证码已发送至手机",
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), result[1], Toast.LENGTH_SHORT).show();

					}

				}
			}
		}.execute();
	}

	/**
	 * Like the resend task, each call creates a new task and a new dialog.
	 */
	private void myAsyncTaskLogin() {
		new AsyncTask<Object, Object, User>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(SignupCheckupActivity.this);
					mProgressDialog.setMessage("正在登录,请稍候...");
				}
				mProgressDialog.show();
			}

			@Override
			protected User doInBackground(Object... params) {
				return mCalendarJson.signUp(SignupCheckupActivity.this,name,pass,signincode.getText().toString());
			}

			@Override
			protected void onPostExecute(User result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// There are three outcomes. A null User shows an empty-response toast. A non-null
				// User counts as a login only when the global Constants.Userid and
				// Constants.YR_TOKEN are both non-null; it is then stored as Constants.mUser and
				// the app moves to Tab2Activity. Otherwise result.msg is shown and the screen
				// stays open.
				if (result == null) {
					Toast.makeText(SignupCheckupActivity.this, "服务器返回数据为空",
							Toast.LENGTH_SHORT).show();
				} else if (Constants.Userid != null
						&& Constants.YR_TOKEN != null) {
					Constants.signinscore=3;
					Constants.mUser = result;
					Intent mtIntent=new Intent(SignupCheckupActivity.this,Tab2Activity.class);
					startActivity(mtIntent);
					SignupCheckupActivity.this.finish();
				} else {
					Toast.makeText(SignupCheckupActivity.this,result.msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}
