/*
 * Shows a grid of twelve icon-and-label cells, built as a list of maps and bound through a
 * SimpleAdapter, and finishes the screen when the back button is tapped. onCreate also reads an
 * int "fid" extra into bangbang_id, which defaults to -1 when the extra is absent. Tapping a cell
 * looks up that cell's label from the adapter.
 */
package com.pellavio.bangbang.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class Mamab_fabuActivity extends BaseActivity implements View.OnClickListener {
	GridView  m_gridView;
	TextView m_txtName;
	/**
	 * One map per grid cell, in display order; each holds a drawable id under itemImage and a
	 * label under itemText.
	 */
	ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();

    /**
     * Four consecutive ids counting up from Menu.FIRST.
     */
    int MENU_ONE    = Menu.FIRST;
    int MENU_TWO    = Menu.FIRST+1;
    int MENU_TREE    = Menu.FIRST+2;
    int MENU_FOUR    = Menu.FIRST+3;
	private Button bt_back;


	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	private LinearLayout container = null;
	
	private int bangbang_id = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mamab_fabu);
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
		bangbang_id = getIntent().getIntExtra("fid", -1);
		m_gridView = (GridView) findViewById(R.id.fabu_gridView);
		HashMap<String, Object> map = null;
		// The loop index picks the cell's content, so index 0 becomes the first cell; a fresh map
		// per pass keeps cells from sharing entries.
		for (int i = 0; i<12; i++) {
			map=new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("itemImage", R.drawable.xianliao);
				map.put("itemText", "闲聊");
				break;
			case 1:
				map.put("itemImage", R.drawable.riji);
				map.put("itemText", "微日记");
				break;
			case 2:
				map.put("itemImage", R.drawable.wenzhuanjia);
				map.put("itemText", "问专家");
				break;
			case 3:
				map.put("itemImage", R.drawable.shunjian);
				map.put("itemText", "宝宝精彩瞬间");
				break;
			case 4:
				map.put("itemImage", R.drawable.diyici);
				map.put("itemText", "宝宝第一次");
				break;
			case 5:
				map.put("itemImage", R.drawable.paizhao);
				map.put("itemText", "拍照");
				break;
			case 6:
				map.put("itemImage", R.drawable.shengao);
				map.put("itemText", "宝宝身高");
				break;
			case 7:
				map.put("itemImage", R.drawable.tizhong);
				map.put("itemText", "宝宝体重");
				break;
			case 8:
				map.put("itemImage", R.drawable.app_sleep);
				map.put("itemText", "宝宝睡眠");
				break;
			case 9:
				map.put("itemImage", R.drawable.app_buy); // 乐购商品
				map.put("itemText", "乐购商品");
				break;
			case 10:
				map.put("itemImage", R.drawable.app_personbuy); // 个人交易
				map.put("itemText", "个人交易");
				break;
			case 11:
				map.put("itemImage", R.drawable.app_groupbuy); // 发起团购
				map.put("itemText", "发起团购");
				break;
			}
			listitem.add(map);
		}
		// The keys are matched to the view ids by position: itemImage goes to fabu_ItemImage and
		// itemText to fabu_ItemText; an Integer value bound to an ImageView is treated as a
		// drawable resource.
		SimpleAdapter setMenuItem = new SimpleAdapter(this, listitem, R.layout.mamab_fabu_item,
				new String[] {"itemImage","itemText"},
			    new int[] {R.id.fabu_ItemImage,R.id.fabu_ItemText}
				);
		//适配器
		m_gridView.setAdapter(setMenuItem);
		  m_gridView.setOnItemClickListener(new gridView1OnClickListener());
    }
    
    class gridView1OnClickListener implements AdapterView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,
    			long id) {
    		//position 在adapter中的位置，id为item唯一标识
    		 Object gvObj = m_gridView.getAdapter().getItem(position);
    		 String  m_nameStr =  (String)((HashMap<String, Object>) gvObj).get("itemText");
    	}
	}
	@Override
	public void onClick(View v) {
		// Only the back button has an action; other ids fall through to default.
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
