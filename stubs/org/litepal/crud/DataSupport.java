/*
 * Stand-in for LitePal 1.x org.litepal.crud.DataSupport (LitePal is served by no registry). A model
 * extends it; its non-static, non-transient fields of the types below are kept in SQLite
 * (android.database.sqlite), one table per class named after it, with an auto "id" column. Fields
 * of other types (enums, lists, objects) are not stored. Conditions are LitePal's form: a where
 * clause with "?" marks followed by its values, which go to SQLite as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    /** Row id in the class's table; 0 while the object is not stored. */
    long baseObjId;

    private static SQLiteDatabase tablesOf;
    private static final Set<Class<?>> tables = new HashSet<>();

    /** Inserts the object, or updates its row when it is already stored. */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = open(getClass());
            ContentValues values = valuesOf(this);
            if (baseObjId > 0 && db.update(table(getClass()), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            long id = db.insert(table(getClass()), null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        }
    }

    /** Updates every row the conditions find with this object's values, or saves it if none. */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (DataSupport.class) {
            if (conditions == null || conditions.length == 0) {
                return save();
            }
            List<? extends DataSupport> rows = query(getClass(), conditions, null);
            if (rows.isEmpty()) {
                return save();
            }
            SQLiteDatabase db = open(getClass());
            ContentValues values = valuesOf(this);
            for (DataSupport row : rows) {
                db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(row.baseObjId)});
            }
            baseObjId = rows.get(0).baseObjId;
            return true;
        }
    }

    /** Deletes the object's row; returns the number of rows deleted. */
    public int delete() {
        synchronized (DataSupport.class) {
            if (baseObjId <= 0) {
                return 0;
            }
            // Only this object's own row is deleted. LitePal's delete also removes the rows of
            // associated models, which this stub never stores.
            int count = open(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return count;
        }
    }

    /** Deletes the rows the conditions find (all rows without conditions). */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = open(modelClass);
            try (SQLiteStatement statement = db.compileStatement("DELETE FROM " + table(modelClass) + whereOf(conditions))) {
                bind(statement, conditions);
                return statement.executeUpdateDelete();
            }
        }
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit) {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = open(modelClass);
            String sql = "SELECT * FROM " + table(modelClass) + whereOf(conditions) + (limit != null ? " LIMIT " + limit : "");
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = db.rawQueryWithFactory((database, driver, editTable, program) -> {
                bind(program, conditions);
                return new SQLiteCursor(driver, editTable, program);
            }, sql, null, null)) {
                List<Field> fields = fieldsOf(modelClass);
                while (cursor.moveToNext()) {
                    T row = newInstance(modelClass);
                    for (Field field : fields) {
                        read(cursor, cursor.getColumnIndex(field.getName()), field, row);
                    }
                    ((DataSupport) row).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read " + modelClass.getName(), e);
            }
            return rows;
        }
    }

    private static String whereOf(String[] conditions) {
        return conditions != null && conditions.length > 0 ? " WHERE " + conditions[0] : "";
    }

    private static void bind(SQLiteProgram program, String[] conditions) {
        if (conditions == null) {
            return;
        }
        for (int i = 1; i < conditions.length; i++) {
            if (conditions[i] == null) {
                program.bindNull(i);
            } else {
                program.bindString(i, conditions[i]);
            }
        }
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    /** The database, with the class's table created on its first use there. */
    private static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != tablesOf) {
            tables.clear();
            tablesOf = db;
        }
        // A table is created only the first time a class is used on a database, and CREATE TABLE
        // IF NOT EXISTS leaves an existing table as it is. A field added to a class later
        // therefore gets no column, so insert returns -1 and save returns false. LitePal instead
        // builds its tables from the mapping list in litepal.xml and alters them when the version
        // set there rises.
        if (tables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fieldsOf(modelClass)) {
                sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static List<Field> fieldsOf(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues valuesOf(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fieldsOf(model.getClass())) {
                String name = field.getName();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(name, ((Date) value).getTime());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void read(Cursor cursor, int column, Field field, Object row) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (column < 0 || cursor.isNull(column)) {
            if (!type.isPrimitive()) {
                field.set(row, null);
            }
        } else if (type == String.class) {
            field.set(row, cursor.getString(column));
        } else if (type == int.class || type == Integer.class) {
            field.set(row, cursor.getInt(column));
        } else if (type == long.class || type == Long.class) {
            field.set(row, cursor.getLong(column));
        } else if (type == short.class || type == Short.class) {
            field.set(row, cursor.getShort(column));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(row, cursor.getInt(column) != 0);
        } else if (type == Date.class) {
            field.set(row, new Date(cursor.getLong(column)));
        } else if (type == float.class || type == Float.class) {
            field.set(row, cursor.getFloat(column));
        } else {
            field.set(row, cursor.getDouble(column));
        }
    }

    /** Built through the constructor with the fewest parameters, given zero values. */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (best == null || constructor.getParameterTypes().length < best.getParameterTypes().length) {
                best = constructor;
            }
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = zero(types[i]);
        }
        best.setAccessible(true);
        return modelClass.cast(best.newInstance(args));
    }

    private static Object zero(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }
}
