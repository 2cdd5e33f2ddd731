/*
 * Page of one entry. newInstance stores the texts and the content mode as arguments, which survive
 * re-creation of the fragment, and onCreateView reads them back to fill the views.
 * ContentWebViewClient gets this fragment so it can show and hide the loading view.
 */
package com.mivorio.dev201115.app190968;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One entry's page: its title, its date and a web view with its content or its link.
 */
public final class RSSContentFragment extends Fragment
{
	boolean loading = false;
	private View loadingView;

	static RSSContentFragment newInstance(String title, String link, String content, String dateText, ContentMode contentMode) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("link", link);
		args.putString("content", content);
		args.putString("date", dateText);
		args.putSerializable("contentMode", contentMode);
		RSSContentFragment fragment = new RSSContentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
		((TextView) view.findViewById(R.id.content_title)).setText(args.getString("title"));
		((TextView) view.findViewById(R.id.content_date)).setText(args.getString("date"));
		// Kept in a field for showLoading and hideLoading, so those two work only after
		// onCreateView has run.
		loadingView = view.findViewById(R.id.content_loading);
		ExtendedWebView webView = (ExtendedWebView) view.findViewById(R.id.content_webview);
		webView.setWebViewClient(new ContentWebViewClient(this));
		String link = args.getString("link");
		// Any other mode, such as opening the link in a browser, leaves the web view empty.
		switch ((ContentMode) args.getSerializable("contentMode")) {
		case SHOW_RSS_CONTENT:
			// The link serves as the base URL, so relative links and images in the feed's HTML
			// resolve against the entry's own page.
			webView.loadDataWithBaseURL(link, args.getString("content"), "text/html", "utf-8", null);
			break;
		case OPEN_LINK_IN_APP:
			webView.loadUrl(link);
			break;
		}
		return view;
	}

	void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}
}
