/*
 * An ImageView that shows a bitmap named by a URL, checking the shared ImagesLruCache first, then
 * a file under a storage directory, then the network. setImageUrl records the URL, directory,
 * placeholder resource and optional width cap. startLoadImage then shows the cached bitmap, or
 * else shows the placeholder and, while automatic loading is on, starts SdCardAsyncTask. The task
 * decodes or downloads off the main thread, fills the cache and the file, and displays the result
 * only if the view still holds the same URL; updateImage retries views whose isDrawComplete is
 * still false.
 */
package com.pellavio.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellavio.base.Tools;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class NetImageView extends ImageView{
	private String imageUrl;
	private int maxWidth=0;
	private String SDPath;
	private Context mContext;
	private int defaultImgid;
	/**
	 * Static, so setIsAutoLoadImage switches background loading and late display for every
	 * instance at once.
	 */
	private static Boolean isAutoLoadImges=true;
	/**
	 * Becomes true only through the setImageBitmap override; placeholders go through super and
	 * leave it false.
	 */
	private Boolean isDrawComplete=false;
	public NetImageView(Context context) {
		super(context);
		mContext=context;
	}
	public void clearCache(){
		ImagesLruCache.getInstanceof(mContext).evictAll();
	}
	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		
	}
	public void setImageUrl(String imageUrl,String SDPath,int defaultImgid){
		this.defaultImgid=defaultImgid;
		// Reset before loading so the new URL counts as not yet drawn until a real bitmap arrives.
		isDrawComplete=false;
		this.imageUrl=imageUrl;
		this.SDPath=SDPath;
		startLoadImage();
	}
	private void startLoadImage(){
		Bitmap mBitmap=getBitMapByRAM(imageUrl);
		if(mBitmap!=null){
			this.setImageBitmap(mBitmap);
		}
		if(mBitmap==null){
			if(defaultImgid>0){
				// Placeholders are cached under the resource id plus "_d", so id 7 becomes "7_d",
				// and they are decoded from resources only on a cache miss.
				Bitmap defaultImg=getBitMapByRAM(defaultImgid+"_d");
				if(defaultImg==null){
					//getting default Image from system resources
					defaultImg= BitmapFactory.decodeResource(mContext.getResources(),
							defaultImgid);
					ImagesLruCache.getInstanceof(mContext).put(defaultImgid+"_d", defaultImg);
				}
				// Calling super skips the override, so isDrawComplete stays false and a later
				// updateImage retries the load.
				super.setImageBitmap(defaultImg);
			}
			if(isAutoLoadImges){
				try{
					// The task constructor copies imageUrl, maxWidth and SDPath at this moment, so
					// later setter calls don't change this task's target.
					new SdCardAsyncTask().execute();
				}catch (Exception e) {
					System.gc();
				}
			}
		}
	}
	public void setImageUrl(String imageUrl,String SDPath,int defaultImgid,int maxWidth){
		this.maxWidth=maxWidth;
		setImageUrl(imageUrl, SDPath, defaultImgid);
	}
	public static void setIsAutoLoadImage(Boolean isAuto){
		isAutoLoadImges=isAuto;
	}
	/**
	 * called by parent who hold this
	 * */
	public void updateImage(){
		if(!isDrawComplete){
			startLoadImage();
		}
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		isDrawComplete=true;
		super.setImageBitmap(bm);
	}
	public Boolean isDrawComplete(){
		return isDrawComplete;
	}
	public Bitmap getBitMapByRAM(String flag){
		if(flag!=null && !flag.equals("")){
			return ImagesLruCache.getInstanceof(mContext).get(flag);
		}
		return null;
	}
	/*****
	 * should be called oly in thread
	 * @param  maxWidth -1 means origin size
	 * */
	public Bitmap loadImageFromUrl(String urlString,int maxWidth,String filepath) {
		Bitmap mbitMap=null,newBitmap=null;
		try {
			if(urlString!=null && !urlString.equals("")){
				URL url = new URL(urlString);
				InputStream inputStream=(InputStream) url.getContent();
			    if(inputStream!=null){//先复杂转化byte[]，免得重复读取流
				    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					int len = 0;
					byte[] buffer = new byte[1024];
					while ((len = inputStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					outStream.flush();
					outStream.close();
					inputStream.close();
			        byte[] data = outStream.toByteArray();  
			        BitmapFactory.Options opts;
			        opts=new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					BitmapFactory.decodeByteArray(data,0,data.length,opts);
					// Images over 1,800,000 pixels get a sample size from Tools.computeSampleSize
					// with that limit; 2000 x 1000 = 2,000,000 qualifies, while smaller images
					// decode at full size.
					if (opts.outWidth * opts.outHeight > 1800000) {
						opts.inSampleSize = Tools.computeSampleSize(opts,-1, 1800000);
					} else {
						opts.inSampleSize = 1;
					}
					opts.inJustDecodeBounds = false;
					mbitMap= BitmapFactory.decodeByteArray(data, 0, data.length,opts);
					// After the real decode, outWidth holds the decoded width. For example, 1200 x
					// 800 with maxWidth 600 gives a ratio of 2.0 and a height of 400, and the
					// unscaled bitmap is recycled.
					if(mbitMap!=null && maxWidth>0 && opts.outWidth>maxWidth){
						float temp=(float) opts.outWidth/maxWidth;
						int maxHeight = (int)(opts.outHeight/temp);
						newBitmap=Bitmap.createScaledBitmap(mbitMap, maxWidth, maxHeight, true);
						mbitMap.recycle();
					}
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch(OutOfMemoryError ee){
			System.gc();
		}
		
		// Prefers the scaled copy, else the decoded bitmap; after an exception or OutOfMemoryError
		// this may be null.
		return newBitmap!=null?newBitmap:mbitMap;
	}
	class SdCardAsyncTask extends AsyncTask<String, Object, Bitmap>{
		private String flag;
		private String imgPathInSd;
		private int imgMaxWidth;
		public SdCardAsyncTask(){
			// With a null or empty URL, flag, imgPathInSd and imgMaxWidth keep their defaults.
			if(imageUrl!=null && !imageUrl.equals("")){
				flag=imageUrl;
				imgMaxWidth=maxWidth;
				if(SDPath!=null)
					imgPathInSd=SDPath+urlToFileName(imageUrl);
			}
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			  BitmapFactory.Options opts=new BitmapFactory.Options();
			  opts.inPreferredConfig = Bitmap.Config.RGB_565;
		      Bitmap bitmap = BitmapFactory.decodeFile(imgPathInSd, opts);
		      if (bitmap == null) {
			      bitmap=loadImageFromUrl(flag,imgMaxWidth,imgPathInSd);
			      if(bitmap!=null){
			    	  ImagesLruCache.getInstanceof(mContext).put(flag, bitmap);
			          try {
							saveFile(bitmap, imgPathInSd);
					  } catch (Exception e) {
							e.printStackTrace();
					  }
			      }
		      }else{
		    	 //here can cache into RAM,next time call this will show very quickly
		    	 ImagesLruCache.getInstanceof(mContext).put(flag, bitmap);
		      }
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// flag == imageUrl compares references, so it holds only while the view keeps the same
			// String object the task copied; results for an older URL are dropped.
			if(result!=null && flag==imageUrl && isAutoLoadImges){
				setImageBitmap(result);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * invok this method must in other thread 
	 * */
	public void saveFile(Bitmap bm, String filePath) throws Exception {
									// Creates any missing parent directories, then overwrites the
									// file with a JPEG at quality 80.
									File mFile=new File(filePath);
									File pFile=mFile.getParentFile();
									if(pFile!=null && !(pFile.exists()))
										pFile.mkdirs();
									BufferedOutputStream bos = new BufferedOutputStream(
											new FileOutputStream(mFile, false));
									bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
									bos.flush();
									bos.close();
  }
	private String urlToFileName(String url) {
		return Tools.md5(url);
	}
}
