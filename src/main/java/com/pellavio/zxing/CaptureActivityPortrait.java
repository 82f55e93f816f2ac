/*
 * The camera is opened in onResume and released in onPause. The preview starts only once both the
 * camera and the surface exist, and whichever comes second triggers startPreview. Preview frames
 * arrive in onPreviewFrame on the main thread. One frame at a time is decoded on a worker thread,
 * and the result is posted back to the main thread. The first text found stops frame delivery
 * before handleDecode routes it. The mDecoding flag is read and written only on the main thread,
 * and it is what limits decoding to a single frame.
 */
package com.pellavio.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.pellavio.R;
import com.sylalin.app.controller.ZxingManager;
import com.sylalin.app.data.BarcodeData;
import com.sylalin.app.data.Entry;
import com.sylalin.app.model.Intent;
import com.sylalin.app.ui.WishBarCodeResultActivity;
import com.sylalin.app.widget.Dialog.CustomDialog;
import com.sylalin.app.widget.Dialog.DialogBarcodeUrlResult;
import com.sylalin.app.widget.SelectionListener;

/**
 * The scanner, held upright: decodes a QR code or barcode from the camera's preview frames with
 * ZXing, then routes the text by its content (see getType): a product barcode or the app's try-out
 * code opens WishBarCodeResultActivity with it as the scan data; any other web address is shown
 * in DialogBarcodeUrlResult and opens in the browser when tapped.
 */
public class CaptureActivityPortrait extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	Camera camera;
	private SurfaceHolder mHolder;
	private boolean mDecoding;
	/**
	 * One reader is reused across frames; only one decode runs at a time, and reset clears the
	 * reader after each one.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.bt_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open with no id opens the first back-facing camera and throws when the camera
			// is busy or cannot be reached.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		// Turns only the on-screen preview upright; the frames given to onPreviewFrame keep the
		// sensor orientation, which decode rotates itself.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release so that no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		// Needs both: whichever of onResume and surfaceCreated finds the other part missing does
		// nothing, and the later call starts the preview.
		if (camera != null && mHolder != null) {
			try {
				camera.setPreviewDisplay(mHolder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera keeps running until onPause; only the holder is forgotten, so startPreview
		// waits for a new surface.
		mHolder = null;
	}

	/**
	 * Each frame is decoded on a worker thread while the earlier one is still decoding the new
	 * frames are dropped. The frame is turned upright first, as the sensor lies sideways.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (mDecoding || data == null) {
			return;
		}
		mDecoding = true;
		// Read on the main thread, because the camera may be released before the worker finishes.
		Camera.Size size = cam.getParameters().getPreviewSize();
		final int w = size.width;
		final int h = size.height;
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, w, h);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// When camera is null the activity has paused in the meantime, so the text
						// is dropped and decoding is unblocked for the next resume.
						if (text != null && camera != null) {
							// Stops further frames; mDecoding stays true, so none can start a
							// decode before that.
							camera.setPreviewCallback(null);
							handleDecode(text);
						} else {
							mDecoding = false;
						}
					}
				});
			}
		}.start();
	}

	private String decode(byte[] data, int w, int h) {
		// Only the first w*h bytes are used: the luminance plane that leads the preview frame.
		byte[] upright = new byte[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Rotates clockwise: source (x, y) goes to row x, column h-1-y of an h-wide image.
				// For example, with w=4 and h=3, pixel x=0, y=0 lands at index 2.
				upright[x * h + h - 1 - y] = data[y * w + x];
			}
		}
		try {
			// Width and height are swapped to match the rotated buffer, and the crop covers the
			// whole image.
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(upright, h, w, 0, 0, h, w, false)))).getText();
		} catch (ReaderException e) {
			// Every ZXing read failure extends ReaderException and here just means no code was
			// found in this frame.
			return null;
		} finally {
			mReader.reset();
		}
	}

	/**
	 * ZXING_TYPE_UTAN_WEB_URL for the app's try-out codes, ZXING_TYPE_WEB_URL for other web
	 * addresses, ZXING_TYPE_DEFAULT for a product barcode or other text.
	 */
	public static int getType(String text) {
		// Checked first, so text that starts with this address is never treated as an ordinary web
		// address.
		if (text.startsWith(ZxingManager.ZXING_TRY_OUT_FEEDBACK_URL)) {
			return ZxingManager.ZXING_TYPE_UTAN_WEB_URL;
		}
		if (text.startsWith("http://") || text.startsWith("https://")) {
			return ZxingManager.ZXING_TYPE_WEB_URL;
		}
		return ZxingManager.ZXING_TYPE_DEFAULT;
	}

	void handleDecode(final String text) {
		// Try-out codes and plain text both go to the result screen; only other web addresses get
		// the dialog.
		if (getType(text) != ZxingManager.ZXING_TYPE_WEB_URL) {
			Intent intent = new Intent();
			intent.setClass(this, WishBarCodeResultActivity.class);
			intent.putExtra("com.pellavio.intent.extra.scandata", text);
			startActivity(intent);
			// The scanner closes, so back returns to the screen that opened it.
			finish();
			return;
		}
		BarcodeData data = new BarcodeData();
		data.setResultUrl(text);
		final CustomDialog dialog = new CustomDialog(this, new DialogBarcodeUrlResult(this));
		dialog.show();
		dialog.populate(data);
		// Any selection in the dialog opens the url, whichever entry it is and whether or not it
		// was selected.
		dialog.setSelectionListener(new SelectionListener<Entry>() {
			@Override
			public void onSelectionChanged(Entry entry, boolean selected) {
				dialog.dismiss();
				Intent intent = new Intent();
				// Sent as an implicit intent with this custom action, with the url in the httpUrl
				// extra.
				intent.setAction("com.pellavio.intent.action.url");
				intent.putExtra("httpUrl", text);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with this listener.
		finish();
	}
}
