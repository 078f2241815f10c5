/*
 * Manages a local SQLite file with one table of user rows, each holding a user name, user id and
 * client id as text, with an auto-increment key. SaveUserRecord appends a row, getUserRecord reads
 * all rows back as one flat string list, and deleteTable empties a table by name. Each method
 * opens its own database handle and closes it before returning.
 */
package in.ixnetra.com.intaliatracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseHandler extends SQLiteOpenHelper {
    /**
     * Stored in the database file; onUpgrade runs only when this number is raised above the stored
     * one.
     */
    private static final int DATABASE_VERSON = 1;
    public static final String DATABASE_NAME = "ixnetra.db";
    /**
     * Static, so every instance sees the context of the most recently constructed handler.
     */
    public static Context _context;


    public static String TABLE_USER = "Cart";
    public static final String KEY_ID = "Id";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_USER_ID = "UserId";
    public static final String KEY_CLIENT_ID = "ClientId";



    // Constructor
    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSON);
        _context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase arg0) {

        // SQLite fills Id itself; the other three columns accept any text, including null.
        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_USER_NAME + " TEXT," + KEY_USER_ID + " TEXT, " + KEY_CLIENT_ID + " TEXT" + ")";

        arg0.execSQL(CREATE_USER_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        // Drops the table with all its rows, whatever the old and new versions are.
        arg0.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);

    }



    public void SaveUserRecord(String username, String userId, String clientId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(KEY_USER_NAME, username);
        cv.put(KEY_USER_ID, userId);
        cv.put(KEY_CLIENT_ID, clientId);

        // No uniqueness rule exists on these columns, so saving the same user twice keeps two
        // rows.
        db.insert(TABLE_USER, null, cv);
        db.close();
    }



    public ArrayList<String> getUserRecord() {
        // Three strings per row, in the order name, user id, client id: two stored rows give six
        // entries, and the second user's name sits at index 3.
        ArrayList<String> wordsList = new ArrayList<String>();
        String sql = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = this.getReadableDatabase();
            sql = "SELECT * FROM " + TABLE_USER;
            System.out.println("query=========>" + sql);
            cursor = db.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        wordsList.add(cursor.getString(cursor.getColumnIndex(KEY_USER_NAME)));
                        wordsList.add(cursor.getString(cursor.getColumnIndex(KEY_USER_ID)));
                        wordsList.add(cursor.getString(cursor.getColumnIndex(KEY_CLIENT_ID)));
                    }
                    while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // A failure is only printed; the caller gets the rows read before it, or an empty
            // list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return wordsList;
    }


    public void deleteTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row, and the table itself stays.
        db.delete(tableName, null, null);
        db.close();
    }


}
