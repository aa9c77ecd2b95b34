/*
 * Insert, update, lookup by view path and bulk delete of ViewResBean records.
 */
package com.tuya.android.tracker.core.db;

public interface ViewResDao {
    void insertResource(ViewResBean viewResBean);

    void updateResource(ViewResBean viewResBean);

    ViewResBean findResource(String path);

    void deleteAll();
}
