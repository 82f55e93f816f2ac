/*
 * Shows a tab screen with a button to the personal settings screen and a button that starts
 * BackGrounderService. It also handles back-key presses for the double-press exit. The first back
 * press shows a toast and arms a 3-second timer, and a second press while armed finishes the
 * activity and ends the process.
 */
package com.pellavio.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.service.BackGrounderService;

import java.util.Timer;
import java.util.TimerTask;

public class Tab3Activity extends BaseActivity {

	private BackGrounderService mBackGrounderService;
	private boolean flag;
	private Button settinga;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab1xml);
		
		 flag = false;
		 
         settinga = (Button) findViewById(R.id.rilizycebianlan);
		 settinga.setVisibility(View.VISIBLE);
         settinga.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				// CLEAR_TOP reuses an existing settings activity in the task by removing
 				// activities above it.
 				startActivity(new Intent(Tab3Activity.this,Personal_settingActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
 			}
 		});

		 
		Button startFloatWindow=(Button)findViewById(R.id.start_float_window);
		startFloatWindow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Tab3Activity.this, BackGrounderService.class);
				startService(intent);
			}
		});
		
		
	}

	
	Timer tExit = new Timer();
	/**
	 * Both flags are static, so their state is shared across every instance of this activity in
	 * the process.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	/**
	 * After 3 seconds this clears isExit, so a later press shows the toast again. It also sets
	 * hasTask, so onKeyDown never schedules the task a second time.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: back at 0 s shows the toast and schedules the task, and back at 2 s exits.
			// If the second press comes after 3 s, isExit has been reset and the toast shows again
			// instead.
			if (isExit == false) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
				if (!hasTask) {
					tExit.schedule(task, 3000);
				}
				return true;
			} else {
				finish();
				System.exit(0);
			}
		}
		// Keys other than back are reported as not handled here.
		return false;
	}
	
	
	/**
	 * When connected, it takes the service instance from the binder, calls MyMethod on it, and
	 * marks flag true.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			BackGrounderService.MyBinder myBinder = (BackGrounderService.MyBinder) service;
			BackGrounderService background = myBinder.getService();
			background.MyMethod();

			flag = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}
	};

	



}
