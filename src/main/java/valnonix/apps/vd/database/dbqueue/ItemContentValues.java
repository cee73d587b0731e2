/*
 * Turns a Filter into a ContentValues row that insert or update operations can write, with one
 * entry for each of its six fields.
 */
package valnonix.apps.vd.database.dbqueue;

import android.content.ContentValues;

import valnonix.apps.vd.model.Filter;

/**
 * Преобразует объекты типа Filter в ContentValues для записи в БД.
 */
public final class ItemContentValues {

    public static ContentValues toContentValues(Filter filter) {
        ContentValues values = new ContentValues();

        // These key strings are used as table column names, so they must match the schema exactly.
        values.put("id", filter.getId());
        values.put("name", filter.getName());
        values.put("attribution", filter.getAttribution());
        values.put("url", filter.getUrl());
        values.put("lastUpdateTime", filter.getLastUpdateTime());
        values.put("expireTime", filter.getExpireTime());

        return values;
    }
}
