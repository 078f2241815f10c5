/*
 * Stores header and message pairs for notifications in a local SQLite table and reads them back as
 * NotificationModel objects. SQLiteOpenHelper creates the table on first open and rebuilds it when
 * the version changes. addNotification writes one row, and getAllNotifications returns every row.
 */
package in.ixnetra.com.intaliatracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDatabase extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, deleting every stored notification.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "notificationDatabase.db";
    private static final String TABLE_CONTACTS = "notificationTable";
    private static final String KEY_ID = "_id";
    private static final String COLUMN_HEADER = "header";
    private static final String COLUMN_MESSAGE = "message";

    NotificationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is declared INTEGER PRIMARY KEY, which makes it an alias for SQLite's rowid, so
        // inserts that leave it out get an id assigned. The column order here is what
        // getAllNotifications relies on when it reads by index.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + COLUMN_HEADER + " TEXT,"
                + COLUMN_MESSAGE + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    void addNotification(String head, String message) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_HEADER, head);
        values.put(COLUMN_MESSAGE, message);

        // A failed insert returns -1 and nothing is reported to the caller.
        db.insert(TABLE_CONTACTS, null, values);
        // Closed after every insert, so each call opens the database again.
        db.close();
    }

    List<NotificationModel> getAllNotifications() {
        List<NotificationModel> notificationList = new ArrayList<>();
        // SELECT * returns the columns in table order, so index 1 is the header and index 2 the
        // message. With no ORDER BY, rows come back in whatever order SQLite scans them.
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, which gives an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                NotificationModel model = new NotificationModel();
                String head = cursor.getString(1);
                String message = cursor.getString(2);
                model.setHeader(head);
                model.setMessage(message);
                notificationList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notificationList;
    }
}
