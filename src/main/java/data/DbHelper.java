/*
 * Stores live categories in the SQLite table categories, one row per category and profile key.
 * saveCategories only inserts rows, since the table has no key, so saving the same profile twice
 * leaves duplicates. loadCategoryIds and loadCategories both read one profile's rows in position
 * order.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanotec.flix.ModelDispatch;

import java.util.Vector;

import model.CategoryItem;

/** The live categories of each profile, kept in SQLite (LiveTvCatDB11, deleted before each reload). */
public class DbHelper extends SQLiteOpenHelper {
    public Context context;

    public DbHelper(Context context) {
        // Version 1 and an empty onUpgrade: raising the version would keep the existing table
        // unchanged.
        super(context, "LiveTvCatDB11", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE categories (profile TEXT, id TEXT, name TEXT, parent_id TEXT, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each row is a separate insert with no transaction; SQLiteDatabase.insert returns -1 on
     * failure, and that value is not checked.
     */
    public void saveCategories(Vector<CategoryItem> categories, String profileKey) {
        SQLiteDatabase db = getWritableDatabase();
        for (CategoryItem item : categories) {
            ContentValues values = new ContentValues();
            values.put("profile", profileKey);
            values.put("id", item.id);
            values.put("name", item.name);
            values.put("parent_id", item.parentId);
            values.put("position", item.position);
            db.insert("categories", null, values);
        }
        ModelDispatch.close(db);
    }

    public Vector<String> loadCategoryIds(String profileKey) {
        Vector<String> ids = new Vector<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordered by position; rows with the same position come back in no set order.
        try (Cursor cursor = db.query("categories", new String[]{"id"}, "profile = ?", new String[]{profileKey},
                null, null, "position")) {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        }
        ModelDispatch.close(db);
        return ids;
    }

    public Vector<CategoryItem> loadCategories(String profileKey) {
        Vector<CategoryItem> items = new Vector<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query("categories", new String[]{"id", "name", "parent_id", "position"}, "profile = ?",
                new String[]{profileKey}, null, null, "position")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection above: id, name, parent_id, position; a
                // null position reads as 0.
                items.add(new CategoryItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        }
        ModelDispatch.close(db);
        return items;
    }
}
