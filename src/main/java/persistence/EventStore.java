package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The events waiting to be sent, kept in the database of helper.
 */
public final class EventStore implements Store {

    public final DatabaseHelper helper;

    public EventStore(DatabaseHelper helper) {
        this.helper = helper;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Reads the cursor with function and closes it. */
    public static Object useCursor(Cursor cursor, CursorFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
