package via.rider.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import via.rider.model.SerializableUserHelpInfo;

/**
 * Help information of each user who signed in on this device (last ride for help, whether the
 * surcharge-waiver threshold was shown), kept in a small SQLite table keyed by user id.
 */
public class UserHelpInfoRepository extends SQLiteOpenHelper implements AutoCloseable {

    private static final String DATABASE_NAME = "user_help_info.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "user_help_info";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_LAST_RIDE_ID = "last_ride_id";
    private static final String COLUMN_WAIVE_SURCHARGE_THRESHOLD_SHOWN = "waive_surcharge_threshold_shown";

    public UserHelpInfoRepository(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_USER_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_LAST_RIDE_ID + " INTEGER NOT NULL DEFAULT -1, "
                + COLUMN_WAIVE_SURCHARGE_THRESHOLD_SHOWN + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores the info under its user id, replacing an existing row.
     */
    public void add(SerializableUserHelpInfo info) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info.getId(), info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Null when nothing is stored for the user.
     */
    @Nullable
    public SerializableUserHelpInfo getUserHelpInfoById(long userId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, COLUMN_USER_ID + " = ?",
                new String[]{String.valueOf(userId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SerializableUserHelpInfo info = new SerializableUserHelpInfo(userId);
            info.setLastRideId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LAST_RIDE_ID)));
            info.setWaiveSurchargeThresholdShown(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WAIVE_SURCHARGE_THRESHOLD_SHOWN)) != 0);
            return info;
        }
    }

    /**
     * Writes the info under the given user id.
     */
    public void updateUserHelpInfo(long userId, SerializableUserHelpInfo info) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(userId, info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static ContentValues toValues(long userId, SerializableUserHelpInfo info) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_LAST_RIDE_ID, info.getLastRideId());
        values.put(COLUMN_WAIVE_SURCHARGE_THRESHOLD_SHOWN, info.isWaiveSurchargeThresholdShown() ? 1 : 0);
        return values;
    }
}
