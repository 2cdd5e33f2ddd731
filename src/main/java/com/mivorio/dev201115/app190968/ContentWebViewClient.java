/*
 * Handles page loads and link taps for the WebView inside RSSContentFragment. Page start and
 * finish set the fragment's loading flag and show or hide its indicator. Dial, mail, map and store
 * links go to another app through an intent. Other tapped links go to LinkOpener. When a hand-off
 * throws, or the navigation was not a tap, the URL loads in the same WebView.
 */
package com.mivorio.dev201115.app190968;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient
{
    final RSSContentFragment fragment;

    ContentWebViewClient(RSSContentFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public final void onPageFinished(WebView webview, String url)
    {
        fragment.loading = false;
        fragment.hideLoading();
    }

    public final void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        fragment.loading = true;
        fragment.showLoading();
    }

    /**
     * Always returns true, so the WebView never navigates on its own; each branch either starts an
     * activity or calls loadUrl itself.
     */
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // If no dialer accepts the intent, the exception is caught and the tel: URL is loaded in
        // the WebView instead.
        if(url.startsWith("tel:"))
        {
            try
            {
                fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }
            catch(Exception e)
            {
                webview.loadUrl(url);
            }
            return true;
        }
        if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("market://"))
        {
            try
            {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch(Exception e)
            {
                webview.loadUrl(url);
            }
            return true;
        }
        // A null hit result or UNKNOWN_TYPE counts as a navigation the user did not tap, and the
        // URL loads in place.
        WebView.HitTestResult hitTestResult = webview.getHitTestResult();
        // a known hit type means the user tapped a link on the page
        boolean userClick = false;
        if(hitTestResult != null)
        {
            int type = hitTestResult.getType();
            userClick = false;
            if(type != WebView.HitTestResult.UNKNOWN_TYPE)
                userClick = true;
        }
        if(userClick)
        {
            try
            {
                boolean isAsset = URLUtil.isAssetUrl(url);
                if(!isAsset)
                {
                    try
                    {
                        LinkOpener.open(webview.getContext(), url);
                    }
                    catch(ActivityNotFoundException e)
                    {
                        webview.loadUrl(url);
                    }
                } else
                {
                    webview.loadUrl(url);
                }
            }
            catch(Exception e)
            {
                webview.loadUrl(url);
            }
        } else
        {
            webview.loadUrl(url);
        }
        return true;
    }
}
