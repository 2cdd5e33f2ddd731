/*
 * Launches an ACTION_VIEW intent for a URL string from whatever context it is given.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkOpener {
    /**
     * Opens the URL in the app that views it, the browser for web links. ActivityNotFoundException
     * reaches the caller when no app takes it.
     */
    public static void open(final Context context, final String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
