/*
 * Keeps one process-wide manager that shows a small floating calendar window over other apps, lets
 * the user drag its six icons out and closes the window after a quiet period. createSmallWindow
 * adds the window if absent, binds the icons to one shared touch listener and starts a 3000 ms
 * timer. Every touch on an icon restarts that timer, and when it expires a Handler removes the
 * window. Tags of icons dropped outside set bounds go into cellSuduku, which stays filled until
 * the next createSmallWindow clears it. The PopWindowChangeListener must be set before a window is
 * created.
 */
package com.ralrazo.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrazo.data.CellSuduku;
import com.pellavio.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class MyRiliWindowManager extends WindowManager.LayoutParams {
	/**
	 * 悬浮窗管理对象单例
	 */
	private static MyRiliWindowManager mItemStateManager;
	private RiliWindowSmallView smallWindow;

	private static final float PAN_WIDTH = 238;
	private static final float PAN_HEIGHT = 238;

	/**
	 * 大悬浮窗View的参数
	 */
	private WindowManager.LayoutParams bigWindowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private WindowManager mWindowManager;

	/**
	 * 用于获取手机可用内存
	 */
	private ActivityManager mActivityManager;

	/**
	 * 小悬浮窗View的参数
	 */
	private WindowManager.LayoutParams smallWindowParams;

	/** 上下文 */
	private Context mContext;

	/** 线程 */
	private Thread myThread;

	private int timei = 5000;

	/**
	 * 拖出悬浮窗的图标类型
	 */
	public ArrayList<String> cellSuduku = new ArrayList<String>();

	private String notificationid;

	/**
	 * 关闭蒙版时间
	 */
	private static final int closebalckTime = 3000;

	private Thread newThread;
	private Handler updateBarHandler;
	private PopWindowChangeListener pListener;

	/**
	 * Private, so instances come only from getInstance(Context), which keeps the context it was
	 * first given.
	 */
	private MyRiliWindowManager(Context context) {
		super();
		mContext = context;
	}

	/**
	 * 创建悬浮球管理对象单例
	 * 
	 * @param context
	 * @return
	 */
	public static MyRiliWindowManager getInstance(Context context) {
		if (mItemStateManager == null) {
			// Later calls ignore their context and return the existing instance.
			mItemStateManager = new MyRiliWindowManager(context);
		}
		return mItemStateManager;
	}

	/**
	 * 该方法会返回空，需要先使用上面函数创建实例
	 */
	public static MyRiliWindowManager getInstance() {
		return mItemStateManager;
	}

	/**
	 * 创建一个日历的小悬浮窗。
	 * 
	 */
	public void createSmallWindow(int titilBarHight, int menstruationLeftX,
			int menstruationLeftY, CellSuduku data) {
		// Clears the tags recorded for the previous window, so the remove callback reflects only
		// drags made in this one.
		cellSuduku.clear();
		WindowManager mWindowManager = (WindowManager) mContext
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		final int mywidth = dm.widthPixels;
		// 获取屏幕密度
		final float density = dm.density;
		final float cellWidth = mywidth / (float) 7;

		// An existing window keeps its place; only its data, icon listeners and timer are
		// refreshed below.
		if (smallWindow == null) {
			smallWindow = new RiliWindowSmallView(mContext);
			if (smallWindowParams == null) {
				smallWindowParams = new WindowManager.LayoutParams();
				// The pixel format, flags and gravity are set once when the params are first created
				// and reused after that. The overlay type is the one that current
				// Android allows for a window over other apps.
				smallWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallWindowParams.width = RiliWindowSmallView.viewWidth;
				smallWindowParams.height = RiliWindowSmallView.viewHeight;

			}

			// Shifts the given point by 119 dp scaled by density. For example, X 500 at density 2
			// gives 500 - 238 = 262. Y also subtracts half the title bar height times density
			// times 0.75: Y 800, a bar of 50 and density 2 give 800 - 238 - 37.5 = 524.5,
			// truncated to 524.
			smallWindowParams.x = (int) (menstruationLeftX - 119 * density);
			smallWindowParams.y = (int) (menstruationLeftY - 119 * density - (titilBarHight / 2.0F) * density * 0.75);

			mWindowManager.addView(smallWindow, smallWindowParams);
			// The view gets the same params object the window was added with.
			smallWindow.setParams(smallWindowParams);

		}

		smallWindow.setData(data);

		// 获取定义好的ImageView ,并添加只监听器
		ImageView riliyun = (ImageView) smallWindow
				.findViewById(R.id.riliyuanquanyimalai);
		// Each tag is the type recorded when its icon is dragged out; the first two icons both use
		// TYPE_MC.
		riliyun.setTag("TYPE_MC");
		ImageView riliend = (ImageView) smallWindow
				.findViewById(R.id.riliyuanquanyimazou);
		riliend.setTag("TYPE_MC");

		ImageView riliaiai = (ImageView) smallWindow
				.findViewById(R.id.riliyuanquanaiaics);
		riliaiai.setTag("TYPE_ML");

		// 心情
		ImageView riliwawa = (ImageView) smallWindow
				.findViewById(R.id.riliyuanquanwawacs);
		riliwawa.setTag("TYPE_FEEL");

		// 药品
		ImageView riliyao = (ImageView) smallWindow
				.findViewById(R.id.riliyuanquanyaocs);
		riliyao.setTag("TYPE_MEDICINE");

		// 运动
		ImageView riliyundong = (ImageView) smallWindow
				.findViewById(R.id.riliyuanquanyundongcs);
		riliyundong.setTag("TYPE_SPORTS");

		// All six icons share one listener, so its drag fields hold the state of whichever icon
		// was touched last.
		riliyun.setOnTouchListener(movingEventListener);
		riliend.setOnTouchListener(movingEventListener);
		riliwawa.setOnTouchListener(movingEventListener);
		riliyao.setOnTouchListener(movingEventListener);
		riliaiai.setOnTouchListener(movingEventListener);
		riliyundong.setOnTouchListener(movingEventListener);

		// The timer sleeps 3000 ms, then sends message 1. It reads updateBarHandler only after the
		// sleep, which is why the handler can be assigned below.
		newThread = new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(closebalckTime);
					Message msg = updateBarHandler.obtainMessage();
					msg.what = 1;
					updateBarHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		// 添加Handler刷新页面
		updateBarHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					removeSmallWindow(mContext);
					break;
				}
			};
		};

		// 启动线程
		ThreadReStrat();

		// pListener is used without a null check, so setOnPopWindowChangeListener must be called
		// first.
		pListener.onPopWindowChange(PopWindowChangeListener.WINDOWS_CREATE);
	}

	/**
	 * 删除线程和更改线程
	 */
	public void ThreadReStrat() {
		// Interrupting the running timer breaks its sleep, so it prints the exception and sends
		// nothing.
		if (myThread != null) {
			myThread.interrupt();
		}

		// newThread is never started itself; it serves only as the Runnable body, so it can be
		// wrapped again on every restart and the 3000 ms start over.
		myThread = new Thread(newThread);
		myThread.start();
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 */
	public void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);

			smallWindow = null;
		}
		// The remove callback fires only when at least one icon was dragged out, even if no window
		// was showing.
		if (cellSuduku != null && cellSuduku.size() > 0) {
			pListener.onPopWindowChange(PopWindowChangeListener.WINDOWS_REMOVE);
		}
	}

	public void setOnPopWindowChangeListener(PopWindowChangeListener listener) {

		// A null listener is ignored and the previous one is kept.
		if (listener != null) {
			pListener = listener;
		}
	}

	/**
	 * 判断悬浮窗是否创建
	 * 
	 * @return true 存在
	 * @return false 不存在
	 */
	public boolean isWindowShowing() {
		return smallWindow != null;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private WindowManager getWindowManager(Context context) {
		// Caches the service from the first context passed; contexts in later calls are not used.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的
	 * ActivityManager。
	 * 
	 * @param context
	 * @return ActivityManager的实例，用于获取手机可用内存。
	 */
	private ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	/**
	 * 重新计算内存百分比
	 * 
	 * @param context
	 * @return String
	 */
	public String getUsedPercentValue(Context context) {
		// Reads total memory in kB from the first line of /proc/meminfo by dropping every
		// non-digit, then returns the used share truncated to an integer. For example, 4000000 kB
		// total and 1000000 kB available give 75%. On an IOException the fixed fallback text is
		// returned.
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			// availMem is in bytes, so dividing by 1024 matches the kB unit of meminfo.
			long availableSize = getAvailableMemory(context) / 1024;
			int percent = (int) ((totalMemorySize - availableSize)
					/ (float) totalMemorySize * 100);
			return percent + "%";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "悬浮窗";
	}

	/**
	 * 获取当前可用内存，返回数据以字节为单位。
	 * 
	 * @param context
	 * @return 当前可用内存。
	 */
	private long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		getActivityManager(context).getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * 触摸和滑动的事件监听
	 */
	private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		// Drag state: the last raw pointer position, the current bounds, and the bounds at
		// ACTION_DOWN used to snap the icon back.
		int lastX, lastY;
		int left, right, top, bottom;

		int mleft, mtop, mright, mbottom;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				lastX = (int) event.getRawX();// 记录触屏事件横坐标
				lastY = (int) event.getRawY();// 记录触屏事件纵坐标

				final String tag = (String) v.getTag();

				int mdx = 0;
				int mdy = 0;
				// Both offsets are zero here because lastX and lastY were just read from this same
				// event, so the m fields hold the icon's starting bounds.
				mdx = (int) event.getRawX() - lastX;// 横坐标偏移量
				mdy = (int) event.getRawY() - lastY;// 纵坐标偏移量
				mleft = v.getLeft() + mdx;
				mtop = v.getTop() + mdy;
				mright = v.getRight() + mdx;
				mbottom = v.getBottom() + mdy;
				// Resetting the current bounds means a touch with no movement is judged against
				// the starting position on release.
				left = mleft;
				top = mtop;
				right = mright;
				bottom = mbottom;
				break;
			}
			case MotionEvent.ACTION_MOVE: {

				int dx = 0;
				int dy = 0;
				dx = (int) event.getRawX() - lastX;// 横坐标偏移量
				dy = (int) event.getRawY() - lastY;// 纵坐标偏移量
				// Moves the icon by the raw-pointer change since the previous event, then stores
				// the new pointer position so the next MOVE is again relative.
				left = v.getLeft() + dx;
				top = v.getTop() + dy;
				right = v.getRight() + dx;
				bottom = v.getBottom() + dy;

				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			// On release, an icon whose left or top is below -35, whose right is past 350 or whose
			// bottom is past 340 in parent pixels counts as dragged out. For example, a right edge
			// of 360 counts and 340 does not.
			case MotionEvent.ACTION_UP: {

				// 拖出悬浮窗范围时记录图标类型，否则放回原位
				if (left < -(35 * 1)
						|| right > 350
						|| bottom > 340
						|| top < -(35 * 1)) {

					// Both TYPE_MC icons can add an entry, so the list may hold duplicates; an
					// unknown tag adds nothing but the toast still shows.
					if (v.getTag() != null) {
						if (v.getTag().toString().equals("TYPE_MC")) {

							cellSuduku.add("TYPE_MC");
						} else if (v.getTag().toString()
								.equals("TYPE_FEEL")) {
							cellSuduku.add("TYPE_FEEL");
						} else if (v.getTag().toString()
								.equals("TYPE_MEDICINE")) {
							cellSuduku.add("TYPE_MEDICINE");
						} else if (v.getTag().toString()
								.equals("TYPE_ML")) {
							cellSuduku.add("TYPE_ML");
						} else if (v.getTag().toString()
								.equals("TYPE_SPORTS")) {
							cellSuduku.add("TYPE_SPORTS");
						}
					}
					Toast.makeText(mContext.getApplicationContext(), "操作成功",
							Toast.LENGTH_SHORT).show();

					// Hidden rather than put back, so it cannot be dropped a second time in this
					// window view.
					v.setVisibility(View.GONE);

				} else {

					// Snaps back to the bounds recorded at ACTION_DOWN.
					v.layout(mleft, mtop, mright, mbottom);
				}
				break;
			}

			default:
				break;
			}
			// 更新线程
			ThreadReStrat();

			// Returns true to keep receiving MOVE and UP; the close timer was restarted just above
			// for every event type.
			return true;
		}

	};

	public ArrayList<String> getCellSuduku() {
		// Returns the live list itself, so callers see later drags and the clearing done by
		// createSmallWindow.
		return cellSuduku;
	}

}
