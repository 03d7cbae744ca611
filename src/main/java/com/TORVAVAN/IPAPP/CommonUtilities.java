/*
 * Holds the constants shared by the push-registration and web-view code, and a helper that
 * broadcasts a text message to the UI under a fixed action and extra key.
 */
package com.TORVAVAN.IPAPP;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

static final String SERVER_URL = "http://localhost/gcm_test";

    // Google project id
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM";

    static final String DISPLAY_MESSAGE_ACTION =
            "Yale.webview.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message)
    {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read EXTRA_MESSAGE; sendBroadcast
        // returns at once without waiting for them.
        context.sendBroadcast(intent);
    }

}
