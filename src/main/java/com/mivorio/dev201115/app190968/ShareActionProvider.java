/*
 * Each call to onCreateActionView builds a new chooser view, but every view gets the single
 * ActivityChooserModel made in the constructor. The history file and intent set through the two
 * setters therefore reach all of the views, including views built earlier.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action view: an ActivityChooserView over the apps that take the share intent.
 * setShareHistoryFileName names the history file that keeps the picks, setShareIntent sets the
 * share intent.
 */
public final class ShareActionProvider extends ActionProvider {
	private final Context context;
	private final ActivityChooserModel dataModel;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
		dataModel = new ActivityChooserModel(context);
	}

	@Override
	public View onCreateActionView() {
		ActivityChooserView view = new ActivityChooserView(context);
		// Each view is linked back to this provider before it receives the shared model.
		view.provider = this;
		view.setDataModel(dataModel);
		return view;
	}

	public void setShareHistoryFileName(String historyFileName) {
		dataModel.setHistoryFileName(historyFileName);
	}

	public void setShareIntent(Intent shareIntent) {
		dataModel.setIntent(shareIntent);
	}
}
