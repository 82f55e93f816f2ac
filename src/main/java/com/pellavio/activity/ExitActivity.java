/*
 * Runs only BaseActivity's shared setup and sets no layout of its own.
 */
package com.pellavio.activity;

import android.os.Bundle;
import android.widget.Button;

public class ExitActivity extends BaseActivity {

	private Button exitokbt, exitcanelbt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
