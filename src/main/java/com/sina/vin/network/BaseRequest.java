/*
 * Wraps HttpURLConnection in form-post, GET and multipart-post helpers that all go through open
 * and then send. open sets the shared timeout and the stored cookie on a new connection. send
 * writes an optional body, checks the status and reads the reply. The cookie is the only state
 * kept between calls, so one instance carries a session across requests.
 */
package com.sina.vin.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

/**
 * Sends the app's HTTP requests through HttpURLConnection, which follows the JVM proxy settings,
 * and returns the response body as text, never null. The method name gives the charset that
 * encodes the parameters and decodes the body; where the name gives none it is UTF-8. A status
 * other than 200 throws HttpException; a failed connection or read throws IOException.
 */
public class BaseRequest {

	/**
	 * In milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 20000;

	private static final String UTF8 = "UTF-8";

	/**
	 * Sent as the Cookie header of every later request once set.
	 */
	private String cookie;

	public BaseRequest() {
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/**
	 * The public helpers only choose a charset; getRequest and getRequestUTF8 both use UTF-8, so
	 * they behave the same.
	 */
	public String postFormData(String url, List<NameValuePair> params)
			throws HttpException, IOException {
		return postForm(url, params, UTF8);
	}

	public String postFormDataGB2312(String url, List<NameValuePair> params)
			throws HttpException, IOException {
		return postForm(url, params, "GB2312");
	}

	/**
	 * The arguments come in the order params, url, which is the reverse of the post methods.
	 */
	public String getRequest(List<NameValuePair> params, String url)
			throws HttpException, IOException {
		return get(params, url, UTF8);
	}

	public String getRequestGBK(List<NameValuePair> params, String url)
			throws HttpException, IOException {
		return get(params, url, "GBK");
	}

	public String getRequestUTF8(List<NameValuePair> params, String url)
			throws HttpException, IOException {
		return get(params, url, UTF8);
	}

	/**
	 * Posts multipart/form-data: each of strParams as a UTF-8 text part, each of fileParams (name,
	 * local file path) as a file part holding that file's bytes.
	 */
	public String postRequest(List<NameValuePair> strParams,
			List<NameValuePair> fileParams, String url) throws HttpException,
			IOException {
		// The timestamp makes it unlikely that the boundary occurs inside a part's bytes; the
		// parts are not checked for it.
		String boundary = "----SinaVin" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each part is its head, the raw bytes and a CRLF; the closing boundary with a trailing
		// "--" ends the body.
		for (NameValuePair param : strParams) {
			writePartHead(body, boundary, param.getName(), null, "text/plain; charset=UTF-8");
			body.write(value(param).getBytes(UTF8));
			body.write("\r\n".getBytes(UTF8));
		}
		for (NameValuePair param : fileParams) {
			// The value is a local file path. A missing file throws FileNotFoundException before
			// any connection is opened, because the body is built first.
			File file = new File(param.getValue());
			writePartHead(body, boundary, param.getName(), file.getName(), "image/jpeg");
			InputStream in = new FileInputStream(file);
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			body.write("\r\n".getBytes(UTF8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(UTF8));

		// The whole body, files included, is held in memory before sending, so its length is known
		// for fixed-length streaming.
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		return send(conn, body.toByteArray(), UTF8);
	}

	private String postForm(String url, List<NameValuePair> params, String charset)
			throws HttpException, IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + charset);
		// The form body is encoded in the same charset that decodes the reply, for example GB2312
		// for postFormDataGB2312.
		return send(conn, encode(params, charset).getBytes(charset), charset);
	}

	private String get(List<NameValuePair> params, String url, String charset)
			throws HttpException, IOException {
		String query = encode(params, charset);
		// An empty parameter list gives the bare URL with no "?". Parameters a=1 and b="x y" give
		// url?a=1&b=x+y.
		HttpURLConnection conn = open(query.length() > 0 ? url + "?" + query : url);
		return send(conn, null, charset);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// The cookie is read when a connection is opened, so setCookie affects only connections
		// opened after the call.
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	/**
	 * Posts body when it is not null (else GETs) and reads the whole response in charset.
	 */
	private String send(HttpURLConnection conn, byte[] body, String charset)
			throws HttpException, IOException {
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// Fixed-length mode sends a Content-Length header and streams the body without
				// buffering it a second time.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, even another 2xx code, counts as failure.
				throw new HttpException("HTTP " + code + " " + conn.getURL());
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, result);
			} finally {
				in.close();
			}
			return new String(result.toByteArray(), charset);
		} finally {
			// disconnect runs on every path, including after an exception.
			conn.disconnect();
		}
	}

	private static String encode(List<NameValuePair> params, String charset)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param.getName(), charset)).append('=')
					.append(URLEncoder.encode(value(param), charset));
		}
		return sb.toString();
	}

	private static String value(NameValuePair param) {
		// A null value is sent as an empty string: "name=" in a form, or an empty text part.
		return param.getValue() == null ? "" : param.getValue();
	}

	private static void writePartHead(OutputStream out, String boundary,
			String name, String fileName, String type) throws IOException {
		// For a part named "pic" with file a.jpg, this gives Content-Disposition: form-data;
		// name="pic"; filename="a.jpg".
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName != null ? "; filename=\"" + fileName + "\"" : "")
				+ "\r\nContent-Type: " + type + "\r\n\r\n";
		out.write(head.getBytes(UTF8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// Copies until the end of the stream. It neither closes nor flushes either stream; the
		// callers close the input.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
