package com.pellavio.base;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.pellavio.R;

/**
 * Counts down for a resend button. Each tick disables the button with a grey background and shows
 * the remaining seconds. onFinish re-enables it with a blue background and resend text. The
 * seven-TextView constructor stores its views but leaves timeView null, so ticks and finish then
 * do nothing.
 */
public class TimeCount extends CountDownTimer {
	private Button timeView;
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;

	public TimeCount(long millisInFuture, long countDownInterval, Button time){
		// 参数millisInFuture表示以毫秒为单位的倒计时总数
		// 如5000表示5秒钟
		// 参数countDownInterval表示间隔多少毫秒调用一次onTick方法
		// 如以下表示每隔1000ms调用一次onTick()
		super(millisInFuture, countDownInterval);
		this.timeView = time;
	}

	public TimeCount(long millisInFuture, long countDownInterval,TextView tv1,TextView tv2,TextView tv3,TextView tv4,TextView tv5,TextView tv6,TextView tv7) {
		// 参数millisInFuture表示以毫秒为单位的倒计时总数
		// 如5000表示5秒钟
		// 参数countDownInterval表示间隔多少毫秒调用一次onTick方法
		// 如以下表示每隔1000ms调用一次onTick()
		super(millisInFuture, countDownInterval);
		this.tv1 =tv1;
		this.tv2 =tv2;
		this.tv3 =tv3;
		this.tv4 =tv4;
		this.tv5 =tv5;
		this.tv6 =tv6;
		this.tv7 =tv7;
	}

	@Override
	public void onFinish() { 
		// 计时完毕时触发
		if (timeView == null) return;
		timeView.setText("重新发送");
		timeView.setEnabled(true);
		timeView.setBackgroundResource(R.drawable.singin_button_blue);
	}

	@Override
	public void onTick(long millisUntilFinished){
		if (timeView == null) return;

		String formatTime = formatLongToTimeStrCase2(millisUntilFinished);

		// Keeps only the two seconds digits: 45300 ms gives "00000045" and shows "45"; 61000 ms
		// gives "00000101" and shows "01".
		String finalTime = (String) formatTime.subSequence(formatTime.length()-2, formatTime.length());
	
		timeView.setText("重新发送（" + finalTime + "S )");

		timeView.setEnabled(false);
		timeView.setBackgroundResource(R.drawable.singin_button_grey);

	}

	/* 将毫秒数格式化为 时(3位)+分(2位)+秒(2位) 的字符串 */
	public static String formatLongToTimeStrCase2(Long msl) {
		
		String hourStr = "";
		String secondStr = "";
		String minuteStr = "";
		Integer hour = 0;
		Integer minute = 0;
		Integer second = 0;
		// intValue truncates the milliseconds, so 59999 ms gives 59 seconds.
		second = msl.intValue() / 1000;// 秒
		// Strictly greater, so exactly 60 seconds stays as second 60 with minute 0 and formats as
		// "00000060".
		if (second > 60) {
			minute = second / 60;         //取整  
			second = second % 60;         //取余 
		}
		if (minute > 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		// An hour count of four or more digits matches no branch and leaves hourStr empty.
		if (hour > 0) {
			String hourTotal = hour.toString();
			if (hourTotal.length() == 1) {
				hourStr = "00"+hourTotal;
			}else if (hourTotal.length() == 2) {
				hourStr = "0"+hourTotal;
			}else if (hourTotal.length() == 3) {
				hourStr = ""+hourTotal;
			}
		} else {
			hourStr = "000";
		}

		if (minute > 0) {
			String minuteTotal = minute.toString();
			if (minuteTotal.length() == 1) {
				minuteStr = "0"+minuteTotal;
			}else if (minuteTotal.length() == 2) {
				minuteStr = ""+minuteTotal;
			}
		} else {
			minuteStr = "00" ;
		}

		if (second > 0) {
			String secondTotal = second.toString();
			if (secondTotal.length() == 1) {
				secondStr = "0"+secondTotal;
			}else if (secondTotal.length() == 2) {
				secondStr = ""+secondTotal;
			}
		} else {
			secondStr =  "00";
		}
		String timeStr = hourStr+minuteStr+secondStr;

		return timeStr;
	}

}
