/*
 * Serves categories and statuses from a prebuilt SQLite file and sets their liked flag. Every
 * query goes through read, which turns the three selected columns into DataModel objects in id
 * order. createDataBase has to run before the first query. Otherwise SQLiteOpenHelper creates an
 * empty file, onCreate adds no tables, and the queries fail.
 */
package com.dorraro.kannadstatus.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorraro.kannadstatus.Utils.Const;
import com.dorraro.kannadstatus.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The statuses live in a database bundled in the assets (tables category and quotes); it is copied
 * to the app's database path once, and likes are stored in its liked column.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "kannadstatus.db";
    private Context mContext;

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version changes nothing in the stored
        // data.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    /**
     * Copies the bundled database unless it is there already, so likes survive.
     */
    public void createDataBase() throws IOException {
        File dbFile = mContext.getDatabasePath(DB_NAME);
        // Only existence is checked, so a file copied on an earlier run is kept even when the
        // bundled asset differs.
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        InputStream in = mContext.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 at the end of the asset, which ends the loop.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come with the bundled database.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<DataModel> getCategories() {
        // category has no liked column, so a constant 0 fills the third column that read expects.
        return read("SELECT id, name, 0 FROM category ORDER BY id", null);
    }

    public ArrayList<DataModel> getStatus(String table, int categoryId) {
        // Only the category id is bound; the table name is spliced into the SQL text. A category
        // id with no rows gives an empty list.
        return read("SELECT id, text, liked FROM " + table + " WHERE category_id = ? ORDER BY id",
                new String[]{String.valueOf(categoryId)});
    }

    public ArrayList<DataModel> getFavoriteStatus(String table) {
        return read("SELECT id, text, liked FROM " + table + " WHERE liked = ? ORDER BY id",
                new String[]{String.valueOf(Const.liked)});
    }

    public void addToFavorite(int id, String table) {
        setLiked(id, table, Const.liked);
    }

    public void removeFromFavorite(int id, String table) {
        setLiked(id, table, Const.unLiked);
    }

    private void setLiked(int id, String table, int liked) {
        ContentValues values = new ContentValues();
        values.put("liked", liked);
        // Rows are matched by id; an id with no row updates nothing and reports no error.
        getWritableDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private ArrayList<DataModel> read(String sql, String[] args) {
        ArrayList<DataModel> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Column order is fixed by each SELECT: 0 is id, 1 is the text or name, and 2 is
            // liked.
            list.add(new DataModel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        return list;
    }
}
