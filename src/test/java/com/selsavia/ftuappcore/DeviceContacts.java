package com.selsavia.ftuappcore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device's contacts provider, for tests: rows kept in memory by the table the URI names
 * (people, phones, emails, contact_methods, organizations); a person's sub-directory row gets the
 * person's id. Queries take "column = value" terms joined by AND, "?" standing for the next
 * argument, and sort on one column; the cursors they answer are kept, for a test to see them closed.
 */
public class DeviceContacts extends ContentProvider {
    /**
     * Static so a test can read and clear what any provider instance stored.
     */
    public static final List<ContentValues> rows = new ArrayList<>();
    public static final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The table is the last non-numeric path segment: [people, 7, phones] gives "phones".
     */
    private static String table(Uri uri) {
        List<String> path = new ArrayList<>(uri.getPathSegments());
        path.removeIf(s -> s.matches("\\d+"));
        return path.get(path.size() - 1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("_table", table(uri));
        // _id is 1-based insertion order and matches the id in the returned URI; rows are never
        // removed, so it stays unique.
        row.put("_id", rows.size() + 1);
        // A numeric segment becomes the person column; if there are several, the last one wins.
        for (String segment : uri.getPathSegments()) {
            if (segment.matches("\\d+")) row.put("person", segment);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        Set<String> columns = new LinkedHashSet<>();
        // A null selection matches every row of the table.
        String[] terms = selection == null ? new String[0] : selection.split(" AND ");
        for (ContentValues row : rows) {
            boolean match = row.getAsString("_table").equals(table(uri));
            // arg counts the "?" terms in order; fewer args than "?" throws.
            for (int i = 0, arg = 0; i < terms.length; i++) {
                String[] term = terms[i].split(" = ");
                // Values are compared as exact, case-sensitive strings; a row without the column
                // never matches, and a term without " = " throws.
                match &= (term[1].equals("?") ? args[arg++] : term[1]).equals(row.getAsString(term[0].trim()));
            }
            if (match) {
                found.add(row);
                // The cursor's columns are the union of the matched rows' keys, and projection is
                // ignored; a row lacking a column gives null there.
                columns.addAll(row.keySet());
            }
        }
        if (sortOrder != null) {
            // Only the first word of the sort order counts, so direction is ignored; sorting
            // ignores case and throws on a null value.
            String column = sortOrder.split(" ")[0];
            found.sort((a, b) -> a.getAsString(column).compareToIgnoreCase(b.getAsString(column)));
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : found) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) builder.add(row.get(column));
        }
        // Every cursor is kept so a test can check that each was closed.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
