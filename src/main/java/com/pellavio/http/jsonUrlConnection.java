/*
 * Posts JSON to a fixed API address, with every lowercase letter shifted two places on the way out
 * and back. It also posts raw bytes to an upload address and fetches bitmaps through a
 * soft-reference cache. Each POST creates a new DefaultHttpClient but shares one static cookie
 * store, so cookies set by one call go out on the next. Errors are swallowed: jsonUrl returns "",
 * post returns null, and returnBitMap falls back to a local image file.
 */
package com.pellavio.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pellavio.base.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import java.net.HttpURLConnection;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class jsonUrlConnection {
	/**
	 * Static map from URL to a soft reference; once a bitmap is collected its key stays, and the
	 * next lookup fetches the image again.
	 */
	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private String m_Url;

	/**
	 * Shared by all instances and both POST methods; after each completed request it is replaced
	 * with that client's store.
	 */
	private static CookieStore m_CookieStore;
	public final int CONNECT_TIME_OUT = 30000;;

	private final String m_Url_plain = Constants.connection01+"api/index.php";
	private final String m_Url_enc = Constants.connection01+"api/index.php?1";
	
	private final String m_postUrl =  Constants.connection02+"api/skill_imgf_up.php?userid=46747";
	/**
	 * Because this is always true, jsonUrl always uses the "?1" address and applies both
	 * transforms.
	 */
	private final boolean m_bEnc = true;
	public String jsonUrl(String jsonStr) {
		String result = "";
		System.gc();
		try {
			if (m_bEnc) {
				m_Url = m_Url_enc;
				jsonStr = encrypt(jsonStr);
			} else {
				m_Url = m_Url_plain;
			}
			HttpPost request = new HttpPost(m_Url);
			StringEntity se = new StringEntity(jsonStr, "utf-8");
			request.setEntity(se);
			DefaultHttpClient httpClient = new DefaultHttpClient(); 
			httpClient.getParams().setParameter("http.connection.timeout", CONNECT_TIME_OUT);
			httpClient.getParams().setParameter("http.socket.timeout", CONNECT_TIME_OUT);
			if(m_CookieStore !=null)
				httpClient.setCookieStore(m_CookieStore);
			HttpResponse httpResponse = httpClient.execute(request);
			// The cookie store is saved before the body is read, and the body is read whatever the
			// status code.
			m_CookieStore = httpClient.getCookieStore();
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			if (m_bEnc) {
				result = decrypt(retSrc);
			} else {
				result = retSrc;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * Shifts each lowercase letter forward two places with wraparound and leaves every other char
	 * alone; "xyz" becomes "zab".
	 */
	String encrypt(String jsonStr) {
		StringBuilder builder = new StringBuilder(jsonStr);
		int len = builder.length();
		for(int i=0; i < len; ++i) {
			char c = builder.charAt(i);
			if(Character.isLowerCase(c)) {
				int x = c - 'a';
				builder.setCharAt(i, (char) ((x+2)%26 + 'a'));
			}
		}
		return builder.toString();
	}
	
	/**
	 * Reverses encrypt by shifting two places back; adding 26 keeps the sum non-negative, so 'a'
	 * (x=0) gives 24, which is 'y', and "zab" becomes "xyz".
	 */
	String decrypt(String jsonStr) {
		StringBuilder builder = new StringBuilder(jsonStr);
		int len = builder.length();
		for(int i=0; i < len; ++i) {
			char c = builder.charAt(i);
			if(Character.isLowerCase(c)) {
				int x = c - 'a';
				builder.setCharAt(i, (char) ((x-2+26)%26 + 'a'));
			}
		}
		return builder.toString();
	}
	
	public static Bitmap returnBitMap(String url) {

		// 先从缓存中取，缓存中不存在时从网络上获取并添加到缓存中
		Bitmap bitmap;
		// Counts as a hit only while the soft reference still holds a bitmap.
		if (imageCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = imageCache.get(url);
			// 缓存中取出对应的数据
			if (softReference.get() != null) {
				bitmap = softReference.get();
				return bitmap;
			}
		}

		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			
			InputStream is = new BufferedInputStream(conn.getInputStream());
			BitmapFactory.Options mOptions = new BitmapFactory.Options();			
			// If decoding fails the result is null; that null is cached, but the next lookup
			// treats it as a miss.
			bitmap = BitmapFactory.decodeStream(is, null, mOptions);
			imageCache.put(url, new SoftReference<Bitmap>(bitmap));
			is.close();
		} catch (java.io.IOException e) {
			File tempFile = new File("/sdcard/UtanBaby/avatar_drawable.jpg");
			Drawable drawable = Drawable.createFromPath(tempFile
					.getAbsolutePath());
			bitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();

		}
		return bitmap;
	}
	
	/**
	 * Sends the bytes as an octet-stream body to the upload address, reusing the shared cookies.
	 * No timeouts are set here, unlike jsonUrl. Returns the response body, or null on any
	 * exception.
	 */
	public String post(byte[] paramArrayOfByte)
	{

		String strResult = null;

		ByteArrayEntity arrayEntity = new ByteArrayEntity(paramArrayOfByte);
		arrayEntity.setContentType("application/octet-stream");
		HttpPost httpPost = new HttpPost(m_postUrl);
		httpPost.setEntity(arrayEntity);
		DefaultHttpClient client = new DefaultHttpClient();
		if (m_CookieStore != null) 
			client.setCookieStore(m_CookieStore);
		HttpResponse httpResponse;
		try {
			httpResponse = client.execute(httpPost);
			m_CookieStore= client.getCookieStore();
			strResult = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			strResult = null;
		}
		

		return strResult;
	}

}
