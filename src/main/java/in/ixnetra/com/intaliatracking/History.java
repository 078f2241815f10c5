/*
 * Shows the recorded track history of one device for a chosen time window and can export it to a
 * spreadsheet. The IMEI, client id and vehicle number come from the launching intent, and two text
 * views hold the window as "yyyy-MM-dd HH:mm" strings. The download button parses those strings
 * back, checks their order and sends them in a Volley GET request. The task
 * getlocationfromlatlongn parses the reply and reverse-geocodes each point off the UI thread, then
 * shows the rows through HistoryDataAdapter and stores them in objArrayList. The export menu item
 * reads only that list, so a download has to finish before there is anything to export.
 */
package in.ixnetra.com.intaliatracking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends AppCompatActivity {
    RecyclerView rcList;
    /**
     * Null until the first load finishes, then replaced by each new load's list; the export reads
     * it.
     */
    ArrayList<HistoryDatabean> objArrayList;
    LinearLayoutManager llm;
    RequestQueue rQueue;

    HistoryDataAdapter hAdapapter;
    TextView datetimefrom;
    /**
     * Request URL with its spaces encoded, reassigned on each download.
     */
    String imeinumber, cliendid, decodeurl;
    String[] spinnerArray;
    /**
     * Filled in by the pickers; a fresh instance is created each time a picker is opened.
     */
    Calendar dateto, datefrom;
    LinearLayout llDateFrom, llDateTo, lldownload;
    /**
     * mFormatter (minute precision) both writes and parses the window text; myFormator (date only)
     * builds the default start at midnight.
     */
    SimpleDateFormat mFormatter, myFormator;
    /**
     * Shared by the request and the task: shown in getHistoryRecord and dismissed by the task.
     */
    ACProgressFlower dialog = null;
    TextView datetimeto;
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Request code passed with the storage permission prompt.
     */
    int PERMISSION_ALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        hasPermissions(this, PERMISSIONS);


        // Asks for storage write access only when it is not yet granted; the request is
        // asynchronous, so setup continues without waiting for the answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        rcList = (RecyclerView) findViewById(R.id.historyList);
        rcList.setHasFixedSize(true);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcList.setLayoutManager(llm);

        llDateFrom = (LinearLayout) findViewById(R.id.dateFrom);
        llDateTo = (LinearLayout) findViewById(R.id.dateTo);
        datetimefrom = (TextView) findViewById(R.id.datetimefrom);
        datetimeto = (TextView) findViewById(R.id.datetimeto);

        lldownload = (LinearLayout) findViewById(R.id.playbackll);

        Toast.makeText(this, "Select DateFrom/DateTo ,then download history", Toast.LENGTH_SHORT).show();
        rQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // A missing extra gives null, and string concatenation turns it into the text "null" in
        // the request URL.
        String vehicleNumber = getIntent().getStringExtra("VehicleNumber");
        getSupportActionBar().setTitle(vehicleNumber);
        imeinumber = getIntent().getStringExtra("IMEI");
        cliendid = getIntent().getStringExtra("clientid");
        spinnerArray = getIntent().getStringArrayExtra("arraylist");

        // Default window runs from midnight today to now; for example, at 14:05 the "from" box
        // shows today's date with 00:00 and the "to" box shows today's date with 14:05.
        long date = System.currentTimeMillis();
        mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        myFormator = new SimpleDateFormat("yyyy-MM-dd");
        datetimefrom.setText(myFormator.format(date) + " 00:00");
        datetimeto.setText(mFormatter.format(date));

        llDateFrom.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // currentDate only seeds the pickers with now; datefrom keeps the current seconds,
                // but the formatted text drops them.
                final Calendar currentDate = Calendar.getInstance();
                datefrom = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(History.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Sets the date part first and then chains a time dialog; the text changes
                        // only in onTimeSet, so cancelling the time dialog leaves the old value
                        // shown.
                        datefrom.set(year, monthOfYear, dayOfMonth);
                        // The false argument shows a 12-hour clock.
                        new TimePickerDialog(History.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                datefrom.set(Calendar.HOUR_OF_DAY, selectedHour);
                                datefrom.set(Calendar.MINUTE, selectedMinute);
                                Log.v("", "The choosen one " + datefrom.getTime());
                                datetimefrom.setText(mFormatter.format(datefrom.getTimeInMillis()));
                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                    }
                },
                        currentDate.get(Calendar.YEAR),
                        currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DATE));
                // Stops the user from choosing a date later than today; the time picked afterwards
                // is not compared with now.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });

        llDateTo.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                final Calendar currentDate = Calendar.getInstance();
                dateto = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(History.this, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same chain as the "from" picker, writing into dateto and the "to" box.
                        dateto.set(year, monthOfYear, dayOfMonth);
                        new TimePickerDialog(History.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                dateto.set(Calendar.HOUR_OF_DAY, selectedHour);
                                dateto.set(Calendar.MINUTE, selectedMinute);
                                datetimeto.setText(mFormatter.format(dateto.getTimeInMillis()));
                                Log.v("", "The choosen one " + dateto.getTime());
                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                    }
                },
                        currentDate.get(Calendar.YEAR),
                        currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DATE));
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });

        lldownload.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Reads the displayed text rather than the Calendars, so the default window works
                // even when no picker was opened.
                Date datefrom = null, dateto = null;
                try {
                    datefrom = mFormatter.parse(datetimefrom.getText().toString());
                    dateto = mFormatter.parse(datetimeto.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Long fromDateInMilli = datefrom.getTime();
                Long toDateInMilli = dateto.getTime();

                // Strict comparison: equal start and end, such as 10:00 to 10:00, shows the toast
                // instead of loading.
                if (fromDateInMilli < toDateInMilli)
                    getHistoryRecord();
                else
                    Toast.makeText(History.this, "End date/time should be greater than start date/time", Toast.LENGTH_LONG).show();

            }
        });

    }


    /**
     * Shows the progress spinner, builds the query from the two text boxes and queues the request;
     * a successful body goes to the parsing task, and an error is shown as a toast.
     */
    private void getHistoryRecord() {


        dialog = new ACProgressFlower.Builder(this).direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE).fadeColor(Color.DKGRAY).build();
        dialog.show();

        // The dates are sent exactly as displayed, as "yyyy-MM-dd HH:mm".
        String url = "https://track.fleetservice.example/service/api/Report/GetHistoryData?ClientID=" + cliendid + "&ImeiNo=" + imeinumber + "&DateFrom=" + datetimefrom.getText() + "&DateTo=" + datetimeto.getText().toString();

        try {
            // Only spaces are encoded, so the space between date and time becomes %20; every other
            // character is sent as it is.
            decodeurl = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest historyreq = new StringRequest(Request.Method.GET, decodeurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new getlocationfromlatlongn(response).execute();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(History.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt may take up to 60000 ms, with one retry and the default backoff multiplier.
        historyreq.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley runs the request asynchronously and delivers both callbacks on the main thread.
        rQueue.add(historyreq);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar Up arrow acts the same as Back.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the export item handled below.
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.export_excel) {
            // Guards both the case where nothing has loaded yet (null) and the case of an empty
            // result.
            if (objArrayList != null && objArrayList.size() > 0) {
                VehicleDatabase db = new VehicleDatabase(this);
                // the export holds each record of the history listed, and only those
                db.deleteTable(VehicleDatabase.TABLE_USER);
                // Writes one row per record in list order, with 17 values each, including the
                // geocoded address.
                for (HistoryDatabean objbean : objArrayList) {
                    db.SaveUserRecord(objbean.get_id(), objbean.get_imeiNum(), objbean.get_vehiclenumber(), objbean.getLat(),
                            objbean.get_lon(), objbean.get_validSatalite(), objbean.get_gpsStatus(), objbean.get_panic(),
                            objbean.get_temper(), objbean.get_extBatarry(), objbean.get_odoMeter(), objbean.get_battaryStatus(),
                            objbean.get_battetryChargingStatus(), objbean.get_clientName(), objbean.get_speed(),
                            objbean.get_time(), objbean.get_deviceLocation()
                    );
                }


                // mkdir creates only this last folder level under the external storage root.
                File exportDir = new File(Environment.getExternalStorageDirectory() + "/Ixnetra");
                // Continues when the folder already exists or was just created.
                if (!exportDir.exists() && !exportDir.mkdir()) {
                    Toast.makeText(this, "Can't create file right now, please try again later", Toast.LENGTH_SHORT).show();
                } else {
                    // exportAllTables writes every table of the database file named here into the
                    // folder, not just the history table.
                    SQLiteToExcel sqliteToExcel = new SQLiteToExcel(this, "ixnetraVehicle.db", exportDir.getPath());
                    // The name ends with Timestamp.toString(), which has the form "yyyy-mm-dd
                    // hh:mm:ss.fffffffff", so every export gets a new file.
                    sqliteToExcel.exportAllTables("history_" + new Timestamp(new Date().getTime()) + ".xls", new SQLiteToExcel.ExportListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onCompleted(String filePath) {
                            Toast.makeText(History.this, "Successfully Exported", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Exception e) {
                            Toast.makeText(History.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else
                Toast.makeText(this, "No records found to save", Toast.LENGTH_SHORT).show();
        }
        // The export item is still passed on to the superclass afterwards.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Takes the raw response body, turns each element of "Historydata" into a HistoryDatabean with
     * a geocoded address, and in onPostExecute hands the list to the RecyclerView.
     */
    private class getlocationfromlatlongn extends AsyncTask<Void, Void, String> {
        String response;
        // Read here, off the UI thread, and listed and kept for export in onPostExecute.
        ArrayList<HistoryDatabean> records = new ArrayList<HistoryDatabean>();

        getlocationfromlatlongn(String response) {
            this.response = response;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                System.out.println("response------------>>>>>>>>>>>>" + response);
                // getJSONObject, getJSONArray and getString throw on a malformed body or a missing
                // key, and the catch below ends the loop. Records parsed before the failure stay
                // in the list and are still shown.
                JSONObject dictionaryObject = new JSONObject(response);
                JSONArray historyArray = dictionaryObject.getJSONArray("Historydata");
                if (historyArray.length() > 0) {
                    for (int i = 0; i < historyArray.length(); i++) {
                        JSONObject objectJson = historyArray.getJSONObject(i);
                        HistoryDatabean objbean = new HistoryDatabean();
                        objbean.set_id(objectJson.getString("ID"));
                        objbean.set_imeiNum(objectJson.getString("IMEINo"));
                        objbean.set_vehiclenumber(objectJson.getString("VehicleNo"));
                        objbean.setLat(objectJson.getString("Lat"));
                        objbean.set_lon(objectJson.getString("Lon"));
                        objbean.set_validSatalite(objectJson.getString("ValidSatellite"));
                        objbean.set_gpsStatus(objectJson.getString("GpsStauts"));
                        objbean.set_panic(objectJson.getString("Panic"));
                        objbean.set_temper(objectJson.getString("Temper"));
                        objbean.set_extBatarry(objectJson.getString("ExtBattery"));
                        objbean.set_odoMeter(objectJson.getString("OdoMeter"));
                        objbean.set_battaryStatus(objectJson.getString("BatteryStatus"));
                        objbean.set_battetryChargingStatus(objectJson.getString("BatteryChargingStatus"));
                        objbean.set_clientName(objectJson.getString("ClientName"));
                        objbean.set_speed(objectJson.getString("Speed"));
                        objbean.set_time(objectJson.getString("DeviceTime"));

                        String address = "";
                        Geocoder geocoder = null;
                        List<Address> addresses = null;
                        // A Geocoder is created for each record; the lookup can block, which is
                        // why this runs in the background.
                        geocoder = new Geocoder(History.this, Locale.getDefault());
                        try {
                            addresses = geocoder.getFromLocation(
                                    Double.parseDouble(objectJson.getString("Lat")),
                                    Double.parseDouble(objectJson.getString("Lon")),
                                    1);

                            // An empty result makes get(0) throw, and a bad coordinate makes
                            // parseDouble throw; both fall to the catch below and leave the
                            // address empty.
                            address = addresses.get(0).getAddressLine(0);

                        } catch (Exception e) {
                            address = "";
                            e.printStackTrace();
                        }
                        System.out.println("adresssss->" + address);
                        objbean.set_deviceLocation(address);
                        records.add(objbean);

                    }
                } else {
                    // With an empty array, onPostExecute still runs and installs an empty list,
                    // which clears any rows from an earlier load.
                    dialog.dismiss();
                    // Toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(History.this, "Record not found, change dateFrom/dateTo", Toast.LENGTH_SHORT).show();
                        }
                    });

                }


            } catch (final Exception e) {
                dialog.dismiss();
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(History.this, "" + e, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so the view and objArrayList change only
            // here, and the export sees the latest load.
            dialog.dismiss();
            objArrayList = records;
            // A new adapter is created for every load rather than updating the old one.
            hAdapapter = new HistoryDataAdapter(objArrayList, History.this);
            rcList.setAdapter(hAdapapter);
            hAdapapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }

    }

    /**
     * Returns false at the first permission that is not granted; returns true when every
     * permission is granted, when the array is empty, or when either argument is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
