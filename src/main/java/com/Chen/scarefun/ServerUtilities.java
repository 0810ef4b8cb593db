package com.Chen.scarefun;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Sends the device's GCM registration id to the app's registration server (the server_url
	 * setting). Runs the request on the calling thread, so it must not be called from the main
	 * thread. True only when the server accepts the id.
	 */
	static boolean register(Context context, String regId) {
		HttpURLConnection connection = null;
		try {
			byte[] body = ("regId=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(context.getString(R.string.server_url)).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			Log.e("ServerUtilities", "registration failed", e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
