/*
 * Routes clicks, long clicks, list-row clicks and popup dismissal from an ActivityChooserView to
 * its adapter's data model and popup. A click on the default button launches the default activity.
 * A long click opens the popup with isSelectingDefaultActivity set, so the next row tap sets the
 * default instead of launching. That flag on the view is the state the handlers share.
 */
package com.mivorio.dev201115.app190968;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ActivityChooserListener implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	final ActivityChooserView chooserView;

	ActivityChooserListener(ActivityChooserView chooserView) {
		this.chooserView = chooserView;
	}

	@Override
	public final void onClick(View view) {
		if (view == chooserView.defaultActivityButton) {
			// The popup closes first; the default activity is then mapped to its index, because
			// chooseActivity takes an index, and a null intent starts nothing.
			chooserView.dismissPopup();
			ResolveInfo defaultActivity = chooserView.adapter.getDefaultActivity();
			int index = chooserView.adapter.getDataModel().getActivityIndex(defaultActivity);
			Intent intent = chooserView.adapter.getDataModel().chooseActivity(index);
			if (intent != null) {
				chooserView.context.startActivity(intent);
			}
		} else {
			if (view == chooserView.expandActivityOverflowButton) {
				// Clearing the flag makes row taps in the popup launch activities rather than
				// change the default.
				chooserView.isSelectingDefaultActivity = false;
				ActivityChooserView
						.showPopupUnchecked(chooserView, chooserView.initialActivityCount);
				return;
			}
			// Any view other than the two buttons is rejected.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final void onDismiss() {
		// Forwards the dismissal to the view's own listener, then tells the provider its sub UI is
		// hidden.
		if (chooserView.onDismissListener != null) {
			chooserView.onDismissListener.onDismiss();
		}
		if (chooserView.provider != null)
			chooserView.provider.subUiVisibilityChanged(false);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An activity row launches or sets an activity; the footer reopens the popup with no
		// practical row limit.
		switch (((ChooserAdapter) parent.getAdapter()).getItemViewType(position)) {
		default:
			throw new IllegalArgumentException();

		case ChooserAdapter.ITEM_VIEW_TYPE_ACTIVITY:
			chooserView.dismissPopup();
			if (chooserView.isSelectingDefaultActivity) {
				// Position 0 leaves the default unchanged.
				if (position > 0)
					chooserView.adapter.getDataModel()
							.setDefaultActivity(position);
				return;
			}
			// The default activity is not listed when it is shown separately
			if (!chooserView.adapter.getShowDefaultActivity())
				position++;
			// For example, tapping row 0 while the default is hidden chooses data-model index 1.
			Intent intent = chooserView.adapter.getDataModel()
					.chooseActivity(position);
			if (intent != null) {
				chooserView.context.startActivity(intent);
			}
			return;

		case ChooserAdapter.ITEM_VIEW_TYPE_FOOTER:
			ActivityChooserView.showPopupUnchecked(chooserView, Integer.MAX_VALUE);
			break;
		}
	}

	@Override
	public final boolean onLongClick(View view) {
		if (view != chooserView.defaultActivityButton) {
			throw new IllegalArgumentException();
		}
		// With no activities no popup opens, but the long click is still consumed.
		if (chooserView.adapter.getCount() > 0) {
			chooserView.isSelectingDefaultActivity = true;
			ActivityChooserView.showPopupUnchecked(chooserView, chooserView.initialActivityCount);
		}
		return true;
	}
}
