/*
 * Shows the result of a scanned barcode. The scanned value arrives as an intent extra and is sent
 * through YiMaJinManager. A successful ScanData reply then fills the screen: panels that depend on
 * login, period, BMI and mood readouts, recommendation and expert lists, a text that cycles on a
 * Timer, and a health-index circle drawn by a background thread. The click handler and
 * mSelectionListener route taps to other screens or to the mood popup. setData is where most
 * shared state is set (mData, examDatas, menuWindow, the timer schedule), so click paths that read
 * it depend on a scan result having arrived first.
 */
package com.sylalin.app.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.controller.CalendarManger;
import com.ralrazo.ui.CaldroidMainActivity;
import com.ralrazo.ui.IconChangeListener;
import com.pellavio.R;
import com.pellavio.activity.BaseActivity;
import com.pellavio.activity.LoginActivity;
import com.pellavio.activity.MainActivity;
import com.pellavio.activity.MyBrowseActivity;
import com.pellavio.activity.QuizActivity;
import com.pellavio.activity.TodayRecommendDetailActivity;
import com.pellavio.base.LoadingView;
import com.pellavio.test.PellavioTestActivity;
import com.sylalin.ams.yimajin.ScanFinishRequest.ScanFinishResponse.ExamData;
import com.sylalin.ams.yimajin.ScanFinishRequest.ScanFinishResponse.ScanData;
import com.sylalin.ams.yimajin.SystemYiMaJinRequest.SystemYiMaJinResponse.SkillData;
import com.sylalin.app.LeHandler;
import com.sylalin.app.controller.EntryAdapter;
import com.sylalin.app.controller.ExpertManager;
import com.sylalin.app.controller.RequestListener;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.data.Entry;
import com.sylalin.app.data.ExpertData;
import com.sylalin.app.model.DataTypeTransformer;
import com.sylalin.app.ui.expert.ExpertInfoActivity;
import com.sylalin.app.widget.AutoTextView;
import com.sylalin.app.widget.CircleResultView;
import com.sylalin.app.widget.SelectionListener;
import com.sylalin.app.widget.XImageView;
import com.sylalin.app.widget.yimajin.ItemTodayRecommend;
import com.sylalin.app.widget.yimajin.ItemYimajinTestExpert;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WishBarCodeResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entries cycled through mAutoTextView by the timer task; assigned only in setData when the
     * user is logged in and the exam list is not empty.
     */
    private List<Entry> examDatas;

    private TextView mSwitcher;
    private ImageView mImgYimajinType;
    private ImageView mImgYimajinAnimation;
    private AutoTextView mAutoTextView;
    private ImageView mImgPeriodArrows;
    private ImageView mImgMoodFace;
    private ImageView mImgMoodBiaoq;

    private AnimationDrawable mAnimationDrawable;
    private LinearLayout mLlHealth;
    private Button mBtnRecordMood;
    private Button mBtnRubTheLamp;
    private ListView mLvTodayRecommend;
    private ListView mLvExpert;
    private Button mBtnGotoPellavio;
    private Button mBtnWeightNorm;
    private TextView mTvPeriodDay;
    private TextView mTvPeriodChangeDay;
    private TextView mTvBmiWeight;
    private TextView mTvBmiWeightType;
    private TextView tvCrae;

    private TextView mTvContent;
    private TextView mTvMoodStatus;
    private TextView mTvTestStudy;
    private TextView mTvTestConsult;
    private LinearLayout mLlDelayedShow;
    private LinearLayout mLlScrollDelayedShow;
    private LinearLayout llMood;
    private LinearLayout mCircleLayout;
    private CircleResultView mCircleView;
    private XImageView mBtnGotoYimajinInfo;
    private XImageView mBtnGotoBarcode;

    /**
     * Latest scan result. gotoBuy and gotoFeedBack read their URLs from it, so those paths expect
     * setData to have run.
     */
    private ScanData mData;
    private EntryAdapter mRecommendAdapter;
    private EntryAdapter mExpertAdapter;

    private LoadingView loading;

    /**
     * Maps a mood code to its face drawable; filled by initDB and read through getResId.
     */
    private HashMap<Integer, Integer> moodIconResIds;

    private View feelGroup;
    private ImageButton ibFeelXI;
    private ImageButton ibFeelLE;
    private ImageButton ibFeelYUN;
    private ImageButton ibFeelLEI;
    private ImageButton ibFeelJING;
    private ImageButton ibFeelNU;
    private ImageButton ibFeelDAI;
    private ImageButton ibFeelYU;
    private ImageButton ibFeelBEI;

    /**
     * Mood-face popup; created in initPopoFeelBtnGroup during setData, and read by showFeel,
     * setImageBiaoq and every onClick.
     */
    private PopupWindow menuWindow;

    /**
     * Created in onCreate, scheduled in setData only when exam entries exist, cancelled in
     * onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private TextView mTvTitle;

    /**
     * Index into examDatas of the next entry to show; the timer task wraps it to 0 after the last
     * entry.
     */
    private int current = 0;
    private LinearLayout llLeftMood;
    /**
     * Set just before opening the quiz or the weight test; onResume sees it and reopens this
     * screen so the results are fetched again.
     */
    private boolean mTestFlag = false;
    /**
     * Upper bound on circle steps: the progress loop stops at the smaller of this and mMark.
     */
    private int mTotalProgress = 100;// 圓弧总长
    /**
     * Advanced one step at a time by ProgressRunable; it is never reset, so a second run continues
     * from the value the first one reached.
     */
    private int mCurrentProgress = 0;
    private int mMark = 0;
    /**
     * Split evenly across mMark steps in setCircleData, e.g. mark 50 gives 1500 / 50 = 30 ms per
     * step, about 1.5 s in all.
     */
    private long mPlayTotalTimeMillis = 1500; // 设置好圆弧初始化总时长
    /**
     * Per-step sleep; kept at 15 ms when the health index is 0.
     */
    private long mDelayTimeMillis = 15;
    /**
     * Scan value taken from the launching intent; reused when onResume restarts this screen.
     */
    private String mType; // 傳遞的條形碼的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimajin_wish_barcode_result);
        // Must run before setData, which looks up mood icons through getResId.
        initDB();
        // Views and the loading widget must be bound before ScanDataRequest, whose callbacks touch
        // them.
        initView();
        // getExtras must be non-null; the activity is launched with this extra by onResume and by
        // other screens.
        mType = (String) getIntent().getExtras().get("com.pellavio.intent.extra.scandata");
        ScanDataRequest();
        // The timer is created here but stays idle until setData schedules the task.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Timer runs the task on its own thread, so the view update is posted through
                // LeHandler rather than done in place.
                LeHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mAutoTextView.populate((ExamData) examDatas.get(current));
                        // Wraps the index: with 3 entries, current goes 0, 1, 2, 0, and so on.
                        if (current == examDatas.size() - 1) {
                            current = 0;
                        } else {
                            current++;
                        }

                    }
                });
            }
        };
    }

    /**
     * Only codes 4 to 11 are mapped; any other code, including 3 or 12, has no face here.
     */
    private void initDB() {
        moodIconResIds = new HashMap<Integer, Integer>();
        moodIconResIds.put(4, R.drawable.rilibiaoqle);
        moodIconResIds.put(5, R.drawable.rilibiaoqyun);
        moodIconResIds.put(6, R.drawable.rilibiaoqlei);
        moodIconResIds.put(7, R.drawable.rilibiaoqjin);
        moodIconResIds.put(8, R.drawable.rilibiaoqnu);
        moodIconResIds.put(9, R.drawable.rilibiaoqdai);
        moodIconResIds.put(10, R.drawable.rilibiaoqyu);
        moodIconResIds.put(11, R.drawable.rilibiaoqbei);
    }

    /**
     * Returns 0 for a code with no mapping, e.g. getResId(3) gives 0; setData passes the result
     * straight to setImageBiaoq.
     */
    public Integer getResId(Integer id) {
        Integer resId = 0;
        resId = moodIconResIds.get(id) != null ? moodIconResIds.get(id) : 0;
        return resId;
    }

    /**
     * Binds views and makes this activity the click listener for the buttons. Both list adapters
     * and the rotating text report through mSelectionListener.
     */
    private void initView() {
        mCircleLayout = ((LinearLayout) findViewById(R.id.circlelayout));
        mBtnRecordMood = (Button) findViewById(R.id.btnRecordMood);
        mBtnRubTheLamp = (Button) findViewById(R.id.btnRubTheLamp);
        mAutoTextView = (AutoTextView) findViewById(R.id.switcher02);
        // The rotating text shares the list listener, so a tap on it is routed by its entry's
        // intent action like any list row.
        mAutoTextView.setSelectionListener(mSelectionListener);
        mSwitcher = (TextView) findViewById(R.id.switcher01);
        mImgYimajinType = (ImageView) findViewById(R.id.iv_yimajin_type);
        mImgYimajinAnimation = (ImageView) findViewById(R.id.iv_yimajin_animation);
        mBtnWeightNorm = (Button) findViewById(R.id.btnWeightNorm);
        mTvPeriodDay = (TextView) findViewById(R.id.tvPeriodDay);
        mTvPeriodChangeDay = (TextView) findViewById(R.id.tvPeriodChangeDay);
        mTvBmiWeight = (TextView) findViewById(R.id.tvBmiWeight);
        mTvBmiWeightType = (TextView) findViewById(R.id.tvBmiWeightType);
        mTvMoodStatus = (TextView) findViewById(R.id.tvMoodStatus);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        tvCrae = (TextView) findViewById(R.id.tvCrae);
        mImgPeriodArrows = (ImageView) findViewById(R.id.imgPeriodArrows);
        mImgMoodFace = (ImageView) findViewById(R.id.imgMoodFace);
        mLlHealth = (LinearLayout) findViewById(R.id.llHealth);
        llMood = (LinearLayout) findViewById(R.id.llMood);
        llLeftMood = (LinearLayout) findViewById(R.id.llLeftMood);
        mImgMoodBiaoq = (ImageView) findViewById(R.id.imgMoodBiaoq);

        mBtnRecordMood.setOnClickListener(this);
        mBtnRubTheLamp.setOnClickListener(this);
        mBtnWeightNorm.setOnClickListener(this);
        mBtnGotoPellavio = (Button) findViewById(R.id.btn_goto_pellavio);
        mTvTestStudy = (TextView) findViewById(R.id.tvTestStudy);
        mTvTestConsult = (TextView) findViewById(R.id.tvTestConsult);
        mTvTitle = ((TextView) findViewById(R.id.title));
        findViewById(R.id.bt_back).setOnClickListener(this);
        mBtnGotoPellavio.setOnClickListener(this);

        mLvTodayRecommend = (ListView) findViewById(R.id.lv_goto_today_recommend);
        mLvExpert = (ListView) findViewById(R.id.lv_goto_expert);
        mRecommendAdapter = new EntryAdapter(this);
        mExpertAdapter = new EntryAdapter(this);
        mRecommendAdapter.setSelectionListener(mSelectionListener);
        mExpertAdapter.setSelectionListener(mSelectionListener);
        mLvTodayRecommend.setAdapter(mRecommendAdapter);
        mLvExpert.setAdapter(mExpertAdapter);
        mBtnGotoYimajinInfo = (XImageView) findViewById(R.id.btn_goto_yimajin_info);
        mBtnGotoBarcode = (XImageView) findViewById(R.id.btn_goto_barcode);
        mBtnGotoYimajinInfo.setOnClickListener(this);
        mBtnGotoBarcode.setOnClickListener(this);
        mLlDelayedShow = (LinearLayout) findViewById(R.id.ll_delayed_show);
        mLlScrollDelayedShow = ((LinearLayout) findViewById(R.id.ll_delayed_sub));
        loading = (LoadingView) findViewById(R.id.loading);
    }

    /**
     * Routes a tapped entry by its intent action. Entries without an intent are ignored. Each cast
     * expects the action to match the entry's concrete type: SkillData for recommendations,
     * ExpertData for experts, ExamData for the vow action.
     */
    private SelectionListener<Entry> mSelectionListener = new SelectionListener<Entry>() {

        @Override
        public void onSelectionChanged(Entry item, boolean selected) {
            if (item.getIntent() != null) {
                if (item.getIntent().getAction().equals("com.utan.intent.action.TodayRecommend")) {
                    SkillData sd = (SkillData) item;
                    gotoTodayRecommend(sd.getSkillId() + "", sd.getName());
                } else if (item.getIntent().getAction().equals("com.utan.intent.action.TestExpert")) {
                    ExpertData data = (ExpertData) item;
                    gotoExpert(data);
                } else if (item.getIntent().getAction().equals("com.pellavio.intent.action.barcode.vow")) {
                    // Vow action: shows the exam's intro text in mSwitcher and plays the vow
                    // animation, which later swaps the rotating text for mSwitcher.
                    ExamData examData = (ExamData) item;
                    if (examData != null) {
                        mSwitcher.setText(examData.getTestIntro());
                        setAnimation();
                    }
                }
            }
        }
    };

    /**
     * Starts the loading view and asks for the scan result of mType. Also called again from
     * onActivityResult, which reloads the screen after login.
     */
    private void ScanDataRequest() {
        loading.loadStart();
        YiMaJinManager.getScanFinish(this, mType, new RequestListener() {

            @Override
            public void onResult(int isSuccess, final Object data) {
                // 0 marks success; any other code shows data as a toast message and switches the
                // loading view to its failure state.
                if (isSuccess == 0) {
                    // Only a ScanData payload is applied; any other payload on success leaves the
                    // loading view running.
                    if (data instanceof ScanData) {
                        LeHandler.getInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                setData(data);
                            }
                        });
                    }
                } else {
                    LeHandler.getInstance().toastShow(WishBarCodeResultActivity.this, String.valueOf(data));
                    LeHandler.getInstance().post(new Runnable() {
                        public void run() {
                            loading.loadFail();
                        }
                    });
                }

            }
        });
    }


    /**
     * Fills every panel from the reply. A null result closes the screen. The login flag picks
     * which panels show, and the lamp button's text, set here, later decides in gotoRubTheLamp
     * whether tapping it opens login or the quiz.
     */
    private void setData(Object data) {
        mData = (ScanData) data;
        if (mData == null) {
            finish();
            return;
        }
        // 没有登录状态
        if (mData.getIsLogin() == 0) {
            // Logged out: health panel, delayed section and rotating text are hidden; only the
            // lamp button, with login text, remains.
            mLlHealth.setVisibility(View.GONE);
            mLlScrollDelayedShow.setVisibility(View.GONE);
            mAutoTextView.setVisibility(View.GONE);
            mBtnRubTheLamp.setVisibility(View.VISIBLE);
            mBtnRubTheLamp.setText(getResources().getString(R.string.barcode_result_logined));
        } else {
            mLlHealth.setVisibility(View.VISIBLE);
            if (mData.getExamListEntry().getEntries().size() > 0) {
                examDatas = mData.getExamListEntry().getEntries();
                mBtnRubTheLamp.setVisibility(View.GONE);
                mAutoTextView.setVisibility(View.VISIBLE);
                // First entry after 1 s, then a new one every 2 s.
                mTimer.schedule(mTimerTask, 1000, 2000);
            } else {
                // Logged in but no exams: the lamp button gets the other text, so a tap opens the
                // quiz.
                mBtnRubTheLamp.setText(getResources().getString(R.string.barcode_result_logining));
                mBtnRubTheLamp.setVisibility(View.VISIBLE);
                mAutoTextView.setVisibility(View.GONE);
            }
            int periodDay = mData.getPeriodDay();
            mTvPeriodDay.setText(String.format(getResources().getString(R.string.barcode_result_day), periodDay + ""));
            // Sign of the period change picks the arrow. Rising uses green for periodDay up to 6
            // and red above, e.g. day 5 and +1.5 gives a green up arrow and "1.5".
            if (mData.getPeriodFloat() > 0.0) {// 涨
                mTvPeriodChangeDay.setText(String.format(getResources().getString(R.string.barcode_result_day), mData.getPeriodFloat() + ""));
                mImgPeriodArrows.setVisibility(View.VISIBLE);
                if (periodDay <= 6) {
                    mImgPeriodArrows.setImageResource(R.drawable.period_arrows_greed_up);
                } else {
                    mImgPeriodArrows.setImageResource(R.drawable.period_arrows_red_up);
                }
            } else if (mData.getPeriodFloat() == 0.0) {
                mTvPeriodChangeDay.setText(String.format(getResources().getString(R.string.barcode_result_day), mData.getPeriodFloat() + ""));
                mImgPeriodArrows.setVisibility(View.GONE);
            } else {// 降
                mImgPeriodArrows.setVisibility(View.VISIBLE);
                // Falling uses red for periodDay below 4 and green otherwise; the text shows the
                // magnitude, e.g. -2.0 shows "2.0".
                if (periodDay < 4) {
                    mImgPeriodArrows.setImageResource(R.drawable.period_arrows_red_down);
                } else {
                    mImgPeriodArrows.setImageResource(R.drawable.period_arrows_greed_dwon);
                }

                mTvPeriodChangeDay.setText(String.format(getResources().getString(R.string.barcode_result_day), Math.abs(mData.getPeriodFloat()) + ""));
            }
            // BMI bands: 0 or less shows a placeholder and the weight-test button; otherwise 1–19,
            // 20–25, 26–30, 31–40 and above 40 each pick a label, e.g. 27 gives the overweight
            // label.
            int bmi = mData.getBmi();
            if (bmi <= 0) {
                mTvBmiWeight.setText("-- --");
                mBtnWeightNorm.setVisibility(View.VISIBLE);
                mTvBmiWeightType.setVisibility(View.GONE);
            } else if (bmi > 0 && bmi <= 19) {
                mTvBmiWeight.setText(bmi + "");
                mBtnWeightNorm.setVisibility(View.GONE);
                mTvBmiWeightType.setVisibility(View.VISIBLE);
                mTvBmiWeightType.setText(getResources().getString(R.string.barcode_result_weight_flat));
            } else if (bmi > 19 && bmi <= 25) {
                mTvBmiWeight.setText(bmi + "");
                mBtnWeightNorm.setVisibility(View.GONE);
                mTvBmiWeightType.setVisibility(View.VISIBLE);
                mTvBmiWeightType.setText(getResources().getString(R.string.barcode_result_weight_norm));
            } else if (bmi > 25 && bmi <= 30) {
                mTvBmiWeight.setText(bmi + "");
                mBtnWeightNorm.setVisibility(View.GONE);
                mTvBmiWeightType.setVisibility(View.VISIBLE);
                mTvBmiWeightType.setText(getResources().getString(R.string.barcode_result_weight_overweight));
            } else if (bmi > 30 && bmi <= 40) {
                mTvBmiWeight.setText(bmi + "");
                mBtnWeightNorm.setVisibility(View.GONE);
                mTvBmiWeightType.setVisibility(View.VISIBLE);
                mTvBmiWeightType.setText(getResources().getString(R.string.barcode_result_weight_mezzo));
            } else if (bmi > 40) {
                mTvBmiWeight.setText(bmi + "");
                mBtnWeightNorm.setVisibility(View.GONE);
                mTvBmiWeightType.setVisibility(View.VISIBLE);
                mTvBmiWeightType.setText(getResources().getString(R.string.barcode_result_weight_severe));
            }
            // Mood bands: 0 or less shows a placeholder and hides the face; 1–53, 54–62, 63–72 and
            // above 72 pick a label. The top two bands share the grieved face, e.g. 80 gives the
            // severe label with that face.
            int mood = mData.getMood();
            if (mood <= 0) {
                mTvMoodStatus.setText("-- --");
                mImgMoodFace.setVisibility(View.GONE);
            } else if (mood > 0 && mood <= 53) {
                mTvMoodStatus.setText(getResources().getString(R.string.barcode_result_mood_well));
                mImgMoodFace.setVisibility(View.VISIBLE);
                mImgMoodFace.setImageResource(R.drawable.mood_big_well);
            } else if (mood > 53 && mood <= 62) {
                mTvMoodStatus.setText(getResources().getString(R.string.barcode_result_mood_bad));
                mImgMoodFace.setVisibility(View.VISIBLE);
                mImgMoodFace.setImageResource(R.drawable.mood_general);
            } else if (mood > 62 && mood <= 72) {
                mTvMoodStatus.setText(getResources().getString(R.string.barcode_result_mood_mezzo));
                mImgMoodFace.setVisibility(View.VISIBLE);
                mImgMoodFace.setImageResource(R.drawable.mood_grieved);
            } else if (mood > 72) {
                mTvMoodStatus.setText(getResources().getString(R.string.barcode_result_mood_severe));
                mImgMoodFace.setVisibility(View.VISIBLE);
                mImgMoodFace.setImageResource(R.drawable.mood_grieved);
            }
        }
        // Content, title and test texts are filled in both login states.
        mTvContent.setText(mData.getContent());
        String type = mData.getTitle();
        // Overwritten below by the yimajin_test_text_title format, which is the title left on
        // screen.
        mTvTitle.setText(String.format(getResources().getString(R.string.msg_title_text), type));
        // 127 of 255 leaves the barcode button background about half transparent.
        mBtnGotoBarcode.getBackground().setAlpha(127);
        mTvTestStudy.setText(String.format(getResources().getString(R.string.yimajin_test_text_study), type));
        mTvTestConsult.setText(String.format(getResources().getString(R.string.yimajin_test_text_consult), type));
        mTvTitle.setText(String.format(getResources().getString(R.string.yimajin_test_text_title), type));
        // The popup is built here, so menuWindow exists only once a scan result has arrived.
        initPopoFeelBtnGroup();
        // -1 means no mood recorded today; any other code goes through getResId, which gives 0 for
        // an unmapped code.
        int id = CalendarManger.getInstance().getMoodTodayIcon();
        if (id != -1) {
            setImageBiaoq(getResId(id));
        } else {
            mImgMoodBiaoq.setVisibility(View.GONE);
            mBtnRecordMood.setVisibility(View.VISIBLE);
        }
        setRecommendData(mData);
        setExpertData(mData);
        // The lower section appears 200 ms after the data is set.
        LeHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                mLlDelayedShow.setVisibility(View.VISIBLE);
            }
        }, 200);
        loading.loadEnd();

        // Logged out: no circle, and the scroll section shows at once. Logged in: the circle is
        // shown, and 300 ms later the section appears and the circle starts filling.
        if (mData.getIsLogin() == 0) {
            tvCrae.setVisibility(View.GONE);
            mCircleLayout.setVisibility(View.GONE);
            mLlScrollDelayedShow.setVisibility(View.VISIBLE);
        } else {
            tvCrae.setVisibility(View.VISIBLE);
            mCircleLayout.setVisibility(View.VISIBLE);
            LeHandler.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {

                    mLlScrollDelayedShow.setVisibility(View.VISIBLE);

                    setCircleData(mData);

                }
            }, 300);

        }
    }

    /**
     * Uses the health index as the number of circle steps and works out the per-step delay from
     * it. It then adds a fresh CircleResultView to the layout and starts a thread that advances
     * it. With a mark of 0 the loop never runs, because progress starts at 0.
     */
    private void setCircleData(ScanData data) {
        mMark = data.getHealthIndex();
        if (mMark != 0) {
            // Integer division: a mark of 75 gives 20 ms, and a mark above 1500 gives 0 ms.
            mDelayTimeMillis = mPlayTotalTimeMillis / mMark;
        }

        mCircleView = new CircleResultView(WishBarCodeResultActivity.this, mMark);
        LayoutParams r = new LayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        mCircleLayout.addView(mCircleView, r);

        // Progress is pushed from this worker thread, not from the UI thread.
        Thread progress = new Thread(new ProgressRunable());
        progress.start();
    }

    /**
     * Refills the recommendation list from the reply, tagging each entry with ItemTodayRecommend's
     * class name as its view name before adding it.
     */
    private void setRecommendData(ScanData data) {
        mRecommendAdapter.clear();
        for (Entry e : data.getSkillListEntry().getEntries()) {
            e.setViewName(ItemTodayRecommend.class.getName());
            mRecommendAdapter.add(e);
        }
        mRecommendAdapter.notifyDataSetChanged();
    }

    /**
     * Same refill for experts, tagged with ItemYimajinTestExpert's class name.
     */
    private void setExpertData(ScanData data) {
        mExpertAdapter.clear();
        for (Entry e : data.getExpertListEntry().getEntries()) {
            e.setViewName(ItemYimajinTestExpert.class.getName());
            mExpertAdapter.add(e);
        }
        mExpertAdapter.notifyDataSetChanged();
    }

    /**
     * Steps the shared progress by 1, pushes it to the circle and sleeps mDelayTimeMillis. It
     * stops at 100 or at the mark, whichever comes first: a mark of 120 stops at 100, a mark of 40
     * at 40.
     */
    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            while (mCurrentProgress < mTotalProgress && mCurrentProgress < mMark) {
                mCurrentProgress += 1;
                mCircleView.setProgress(mCurrentProgress);
                try {
                    Thread.sleep(mDelayTimeMillis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dispatches by view id: buttons on the page open other screens, and the nine face buttons
     * from the popup set today's mood image. After the switch, every click, face or not, is also
     * passed to CaldroidMainActivity along with menuWindow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_goto_pellavio:
            gotoPellavio();
            break;
        case R.id.btn_goto_barcode:
            gotoFeedBack();
            break;
        case R.id.btn_goto_yimajin_info:
            gotoBuy();

            break;
        case R.id.bt_back:
            finish();
            break;
        case R.id.btnWeightNorm:
            gotoWeight();
            break;
        case R.id.btnRecordMood:
            showFeel();
            break;
        case R.id.btnRubTheLamp:
            gotoRubTheLamp();
            break;
        // Face buttons live in the popup built by initPopoFeelBtnGroup.
        case R.id.facerilibiaoqxi:
            setImageBiaoq(R.drawable.rilibiaoqxi);
            break;
        case R.id.facerilibiaoqle:
            setImageBiaoq(R.drawable.rilibiaoqle);
            break;
        case R.id.facerilibiaoqyun:
            setImageBiaoq(R.drawable.rilibiaoqyun);
            break;
        case R.id.facerilibiaoqlei:
            setImageBiaoq(R.drawable.rilibiaoqlei);
            break;
        case R.id.facerilibiaoqjin:
            setImageBiaoq(R.drawable.rilibiaoqjin);
            break;
        case R.id.facerilibiaoqnu:
            setImageBiaoq(R.drawable.rilibiaoqnu);
            break;
        case R.id.facerilibiaoqdai:
            setImageBiaoq(R.drawable.rilibiaoqdai);
            break;
        case R.id.facerilibiaoqyu:
            setImageBiaoq(R.drawable.rilibiaoqyu);
            break;
        case R.id.facerilibiaoqbei:
            setImageBiaoq(R.drawable.rilibiaoqbei);
            break;
        default:
            break;

        }
        // 调用mood的监听方法
        CaldroidMainActivity.addMoodIconTodayOnClick(v, menuWindow, this, new IconChangeListener(this), null);

    }

    /**
     * Plays the vow frame animation; the cast requires make_a_vow_animation to load as an
     * AnimationDrawable. After 1 s it shows the success image and reveals mSwitcher with a scale
     * animation, hiding the rotating text.
     */
    private void setAnimation() {
        mImgYimajinAnimation.setVisibility(View.VISIBLE);
        mImgYimajinType.setVisibility(View.GONE);
        mImgYimajinAnimation.setImageResource(R.drawable.make_a_vow_animation);
        mAnimationDrawable = (AnimationDrawable) mImgYimajinAnimation.getDrawable();
        mAnimationDrawable.start();
        LeHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                mImgYimajinAnimation.setVisibility(View.GONE);
                mImgYimajinType.setImageResource(R.drawable.make_a_vow_succese);
                mImgYimajinType.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(WishBarCodeResultActivity.this, R.anim.barcode_result_vow_scale);
                mSwitcher.setVisibility(View.VISIBLE);
                mAutoTextView.setVisibility(View.GONE);
                mSwitcher.setAnimation(animation);
            }
        }, 1000);
    }

    /**
     * Shows the chosen face, hides the record button and closes the popup if open; menuWindow must
     * already exist.
     */
    private void setImageBiaoq(int res) {
        mImgMoodBiaoq.setVisibility(View.VISIBLE);
        mImgMoodBiaoq.setImageResource(res);
        mBtnRecordMood.setVisibility(View.GONE);
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    /**
     * Opens the buy page URL from mData in MyBrowseActivity, tagged with ref "barcode".
     */
    private void gotoBuy() {
        Intent intent = new Intent(this, MyBrowseActivity.class);
        intent.putExtra("ref", "barcode");
        intent.putExtra("httpUrl", mData.getBuyUrl());
        startActivity(intent);

    }

    /**
     * Same browser screen, with the feedback URL from mData.
     */
    private void gotoFeedBack() {
        Intent intent = new Intent(this, MyBrowseActivity.class);
        intent.putExtra("ref", "barcode");
        intent.putExtra("httpUrl", mData.getFeedBackUrl());
        startActivity(intent);
    }

    /**
     * Branches on the button text set in setData. Login text opens LoginActivity for a result, and
     * onActivityResult then reloads. Any other text opens the quiz and sets mTestFlag so onResume
     * restarts this screen.
     */
    private void gotoRubTheLamp() {
        if (mBtnRubTheLamp.getText().equals(getResources().getString(R.string.barcode_result_logined))) {
            Intent intentlogin = new Intent(this, LoginActivity.class);
            startActivityForResult(intentlogin, 0);
        } else {
            mTestFlag = true;
            Intent intentlogin = new Intent(this, QuizActivity.class);
            startActivity(intentlogin);
        }
    }

    /**
     * Reuses this activity's own intent, so the scandata extra travels along with the test paper
     * name.
     */
    private void gotoWeight() {
        mTestFlag = true;
        Intent intent = getIntent();
        intent.setClass(this, PellavioTestActivity.class);
        intent.putExtra("type", "testPaper_4.xml");
        startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task forward and clears
     * what lies above it, instead of stacking a new one.
     */
    private void gotoPellavio() {
        finish();
        Intent intentlogin = new Intent(this, MainActivity.class);
        intentlogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentlogin);
    }

    /**
     * Inflates the nine-face popup and routes every face button to onClick. It runs on each
     * setData, replacing the previous popup.
     */
    private void initPopoFeelBtnGroup() {
        feelGroup = getLayoutInflater().inflate(R.layout.riliface, null);
        menuWindow = new PopupWindow(feelGroup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ibFeelXI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqxi);
        ibFeelXI.setOnClickListener(this);
        ibFeelLE = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqle);
        ibFeelLE.setOnClickListener(this);
        ibFeelYUN = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqyun);
        ibFeelYUN.setOnClickListener(this);
        ibFeelLEI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqlei);
        ibFeelLEI.setOnClickListener(this);
        ibFeelJING = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqjin);
        ibFeelJING.setOnClickListener(this);
        ibFeelNU = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqnu);
        ibFeelNU.setOnClickListener(this);
        ibFeelDAI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqdai);
        ibFeelDAI.setOnClickListener(this);
        ibFeelYU = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqyu);
        ibFeelYU.setOnClickListener(this);
        ibFeelBEI = (ImageButton) feelGroup.findViewById(R.id.facerilibiaoqbei);
        ibFeelBEI.setOnClickListener(this);

    }

    /**
     * Focus and outside touch let a tap outside close the popup; the background drawable is set
     * before it is shown centred.
     */
    private void showFeel() {
        menuWindow.setFocusable(true); // 让popupwindow获取焦点
        menuWindow.setOutsideTouchable(true);
        // 刷新状态
        menuWindow.update();
        menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rilibiaoqbg));
        menuWindow.showAtLocation(feelGroup, Gravity.CENTER, 0, 0);

    }

    /**
     * The detail screen reads the skill id and name under these bundle keys.
     */
    private void gotoTodayRecommend(String id, String type) {
        Intent intent = new Intent(this, TodayRecommendDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SKILLID", id);
        bundle.putString("SKILLtitle", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows loading and requests full expert info. On code 0 with an ExpertData reply it opens
     * ExpertInfoActivity; any other code shows data as a toast, cast to String.
     */
    private void gotoExpert(ExpertData d) {
        showLoading();
        ExpertManager.getInstance(this).getExpertInfoRequest(DataTypeTransformer.transformExpert(d), new RequestListener() {
            @Override
            public void onResult(int responseCode, Object data) {
                dismissLoading();
                if (responseCode == 0) {
                    if (data instanceof ExpertData) {
                        ExpertData date = (ExpertData) data;
                        Intent intent = new Intent();
                        intent.setClass(WishBarCodeResultActivity.this, ExpertInfoActivity.class);
                        intent.putExtra("com.sylalin.app.intent.extra.Expert.Data", date);
                        startActivity(intent);
                    }
                } else {
                    LeHandler.getInstance().toastShow(WishBarCodeResultActivity.this, (String) data);
                }

            }
        });
    }

    /**
     * After the quiz or weight test, closes this instance and starts a fresh one with the same
     * scan value, so results are fetched again. The flag is cleared first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTestFlag) {
            mTestFlag = false;
            finish();
            Intent intent = new Intent(this, WishBarCodeResultActivity.class);
            intent.putExtra("com.pellavio.intent.extra.scandata", mType);
            startActivity(intent);
        }
    }

    /**
     * Refetches on any request or result code; this is the path that reloads after the login
     * screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScanDataRequest();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so the task no longer posts text updates after the activity is gone.
        mTimer.cancel();
        super.onDestroy();
    }

}
