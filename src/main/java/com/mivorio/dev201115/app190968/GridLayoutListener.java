/*
 * Runs on every global layout of the dashboard; only when the grid has a new non-zero size does it
 * record that size on the dashboard, set the adapter's cell size, and either attach the adapter
 * the first time or make the attached one redraw.
 */
package com.mivorio.dev201115.app190968;

import android.view.ViewTreeObserver;
import android.widget.GridView;

/**
 * Sizes the dashboard's cells to a third of the grid's width whenever the grid's size changes, and
 * hands the adapter to the grid.
 */
final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final Dashboard_000 dashboard;

	GridLayoutListener(Dashboard_000 dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void onGlobalLayout() {
		GridView gridView = (GridView) dashboard.findViewById(R.id.gridview);
		// A width of 0 means the grid is not laid out yet, and an unchanged size needs no work, so
		// repeated layout passes don't re-bind the cells.
		if (gridView == null || gridView.getWidth() == 0
				|| (gridView.getWidth() == dashboard.lastWidth && gridView.getHeight() == dashboard.lastHeight))
			return;
		dashboard.lastWidth = gridView.getWidth();
		dashboard.lastHeight = gridView.getHeight();
		// Integer division: a 1080-pixel grid gives 360-pixel cells, a 1000-pixel grid 333.
		dashboard.gridAdapter.cellSize = dashboard.lastWidth / 3;
		if (gridView.getAdapter() == null)
			gridView.setAdapter(dashboard.gridAdapter);
		else
			dashboard.gridAdapter.notifyDataSetChanged();
	}
}
