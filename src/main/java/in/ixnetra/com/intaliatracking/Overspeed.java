/*
 * Shows over-speed records for one vehicle over a chosen date-time range. The date and time
 * pickers write the range into two text views, and those texts are both checked for order and sent
 * as the request body. When the download button is tapped, getHistoryRecord posts the body with
 * Volley. The raw reply goes to the getlocationfromlatlongn task, which parses each record off the
 * UI thread and adds a reverse-geocoded address to it. onPostExecute then puts the rows into the
 * RecyclerView. The progress dialog is shown when a request starts and is dismissed on the error,
 * empty, exception and completion paths.
 */
package in.ixnetra.com.intaliatracking;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Overspeed extends AppCompatActivity {

    RecyclerView rcList;
    LinearLayoutManager llm;
    HistoryDataAdapter hAdapapter;

    /**
     * Endpoint URL, built fresh in getHistoryRecord; the literal holds no spaces, so the replace
     * leaves it unchanged.
     */
    String decodeurl;

    /**
     * Rows from the latest report; the background task replaces it with a new list before parsing,
     * so each download shows only its own results.
     */
    ArrayList<HistoryDatabean> objArrayList = new ArrayList<>();
    RequestQueue rQueue;
    /**
     * JSON text read by the request's getBody override; if building the JSON fails it keeps its
     * previous value, and while still null no body is sent.
     */
    String requestBody;
    LinearLayout llDateFrom,llDateTo,lldownload;
    TextView txtdatetimefrom,txtdatetimeto;
    /**
     * imeinumber starts from the intent extra and can later be replaced by the action-bar spinner
     * selection.
     */
    String datefromString,datetoString,imeinumber,cliendid;
    /**
     * mFormatter has minute precision and is used both to display picked times and to parse them
     * back; myFormator has day precision and only builds the default start.
     */
    SimpleDateFormat mFormatter;
    SimpleDateFormat myFormator;
    /**
     * Recreated on each picker click and holding the picked values; the download handler does not
     * read them and parses the text views instead.
     */
    Calendar datefrom, dateto;
    /**
     * Each entry is comma-separated, and its second field is used as an IMEI by the spinner
     * listener.
     */
    String[] spinnerArray;
    ACProgressFlower dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overspeed);
        rcList = (RecyclerView) findViewById(R.id.overspeedList);
        rcList.setHasFixedSize(true);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcList.setLayoutManager(llm);
        llDateFrom=(LinearLayout)findViewById(R.id.dateFrom);
        llDateTo=(LinearLayout)findViewById(R.id.dateTo);
        txtdatetimefrom=(TextView)findViewById(R.id.datetimefrom);
        txtdatetimeto=(TextView)findViewById(R.id.datetimeto);
        lldownload=(LinearLayout)findViewById(R.id.playbackll);

        Toast.makeText(Overspeed.this, "Select DateFrom/DateTo ,then download Overspeed record", Toast.LENGTH_SHORT).show();
        rQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String vehcilenumber=getIntent().getStringExtra("VehicleNumber");
        getSupportActionBar().setTitle(vehcilenumber);
        imeinumber=getIntent().getStringExtra("IMEI");
        cliendid=getIntent().getStringExtra("clientid");
        spinnerArray=getIntent().getStringArrayExtra("arraylist");


        // Default range is the start of today to now: at 14:30 the texts read "<today> 00:00" and
        // "<today> 14:30".
        long yourmilliseconds = System.currentTimeMillis();
        mFormatter= new SimpleDateFormat("yyyy-MM-dd HH:mm");
        myFormator= new SimpleDateFormat("yyyy-MM-dd");
        //from = start of today, to = now
        txtdatetimefrom.setText(myFormator.format(yourmilliseconds)+" 00:00");
        txtdatetimeto.setText(mFormatter.format(yourmilliseconds));

        llDateFrom.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used only to open the pickers on today's date and the current hour and minute.
                final Calendar currentDate = Calendar.getInstance();
                datefrom = Calendar.getInstance();
                DatePickerDialog mDatePicker = new DatePickerDialog(Overspeed.this, new DatePickerDialog.OnDateSetListener() {


                    // Choosing a date opens a time picker, and the text view changes only after a
                    // time is set, so cancelling the time leaves the old text even though datefrom
                    // already holds the new date.
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // This sets only year, month and day; hour and minute keep the click-time
                        // values until onTimeSet overwrites them, and leftover seconds are dropped
                        // by the minute-precision formatter.
                        datefrom.set(selectedyear, selectedmonth, selectedday);
                        new TimePickerDialog(Overspeed.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                datefrom.set(Calendar.HOUR_OF_DAY, selectedHour);
                                datefrom.set(Calendar.MINUTE, selectedMinute);
                                Log.v("", "The chosen one " + datefrom.getTime());

                                txtdatetimefrom.setText(mFormatter.format(datefrom.getTimeInMillis()));


                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();


                    }
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));

                // Stops future days from being chosen; times later than now on today's date can
                // still be picked.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePicker.show();
            }
        });

        llDateTo.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar currentDate = Calendar.getInstance();
                dateto = Calendar.getInstance();
                DatePickerDialog pDatePicker = new DatePickerDialog(Overspeed.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // Same date-then-time chain as the start picker, writing into dateto and
                        // the end text view.
                        dateto.set(selectedyear, selectedmonth, selectedday);
                        new TimePickerDialog(Overspeed.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                dateto.set(Calendar.HOUR_OF_DAY, selectedHour);
                                dateto.set(Calendar.MINUTE, selectedMinute);
                                txtdatetimeto.setText(mFormatter.format(dateto.getTimeInMillis()));
                                Log.v("", "The choosen one " + dateto.getTime());
                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                    }
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));

                pDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                pDatePicker.show();

            }
        });

        lldownload.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date datefrom=null;
                Date dateto=null;
                try {
                    // Parsing the displayed texts compares exactly the strings that
                    // getHistoryRecord will send.
                    datefrom=mFormatter.parse(txtdatetimefrom.getText().toString());
                    dateto=mFormatter.parse(txtdatetimeto.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The check is strict, so a range from 10:00 to 10:00 is rejected with the toast.
                if (datefrom.getTime()<dateto.getTime()) {
                    getHistoryRecord();
                }else {
                    Toast.makeText(Overspeed.this,"End date/time should be greater than start date/time",Toast.LENGTH_LONG).show();
                }


            }
        });
    }
    /**
     * Shows the progress dialog, posts IMEINo, DateFrom and DateTo, and passes any reply to the
     * parsing task; the dialog stays open until that task finishes or the request fails.
     */
    private void getHistoryRecord() {
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        JSONObject postBody = new JSONObject();

        try {
            postBody.put("IMEINo", imeinumber);
            postBody.put("DateFrom", txtdatetimefrom.getText().toString());
            postBody.put("DateTo", txtdatetimeto.getText().toString());
            // The speed threshold is a fixed string, not taken from any user input.
            postBody.put("SpeedLimit", "60");


            this.requestBody = postBody.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            decodeurl = "https://track.example/service/api/Report/GetOverSpeedData".replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(StringRequest.Method.POST, decodeurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Parsing and geocoding can block, so the reply body is handed to a background
                // task instead of being handled on the UI thread.
                new getlocationfromlatlongn(s).execute();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP failure no task runs, so the dialog has to be closed here;
                // the toast shows the VolleyError text.
                dialog.dismiss();
                Toast.makeText(Overspeed.this, "" + volleyError, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return String.format("application/json; charset=utf-8");
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the JSON text encoded as UTF-8, matching the charset declared in
                    // getBodyContentType.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };


        // 60-second timeout with one retry and backoff multiplier 1.0; Volley grows the timeout to
        // 60 + 60 × 1.0 = 120 seconds for the retry, so a request can take up to about 180 seconds
        // in total.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        rQueue.add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The spinner of vehicles is added to the action bar only when the IMEI extra is exactly
        // "0", ignoring case.
        if (imeinumber.equalsIgnoreCase("0")) {
            getMenuInflater().inflate(R.menu.spinner, menu);
            final MenuItem menuItem = menu.findItem(R.id.spinner);
            View actionView = MenuItemCompat.getActionView(menuItem);
            Spinner spinner = (Spinner) actionView;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // For an entry "A,B" the IMEI becomes "B"; a Spinner normally reports its
                    // initial selection too, so the first entry replaces "0" without the user
                    // choosing one.
                    imeinumber = spinnerArray[position].split(",")[1];
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
        }
        return true;
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same path as the system back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Turns the report JSON into HistoryDatabean rows, each with a geocoded address, in
     * doInBackground, then binds them in onPostExecute; it shares objArrayList and dialog with the
     * activity.
     */
    private class getlocationfromlatlongn extends AsyncTask<Void, Void, String> {
        String response;

        public getlocationfromlatlongn(String response) {
            this.response = response;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                System.out.println("response------------>>>>>>>>>>>>" + response);
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // A fresh list is assigned before parsing, so an empty or failed reply still
                // replaces the rows shown before.
                objArrayList = new ArrayList<>();

                // With an empty "data" array no rows are added; onPostExecute still runs and binds
                // the empty list, which clears the screen.
                if (jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objectJson = jsonArray.getJSONObject(i);

                        final HistoryDatabean objbean = new HistoryDatabean();
                        // getString throws if a key is missing, which aborts the whole loop and
                        // sends control to the outer catch.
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
                        // One synchronous lookup per row asking for a single result; any failure,
                        // including an empty result list where get(0) throws, leaves the address
                        // as an empty string, and the row is still added.
                        Geocoder geocoder = new Geocoder(Overspeed.this, Locale.getDefault());
                        try {
                            List<Address> addresses = geocoder.getFromLocation(

                                    Double.parseDouble(objectJson.getString("Lat")),
                                    Double.parseDouble(objectJson.getString("Lon")),
                                    1);
                            address = addresses.get(0).getAddressLine(0);

                        } catch (Exception e) {
                            address = "";
                            e.printStackTrace();
                        }
                        objbean.set_deviceLocation( address);
                        objArrayList.add(objbean);
                        System.out.println("adresssss->" + address);
                    }
                } else {
                    // The toast is posted to the UI thread because this code runs on the
                    // background thread.
                    dialog.dismiss();
                    // toasts must be shown from the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Overspeed.this, "Record not found,change datefrom/dateto", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (final Exception e) {
                // Rows parsed before the failure stay in objArrayList and are still shown by
                // onPostExecute, along with a toast of the exception text.
                dialog.dismiss();
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Overspeed.this, "" + e, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The result is unused; onPostExecute reads objArrayList directly.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after every doInBackground outcome, so the dialog is closed
            // here even when an earlier branch already dismissed it.
            dialog.dismiss();
            // A new adapter is built each time from the current list instead of updating the old
            // one.
            hAdapapter = new HistoryDataAdapter(objArrayList,Overspeed.this);
            rcList.setAdapter(hAdapapter);
            hAdapapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }
    }
}
