/*
 * Shows one image, whose address arrives in the "pic_url" extra, in a zoomable view. If
 * ImageLoader's disc cache already holds the file, onCreate decodes it directly into a
 * ZoomImageView; otherwise ImageLoader fetches and shows it. The save button copies the cached
 * file into a save folder under Constants.catchPath. onDestroy recycles the bitmap decoded here.
 */
package com.pellavio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pellavio.R;
import com.pellavio.base.Constants;
import com.sylalin.app.widget.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageTouchActivity extends BaseActivity {
	private Bitmap mBitmap;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_pic);

		url = getIntent().getStringExtra("pic_url");
		// These options show the default drawable while loading or when the address is empty, and
		// keep loaded images in both the memory and disc caches.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shanchangdefault)
				.showImageForEmptyUri(R.drawable.shanchangdefault)
				.cacheInMemory().cacheOnDisc().build();
		((View) findViewById(R.id.zoom_back_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		((View) findViewById(R.id.zoom_save_btn))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						File mfile = ImageLoader.getInstance().getDiscCache()
								.get(url);
						FileOutputStream mFileOutputStream;
						// The saved copy takes the cache file's name plus .jpg. The save folder is
						// created the first time it is needed.
						String path = Constants.catchPath + "save/" + mfile.getName()
								+ ".jpg";
						try {
							File mFile = new File(path).getParentFile();
							if (!mFile.exists()) {
								mFile.mkdirs();
							}
							mFileOutputStream = new FileOutputStream(path);
							FileInputStream mFileInputStream = new FileInputStream(
									mfile);
							int BUFFER_SIZE = 8192;
							byte[] bytes = new byte[BUFFER_SIZE];
							// The file is copied in 8 KB chunks until read returns -1 at end of
							// file. Any I/O failure goes to the catch, which only prints the stack
							// trace and shows no toast.
							while (true) {
								int count = mFileInputStream.read(bytes, 0,
										BUFFER_SIZE);
								if (count == -1) {
									break;
								} else {
									mFileOutputStream.write(bytes, 0, count);
								}
							}
							mFileOutputStream.flush();
							mFileInputStream.close();
							mFileOutputStream.close();
							Toast.makeText(ImageTouchActivity.this,
									"图片保存成功:" + path, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		ZoomImageView view = (ZoomImageView) findViewById(R.id.image_view);
		view.init(this);
		File mFile = ImageLoader.getInstance().getDiscCache().get(url);
		if (mFile.exists()) {
			BitmapFactory.Options optiossns = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving memory at
			// the cost of the alpha channel.
			optiossns.inPreferredConfig = Bitmap.Config.RGB_565;
			mBitmap = BitmapFactory.decodeFile(mFile.getPath(), optiossns);
			if (null != mBitmap) {
				view.setImageBitmap(mBitmap);
			}

		} else {
			ImageLoader.getInstance().displayImage(url, view, options);
		}

	}

	@Override
	protected void onDestroy() {
		// mBitmap is set only when the cached file was decoded here, so a bitmap loaded by
		// ImageLoader is left to its caches.
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}
}
