/*
 * Runs the sign-in screen. The account and password fields are filled from saved preferences, and
 * the login button sends them to the server on a background task. Other buttons hand off to
 * Tencent Weibo, QQ Connect or Sina Weibo sign-in flows. A resize listener on the root layout
 * posts messages to a handler that shows or hides the row of third-party buttons as the keyboard
 * opens and closes. A successful login either starts the redirect intent passed in by the caller
 * or returns the user to the caller as a result, and first-run launches lead to the main activity
 * instead of just closing.
 */
package com.pellavio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.base.LoginAction;
import com.pellavio.base.QQWeiboLoginActivity;
import com.pellavio.base.ResizeLayout;
import com.pellavio.base.SinaWeiboAuthListener;
import com.pellavio.entity.User;
import com.pellavio.json.PiazzaJson;
import com.pellavio.rili.Gongong;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class LoginActivity extends BaseActivity {
    /**
     * When a result arrives with this request code and RESULT_OK, the screen passes RESULT_OK on
     * to its own caller and closes.
     */
    private static final int other_login_request_code = 1000;
    private PiazzaJson mPiazzaJson = new PiazzaJson();
    private EditText myaccount;
    private EditText mypsw;
    private Button mloginbt;
    private CheckBox loginsavepsw;
    private LoginAction mLoginAction;
    private Gongong mGongong;
    private Button sinaweibobt;
    private Button tencenweibobt;
    private Button qqbt;
    private TextView mTvSkip;
    /**
     * Optional intent read from the launching intent's "redirectIntentKey" extra. When it is
     * non-null, a successful password login starts it instead of returning a result. It is also
     * forwarded to every third-party login path.
     */
    private Intent redirectIntent;
    private SsoHandler mSsoHandler;
    private LinearLayout loginstyles;
    private RelativeLayout mylogin;
    private Button mysigninbutton;
    private Animation animation_down;
    private Animation animation_up;
    private ResizeLayout layout;
    private TextView mTitle;
    private Button mBtnBack;
    /**
     * MSG_RESIZE and BIGGER share the value 1 without clashing, because one is carried in msg.what
     * and the other in msg.arg1.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private InputHandler mHandler = new InputHandler();

    /**
     * The handler is created along with the activity on the main thread, so resize callbacks reach
     * the views through the main message queue.
     */
    private class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 == BIGGER) {  // 布局变大，说明输入法已收起，因此要显示第三方登录按钮
                        loginstyles.startAnimation(animation_down);
                        loginstyles.setVisibility(View.VISIBLE);
                    } else { // 布局变小，说明输入法弹出，因此要隐藏第三方登录按钮
                        // While the row is hidden, the animation runs on the password login form
                        // rather than on the row itself.
                        mylogin.startAnimation(animation_up);
                        loginstyles.setVisibility(View.GONE);
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loginstyles = (LinearLayout) findViewById(R.id.loginstyles);
        mylogin = (RelativeLayout) findViewById(R.id.mylogin);
        animation_down = AnimationUtils.loadAnimation(this, R.anim.detailbar_animation_down);
        animation_up = AnimationUtils.loadAnimation(this, R.anim.detailbar_animation_up);
        layout = (ResizeLayout) findViewById(R.id.resizeLayout);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                int change = BIGGER;
                // Only a strict drop in height counts as SMALLER. An unchanged or taller height,
                // for example h=800 with oldh=800, is reported as BIGGER and shows the row.
                if (h < oldh) {
                    change = SMALLER;
                }
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
        mLoginAction = new LoginAction();
        mGongong = new Gongong(LoginActivity.this);
        loginsavepsw = (CheckBox) findViewById(R.id.loginsavepsw);
        findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("登录");
        mBtnBack = (Button) findViewById(R.id.rilizygobanck);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
        String isfirst = getIntent().getStringExtra("com.sylalin.app.intent.extra.isfirst");
        // The extra's key and expected value are the same string, and only that exact value swaps
        // the back button for the skip link.
        if ("com.sylalin.app.intent.extra.isfirst".equals(isfirst)) {
            mBtnBack.setVisibility(View.GONE);
            mTvSkip.setVisibility(View.VISIBLE);
            mTvSkip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                    // These flags bring an existing MainActivity to the top and drop the
                    // activities above it, instead of stacking a new copy.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                    finish();
                }
            });
        }
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
        mysigninbutton = (Button) findViewById(R.id.mysigninbutton);
        mysigninbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(mIntent);
                // The sign-up screen replaces this one, so pressing back from sign-up does not
                // return here.
                LoginActivity.this.finish();
            }
        });
        redirectIntent = (Intent) getIntent().getParcelableExtra("redirectIntentKey");
        mloginbt = (Button) findViewById(R.id.myloginbt);
        myaccount = (EditText) findViewById(R.id.loginutanaacct);
        mypsw = (EditText) findViewById(R.id.loginutanpsw);
        sinaweibobt = (Button) findViewById(R.id.sinaweibobt);
        tencenweibobt = (Button) findViewById(R.id.tencenweibobt);
        tencenweibobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the login type and the redirect intent along, then closes this screen, so
                // the Tencent Weibo activity finishes the flow.
                Intent qqwbIntent = new Intent(LoginActivity.this, QQWeiboLoginActivity.class)
                        .putExtra("login_type", "login_type_utan").putExtra("redirectIntentKey", redirectIntent);
                startActivity(qqwbIntent);
                finish();
            }
        });
        qqbt = (Button) findViewById(R.id.qqbt);
        qqbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is stored in the shared Constants.mTencent field so that
                // onActivityResult can forward the authorization result to it. A new instance is
                // created on every tap.
                Constants.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
                mLoginAction.qqConnectLogin(LoginActivity.this, Constants.mTencent, redirectIntent);
            }
        });
        sinaweibobt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is kept in a field for the same reason: onActivityResult forwards
                // results to it.
                mSsoHandler = new SsoHandler(LoginActivity.this, new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                        "http://www.login.example/oauth/weibo/successcallback/", ""));
                new LoginAction();
                LoginAction.sinaLogin(LoginActivity.this, mSsoHandler, new SinaWeiboAuthListener(LoginActivity.this, "login_type_utan", redirectIntent));
            }
        });
        mloginbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAsyncTask();
            }
        });
        getUserAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check for this screen's own request code comes first. The SDK forwarding below still
        // runs afterwards, because finish() does not return early.
        if (requestCode == other_login_request_code && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Only RESULT_OK results reach the Sina handler, while the Tencent instance receives every
        // result.
        if (mSsoHandler != null && resultCode == RESULT_OK) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (Constants.mTencent != null) {
            Constants.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void myAsyncTask() {
        // A new task and a new dialog are created on each tap of the login button, because the
        // dialog field starts out null in every task.
        new AsyncTask<Object, Object, User>() {
            private ProgressDialog mProgressDialog;

            @Override
            protected void onPreExecute() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(LoginActivity.this);
                    mProgressDialog.setMessage("正在登录,请稍候...");
                    mProgressDialog.show();
                }
            }

            @Override
            protected User doInBackground(Object... params) {
                // Credentials are saved or cleared before the network call. The checkbox state at
                // the moment of the tap therefore decides what getUserAccount restores, whether or
                // not the login succeeds.
                if (loginsavepsw.isChecked() == true) {
                    mGongong.saveAccount(myaccount.getText().toString(), mypsw.getText()
                            .toString());
                } else {
                    mGongong.deleteAccount();
                }
                return mPiazzaJson.userLogin(LoginActivity.this, myaccount.getText().toString(),
                        mypsw.getText().toString());
            }

            @Override
            protected void onPostExecute(User result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null result gets the generic error string. A non-null result that lacks a user
                // id or token is a rejection, and its msg is shown instead.
                if (result == null) {
                    String mError_Result = getResources().getString(R.string.errcode_login);
                    Toast.makeText(getApplicationContext(), mError_Result, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (result.userid != null && result.YR_TOKEN != null) {
                        LoginActivity activity = (LoginActivity) LoginActivity.this;
                        Context context = activity.getApplicationContext();
                        // The keyboard is hidden before this screen closes so that it does not
                        // stay on screen over the next activity.
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                ((EditText) mypsw).getWindowToken(), 0);
                        if (redirectIntent != null) {
                            // Only the redirect path calls updateUserData. The result path puts
                            // the User object in the "com.pellavio.intent.extra.userdata" extra
                            // for the caller.
                            LoginAction.updateUserData(getApplicationContext(), result.userid,
                                    result.YR_TOKEN, result.email);
                            startActivity(redirectIntent);
                            finish();
                        } else {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("com.pellavio.intent.extra.userdata", result);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * The fields are filled only when both the stored account and the stored password are
     * non-empty. Missing keys default to "", which leaves both fields blank.
     */
    public void getUserAccount() {
        SharedPreferences myUserinfo = getSharedPreferences(Constants.saveAccountKey, 0);
        String account = myUserinfo.getString("account", "");
        String password = myUserinfo.getString("password", "");
        if (account != null && !account.equals("") && password != null & !password.equals("")) {
            myaccount.setText(account);
            mypsw.setText(password);
        }
    }

    private void login() {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() closes this screen first. On a first-run launch, the main activity
        // is then started so the user lands there instead of leaving the app.
        super.onBackPressed();
        String isfirst = getIntent().getStringExtra("com.sylalin.app.intent.extra.isfirst");
        if ("com.sylalin.app.intent.extra.isfirst".equals(isfirst)) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
        }
    }

}
