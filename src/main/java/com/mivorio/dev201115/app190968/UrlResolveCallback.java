/*
 * Single-method callback that receives the outcome of one resolve.
 */
package com.mivorio.dev201115.app190968;

/**
 * Result of a URL resolve: the URL reached (null when it failed) and the URL that was asked for.
 */
interface UrlResolveCallback {
    void onResolved(String url, String requested);
}
