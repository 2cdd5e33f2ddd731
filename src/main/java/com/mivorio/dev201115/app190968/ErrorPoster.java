/*
 * A Runnable holding a service and a message. run shows a long Toast with the service as Context,
 * which must happen on the main thread.
 */
package com.mivorio.dev201115.app190968;

import android.widget.Toast;

/**
 * Shows a refresh error to the user. RssService posts it to the main thread.
 */
final class ErrorPoster implements Runnable
{

    private final RssService service;
    private final String error;

    ErrorPoster(RssService service, String error)
    {
        this.service = service;
        this.error = error;
    }

    public final void run()
    {
        Toast.makeText(service, error, Toast.LENGTH_LONG).show();
    }
}
