/*
 * Opens the expert screens with fixed sample inputs, one button per screen. Each click asks
 * ExpertManager for data through a RequestListener. When the callback reports 0 with a result of
 * the expected type, the click packs that result into an app Intent under a screen-specific extra
 * key and starts the matching activity. onCreate sets up LeHandler and ExpertManager before any
 * button can be clicked. The org branch later posts through LeHandler, and every branch calls
 * ExpertManager.getInstance.
 */
package com.sylalin.app.ui.expert;

import android.os.Bundle;
import android.view.View;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.entity.User;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.ExpertMain;
import com.sylalin.app.data.ExpertOrginfo;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.model.Logger;

/**
 * 测试类
 */
public class ETestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_test_activity);
        // The handler is set up here because the org callback posts its screen launch through
        // LeHandler.getInstance().
        LeHandler.init(this);
        ExpertManager.getInstance(this);
        // All four buttons share this activity as their listener, and onClick dispatches on the
        // clicked view's id.
        findViewById(R.id.btn_org).setOnClickListener(this);
        findViewById(R.id.btn_consultation).setOnClickListener(this);
        findViewById(R.id.btn_index).setOnClickListener(this);
        findViewById(R.id.btn_expert).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_org: {
                ExpertData eData = new ExpertData();
                eData.setOrgId(10589);
                ExpertManager.getInstance(this).getExpertOrginfoRequest(eData, new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        // Only code 0 with an ExpertOrginfo result opens a screen, and any other
                        // outcome is ignored without feedback.
                        if (isSuccess == 0 && data instanceof ExpertOrginfo) {
                            final ExpertOrginfo datas = (ExpertOrginfo) data;
                            if (datas != null) {
                                // Unlike the other three branches, this one starts the next
                                // activity from a Runnable posted to LeHandler rather than
                                // directly inside the callback.
                                LeHandler.getInstance().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Intent here is the app's own
                                        // com.sylalin.app.model.Intent class, not the platform
                                        // class.
                                        Intent intent = new Intent();
                                        intent.setClass(ETestActivity.this, ORGActivity.class);
                                        intent.putExtra("com.sylalin.app.intent.extra.Expert.Orginfo", datas);
                                        ETestActivity.this.startActivity(intent);
                                    }
                                });
                            }
                        }
                    }
                });
                break;
            }
            case R.id.btn_consultation: {
                ExpertManager.getInstance(this).getExpertConsultationRequest(new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        // This is the only branch that also handles code 1, which it only logs,
                        // and other codes fall through silently.
                        if (isSuccess == 0) {
                            if (data instanceof ListEntry) {
                                ListEntry datas = (ListEntry) data;
                                if (datas != null) {
                                    Intent intent = new Intent();
                                    intent.setClass(ETestActivity.this, ConsultationActivity.class);
                                    // The key must stay identical to the one ConsultationActivity
                                    // reads in initData, or that screen gets no list.
                                    intent.putExtra("com.sylalin.app.intent.extra.Expert.Consultation", datas);
                                    ETestActivity.this.startActivity(intent);
                                }
                            }
                        } else if (isSuccess == 1) {
                            Logger.i("failed data");
                        }
                    }
                });
                break;
            }
            case R.id.btn_index: {
                ExpertManager.getInstance(this).getExpertMainRequest(new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        // A result that is not an ExpertMain, or any nonzero code, is dropped
                        // without opening IndexActivity.
                        if (isSuccess == 0 && data instanceof ExpertMain) {
                            ExpertMain datas = (ExpertMain) data;
                            Intent intent = new Intent();
                            intent.setClass(ETestActivity.this, IndexActivity.class);
                            intent.putExtra("com.sylalin.app.intent.extra.Expert.Main", datas);
                            ETestActivity.this.startActivity(intent);
                        }
                    }
                });
                break;
            }
            case R.id.btn_expert: {
                // Only userid is set on this User, and it is the sole input passed with the expert
                // info request.
                User user = new User();
                user.userid = "406342";
                ExpertManager.getInstance(this).getExpertInfoRequest(user, new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        // Code 0 with an ExpertData result opens ExpertInfoActivity, and anything
                        // else does nothing.
                        if (isSuccess == 0 && data instanceof ExpertData) {
                            final ExpertData datas = (ExpertData) data;
                            Intent intent = new Intent();
                            intent.setClass(ETestActivity.this, ExpertInfoActivity.class);
                            intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", datas);
                            ETestActivity.this.startActivity(intent);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
