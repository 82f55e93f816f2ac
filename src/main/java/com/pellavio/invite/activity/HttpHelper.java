/*
 * A lazily created singleton around one pooled HTTP client that sends GET, form-encoded POST and
 * multipart POST requests and returns the body text of 200 responses. Each send method builds its
 * request and hands it to execute, which adds optional headers and runs it. execute returns null
 * on any other status or on any exception. For uploads, paramToHttpFormat and fileToHttpFormat
 * each emit whole parts ending in CRLF, which httpPostWithFile joins in memory before the closing
 * boundary.
 */
package com.pellavio.invite.activity;

import com.pellavio.http.FilePart;
import com.pellavio.http.RequestParameters;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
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

public class HttpHelper {
	/**
	 * Fixed multipart delimiter: each part opens with MP_BOUNDARY on its own line, and the body
	 * closes with END_MP_BOUNDARY, whose extra trailing dashes mark the last part.
	 */
	private static final String BOUNDARY = "7d62bf2f9066c";
	private static final String MP_BOUNDARY = "--" + BOUNDARY;
	private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";

	/**
	 * One client serves all calls, and the thread-safe connection manager lets requests from
	 * several threads share its pool.
	 */
	private HttpClient customerHttpClient;
	public static HttpHelper mHttpClientHelper;

	private HttpHelper() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);// HTTP
																	// Protocol
																	// Version
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Sends Expect: 100-continue, letting the server refuse a body before it is uploaded.
		HttpProtocolParams.setUseExpectContinue(params, true);
		// The timeouts below are in milliseconds: 5 s to lease a pooled connection, 5 s to connect
		// and 10 s of silence on a read, with up to 800 pooled connections.
		HttpProtocolParams.setUserAgent(
				params,
				"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
						+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");// 用户代理
		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(params, 5000);
		// 连接超时
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		// 请求超时
		HttpConnectionParams.setSoTimeout(params, 10000);
		// 设置最大连接数
		ConnManagerParams.setMaxTotalConnections(params, 800);
		// schReg注册URL协议
		SchemeRegistry schReg = new SchemeRegistry();
		// Only http on port 80 and https on port 443 are registered; a request for any other
		// scheme throws inside execute, which then returns null.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		// SSL安全连接
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// 整个连接池的管理者
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);
		customerHttpClient = new DefaultHttpClient(conMgr, params);
	}

	/**
	 * 发送Get请求
	 */
	public String httpGet(String httpUrl,
			RequestParameters mRequestParameters,
			HashMap<String, String> header) {
		String param = null;
		// 获取请求参数
		if (mRequestParameters != null) {
			param = mRequestParameters.getRquestParam();
			// Appends the parameter string, such as "a=1", as "?a=1" to a bare URL or as "&a=1"
			// when a "?" is present; null parameters leave the URL unchanged.
			if (httpUrl.indexOf("?") != -1) {
				httpUrl += ("&" + param);
			} else {
				httpUrl += ("?" + param);
			}
		}
		// 创建httpget.
		HttpGet httpGet = new HttpGet(httpUrl);
		// Prints the full URL, query included, to standard output on every GET.
		System.out.println("test-url" + httpGet.getURI());
		return execute(httpGet, header);
	}

	/**
	 * 发送Post请求
	 */
	public String httpPost(String httpUrl,
			RequestParameters mRequestParameters, HashMap<String, String> header) {
		HttpPost httpPost = new HttpPost(httpUrl);
		// Without parameters no request is sent and null is returned.
		if (mRequestParameters != null) {
			StringEntity entity;
			try {
				entity = new StringEntity(
						mRequestParameters.getRquestParam(),
						"UTF-8");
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
	 * http提交post文件
	 * 
	 * @param httpUrl
	 * @param fileList
	 * @return
	 */
	public String httpPostWithFile(String httpUrl,
			RequestParameters mRequestParameters, List<FilePart> fileList,
			HashMap<String, String> header) {
		HttpPost httpPost = new HttpPost(httpUrl);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The boundary in this header must match the one written into the body so the server
			// can split the parts.
			httpPost.setHeader("Content-Type",
					("multipart/form-data;boundary=" + BOUNDARY));
			if (mRequestParameters != null) {
				// Parameter parts are written first, then one part per file in list order.
				byte[] paramByte = paramToHttpFormat(mRequestParameters);
				if (paramByte != null && paramByte.length > 0) {
					out.write(paramByte);
				}
			}
			if (fileList != null) {
				for (FilePart fileItem : fileList) {
					if (fileItem.filePath != null
							&& !fileItem.equals("")) {
						byte[] fileByte = fileToHttpFormat(
								fileItem.fieldName, fileItem.filePath,
								fileItem.fileType);
						if (fileByte != null && fileByte.length > 0) {
							out.write(fileByte);
						} else {
							return null;
						}
					}
				}
			}
			// Each part already ends with CRLF, which precedes the final boundary.
			out.write(END_MP_BOUNDARY.getBytes());
			byte[] finalByte = out.toByteArray();
			out.close();
			ByteArrayEntity mByteArrayEntity = new ByteArrayEntity(finalByte);
			httpPost.setEntity(mByteArrayEntity);
			return execute(httpPost, header);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only status 200 yields a body. Any other status aborts the request, which releases its
	 * pooled connection without reading the body, and the method returns null.
	 */
	private String execute(HttpUriRequest mHttpUriRequest,
			HashMap<String, String> header) {
		String responseData = null;
		try {
			mHttpUriRequest = setHeader(mHttpUriRequest, header);
			HttpResponse response = customerHttpClient.execute(mHttpUriRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				// Reading the entity into a string consumes it, which lets the connection return
				// to the pool.
				responseData = EntityUtils.toString(entity);
			} else {
				mHttpUriRequest.abort();
			}
		} catch (Exception e) {
			if (mHttpUriRequest != null) {
				mHttpUriRequest.abort();
			}
			e.printStackTrace();
		}
		return responseData;
	}

	/**
	 * 设置http头部参数
	 * 
	 * @return
	 */
	private HttpUriRequest setHeader(HttpUriRequest mHttpUriRequest,
			HashMap<String, String> headerMap) {
		// A null map adds nothing. addHeader appends rather than replaces, so a name that is
		// already set gets a second value.
		if (headerMap != null) {
			Iterator<Map.Entry<String, String>> miterator = headerMap
					.entrySet().iterator();
			while (miterator.hasNext()) {
				Map.Entry<String, String> entry = miterator.next();
				mHttpUriRequest.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return mHttpUriRequest;
	}

	/**
	 * 参数转化为HTTP需要的格式
	 * 
	 * @param mRequestParameters
	 * @return
	 */
	private static byte[] paramToHttpFormat(
			RequestParameters mRequestParameters) {

		// Each entry becomes one part: key "a" with value "1" yields the boundary line,
		// content-disposition: form-data; name="a", a blank line, then "1" and CRLF. The map's
		// iteration order decides the part order.
		HashMap<String, String> mParameters = mRequestParameters
				.getRequestParameters();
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
	 * 将文件转成字节流供http传输用
	 * 
	 * @return
	 */
	private static byte[] fileToHttpFormat(String fieldName, String filePath,
			String fileType) {
		// The part header names the field and the file name after the last "/", so
		// "/sdcard/a/b.jpg" gives "b.jpg"; a path without "/" is used whole.
		StringBuilder temp = new StringBuilder();
		temp.append(MP_BOUNDARY).append("\r\n");
		temp.append(
				"Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"").append(
				filePath.substring(filePath.lastIndexOf("/") + 1));
		temp.append("\"\r\n");
		if (fileType == null || fileType.equals("")) {
			fileType = "image/png";
		}
		temp.append("Content-Type: ").append(fileType).append("\r\n\r\n");

		byte[] res = temp.toString().getBytes();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(res);
			FileInputStream input = new FileInputStream(filePath);
			// Copies the file in 50 KB chunks after the part header.
			byte[] buffer = new byte[50 * 1024];
			int count = 0;
			try {
				while ((count = input.read(buffer)) != -1) {
					bos.write(buffer, 0, count);
				}
			} finally {
				input.close();
			}
			// The closing CRLF puts the next boundary on its own line.
			bos.write("\r\n".getBytes());
			byte[] bs = bos.toByteArray();
			bos.close();
			// On a read error null is returned and the caller sends nothing.
			return bs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Built on the first call and reused afterwards, so all callers share one client and one pool.
	 */
	public static HttpHelper getInstance() {
		if (mHttpClientHelper == null) {
			mHttpClientHelper = new HttpHelper();
		}
		return mHttpClientHelper;
	}
}
