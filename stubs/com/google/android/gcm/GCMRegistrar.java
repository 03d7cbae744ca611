/*
 * Stand-in for Google's GCM client library (gcm.jar), which no registry serves here.
 * It holds only the members that the app calls and checks the device and the manifest.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class GCMRegistrar {

	/**
	 * Checks only the API level, unlike gcm.jar, which also requires the Google Services Framework
	 * package.
	 */
	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	public static void checkManifest(Context context)
	{
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}
}
