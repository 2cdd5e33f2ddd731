/*
 * Helpers for one HTTP transfer: openConnection sets the timeouts and optional headers,
 * hasContentType checks the response's media type, and download streams the body into a file while
 * reporting progress to a DownloadListener. download always disconnects the connection it is
 * given, so any header check has to come before it and a connection can be passed to it only once.
 */
package com.mivorio.dev201115.app190968;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;

final class HttpUtils {
	/**
	 * Progress is reported after each step of this many bytes, and at the end.
	 */
	private static final int PROGRESS_STEP = 64 * 1024;

	private HttpUtils() {
	}

	/**
	 * Opens an HTTP connection to url. accept and userAgent are sent when not null.
	 */
	static HttpURLConnection openConnection(String url, String accept, String userAgent,
			int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if (accept != null)
			connection.setRequestProperty("Accept", accept);
		if (userAgent != null)
			connection.setRequestProperty("User-Agent", userAgent);
		return connection;
	}

	/**
	 * True when the response's media type (parameters left out) is one of types.
	 */
	static boolean hasContentType(HttpURLConnection connection, Collection<String> types) {
		String type = connection.getContentType();
		if (type == null)
			return false;
		// Parameters after the first ';' are dropped, so "text/html; charset=UTF-8" is compared as
		// "text/html", ignoring case.
		type = type.split(";")[0].trim();
		for (String t : types) {
			if (t.equalsIgnoreCase(type))
				return true;
		}
		return false;
	}

	/**
	 * Copies the response body to file. A cancelled transfer stops and its partial file is
	 * deleted.
	 */
	static void download(HttpURLConnection connection, File file, DownloadListener listener)
			throws IOException {
		try {
			InputStream in = connection.getInputStream();
			// getContentLength gives -1 when the length is unknown, and that value is passed on as
			// total unchanged.
			long total = connection.getContentLength();
			OutputStream out = new FileOutputStream(file);
			long done = 0;
			long reported = 0;
			try {
				byte[] buffer = new byte[8192];
				// The cancelled flag is read before each read, so a cancel takes effect within one
				// 8192-byte buffer.
				for (int n; !listener.cancelled && (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					done += n;
					// With full 8192-byte reads, a 200,000-byte body reports at 65,536, 131,072
					// and 196,608 bytes, and the last 3,392 bytes are reported after the loop.
					if (done - reported >= PROGRESS_STEP) {
						listener.onProgress(done, total);
						reported = done;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Both streams are closed before the partial file is deleted; a body that ends exactly
			// on a step was already reported and is not reported twice.
			if (listener.cancelled)
				file.delete();
			else if (done != reported)
				listener.onProgress(done, total);
		} finally {
			connection.disconnect();
		}
	}
}
