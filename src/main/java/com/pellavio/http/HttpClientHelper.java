/*
 * Sends HTTP GET, URL-encoded POST and multipart POST requests through one shared Apache
 * HttpClient and returns the response body as a string. getInstance lazily builds the single
 * helper, whose constructor sets protocol options, timeouts and the http/https schemes on a
 * thread-safe connection manager. Each public method builds its request and hands it to execute,
 * which adds caller headers through setHeader and reads the body only on status 200. Multipart
 * bodies are assembled fully in memory by paramToHttpFormat and fileToHttpFormat. Errors caught
 * along the way are printed and become a null return.
 */
package com.pellavio.http;

import android.content.Context;
import android.os.Build;

import com.sylalin.app.model.Logger;
import com.sylalin.app.model.Setting;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {

	/**
	 * One boundary is shared by the multipart Content-Type header and the body delimiters:
	 * MP_BOUNDARY opens each part and END_MP_BOUNDARY closes the body, so all three must stay in
	 * step.
	 */
	final private static String BOUNDARY = "7d62bf2f9066c";
	final private static String MP_BOUNDARY = "--" + BOUNDARY;
	final private static String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
	/**
	 * Filled on the first getInstance call and reused after that.
	 */
	public static HttpClientHelper mHttpClientHelper = null;

	/**
	 * Every request from execute goes through this one client and its pooled connections.
	 */
	private HttpClient customerHttpClient;

	private HttpClientHelper() {
		// The pool wait and connect timeouts are 5 seconds each, the socket read timeout is 20
		// seconds, and the pool allows up to 800 connections. The user agent joins the stored
		// "version" setting with the device model and Android release.
		HttpParams params = new BasicHttpParams();
		// 设置一些基本参数
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "pellavio"
				+ (String) Setting.getInstance().getData("version", "") + "Phonesystle:"
				+ Build.MODEL + "systemversion:" + Build.VERSION.RELEASE);

		// 超时设置
		/* 从连接池中取连接的超时时间 */
		ConnManagerParams.setTimeout(params, 5000);
		/* 连接超时 */
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		/* 请求超时 */
		HttpConnectionParams.setSoTimeout(params, 20000);
		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
		ConnManagerParams.setMaxTotalConnections(params, 800);
		// Only these two schemes are registered, on default ports 80 and 443, so URLs with any
		// other scheme cannot be executed.
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// 使用线程安全的连接管理来创建HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		customerHttpClient = new DefaultHttpClient(conMgr, params);

	}

	/*
	 * 获取httpclient单例
	 */
	public static HttpClientHelper getInstance(Context context) {
		// Lazy creation; the context argument is not read.
		if (mHttpClientHelper == null) {
			mHttpClientHelper = new HttpClientHelper();
		}
		return mHttpClientHelper;
	}

	/**
	 * 把请求参数转换成HTTP格式
	 * 
	 * @param mRequestParameters
	 */
	private static byte[] paramToHttpFormat(RequestParameters mRequestParameters) {

		// Each parameter becomes one part: a boundary line, a disposition header, a blank line,
		// then the value and CRLF. For example, {a=1} yields "--B\r\ncontent-disposition:
		// form-data; name=\"a\"\r\n\r\n1\r\n". No closing boundary is written here, and the part
		// order follows HashMap iteration.
		HashMap<String, String> mParameters = mRequestParameters
				.getRequestParameters();
		// 构建请求的参数
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<String, String>> iter = mParameters.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(MP_BOUNDARY).append("\r\n");
			sb.append("content-disposition: form-data; name=\"").append(key)
					.append("\"\r\n\r\n");
			sb.append(value).append("\r\n");
		}
		return sb.toString().getBytes();
	}

	/**
	 * The filename is the text after the last "/", so "/sdcard/pic.png" gives "pic.png", and a
	 * path with no slash is kept whole because lastIndexOf returns -1. The file is copied in 50 KB
	 * chunks. An IOException yields null, which httpPostWithFile treats as a failed upload.
	 */
	private static byte[] fileToHttpFormat(String fieldName, String filePath,
			String fileType) {
		StringBuilder temp = new StringBuilder();
		temp.append(MP_BOUNDARY).append("\r\n");
		temp
				.append("Content-Disposition: form-data; name=\""
						+ fieldName + "\"; filename=\"").append(
						filePath.substring(filePath.lastIndexOf("/") + 1))
				.append("\"\r\n");
		try {
			if (fileType == null || fileType.equals(""))
				fileType = "image/png";
			temp.append("Content-Type: ").append(fileType).append("\r\n\r\n");
			byte[] res = temp.toString().getBytes();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(res);

			FileInputStream input = new FileInputStream(filePath);
			byte[] buffer = new byte[1024 * 50];
			int count = 0;
			try {
				while ((count = input.read(buffer)) != -1) {
					bos.write(buffer, 0, count);
				}
			} finally {
				input.close();
			}
			// This CRLF ends the file bytes before the next boundary line.
			bos.write("\r\n".getBytes());

			byte[] bs = bos.toByteArray();
			bos.close();
			return bs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get方式
	 * 
	 * @param httpUrl
	 * @param mRequestParameters
	 * @param header
	 */
	public String httpGet(String httpUrl, RequestParameters mRequestParameters,
			HashMap<String, String> header) {
		if (mRequestParameters != null) {
			String param = mRequestParameters.getRquestParam();
			if (httpUrl.indexOf("?") != -1) {
				httpUrl = httpUrl + "&" + param;
			} else {
				httpUrl = httpUrl + "?" + param;
			}
		}
		HttpGet httpGet = new HttpGet(httpUrl);
		Logger.i("老版本URL加载", "data-老版本URL加载:" + httpUrl);
		return execute(httpGet, header);
	}

	/**
	 * post方式，没有参数时返回null
	 * 
	 * @param httpUrl
	 * @param mRequestParameters
	 * @param header
	 */

	public String httpPost(String httpUrl,
			RequestParameters mRequestParameters, HashMap<String, String> header) {

		Logger.i("httpPost:" + httpUrl);
		Logger.i("httpPost:" + (mRequestParameters != null ? mRequestParameters.getRquestParam() : null));
		HttpPost httpPost = new HttpPost(httpUrl);
		// Without parameters, no request is sent and null is returned.
		if (mRequestParameters != null) {
			try {
				StringEntity entity = new StringEntity(mRequestParameters
						.getRquestParam(), "UTF-8");
				// This replaces StringEntity's default text content type so that the server parses
				// the body as form fields.
				entity.setContentType("application/x-www-form-urlencoded");
				httpPost.setEntity(entity);
				return execute(httpPost, header);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 可以上传多个文件的post方式 带文件
	 * 
	 * @param httpUrl
	 * @param mRequestParameters
	 * @param fileList
	 * @param header
	 */
	public String httpPostWithFile(String httpUrl,
			RequestParameters mRequestParameters, List<FilePart> fileList,
			HashMap<String, String> header) {
		String result = null;
		HttpPost httpPost = new HttpPost(httpUrl);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// The boundary in this header must match the delimiters written into the body.
		try {
			// 文件上传类型
			httpPost.setHeader("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);

			byte[] paramByte = null;
			byte[] fileByte = null;
			if (mRequestParameters != null) {
				paramByte = paramToHttpFormat(mRequestParameters);
				if (paramByte != null && paramByte.length > 0) {
					out.write(paramByte);
				}
			}
			// File parts follow the parameter parts. An item with a null path is skipped, but if
			// any file cannot be read, the whole upload is dropped and null is returned without
			// sending anything.
			if (fileList != null) {
				for (FilePart fileItem : fileList) {
					if (fileItem.filePath == null || fileItem.equals("")) {
						continue;
					}
					fileByte = fileToHttpFormat(fileItem.fieldName, fileItem
							.filePath, fileItem.fileType);
					if (fileByte != null && fileByte.length > 0) {
						out.write(fileByte);
					} else {
						return null;
					}
				}
			}
			// The closing delimiter ends the multipart body. Because the whole body is buffered,
			// memory use grows with the total file size.
			out.write(END_MP_BOUNDARY.getBytes());
			byte[] finalByte = out.toByteArray();
			out.close();
			ByteArrayEntity mByteArrayEntity = new ByteArrayEntity(finalByte);
			httpPost.setEntity(mByteArrayEntity);
			result = execute(httpPost, header);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * get和post方法都用此方法执行
	 * 
	 * @param mHttpUriRequest
	 * @param header
	 * @return 状态码为200时的响应内容，否则为null
	 */
	private String execute(HttpUriRequest mHttpUriRequest,
			HashMap<String, String> header) {
		String responseData = null;
		HttpResponse mHttpResponse;
		try {
			mHttpUriRequest = setHeader(mHttpUriRequest, header);
			mHttpResponse = customerHttpClient.execute(mHttpUriRequest);
			// Only status 200 reads the body. Any other status, or an exception, aborts the
			// request so its connection is released, and the method returns null.
			if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity mHttpEntity = mHttpResponse.getEntity();
				responseData = EntityUtils.toString(mHttpEntity);
			} else {
				mHttpUriRequest.abort();
			}
		} catch (Exception e) {
			if (mHttpUriRequest != null) {
				mHttpUriRequest.abort();
			}
			e.printStackTrace();
		}
		Logger.i("httpPost:" + responseData);
		return responseData;
	}

	/**
	 * addHeader appends rather than replaces, so a name that is already set, such as Content-Type
	 * on multipart posts, ends up with two values.
	 */
	private HttpUriRequest setHeader(HttpUriRequest mHttpUriRequest,
			HashMap<String, String> headerMap) {
		if (headerMap != null) {
			Iterator<Map.Entry<String, String>> miterator = headerMap.entrySet()
					.iterator();
			while (miterator.hasNext()) {
				Map.Entry<String, String> entry = miterator.next();
				mHttpUriRequest.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return mHttpUriRequest;
	}
}
