/*
 * Shows a nine-cell grid of posting categories and, when one is tapped, opens FabuActivity preset
 * for that category, then closes itself. onCreate fills listitem with one map per cell, holding an
 * image resource under "itemImage" and a label under "itemText", and binds it to the GridView
 * through a SimpleAdapter. The inner listener logs an analytics event for each tap, then chooses
 * the extras to send by the tapped position. Both the build loop and the listener's switch are
 * keyed by index 0 to 8, so their orders must stay in step.
 */
package com.pellavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellavio.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MamabfabuActivity  extends BaseActivity implements OnClickListener{

	GridView m_gridView;
    TextView m_txtName;
	private Button bt_back;
	private LinearLayout container = null;
	/**
	 * Backing data for the grid, filled once in onCreate; an entry's index in this list is the
	 * cell's position in the GridView.
	 */
	ArrayList<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
    int MENU_ONE = Menu.FIRST;
    int MENU_TWO = Menu.FIRST + 1;
    int MENU_TREE = Menu.FIRST + 2;
    int MENU_FOUR = Menu.FIRST + 3;
    private int bangbang_id = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature has to run before setContentView, or Android throws an exception
    	// once content exists; here it also runs ahead of super.onCreate.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.mamab_fabu);
		
		// Looked up after setContentView, because findViewById searches the layout that was just
		// inflated.
		m_gridView = (GridView) findViewById(R.id.fabu_gridView);
		
		// Set menu icon and text to itemobject
        for (int i = 0; i < 9; i++) {
            // A new map on each pass keeps cells from sharing entries; the bound of 9 matches the
            // nine cases, and any index without a case would add an empty map and show a blank
            // cell.
            HashMap<String, Object> map = new HashMap<String, Object>();
            switch (i) {

                case 0:
                    map.put("itemImage", R.drawable.fbyimashen);
		        	map.put("itemText", "姨妈神");
		        	break;
                case 1:
                    map.put("itemImage", R.drawable.fbxiaohai);
		        	map.put("itemText", "接好孕");
		        	break;
                case 2:
                    map.put("itemImage", R.drawable.fbzhuanjia);
		        	map.put("itemText", "问医生");
		        	break;
                case 3:
                    map.put("itemImage", R.drawable.fbqiqiu);
		        	map.put("itemText", "婚恋情感");
		        	break;
                case 4:
                    map.put("itemImage", R.drawable.fbaiai);
		        	map.put("itemText", "男欢女爱");
		        	break;
                case 5:
                    map.put("itemImage", R.drawable.fbdangao);
		        	map.put("itemText", "吃货厨房");
		        	break;
                case 6:
                    map.put("itemImage", R.drawable.fbmeirong);
		        	map.put("itemText", "美容神器");
		        	break;
                case 7:
                    map.put("itemImage", R.drawable.fbdaizi);
		    		map.put("itemText", "败品秀场");
		    		break;
                case 8:
                    map.put("itemImage", R.drawable.fbduihua);
		    		map.put("itemText", "闲聊");
		    		break;
            }
            // Appending in loop order makes i equal to the grid position, which is what
            // onItemClick switches on.
            listitem.add(map);
        }

        //使用SimpleAdapter将数组中的数据加载到Item
        SimpleAdapter setMenuItem = new SimpleAdapter(this,listitem,
                R.layout.mamab_fabu_item,
                new String[] {"itemImage"        ,"itemText"},
                new int[]    {R.id.fabu_ItemImage,R.id.fabu_ItemText});

        //将适配器内容加载给GridView并设置OnItemClickListener事件
        m_gridView.setAdapter(setMenuItem);
        // The listener is an inner class instance, so it can read m_gridView and use this activity
        // as the Context for intents.
        gridView1OnClickListener m_listener = new gridView1OnClickListener();
        m_gridView.setOnItemClickListener(m_listener);
		

	}

	/**
	 * Only a click whose view id is bt_back has an effect, finishing the activity; every other id
	 * falls to the default branch and is ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Non-static inner class: each instance holds the enclosing activity, which it needs for
	 * m_gridView, startActivity and finish.
	 */
	class gridView1OnClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
        	// Sends the "fabu_b" event with a one-based value, so a tap on the first cell passes 1
        	// and a tap on the ninth passes 9.
        	MobclickAgent.onEvent(MamabfabuActivity.this, "fabu_b", (position+1));
            // Reads the tapped cell's map back through the adapter; the cast to HashMap holds only
            // because every entry in listitem is one.
            Object item = m_gridView.getAdapter().getItem(position);
            String strText = (String) ((HashMap) item).get("itemText");
            Intent intent;
            // Positions outside 0 to 8 match no case, so nothing starts and the activity stays
            // open. Every case sends the same prompt and a title equal to the cell's label, and
            // differs only in "datatag" and "bangbang_id". For example, position 2 sends datatag
            // "13" and bangbang_id "37", while every other position sends datatag "7". All extras
            // are Strings, so FabuActivity has to read them as Strings and not as numbers.
            switch (position) {
                case 0:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "姨妈神");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "34");
        			
        		    startActivity(intent);
        		    // finish after startActivity removes this picker from the back stack, so Back
        		    // from FabuActivity skips the grid.
        		    finish();
                	break;
                case 1:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "接好孕");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "23");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 2:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "问医生");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "13");
                	intent.putExtra("bangbang_id", "37");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 3:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "婚恋情感");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "26");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 4:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "男欢女爱");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "21");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 5:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "吃货厨房");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "24");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 6:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "美容神器");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "36");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 7:
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "败品秀场");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "35");
        			
        		    startActivity(intent);
        		    finish();
                    break;
                case 8:
                	// The last cell uses the same explicit FabuActivity target as the others, with
                	// its own label as the title.
                	intent = new Intent(MamabfabuActivity.this, FabuActivity.class);
                	intent.putExtra("contitle", "闲聊");
                	intent.putExtra("context", "说出你的想法");
                	intent.putExtra("datatag", "7");
                	intent.putExtra("bangbang_id", "35");
        			
        		    startActivity(intent);
        		    finish();
                    break;
            }
        }

    }
}
