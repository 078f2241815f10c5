/*
 * Creates and writes a local SQLite table of vehicle readings, with one text column for each
 * field. SQLiteOpenHelper calls onCreate the first time the database file is opened and onUpgrade
 * when DATABASE_VERSION rises. SaveUserRecord and deleteTable each open the writable database,
 * perform one operation and close it.
 */
package in.ixnetra.com.intaliatracking;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VehicleDatabase extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "ixnetraVehicle.db";

    // User table name
    public static String TABLE_USER = "VehicleData";

    // User Table Columns names
    public static final String KEY_ID = "Id";
    /**
     * These names serve both as the schema in onCreate and as the keys in SaveUserRecord. A
     * renamed column reaches an existing database only through onUpgrade.
     */
    public static final String VEHICLE_NO = "VehicleNo";
    public static final String IMEI_NO = "IMEINo";
    public static final String LAT = "Lat";
    public static final String LNG = "Lon";
    public static final String VALIDATE_SATELLITE = "ValidSatellite";
    public static final String GPS_STATUS = "GpsStauts";
    public static final String PANIC = "Panic";
    public static final String TEMPER = "Temper";
    public static final String EXTBATTERY = "ExtBattery";
    public static final String ODOMETER = "OdoMeter";
    public static final String BATTERY_STATUS = "BatteryStatus";
    public static final String BATTERY_CHARGING_STATUS = "BatteryChargingStatus";
    public static final String CLIENT_NAME = "ClientName";
    public static final String SPEED = "Speed";
    public static final String DEVICE_TIME = "DeviceTime";
    public static final String ADDRESS = "Address";

    /**
     * Raising this makes onUpgrade drop and recreate the table on existing installs.
     */
    private static final int DATABASE_VERSION = 1;


    public Context context;

    public VehicleDatabase(Context context) {

        // Creating a database
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Id has no declared type, so SQLite gives it no type affinity and it is not an alias for
     * rowid. Its primary-key uniqueness still applies to inserts.
     */
    public void onCreate(SQLiteDatabase db) {

        String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " PRIMARY KEY,"
                + VEHICLE_NO + " TEXT,"
                + IMEI_NO + " TEXT,"
                + LAT + " TEXT,"
                + LNG + " TEXT,"
                + VALIDATE_SATELLITE + " TEXT,"
                + GPS_STATUS + " TEXT,"
                + PANIC + " TEXT,"
                + EXTBATTERY + " TEXT,"
                + TEMPER + " TEXT,"
                + ODOMETER + " TEXT,"
                + BATTERY_STATUS + " TEXT,"
                + BATTERY_CHARGING_STATUS + " TEXT,"
                + CLIENT_NAME + " TEXT,"
                + SPEED + " TEXT,"
                + DEVICE_TIME + " TEXT,"
                + ADDRESS + " TEXT)";
        db.execSQL(CREATE_USER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping the table discards every stored row before the empty table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * The parameters list IMEINo before VehicleNo, the reverse of the column order, so callers
     * must follow this signature rather than the table layout.
     */
    public void SaveUserRecord(String Id, String IMEINo, String VehicleNo, String Lat, String Lon,
                               String ValidSatellite, String GpsStauts, String Panic,
                               String Temper, String ExtBattery,String OdoMeter,String BatteryStatus,
                               String BatteryChargingStatus, String ClientName, String Speed,
                               String DeviceTime, String Address){

        SQLiteDatabase db = this.getWritableDatabase();

        // Each key is a column name. If the Id already exists, insert returns -1 without throwing
        // and the table stays unchanged.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, Id);
        values.put(VEHICLE_NO, VehicleNo);
        values.put(IMEI_NO, IMEINo);
        values.put(LAT, Lat);
        values.put(LNG, Lon);
        values.put(VALIDATE_SATELLITE, ValidSatellite);
        values.put(GPS_STATUS, GpsStauts);
        values.put(PANIC, Panic);
        values.put(TEMPER, Temper);
        values.put(EXTBATTERY, ExtBattery);
        values.put(ODOMETER, OdoMeter);
        values.put(BATTERY_STATUS, BatteryStatus);
        values.put(BATTERY_CHARGING_STATUS, BatteryChargingStatus);
        values.put(CLIENT_NAME, ClientName);
        values.put(SPEED, Speed);
        values.put(DEVICE_TIME, DeviceTime);
        values.put(ADDRESS, Address);

        // Inserting user details in respective table
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection
    }


    /**
     * A null where clause deletes every row but keeps the table. The given name is used as the
     * table to delete from.
     */
    public void deleteTable(String TABLENAME){
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLENAME, null, null);
        db.close();
    }
}
