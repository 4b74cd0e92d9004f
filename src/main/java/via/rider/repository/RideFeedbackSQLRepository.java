/*
 * Records sent feedback in a one-table SQLite database through SQLiteOpenHelper, which opens the
 * file on first use and calls onCreate when the database is new. isFeedbackSent looks up a ride
 * id, and setFeedbackSent inserts or replaces its row.
 */
package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

/**
 * The rides whose feedback was sent, kept in a SQLite table so the feedback dialog is not shown
 * twice for a ride.
 */
public class RideFeedbackSQLRepository extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ride_feedback.db";
    /**
     * Raising this number makes onUpgrade run, which drops the table with all its records before
     * creating it again.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "ride_feedback";
    private static final String COLUMN_RIDE_ID = "ride_id";
    private static final String COLUMN_SENT_AT = "sent_at";

    public RideFeedbackSQLRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The ride id is the primary key, so each ride has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_RIDE_ID + " INTEGER PRIMARY KEY, " + COLUMN_SENT_AT + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * False for a null ride id.
     */
    public boolean isFeedbackSent(@Nullable Long rideId) {
        if (rideId == null) {
            return false;
        }
        // Binds the id as a query argument and closes the cursor through try-with-resources. Any
        // matching row means feedback was sent.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_RIDE_ID}, COLUMN_RIDE_ID + " = ?",
                new String[]{String.valueOf(rideId)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Records that the feedback of the ride was sent, now; a null ride id is ignored.
     */
    public void setFeedbackSent(@Nullable Long rideId) {
        if (rideId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_RIDE_ID, rideId);
        values.put(COLUMN_SENT_AT, System.currentTimeMillis());
        // CONFLICT_REPLACE turns a second call for the same ride into a refresh of its sent time
        // instead of a constraint failure.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
