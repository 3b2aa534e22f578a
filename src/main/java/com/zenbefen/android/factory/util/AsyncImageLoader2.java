package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one picture on a worker thread and shows it in an ImageView, reporting the download
 * percent as it goes. Used for gif ads; only the first frame of a gif is shown.
 * <p>
 * All callbacks run on the main thread. A load ends with either setPercent(100), after the
 * picture is set on the view, or onFailure(), never both.
 */
public class AsyncImageLoader2 {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	private loadPercentCallBack mPercentCallBack;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Receives the download progress. setPercent gets 0..99 while bytes arrive (only when the
	 * server sends Content-Length) and 100 once the picture is shown.
	 */
	public interface loadPercentCallBack {
		void setPercent(int percent);

		void onFailure();
	}

	/**
	 * Holds no context, so a load in flight does not hold an activity.
	 */
	public AsyncImageLoader2(Context context) {
	}

	public void setmPercentCallBack(loadPercentCallBack callBack) {
		mPercentCallBack = callBack;
	}

	/**
	 * Starts downloading url and sets the decoded picture on imageView. Returns at once.
	 */
	public void loadImageView(final String url, final ImageView imageView) {
		final loadPercentCallBack callBack = mPercentCallBack;
		if (TextUtils.isEmpty(url) || imageView == null) {
			postFailure(callBack);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = download(url, callBack);
				if (data == null) {
					postFailure(callBack);
					return;
				}
				final Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} catch (OutOfMemoryError e) {
					postFailure(callBack);
					return;
				}
				if (bitmap == null) {
					postFailure(callBack);
					return;
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
						if (callBack != null) {
							callBack.setPercent(100);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the whole body of url. Posts percents 0..99 while reading, when the length is known.
	 * Returns null on a bad URL, a non-2xx response, an empty body or an I/O error.
	 */
	private byte[] download(String url, loadPercentCallBack callBack) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			int total = conn.getContentLength();
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : BUFFER_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];
			long received = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				received += n;
				if (total > 0) {
					// Capped at 99: 100 is sent only after the picture has decoded.
					int percent = (int) Math.min(99, received * 100 / total);
					if (percent > lastPercent) {
						lastPercent = percent;
						postPercent(callBack, percent);
					}
				}
			}
			return out.size() > 0 ? out.toByteArray() : null;
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			// e.g. a URL that is not http(s), so the cast fails.
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postPercent(final loadPercentCallBack callBack, final int percent) {
		if (callBack == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.setPercent(percent);
			}
		});
	}

	private void postFailure(final loadPercentCallBack callBack) {
		if (callBack == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure();
			}
		});
	}
}
