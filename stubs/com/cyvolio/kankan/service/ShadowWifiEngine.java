package com.cyvolio.kankan.service;

import com.cyvolio.kankan.HTTP_NOTIFY_FILE;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the older app's native Wi-Fi transfer engine behind WifiEngine (which can't be had): a Robolectric
 * shadow, registered in robolectric.properties, in place of its native methods. startserver runs a small HTTP
 * server on this machine: GET / gives the upload page (respath/index.html when the assets hold one), a POST of
 * a multipart form stores each file in downloadpath + "TDWifi/" and tells the transfer screen (the object given,
 * a WifiTransportActivity) through its callbacks wifi_file_add_new, wifi_file_fresh_state, wifi_file_finish and
 * wifi_file_error with an HTTP_NOTIFY_FILE. getnetaddr gives the address to open in a browser.
 */
@Implements(WifiEngine.class)
public class ShadowWifiEngine {
	private static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>无线传输</title></head><body>"
			+ "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\" multiple>"
			+ "<input type=\"submit\" value=\"上传\"></form></body></html>";
	private HttpServer server;
	private int nextFileId = 1;

	@Implementation
	protected void init() {
	}

	@Implementation
	protected synchronized void startserver(final Object wtfv, String homepath, final String respath, final String downloadpath) {
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (Exception e) {
			server = null;
			return;
		}
		server.createContext("/", ex -> {
			try {
				if ("POST".equals(ex.getRequestMethod())) {
					receive(ex, wtfv, new File(downloadpath, "TDWifi"));
				}
				File index = new File(respath, "index.html");
				byte[] page = index.isFile() ? java.nio.file.Files.readAllBytes(index.toPath()) : PAGE.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	@Implementation
	protected synchronized void stopserver() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Implementation
	protected synchronized String getnetaddr() {
		return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Reads the form as it arrives, telling the screen of each file's progress; a broken upload is an error. */
	private void receive(HttpExchange ex, Object screen, File folder) throws java.io.IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int total = Integer.parseInt(String.valueOf(ex.getRequestHeaders().getFirst("Content-Length")).replaceAll("\\D", "0"));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		HTTP_NOTIFY_FILE file = null;
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
				if (file == null) file = start(body.toByteArray(), total, screen);
				if (file != null) {
					file.recved_size = Math.min(body.size(), file.file_size);
					call(screen, "wifi_file_fresh_state", file);
				}
			}
		} catch (java.io.IOException e) {
			if (file != null) error(screen, file, 1);
			return;
		}
		if (!type.startsWith("multipart/form-data") || file == null) return;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String text = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
		Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(text);
		boolean first = true;
		while (m.find()) {
			String name = new File(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getName();
			int from = text.indexOf("\r\n\r\n", m.end()) + 4, to = text.indexOf("\r\n" + boundary, from);
			if (!first) {
				file = notifyFile(name, to - from);
				call(screen, "wifi_file_add_new", file);
			}
			first = false;
			file.file_name = name;
			file.file_size = file.recved_size = to - from;
			folder.mkdirs();
			try (OutputStream out = new FileOutputStream(new File(folder, name))) {
				out.write(body.toByteArray(), from, to - from);
				call(screen, "wifi_file_finish", file);
			} catch (Exception e) {
				error(screen, file, 2);
			}
		}
	}

	/** The first file's name is known once its part header arrived. */
	private HTTP_NOTIFY_FILE start(byte[] head, int total, Object screen) {
		Matcher m = Pattern.compile("filename=\"([^\"]+)\"[^\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n").matcher(new String(head, StandardCharsets.ISO_8859_1));
		if (!m.find()) return null;
		String name = new File(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getName();
		HTTP_NOTIFY_FILE file = notifyFile(name, total);
		call(screen, "wifi_file_add_new", file);
		return file;
	}

	private synchronized HTTP_NOTIFY_FILE notifyFile(String name, int size) {
		HTTP_NOTIFY_FILE file = new HTTP_NOTIFY_FILE();
		file.file_id = nextFileId++;
		file.file_name = name;
		file.file_size = size;
		return file;
	}

	private void error(Object screen, HTTP_NOTIFY_FILE file, int error) {
		file.result = error;
		call(screen, "wifi_file_error", file, error);
	}

	/** Calls a callback of the transfer screen (package-private methods named as the native side names them). */
	private static void call(Object screen, String callback, Object... args) {
		try {
			for (Method m : screen.getClass().getDeclaredMethods()) {
				if (m.getName().equals(callback) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					m.invoke(screen, args);
					return;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
