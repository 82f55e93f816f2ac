/*
 * Runs one questionnaire loaded from an XML asset named by the "type" extra, either as
 * single-choice questions or, for the TestPaper_kztz asset, as a two-field BMI form. Answer points
 * and the BMI both end up in totalPoint, which getResult maps to a description through the paper's
 * score ranges. Each choice adds its points and relaunches the activity with
 * FLAG_ACTIVITY_SINGLE_TOP, so onNewIntent draws the next question. The last choice, or the BMI
 * button, uploads progress through setTestResult, opens PellavioTestResultActivity with the
 * description and finishes.
 */
package com.pellavio.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.activity.PellavioTestResultActivity;
import com.pellavio.test.vo.Question;
import com.pellavio.test.vo.Result;
import com.pellavio.test.vo.TestPaper;
import com.sylalin.app.controller.YiMaJinManager;
import com.sylalin.app.model.Logger;
import com.sylalin.app.push.PsPushUserData;

public class PellavioTestActivity extends Activity {
	private RadioGroup questionBox;
	private TextView questionTitle;
	private TestPaper mTestPaper;
	/**
	 * Starts at -1 because drawQuestion increments before reading, so the first draw shows
	 * question 0.
	 */
	private int questionIndex = -1;
	/**
	 * Sum of the tag points of every chosen answer, or the truncated BMI in the BMI form.
	 */
	private Integer totalPoint = 0;
	private String xml_path;
	private TextView hiit;
	private TextView title;
	private View sg_box,sg_btn;
	private EditText edit_1,edit_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dymtest);
		questionBox = (RadioGroup)findViewById(R.id.question_box);
		questionTitle = (TextView)findViewById(R.id.question_title);
		findViewById(R.id.rilizyqueding).setVisibility(View.GONE);
		findViewById(R.id.rilizygobanck).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		hiit = (TextView)findViewById(R.id.hiit);
		title = (TextView)findViewById(R.id.title);
		sg_box = findViewById(R.id.sg_box);
		sg_btn = findViewById(R.id.sg_btn);
		edit_1 = (EditText)findViewById(R.id.edit_1);
		edit_2 = (EditText)findViewById(R.id.edit_2);
		
		// With a known user, reports exam id 0, score 0 and completion flag 0 as soon as the
		// screen opens; the user id is parsed as an integer.
		if (!TextUtils.isEmpty(PsPushUserData.getUserId())) {
			YiMaJinManager.setUserExamInfo(
					PellavioTestActivity.this,Integer.parseInt(PsPushUserData.getUserId()), 
					0, 
					0, 
					0, 
					"",
					null);
		}
		
		// Asset file name, one of the TestAction constants; it also selects the exam id and
		// whether the BMI layout is shown.
		xml_path = getIntent().getStringExtra("type");
		questionBox.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton mRadioButton = (RadioButton)group.findViewById(checkedId);
				// clearCheck in drawQuestion fires this listener with id -1, which finds no
				// button, so only a real selection adds points.
				if (mRadioButton != null && mRadioButton.isChecked()) {
					Object tag =mRadioButton.getTag();
					if (tag != null) {
						int point = Integer.parseInt(""+(String)tag);
						totalPoint += point;
					}
					// Every earlier answer relaunches the activity instead; the final one reuses
					// the original intent, so the "type" extra travels on to the result screen.
					if (questionIndex == mTestPaper.questions.size() -1) {
						Intent mIntent = getIntent();
						mIntent.setClass(PellavioTestActivity.this,
								PellavioTestResultActivity.class);
						mIntent.putExtra("dymtestresult", getResult());
						startActivity(mIntent);
						setTestResult();
						finish();
					} else {
						// Relaunch on top of itself so onNewIntent shows the next question
						startActivity(new Intent(PellavioTestActivity.this,
								PellavioTestActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}
			}
		});
		
		sg_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s1 = edit_1.getText().toString();
				String s2 = edit_2.getText().toString();
				// Both fields are required; a tap with either one empty does nothing.
				if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
					return;
				}
				float t = Float.parseFloat(s2);
				float s = Float.parseFloat(s1)/100;
				// edit_1 is divided by 100 before squaring, so 170 and 65 give 65 / 2.89 ≈ 22.49,
				// truncated to 22.
				totalPoint = (int) (t/(s*s));
				PsPushUserData.setTestQuizTestBmi(totalPoint);
				// 上传BMI指数
				YiMaJinManager.setUserBmiInfo(PellavioTestActivity.this,Float.parseFloat(s2),(int) Float.parseFloat(s1),null);
				setTestResult();
				startActivity(new Intent(PellavioTestActivity.this,
						PellavioTestResultActivity.class).putExtra("dymtestresult", getResult()));
				PellavioTestActivity.this.finish();
			}
		});
		
		getTestPaper();
	}
	
	/**
	 * For the TestPaper_jxgl paper, stores the score as the quiz BMI; then, for a known user,
	 * uploads the exam id, the score, completion flag 1 and the matched description.
	 */
	private void setTestResult() {
		if (xml_path.equals(TestAction.TestPaper_jxgl)) {
			PsPushUserData.setTestQuizTestBmi(totalPoint);
		}
		// 上传检测测试的进度(检测得分、测试名ID等)
		if (!TextUtils.isEmpty(PsPushUserData.getUserId()))
			YiMaJinManager.setUserExamInfo(
					PellavioTestActivity.this,
					Integer.parseInt(PsPushUserData.getUserId()),
					getExamId(xml_path),
					totalPoint,
					 // 检测是否结束（0：未完成；1：已完成）
					1,
					getResult(),null);
	}
	/**
	 * Maps each asset constant to its exam id, 1 to 6; an unknown path gives 0, the same id sent
	 * when the screen opens.
	 */
	private int getExamId(String xml_path) {
		return xml_path.equals(TestAction.TestPaper_jxgl)?4:
			xml_path.equals(TestAction.TestPaper_lvbqc)?5:
				xml_path.equals(TestAction.TestPaper_br)?2:
					xml_path.equals(TestAction.TestPaper_kztz)?3:
						xml_path.equals(TestAction.TestPaper_hrl)?1:
							xml_path.equals(TestAction.TestPaper_tzzq)?6:0;
	}
	
	private void getTestPaper() {
		// Parsing runs off the main thread and onPostExecute fills the views on it; a null paper
		// leaves the screen with no title or questions.
		new AsyncTask<Object, Object, TestPaper>(){

			@Override
			protected TestPaper doInBackground(Object... params) {
				return new TestAction().getTestPaper(getResources(), xml_path);
			}

			@Override
			protected void onPostExecute(TestPaper result) {
				super.onPostExecute(result);
				if(result != null){
					mTestPaper = result;
					title.setText(mTestPaper.name);
					Logger.i("xml_path:"+xml_path);
					// The BMI paper hides the hint and the choices and shows the two input fields
					// instead of drawing questions.
					if (xml_path.equals(TestAction.TestPaper_kztz)) {
						sg_box.setVisibility(View.VISIBLE);
						hiit.setVisibility(View.GONE);
						questionBox.setVisibility(View.GONE);
						questionTitle.setText("通过BMI指数，可以了解你的健康状况，想知道体重是不是标准，快来测试一下吧！");
					} else {
						sg_box.setVisibility(View.GONE);
						hiit.setVisibility(View.VISIBLE);
						questionBox.setVisibility(View.VISIBLE);
						hiit.setText(mTestPaper.hint);
						drawQuestion();
					}
				}
			}
		}.execute();
	}
	
	private void drawQuestion() {
		if(mTestPaper != null && mTestPaper.questions != null){
			// Advances to the next question; once past the last index nothing is redrawn.
			questionIndex++;
			if(questionIndex < mTestPaper.questions.size()) {
				Question mQuestion = mTestPaper.questions.get(questionIndex);
				// Ids restart at 0 for each question, so the old buttons are removed and the check
				// cleared before new buttons reuse those ids.
				questionBox.removeAllViews();
				questionBox.clearCheck();
				questionTitle.setText(mQuestion.title);
				int id= 0;
				for (String[] qitem : mQuestion.answers) {
					RadioButton mRadioButton = (RadioButton)getLayoutInflater().inflate(R.layout.dymtest_question_item, questionBox, false);
					mRadioButton.setText(qitem[0]);
					// Each answer is [label, points]; the points string is kept as the tag and
					// parsed only when the answer is chosen.
					mRadioButton.setTag(qitem[1]);
					mRadioButton.setId(id++);
					questionBox.addView(mRadioButton);
				}
			}
		}
	}
	private String getResult() {
		// Returns the first result whose inclusive range holds totalPoint: with ranges 0–10 and
		// 11–20, a total of 15 gives the second description; no match, or no results at all, gives
		// null.
		if(mTestPaper != null && mTestPaper.results != null){
			for (Result mResult : mTestPaper.results) {
				if(totalPoint <= mResult.maxFraction && totalPoint >= mResult.minFraction){
					return mResult.description;
				}
			}
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached through the SINGLE_TOP relaunch after each answer, so the hint stays visible
		// only with the first question.
		if(mTestPaper != null && mTestPaper.questions != null){
			hiit.setVisibility(View.GONE);
			drawQuestion();
		}
	}
	
	 @Override
	public void onBackPressed() {
		 // Asks for confirmation first; only the positive button finishes the activity, while the
		 // negative one just closes the dialog.
		 Dialog alertDialog = new AlertDialog.Builder(this).  
	                setTitle("提示").  
	                setMessage("确定要放弃么?").  
	                setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                      
	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
	                        dialog.dismiss();  
	                    }  
	                }).  
	                setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                      
	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
	                       PellavioTestActivity.this.finish();
	                    }  
	                }).  
	                create();  
	        alertDialog.show();  
		 
	}
}
