/*
 * Shows a single button that closes this screen and starts downloading an app package through
 * CommonService.
 */
package com.pellavio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.pellavio.service.CommonService;

/**
 * 
 *  推荐应用下载
 *
 */
public class RecommendActivity extends BaseActivity {
	 
	  Button checkdownload;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
			// requestWindowFeature must be called before content is set, so it comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.mamab_recommend);
	    	checkdownload = (Button)findViewById(R.id.checkdownload);
	    	checkdownload.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
					// A random query value makes each request URL differ. Constants.myActivity,
					// set by Personal_settingActivity, is passed instead of this screen, which is
					// finishing.
					CommonService.getInstanec().downloadUpdateFile("http://static.site.example/theme/default/app/mobile/app.apk?t="+Math.random(), Constants.catchPath,Constants.myActivity,1);
				}
	    		
	    	});
	 }

}
