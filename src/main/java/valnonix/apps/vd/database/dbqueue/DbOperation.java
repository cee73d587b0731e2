package valnonix.apps.vd.database.dbqueue;

import android.database.sqlite.SQLiteDatabase;

/**
 * Интерфейс операций с базой данных.
 */
public interface DbOperation {

    /**
     * Производит действие с соответствующей таблицей БД.
     * @param db БД, с которой будет произведена операция.
     */
    void execute(SQLiteDatabase db);
}
