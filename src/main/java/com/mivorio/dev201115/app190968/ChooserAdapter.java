/*
 * Maps list positions of the chooser popup onto indices of an ActivityChooserModel. setDataModel
 * must run before the list is shown, since every count, type and item call reads dataModel. It
 * registers an observer so any change in the model makes the list refresh. The three package
 * fields are read again on every call, so after changing them the owner must call
 * notifyDataSetChanged itself.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The chooser popup's rows: up to maxActivityCount activities of the data model (the default one
 * left out unless showDefaultActivity), then, with showFooterView, one row that shows them all.
 */
final class ChooserAdapter extends BaseAdapter {
	static final int ITEM_VIEW_TYPE_ACTIVITY = 0;
	static final int ITEM_VIEW_TYPE_FOOTER = 1;

	private final Context context;
	private ActivityChooserModel dataModel;
	int maxActivityCount = Integer.MAX_VALUE;
	boolean showDefaultActivity;
	boolean showFooterView;

	ChooserAdapter(Context context) {
		this.context = context;
	}

	void setDataModel(ActivityChooserModel model) {
		dataModel = model;
		model.registerObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		notifyDataSetChanged();
	}

	ActivityChooserModel getDataModel() {
		return dataModel;
	}

	ResolveInfo getDefaultActivity() {
		return dataModel.getDefaultActivity();
	}

	boolean getShowDefaultActivity() {
		return showDefaultActivity;
	}

	int getActivityCount() {
		return dataModel.getActivityCount();
	}

	@Override
	public int getCount() {
		// Example: 5 activities with a default and showDefaultActivity false gives 4; a
		// maxActivityCount of 3 cuts this to 3; showFooterView then adds a row, giving 4.
		int count = dataModel.getActivityCount();
		if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
			count--;
		count = Math.min(count, maxActivityCount);
		return showFooterView ? count + 1 : count;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is always the last position, so the footer type and the count must agree.
		return showFooterView && position == getCount() - 1 ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ACTIVITY;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		if (getItemViewType(position) == ITEM_VIEW_TYPE_FOOTER)
			return null;
		// A hidden default is skipped by shifting the position by one: position 0 reads
		// getActivity(1).
		if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
			position++;
		return dataModel.getActivity(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both view types inflate the same layout, so a recycled view suits either type; icon and
		// title are always reset below.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					com.actionbarsherlock.R.layout.abs__activity_chooser_view_list_item, parent, false);
		ImageView icon = (ImageView) convertView.findViewById(com.actionbarsherlock.R.id.abs__icon);
		TextView title = (TextView) convertView.findViewById(com.actionbarsherlock.R.id.abs__title);
		// A null from getItem marks the footer, which gets the see-all text and no icon.
		ResolveInfo activity = (ResolveInfo) getItem(position);
		if (activity == null) {
			icon.setVisibility(View.GONE);
			title.setText(com.actionbarsherlock.R.string.abs__activity_chooser_view_see_all);
		} else {
			PackageManager packageManager = context.getPackageManager();
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(activity.loadIcon(packageManager));
			title.setText(activity.loadLabel(packageManager));
		}
		return convertView;
	}
}
