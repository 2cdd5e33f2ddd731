/*
 * Keeps the activities that can handle an intent in an order where the most recently picked one
 * comes first, and tells its DataSetObservable observers after every reorder. setIntent queries
 * the package manager for the activities. setHistoryFileName loads past picks from an XML file in
 * app-private storage. chooseActivity and setDefaultActivity move a pick to the head of the
 * history, rewrite the file and sort again. Both the activity list and the history feed rank, so
 * either setter may be called first, and each sorts with whatever the other has supplied so far.
 */
package com.mivorio.dev201115.app190968;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.util.Xml;

/**
 * The activities that take an intent, the last pick first (the default); the picks are kept in
 * an XML history file in the app's files, so the default survives a restart.
 */
final class ActivityChooserModel extends DataSetObservable {
	private final Context context;
	private final List<ResolveInfo> activities = new ArrayList<ResolveInfo>();
	/** Flattened component names, the latest pick first. */
	private final List<String> history = new ArrayList<String>();
	private String historyFileName;
	private Intent intent;

	ActivityChooserModel(Context context) {
		this.context = context;
	}

	void setHistoryFileName(String name) {
		historyFileName = name;
		// The old history is dropped first, so switching files never mixes the picks of two files.
		history.clear();
		try {
			InputStream in = context.openFileInput(name);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				// The whole document is walked, collecting the activity attribute of each
				// historical-record start tag in file order, which is the latest-first order that
				// persistHistory writes.
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && "historical-record".equals(parser.getName()))
						history.add(parser.getAttributeValue(null, "activity"));
				}
			} finally {
				// The stream is closed even when parsing fails, and an IOException from close
				// falls into the catch below like a read error.
				in.close();
			}
		} catch (IOException | XmlPullParserException e) {
			// No history yet, or an unreadable one: the activities keep the package manager's order.
		}
		sortActivities();
	}

	void setIntent(Intent intent) {
		this.intent = intent;
		activities.clear();
		activities.addAll(context.getPackageManager().queryIntentActivities(intent, 0));
		// Each new query is sorted against the history straight away, so index 0 is the default
		// from the start.
		sortActivities();
	}

	int getActivityCount() {
		return activities.size();
	}

	ResolveInfo getActivity(int index) {
		return activities.get(index);
	}

	int getActivityIndex(ResolveInfo activity) {
		return activities.indexOf(activity);
	}

	ResolveInfo getDefaultActivity() {
		return activities.isEmpty() ? null : activities.get(0);
	}

	/** The intent for the activity at index, which also becomes the default. */
	Intent chooseActivity(int index) {
		// Without an intent there is nothing to copy, so null is returned and the default stays as
		// it was.
		if (intent == null)
			return null;
		// The copy keeps the action, data and extras of the given intent and is pinned to the
		// chosen activity by package and class name.
		Intent chosen = new Intent(intent);
		chosen.setComponent(componentOf(activities.get(index)));
		// This re-sorts activities, so the index no longer names the same entry afterwards; the
		// component has already been taken above.
		setDefaultActivity(index);
		return chosen;
	}

	void setDefaultActivity(int index) {
		String name = componentOf(activities.get(index)).flattenToString();
		// Removing before inserting keeps each name in the history at most once: with history A,
		// B, C, picking C gives C, A, B.
		history.remove(name);
		history.add(0, name);
		persistHistory();
		sortActivities();
	}

	private static ComponentName componentOf(ResolveInfo info) {
		return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
	}

	private void sortActivities() {
		Collections.sort(activities, new Comparator<ResolveInfo>() {
			@Override
			public int compare(ResolveInfo a, ResolveInfo b) {
				// Ranks are small non-negative ints, so the subtraction cannot overflow.
				// Collections.sort is stable, so activities absent from the history, which all
				// rank history.size(), keep the package manager's order among themselves.
				return rank(a) - rank(b);
			}
		});
		notifyChanged();
	}

	private int rank(ResolveInfo info) {
		int i = history.indexOf(componentOf(info).flattenToString());
		// An activity never picked ranks after every picked one; with two names in the history,
		// those two rank 0 and 1 and all others rank 2.
		return i < 0 ? history.size() : i;
	}

	private void persistHistory() {
		// Before setHistoryFileName is called, picks only reorder the list in memory.
		if (historyFileName == null)
			return;
		try {
			// MODE_PRIVATE replaces the file, and the full history is written out each time.
			OutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
			try {
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "UTF-8");
				serializer.startDocument("UTF-8", true);
				serializer.startTag(null, "historical-records");
				for (String name : history) {
					serializer.startTag(null, "historical-record");
					serializer.attribute(null, "activity", name);
					serializer.endTag(null, "historical-record");
				}
				serializer.endTag(null, "historical-records");
				serializer.endDocument();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// The pick still stands for this run; only its persistence is lost.
		}
	}
}
