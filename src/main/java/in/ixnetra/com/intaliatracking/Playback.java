/*
 * Replays a vehicle's recorded track on a Google map between two chosen times, for the IMEI passed
 * in the launching intent. Date and time pickers fill two text fields, and the play button sends
 * them to a replay web service through Volley. The JSON reply becomes a list of LocationBean
 * points. Playback then runs as a chain on the shared handler: setupmap picks a segment,
 * rotateMarker turns the car marker toward the next point when the bearing is at least one degree,
 * and animateMarker slides it there while drawing a blue line, then calls setupmap for the
 * following point. The speed panel sets speedlimitcounter, which shortens each slide.
 */
package in.ixnetra.com.intaliatracking;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Playback extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady runs; every listener that touches the map is registered inside
     * onMapReady, so no map call can come from a click before the map exists.
     */
    private GoogleMap mMap;
    String url;
    RequestQueue rQueue;
    String decodeurl;
    ACProgressFlower dialogg;
    boolean hideMarker = false;
    Marker marker;
    /**
     * True while a rotation animation is running; rotateMarker returns without doing anything
     * while it is set, and a new replay clears it after dropping pending steps.
     */
    boolean isMarkerRotating = false;
    // runs every step of the replay, so that a new replay can drop the old one's steps
    final Handler handler = new Handler();

    /**
     * Zoom held on every slide frame; the first camera move of a replay uses 14 instead.
     */
    private static final float ZOOM_CAMERA = 15;
    double d = 0;
    String imeminumber = "";
    /**
     * Endpoints of the segment being played, shared with the info window adapter, which reads them
     * when a window is drawn.
     */
    LocationBean objLocationBeanfrom, objLocationBeanto;
    /**
     * Replay points in reverse order of the JSON array; replaced by each response that parses.
     */
    ArrayList<LocationBean> objLocationBeanArrayList;
    /**
     * mFormatter's pattern is both written into and parsed back from the two date text fields, and
     * the same text goes into the request URL.
     */
    SimpleDateFormat mFormatter, myFormator;
    TextView txtdatetimeto, txtdatetimefrom;
    LinearLayout llplay, llSpeedlomit, llsetSpeed, llDateTo, llDateFrom;
    /**
     * Replay speed factor set by the panel to 1, 8 or 16; a segment slide lasts 1000 /
     * speedlimitcounter ms, so 1000, 125 or 62.5 ms.
     */
    int speedlimitytag = 1, speedlimitcounter = 1;
    FrameLayout txtlow, txtmedium, txtHigh;
    LocationBean objlLocationBean;
    Calendar datefrom, dateto;
    ImageView imglowindicator, imgmediumindicator, imghighindicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        Toast.makeText(this, "Select Time Interval then press play button", Toast.LENGTH_SHORT).show();
        llDateFrom = (LinearLayout) findViewById(R.id.dateFrom);
        llDateTo = (LinearLayout) findViewById(R.id.dateTo);
        txtdatetimefrom = (TextView) findViewById(R.id.datetimefrom);
        txtdatetimeto = (TextView) findViewById(R.id.datetimeto);
        llplay = (LinearLayout) findViewById(R.id.playbackll);
        llSpeedlomit = (LinearLayout) findViewById(R.id.speedlimitpopup);
        llsetSpeed = (LinearLayout) findViewById(R.id.setspeed);
        txtlow = (FrameLayout) findViewById(R.id.low);
        txtmedium = (FrameLayout) findViewById(R.id.medium);
        txtHigh = (FrameLayout) findViewById(R.id.high);
        imglowindicator = (ImageView) findViewById(R.id.lowindicator);
        imgmediumindicator = (ImageView) findViewById(R.id.mediumindicator);
        imghighindicator = (ImageView) findViewById(R.id.highindicator);
        long currentdate = System.currentTimeMillis();
        mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        myFormator = new SimpleDateFormat("yyyy-MM-dd");
        // Identifies the vehicle in the replay request.
        imeminumber = getIntent().getStringExtra("IMEI");
        // The default range runs from 00:00 today to the current minute, so play works without
        // touching the pickers.
        txtdatetimefrom.setText(myFormator.format(currentdate) + " " + "00:00");
        txtdatetimeto.setText(mFormatter.format(currentdate));
        System.out.println("imeinumber----->" + imeminumber);
        rQueue = Volley.newRequestQueue(Playback.this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called once the map is ready, and only then are the click listeners
        // attached.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {


        mMap = googleMap;

        // Picking a start runs two dialogs in turn: the date dialog sets the day on datefrom, then
        // the time dialog sets hour and minute and writes the formatted text.
        llDateFrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Calendar currentDate = Calendar.getInstance();
                // A fresh Calendar on each click; only the text written by mFormatter, cut to the
                // minute, is used later by the play button.
                datefrom = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(Playback.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        datefrom.set(year, monthOfYear, dayOfMonth);
                        // The false argument asks for a 12-hour clock, and the dialog opens at the
                        // current hour and minute.
                        new TimePickerDialog(Playback.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                datefrom.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                datefrom.set(Calendar.MINUTE, minute);
                                Log.v("", "The choosen one " + datefrom.getTime());
                                txtdatetimefrom.setText(mFormatter.format(datefrom.getTimeInMillis()));

                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                    }

                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));

                // Dates after today cannot be picked; the time dialog has no such limit, so a
                // later hour today can still be set.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        // Same two-step picking as the start field, writing into dateto and txtdatetimeto.
        llDateTo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final Calendar currentDate = Calendar.getInstance();
                dateto = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(Playback.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        dateto.set(year, monthOfYear, dayOfMonth);
                        new TimePickerDialog(Playback.this, new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                dateto.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                dateto.set(Calendar.MINUTE, minute);
                                txtdatetimeto.setText(mFormatter.format(dateto.getTimeInMillis()));
                                Log.v("", "The choosen one " + dateto.getTime());
                            }
                        }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false).show();
                    }

                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE));

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        llplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These local Dates shadow the Calendar fields of the same names; the range is
                // read back from the text fields only.
                Date datefrom = null, dateto = null;
                try {
                    datefrom = mFormatter.parse(txtdatetimefrom.getText().toString());
                    dateto = mFormatter.parse(txtdatetimeto.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Equal times are rejected as well; only a strictly later end starts a request.
                if (datefrom.getTime() < dateto.getTime()) {
                    getvehicleLatLongList();
                } else {
                    Toast.makeText(Playback.this, "End date/time should be greater than start date/time", Toast.LENGTH_LONG).show();
                }


            }
        });


        llsetSpeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel opens with the indicator for the current factor: 1 shows low, 8 shows
                // medium, any other value shows high.
                if (llSpeedlomit.getVisibility() == View.GONE) {
                    llSpeedlomit.setVisibility(View.VISIBLE);
                    if (speedlimitcounter == 1) {
                        imglowindicator.setVisibility(View.VISIBLE);
                        imgmediumindicator.setVisibility(View.GONE);
                        imghighindicator.setVisibility(View.GONE);
                    } else if (speedlimitcounter == 8) {
                        imglowindicator.setVisibility(View.GONE);
                        imgmediumindicator.setVisibility(View.VISIBLE);
                        imghighindicator.setVisibility(View.GONE);
                    } else {
                        imglowindicator.setVisibility(View.GONE);
                        imgmediumindicator.setVisibility(View.GONE);
                        imghighindicator.setVisibility(View.VISIBLE);
                    }
                    Animation animationSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_up);
                    llSpeedlomit.startAnimation(animationSlideInLeft);
                } else {
                    Animation animationSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.slide_down2);
                    llSpeedlomit.startAnimation(animationSlideInLeft);
                    llSpeedlomit.setVisibility(View.GONE);
                }
            }
        });

        txtlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option sets the factor and closes the panel; a slide already running picks
                // up the new value on its next frame, since animateMarker reads the field on every
                // frame.
                speedlimitcounter = 1;
                Animation animationSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down2);
                llSpeedlomit.startAnimation(animationSlideInLeft);
                llSpeedlomit.setVisibility(View.GONE);

            }
        });

        txtmedium.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                speedlimitcounter = 8;
                Animation animationSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down2);
                llSpeedlomit.startAnimation(animationSlideInLeft);
                llSpeedlomit.setVisibility(View.GONE);
            }
        });

        txtHigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                speedlimitcounter = 16;
                Animation animationSlideInLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_down2);
                llSpeedlomit.startAnimation(animationSlideInLeft);
                llSpeedlomit.setVisibility(View.GONE);
            }
        });


    }

    public void getvehicleLatLongList() {

        // Both date texts hold a space between date and time, which is why spaces are then
        // replaced with %20; dashes and colons go in as typed.
        url = "https://server.example/service/api/Report/GetReplayData?ImeiNo=" + imeminumber + "&DateFrom=" + txtdatetimefrom.getText().toString() + "&DateTo=" + txtdatetimeto.getText().toString();
        try {
            decodeurl = url.replace(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The spinner is shown before the request goes out; the success, empty, parse-failure
            // and error paths each dismiss it.
            dialogg = new ACProgressFlower.Builder(Playback.this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
            dialogg.show();
        } catch (Exception e) {

        }


        StringRequest jsonInitial = new StringRequest(Request.Method.GET, decodeurl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject jsonobject;
                JSONArray jsonarray;

                System.out.println(response);

                try {
                    jsonobject = new JSONObject(response);

                    JSONArray dataArray = jsonobject.getJSONArray("Historydata");
                    // Pending frames and steps of an earlier replay are dropped before the new
                    // list is built, and the rotation flag is reset so the new replay's first
                    // rotateMarker call is not skipped.
                    handler.removeCallbacksAndMessages(null);
                    isMarkerRotating = false;
                    objLocationBeanArrayList = new ArrayList<>();
                    if (dataArray.length() > 0) {
                        // Walks the array from its end, so objLocationBeanArrayList.get(0) is the
                        // array's last entry and the replay runs in reverse array order.
                        for (int j = dataArray.length() - 1; j >= 0; j--) {
                            JSONObject jsonObject2 = dataArray.getJSONObject(j);
                            LocationBean objLocationBean = new LocationBean();
                            objLocationBean.set_lat(jsonObject2.getString("Lat"));                                                //get Lat
                            objLocationBean.set_long(jsonObject2.getString("Lon"));                                            //get Long
                            // The GpsStauts value is stored as the speed; setupmap parses it with
                            // Integer.parseInt, so it has to be an integer string.
                            objLocationBean.set_speed(jsonObject2.getString("GpsStauts"));
                            objLocationBean.set_vechicleId(jsonObject2.getString("VehicleNo"));
                            objLocationBean.set_chargingStatus(jsonObject2.getString("BatteryChargingStatus"));
                            objLocationBean.set_currentDate(jsonObject2.getString("DeviceTime"));

                            objLocationBeanArrayList.add(objLocationBean);
                        }

                        dialogg.dismiss();
                        // Removes the previous replay's markers and lines; the car marker is then
                        // added again at the first point.
                        mMap.clear();

                        mMap.setIndoorEnabled(true);
                        UiSettings uiSettings = mMap.getUiSettings();
                        uiSettings.setZoomControlsEnabled(true);
                        uiSettings.setCompassEnabled(true);
                        uiSettings.setMyLocationButtonEnabled(true);
                        uiSettings.setScrollGesturesEnabled(true);
                        uiSettings.setZoomGesturesEnabled(true);
                        uiSettings.setTiltGesturesEnabled(true);
                        uiSettings.setRotateGesturesEnabled(true);

                        LatLng referece = new LatLng(Double.parseDouble(objLocationBeanArrayList.get(0).get_lat()),
                                Double.parseDouble(objLocationBeanArrayList.get(0).get_long()));

                        marker = mMap.addMarker(new MarkerOptions().position(referece)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car)));
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(referece));
                        // This zoom lasts only until the first slide frame, which sets
                        // ZOOM_CAMERA.
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(14));
                        // Starts the step chain at index 0.
                        Playback.this.setupmap(0);

                    } else {
                        dialogg.dismiss();
                        Toast.makeText(Playback.this, "Record not found,Select another time interval ", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    // Dismiss the dialog box
                    dialogg.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogg.dismiss();
                Toast.makeText(Playback.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });

        // Each attempt waits up to 60 seconds, with Volley's default retry count and backoff.
        jsonInitial.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(jsonInitial);
    }

    /**
     * Plays one step from point i to point i + 1; the last index pairs a point with itself. With
     * three points where the last two are equal, step 1 sees a repeated position and posts step 2,
     * and step 2, being last, posts nothing, so the replay ends there.
     */
    public void setupmap(final int i) {

        objLocationBeanfrom = objLocationBeanArrayList.get(i);
        if (i == (objLocationBeanArrayList.size() - 1)) {
            objLocationBeanto = objLocationBeanArrayList.get(i);
        } else {
            objLocationBeanto = objLocationBeanArrayList.get(i + 1);
        }

        LatLng latlongfrom = new LatLng(Double.parseDouble(objLocationBeanfrom.get_lat()),
                Double.parseDouble(objLocationBeanfrom.get_long()));

        LatLng latlongto = new LatLng(Double.parseDouble(objLocationBeanto.get_lat()),
                Double.parseDouble(objLocationBeanto.get_long()));


        Double rotaion = bearingBetweenLocations(latlongfrom, latlongto);
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(objLocationBeanfrom.get_lat()),
                    Double.parseDouble(objLocationBeanfrom.get_long()), 1);
            Address returnedAddress = addresses.get(0);
            returnedAddress.getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // intValue truncates, so bearings under one degree fall to the else branch, including due
        // north and unchanged positions, where the bearing is exactly 0.
        if (rotaion.intValue() > 0) {


            // Green marks the first point of the replay.
            if (i == 0) {
                mMap.addMarker(new MarkerOptions().position(latlongfrom)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            }

            // A red marker stays wherever the stored speed value is zero or below.
            if (Integer.parseInt(objLocationBeanfrom.get_speed()) <= 0) {
                mMap.addMarker(new MarkerOptions().position(latlongfrom)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }


            System.out.println("rotaion------------------->" + rotaion);
            rotateMarker(marker, rotaion.floatValue(), latlongfrom, latlongto, i);

        } else {

            System.out.println("-----------------rotaion 0000000000000000000---------------->" + rotaion);
            // Only an exact coordinate match counts as a stop; a stop is passed over without any
            // slide.
            if (latlongfrom.latitude == latlongto.latitude && latlongfrom.longitude == latlongto.longitude) {

                if (i < objLocationBeanArrayList.size() - 1) {

                    if (Integer.parseInt(objLocationBeanfrom.get_speed()) <= 0) {
                        mMap.addMarker(new MarkerOptions().position(latlongfrom)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                    }
                    // the next point is posted, not called, so a long stop neither deepens the stack nor holds the UI
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Playback.this.setupmap(i + 1);
                        }
                    });

                }
            } else {

                // Same start and stop markers as the rotating branch; the slide then keeps the
                // marker's current rotation.
                if (i == 0) {
                    mMap.addMarker(new MarkerOptions().position(latlongfrom)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                }

                if (Integer.parseInt(objLocationBeanfrom.get_speed()) <= 0) {
                    mMap.addMarker(new MarkerOptions().position(latlongfrom)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }


                animateMarker(latlongfrom, latlongto, i);

            }

        }

        // Set again on every step. Because it reads objLocationBeanfrom when drawn, any tapped
        // marker shows the vehicle, time and address of the replay's current point rather than its
        // own, and the Duration line shows the BatteryChargingStatus value.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.info_window, null);
                TextView txtvehiclenumber = (TextView) v.findViewById(R.id.vehiclenumber);
                TextView txtspeed = (TextView) v.findViewById(R.id.speed);
                TextView txtAdress = (TextView) v.findViewById(R.id.adress);
                TextView txtcurrenttime = (TextView) v.findViewById(R.id.currenttime);
                txtvehiclenumber.setText("Vehicle No. : " + objLocationBeanfrom.get_vechicleId());
                txtspeed.setText("Duration : " + objLocationBeanfrom.get_chargingStatus());
                txtcurrenttime.setText("Time : " + objLocationBeanfrom.get_currentDate());

                String strAdd = "";
                // The lookup runs each time a window is drawn; any failure, an empty result list
                // included, shows the fixed message instead.
                Geocoder geocoder = new Geocoder(Playback.this, Locale.getDefault());
                try {
                    List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(objLocationBeanfrom.get_lat()),
                            Double.parseDouble(objLocationBeanfrom.get_long()), 1);
                    Address returnedAddress = addresses.get(0);
                    strAdd = returnedAddress.getAddressLine(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    strAdd = "GPS service not available";
                }
                txtAdress.setText("Adress : " + strAdd);
                return v;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

    }

    /**
     * Slides the car marker from startPosition to toPosition in 16 ms frames on the handler, then
     * starts step i + 1. Progress is elapsed / 1000 times speedlimitcounter, capped at 1: at
     * factor 8, after 60 ms t is 0.06 and the marker is 48% of the way, and it arrives at 125 ms.
     */
    public void animateMarker(final LatLng startPosition, final LatLng toPosition,
                              final int i) {
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / 1000);
                // Capping t at 1 / speedlimitcounter makes the progress end at exactly 1, so the
                // last frame lands on toPosition.
                t = Math.min(t, 1f / speedlimitcounter);
                System.out.println("float----------->" + t);
                // A straight blend of latitude and longitude degrees, not a path along the globe.
                double lng = t * speedlimitcounter * toPosition.longitude + (1 - t * speedlimitcounter)
                        * startPosition.longitude;
                double lat = t * speedlimitcounter * toPosition.latitude + (1 - t * speedlimitcounter)
                        * startPosition.latitude;
                LatLng referece = new LatLng(lat, lng);
                // The camera follows the marker on every frame and is held at ZOOM_CAMERA, which
                // undoes any zoom the user makes during playback.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(referece));
                mMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_CAMERA));
                marker.setPosition(referece);
                // A new line from the segment start to the current point is added on every frame,
                // so a segment is drawn by many overlapping lines, the last one spanning it fully.
                mMap.addPolyline(new PolylineOptions().add(startPosition, new LatLng(lat, lng)).width(5).color(Color.BLUE));
                if (t * speedlimitcounter < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    marker.setVisible(true);
                    if (i < objLocationBeanArrayList.size()) {
                        Playback.this.setupmap(i + 1);
                    }
                }
            }
        });
    }

    /**
     * Initial great-circle bearing from latLng1 to latLng2 in degrees. Due north gives 0, and due
     * east along the equator gives 90, because there y = sin(dLon) and x = 0.
     */
    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double PI = Math.PI;
        double lat1 = latLng1.latitude * PI / 180;
        double long1 = latLng1.longitude * PI / 180;
        double lat2 = latLng2.latitude * PI / 180;
        double long2 = latLng2.longitude * PI / 180;

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder turns -90 into 270
        // and leaves 90 as 90.
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Turns the marker from its current rotation to toRotation over 1000 ms in 16 ms frames, then
     * hands the same segment to animateMarker. While isMarkerRotating is true, a call returns at
     * once.
     */
    private void rotateMarker(final Marker marker, final float toRotation, final LatLng latlongfrom, final LatLng latlongto, final int i) {
        if (!isMarkerRotating) {
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final long duration = 1000;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isMarkerRotating = true;

                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    // Linear blend: from 0 toward 90 degrees, 500 ms in gives 45.
                    float rot = t * toRotation + (1 - t) * startRotation;

                    marker.setRotation(-rot > 180 ? rot / 2 : rot);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        // Cleared before the slide starts, so the next step's rotation is allowed
                        // to run.
                        isMarkerRotating = false;
                        Playback.this.animateMarker(latlongfrom, latlongto, i);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
