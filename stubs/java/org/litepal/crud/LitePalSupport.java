package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * STAND-IN for LitePal's model base (org.litepal, not served here): saves, updates and deletes this object's
 * row. A model field named "id" mirrors the row id.
 */
public class LitePalSupport {
    private transient long baseObjId;

    public boolean save() {
        long id = LitePal.database(getClass()).insert(getClass().getSimpleName(), null, LitePal.values(this));
        if (id == -1) {
            return false;
        }
        assignId(id);
        return true;
    }

    /**
     * Updates the rows that match conditions[0] (its ? filled from the rest), or saves a new row when none does.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        String table = getClass().getSimpleName();
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        SQLiteDatabase db = LitePal.database(getClass());
        long id = 0;
        int count;
        try (Cursor cursor = db.query(table, new String[]{"id"}, conditions[0], args, null, null, null)) {
            count = cursor.getCount();
            if (count == 1 && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        }
        if (count == 0) {
            return save();
        }
        db.update(table, LitePal.values(this), conditions[0], args);
        if (count == 1) {
            assignId(id);
        }
        return true;
    }

    /** Deletes this object's row; 0 when it was never saved or loaded. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int deleted = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return deleted;
    }

    /** Links this object to its row, and copies the row id into a field named "id" if the model has one. */
    public void assignId(long id) {
        baseObjId = id;
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(this, id);
                } else if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(this, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
