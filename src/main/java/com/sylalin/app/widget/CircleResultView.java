/*
 * Draws a score badge: a filled circle with the score in its center and a ring arc whose sweep is
 * the score out of 100. The fill and ring colors depend on which band the score falls in. Both
 * constructors run `initAttrs` then `initVariable`, so the colors are picked before the paints
 * that copy them are built. `onMeasure` ignores the parent's constraints and uses the stored
 * screen width with a fixed 500 px height. `setProgress` changes only the number and the arc; the
 * colors stay those chosen when `initAttrs` last ran.
 */
package com.sylalin.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellavio.R;
import com.sylalin.app.model.Setting;

/**
 * 环形分数view
 */
public class CircleResultView extends View {

	/**
	 * Fixed height reported by `onMeasure`, whatever the layout asks for.
	 */
	private final int mViewHeight = 500; // 此自定义view的高度 单位：px
	private float mRadius = 150F; // 画布内小圆的半径 单位：px
	private float mStrokeWidth = 16F; // 环形圆的宽度 单位：px
	/**
	 * Derived in `initAttrs` as the radius of the middle of the ring stroke.
	 */
	private float mRingRadius; // 大圆环半径 单位：px
	private int mXCenter; // 圆心点所在view中的坐标X
	private int mYCenter; // 圆心点所在view中的坐标Y

	/**
	 * Used as the denominator of the arc sweep.
	 */
	private int mTotalProgress = 100; // centerText的总进度 单位：%
	private int mProgress = 0; // centerText的当前进度 单位：%
	private int mCircleColor; // 圆的颜色
	private int mRingColor; // 圆环的颜色
	private float mTxtHeight; // Progress的文本高度
	private float mTxtWidth; // Progress的文本宽度
    private Paint mCirclePaint;
    private Paint mRingPaint;
    private Paint mTextPaint;
    private Paint mPointPaint;
    private Context mContext;

    /**
     * 代码中使用此控件 请使用第二个构造函数
     */
    public CircleResultView(Context context, int progress) {
        // This first runs `initAttrs` and `initVariable` with progress 0, then both run again
        // after the real progress is set. A negative progress therefore keeps the low-band colors
        // from the first pass.
        this(context, null);
        mProgress = progress;
        initAttrs(context);
        initVariable();
    }

    public CircleResultView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        initAttrs(context);
        initVariable();
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value stored under `"screenWidth"` must be an `Integer`, or the cast throws; the
		// default of 0 gives a zero-width view.
		int mScreenWidth = (Integer)Setting.getInstance().getData("screenWidth", 0);
		setMeasuredDimension(mScreenWidth, mViewHeight);
	}

    private void initAttrs(Context context) {
    	// Bands: 0 to 59 is low, 60 to 79 is middle, and 80 and up is high. For example, 75 picks
    	// the middle colors.
    	if (mProgress >= 0 && mProgress <= 59) {
        	mCircleColor = getResources().getColor(R.color.low_mark_circle_color);
        	mRingColor = getResources().getColor(R.color.low_mark_ring_color);
    	} else if (mProgress > 59 && mProgress <= 79) {
    		mCircleColor = getResources().getColor(R.color.middle_mark_circle_color);
        	mRingColor = getResources().getColor(R.color.middle_mark_ring_color);
    	} else if (mProgress >79){
    		mCircleColor = getResources().getColor(R.color.high_mark_circle_color);
        	mRingColor = getResources().getColor(R.color.high_mark_ring_color);
    	}
    	
    	// With the defaults this is 150 + 16 / 2 = 158. The stroke centered there spans 150 to
    	// 166, so the ring touches the circle's edge.
    	mRingRadius = mRadius + mStrokeWidth / 2;
    }

    private void initVariable() {
         mCirclePaint = new Paint();
         mCirclePaint.setAntiAlias(true);
         mCirclePaint.setColor(mCircleColor);
         mCirclePaint.setStyle(Paint.Style.FILL);

         mRingPaint = new Paint();
         mRingPaint.setAntiAlias(true);
         mRingPaint.setColor(mRingColor);
         mRingPaint.setStyle(Paint.Style.STROKE);
         mRingPaint.setStrokeWidth(mStrokeWidth);

         mTextPaint = new Paint();
         mTextPaint.setAntiAlias(true);
         mTextPaint.setStyle(Paint.Style.FILL);
         mTextPaint.setARGB(255, 255, 255, 255);
         // The score text size is 150 * 3 / 4 = 112.5 px.
         mTextPaint.setTextSize(mRadius * 3 / 4);

         mPointPaint = new Paint();
         mPointPaint.setAntiAlias(true);
         mPointPaint.setColor(Color.BLACK);

         Paint.FontMetrics fm = mTextPaint.getFontMetrics();
         // The ascent is negative, so descent minus ascent gives the full line height; it is
         // rounded up.
         mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// 获取圆心的x坐标
    	mXCenter = getWidth() / 2;
        // 获取圆心的y坐标
        mYCenter = getHeight() / 2;

        canvas.drawPoint(mXCenter, mYCenter, mPointPaint);
        // 画圆
        canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
        // At progress 0 or below, only the point and circle are drawn: no arc and no number.
        if (mProgress > 0 ) {
        	// 画圆环的范围
        	RectF oval = new RectF();
        	oval.left = mXCenter - mRingRadius;
        	oval.top = mYCenter - mRingRadius;
        	// The same as `mXCenter + mRingRadius`, so the oval is a square centered on the
        	// circle.
        	oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
        	oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
        	// The arc starts at -90 degrees, which is the top, and sweeps clockwise. For example,
        	// progress 75 gives 360 * 0.75 = 270 degrees.
        	canvas.drawArc(oval, -90, 360 * ((float)mProgress / mTotalProgress), false, mRingPaint);

        	// 画分数
        	String txt = "" + mProgress;
        	// 测量分数文本的宽度
        	mTxtWidth = mTextPaint.measureText(txt, 0, txt.length());
        	// The number is shifted left by two thirds of its width, which leaves room for the
        	// unit drawn to its right.
        	canvas.drawText(txt, mXCenter - mTxtWidth * 2/3 , mYCenter + mTxtHeight / 3, mTextPaint);

            float mCurrentTextSize = mTextPaint.getTextSize();
            // The unit is drawn at 40 px. The previous size is restored afterwards so the next
            // `onDraw` measures the score at the large size.
            mTextPaint.setTextSize(40F);
            String unit = " 分";
            canvas.drawText(unit, mXCenter + mTxtWidth/3,
                                  mYCenter + mTxtHeight/4, mTextPaint);
            mTextPaint.setTextSize(mCurrentTextSize);
    	}
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // `postInvalidate` allows this to be called from a non-UI thread.
        postInvalidate();
    }
}
