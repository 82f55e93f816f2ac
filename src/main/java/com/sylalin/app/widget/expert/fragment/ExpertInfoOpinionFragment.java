/*
 * A fragment that only passes onCreate to its superclass and adds no view or state.
 */
package com.sylalin.app.widget.expert.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ExpertInfoOpinionFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
