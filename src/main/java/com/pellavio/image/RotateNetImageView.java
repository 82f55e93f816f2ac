/*
 * Holds one set of display options for the shared ImageLoader and forwards a URL and an ImageView
 * to it.
 */
package com.pellavio.image;

import android.widget.ImageView;

import com.pellavio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RotateNetImageView{
	
	DisplayImageOptions options;
	/**
	 * 构造方法
	*/ 
	public RotateNetImageView(){
		// The stub drawable shows while loading and for empty URIs, and results are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.stub_image)
		.showImageForEmptyUri(R.drawable.stub_image)
		.cacheInMemory()
		.cacheOnDisc().build();
	}
	
	//外部变量，可调
	public int width,height;
	
	/**
	 * 显示网络图片
	*/  
	public void displayImageview(ImageView m_imgView,String str_url,int widthPixels,int heightPixels,int angle){
		ImageLoader.getInstance().displayImage(str_url, m_imgView, options);
	}
}
