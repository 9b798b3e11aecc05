/*
 * Stores favourite content items in the "favorite" table of the SQLite file gravity.db. Each row
 * holds a ContentEntity's seven fields plus an autoincrement id. AddtoFavorite inserts rows,
 * getFavRow finds them by exact name, and RemoveFav deletes them by name. The name is the only key
 * the lookups use, so a non-empty getFavRow result means that name is a favourite.
 */
package com.calravan.gravity.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calravan.gravity.entity.ContentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites, kept in SQLite.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "gravity.db";
    private static final String TABLE_FAVORITE = "favorite";

    private static final String KEY_NAME = "name";
    private static final String KEY_PATH = "path";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PATH_MP3 = "path_mp3";
    private static final String KEY_RES_ICON = "res_icon";
    private static final String KEY_IMAGE = "image";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, " + KEY_PATH + " TEXT, " + KEY_CATEGORY + " TEXT, "
                + KEY_TYPE + " TEXT, " + KEY_PATH_MP3 + " TEXT, " + KEY_RES_ICON + " INTEGER, "
                + KEY_IMAGE + " TEXT)");
    }

    /**
     * Any raise of DATABASE_VERSION drops the table and builds it again empty, so every stored
     * favourite is lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        onCreate(db);
    }

    /**
     * Nothing checks for an existing row, so adding the same item twice leaves two rows with that
     * name. getFavRow then returns both, and RemoveFav deletes both. Null fields are stored as SQL
     * NULL.
     */
    public void AddtoFavorite(ContentEntity content) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, content.getName());
        values.put(KEY_PATH, content.getPath());
        values.put(KEY_CATEGORY, content.getCategory());
        values.put(KEY_TYPE, content.getType());
        values.put(KEY_PATH_MP3, content.getPathMp3());
        values.put(KEY_RES_ICON, content.getResIcon());
        values.put(KEY_IMAGE, content.getContentImange());
        getWritableDatabase().insert(TABLE_FAVORITE, null, values);
    }

    /**
     * The name is bound as a query argument, so quotes in it need no escaping. The result is an
     * empty list, never null, when nothing matches.
     */
    public List<ContentEntity> getFavRow(String name) {
        List<ContentEntity> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE,
                new String[]{KEY_NAME, KEY_PATH, KEY_CATEGORY, KEY_TYPE, KEY_PATH_MP3,
                        KEY_RES_ICON, KEY_IMAGE},
                KEY_NAME + " = ?", new String[]{name}, null, null, null);
        while (cursor.moveToNext()) {
            // Columns are read by index, in the order of the projection array above. That order
            // must match the constructor's order, with the icon id as the sixth value.
            rows.add(new ContentEntity(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getString(6)));
        }
        cursor.close();
        return rows;
    }

    /**
     * Deletes every row with that name. A name with no rows changes nothing.
     */
    public void RemoveFav(String name) {
        getWritableDatabase().delete(TABLE_FAVORITE, KEY_NAME + " = ?", new String[]{name});
    }
}
