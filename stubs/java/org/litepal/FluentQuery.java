package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** STAND-IN for LitePal's query builder (org.litepal, not served here): an ordered query over one table. */
public class FluentQuery {
    private final String orderBy;

    FluentQuery(String orderBy) {
        this.orderBy = orderBy;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = LitePal.database(modelClass).query(modelClass.getSimpleName(), null, null, null,
                null, null, orderBy)) {
            while (cursor.moveToNext()) {
                models.add(LitePal.read(cursor, modelClass));
            }
        }
        return models;
    }
}
