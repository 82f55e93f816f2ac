/*
 * Shows one user's answers in a list. onActivityCreated puts a new EntryAdapter on the list view,
 * then requests the answers for a fixed user id through ExpertManager. On result code 0 with
 * UserAnswers data, the adapter is refilled in a Runnable posted to LeHandler. Each entry is
 * tagged with AdviceItem's class name.
 */
package com.sylalin.app.widget.expert.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pellavio.R;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.data.UserAnswers;
import com.sylalin.app.widget.expert.AdviceItem;

public class ExpertInfoAdviceFragment extends Fragment {
	private View view;
	private EntryAdapter eAdapter;

	private UserAnswers userAnswers;
	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and returned again when the fragment's view is
		// recreated; it is inflated with no parent.
		if (view == null)
			view = inflater.inflate(R.layout.expert_clinic_advice, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		eAdapter = new EntryAdapter(getActivity());
		lv = (ListView) view.findViewById(R.id.lv_advice);
		lv.setAdapter(eAdapter);
	}

	private void initData() {
		ExpertData answersExpertData = new ExpertData();
		answersExpertData.setUserId("406342");

		ExpertManager.getInstance(getActivity()).getUserAnswersRequest(
				null, answersExpertData, new RequestListener() {

					@Override
					public void onResult(int isSuccess, Object data) {
						// Any other code or data type leaves the list as it was.
						if ((isSuccess == 0) && (data instanceof UserAnswers)) {
							LeHandler.getInstance().post(new Runnable() {

								@Override
								public void run() {
									userAnswers = (UserAnswers) data;
									userAnswers.print();
									// Clearing first makes a repeated result replace the list
									// rather than append to it.
									eAdapter.clear();
									for (Entry entry :userAnswers.getEntries()){
										entry.setViewName(AdviceItem.class.getName());
										eAdapter.add(entry);
									}
									eAdapter.setState(4);
								
								}
							});
						}
					}
				});
	}

}
