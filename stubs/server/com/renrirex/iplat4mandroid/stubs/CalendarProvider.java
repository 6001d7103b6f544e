/*
 * STAND-IN for the device's calendar provider (authority com.android.calendar), which is the host's
 * and absent under Robolectric. It keeps one calendar row, and the events and reminders inserted,
 * in memory; each insert returns the new row's URI, and a query keeps the rows that meet a
 * selection of the form "a = ? and b = ?".
 * Register it with Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar").
 */
package com.renrirex.iplat4mandroid.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarProvider extends ContentProvider {

	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate() {
		ContentValues calendar = new ContentValues();
		calendar.put("_id", 1);
		calendar.put("name", "本机日历");
		table("calendars").add(calendar);
		return true;
	}

	/** The rows of events, reminders or calendars. */
	public synchronized List<ContentValues> table(String name) {
		if (!tables.containsKey(name))
			tables.put(name, new ArrayList<ContentValues>());
		return tables.get(name);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (ContentValues row : table(uri.getLastPathSegment()))
			if (matches(row, selection, selectionArgs))
				rows.add(row);
		List<String> columns = new ArrayList<String>();
		for (ContentValues row : rows)
			for (String key : row.keySet())
				if (!columns.contains(key))
					columns.add(key);
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[columns.size()]));
		for (ContentValues row : rows) {
			Object[] values = new Object[columns.size()];
			for (int i = 0; i < values.length; i++)
				values[i] = row.get(columns.get(i));
			cursor.addRow(values);
		}
		return cursor;
	}

	private static boolean matches(ContentValues row, String selection, String[] selectionArgs) {
		if (selection == null)
			return true;
		String[] terms = selection.split(" and ");
		for (int i = 0; i < terms.length; i++)
			if (!selectionArgs[i].equals(row.getAsString(terms[i].replace("= ?", "").trim())))
				return false;
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> rows = table(uri.getLastPathSegment());
		ContentValues row = new ContentValues(values);
		long id = rows.size() + 1;
		row.put("_id", id);
		rows.add(row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas the platform calendar provider reports a MIME type for its
		// tables.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports 0, unlike the platform calendar provider, which deletes the
		// matching rows and returns their count.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports 0, where the platform provider updates the matching rows.
		return 0;
	}
}
