/*
 * Sends HTTP requests with the timeouts from Constants and reads whole bodies as UTF-8.
 * SendHttpGet reports success as a boolean and keeps the body in this instance for a later
 * getResponseString() call, so the call and the read must use the same instance. reportHttpPost
 * returns the body directly and passes any exception on to the caller.
 */
package tv.huan.bhb.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the shop API and the app store.
 */
public class HttpConnect {

	/**
	 * Holds the body of the last successful GET; a failed GET leaves the earlier value in place.
	 */
	private String responseString;

	/**
	 * Returns true when the server answered 200; the body is then kept for getResponseString().
	 */
	public boolean SendHttpGet(String url) {
		try {
			HttpURLConnection conn = open(url);
			// Any status other than 200 is a failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			responseString = read(conn);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public String getResponseString() {
		return responseString;
	}

	/**
	 * Posts body as JSON and returns the answer's body.
	 */
	public String reportHttpPost(String url, String body) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
		conn.setReadTimeout(Constants.SO_TIMEOUT);
		return conn;
	}

	private String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads in 4 KB chunks until the stream reports its end.
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
