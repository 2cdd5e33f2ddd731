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

@RunWith(RobolectricTestRunner.class)
public class Custompage58031Test {

	private Custompage58031 page;
	private WebView webView;

	@Before
	public void open() {
		page = Robolectric.buildActivity(Custompage58031.class).setup().get();
		webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void showsItsAssetPageAndUpClosesIt() throws Exception {
		String url = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/custompage58031.html", url);
		try (InputStream in = page.getAssets().open(url.substring(url.lastIndexOf('/') + 1))) {
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("<h1>Custom page</h1>"));
		}

		shadowOf(page).clickMenuItem(android.R.id.home);
		assertTrue(page.isFinishing());
	}

	@Test
	public void geolocationIsGrantedOnlyWhenEnabledAndQuotaIsDoubled() {
		WebChromeClient client = shadowOf(webView).getWebChromeClient();
		List<String> granted = new ArrayList<>();
		client.onGeolocationPermissionsShowPrompt("http://a.test",
				(origin, allow, retain) -> granted.add(origin + allow + retain));
		assertTrue(granted.isEmpty());
		page.geolocationEnabled = true;
		client.onGeolocationPermissionsShowPrompt("http://a.test",
				(origin, allow, retain) -> granted.add(origin + allow + retain));
		assertEquals("[http://a.testtruefalse]", granted.toString());

		long[] quota = new long[1];
		client.onExceededDatabaseQuota("u", "db", 100L, 5000L, 999L, q -> quota[0] = q);
		assertEquals(10000L, quota[0]);
	}
}
