/*
 * Shows the self-test papers as a list and opens the paper of a tapped row. Each row's name and
 * note come from two string arrays. Row i, entry i of both arrays and PAPERS[i] must all describe
 * the same paper.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.test.PellavioTestActivity;
import com.pellavio.test.TestAction;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The self-test hub: lists the six bundled test papers; a tap runs one in PellavioTestActivity.
 * BaseActivity registers it with SylalinApplication, whose closeQuizActivity closes it.
 */
public class QuizActivity extends BaseActivity {

	/**
	 * Paper types passed as the "type" extra; their order sets the order of the rows.
	 */
	private static final String[] PAPERS = { TestAction.TestPaper_jxgl, TestAction.TestPaper_lvbqc,
			TestAction.TestPaper_br, TestAction.TestPaper_kztz, TestAction.TestPaper_hrl, TestAction.TestPaper_tzzq };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		((TextView) findViewById(R.id.title)).setText("健康自测");
		// The shared title bar's right-hand button is not used on this screen.
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		findViewById(R.id.rilizygobanck).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String[] names = getResources().getStringArray(R.array.quizi_firstarray);
		String[] notes = getResources().getStringArray(R.array.quizi_sencondarray);
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// The loop runs over PAPERS, so each string array needs at least as many entries as there
		// are papers, or names[i] fails.
		for (int i = 0; i < PAPERS.length; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("name", names[i]);
			item.put("note", notes[i]);
			items.add(item);
		}
		ListView list = (ListView) findViewById(R.id.quiz_list);
		list.setAdapter(new SimpleAdapter(this, items, R.layout.quiz_item, new String[] { "name", "note" },
				new int[] { R.id.txt1, R.id.txt2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the tapped row, which is also the paper's index in PAPERS.
				startActivity(new Intent(QuizActivity.this, PellavioTestActivity.class).putExtra("type", PAPERS[position]));
			}
		});
	}
}
