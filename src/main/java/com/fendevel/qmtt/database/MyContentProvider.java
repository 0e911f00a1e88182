/*
 * Exposes the app's SQLite database to other components through a content provider that
 * understands two URI shapes under the authority com.fendevel.qmtt. A song/<id> URI reads rows
 * from the songs table whose songrealid equals the trailing number. A recent URI adds a row to the
 * recently table only when no row with the same songrealid exists yet, and then notifies observers
 * of that URI. Both paths open the database through the MyDbHelper built in onCreate, so onCreate
 * must run before either. Delete and update change nothing and report zero rows.
 */
package com.fendevel.qmtt.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class MyContentProvider extends ContentProvider {

    /**
     * Helper for the qmtt.db database. It is assigned in onCreate and used by query and insert to
     * get readable or writable handles.
     */
    private MyDbHelper mHelper;

    /**
     * Match codes returned by MATCHER. SONG drives reads and the single-item MIME type. RECENT
     * drives inserts and the directory MIME type.
     */
    private static final int SONG = 1;
    private static final int RECENT = 2;

    /**
     * URIs that fit neither pattern yield NO_MATCH, which falls through every switch below, so
     * each method returns null or does nothing for them.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The # wildcard accepts only digits, so song/42 matches with code SONG while song/abc
        // matches nothing.
        MATCHER.addURI("com.fendevel.qmtt", "song/#", SONG);
        MATCHER.addURI("com.fendevel.qmtt", "recent", RECENT);
    }

    @Override
    public boolean onCreate() {
        mHelper = new MyDbHelper(getContext(), "qmtt.db");
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Only SONG is queried. A recent or unknown URI leaves cursor null, so the caller receives
        // null.
        switch (MATCHER.match(uri)) {
            case SONG:
                // 获取到了歌曲ID，通过歌曲ID来获取歌曲信息
                long songrealid = ContentUris.parseId(uri);
                // 查询歌曲的语句拼接
                String where = "songrealid=" + songrealid;
                // A caller filter is joined in front with "and". For example, selection "title=?"
                // with uri song/42 gives "title=? and songrealid=42", and selectionArgs still fill
                // only the caller's placeholders.
                if (selection != null && !"".equals(selection)) {
                    where = selection + " and " + where;
                }
                // 调用数据库的查询，查询歌曲的结果值
                cursor = db.query("songs", projection, where, selectionArgs, null, null, sortOrder);
                break;
            default:
                break;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String type = null;
        // Gives an item type for one song, a dir type for the recent list, and null for anything
        // else.
        switch (MATCHER.match(uri)) {
            case SONG:
                type = "vnd.android.cursor.item/song";
                break;
            case RECENT:
                type = "vnd.android.cursor.dir/recent";
                break;
        }
        return type;
    }

    @Nullable
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // 向最近更新表插入数据
        // 获取数据库
        Uri insertUri = null;
        // The method is synchronized on this provider, so for calls on this instance the existence
        // check and the insert below run as one step. Two calls with the same songrealid cannot
        // both find it missing.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (MATCHER.match(uri)) {
            case RECENT:
                Cursor cursor = null;
                try {
                    // 向MY_RECENT中插入某条数据，先查询该条表中是否存在这条数据，
                    // 只有values中包含songrealid时才插入
                    if (values.containsKey("songrealid")) {
                        // The id is passed as a bound argument through String.valueOf, so a Long
                        // 42 is looked up as "42".
                        cursor = db.rawQuery("select * from recently where songrealid = ?",
                                new String[]{String.valueOf(values.get("songrealid"))});
                        // 游标移动，判断cursor中是否包含这条数据
                        if (!cursor.moveToNext()) {
                            // 如果cursor中没有这条数据，则向MY_RECENT表中插入这条数据
                            long rowID = db.insert("recently", null, values);
                            // SQLiteDatabase.insert returns -1 when the row cannot be written, and
                            // that value ends up as the last path segment of the returned URI.
                            Uri rowUri = ContentUris.withAppendedId(uri, rowID);
                            // 继续通知URI的监听器
                            getContext().getContentResolver().notifyChange(uri, null);
                            insertUri = rowUri;
                        }
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so the caller gets null, just as
                    // when the row already existed.
                    e.printStackTrace();
                } finally {
                    // The lookup cursor is closed on every path, including after an exception.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
        }
        // This is null unless a new row was inserted. It is also null for non-recent URIs and for
        // values without songrealid.
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
