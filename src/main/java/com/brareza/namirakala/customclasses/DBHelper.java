/*
 * Keeps two tables through SQLiteOpenHelper: info, a name/value store addressed by fixed integer
 * ids, and pages, a tree whose rows point at their parent's id as text. Every write uses replace,
 * keyed on the primary key id, so writing an existing id overwrites the row instead of failing.
 * All page reads go through queryPages, which returns rows ordered by page_order and then id.
 */
package com.brareza.namirakala.customclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brareza.namirakala.items.StickyPageItem;

import java.util.ArrayList;

/**
 * The app's local database: info rows (10 server time, 13 pagesSaved, 22 update_message) and the
 * shop's pages.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "namirakala.db";

    public DBHelper(Context context) {
        // Version 1; onCreate runs only when no database file exists yet.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE info (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE pages (id INTEGER PRIMARY KEY, image TEXT, icon TEXT, module TEXT, page_order INTEGER, parent TEXT, title TEXT, menu_title TEXT)");
        // Seeds the starting values, serverTime '0', pagesSaved 'false' and update_message 'no',
        // so getInfoData finds them on a fresh install.
        db.execSQL("INSERT INTO info (id, name, value) VALUES (10, 'serverTime', '0'), (13, 'pagesSaved', 'false'), (22, 'update_message', 'no')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The value of info row id, or null when there is none.
     */
    public String getInfoData(int id) {
        try {
            // stringForQuery takes the first column of the first row and throws
            // SQLiteDoneException when no row matches, which is turned into null.
            return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT value FROM info WHERE id = ?", new String[]{String.valueOf(id)});
        } catch (android.database.sqlite.SQLiteDoneException e) {
            return null;
        }
    }

    public void updateInfo(int id, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("value", value);
        // replace deletes any row with the same id and inserts this one, so updateInfo(13,
        // "pagesSaved", "true") overwrites the seeded row.
        getWritableDatabase().replace("info", null, values);
    }

    public int getPagesCount(String parent) {
        // parent is a TEXT column, so the count matches the parent id as a string; an unknown
        // parent gives 0.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "pages", "parent = ?", new String[]{parent});
    }

    /**
     * The children of parent, in page order.
     */
    public ArrayList<StickyPageItem> getPages(String parent) {
        return queryPages("parent = ?", parent);
    }

    /**
     * A list of the one page with this id (empty when there is none).
     */
    public ArrayList<StickyPageItem> getPageByID(String id) {
        return queryPages("id = ?", id);
    }

    public String getPageTile(String id) {
        ArrayList<StickyPageItem> pages = getPageByID(id);
        return pages.isEmpty() ? "" : pages.get(0).getPageTitle();
    }

    public void removeAllPages() {
        // A null where clause deletes every row; the info table is untouched.
        getWritableDatabase().delete("pages", null, null);
    }

    public void insertPage(int id, String image, String icon, String module, int order, String parent, String title, String menuTitle) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("image", image);
        values.put("icon", icon);
        values.put("module", module);
        values.put("page_order", order);
        values.put("parent", parent);
        values.put("title", title);
        values.put("menu_title", menuTitle);
        getWritableDatabase().replace("pages", null, values);
    }

    private ArrayList<StickyPageItem> queryPages(String selection, String arg) {
        ArrayList<StickyPageItem> pages = new ArrayList<>();
        // The projection leaves out icon, so the indices 0 to 6 below follow this list, not the
        // table's column order.
        Cursor cursor = getReadableDatabase().query("pages", new String[]{"id", "image", "module", "page_order", "parent", "title", "menu_title"},
                selection, new String[]{arg}, null, null, "page_order, id");
        while (cursor.moveToNext()) {
            StickyPageItem page = new StickyPageItem();
            page.setPageId(cursor.getString(0));
            page.setPageImage(cursor.getString(1));
            page.setPageModule(cursor.getString(2));
            // page_order is stored as INTEGER but read back as a string.
            page.setPageOrder(cursor.getString(3));
            page.setPageParent(cursor.getString(4));
            page.setPageTitle(cursor.getString(5));
            page.setMenuTitle(cursor.getString(6));
            pages.add(page);
        }
        cursor.close();
        return pages;
    }
}
