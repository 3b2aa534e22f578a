// Stand-in for the app's backend, written for this app: a small plain-JVM HTTP server that answers
// the app's GET requests from its seed data (stubs/server/data.json).
package com.zenbefen.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Routes GET paths to handlers; data lists are JSON arrays, a failure is
 * {"ErrorCode": "...", "ErrorText": "..."}.
 */
public class StubServer {

	public interface Route {
		/** A JSONArray, a JSONObject, or image bytes. */
		Object handle(Map<String, String> query) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** The seed data; handlers change it as requests add, update or delete. */
	public final JSONObject data;
	private final File configure;

	public StubServer(int port, JSONObject data, File configure) throws Exception {
		this.data = data;
		this.configure = configure;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		route("/configure", q -> configure());
		HospitalRoutes.register(this);
		SettingRoutes.register(this);
		TicketRoutes.register(this);
		BikeRoutes.register(this);
	}

	public static StubServer start(int port, File dataFile, File configure) throws Exception {
		StubServer s = new StubServer(port, new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")), configure);
		s.startServing();
		return s;
	}

	public void startServing() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public static JSONObject error(String code, String text) throws Exception {
		return new JSONObject().put("ErrorCode", code).put("ErrorText", text);
	}

	/** The seed data's list under the key, made empty when there is none. */
	public JSONArray list(String key) throws Exception {
		if (!data.has(key)) {
			data.put(key, new JSONArray());
		}
		return data.getJSONArray(key);
	}

	/** The item of the list under the key whose field holds the value, or null. */
	public JSONObject find(String key, String field, String value) throws Exception {
		int i = indexOf(list(key), field, value);
		return i < 0 ? null : list(key).getJSONObject(i);
	}

	static int indexOf(JSONArray array, String field, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(field).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/** A path of this server ("/...") under the key becomes its full address. */
	public JSONObject absolute(JSONObject item, String key) throws Exception {
		if (item.optString(key).startsWith("/")) {
			item.put(key, baseUrl() + item.getString(key));
		}
		return item;
	}

	/** A list of one. */
	public static JSONArray one(JSONObject item) {
		return new JSONArray().put(item);
	}

	/** The shipped configuration, pointed at this server, with the splash ad of the seed data. */
	private JSONObject configure() throws Exception {
		JSONObject conf = new JSONObject(new String(Files.readAllBytes(configure.toPath()), "UTF-8"));
		JSONObject template = conf.getJSONObject("template");
		template.put("api_host", baseUrl());
		JSONObject ad = data.optJSONObject("ad");
		if (ad != null) {
			ad = new JSONObject(ad.toString());
			absolute(absolute(ad, "pic"), "link");
			template.put("ad", ad);
		}
		return conf;
	}

	/** /img/NAME?width=W&height=H: a picture of that size in one colour taken from NAME; NAME.gif gives a GIF. */
	private static byte[] image(String name, Map<String, String> q) throws Exception {
		int w = Integer.parseInt(q.getOrDefault("width", "100"));
		int h = Integer.parseInt(q.getOrDefault("height", "100"));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, w, h);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, name.endsWith(".gif") ? "gif" : "png", out);
		return out.toByteArray();
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Object body;
			int status = 200;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/img/")) {
				String name = path.substring(5);
				body = image(name, q);
				type = name.endsWith(".gif") ? "image/gif" : "image/png";
			} else if (routes.containsKey(path)) {
				synchronized (this) {
					body = routes.get(path).handle(q);
				}
			} else {
				status = 404;
				body = error("404", "no such path " + path);
			}
			byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			try {
				byte[] bytes = error("500", String.valueOf(e)).toString().getBytes("UTF-8");
				ex.sendResponseHeaders(500, bytes.length);
				ex.getResponseBody().write(bytes);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	/** java StubServer [port] [data.json] [configure.json] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
		File conf = new File(args.length > 2 ? args[2] : "src/main/assets/configure.json");
		StubServer s = start(port, data, conf);
		System.out.println("stub server on " + s.baseUrl());
	}
}
