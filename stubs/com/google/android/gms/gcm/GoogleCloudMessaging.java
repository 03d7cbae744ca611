/*
 * Stand-in for Google's GCM client (play-services-gcm), which no registry serves here.
 * It reaches no push server: register() needs a connected network and gives an id
 * computed from the app's package and the sender ids.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		// Makes a new instance on every call, whereas the library's getInstance returns one shared
		// instance.
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String key = context.getPackageName() + ":" + TextUtils.join(",", senderIds);
		return UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
	}
}
