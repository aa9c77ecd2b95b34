/*
 * Keeps a SQLite table named viewResInfo that maps a view path string to the resource url last
 * shown in that view. ViewTracker.cacheResourceUrl writes rows by calling findResource and then
 * insertResource or updateResource. ViewTracker.fillLeafInfo reads the rows back to label clicks
 * on images.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tuya.android.tracker.core.db.ViewResBean;
import com.tuya.android.tracker.core.db.ViewResDao;

public class ViewResStore implements ViewResDao {

    private static volatile ViewResStore instance = null;

    ViewResDbHelper dbHelper;

    private ViewResStore(Context context) {
        dbHelper = new ViewResDbHelper(context);
    }

    public static ViewResStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ViewResStore.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold on to an
                    // Activity passed in by the first caller.
                    instance = new ViewResStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void insertResource(ViewResBean viewResBean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        //开始组装第一条数据
        values.put("viewPath", viewResBean.getViewPath());
        values.put("resUrl", viewResBean.getResUrl());
        // Nothing here checks for an existing row; ViewTracker.cacheResourceUrl inserts only after
        // findResource has found no url for the path.
        db.insert("viewResInfo", null, values);
        values.clear();
    }

    @Override
    public synchronized void updateResource(ViewResBean viewResBean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewPath", viewResBean.getViewPath());
        values.put("resUrl", viewResBean.getResUrl());
        // Rewrites every row whose viewPath equals the bean's path, and leaves the table unchanged
        // when no row matches.
        db.update("viewResInfo", values, "viewPath=?", new String[]{viewResBean.getViewPath()});
        values.clear();
    }

    @Override
    public ViewResBean findResource(String path) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("viewResInfo", null, "viewPath=?", new String[]{path}, null, null, null);
        ViewResBean bean = new ViewResBean();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean.setResUrl(cursor.getString(cursor.getColumnIndex("resUrl")));
            }
            cursor.close();
        }
        return bean;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete("viewResInfo", null, null);
    }
}
