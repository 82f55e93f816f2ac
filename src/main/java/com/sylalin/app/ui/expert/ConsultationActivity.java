/*
 * Shows consultation entries handed over in the launching intent, with a back button that closes
 * the screen. onCreate inflates the layout, then runs initView to create the EntryAdapter and
 * attach it to the ListView, and only then initData to fill it, since initData uses the adapter
 * that initView creates.
 */
package com.sylalin.app.ui.expert;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ListEntry;
import com.sylalin.app.widget.expert.ConsultationItem;

public class ConsultationActivity extends BaseActivity {

    private EntryAdapter eAdapter;
    private Button btnBack;
    private ListView lv;
    private ListEntry datas = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expert_consultation_activity);
        initView();
        initData();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv_consultation);
        eAdapter = new EntryAdapter(this);
        eAdapter.setState(3);
        lv.setAdapter(eAdapter);
        btnBack = (Button) findViewById(R.id.bt_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Requires extras holding a ListEntry under this key, the same key that ETestActivity's
        // consultation branch writes.
        datas = (ListEntry )getIntent().getExtras().get("com.sylalin.app.intent.extra.Expert.Consultation");
        eAdapter.clear();
        for(Entry entry: datas.getEntries()){
            // Each entry gets the ConsultationItem class name as its view name before it is added
            // to the adapter.
            entry.setViewName(ConsultationItem.class.getName());
            eAdapter.add(entry);
        }
        eAdapter.setState(4);
        eAdapter.notifyDataSetChanged();
    }
}
