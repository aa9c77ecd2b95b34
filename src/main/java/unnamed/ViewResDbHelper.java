/*
 * Opens the SQLite file view_res.db at schema version 1 and creates the viewResInfo table the
 * first time the file is made.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The tracker's database: table viewResInfo(viewPath, resUrl).
 */
public class ViewResDbHelper extends SQLiteOpenHelper {

    public ViewResDbHelper(Context context) {
        super(context, "view_res.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("create table viewResInfo (id integer primary key autoincrement, viewPath text, resUrl text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
