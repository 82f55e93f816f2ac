/*
 * Shows the result of a yimajin test passed in through the launching Intent. setData reads the
 * result, styles the screen by matching its title against four type names, and fills two lists
 * with recommended skills and experts. It then reveals a delayed section shortly afterwards. Taps
 * on list items go through one shared selection listener, which opens a skill detail or fetches
 * expert info before opening the expert screen. Both pellavio buttons and the back button finish
 * this screen and go to MainActivity. When PsPushUserData.getIsFirst is true and the channel is
 * DX, they pass through LoginActivity first.
 */
package com.sylalin.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.activity.TodayRecommendDetailActivity;
import com.pellavio.zxing.CaptureActivityPortrait;
import com.sylalin.ams.yimajin.SystemYiMaJinRequest;
import com.sylalin.app.LeHandler;
import com.sylalin.app.Utility;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.model.DataTypeTransformer;
import com.sylalin.app.model.SylalinAnimation;
import com.sylalin.app.push.PsPushUserData;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XImageView;
import com.sylalin.app.widget.yimajin.ItemTodayRecommend;
import com.sylalin.app.widget.yimajin.ItemYimajinTestExpert;

public class YimajinTestResultActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnGotoPellavio;
    private Button mBtnBtmGotoPellavio;
    private TextView mTvTestConsult, mTvTestStudy, mTvContent, mTvTitle;
    private XImageView mBtnGotoYimajinInfo, mBtnGotoBarcode;
    private ListView mLvTodayRecommend, mLvExpert;
    private EntryAdapter mRecommendAdapter, mExpertAdapter;
    private SystemYiMaJinRequest.SystemYiMaJinResponse.SystemYiMaJin mData;
    private ImageView mIvYimajinType;
    private LinearLayout mLlDelayedShow;

    /**
     * One listener is shared by both adapters, so it tells items apart by their Intent action
     * rather than by list. The selected flag is ignored, and entries without an Intent do nothing.
     * An entry whose action matches must be of the cast type, or the cast throws.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item.getIntent() != null) {
                if (item.getIntent()
                        .getAction()
                        .equals("com.utan.intent.action.TodayRecommend")) {
                    // The "" + prefix turns the skill id into a String for the Bundle extra.
                    SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData skillData = (SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData)item;
                    gotoTodayRecommend("" + skillData.getSkillId(),skillData.getName());
                } else if (item.getIntent()
                        .getAction()
                        .equals("com.utan.intent.action.TestExpert")) {
                    ExpertData expertData = (ExpertData)item;
                    gotoExpert(expertData);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so initView can find the views, and initView must run
        // before setData, which styles those views and fills their adapters.
        setContentView(R.layout.activity_yimajin_test_result);
        initView();
        setData();
    }

    private void initView() {
        mBtnGotoPellavio = (Button)findViewById(R.id.btn_goto_pellavio);
        mBtnBtmGotoPellavio = (Button)findViewById(R.id.btn_bottom_goto_pellavio);
        mIvYimajinType = (ImageView)findViewById(R.id.iv_yimajin_type);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mTvTestStudy = (TextView)findViewById(R.id.tvTestStudy);
        mTvTitle = (TextView)findViewById(R.id.title);
        mTvTestConsult = (TextView)findViewById(R.id.tvTestConsult);
        // Registering this activity as the listener routes bt_back taps to onClick.
        findViewById(R.id.bt_back).setOnClickListener(this);

        mBtnGotoPellavio.setOnClickListener(this);
        mBtnBtmGotoPellavio.setOnClickListener(this);

        mLvTodayRecommend = (ListView)findViewById(R.id.lv_goto_today_recommend);
        mLvExpert = (ListView)findViewById(R.id.lv_goto_expert);

        mRecommendAdapter = new EntryAdapter(this);
        mExpertAdapter = new EntryAdapter(this);

        mRecommendAdapter.setSelectionListener(mSelectionListener);
        mExpertAdapter.setSelectionListener(mSelectionListener);

        mLvTodayRecommend.setAdapter(mRecommendAdapter);
        mLvExpert.setAdapter(mExpertAdapter);

        mBtnGotoYimajinInfo = (XImageView)findViewById(R.id.btn_goto_yimajin_info);
        mBtnGotoBarcode = (XImageView)findViewById(R.id.btn_goto_barcode);
        mBtnGotoYimajinInfo.setOnClickListener(this);
        mBtnGotoBarcode.setOnClickListener(this);

        mLlDelayedShow = (LinearLayout)findViewById(R.id.ll_delayed_show);
    }

    private void setData() {
        // getExtras() must be non-null, so the launching Intent has to carry at least one extra; a
        // missing result under this key only yields null.
        mData = (SystemYiMaJinRequest.SystemYiMaJinResponse.SystemYiMaJin)getIntent().getExtras()
                .get("com.sylalin.app.intent.extra.test.yimajin");
        // Without a result the screen closes at once and nothing below runs; onCreate still
        // returns normally.
        if (mData == null) {
            finish();
            return;
        }
        // The title doubles as the type and is compared with four string resources. A title that
        // matches none keeps the layout's default colours and backgrounds, while the texts below
        // still use it.
        String type = mData.getTitle();
        if (type.equals(getResources().getString(R.string.yimajin_test_tag_baihe))) {
            mTvContent.setTextColor(getResources().getColorStateList(R.color.yimajin_type_baihe));
            mIvYimajinType.setBackgroundResource(R.drawable.image_test_type_baihe);
            mBtnGotoYimajinInfo.setBackgroundResource(R.drawable.btn_yimajin_type_baihe_bg);
            mBtnGotoBarcode.setBackgroundResource(R.drawable.btn_yimajin_type_baihe_bg);
            mBtnBtmGotoPellavio
                    .setBackgroundResource(R.drawable.btn_yimajin_type_baihe_gotodayima_bg);
            mBtnBtmGotoPellavio.setTextColor(getResources().getColorStateList(
                    R.color.yimajin_type_baihe));
        } else if (type.equals(getResources().getString(R.string.yimajin_test_tag_hudielan))) {
            mTvContent.setTextColor(getResources().getColorStateList(R.color.yimajin_type_hudielan));
            mIvYimajinType.setBackgroundResource(R.drawable.image_test_type_hudielan);
            mBtnGotoYimajinInfo.setBackgroundResource(R.drawable.btn_yimajin_type_hudielan_bg);
            mBtnGotoBarcode.setBackgroundResource(R.drawable.btn_yimajin_type_hudielan_bg);
            mBtnBtmGotoPellavio
                    .setBackgroundResource(R.drawable.btn_yimajin_type_hudielan_gotodayima_bg);
            mBtnBtmGotoPellavio.setTextColor(getResources().getColorStateList(
                    R.color.yimajin_type_hudielan));
        } else if (type.equals(getResources().getString(R.string.yimajin_test_tag_meigui))) {
            mTvContent.setTextColor(getResources().getColorStateList(R.color.yimajin_type_meigui));
            mIvYimajinType.setBackgroundResource(R.drawable.image_test_type_meigui);
            mBtnGotoYimajinInfo.setBackgroundResource(R.drawable.btn_yimajin_type_meigui_bg);
            mBtnGotoBarcode.setBackgroundResource(R.drawable.btn_yimajin_type_meigui_bg);
            mBtnBtmGotoPellavio
                    .setBackgroundResource(R.drawable.btn_yimajin_type_meigui_gotodayima_bg);
            mBtnBtmGotoPellavio.setTextColor(getResources().getColorStateList(
                    R.color.yimajin_type_meigui));
        } else if (type.equals(getResources().getString(R.string.yimajin_test_tag_shancha))) {
            mTvContent.setTextColor(getResources().getColorStateList(R.color.yimajin_type_shancha));
            mIvYimajinType.setBackgroundResource(R.drawable.image_test_type_shancha);
            mBtnGotoYimajinInfo.setBackgroundResource(R.drawable.btn_yimajin_type_shancha_bg);
            mBtnGotoBarcode.setBackgroundResource(R.drawable.btn_yimajin_type_shancha_bg);
            mBtnBtmGotoPellavio
                    .setBackgroundResource(R.drawable.btn_yimajin_type_shancha_gotodayima_bg);
            mBtnBtmGotoPellavio.setTextColor(getResources().getColorStateList(
                    R.color.yimajin_type_shancha));
        }
        // Runs after the branch above so the rotation applies to the image just chosen.
        SylalinAnimation.applyRotation(mIvYimajinType, 270, 360, 400);
        // Drawable alpha runs from 0 to 255, so 127 draws the barcode button's background at about
        // half opacity.
        mBtnGotoBarcode.getBackground().setAlpha(127);

        // Each of the three templates receives the type name as its one format argument.
        mTvTestStudy.setText(String.format(getResources().getString(R.string.yimajin_test_text_study), type));
        mTvTestConsult.setText(String.format(getResources().getString(R.string.yimajin_test_text_consult), type));
        mTvTitle.setText(String.format(getResources().getString(R.string.yimajin_test_text_title), type));
        mTvContent.setText(mData.getContent());
        setRecommendData(mData);
        setExpertData(mData);

        // The section in ll_delayed_show becomes visible only after the 200 delay, which is posted
        // once both lists have been filled.
        LeHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {

                mLlDelayedShow.setVisibility(View.VISIBLE);
            }
        },
                200);
    }

    private void setRecommendData(SystemYiMaJinRequest.SystemYiMaJinResponse.SystemYiMaJin data) {
        // Each entry is given ItemTodayRecommend's class name before it is added, as setExpertData
        // does with ItemYimajinTestExpert. The adapter is notified once after the whole list is
        // added rather than per entry.
        for (Entry entry : data.getSkillListEntry().getEntries()) {
            entry.setViewName(ItemTodayRecommend.class.getName());
            mRecommendAdapter.add(entry);
        }
        mRecommendAdapter.notifyDataSetChanged();
    }

    private void setExpertData(SystemYiMaJinRequest.SystemYiMaJinResponse.SystemYiMaJin data) {
        for (Entry entry : data.getExpertListEntry().getEntries()) {
            entry.setViewName(ItemYimajinTestExpert.class.getName());
            mExpertAdapter.add(entry);
        }
        mExpertAdapter.notifyDataSetChanged();
    }

    private void gotoBrowse(String url) {
        Intent intent = new Intent(this, MyBrowseActivity.class);
        // Uses the same httpUrl extra as the push receiver's link notifications.
        intent.putExtra("httpUrl", url);
        startActivity(intent);
    }

    private void gotoExpert(ExpertData data) {
        // A loading indicator is shown before the request and dismissed on every result, success
        // or failure.
        showLoading();
        ExpertManager.getInstance(this).getExpertInfoRequest(DataTypeTransformer.transformExpert(data),
                new RequestListener() {

                    @Override
                    public void onResult(int isSuccess, Object data) {
                        dismissLoading();
                        // 0 means success. A successful result that is not ExpertData is dropped
                        // without feedback, and on failure data is expected to be the message
                        // String shown in the toast.
                        if (isSuccess == 0) {
                            if (data instanceof ExpertData) {
                                ExpertData datas = (ExpertData)data;
                                Intent intent = new Intent();
                                intent.setClass(YimajinTestResultActivity.this, ExpertInfoActivity.class);
                                intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", datas);
                                startActivity(intent);
                            }
                        } else {
                            LeHandler.getInstance().toastShow(
                                    YimajinTestResultActivity.this,
                                    (String)data);
                        }
                    }
                });
    }

    private void gotoPellavio() {
        // finish() comes first so this screen is removed from the stack; startActivity still works
        // on a finishing activity.
        finish();
        // Login is inserted only when getIsFirst is true and the channel name from
        // Utility.getUmeng is exactly DX. In that case setFirst is called before launching.
        // MainActivity is passed as the redirect under the same redirectIntentKey that
        // BaseFragmentActivity.toLoginActivity uses.
        if(PsPushUserData.getIsFirst()&&Utility.getUmeng(this)!=null&&Utility.getUmeng(this).equals("DX")){
            PsPushUserData.setFirst();
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            Intent intentlogin = new Intent(this, LoginActivity.class);
            // The extra's value is its own key string.
            intentlogin.putExtra("com.sylalin.app.intent.extra.isfirst", "com.sylalin.app.intent.extra.isfirst");
            intentlogin.putExtra("redirectIntentKey", intent);
            startActivity(intentlogin);
        }else{
            // Otherwise MainActivity opens directly; CLEAR_TOP with SINGLE_TOP reuses an existing
            // MainActivity in the task and removes the activities above it.
            Intent intentlogin = new Intent(this, MainActivity.class);
            intentlogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intentlogin);
        }
    }

    private void gotoBarCode() {
        startActivity(new Intent(this, CaptureActivityPortrait.class));
    }

    private void gotoTodayRecommend(String id,String title) {
        Intent intent = new Intent(this,TodayRecommendDetailActivity.class);
        Bundle bundle = new Bundle();
        // Bundle keys are case-sensitive, so the mixed-case SKILLID and SKILLtitle must be read
        // back exactly as written.
        bundle.putString("SKILLID", id);
        bundle.putString("SKILLtitle", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_goto_pellavio:
                gotoPellavio();
                break;
            case R.id.btn_goto_barcode:
                gotoBarCode();
                break;
            case R.id.btn_goto_yimajin_info:
                // mData is set by setData; if it was null, the activity already finished in
                // onCreate.
                gotoBrowse(mData.getSunkissUrl());
                break;
            case R.id.btn_bottom_goto_pellavio:
                gotoPellavio();
                break;
            // Back goes to the main flow the same way as both pellavio buttons. It does not simply
            // close the screen.
            case R.id.bt_back:
                gotoPellavio();
                break;
            default:
                break;
        }
    }
}
