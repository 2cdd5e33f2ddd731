/*
 * A FrameLayout inflated from the ActionBarSherlock chooser layout, holding a button for the
 * default activity and an overflow button that shows the theme's share icon. ChooserAdapter wraps
 * the ActivityChooserModel, and every change it reports runs updateAppearance, which refreshes the
 * default button's icon and visibility. One ActivityChooserListener receives clicks, long clicks,
 * popup item clicks and popup dismissal. That listener, together with showPopupUnchecked, drives
 * the ListPopupWindow, which is only built the first time it is needed.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * Two buttons: the default activity (its icon; a click launches it, a long click picks another
 * default) and the overflow, which opens a popup list of the other activities.
 */
final class ActivityChooserView extends FrameLayout {
	final Context context;
	final ChooserAdapter adapter;
	final View defaultActivityButton;
	final View expandActivityOverflowButton;
	private final ImageView defaultActivityButtonImage;
	private final ActivityChooserListener listener;
	private ListPopupWindow popup;
	ActionProvider provider;
	PopupWindow.OnDismissListener onDismissListener;
	boolean isSelectingDefaultActivity;
	int initialActivityCount = 4;

	ActivityChooserView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(com.actionbarsherlock.R.layout.abs__activity_chooser_view, this, true);
		// The listener exists before the buttons are looked up, because it is set on each of them
		// and later on the popup.
		listener = new ActivityChooserListener(this);

		defaultActivityButton = findViewById(com.actionbarsherlock.R.id.abs__default_activity_button);
		defaultActivityButton.setOnClickListener(listener);
		defaultActivityButton.setOnLongClickListener(listener);
		defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(com.actionbarsherlock.R.id.abs__image);

		expandActivityOverflowButton = findViewById(com.actionbarsherlock.R.id.abs__expand_activities_button);
		expandActivityOverflowButton.setOnClickListener(listener);
		// The icon is resolved through the current theme's actionModeShareDrawable attribute, so
		// it follows the theme in use.
		TypedValue shareDrawable = new TypedValue();
		context.getTheme().resolveAttribute(com.actionbarsherlock.R.attr.actionModeShareDrawable, shareDrawable, true);
		((ImageView) expandActivityOverflowButton.findViewById(com.actionbarsherlock.R.id.abs__image))
				.setImageResource(shareDrawable.resourceId);

		adapter = new ChooserAdapter(context);
		// The observer is registered before any data model is set, so the first model that
		// setDataModel hands over already updates the buttons.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				updateAppearance();
			}
		});
	}

	void setDataModel(ActivityChooserModel dataModel) {
		adapter.setDataModel(dataModel);
	}

	private void updateAppearance() {
		// With no activities the overflow button is disabled, so no empty popup can be opened.
		expandActivityOverflowButton.setEnabled(adapter.getCount() > 0);
		ResolveInfo activity = adapter.getDefaultActivity();
		// Without a default activity its button is hidden, leaving only the overflow button.
		if (activity != null) {
			defaultActivityButtonImage.setImageDrawable(activity.loadIcon(context.getPackageManager()));
			defaultActivityButton.setVisibility(VISIBLE);
		} else {
			defaultActivityButton.setVisibility(GONE);
		}
	}

	/**
	 * Opens the popup with at most maxActivityCount rows (Integer.MAX_VALUE: all), the last one
	 * showing them all when more are left; the default activity is listed only while it is being
	 * chosen or has no button of its own.
	 */
	static void showPopupUnchecked(ActivityChooserView view, int maxActivityCount) {
		ChooserAdapter adapter = view.adapter;
		boolean defaultShown = view.defaultActivityButton.getVisibility() == VISIBLE;
		// Integer.MAX_VALUE means no footer, and the short-circuit keeps maxActivityCount + 1 from
		// overflowing. Otherwise the footer appears when more activities exist than fit: with a
		// limit of 4 and the default button shown, 6 activities exceed 4 + 1, while 5 do not.
		adapter.showFooterView = maxActivityCount != Integer.MAX_VALUE
				&& adapter.getActivityCount() > maxActivityCount + (defaultShown ? 1 : 0);
		// The footer takes one of the rows, so with the footer a limit of 4 lists 3 activities
		// plus the footer.
		adapter.maxActivityCount = adapter.showFooterView ? maxActivityCount - 1 : maxActivityCount;
		ListPopupWindow popup = view.getListPopupWindow();
		boolean showing = popup.isShowing();
		// Whether the default is listed is decided only when the popup opens, so refreshing a
		// popup already on screen keeps its rows.
		if (!showing)
			adapter.showDefaultActivity = view.isSelectingDefaultActivity || !defaultShown;
		// The adapter is refreshed in both cases so that the new limits reach the rows, including
		// a popup that is already showing.
		adapter.notifyDataSetChanged();
		if (!showing) {
			// The width is measured after the refresh, so it fits the rows as they are now
			// configured.
			popup.setContentWidth(view.measureContentWidth());
			popup.show();
			// The provider, when there is one, is told that its sub-UI has become visible.
			if (view.provider != null)
				view.provider.subUiVisibilityChanged(true);
		}
	}

	void dismissPopup() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
	}

	private ListPopupWindow getListPopupWindow() {
		// The popup is built once and reused. It is anchored to this view and is modal. The same
		// listener handles both item clicks and dismissal.
		if (popup == null) {
			popup = new ListPopupWindow(context);
			popup.setAdapter(adapter);
			popup.setAnchorView(this);
			popup.setModal(true);
			popup.setOnItemClickListener(listener);
			popup.setOnDismissListener(listener);
		}
		return popup;
	}

	private int measureContentWidth() {
		int width = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Every row is inflated fresh and measured without constraints, and the widest one sets
		// the popup width.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, this);
			row.measure(unspecified, unspecified);
			width = Math.max(width, row.getMeasuredWidth());
		}
		return width;
	}
}
