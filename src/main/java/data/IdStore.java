/*
 * Opens the "HiddenCategoryDB" SQLite database, whose three tables each hold one id column, and
 * reads back every id of a named table.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanotec.flix.ModelDispatch;

import java.util.Vector;

/** Ids (profileKey + category id) of the hidden categories: catptable live, movieptable movies, seriesptable series. */
public class IdStore extends SQLiteOpenHelper {

    public IdStore(Context context) {
        super(context, "HiddenCategoryDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not yet exist, so the three tables are
        // made once.
        for (String table : new String[]{"catptable", "movieptable", "seriesptable"}) {
            db.execSQL("CREATE TABLE " + table + " (id TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The table name goes into the query as is, so it must be one of the three, or the query
     * fails.
     */
    public Vector<String> loadIds(String table) {
        Vector<String> ids = new Vector<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(table, new String[]{"id"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        }
        ModelDispatch.close(db);
        return ids;
    }
}
