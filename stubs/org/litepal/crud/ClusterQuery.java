/*
 * Stand-in for LitePal 1.x org.litepal.crud.ClusterQuery (LitePal is served by no registry): the
 * query built by DataSupport.where(...), run on SQLite through android.database.sqlite.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] conditions;

    ClusterQuery() {
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, null);
    }

    /** The first row found, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = DataSupport.query(modelClass, conditions, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
