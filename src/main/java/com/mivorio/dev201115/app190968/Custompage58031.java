/*
 * An activity whose whole content is a WebView built in code. The WebView runs JavaScript,
 * database storage and geolocation, and it loads a page bundled in the assets. geolocationEnabled
 * is read from resources before the chrome client is attached, so the client sees the configured
 * value from the first request on.
 */
package com.mivorio.dev201115.app190968;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Web page section: shows the page shipped in assets. Its chrome client grants the page's
 * geolocation prompt only while geolocationEnabled, read from its bool resource, is set.
 */
public class Custompage58031 extends SherlockActivity {
	boolean geolocationEnabled = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geolocationEnabled = getResources().getBoolean(R.bool.custompage58031_geolocation_enabled);
		WebView webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Geolocation is always switched on in the WebView so that the page can ask for it; the
		// chrome client decides whether the prompt is granted.
		settings.setGeolocationEnabled(true);
		settings.setDatabaseEnabled(true);
		webView.setWebChromeClient(new CustomChromeClient(this));
		setContentView(webView);
		// The up arrow shown here is handled by onOptionsItemSelected, which closes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		webView.loadUrl("file:///android_asset/custompage58031.html");
	}

	/** Up/home closes the page, back to the dashboard. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
