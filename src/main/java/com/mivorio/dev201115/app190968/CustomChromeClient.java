/*
 * Chrome client for a web page that grants extra web database quota and allows geolocation prompts
 * only when the page's geolocationEnabled flag is set.
 */
package com.mivorio.dev201115.app190968;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class CustomChromeClient extends WebChromeClient {
	final Custompage58031 page;

	CustomChromeClient(Custompage58031 page) {
		super();
		this.page = page;
	}

	@Override
	public final void onExceededDatabaseQuota(String url,
			String databaseIdentifier, long quota,
			long estimatedDatabaseSize, long totalQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimated size, e.g. an estimate of 5 MB yields a 10 MB quota.
		quotaUpdater.updateQuota(2 * estimatedDatabaseSize);
				
	}

	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// When the flag is false the callback is not invoked at all.
		if (page.geolocationEnabled == true) {
			// Allows the origin but passes retain=false, so the grant is not remembered for later
			// prompts.
			callback.invoke(origin, true, false);
		}
	}
	
}
