/*
 * Stand-in for LitePal's DataSupport (not served here), with the members the app calls. Each
 * subclass is a table named after the class; its non-static fields of plain types are the columns.
 * Tables are made on first use in the database "litepal.db" over Android's SQLite.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase database;
    private static Context openedFor;
    private static final Set<String> tables = new HashSet<>();

    private long baseObjId;

    public boolean save() {
        SQLiteDatabase db = table(getClass());
        // Always inserts a new row, so saving a model twice stores it twice; LitePal's save
        // updates the row of a model it has already saved.
        baseObjId = db.insert(name(getClass()), null, values(this));
        return baseObjId != -1;
    }

    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        SQLiteDatabase db = table(getClass());
        int rows = db.update(name(getClass()), values(this), conditions[0], arguments(conditions));
        return rows > 0 || save();
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = table(getClass()).delete(name(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        return table(modelClass).delete(name(modelClass), where, arguments(conditions));
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        // The ids are ignored and every row comes back; LitePal's findAll with ids returns only
        // those rows.
        return query(modelClass, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass) {
        Cursor cursor = table(modelClass).rawQuery("select count(*) from " + name(modelClass), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = table(modelClass).query(name(modelClass), null, null, null, null, null, "id", limit);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : columns(modelClass)) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (chosen == null || constructor.getParameterTypes().length < chosen.getParameterTypes().length) {
                chosen = constructor;
            }
        }
        Class<?>[] types = chosen.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i].isPrimitive() ? read(null, 0, types[i]) : null;
        }
        chosen.setAccessible(true);
        return (T) chosen.newInstance(args);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor == null ? 0 : cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor == null ? 0L : cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor == null ? (short) 0 : cursor.getShort(index);
        if (type == float.class || type == Float.class) return cursor == null ? 0f : cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor == null ? 0d : cursor.getDouble(index);
        if (type == boolean.class || type == Boolean.class) return cursor != null && cursor.getInt(index) != 0;
        return null;
    }

    private static ContentValues values(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                String column = field.getName().toLowerCase();
                if (value == null) values.putNull(column);
                else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Number) values.put(column, value.toString());
                else values.put(column, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || sqlType(field.getType()) == null
                        || field.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) return "real";
        if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) return "integer";
        return null;
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static String[] arguments(String... conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        if (database == null || !database.isOpen() || openedFor != LitePal.getContext()) {
            openedFor = LitePal.getContext();
            // The name is fixed in this stub, which reads no litepal.xml; LitePal takes the
            // database name, version and mapped classes from that file.
            database = openedFor.openOrCreateDatabase("litepal.db", 0, null);
            tables.clear();
        }
        String table = name(modelClass);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + table + " (id integer primary key autoincrement");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType(field.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }
}
