/*
 * The dashboard grid's adapter. Titles come from a string-array resource, and each getView queues
 * an IconRequest on one shared IconLoader and starts a loader thread. The loader's queue is
 * guarded by the monitor of loaderTask. release and resume hand off to the loader to recycle and
 * reload icons as the owning screen's lifecycle requires.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One cell per section title, its icon loaded by the IconLoader's thread into the cell's image.
 */
public final class GridAdapter extends BaseAdapter {
	private final String[] titles;
	private final LayoutInflater inflater;
	private final IconLoader iconLoader;
	/**
	 * The side of the square cells, set by GridLayoutListener; 0 leaves the cell at its own size.
	 */
	int cellSize = 0;

	public GridAdapter(Context context) {
		// The title array alone sets the count, and its index is the position used for icon
		// requests.
		titles = context.getResources().getStringArray(R.array.activity_000_titles);
		inflater = LayoutInflater.from(context);
		iconLoader = new IconLoader(new LruIconCache(context), context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView
				: inflater.inflate(R.layout.dashboard_000_grid_item, parent, false);
		// Setting the size on every call also resizes recycled cells after cellSize changes.
		if (cellSize > 0)
			cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		((TextView) cell.findViewById(R.id.grid_item_title)).setText(titles[position]);

		ImageView icon = (ImageView) cell.findViewById(R.id.grid_item_icon);
		// The tag tells the delivery which request the view still waits for.
		icon.setTag(Integer.valueOf(position));
		// The old icon is cleared so that a recycled cell doesn't show another position's icon
		// while the new one loads.
		icon.setImageDrawable(null);
		IconRequest request = new IconRequest(iconLoader);
		request.callback = new ImageViewDrawableTarget(icon, position);
		// The position serves as resourceId, so the icons follow the titles' order.
		request.resourceId = position;
		// The loader thread reads requestQueue, so adding to it needs the same monitor as
		// loaderTask.
		synchronized (iconLoader.loaderTask) {
			iconLoader.requestQueue.add(request);
		}
		// A thread runs the queue until it is empty and ends, so each request gets a thread that
		// starts after it was queued.
		if (iconLoader.loaderThread.getState() != Thread.State.NEW)
			iconLoader.loaderThread = new Thread(iconLoader.loaderTask);
		// A Thread may be started only once, which is why a thread past NEW is replaced first.
		iconLoader.loaderThread.start();
		return cell;
	}

	public void release() {
		iconLoader.recycleIcons();
	}

	public void resume(Context context) {
		iconLoader.reloadIcons(context.getResources());
	}
}
