/*
 * Shows odometer summaries for one vehicle over a chosen date-time window. onCreate reads the
 * vehicle number, IMEI, client id and an optional vehicle array from the launching intent. It then
 * fills the two header fields with a default window and sends a first request straight away. The
 * header TextViews are the only record of the window: the pickers write them, callApi checks them,
 * and getHistoryRecord sends their text unchanged in a JSON POST. Each reply becomes a new list of
 * odometerbean rows under a new adapter, and when the IMEI extra is "0" an action-bar spinner
 * changes the IMEI used by later requests.
 */
package in.ixnetra.com.intaliatracking;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import com.android.volley.Request;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class odometer extends AppCompatActivity {
    RequestQueue rQueue;
    RecyclerView rcList; //object of recycler view
    LinearLayoutManager llm;
    odometerdataAdapter hAdapapter;
    ArrayList<odometerbean> objArrayList;
    /**
     * callApi parses the header texts into Date locals of its own, so datefromString and
     * datetoString are not set there.
     */
    String cliendid,imeinumber,requestBody,decodeurl, datefromString, datetoString;
    /**
     * Each entry is split on commas and its second part becomes the IMEI; only the options-menu
     * spinner reads this array.
     */
    String[] spinnerArray;
    LinearLayout llDateFrom, llDateTo,lldownload;
    /**
     * The pickers fill these and use them only to format the header text; requests read the text,
     * not these calendars.
     */
    Calendar dateto, datefrom;
    TextView txtdatetimefrom, txtdatetimeto;
    /**
     * mFormatter's "yyyy-MM-dd HH:mm" is both the pattern callApi parses and the form the server
     * receives, so picker output always parses back; myFormator gives the date alone.
     */
    SimpleDateFormat mFormatter, myFormator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list, both header date fields and the download button all come from this layout, so
        // the ids looked up below must exist in it.
        setContentView(R.layout.activity_overspeed);
        rcList = (RecyclerView) findViewById(R.id.overspeedList); //get the list view
        rcList.setHasFixedSize(true);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcList.setLayoutManager(llm);

        llDateFrom = (LinearLayout) findViewById(R.id.dateFrom);
        llDateTo = (LinearLayout) findViewById(R.id.dateTo);
        txtdatetimefrom = (TextView) findViewById(R.id.datetimefrom);
        txtdatetimeto = (TextView) findViewById(R.id.datetimeto);
        lldownload=(LinearLayout)findViewById(R.id.playbackll) ;

        Toast.makeText(this, "Select DateFrom/DateTo ,then download Overspeed record", Toast.LENGTH_SHORT).show();

        rQueue = Volley.newRequestQueue(this); // make a request queue
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String vehicleNumber = getIntent().getStringExtra("VehicleNumber");
        getSupportActionBar().setTitle(vehicleNumber);
        // imeinumber must be present in the intent, because onCreateOptionsMenu calls
        // equalsIgnoreCase on it.
        imeinumber = getIntent().getStringExtra("IMEI");
        cliendid = getIntent().getStringExtra("clientid");
        spinnerArray = getIntent().getStringArrayExtra("arraylist");

        long today = System.currentTimeMillis();
        mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        myFormator = new SimpleDateFormat("yyyy-MM-dd");

        // The default window starts at today's midnight, built by appending " 00:00" to the
        // formatted date.
        txtdatetimefrom.setText(myFormator.format(today) + " 00:00");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The end is today at 00:01, not now; with the start at 00:00 the window is one minute
        // long, which still passes callApi's strict start-before-end check, so the request at the
        // end of onCreate goes out.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        long todaymid = cal.getTimeInMillis();

        txtdatetimeto.setText(mFormatter.format(todaymid));

        llDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cal only seeds the dialogs with the current date and time; datefrom is created
                // again on every tap so an earlier pick cannot carry into this one.
                final Calendar cal = Calendar.getInstance();

                datefrom = Calendar.getInstance();
                //display datepicker dialog to get date from user

                DatePickerDialog mDatePicker;
                mDatePicker = new DatePickerDialog(odometer.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth,
                                          int selectedday) {

                        // selectedmonth is zero-based, as Calendar.set expects; if the time dialog
                        // is then cancelled, datefrom keeps the new date but the header text stays
                        // as it was, so the request is unaffected.
                        datefrom.set(selectedyear, selectedmonth, selectedday);
                        //show time picker after select date

                        TimePickerDialog mTimePicker = new TimePickerDialog(odometer.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                //set time to selected date
                                datefrom.set(Calendar.HOUR_OF_DAY, selectedHour);
                                // Seconds and milliseconds stay at the moment of the tap, but the
                                // header pattern drops them.
                                datefrom.set(Calendar.MINUTE, selectedMinute);
                                Log.v("", "The choosen one " + datefrom.getTime());
                                //format date in the given pattern and set to texview date in header
                                txtdatetimefrom.setText(mFormatter.format(datefrom.getTimeInMillis()));
                            }
                        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                        // The time dialog opens at the current time in 12-hour mode, which is what
                        // the false argument selects.
                        mTimePicker.show();

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // Days after today cannot be picked, but later hours of today still can.
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                mDatePicker.show();

            }
        });

        llDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar cal = Calendar.getInstance();

                // Same flow as the start picker, writing the end header instead.
                dateto = Calendar.getInstance();
                //display datepicker dialog to get date from user

                DatePickerDialog mDatePicker;
                mDatePicker = new DatePickerDialog(odometer.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth,
                                          int selectedday) {

                        dateto.set(selectedyear, selectedmonth, selectedday);
                        //show time picker after select date

                        TimePickerDialog mTimePicker = new TimePickerDialog(odometer.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                                //set time to selected date

                                dateto.set(Calendar.HOUR_OF_DAY, selectedHour);
                                dateto.set(Calendar.MINUTE, selectedMinute);
                                //format date in the given pattern and set to texview date in header
                                txtdatetimeto.setText(mFormatter.format(dateto.getTimeInMillis()));
                                Log.v("", "The choosen one " + dateto.getTime());
                            }
                        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                        mTimePicker.show();

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                mDatePicker.getDatePicker().setMaxDate(new Date().getTime());
                mDatePicker.show();
            }
        });

        lldownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the same check and request with whatever the headers show at this
                // moment.
                callApi();

            }
        });

        // This runs before onCreateOptionsMenu, so the first request uses the IMEI from the
        // intent, never a spinner pick.
        callApi();
    }

    /**
     * Parses both header texts with mFormatter and calls getHistoryRecord only when the start is
     * strictly earlier than the end. Example: 10:00 to 10:30 is sent, while 10:30 to 10:00, or
     * 10:00 to 10:00, shows the toast and sends nothing.
     */
    private void callApi() {

        Date datefrom = null, dateto = null;
        try {
            datefrom = mFormatter.parse(txtdatetimefrom.getText().toString());
            dateto = mFormatter.parse(txtdatetimeto.getText().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (datefrom.getTime() < dateto.getTime()) {

            getHistoryRecord();
        } else {
            Toast.makeText(odometer.this, "End date/time should be greater than start date/time", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends one POST per call; the progress dialog it shows is dismissed on every path through the
     * response and error listeners. Earlier requests are not cancelled, so overlapping replies
     * each replace the adapter in the order they arrive.
     */
    private void getHistoryRecord() {

        final ACProgressFlower acProgressFlower = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();
        acProgressFlower.show();

        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("IMEINo", imeinumber);
            // Both dates go to the server as the header text in the "yyyy-MM-dd HH:mm" pattern,
            // not as epoch values.
            jsonBody.put("DateFrom", txtdatetimefrom.getText().toString());
            jsonBody.put("DateTo", txtdatetimeto.getText().toString());
            jsonBody.put("ClientId", cliendid);

            // Kept in a field because getBody below runs later, when Volley sends the request, and
            // reads it from there.
            requestBody = jsonBody.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any space in the address is escaped as %20 before the address becomes the request
            // URL.
            decodeurl = "https://track.example/service/api/Report/GetVehicleOdometer".replace(" ", "%20");

        } catch (Exception e) {
            e.printStackTrace();
        }


        //get the history from given api url
        StringRequest stringRequest = new StringRequest(Request.Method.POST, decodeurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("response------------>>>>>>>>>>>>" + response);
                    // The reply must be a JSON object holding a "data" array; anything else throws
                    // into the catch below, which only dismisses the dialog and leaves the
                    // previous list on screen.
                    JSONObject reader = new JSONObject(response); //Get the response convert it into JSONObject
                    JSONArray historys = reader.getJSONArray("data");  //Get history from Json
                    // A fresh list each time, so the adapter built below shows only this reply's
                    // rows.
                    objArrayList = new ArrayList<>();
                    if (historys.length() > 0) {
                        for (int j = 0; j < historys.length(); j++) {
                            JSONObject jsonObject = historys.getJSONObject(j);
                            odometerbean objOdometerBean = new odometerbean();
                            // getString throws when a key is missing, which abandons the whole
                            // reply, not just this row.
                            objOdometerBean.set_VehicleNumber(jsonObject.getString("VehicleNumber"));
                            // The IMEI is not read from the reply; every row gets the activity's
                            // current IMEI.
                            objOdometerBean.set_IMEI_Number(imeinumber);
                            objOdometerBean.set_TravelledDistance(jsonObject.getString("TravelledDistance"));
                            objOdometerBean.set_RunningStatus(jsonObject.getString("RunningStatus"));
                            objOdometerBean.set_TravelledTime(jsonObject.getString("TravelledTime"));
                            objOdometerBean.set_Client(jsonObject.getString("Client"));
                            objArrayList.add(objOdometerBean);
                        }
                        acProgressFlower.dismiss();
                        hAdapapter = new odometerdataAdapter (objArrayList, odometer.this);
                        rcList.setAdapter(hAdapapter);
                        hAdapapter.notifyDataSetChanged();
                    } else {
                        acProgressFlower.dismiss();
                        // An empty adapter is still installed, so rows from an earlier window are
                        // cleared before the toast appears.
                        hAdapapter = new odometerdataAdapter (objArrayList, odometer.this);
                        rcList.setAdapter(hAdapapter);
                        Toast.makeText(odometer.this, "Record not found,change datefrom/dateto", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    acProgressFlower.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                acProgressFlower.dismiss();
                // Shows the error's string form and leaves the list as it was.
                Toast.makeText(odometer.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON, matching the bytes getBody produces.
                return String.format("application/json; charset=utf-8");
            }


            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Encodes the body built in getHistoryRecord as UTF-8 bytes; a null
                    // requestBody gives a null body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Each attempt may take up to 60000 ms, with Volley's default retry count and backoff
        // multiplier; a retried POST resends the same body.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(stringRequest);//add the request to queue


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The spinner appears only when the launch IMEI is "0", compared without case; otherwise
        // the menu stays empty.
        if (imeinumber.equalsIgnoreCase("0")) {
            getMenuInflater().inflate(R.menu.spinner, menu);

            Spinner spinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.spinner));

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
            dataAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Takes the second comma-separated field as the IMEI, so an entry "A,123" sets
                    // imeinumber to "123". The change takes effect on the next download, and an
                    // entry without a comma throws ArrayIndexOutOfBoundsException.
                    imeinumber = spinnerArray[position].split(",")[1];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });
        }


        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through the normal back handling, which closes this screen.
        onBackPressed(); //Method is used for back button pressed
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(); //Method is used for back button pressed

    }
}
