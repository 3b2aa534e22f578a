// Stand-in for afinal's FinalDb, written for this app: a tiny reflection-based ORM storing objects in the SQLite file "afinal.db".
package net.tsz.afinal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Minimal object store: one table per entity class (named after its simple name),
 * one TEXT column per declared non-static field, and an auto-increment "id" key.
 */
public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final String ID = "id";
	private static final Map<Context, FinalDb> INSTANCES = new HashMap<Context, FinalDb>();

	private final SQLiteDatabase db;
	/** Tables known to exist. */
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(Context appContext) {
		db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * Returns the shared instance for the application owning the given context.
	 */
	public static FinalDb create(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		synchronized (INSTANCES) {
			FinalDb fdb = INSTANCES.get(app);
			if (fdb == null) {
				fdb = new FinalDb(app);
				INSTANCES.put(app, fdb);
			}
			return fdb;
		}
	}

	/**
	 * Inserts the entity as a new row, creating its table on first use.
	 * An int/Integer (or long/Long) "id" field receives the generated row id.
	 */
	public synchronized void save(Object entity) {
		if (entity == null) {
			return;
		}
		Class<?> clazz = entity.getClass();
		List<Field> fields = fieldsOf(clazz);
		String table = ensureTable(clazz, fields);

		List<String> columns = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		Field idField = null;
		for (Field f : fields) {
			Object value = get(f, entity);
			if (ID.equals(f.getName())) {
				idField = f;
				// Let SQLite assign the key unless a real value is already set.
				if (value == null || (value instanceof Number && ((Number) value).longValue() == 0)) {
					continue;
				}
			}
			columns.add(f.getName());
			values.add(value == null ? null : String.valueOf(value));
		}

		StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table));
		if (columns.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			StringBuilder marks = new StringBuilder();
			sql.append(" (");
			for (int i = 0; i < columns.size(); i++) {
				if (i > 0) {
					sql.append(", ");
					marks.append(", ");
				}
				sql.append(quote(columns.get(i)));
				marks.append('?');
			}
			sql.append(") VALUES (").append(marks).append(')');
		}

		SQLiteStatement stmt = db.compileStatement(sql.toString());
		long rowId;
		try {
			for (int i = 0; i < values.size(); i++) {
				String v = values.get(i);
				if (v == null) {
					stmt.bindNull(i + 1);
				} else {
					stmt.bindString(i + 1, v);
				}
			}
			rowId = stmt.executeInsert();
		} finally {
			stmt.close();
		}

		if (idField != null && rowId != -1) {
			Class<?> t = idField.getType();
			if (t == int.class || t == Integer.class) {
				set(idField, entity, Integer.valueOf((int) rowId));
			} else if (t == long.class || t == Long.class) {
				set(idField, entity, Long.valueOf(rowId));
			}
		}
	}

	/**
	 * Returns all rows matching the condition (with ? placeholders bound to args),
	 * or an empty list when the table does not exist yet.
	 */
	public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
		List<T> result = new ArrayList<T>();
		String table = clazz.getSimpleName();
		if (!tableExists(table)) {
			return result;
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table));
		if (where != null && where.trim().length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		Map<String, Field> byName = new HashMap<String, Field>();
		for (Field f : fieldsOf(clazz)) {
			byName.put(f.getName(), f);
		}
		Cursor c = db.rawQuery(sql.toString(), args == null ? new String[0] : args);
		try {
			String[] names = c.getColumnNames();
			while (c.moveToNext()) {
				T item = newInstance(clazz);
				for (int i = 0; i < names.length; i++) {
					Field f = byName.get(names[i]);
					if (f != null && !c.isNull(i)) {
						Object v = convert(f.getType(), c.getString(i));
						if (v != null) {
							set(f, item, v);
						}
					}
				}
				result.add(item);
			}
		} finally {
			c.close();
		}
		return result;
	}

	/**
	 * Deletes the rows matching the condition; does nothing when the table does not exist.
	 */
	public synchronized void deleteByWhere(Class<?> clazz, String where, String... args) {
		String table = clazz.getSimpleName();
		if (!tableExists(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table));
		if (where != null && where.trim().length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		Object[] bind = args == null ? new Object[0] : args;
		db.execSQL(sql.toString(), bind);
	}

	/**
	 * Deletes every row of the class's table; does nothing when the table does not exist.
	 */
	public synchronized void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	// ---- private helpers ----

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	/** Declared, non-static, non-synthetic fields, made accessible. */
	private static List<Field> fieldsOf(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private boolean tableExists(String table) {
		if (tables.contains(table)) {
			return true;
		}
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { table });
		try {
			if (!c.moveToFirst()) {
				return false;
			}
		} finally {
			c.close();
		}
		tables.add(table);
		return true;
	}

	/** Creates the table if needed. */
	private String ensureTable(Class<?> clazz, List<Field> fields) {
		String table = clazz.getSimpleName();
		if (!tableExists(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
			sql.append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields) {
				if (!ID.equals(f.getName())) {
					sql.append(", ").append(quote(f.getName())).append(" TEXT");
				}
			}
			sql.append(')');
			db.execSQL(sql.toString());
			tables.add(table);
		}
		return table;
	}

	private static Object convert(Class<?> type, String s) {
		try {
			if (type == String.class) {
				return s;
			} else if (type == int.class || type == Integer.class) {
				return Integer.valueOf(s.trim());
			} else if (type == long.class || type == Long.class) {
				return Long.valueOf(s.trim());
			}
		} catch (NumberFormatException e) {
			// leave the field at its default
		}
		return null;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Cannot instantiate " + clazz.getName(), e);
		}
	}

	private static Object get(Field f, Object target) {
		try {
			return f.get(target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object target, Object value) {
		try {
			f.set(target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
