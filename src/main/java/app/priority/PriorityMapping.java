/*
 * Maps three Priority constants to the integers 0, 1 and 2 and back. The static block fills the
 * reverse SparseArray from the forward HashMap, so both directions hold the same pairs. Lookups
 * fail loudly: toValue throws IllegalStateException for a priority missing from the map, and
 * fromValue throws IllegalArgumentException for any other number, such as 3.
 */
package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Set;

import transport.Priority;

public abstract class PriorityMapping {
    public static final HashMap valueByPriority;
    public static final SparseArray priorityByValue;

    static {
        valueByPriority = new HashMap<>();
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        priorityByValue = new SparseArray();
        for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append(((Integer) valueByPriority.get(priority)).intValue(), priority);
        }
    }

    public static int toValue(@NonNull Priority priority) {
        Integer value = ((Integer) valueByPriority.get(priority));
        if (value == null) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + priority
            );
        }
        return value;
    }

    @NonNull
    public static Priority fromValue(int value) {
        Priority priority = (Priority) priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
