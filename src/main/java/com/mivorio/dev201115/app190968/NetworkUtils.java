/*
 * Answers whether the device has an active network that is connected; with no active network,
 * getActiveNetworkInfo returns null and the answer is false.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtils {
    private NetworkUtils() {
    }

    static boolean isConnected(final Context context) {
        final NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
