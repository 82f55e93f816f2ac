/*
 * Every public call builds a body, if there is one, and hands it to execute. execute opens one
 * connection, writes the headers and body, reads a 200 reply in full and disconnects. GET is used
 * when there is no body. Errors are logged, never thrown.
 */
package com.sylalin.net;

import android.content.Context;

import com.sylalin.ams.AmsRequestParameters;
import com.sylalin.app.model.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls for AmsNetworkHandler. Each parameter goes out as a request header. The
 * HttpReturn is never null: bytes hold the body of a 200 reply and are null otherwise; code is
 * the HTTP status, or -1 when no reply came.
 */
public class NetworkHttpRequest {

	private static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

	/**
	 * Marks the start and the end of the single file part in the upload body.
	 */
	private static final String BOUNDARY = "----AmsFormBoundary7MA4YWxkTrZu0gW";

	public static class HttpReturn {
		public int code = -1;
		public byte[] bytes;
	}

	/**
	 * retryFlag is set on the second try after a 401; the request is sent the same way.
	 */
	public HttpReturn executeHttpGet(String url, boolean retryFlag, AmsRequestParameters parameters) {
		return execute(url, parameters, null, null);
	}

	public HttpReturn executeHttpPost(Context context, String url, String post, int mode,
			boolean retryFlag, AmsRequestParameters parameters) {
		// A null post is sent as an empty body, still as a POST.
		byte[] body = (post == null ? "" : post).getBytes(UTF8);
		return execute(url, parameters, "application/x-www-form-urlencoded", body);
	}

	/**
	 * Uploads the file at filePath as the multipart field "Filedata".
	 */
	public HttpReturn executeFileHttpPost(Context context, String url, String filePath, int mode,
			boolean retryFlag, AmsRequestParameters parameters) {
		try {
			File file = new File(filePath);
			// The whole file is read into memory before anything is sent.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
			copy(new FileInputStream(file), out);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(UTF8));
			return execute(url, parameters, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray());
		} catch (Exception e) {
			Logger.e("NetworkHttpRequest", "file post:" + e);
			// A missing or unreadable file gives the -1 reply, and no request is made.
			return new HttpReturn();
		}
	}

	private HttpReturn execute(String url, AmsRequestParameters parameters, String contentType,
			byte[] body) {
		HttpReturn ret = new HttpReturn();
		HttpURLConnection conn = null;
		try {
			// The URL is encoded here, once, just before connecting.
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			if (parameters != null) {
				for (Map.Entry<String, String> header : parameters.entrySet()) {
					// Headers have to be set before the body is written, since the connection is
					// open after that.
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			// Any status other than 200, even another success code, leaves bytes null.
			ret.code = conn.getResponseCode();
			if (ret.code == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(conn.getInputStream(), out);
				ret.bytes = out.toByteArray();
			}
		} catch (Exception e) {
			// If the status was read before the failure, code keeps it and bytes stay null;
			// otherwise code stays -1.
			Logger.e("NetworkHttpRequest", url + ":" + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
	}

	/**
	 * The request classes append values unencoded: spaces, Chinese text and other characters a
	 * request line can't carry are percent-encoded as UTF-8 here; everything else is sent as given.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(UTF8)) {
			int c = b & 0xff;
			// Spaces, control bytes, every byte of a non-ASCII character and the listed marks are
			// encoded: "a b|c" becomes "a%20b%7Cc". A '%' is left as it is, so text that is
			// already encoded is not encoded twice.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		// The input stream is closed here once it has been read; the output stays open for the
		// caller.
		in.close();
	}
}
