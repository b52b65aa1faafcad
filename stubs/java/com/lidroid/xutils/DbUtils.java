/*
 * Small working replacement for xUtils' DbUtils (xUtils is not served by Maven Central as a jar),
 * over Android's SQLite. It keeps one table per entity class: one column per instance field of type
 * String, int/long/short/byte, boolean, float/double (or their boxed forms), named after the field.
 * The field named "id" (or "_id") is the primary key: an int/long id that is 0 or null when saved is
 * assigned by SQLite and written back into the entity; any other id (such as a String) is stored as
 * given, so saving the same id twice fails with a DbException. Values are always bound as parameters.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one instance per database path (create reopens it when the cached handle is closed) and,
 * per instance, a cache of class mappings that table() builds on first use of a class by walking
 * its superclasses and running CREATE TABLE IF NOT EXISTS. Every public method is synchronized on
 * the instance, so calls through the shared instance run one at a time. Each write compiles one
 * statement, binds the values by position in the mapping's field order, and closes the statement
 * in a finally block. SQLite runtime errors are rethrown as DbException, as are reflection
 * failures in findAll, which fills each row into an object made by the no-argument constructor.
 */
public class DbUtils {
	private static final Map<String, DbUtils> opened = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (creating it when needed) the database dbName in the app's private storage; one DbUtils per file. */
	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getApplicationContext().getDatabasePath(dbName).getAbsolutePath();
		DbUtils dbUtils = opened.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			opened.put(path, dbUtils);
		}
		return dbUtils;
	}

	public synchronized void save(Object entity) throws DbException {
		Table table = table(entity.getClass());
		List<Field> cols = new ArrayList<Field>();
		for (Field f : table.fields) {
			// An auto id that is still unset is left out of the insert, so SQLite assigns it; for
			// example, an entity with id 0 in a table with columns id and name inserts only name.
			if (f != table.id || !table.autoId || !isUnsetId(get(f, entity))) {
				cols.add(f);
			}
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : cols) {
			names.append(names.length() == 0 ? "" : ",").append(q(f.getName()));
			marks.append(marks.length() == 0 ? "?" : ",?");
		}
		String sql = cols.isEmpty() ? "INSERT INTO " + q(table.name) + " DEFAULT VALUES"
				: "INSERT INTO " + q(table.name) + " (" + names + ") VALUES (" + marks + ")";
		try {
			SQLiteStatement st = db.compileStatement(sql);
			try {
				for (int i = 0; i < cols.size(); i++) {
					bind(st, i + 1, get(cols.get(i), entity));
				}
				long rowId = st.executeInsert();
				if (rowId == -1) {
					throw new DbException("insert into " + table.name + " failed");
				}
				if (table.autoId && isUnsetId(get(table.id, entity))) {
					set(table.id, entity, rowId);
				}
			} finally {
				st.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all but the id when none are named) of the row with entity's id. */
	public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
		Table table = table(entity.getClass());
		List<Field> cols = new ArrayList<Field>();
		if (updateColumnNames == null || updateColumnNames.length == 0) {
			for (Field f : table.fields) {
				if (f != table.id) {
					cols.add(f);
				}
			}
		} else {
			for (String name : updateColumnNames) {
				cols.add(table.column(name));
			}
		}
		if (cols.isEmpty()) {
			return;
		}
		StringBuilder sets = new StringBuilder();
		for (Field f : cols) {
			sets.append(sets.length() == 0 ? "" : ",").append(q(f.getName())).append("=?");
		}
		Object id = idOf(table, entity);
		try {
			SQLiteStatement st = db.compileStatement("UPDATE " + q(table.name) + " SET " + sets + " WHERE "
					+ q(table.id.getName()) + "=?");
			try {
				for (int i = 0; i < cols.size(); i++) {
					bind(st, i + 1, get(cols.get(i), entity));
				}
				bind(st, cols.size() + 1, id);
				st.executeUpdateDelete();
			} finally {
				st.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row with entity's id. */
	public synchronized void delete(Object entity) throws DbException {
		Table table = table(entity.getClass());
		Object id = idOf(table, entity);
		try {
			SQLiteStatement st = db.compileStatement("DELETE FROM " + q(table.name) + " WHERE "
					+ q(table.id.getName()) + "=?");
			try {
				bind(st, 1, id);
				st.executeUpdateDelete();
			} finally {
				st.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Every stored row of the selector's entity class, in its order; empty when none is stored. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		Table table = table(selector.getEntityType());
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(table.name));
		List<String> order = selector.getOrderColumns();
		for (int i = 0; i < order.size(); i++) {
			sql.append(i == 0 ? " ORDER BY " : ",").append(q(table.column(order.get(i)).getName()))
					.append(selector.isDesc(i) ? " DESC" : " ASC");
		}
		List<T> result = new ArrayList<T>();
		Cursor c = null;
		try {
			c = db.rawQuery(sql.toString(), null);
			Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				Object entity = ctor.newInstance();
				for (Field f : table.fields) {
					int col = c.getColumnIndex(f.getName());
					if (col >= 0 && !c.isNull(col)) {
						set(f, entity, read(c, col, f.getType()));
					}
				}
				result.add((T) entity);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/** The mapping of one entity class; its table is created on first use. */
	private static class Table {
		String name;
		List<Field> fields = new ArrayList<Field>();
		Field id;
		boolean autoId;

		Field column(String name) throws DbException {
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
			throw new DbException("no column " + name + " in " + this.name);
		}
	}

	private Table table(Class<?> type) throws DbException {
		Table table = tables.get(type);
		if (table != null) {
			return table;
		}
		table = new Table();
		table.name = type.getName().replace('.', '_').replace('$', '_');
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || affinity(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				table.fields.add(f);
				if (table.id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
					table.id = f;
				}
			}
		}
		if (table.id == null) {
			throw new DbException(type.getName() + " has no id field");
		}
		table.autoId = "INTEGER".equals(affinity(table.id.getType()));
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(table.name)).append(" (");
		for (int i = 0; i < table.fields.size(); i++) {
			Field f = table.fields.get(i);
			sql.append(i == 0 ? "" : ",").append(q(f.getName())).append(' ').append(affinity(f.getType()));
			if (f == table.id) {
				sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		try {
			db.execSQL(sql.append(')').toString());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		tables.put(type, table);
		return table;
	}

	private static String affinity(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class) {
			return "INTEGER";
		}
		if (t == boolean.class || t == Boolean.class) {
			return "BOOLEAN";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static String q(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static boolean isUnsetId(Object id) {
		return id == null || ((Number) id).longValue() == 0;
	}

	private static Object idOf(Table table, Object entity) throws DbException {
		Object id = get(table.id, entity);
		if (id == null) {
			throw new DbException(entity.getClass().getName() + " has no id value");
		}
		return id;
	}

	private static void bind(SQLiteStatement st, int index, Object value) {
		if (value == null) {
			st.bindNull(index);
		} else if (value instanceof Boolean) {
			st.bindLong(index, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			st.bindDouble(index, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			st.bindLong(index, ((Number) value).longValue());
		} else {
			st.bindString(index, value.toString());
		}
	}

	private static Object read(Cursor c, int col, Class<?> t) {
		if (t == String.class) {
			return c.getString(col);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getLong(col) != 0;
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return c.getDouble(col);
		}
		return c.getLong(col);
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** Sets a field from a stored value, narrowing numbers to the field's own type. */
	private static void set(Field f, Object entity, Object value) throws DbException {
		Class<?> t = f.getType();
		if (value instanceof Number) {
			Number n = (Number) value;
			if (t == int.class || t == Integer.class) {
				value = n.intValue();
			} else if (t == short.class || t == Short.class) {
				value = n.shortValue();
			} else if (t == byte.class || t == Byte.class) {
				value = n.byteValue();
			} else if (t == float.class || t == Float.class) {
				value = n.floatValue();
			}
		}
		try {
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}
}
