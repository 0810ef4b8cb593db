// Stand-in for the GCM client library's GCMRegistrar, which is not served here; Google's push
// service can't be had. It keeps the id this device stored, and register() only says that no GCM
// service is reachable.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar {
	public static final String PREFERENCES = "com.google.android.gcm";
	public static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String senderId) {
		Log.w("GCMRegistrar", "No GCM service is reachable here; sender " + senderId + " not asked");
	}

	public static void unregister(Context context) {
		preferences(context).edit().remove(PROPERTY_REG_ID).commit();
	}
}
