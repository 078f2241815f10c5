/*
 * Shows one vehicle on a map and keeps it moving by repeatedly asking the tracking service for its
 * latest fix. The starting fix comes from the launching intent. Once the map is ready, setupMap
 * places a coloured car marker and getAllVehicleLocatrionDetail starts the loop. Each reply shifts
 * objLocationBeanto into objLocationBeanfrom, then either rotates the marker toward the new
 * bearing and moves it, or moves it directly. The end of each move asks for the next fix, so only
 * the stopped flag, set when the screen is left, ends the loop.
 */
package in.ixnetra.com.intaliatracking;

import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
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

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as both the map-ready callback and the listener for the traffic and
 * satellite checkboxes.
 */
public class SingleMapActivity extends FragmentActivity implements OnMapReadyCallback,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Null until onMapReady runs, which is why onCheckedChanged checks it before use.
     */
    private GoogleMap mMap;
    private static final float ZOOM_CAMERA = 15.0f;
    /**
     * Previous fix; with objLocationBeanto it forms the segment that each poll animates.
     */
    LocationBean objLocationBeanfrom;
    /**
     * Latest fix; the info window always reads this bean, so it shows the newest data when opened.
     */
    LocationBean objLocationBeanto;
    String VehicleId;
    String ClientId;
    RequestQueue rQueue;
    CheckBox traffic,satellite;
    Runnable refresh = null;
    Marker marker;
    boolean hideMarker = false;
    Thread t ;
    myRunnable mr;
    /**
     * Guards rotateMarker so a second rotation cannot start while one is still posting frames.
     */
    boolean isMarkerRotating = false;
    double i=0.0005;
    /**
     * Set when the screen is left; checked before each request and at the end of each animation.
     */
    boolean stopped=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_map);
        rQueue = Volley.newRequestQueue(SingleMapActivity.this);
        traffic = (CheckBox) findViewById(R.id.traffic_checkBox);
        satellite = (CheckBox) findViewById(R.id.satellite_checkBox);
        satellite.setOnCheckedChangeListener(this);
        traffic.setOnCheckedChangeListener(this);

        // A single LocationBean sits under this key; setupMap parses its lat, long and speed as
        // doubles, so a missing or non-numeric value throws there.
        objLocationBeanfrom = (LocationBean)getIntent().getSerializableExtra("LocationArraylist");
        // Both fields point to the same bean, so the first bearing is from a point to itself and
        // the first reply moves from the intent's fix.
        objLocationBeanto=objLocationBeanfrom;
        VehicleId=getIntent().getStringExtra("VehicleId");
        ClientId=getIntent().getStringExtra("ClientId");



        // Get the SupportMapFragment and request notification when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Sets up the map and starts polling the vehicle location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        setupMap();
        // Polling starts only here because the response handlers use mMap and marker, which exist
        // only after setupMap.
        getAllVehicleLocatrionDetail();
    }

    public void setupMap() {
        System.out.println("-------------------------------------------------"+i);

        mMap.setIndoorEnabled(true);

        UiSettings mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setTiltGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);


        LatLng fromPosition = new LatLng(Double.parseDouble(objLocationBeanfrom.get_lat()),Double.parseDouble(objLocationBeanfrom.get_long()));
        LatLng toPosition = new LatLng(Double.parseDouble(objLocationBeanto.get_lat()),Double.parseDouble(objLocationBeanto.get_long()));

        // Icon choice: ignition "1" with speed "12.5" gives green, ignition "1" with speed "0"
        // gives yellow, and any other ignition value gives red whatever the speed.
        if (objLocationBeanfrom.get_ignition().equalsIgnoreCase("1") && Double.parseDouble(objLocationBeanfrom.get_speed())>0) {
            marker = mMap.addMarker(new MarkerOptions()
                    .position(fromPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(fromPosition));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_CAMERA));

            // The result is discarded; since both positions are the same point here, the bearing
            // would be 0.
            bearingBetweenLocations(fromPosition, toPosition);

        } else if (objLocationBeanfrom.get_ignition().equalsIgnoreCase("1") && Double.parseDouble(objLocationBeanfrom.get_speed())<=0) {
            marker = mMap.addMarker(new MarkerOptions()
                    .position(fromPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.yellow_car)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(fromPosition));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_CAMERA));

            bearingBetweenLocations(fromPosition, toPosition);

        } else  {

            marker = mMap.addMarker(new MarkerOptions()
                    .position(fromPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_car)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(fromPosition));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM_CAMERA));

            bearingBetweenLocations(fromPosition, toPosition);

        }

        // The adapter is called each time a marker's window opens, so its content is rebuilt from
        // the current objLocationBeanto every time.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            /*
             * returns null; the whole window is built in getInfoWindow
             */
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            /*
             * builds a custom info window with the vehicle details
             */
            @Override
            public View getInfoWindow(Marker marker) {
                View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_window,null);
                TextView Veicle_no = (TextView) v.findViewById(R.id.vehiclenumber);
                TextView speed = (TextView) v.findViewById(R.id.speed);
                TextView adress = (TextView) v.findViewById(R.id.adress);
                TextView currenttime = (TextView) v.findViewById(R.id.currenttime);
                Veicle_no.setText("Vehicle No. : "+objLocationBeanto.get_desc());
                speed.setText("Speed : "+objLocationBeanto.get_speed());
                currenttime.setText("Current Time : "+objLocationBeanto.get_currentDate());
                String addressLine="";
                // Reverse geocoding runs synchronously on each open; an empty result makes get(0)
                // throw, which the catch turns into the fallback text.
                Geocoder geocoder = new Geocoder(SingleMapActivity.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(Double.parseDouble(objLocationBeanto.get_lat()), Double.parseDouble(objLocationBeanto.get_long()), 1);

                    Address obj = addresses.get(0);
                    addressLine = obj.getAddressLine(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    addressLine="GPS service not available";
                }

                adress.setText("Adress : "+addressLine);
                return v;

            }

        });
    }


    /**
     * Moves the marker in a straight line from start to target over one second, redrawing about
     * every 16 ms and centring the camera on it each frame. For example, at 500 ms t is 0.5 and
     * the marker sits at the midpoint.
     */
    public void animateMarker(final LatLng startPosition, final LatLng toPosition) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / 1000f);
                double lng = t * toPosition.longitude + (1 - t)
                        * startPosition.longitude;
                double lat = t * toPosition.latitude + (1 - t)
                        * startPosition.latitude;
                LatLng red = new LatLng(lat, lng);
                mMap.moveCamera(CameraUpdateFactory.newLatLng(red));
                mMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM_CAMERA));
                marker.setPosition(red);

                // Each frame adds a new line from the start point to the current point, so one
                // move leaves a stack of overlapping lines that lengthen toward the target.
                mMap.addPolyline(new PolylineOptions().add(startPosition,new LatLng(lat,lng))
                             .width(5).color(Color.BLUE));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    // The end of a move is what triggers the next poll; once stopped is set, no
                    // further request follows.
                    if(!stopped) {
                      getAllVehicleLocatrionDetail();
                    }
                }
            }
        });
    }

    /**
     * Fetches the vehicle's latest fix and routes it to rotation, animation or an immediate
     * re-poll. Each branch ends in another request, or in an animation that makes one, which keeps
     * the loop going.
     */
    private void getAllVehicleLocatrionDetail() {
        // polling ends once the screen is left, whichever answer asks again
        if(stopped) {
            return;
        }
        StringRequest sr = new StringRequest(Request.Method.GET,
                "https://tracking.example/service/api/Dashboard/Get_SingleMapDetails?clientID=" +ClientId
                       + "&VehicleID=" +VehicleId , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("MapData");
                    System.out.println("length------------------->" + jsonObject);
                    // Only the first MapData entry is read; an empty array throws, and the outer
                    // catch polls again.
                    JSONObject obj = jsonArray.getJSONObject(0);

                    // The previous target becomes the new start point before the fresh bean is
                    // filled.
                    objLocationBeanfrom=objLocationBeanto;
                    objLocationBeanto = new LocationBean();

                    boolean latnot0 = !obj.getString("Lat").equalsIgnoreCase("0");

                    // The non-short-circuit & evaluates both tests. The comparison is on text, so
                    // "0" counts as no fix while "0.0" passes.
                    if ( !obj.getString("Lon").equalsIgnoreCase("0") & latnot0) {

                        objLocationBeanto.set_adress(obj.getString("Address"));
                        objLocationBeanto.set_batteryStatus(obj.getString("BatteryStatus"));
                        objLocationBeanto.set_chargingStatus(obj.getString("ChargingStatus"));
                        objLocationBeanto.set_currentDate(obj.getString("CurrentDate"));
                        objLocationBeanto.set_desc(obj.getString("Desc"));
                        objLocationBeanto.set_ExpectedKm(obj.getString("ExpectedKM"));
                        objLocationBeanto.set_ignition(obj.getString("Ignition"));
                        objLocationBeanto.set_km(obj.getString("KM"));
                        objLocationBeanto.set_lat(obj.getString("Lat"));
                        objLocationBeanto.set_long(obj.getString("Lon"));
                        objLocationBeanto.set_speed(obj.getString("Speed"));

                        LatLng fromPosition = new LatLng(Double.parseDouble(objLocationBeanfrom.get_lat()), Double.parseDouble(objLocationBeanfrom.get_long()));
                        LatLng toPosition = new LatLng(Double.parseDouble(objLocationBeanto.get_lat()), Double.parseDouble(objLocationBeanto.get_long()));

                        // Bearing from the previous fix to this one, in degrees within [0, 360).
                        Double bearing = bearingBetweenLocations(fromPosition, toPosition);

                        System.out.println("deepanshuuuuuuuuuuuuuuuuu------------------->" + bearing);

                        // intValue truncates, so a bearing of 0.7 degrees counts as 0 and takes
                        // the else branch, moving without rotating.
                        if(bearing.intValue()>0) {
                            System.out.println("rotaion000000000000000000000000000000000000000000-------->" + bearing);
                            rotateMarker(marker, bearing.floatValue(), fromPosition, toPosition);
                        }else
                        {
                            System.out.println("-----------------mishra---------------->" + bearing);
                            // Identical positions give a bearing of 0 and land here; nothing is
                            // animated and the next request goes out at once.
                            if(fromPosition.latitude==toPosition.latitude && fromPosition.longitude ==  toPosition.longitude) {
                                String addressLine = "";
                                Geocoder geocoder = new Geocoder(SingleMapActivity.this, Locale.getDefault());
                                List<Address> addresses = null;
                                try {
                                    addresses = geocoder.getFromLocation(Double.parseDouble(objLocationBeanfrom.get_lat()), Double.parseDouble(objLocationBeanfrom.get_long()), 1);

                                    Address obj1 = addresses.get(0);
                                    addressLine = obj1.getAddressLine(0);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                getAllVehicleLocatrionDetail();
                            }else
                            {
                                System.out.println("-----------------dddddddddd---------------->" + bearing);
                                animateMarker(fromPosition, toPosition);
                            }
                        }
                    } else {
                        // no fix this time: the car stays at its last position until the next poll
                        objLocationBeanto = objLocationBeanfrom;
                        getAllVehicleLocatrionDetail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or value error, such as a missing key or non-numeric coordinates,
                    // re-polls immediately.
                    getAllVehicleLocatrionDetail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // asks again a second later, as long as a move of the car takes
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAllVehicleLocatrionDetail();
                    }
                }, 1000);
            }
        });
        // One retry is allowed, and a backoff multiplier of 1.0 keeps the retry's timeout at 60
        // seconds too.
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        sr.setRetryPolicy(policy);
        rQueue.add(sr);
    }


    /**
     * Turns the marker linearly from its current rotation to toRotation over one second, then
     * hands off to animateMarker. A fix that needs rotating therefore takes about two seconds
     * before the next poll.
     */
    private void rotateMarker(final Marker marker, final float toRotation,final LatLng latlongfrom,final LatLng latlongto) {
        // While a rotation is running, this call does nothing, so neither this rotation nor its
        // following move starts.
        if(!isMarkerRotating) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            final float startRotation = marker.getRotation();
            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is set inside the first frame rather than when the runnable is
                    // posted.
                    isMarkerRotating = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / 1000);

                    float rot = t * toRotation + (1 - t) * startRotation;

                    // Halving applies only when rot is below -180; otherwise the blended angle is
                    // used as is.
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        isMarkerRotating = false;

                        animateMarker(latlongfrom,latlongto);
                    }
                }
            });
        }
    }

    /**
     * Computes the initial great-circle bearing from the first point to the second, measured
     * clockwise from north. For example, from (0,0) to (0,1), y is sin(1°) and x is 0, so atan2
     * gives 90.
     */
    private double bearingBetweenLocations(LatLng latLng1,LatLng latLng2) {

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
        // atan2 returns -180 to 180 degrees; adding 360 and taking the remainder maps, for
        // example, -90 (due west) to 270.
        brng = (brng + 360) % 360;

        return brng;
    }

    @Override
    public void onBackPressed() {
        // A reply already in flight can still animate once, but its follow-up request returns at
        // the stopped check.
        stopped=true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // polling ends with the screen, however it is left
        stopped=true;
        super.onDestroy();
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The map may not be ready yet
        if (mMap == null) {
            return;
        }
        // The satellite box switches between the satellite and normal map types; the traffic box
        // toggles the traffic layer.
        if (buttonView.getId() == R.id.traffic_checkBox) {
            mMap.setTrafficEnabled(isChecked);
        } else if (buttonView.getId() == R.id.satellite_checkBox) {
            if (isChecked) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
    }


    /**
     * Requests locations in a tight loop while exit is true and stopped is false, with no wait
     * between passes; each pass queues another request.
     */
    class myRunnable implements Runnable{



        /**
         * Volatile, so a call to stop from another thread is seen by the running loop.
         */
        private volatile boolean exit = true;
        @Override
        public void run() {
            while (exit) {
                System.out.println("flaggggggggggggg->>>>>>>>>>>>"+stopped);
                if(!stopped) {
                    {
                        System.out.println("------------------exit--------------------"+stopped);
                      getAllVehicleLocatrionDetail();
                    }
                }
            }
        }
/**
 * Clears exit, and the loop ends after finishing its current pass.
 */
public void stop(){
    System.out.println("------------------stoip--------------------");

    exit=false;


}
    }
}
