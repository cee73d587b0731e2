package valnonix.apps.vd.database.dao.dbqueue;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a one-column query result as strings.
 */
public final class CursorStrings {

    private CursorStrings() {
    }

    /** The first column of every row, in order; the cursor is closed afterwards. */
    public static List<String> toList(Cursor cursor) {
        List<String> list = new ArrayList<String>(cursor.getCount());
        // finally closes the cursor even if reading throws. An empty result gives an empty list.
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
