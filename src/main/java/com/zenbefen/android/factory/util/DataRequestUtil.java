/*
 * Each request runs the static get on a pool thread and posts exactly one callback to the main
 * looper: the body on success, or the exception's message on any failure.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests on a worker thread; the body, or an error message, comes back on the main thread.
 */
public class DataRequestUtil {

	/**
	 * Shared by all instances; the cached pool makes threads as needed and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface SuccessResponseListener {
		void successResponse(String data);
	}

	public interface ErrorResponseListener {
		void errorResponse(String error);
	}

	public DataRequestUtil(Context context) {
	}

	public void request(final String url, final SuccessResponseListener success, final ErrorResponseListener error) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = get(url);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// success must not be null; error may be.
							success.successResponse(body);
						}
					});
				} catch (final Exception e) {
					LogUtil.e(url + " " + e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (error != null) {
								// Some exceptions carry no message, so their toString is sent
								// instead.
								error.errorResponse(e.getMessage() == null ? e.toString() : e.getMessage());
							}
						}
					});
				}
			}
		});
	}

	/** The body of a GET on the calling thread. */
	public static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			// A status of 400 or more becomes an exception such as "HTTP 404", which request
			// routes to the error listener.
			if (conn.getResponseCode() >= 400) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			return Util.readStream(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
