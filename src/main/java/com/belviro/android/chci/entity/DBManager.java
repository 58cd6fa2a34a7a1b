/*
 * Opens a local SQLite database of area coordinates and reads rows of its single table into
 * AddMarker beans. DBManager(String) must be called first: it copies the bundled file on first
 * use, opens it and makes sure the table exists. The returned database is then passed to query or
 * query2, which both map rows through readMarker. Nothing here closes the returned database, so
 * the caller does.
 */
package com.belviro.android.chci.entity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地区域坐标库：表 area_marker 里每行是一个区域 (上级区域名、区域名、纬度、经度)，
 * 地图按区域名找到坐标后放置平铺标记。库文件随应用放在 assets 里，第一次打开时复制到
 * 应用的数据库目录；assets 里没有时建一个空表，查询就都是空的。
 */
public class DBManager {
    public static final String DB_NAME = "chci_area.db";
    public static final String TABLE_NAME = "area_marker";

    private final Context context;

    public DBManager(Context context) {
        // Keeps the application context when there is one, so a manager that lives long does not
        // hold an Activity; the context is only used for the database path and the assets.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 打开 (必要时先复制) 区域坐标库。
     *
     * @param packageName 应用包名，库放在它的数据库目录里
     */
    public SQLiteDatabase DBManager(String packageName) {
        File dbFile = context.getDatabasePath(DB_NAME);
        // The copy runs only when the file is absent, so a database already on disk is never
        // replaced by a newer asset file.
        if (!dbFile.exists()) {
            File dir = dbFile.getParentFile();
            // On a fresh install the databases directory may not exist yet, and FileOutputStream
            // cannot create missing parent directories.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            copyFromAssets(dbFile);
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        // IF NOT EXISTS leaves a copied table untouched and gives an empty database the table, so
        // later queries return empty results instead of failing on a missing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (superAreaName TEXT, currentAreaName TEXT,"
                + " area_latitude TEXT, area_longtitude TEXT)");
        return db;
    }

    private void copyFromAssets(File dbFile) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(DB_NAME);
            out = new FileOutputStream(dbFile);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, and the > 0 test ends the loop there.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (IOException e) {
            // assets 里没有库文件：由 openOrCreateDatabase 建一个空库
            if (dbFile.exists() && dbFile.length() == 0) {
                dbFile.delete();
            }
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 查出符合条件的所有区域。
     */
    public List<AddMarker> query(SQLiteDatabase sqLiteDatabase, String[] columns, String selection, String[] selectionArgs) {
        List<AddMarker> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null columns array returns every column; selection uses ? placeholders that are
            // filled from selectionArgs in order.
            cursor = sqLiteDatabase.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                list.add(readMarker(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查出符合条件的第一个区域，没有时为 null。
     */
    public AddMarker query2(SQLiteDatabase sqLiteDatabase, String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // The final "1" is the LIMIT clause, so at most one row is read; with no ORDER BY,
            // which row counts as first depends on the table.
            cursor = sqLiteDatabase.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null, "1");
            if (cursor.moveToFirst()) {
                return readMarker(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each field is looked up by column name, so a column left out of the query yields null for
     * that field rather than an exception.
     */
    private AddMarker readMarker(Cursor cursor) {
        AddMarker marker = new AddMarker();
        marker.setSuperAreaName(getString(cursor, "superAreaName"));
        marker.setCurrentAreaName(getString(cursor, "currentAreaName"));
        marker.setArea_latitude(getString(cursor, "area_latitude"));
        marker.setArea_longtitude(getString(cursor, "area_longtitude"));
        return marker;
    }

    private String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }
}
