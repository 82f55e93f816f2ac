/*
 * Keeps one process-wide cache of calendar icon bitmaps keyed by the same int codes as Suduku. The
 * first getInstance(Context) call maps each code to a drawable in initDB, then decodes every icon
 * and scales it to a square derived from the stored screen width. getBitmapFromMemCache serves
 * from that cache and decodes again on a miss, with getResId resolving each code to its drawable.
 */
package com.ralrazo.model;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.pellavio.R;
import com.sylalin.app.model.Setting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitmapLruCache {
	public static String TAG = "BitmapLruCache";
	/**
	 * Created only by getInstance(Context); getInstance() returns null until that has run.
	 */
	private static BitmapLruCache mBitmapLruCache = null;
	
	LruCache<Integer, Bitmap> mMemoryCache;
	private int mLabelWidth = 0;
	public final static int LabelWidthScaleSize = 28;
	
	/**
	 * These values equal Suduku's constants, so an icon code from SudukuData can be passed
	 * straight to getBitmapFromMemCache.
	 */
	public final static int	TEMPERATURE	= 14;	// 体温
	public final static int	WEIGHT		= 15;   // 体重
	public final static int	MC_COME		= 0;	// 月经来了
	public final static int	MC_OUT		= 1;	// 月经走了
	public final static int	MAKE_LOVE	= 2;	// 做AI记录
	public final static int	FEEL_XI		= 3;	// 心情 喜
	public final static int	FEEL_LE		= 4;	// 心情 乐
	public final static int	FEEL_YUN	= 5;	// 心情 晕
	public final static int	FEEL_LEI	= 6;	// 心情 累
	public final static int	FEEL_JING	= 7;	// 心情 惊
	public final static int	FEEL_NU		= 8;	// 心情 怒
	public final static int	FEEL_DAI	= 9;	// 心情 呆
	public final static int	FEEL_YU		= 10;	// 心情 郁
	public final static int	FEEL_BEI	= 11;	// 心情 悲
	public final static int	MEDICINE	= 12;	// 吃药
	public final static int	SPORTS		= 13;	// 运动
	
	public final static int	PAILUANQI	= 19;	//排卵期
	
	public final static int	MCLABEL_PAILUAN	= 16;
	public final static int	MCLABEL_ANQUAN	= 17;
	public final static int	MCLABEL_YIMALAI	= 18;
	
	private HashMap<Integer, Integer> suduku;
	private HashMap<Integer, Integer> McLabelEnum;
	private Context mContext = null;
	
	private BitmapLruCache(Context context) {
		mContext = context;
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		// getMemoryClass reports megabytes, so a memory class of 64 gives 1024*1024*64/16 =
		// 4,194,304.
		int memClass = am.getMemoryClass();
		// 缓存大小为应用可用内存的1/16
		int cacheSize = 1024 * 1024 * memClass / 16;
		
		mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				return super.sizeOf(key, value);
			}

		};
		
		// initDB has to run before the loops below, which iterate its two maps.
		initDB();
		
		// 初始化
		//读取屏幕大小
		int screenWidth = (Integer)Setting.getInstance().getData("screenWidth", 0);
		int screenHeight = (Integer)Setting.getInstance().getData("screenHeight", 0);
		
		// Precondition: screenWidth must already be stored in Setting and be at least 28,
		// otherwise some sizes below compute to 0, which Bitmap.createScaledBitmap rejects.
		Iterator<Map.Entry<Integer, Integer>> sudukuIterator = suduku.entrySet().iterator();
		while (sudukuIterator.hasNext()) {
			Map.Entry<Integer, Integer> entry =(Map.Entry<Integer, Integer>)  sudukuIterator.next();
			// Icons in suduku become screenWidth/21 squares, e.g. 1080/21 = 51 pixels.
			compressLruBitmap(entry.getKey(), screenWidth/21, screenWidth/21);
		}
		
		Iterator<Map.Entry<Integer, Integer>> mcLabelIterator = McLabelEnum.entrySet().iterator();
		while (mcLabelIterator.hasNext()) {
			Map.Entry<Integer, Integer> entry =(Map.Entry<Integer, Integer>)  mcLabelIterator.next();
			// Labels become screenWidth/28 squares, e.g. 1080/28 = 38 pixels, the same size
			// getLabelWidth reports.
			compressLruBitmap(entry.getKey(), screenWidth/LabelWidthScaleSize, screenWidth/LabelWidthScaleSize);
		}
	}
	
	/**
	 * 获取屏幕宽度的LabelWidthScaleSize份之1大小;
	 */
	public int getLabelWidth() {
		// A stored width below 28 yields 0, so the value is recomputed on each call until it is
		// positive.
		if (mLabelWidth == 0) { // 假如大小不存在，则重新获取
			mLabelWidth = (Integer)Setting.getInstance().getData("screenWidth", 0) / LabelWidthScaleSize;
		}
		return mLabelWidth;
	}
	
	public static BitmapLruCache getInstance(Context context) {
		if (mBitmapLruCache == null) {
			mBitmapLruCache = new BitmapLruCache(context);
			return mBitmapLruCache;
		} else {
			return mBitmapLruCache;
		}
	}
	
	public static BitmapLruCache getInstance() {
		return mBitmapLruCache;
	}
	
	private void initDB() {
		suduku = new HashMap<Integer, Integer>();
		McLabelEnum = new HashMap<Integer, Integer>();
		suduku.put(MC_COME, R.drawable.riliymlai);
		suduku.put(MC_OUT, R.drawable.riliymzou);
		suduku.put(MAKE_LOVE, R.drawable.riliaiaic);
		suduku.put(FEEL_XI, R.drawable.mood_type1);
		suduku.put(FEEL_LE, R.drawable.mood_type2);
		suduku.put(FEEL_YUN, R.drawable.mood_type3);
		suduku.put(FEEL_LEI, R.drawable.mood_type4);
		suduku.put(FEEL_JING, R.drawable.mood_type5);
		suduku.put(FEEL_NU, R.drawable.mood_type6);
		suduku.put(FEEL_DAI, R.drawable.mood_type7);
		suduku.put(FEEL_YU, R.drawable.mood_type8);
		suduku.put(FEEL_BEI, R.drawable.mood_type9);
		suduku.put(MEDICINE, R.drawable.rilidrug);		// 吃药
		suduku.put(SPORTS, R.drawable.riliquanyundongc);
		suduku.put(TEMPERATURE, R.drawable.temperature);	// 体温
		suduku.put(WEIGHT, R.drawable.weight);			// 体重
		suduku.put(PAILUANQI, R.drawable.rilipailuan);		// 排卵期
		McLabelEnum.put(MCLABEL_PAILUAN, R.drawable.riligreen);
		McLabelEnum.put(MCLABEL_ANQUAN, R.drawable.riliblue);
		McLabelEnum.put(MCLABEL_YIMALAI, R.drawable.rilipurple);
	}
	/**
	 * 
	 * @param id 需要压缩bitmap的id
	 * @param width
	 * @param height
	 */
	public Bitmap compressLruBitmap(int id, int width, int height) {
		// Decodes at full resource size, scales unless both sizes are -1, and stores the result
		// under the code, replacing any earlier bitmap; on the unscaled path a null decode returns
		// null and caches nothing.
		Bitmap bitmap0 = BitmapFactory.decodeResource(mContext.getResources(),
				getResId(id));
		Bitmap bitmap2;
		
		if (width != -1 || height != -1) {
			bitmap2 = ScaledBitmap(bitmap0, width, height);
		} else {
			bitmap2 = bitmap0;
		}
		if (bitmap2 == null) {
			return null;
		} else {
			mMemoryCache.put(id, bitmap2);
			return bitmap2;
		}
	}
	
	public Bitmap compressLruBitmap(int id) {
		return compressLruBitmap(id, -1, -1);
	}
	
	/**
	 * 获取id对应的resId
	 * @param id
	 */
	public Integer getResId(Integer id) {
		// suduku is checked before McLabelEnum, and their keys do not overlap (0 to 15 and 19
		// against 16 to 18); an unknown code gives 0.
		if (suduku.get(id) != null) {
			return suduku.get(id);
		} else if (McLabelEnum.get(id) != null) {
			return McLabelEnum.get(id);
		}
		return 0;
	}
	public Bitmap getBitmapFromMemCache(Integer key) {
		Bitmap bitmap = mMemoryCache.get(key);
		
		// A miss, an evicted entry or a recycled bitmap is rebuilt by the one-argument
		// compressLruBitmap, which does not scale, so the rebuilt icon keeps its decoded size
		// rather than the screen-based size set in the constructor.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = compressLruBitmap(key);
		}
		return bitmap;
	}
	private Bitmap ScaledBitmap(Bitmap bitmap2, int rectWidth, int rectHight) {
		Bitmap mBitmap = bitmap2;
		// The input itself is returned when it already has the target size; otherwise
		// createScaledBitmap makes a new filtered bitmap.
		if (mBitmap.getWidth() != rectWidth || mBitmap.getHeight() != rectHight) {

			mBitmap = Bitmap.createScaledBitmap(mBitmap, rectWidth, rectHight,
					true);
		}
		return mBitmap;
	}
	
}
