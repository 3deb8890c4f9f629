/*
 * Keeps live channels in one SQLite table, and each row is tagged with a cat_key naming its
 * profile and category. loadSavedIds returns one key's rows in the order they were inserted.
 * saveChannels appends rows without checking for existing ones, so refreshing a key means calling
 * clearChannels before it. Each method opens the database itself and hands it to
 * ModelDispatch.close when done.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanotec.flix.ModelDispatch;

import java.util.Vector;

import model.ChannelItem;

/** The live channels of each category, kept in SQLite under the key profileKey_categoryName. */
public class StreamStore extends SQLiteOpenHelper {
    /**
     * The column order fixes the indices loadSavedIds reads: 0 is stream_id and 6 is
     * archive_duration.
     */
    private static final String[] COLUMNS = {"stream_id", "num", "name", "icon", "category_id", "archive", "archive_duration"};

    public StreamStore(Context context) {
        super(context, "LiveTvChannelDB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channels (cat_key TEXT, stream_id TEXT, num TEXT, name TEXT, icon TEXT,"
                + " category_id TEXT, archive TEXT, archive_duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Vector<ChannelItem> loadSavedIds(String key) {
        Vector<ChannelItem> items = new Vector<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorting by rowid returns the channels in the order they were saved.
        try (Cursor cursor = db.query("channels", COLUMNS, "cat_key = ?", new String[]{key}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ChannelItem item = new ChannelItem();
                item.streamId = cursor.getString(0);
                item.num = cursor.getString(1);
                item.name = cursor.getString(2);
                item.icon = cursor.getString(3);
                item.categoryId = cursor.getString(4);
                item.archive = cursor.getString(5);
                item.archiveDuration = cursor.getString(6);
                // index counts from 1 in that order, so the third row gets 3.
                item.index = items.size() + 1;
                items.add(item);
            }
        }
        ModelDispatch.close(db);
        return items;
    }

    /**
     * Inserts one row per call, so saving the same channel twice leaves two rows.
     */
    public void saveChannel(ChannelItem item, String key) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cat_key", key);
        values.put("stream_id", item.streamId);
        values.put("num", item.num);
        values.put("name", item.name);
        values.put("icon", item.icon);
        values.put("category_id", item.categoryId);
        values.put("archive", item.archive);
        values.put("archive_duration", item.archiveDuration);
        db.insert("channels", null, values);
        ModelDispatch.close(db);
    }

    public void clearChannels(String key) {
        SQLiteDatabase db = getWritableDatabase();
        // Only rows of this key are removed, and other categories stay.
        db.delete("channels", "cat_key = ?", new String[]{key});
        ModelDispatch.close(db);
    }

    public void saveChannels(Vector<ChannelItem> items, String key) {
        // An empty vector saves nothing, and each item opens and closes the database on its own.
        for (ChannelItem item : items) saveChannel(item, key);
    }
}
