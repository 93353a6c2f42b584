/*
 * Keeps a local SQLite table of saved servers, one row per save, holding a server id, its IP
 * address in the temp column, a display name and a language. Rows are added, updated by _id,
 * updated or deleted by server id, and looked up by server id. Every method opens the database
 * through SQLiteOpenHelper when it runs.
 */
package net.zenradex.smarthome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库帮助器
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	// 自增长主键指定字段名
	public static final String FIELD_PID = "_id";
	// 服务器号
	public static final String FIELD_SID = "serverId";
	/**
	 * Column that stores the serverIp argument given to insert and update.
	 */
	public static final String FIELD_TMP = "temp";
	// 数据库名
	public static final String DATABSE_NAME = "data.db";

	// 表名
	private static final String TABLE_NAME_DEVICES = "devices";
	// 服务器名
	public static final String FIELD_SERVER_NAME = "serverName";
	public static final String FIELD_LANG = "lang";
	// 版本号
	private static final int DATABASE_VERSION = 4;

	// 构造函数
	public DBHelper(Context context) {
		super(context, DATABSE_NAME, null, DATABASE_VERSION);
	}

	// 继承父类onCreated的方法
	// 第一次运行程序时，该方法在整个生命周期中只允许被执行一次
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table " + TABLE_NAME_DEVICES + "(" + FIELD_PID + " integer primary key autoincrement," + FIELD_SID + " text,"
				+ FIELD_TMP + " text, " + FIELD_SERVER_NAME + " text," + FIELD_LANG + " text);");
	}

	// 升级数据库时调用的方法
	// 如果需要更改表结构，则需要用版本号区分
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Schema changes are handled by dropping and recreating the table, not by migrating rows.
		db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME_DEVICES);
		onCreate(db);
	}

	// 查询所有原始数据
	public List<Map<String, Object>> selectAll() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Orders by _id descending, so the most recently inserted rows come first.
		Cursor cursor = getReadableDatabase().query(TABLE_NAME_DEVICES, null, null, null, null, null, FIELD_PID + " desc");
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(FIELD_PID, cursor.getInt(cursor.getColumnIndex(FIELD_PID)));
			map.put(FIELD_SID, cursor.getString(cursor.getColumnIndex(FIELD_SID)));
			map.put(FIELD_TMP, cursor.getString(cursor.getColumnIndex(FIELD_TMP)));
			map.put(FIELD_SERVER_NAME, cursor.getString(cursor.getColumnIndex(FIELD_SERVER_NAME)));
			map.put(FIELD_LANG, cursor.getString(cursor.getColumnIndex(FIELD_LANG)));
			list.add(map);
		}
		cursor.close();
		return list;
	}

	// 添加数据
	public long insert(String serverId, String serverIp, String serverName, String serverLang) {
		SQLiteDatabase db = getWritableDatabase();
		// ContentValues以键值对的形式存放数据
		ContentValues cv = new ContentValues();
		cv.put(FIELD_SID, serverId);
		cv.put(FIELD_TMP, serverIp);
		cv.put(FIELD_SERVER_NAME, serverName);
		cv.put(FIELD_LANG, serverLang);
		// Returns the new row's _id, or -1 if the insert fails.
		return db.insert(TABLE_NAME_DEVICES, null, cv);
	}

	// 删除数据
	public void delete(long pid) {
		SQLiteDatabase db = getWritableDatabase();
		// -----------删除条件---
		String where = FIELD_PID + "=?";
		// ----------删除条件参数---
		String[] whereValue = { Long.toString(pid) };
		db.delete(TABLE_NAME_DEVICES, where, whereValue);
	}

	// 更新数据
	public void update(long pid, String serverId, String serverIp, String serverName, String serverLang) {
		SQLiteDatabase db = getWritableDatabase();
		// -----------更新条件---
		String where = FIELD_PID + "=?";
		// ----------更新条件参数---
		String[] whereValue = { Long.toString(pid) };
		// ContentValues以键值对的形式存放数据
		ContentValues cv = new ContentValues();
		cv.put(FIELD_SID, serverId);
		cv.put(FIELD_TMP, serverIp);
		cv.put(FIELD_SERVER_NAME, serverName);
		cv.put(FIELD_LANG, serverLang);
		db.update(TABLE_NAME_DEVICES, cv, where, whereValue);
	}

	/**
	 * Changes only the name and language of the row found by server id, and does nothing when no
	 * row matches.
	 */
	public void updateServerNameAndLang(String serverId, String serverName, String serverLang) {
		Long id = findIdByServerId(serverId);
		if (id == null)
			return;
		String where = FIELD_PID + "=?";
		// ----------更新条件参数---
		String[] whereValue = { Long.toString(id) };
		ContentValues cv = new ContentValues();
		SQLiteDatabase db = getWritableDatabase();
		cv.put(FIELD_SERVER_NAME, serverName);
		cv.put(FIELD_LANG, serverLang);
		db.update(TABLE_NAME_DEVICES, cv, where, whereValue);
	}

	/**
	 * Deletes every row with this server id inside a transaction, then closes the database handle
	 * and logs the number of rows removed.
	 */
	public void delete(String id) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		int kk = db.delete(TABLE_NAME_DEVICES, FIELD_SID + "=?", new String[] { id });
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		Log.d("SNB", kk + "");
	}

	// 根据主键更新数据
	public void update(int pid, String serverId, String serverIp, String serverName, String serverLang) {
		SQLiteDatabase db = getWritableDatabase();
		// -----------更新条件---
		String where = FIELD_PID + "=?";
		// ----------更新条件参数---
		String[] whereValue = { Integer.toString(pid) };
		// ContentValues以键值对的形式存放数据
		ContentValues cv = new ContentValues();
		cv.put(FIELD_SID, serverId);
		cv.put(FIELD_TMP, serverIp);
		cv.put(FIELD_SERVER_NAME, serverName);
		cv.put(FIELD_LANG, serverLang);
		db.update(TABLE_NAME_DEVICES, cv, where, whereValue);
	}

	/**
	 * Returns true when at least one row has this server id.
	 */
	public boolean isExisted(String id) {
		Cursor cursor = getReadableDatabase().query(TABLE_NAME_DEVICES, new String[] { FIELD_PID }, FIELD_SID + "=? ", new String[] { id },
				null, null, FIELD_PID + " desc");
		// 如果结果为空，则不存在
		boolean boo = cursor.getCount() > 0;
		cursor.close();
		return boo;
	}

	/**
	 * Scans all rows newest first and returns the first match, so with duplicate server ids the
	 * highest _id wins. Returns null when nothing matches, and serverId must be non-null.
	 */
	public Long findIdByServerId(String serverId) {
		List<Map<String, Object>> hL = selectAll();
		for (Map<String, Object> m : hL) {
			if (serverId.equals("" + m.get(FIELD_SID))) {
				return Long.parseLong(m.get(FIELD_PID) + "");
			}
		}
		return null;
	}

	/**
	 * Matches the argument against the serverId column and returns the newest row's IP, or null
	 * when no row matches.
	 */
	public String findServer(String pid) {
		Cursor cursor = getReadableDatabase().query(TABLE_NAME_DEVICES, new String[] { FIELD_TMP }, FIELD_SID + "=? ", new String[] { pid },
				null, null, FIELD_PID + " desc");
		String serverIp = null;
		if (cursor.moveToNext()) {
			serverIp = cursor.getString(cursor.getColumnIndex(FIELD_TMP));
		}
		cursor.close();
		return serverIp;
	}

	/**
	 * Each map holds the server id under the key "id", in newest-first order.
	 */
	public ArrayList<HashMap<String, Object>> getServerIds() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = getReadableDatabase().query(TABLE_NAME_DEVICES, null, null, null, null, null, FIELD_PID + " desc");
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", cursor.getString(cursor.getColumnIndex(FIELD_SID)));
			list.add(map);
		}
		cursor.close();
		return list;
	}
}
