package org.oblavio.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.oblavio.lib.utils.PrimaryKeys;
import org.oblavio.lib.utils.ReflectUtils;

/**
 * SQLite store of plain objects: one table per class (its simple name), one typed column per
 * simple, non-static field without @Marker (named by ReflectUtils.getFieldName), the field "id" as
 * the key. One instance per database file, shared by every caller and thread. Where-clauses are
 * the callers' SQL; the values written are bound as parameters.
 */
public class FastDb {

	/** Called when the database version rises; without one the tables are kept as they are. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String TAG = "FastDb";

	/**
	 * Keyed by the database file's full path, so every caller of one file shares an instance.
	 */
	private static final HashMap<String, FastDb> daoMap = new HashMap<String, FastDb>();

	private final SQLiteDatabase db;

	private final boolean debug;

	/** Classes whose table has been created in this database. */
	private final HashSet<Class<?>> tables = new HashSet<Class<?>>();

	private FastDb(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
		this.debug = debug;
		// Opening here runs onUpgrade, if needed, once when the instance is made.
		this.db = new OpenHelper(context, dbName, version, listener).getWritableDatabase();
	}

	public static synchronized FastDb create(Context context, String dbName, boolean debug, int version,
			DbUpdateListener listener) {
		String path = context.getDatabasePath(dbName).getPath();
		FastDb fastDb = daoMap.get(path);
		if (fastDb == null) {
			// Application context, so the cached instance holds no activity.
			fastDb = new FastDb(context.getApplicationContext(), dbName, debug, version, listener);
			daoMap.put(path, fastDb);
		}
		return fastDb;
	}

	public void save(Object object) {
		Class<?> clazz = object.getClass();
		// With no non-null column, the key column is inserted as NULL. For an integer key, SQLite
		// then numbers the row.
		db.insert(table(clazz, null), PrimaryKeys.getPrimaryKeyName(clazz), values(object, true));
	}

	/** Updates the row with the object's key. */
	public void update(Object object) {
		Class<?> clazz = object.getClass();
		// The key is not among the SET values. Its current value, as text, picks the row.
		db.update(table(clazz, keyWhere(clazz)), values(object, false), keyWhere(clazz), keyArgs(object));
	}

	public void update(Object object, String where) {
		// where is raw SQL with no bound arguments. Text literals in it need quoting.
		db.update(table(object.getClass(), where), values(object, false), where, null);
	}

	public void updateByWhere(Object object, String where) {
		update(object, where);
	}

	/** Deletes the row with the object's key. */
	public void delete(Object object) {
		Class<?> clazz = object.getClass();
		db.delete(table(clazz, keyWhere(clazz)), keyWhere(clazz), keyArgs(object));
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		db.delete(table(clazz, where), where, null);
	}

	public void deleteAll(Class<?> clazz) {
		// Creates the table first if needed, then empties it. The table itself stays.
		db.delete(table(clazz, null), null, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null);
	}

	/** order is the direction of the key: "asc" or "desc". */
	public <T> List<T> findAllByWhereOrdered(Class<T> clazz, String where, String order) {
		// Sorts by the key only. order goes into the SQL as given.
		return query(clazz, where, PrimaryKeys.getPrimaryKeyName(clazz) + " " + order);
	}

	public int count(Class<?> clazz, String where) {
		// A null where counts every row.
		return (int) DatabaseUtils.queryNumEntries(db, table(clazz, where), where);
	}

	/** The rows as objects, or null when the query fails. */
	private <T> ArrayList<T> query(Class<T> clazz, String where, String orderBy) {
		Cursor cursor = null;
		try {
			// Null columns selects every column.
			cursor = db.query(table(clazz, where), null, where, null, null, null, orderBy);
			ArrayList<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor. Without one the whole query returns null.
				T object = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// ReflectUtils parses the text into the field's type; NULL leaves the field as it is.
					if (!cursor.isNull(i)) {
						Field field = ReflectUtils.findField(clazz, cursor.getColumnName(i));
						ReflectUtils.setFieldValue(object, field, cursor.getString(i));
					}
				}
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "query " + clazz.getSimpleName() + " where " + where, e);
			// Callers get null on error, not an empty list.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The table of the class, created on first use. */
	private synchronized String table(Class<?> clazz, String where) {
		String table = clazz.getSimpleName();
		if (debug) {
			Log.d(TAG, table + " where " + where);
		}
		// add is true only the first time, so CREATE runs once per class per instance. IF NOT
		// EXISTS keeps an existing table, so a field added later gets no column unless the upgrade
		// listener adds it.
		if (tables.add(clazz)) {
			String key = PrimaryKeys.getPrimaryKeyName(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			for (Field field : columns(clazz)) {
				String name = ReflectUtils.getFieldName(field);
				sql.append(name).append(' ').append(columnType(field.getType()));
				// For a class with int id and String title, this builds CREATE TABLE IF NOT EXISTS
				// X (id INTEGER PRIMARY KEY, title TEXT).
				sql.append(name.equals(key) ? " PRIMARY KEY, " : ", ");
			}
			// Removes the last ", " before closing the list.
			sql.setLength(sql.length() - 2);
			db.execSQL(sql.append(')').toString());
		}
		return table;
	}

	/** Typed columns, so that a quoted literal such as cid = '5' matches the number 5. */
	private static String columnType(Class<?> type) {
		if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
			return "REAL";
		}
		// Other primitives, including boolean and char, along with number wrappers and Boolean,
		// become INTEGER.
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			return "INTEGER";
		}
		return "TEXT";
	}

	private static ArrayList<Field> columns(Class<?> clazz) {
		ArrayList<Field> columns = new ArrayList<Field>();
		// Only the class's own fields count, not inherited ones. getDeclaredFields gives no fixed
		// order.
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && ReflectUtils.isSimpleType(field)
					&& !ReflectUtils.hasMarkerAnnotation(field)) {
				columns.add(field);
			}
		}
		return columns;
	}

	/**
	 * Non-null field values by column. The key is written only on insert, and a key of 0 is left
	 * out there so that the database numbers the row.
	 */
	private static ContentValues values(Object object, boolean withKey) {
		ContentValues values = new ContentValues();
		String key = PrimaryKeys.getPrimaryKeyName(object.getClass());
		for (Field field : columns(object.getClass())) {
			String name = ReflectUtils.getFieldName(field);
			Object value = ReflectUtils.getFieldValue(object, field);
			// Null values are skipped, so update never sets a column to NULL. The key passes only
			// on insert and not as "0": id 5 is written, id 0 is left out.
			if (value != null && (!name.equals(key) || withKey && !"0".equals(value.toString()))) {
				// Written as text. The column type converts it back, so "12" is stored as 12 in an
				// INTEGER column.
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static String keyWhere(Class<?> clazz) {
		return PrimaryKeys.getPrimaryKeyName(clazz) + " = ?";
	}

	private static String[] keyArgs(Object object) {
		Field field = PrimaryKeys.getPrimaryKeyField(object.getClass());
		// A null key becomes the text "null", which matches no numbered row.
		return new String[] { String.valueOf(ReflectUtils.getFieldValue(object, field)) };
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		private final DbUpdateListener listener;

		OpenHelper(Context context, String dbName, int version, DbUpdateListener listener) {
			// A null cursor factory gives the default cursors.
			super(context, dbName, null, version);
			this.listener = listener;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created when a class is first used.
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// SQLiteOpenHelper records newVersion after this returns, so the listener runs once
			// per rise.
			if (listener != null) {
				listener.onUpgrade(db, oldVersion, newVersion);
			}
		}
	}
}
