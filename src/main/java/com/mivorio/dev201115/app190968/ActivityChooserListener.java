package com.mivorio.dev201115.app190968;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * One listener serves both buttons, the popup's list rows and the popup's dismissal; any other
 * view is rejected.
 */
final class ActivityChooserListener implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	final ActivityChooserView chooserView;

	ActivityChooserListener(ActivityChooserView activitychooserview) {
		chooserView = activitychooserview;
	}

	@Override
	public final void onClick(View view) {
		if (view == chooserView.defaultActivityButton) {
			chooserView.dismissPopup();
			ResolveInfo defaultActivity = chooserView.adapter.getDefaultActivity();
			int index = chooserView.adapter.getDataModel().getActivityIndex(defaultActivity);
			Intent intent = chooserView.adapter.getDataModel().chooseActivity(index);
			if (intent != null) {
				chooserView.context.startActivity(intent);
			}
		} else {
			if (view == chooserView.expandActivityOverflowButton) {
				chooserView.isSelectingDefaultActivity = false;
				ActivityChooserView
						.showPopupUnchecked(chooserView, chooserView.initialActivityCount);
				return;
			}
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final void onDismiss() {
		if (chooserView.onDismissListener != null) {
			chooserView.onDismissListener.onDismiss();
		}
		if (chooserView.provider != null)
			chooserView.provider.subUiVisibilityChanged(false);
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int i,
			long l) {
		// Row type 0 launches or sets an activity; type 1 reopens the popup with no practical row
		// limit.
		switch (((ChooserAdapter) adapterview.getAdapter()).getItemViewType(i)) {
		default:
			throw new IllegalArgumentException();

		case 0:
			// The popup is dismissed before any activity change or launch.
			chooserView.dismissPopup();
			if (chooserView.isSelectingDefaultActivity) {
				if (i > 0)
					chooserView.adapter.getDataModel()
							.setDefaultActivity(i);
				return;
			}
			// The default activity is not listed when it is shown separately
			if (!chooserView.adapter.getShowDefaultActivity())
				i++;
			// With the default shown separately, row 0 maps to data-model index 1, row 2 to index
			// 3.
			Intent intent = chooserView.adapter.getDataModel()
					.chooseActivity(i);
			if (intent != null) {
				chooserView.context.startActivity(intent);
			}
			return;

		case 1:
			ActivityChooserView.showPopupUnchecked(chooserView, Integer.MAX_VALUE);
			break;
		}
	}

	@Override
	public final boolean onLongClick(View view) {
		if (view != chooserView.defaultActivityButton) {
			throw new IllegalArgumentException();
		}
		// An empty adapter leaves selection mode off, but the long click is still consumed.
		if (chooserView.adapter.getCount() > 0) {
			chooserView.isSelectingDefaultActivity = true;
			ActivityChooserView.showPopupUnchecked(chooserView, chooserView.initialActivityCount);
		}
		return true;
	}
}
