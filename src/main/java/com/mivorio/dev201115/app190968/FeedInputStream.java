/*
 * Adds nothing to FilterInputStream: every read passes straight to the wrapped stream, and close
 * closes it.
 */
package com.mivorio.dev201115.app190968;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The response body as the feed parsers read it.
 */
final class FeedInputStream extends FilterInputStream
{

    FeedInputStream(InputStream in)
    {
        super(in);
    }
}
