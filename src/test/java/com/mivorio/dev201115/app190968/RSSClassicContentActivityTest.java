package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class RSSClassicContentActivityTest {

	/** Opens the list with three entries and taps its second entry. */
	private static RSSClassicContentActivity openSecondEntry() {
		long channelId = Rss23817Test.channel();
		Rss23817Test.entry(channelId, "First", "s", "<p>one</p>", 1);
		Rss23817Test.entry(channelId, "Second", "s", "<p>two</p>", 2);
		Rss23817Test.entry(channelId, "Third", "Only a summary", "", 3);
		Rss23817 list = Robolectric.buildActivity(Rss23817.class).setup().get();
		ListView listView = list.getListView();
		listView.performItemClick(null, 2, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static View page(RSSClassicContentActivity activity) {
		WebViewPager pager = (WebViewPager) activity.findViewById(R.id.pager);
		long id = ((RssPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem());
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + id).getView();
	}

	@Test
	public void tapOnTheSecondRowOpensItsPageAndASwipeTheNext() {
		RSSClassicContentActivity activity = openSecondEntry();
		View page = page(activity);
		assertEquals("Second", ((TextView) page.findViewById(R.id.content_title)).getText().toString());
		assertEquals("2 hours ago", ((TextView) page.findViewById(R.id.content_date)).getText().toString());
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.content_webview));
		assertEquals("<p>two</p>", web.getLastLoadDataWithBaseURL().data);

		((WebViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		page = page(activity);
		assertEquals("Third", ((TextView) page.findViewById(R.id.content_title)).getText().toString());
		// no content: the page shows what the entry has
		assertEquals("Only a summary", shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data);

		// home goes back to the list
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(Rss23817.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linksGoToOtherAppsOrStayInThePage() {
		RSSClassicContentActivity activity = openSecondEntry();
		WebView webView = (WebView) page(activity).findViewById(R.id.content_webview);
		ShadowWebView web = shadowOf(webView);
		ContentWebViewClient client = (ContentWebViewClient) web.getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		for (String url : new String[] { "mailto:a@example.org", "geo:0,0", "market://details?id=x" }) {
			client.shouldOverrideUrlLoading(webView, url);
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		}

		// a tapped web link goes to the browser; an asset URL and a link the page loads itself stay
		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "x"));
		client.shouldOverrideUrlLoading(webView, "http://example.org/a");
		assertEquals("http://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(webView, "file:///android_asset/page.html");
		assertEquals("file:///android_asset/page.html", web.getLastLoadedUrl());
		// no app takes the link: the page loads it
		shadowOf(activity.getApplication()).checkActivities(true);
		client.shouldOverrideUrlLoading(webView, "http://example.org/b");
		assertEquals("http://example.org/b", web.getLastLoadedUrl());
		web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		shadowOf(activity.getApplication()).checkActivities(false);
		client.shouldOverrideUrlLoading(webView, "http://example.org/c");
		assertEquals("http://example.org/c", web.getLastLoadedUrl());
	}
}
