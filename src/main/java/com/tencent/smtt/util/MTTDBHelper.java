/*
 * Wraps one SQLiteOpenHelper in a lazily created singleton and forwards raw SQL, queries, inserts,
 * replaces, updates and deletes to its writable database. Each instance operation reaches the
 * database through getDBHelper, which opens the default file on first use, so callers need no
 * explicit open step. The helper's create and upgrade callbacks do nothing, so callers build and
 * change tables themselves through execSQL. Some methods catch exceptions and log them or return
 * an error code, while the rest let SQLite exceptions reach the caller.
 */
package com.tencent.smtt.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.smtt.webkit.ContextHolder;

public class MTTDBHelper {
	private OpenHelper openHelper;
	/**
	 * This is passed as the stored schema version. Because onUpgrade is empty, raising it only
	 * changes the version number that getVersion reports.
	 */
	public static final int VER_CURRENT = 10;
	public static final int VER_2_5 = 10;
	/** 添加个人中心*/
	public static final int VER_2_3_ADD_PERSONAL_CENTER = 9;
	public static final int VER_2_2_ALTER_RECENT = 8;
	public static final int VER_2_1_1_ADD_FLASH_ZONE = 7;
	public static final int VER_2_1_ADD_GAME_CENTER = 6;
	public static final int VER_2_0_ADD_APP_CENTER = 5;
	public static final int VER_2_0_PREVIEW = 4;

	public static final int VER_BUILD_0031 = 1;
	public static final int VER_BUILD_0020 = 0;
	public static final int VER_BUILD_0027 = 1;

	public static final int VER_BUILD_0035 = 1;
	/** 删除数据 */
	public static final int DATA_DEL = 0;
	public static final int DATA_ADD = 1;
	public static final int DATA_CHANGED = 2;

	/** 数据库插入失败 */
	public static final int DB_INSERT_ERROR = -1;
	/** 数据库空间不足 */
	public static final int DB_NO_SPACE = -2;

	/**
	 * 数据库文件名称
	 */
	private static String DB_NAME = "smtt_webviewPrivate.db";

	private static MTTDBHelper instance = null;
	/**
	 * This counter supplies fallback name suffixes. Each failed open uses the next one, so the
	 * names run "smtt_webviewPrivate.db0", then "smtt_webviewPrivate.db1", and so on.
	 */
	private static int tempIndex = 0;

	public static MTTDBHelper getInstance() {
		if (instance == null) {
			instance = new MTTDBHelper();
		}
		return instance;
	}

	private MTTDBHelper() {

	}

	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		// do nothing
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// do nothing
		}
	}

	public void openConnection(String dbName) {
		try
		{
			// Only exceptions from constructing the helper reach the catch below. The file itself
			// is opened later, in getWritableDatabase.
			openHelper = new OpenHelper(ContextHolder.getInstance().getContext(), dbName, null, VER_CURRENT);
		}
		catch(Exception e)
		{
		// create failed, fall back to a temporary database name
			openConnection(getTempDatabase());
		}
	}

	private String getTempDatabase() {
		// Post-increment returns the current value, so the first fallback name ends in 0.
		return DB_NAME + tempIndex++;
	}

	private SQLiteDatabase getDBHelper() {
		if (openHelper == null)
			openConnection(DB_NAME);

		// SQLiteOpenHelper keeps the opened database, so repeated calls return the same connection
		// rather than reopening the file.
		return openHelper.getWritableDatabase();
	}

	public void execSQL(String sql) {
		try {
			getDBHelper().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getRowCount(String table) {
		int ret = 0;
		Cursor cur = null;
		try {
			StringBuilder sb = new StringBuilder();
			// count(1) always returns a single row. ret stays 0 only if that row cannot be read.
			sb.append("select count(1) from ").append(table).append(";");
			cur = query(sb.toString());
			if (cur.moveToFirst())
				ret = cur.getInt(0);
		} finally {
			if (cur != null)
				cur.close();
		}
		return ret;
	}

	public boolean exist(String table) {
		return existTable(getDBHelper(), table);
	}

	public int getVersion()
	{
		return getDBHelper().getVersion();
	}

	public void deleteTable(String table) {
		getDBHelper().execSQL("DROP TABLE " + table + ";");
	}

	public void clearTable(String table) {
		getDBHelper().execSQL("DELETE FROM " + table + ";");
	}

	public void clearTable(String table, String constraint) {
		// An empty constraint falls back to deleting every row of the table.
		if (StringUtil.isEmpty(constraint))
			clearTable(table);
		else {
			String strSQL = "DELETE FROM " + table + " WHERE " + constraint
					+ ";";
			getDBHelper().execSQL(strSQL);
		}
	}

	public int clearTable(String table, String whereClause, String[] whereArgs) {
		// Returns DB_INSERT_ERROR (-1) when the delete throws, and otherwise the number of rows
		// removed.
		int ret = DB_INSERT_ERROR;

		try {
			ret = getDBHelper().delete(table, whereClause, whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int insert(String table, ContentValues values) {
		// "Null" is the null-column hack used when values is empty. SQLite's row id, or -1 on
		// failure, is narrowed to int.
		return (int) getDBHelper().insert(table, "Null", values);

	}

	public void replace(String table, ContentValues values) {
		getDBHelper().replace(table, "Null", values);
	}

	public synchronized Cursor query(String sql) {
		return getDBHelper().rawQuery(sql, null);

	}

	public synchronized Cursor query(boolean distinct, String table,
			String selection, String groupBy, String having, String orderBy,
			String limit) {
		// Selects every column, so callers of this overload choose rows but not columns.
		String[] columns = new String[1];
		columns[0] = "*";
		return getDBHelper().query(distinct, table, columns, selection, null,
				groupBy, having, orderBy, limit);

	}

	public Cursor listAll(String table, String orderBy) {
		// A null selection means all rows are returned, in the given order.
		return query(false, table, null, null, null, orderBy, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getDBHelper().rawQuery(sql, args);
	}

	public synchronized Cursor query(String table, String selection) {
		return query(false, table, selection, null, null, null, null);

	}

	public synchronized Cursor query(String table, String selection,
			String orderBy) {
		return query(false, table, selection, null, null, orderBy, null);

	}

	public synchronized Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		return getDBHelper().query(table, columns, selection, selectionArgs, null,
				null, orderBy);
	}

	public int delete(String table, String whereClause) {
		return delete(table, whereClause, null);

	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDBHelper().delete(table, whereClause, whereArgs);
	}

	public int update(String table, ContentValues values, String whereClause)
	{
		return update(table, values, whereClause, null);
	}
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		return getDBHelper().update(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns true when sqlite_master has a table entry with exactly this name. The name is quoted
	 * straight into the SQL text.
	 */
	public static boolean existTable(SQLiteDatabase db, String table) {
		boolean ret = false;
		Cursor cur = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select 1 from sqlite_master where type='table' and name='");
			sb.append(table).append("';");
			cur = db.rawQuery(sb.toString(), null);
			// moveToNext is true only if at least one matching row exists.
			ret = cur.moveToNext();
		} finally {
			if (cur != null)
				cur.close();
		}
		return ret;
	}
}
