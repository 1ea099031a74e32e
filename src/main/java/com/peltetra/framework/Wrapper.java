/*
 * Static hub that all plug-ins share. The game first hands over its developer info and result
 * listener; plug-ins read settings from that info, and every result they report goes through
 * onResult to that one listener. HTTP calls to the game's server go through post, which sends a
 * field map as a form on a new thread and answers on that thread through SdkHttpListener.
 * formatRequestData builds those maps from a fixed list of names.
 */
package com.peltetra.framework;

import com.peltetra.Util.SdkHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds what the game hands over before it creates plug-ins: the developer info and the listener
 * that every result reaches.
 */
public class Wrapper {
	/**
	 * Null until setDeveloperInfo, so the getSDKParm readers throw if they are called earlier.
	 */
	private static Hashtable<String, String> sDeveloperInfo;
	private static ResultListener sResultListener;

	public static void setDeveloperInfo(Hashtable<String, String> developerInfo) {
		sDeveloperInfo = developerInfo;
	}

	public static Hashtable<String, String> getDeveloperInfo() {
		return sDeveloperInfo;
	}

	public static void setResultListener(ResultListener listener) {
		sResultListener = listener;
	}

	static void onResult(Object plugin, int code, String msg) {
		// Results reported while no listener is set are lost, not queued.
		if (sResultListener != null) {
			sResultListener.onResult(plugin, code, msg);
		}
	}

	public static String getSDKParm_r_order_url(String serverName) {
		return sDeveloperInfo.get("r_order_url");
	}

	public static String getSDKParm_r_nofify_url(String serverName) {
		return sDeveloperInfo.get("r_notify_url");
	}

	/**
	 * Names the values in order, an absent value sent as empty.
	 */
	static Hashtable<String, String> formatRequestData(String[] names, String... values) {
		Hashtable<String, String> data = new Hashtable<String, String>();
		// Pairs by position, so values must hold at least names.length entries or this throws;
		// extra values are ignored. Nulls become "" because a Hashtable rejects null values: names
		// {"a","b"} with ("1", null) give {a=1, b=""}.
		for (int i = 0; i < names.length; i++) {
			data.put(names[i], values[i] == null ? "" : values[i]);
		}
		return data;
	}

	/**
	 * POSTs the fields as a form to url off the main thread, then hands the body to the listener, or
	 * calls onError when the call fails or the server answers other than 200.
	 */
	static void post(final String url, final Map<String, String> fields, final SdkHttpListener listener) {
		// Each call starts its own thread, and the listener runs on that thread, not on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					StringBuilder form = new StringBuilder();
					// Hashtable iteration order is unspecified, so the field order in the body may
					// vary; a null value makes encode throw, which ends in onError.
					for (Map.Entry<String, String> field : fields.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(field.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					// Any status but 200, such as 201 or 404, is treated as a failure.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + connection.getResponseCode());
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// read returns -1 at the end of the stream, which ends the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					body = bytes.toString("UTF-8");
				} catch (Exception e) {
					listener.onError();
					return;
				}
				// Outside the try, so an exception thrown by onResponse is not turned into an
				// onError call.
				listener.onResponse(body);
			}
		}).start();
	}
}
