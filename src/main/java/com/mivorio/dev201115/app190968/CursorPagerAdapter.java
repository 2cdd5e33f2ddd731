/*
 * Fragment pager whose pages are rows of a Cursor: subclasses build each page's Fragment from the
 * cursor moved to its row, and page ids come from the _id column. instantiateItem records each
 * returned object's row id in itemPositions and destroyItem removes it, so getItemPosition can map
 * that id through positionIds to a position. A null cursor makes the adapter invalid, with zero
 * pages.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Pager adapter backed by a cursor; each page is keyed by the cursor's _id
 * column.
 */
public abstract class CursorPagerAdapter extends FragmentPagerAdapter {
	protected HashMap<Object, Integer> itemPositions = new HashMap<Object, Integer>();
	protected boolean valid;
	protected Context context;
	protected int idColumn;
	protected Cursor cursor;
	/**
	 * Row id to page position lookup for getItemPosition; while it is null, every page reports
	 * POSITION_NONE.
	 */
	protected SparseIntArray positionIds;

	public CursorPagerAdapter(Context context, FragmentManager fm, Cursor cursor) {
		super(fm);
		boolean cursorPresent = cursor != null;
		this.valid = cursorPresent;
		this.cursor = cursor;
		this.context = context;
		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _id column.
		idColumn = cursorPresent ? cursor
				.getColumnIndexOrThrow("_id") : -1;
	}

	public abstract Fragment createFragment(Cursor curs);

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		itemPositions.remove(object);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return valid ? cursor.getCount() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment result;
		if (valid) {
			cursor.moveToPosition(position);
			// The cursor is shared, so createFragment must read the row before a later call moves
			// it.
			result = createFragment(cursor);
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		if (valid) {
			if (cursor.moveToPosition(position) == true) {
				// The id is read as an int and widened to long.
				return cursor.getInt(idColumn);
			}
		}
		// Falls back to the superclass id, which is the position.
		return super.getItemId(position);
	}

	@Override
	public int getItemPosition(Object object) {
		Integer id = itemPositions.get(object);
		if (id != null && positionIds != null) {
			return positionIds.get(id, POSITION_NONE);
		}
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj;
		if (valid == false) {
			throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (cursor.moveToPosition(position) == false) {
			throw new IllegalStateException("couldn't move cursor to position " + position);
		}
		// The id is read before super.instantiateItem, which may call getItem or getItemId and
		// move the cursor.
		int pageId = cursor.getInt(idColumn);
		obj = super.instantiateItem(container, position);
		itemPositions.put(obj, pageId);
		return obj;
	}
}
