/*
 * Sends one request per Execute over HttpURLConnection, using the parameters collected by
 * AddParam, and keeps the UTF-8 body for getResponse. Parameters pile up across calls and are
 * never cleared, so a reused client sends the earlier ones again. DownloadImage stands apart: it
 * uses its own url argument and none of the stored parameters.
 */
package org.obmeno.core.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.obmeno.components.Params;

/**
 * A plain HTTP client: GET sends the parameters on the query string, POST as a form body.
 */
public class RestClient {

	private String url;
	private ArrayList<Params> params = new ArrayList<Params>();
	private String response = null;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new Params(name, value));
	}

	/** The body of the last answer, or null when the request failed. */
	public String getResponse() {
		return response;
	}

	public void Execute(RequestMethod method) throws Exception {
		// Cleared first, so any thrown failure, including a non-2xx status, leaves getResponse
		// returning null.
		response = null;
		String query = encodedParams();
		String target = url;
		if (method == RequestMethod.GET && query.length() > 0) {
			target += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
		try {
			// Timeouts are in milliseconds: 15 s to connect and 30 s between reads.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			if (method == RequestMethod.POST) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// Any status outside 200–299 throws, with the code and the full URL in the message.
			if (con.getResponseCode() / 100 != 2) {
				throw new Exception("HTTP " + con.getResponseCode() + " for " + target);
			}
			response = new String(readAll(con.getInputStream()), "UTF-8");
		} finally {
			con.disconnect();
		}
	}

	/** Fetches url and decodes it as an image; null when that fails. */
	public Bitmap DownloadImage(String url, Context context) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url.trim()).openConnection();
			try {
				con.setConnectTimeout(15000);
				con.setReadTimeout(30000);
				byte[] data = readAll(con.getInputStream());
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				con.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Joins key=value pairs with & in the order they were added, each half URL-encoded as UTF-8 (a
	 * space becomes +). With no parameters the result is an empty string.
	 */
	private String encodedParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Params p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Copies the stream into memory in 8 KB chunks until the end of the stream, then closes it
	 * even when reading fails.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
