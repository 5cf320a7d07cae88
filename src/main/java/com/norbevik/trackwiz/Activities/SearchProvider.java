package com.norbevik.trackwiz.Activities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norbevik.trackwiz.Helpers.HorseProvider;

/**
 * Read-only provider behind SearchResultsActivity. The search term comes in as the first
 * selection argument and is answered from HorseProvider.searchDatabase.
 */
public class SearchProvider extends ContentProvider {

    private static final String AUTHORITY = "com.norbevik.trackwiz.SearchProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Returns null while the search database does not exist yet.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (HorseProvider.searchDatabase == null) {
            return null;
        }
        return HorseProvider.searchDatabase.getWordMatches(selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
