/*
 * Opens Custompage58031 and inspects the WebView it places as the first child of the content view:
 * its settings, the loaded asset URL and the asset's HTML, and the home item closing the page. The
 * second test calls the page's WebChromeClient callbacks directly with lambdas standing in for the
 * platform's callback objects.
 */
package com.mivorio.dev201115.app190968;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;

@RunWith(RobolectricTestRunner.class)
public class Custompage58031Test {

	private Custompage58031 page;
	private WebView webView;

	@Before
	public void open() {
		page = Robolectric.buildActivity(Custompage58031.class).setup().get();
		// Child 0 of android.R.id.content is taken as the WebView, so the activity must set it as
		// its only or first content view.
		webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void showsItsAssetPageWithScriptGeolocationAndDatabaseOnAndUpClosesIt() throws Exception {
		RoboWebSettings settings = (RoboWebSettings) webView.getSettings();
		assertTrue(settings.getJavaScriptEnabled() && settings.getGeolocationEnabled() && settings.getDatabaseEnabled());
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/custompage58031.html", url);
		// The asset name is the part of the URL after the last slash.
		try (InputStream in = page.getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
			// The \A delimiter makes the whole stream a single token.
			String page = new Scanner(in).useDelimiter("\\A").next();
			assertTrue(page.contains("<h1>Custom page</h1>") && page.contains("navigator.geolocation.getCurrentPosition"));
		}

		shadowOf(page).clickMenuItem(android.R.id.home);
		assertTrue(page.isFinishing());
	}

	@Test
	public void geolocationIsGrantedWithTheShippedSettingOnlyAndQuotaIsDoubled() {
		WebChromeClient client = shadowOf(webView).getWebChromeClient();
		List<String> granted = new ArrayList<>();
		// The callback records origin, allow and retain concatenated: granted, but not retained.
		client.onGeolocationPermissionsShowPrompt("http://a.test",
				(origin, allow, retain) -> granted.add(origin + allow + retain));
		assertEquals("[http://a.testtruefalse]", granted.toString());
		// With the page's flag off, the prompt does not call back at all.
		page.geolocationEnabled = false;
		client.onGeolocationPermissionsShowPrompt("http://b.test",
				(origin, allow, retain) -> granted.add(origin + allow + retain));
		assertEquals(1, granted.size());

		long[] quota = new long[1];
		// The arguments are quota 100, estimated size 5000 and total 999; the new quota, 10000, is
		// twice the estimated size.
		client.onExceededDatabaseQuota("u", "db", 100L, 5000L, 999L, q -> quota[0] = q);
		assertEquals(10000L, quota[0]);
	}
}
