package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action view: an ActivityChooserView over the apps that take the share intent.
 * a(String) names the history file that keeps the picks, a(Intent) sets the share intent.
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
		view.provider = this;
		view.setDataModel(dataModel);
		return view;
	}

	public void a(String historyFileName) {
		dataModel.setHistoryFileName(historyFileName);
	}

	public void a(Intent shareIntent) {
		dataModel.setIntent(shareIntent);
	}
}
