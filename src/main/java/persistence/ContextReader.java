/*
 * Turns each cursor row into a Destination in row order, and an empty cursor gives an empty list;
 * the cursor is left open for the caller, such as EventStore.useCursor, to close.
 */
package persistence;

import android.database.Cursor;

import java.util.ArrayList;

import app.priority.PriorityMapping;
import runtime.Destination;

/**
 * Reads rows of (_id, backend_name, priority, extras) into a list of Destinations.
 */
public enum ContextReader implements CursorFunction {
    INSTANCE;

    @Override
    public Object apply(Object cursor) {
        Cursor rows = (Cursor) cursor;
        ArrayList<Destination> destinations = new ArrayList<>();
        while (rows.moveToNext()) {
            // Columns are read by position, so the query must select them in exactly this order; a
            // NULL extras column becomes null.
            destinations.add(new Destination(rows.getLong(0), rows.getString(1),
                    PriorityMapping.fromValue(rows.getInt(2)), rows.isNull(3) ? null : rows.getBlob(3)));
        }
        return destinations;
    }
}
