package com.zenbefen.android.factory;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.server.StubServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement in-process and points the app's configuration at it.
 */
public class TestSupport {

	public static final File CONFIGURE = new File("src/main/assets/configure.json");

	/** The server on a free port with this seed data. */
	public static StubServer server(String data) throws Exception {
		StubServer server = new StubServer(0, new JSONObject(data), CONFIGURE);
		server.startServing();
		return server;
	}

	/** Writes the shipped configuration, pointed at the server, as the downloaded copy, and loads it. */
	public static void configure(StubServer server) throws Exception {
		JSONObject conf = new JSONObject(new String(java.nio.file.Files.readAllBytes(CONFIGURE.toPath()), "UTF-8"));
		conf.getJSONObject("template").put("api_host", server.baseUrl());
		configure(conf);
	}

	public static void configure(JSONObject conf) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(BaseApplication.getContext().getFilesDir(), ConfigureUtils.FILE_NAME));
		out.write(conf.toString().getBytes("UTF-8"));
		out.close();
		ConfigureUtils.parse(conf.toString());
	}

	/** Runs the main looper, 50 ms of its clock at a time, until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return condition.getAsBoolean();
	}

	/** The texts of the view and its children, each followed by "|". */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}
}
