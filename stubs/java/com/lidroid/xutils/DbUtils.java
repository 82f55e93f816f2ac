// Stand-in for xUtils 2's DbUtils (the library is not served): a small working object store over
// Android's SQLite. An entity's table is named by @Table (else its class name); its columns are the
// plain fields (numbers, booleans, strings) of the class and its superclasses, named by @Column (else
// the field name); the field "id" is the row's key: save adds a new row whatever id the entity holds,
// and sets the row's id on it. Tables are made on first use.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		try {
			Class<?> type = selector.getEntityType();
			List<T> result = new ArrayList<T>();
			// table() creates a missing table before the query, so a class that was never saved
			// gives an empty list here; xUtils 2 returns null from findAll when the entity's table
			// does not exist.
			Cursor c = db.rawQuery(selector.toSql(table(type)), selector.getArgs());
			try {
				while (c.moveToNext()) {
					java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
					ctor.setAccessible(true);
					Object entity = ctor.newInstance();
					for (Field f : columns(type)) {
						read(c, c.getColumnIndex(column(f)), f, entity);
					}
					result.add((T) entity);
				}
			} finally {
				c.close();
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void save(Object entity) throws DbException {
		try {
			ContentValues values = values(entity, true);
			// Setting the new row's id on the entity is what xUtils 2 does in saveBindingId; its
			// plain save leaves the entity's id as it was.
			long id = db.insertOrThrow(table(entity.getClass()), null, values);
			Field idField = idField(entity.getClass());
			if (idField != null) {
				if (idField.getType() == long.class || idField.getType() == Long.class) {
					idField.set(entity, id);
				} else {
					idField.set(entity, (int) id);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all when none is named) of the row with the entity's id. */
	public synchronized void update(Object entity, String... columnNames) throws DbException {
		try {
			ContentValues values = values(entity, false);
			if (columnNames.length > 0) {
				ContentValues some = new ContentValues();
				for (String name : columnNames) {
					some.put(name, values.getAsString(name));
				}
				values = some;
			}
			db.update(table(entity.getClass()), values, "id = ?", new String[] { idOf(entity) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Object entity) throws DbException {
		try {
			db.delete(table(entity.getClass()), "id = ?", new String[] { idOf(entity) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private String table(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		String name = t != null ? t.name() : type.getName().replace('.', '_');
		if (tables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
			String sep = "";
			for (Field f : columns(type)) {
				sql.append(sep).append('"').append(column(f)).append("\" ");
				sql.append("id".equals(f.getName()) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
				sep = ", ";
			}
			db.execSQL(sql.append(')').toString());
		}
		return name;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static String column(Field f) {
		Column c = f.getAnnotation(Column.class);
		return c != null ? c.column() : f.getName();
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type)) {
			// Only a field named id counts as the key in this stub; xUtils 2 also takes a field
			// marked @Id or one named _id.
			if ("id".equals(f.getName())) {
				return f;
			}
		}
		return null;
	}

	private static String idOf(Object entity) throws IllegalAccessException {
		return String.valueOf(idField(entity.getClass()).get(entity));
	}

	private static ContentValues values(Object entity, boolean newRow) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : columns(entity.getClass())) {
			Object v = f.get(entity);
			if ("id".equals(f.getName()) && newRow) {
				continue;
			}
			if (v == null) {
				values.putNull(column(f));
			} else if (v instanceof Boolean) {
				values.put(column(f), (Boolean) v ? 1 : 0);
			} else {
				values.put(column(f), v.toString());
			}
		}
		return values;
	}

	private static void read(Cursor c, int i, Field f, Object entity) throws IllegalAccessException {
		if (i < 0 || c.isNull(i)) {
			return;
		}
		Class<?> t = f.getType();
		if (t == int.class || t == Integer.class) {
			f.set(entity, c.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, c.getLong(i));
		} else if (t == short.class || t == Short.class) {
			f.set(entity, c.getShort(i));
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, (byte) c.getInt(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, c.getInt(i) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(entity, c.getFloat(i));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, c.getDouble(i));
		} else {
			f.set(entity, c.getString(i));
		}
	}
}
