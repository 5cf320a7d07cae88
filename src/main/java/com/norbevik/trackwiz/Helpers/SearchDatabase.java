package com.norbevik.trackwiz.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.norbevik.trackwiz.WebApi.EquiStarWebApi;
import com.norbevik.trackwiz.WebApi.HorseSearchResultJson;
import com.norbevik.trackwiz.WebApi.TrackLookupJson;
import com.norbevik.trackwiz.WebApi.TrackNavJson;

import java.util.Date;
import java.util.List;

/**
 * In-memory SQLite store behind the search box: one row per track running today and one per
 * horse entered today. Cursors from getWordMatches hold the track rows first, then the horses,
 * with the columns _id, word, TRACKID, RACEID, HORSEID and SAVEDJSON (the horse as JSON).
 */
public class SearchDatabase extends SQLiteOpenHelper {

    private static final String TAG = "SearchDatabase";
    private static final String TABLE_TRACKS = "TRACKS";
    private static final String TABLE_HORSES = "HORSES";
    private static final String[] COLUMNS = {"_id", "word", "TRACKID", "RACEID", "HORSEID", "SAVEDJSON"};
    /**
     * The horse list is fetched again at most this often.
     */
    private static final long HORSE_REFRESH_MS = 600000;

    private final Context mContext;
    private long mLastHorseUpdate = 0;
    /**
     * Track and horse row counts of the last getWordMatches cursor.
     */
    private int[] mCursorSizes = {0, 0};

    public SearchDatabase(Context context) {
        // A null name keeps the database in memory; it is rebuilt from today's data on each start.
        super(context, null, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_TRACKS, TABLE_HORSES}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, TRACKID INTEGER, RACEID INTEGER, HORSEID INTEGER, SAVEDJSON TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the track rows with today's tracks, named from the lookup table, and refreshes the
     * horse rows when they are missing or older than HORSE_REFRESH_MS.
     */
    public void updateTrackDatabase() {
        List<TrackNavJson> tracks = HorseProvider.getTodaysTracks();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_TRACKS, null, null);
            if (tracks != null) {
                for (TrackNavJson trackNav : tracks) {
                    TrackLookupJson track = HorseProvider.getTrack(trackNav.TrackId);
                    if (track != null && track.Name != null) {
                        ContentValues values = new ContentValues();
                        values.put("word", track.Name);
                        values.put("TRACKID", track.Id);
                        values.put("RACEID", 0);
                        values.put("HORSEID", 0);
                        db.insert(TABLE_TRACKS, null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (new Date().getTime() - mLastHorseUpdate > HORSE_REFRESH_MS) {
            mLastHorseUpdate = new Date().getTime();
            EquiStarWebApi.GetHorseSearchList(mContext, new FutureCallback<List<HorseSearchResultJson>>() {
                @Override
                public void onCompleted(Exception e, List<HorseSearchResultJson> result) {
                    if (result == null) {
                        // A failed fetch is tried again on the next track update.
                        mLastHorseUpdate = 0;
                        return;
                    }
                    try {
                        updateHorses(result);
                    } catch (Exception ex) {
                        UtilityHelper.report(ex);
                    }
                }
            });
        }
    }

    private void updateHorses(List<HorseSearchResultJson> horses) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_HORSES, null, null);
            for (HorseSearchResultJson horse : horses) {
                if (horse == null || horse.HorseName == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("word", horse.HorseName);
                values.put("TRACKID", horse.TrackId);
                values.put("RACEID", horse.RaceId);
                values.put("HORSEID", horse.HorseId);
                values.put("SAVEDJSON", HorseProvider.convertObjectToJson(horse));
                db.insert(TABLE_HORSES, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Log.d(TAG, "updateHorses: " + horses.size());
    }

    /**
     * Tracks and horses whose name contains args[0], ignoring case, each sorted by name. Also
     * stores the part sizes for getCursorSize.
     */
    public Cursor getWordMatches(String[] args) {
        String term = (args != null && args.length > 0 && args[0] != null) ? args[0] : "";
        String[] selectionArgs = {"%" + term + "%"};
        SQLiteDatabase db = getReadableDatabase();
        Cursor trackCursor = db.query(TABLE_TRACKS, COLUMNS, "word LIKE ?", selectionArgs, null, null, "word");
        Cursor horseCursor = db.query(TABLE_HORSES, COLUMNS, "word LIKE ?", selectionArgs, null, null, "word");
        mCursorSizes = new int[]{trackCursor.getCount(), horseCursor.getCount()};
        return new MergeCursor(new Cursor[]{trackCursor, horseCursor});
    }

    /**
     * Part 0 is the number of track rows at the top of the last getWordMatches cursor, part 1 the
     * number of horse rows after them.
     */
    public int getCursorSize(int part) {
        return mCursorSizes[part];
    }
}
