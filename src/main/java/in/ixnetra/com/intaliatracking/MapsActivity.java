/*
 * Shows a list of vehicle positions on a Google map, grouped into clusters. Each vehicle gets a
 * car icon coloured by ignition and speed, plus a custom info window. The list arrives as an
 * intent extra in onCreate, and onMapReady, which runs once the map fragment is ready, turns each
 * entry into a cluster item and moves the camera to the last entry. Tapping an item stores it in
 * myLatLong before its info window is drawn, so the info window adapter shows whichever item was
 * tapped last. getAllVehicleLocatrionDetail can instead fetch positions over HTTP with Volley and
 * append the entries with non-zero coordinates to the same list.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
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
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, ClusterManager.OnClusterItemClickListener<MyLatLong> {

    /**
     * Set in onMapReady; it stays null until the map fragment delivers the map.
     */
    private GoogleMap mMap;

    SupportMapFragment mapFragment;

    /**
     * Query parameters for the request built in getAllVehicleLocatrionDetail.
     */
    String VehicleId, ClientId;
    RequestQueue rQueue;
    /**
     * Positions to plot. onCreate replaces this empty list with the intent extra, and the network
     * response appends to whichever list is held at that time.
     */
    ArrayList<LocationBean> obArrayList = new ArrayList<>();

    /**
     * Last tapped cluster item, written by onClusterItemClick and read by the info window adapter;
     * null until the first tap.
     */
    private MyLatLong myLatLong;
    private ClusterManager<MyLatLong> mClusterManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // One request queue per activity instance, used by getAllVehicleLocatrionDetail.
        rQueue = Volley.newRequestQueue(this);

        Bundle bundle = getIntent().getExtras();

        // The extra must hold an ArrayList of LocationBean under this key; if the key is absent,
        // getSerializableExtra returns null.
        obArrayList = (ArrayList<LocationBean>) getIntent().getSerializableExtra("LocationArraylist");
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread and reads obArrayList, so the list has to be
        // assigned before this call.
        mapFragment.getMapAsync(this);
    }

    private void getAllVehicleLocatrionDetail() {

        // Spinner shown while the request is in flight; both the response and the error listeners
        // dismiss it.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build();


        // Any exception from show() is ignored, so the request is still sent.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }

        // The ids are concatenated into the query string without encoding; a null id appears as
        // the text null.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://tracking.example/service/api/Dashboard/Get_SingleMapDetails?clientID=" + ClientId + "&VehicleID=" + VehicleId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so the spinner closes even if the parsing below
                    // throws.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects an object with a MapData array; a missing key throws JSONException,
                    // which is caught below, and then nothing is added.
                    JSONArray jsonArray = jsonObject.getJSONArray("MapData");
                    System.out.println("length->" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        LocationBean locationBean = new LocationBean();


                        // A row is skipped when Lat or Lon is exactly the string 0. The single &
                        // evaluates both sides, so both keys must exist or getString throws and
                        // the rest of the loop is abandoned. Example: Lat 12.9 and Lon 0 give true
                        // & false = false, so the row is dropped.
                        if (!jsonObject1.getString("Lat").equalsIgnoreCase("0") & !jsonObject1.getString("Lon").equalsIgnoreCase("0")) {
                            locationBean.set_adress(jsonObject1.getString("Address"));
                            locationBean.set_batteryStatus(jsonObject1.getString("BatteryStatus"));
                            locationBean.set_chargingStatus(jsonObject1.getString("ChargingStatus"));
                            locationBean.set_currentDate(jsonObject1.getString("CurrentDate"));
                            locationBean.set_desc(jsonObject1.getString("Desc"));
                            locationBean.set_ExpectedKm(jsonObject1.getString("ExpectedKM"));
                            locationBean.set_ignition(jsonObject1.getString("Ignition"));
                            locationBean.set_km(jsonObject1.getString("KM"));
                            locationBean.set_lat(jsonObject1.getString("Lat"));
                            locationBean.set_long(jsonObject1.getString("Lon"));
                            obArrayList.add(locationBean);
                        }
                    }
                    System.out.println("lo---1------>" + obArrayList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();

                Toast.makeText(MapsActivity.this, "Location not found", Toast.LENGTH_SHORT).show();


            }
        });
        // Sets a 60-second timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(stringRequest);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;


        // Turns on the buildings, indoor and traffic layers; the settings below enable every
        // gesture plus the zoom, compass and my-location controls.
        mMap.setBuildingsEnabled(true);

        mMap.setIndoorEnabled(true);
        mMap.setTrafficEnabled(true);

        UiSettings settings = mMap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setTiltGesturesEnabled(true);
        settings.setRotateGesturesEnabled(true);

        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<MyLatLong>(this, mMap);

        // The cluster manager re-clusters when the camera stops moving and routes marker and info
        // window clicks to its item listener.
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        mMap.setOnInfoWindowClickListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);

        // Lets the cluster manager's marker collections supply their own info window adapter, as
        // set on the marker collection below.
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mMap.setOnInfoWindowClickListener(mClusterManager);


        // Each entry becomes one cluster item; the Lat and Lon strings must parse as doubles, or
        // parseDouble throws NumberFormatException.
        for (int i = 0; i < obArrayList.size(); i++) {
            LocationBean ob = obArrayList.get(i);
              System.out.println("lo--------->" + ob.get_desc() + "--------ign----------->" + ob.get_ignition());


            final LatLng END = new LatLng(Double.parseDouble(ob.get_lat()), Double.parseDouble(ob.get_long()));


            mClusterManager.setOnClusterItemClickListener(this);
            // The description is passed as both the title and vehicleno, and the snippet is empty.
            mClusterManager.addItem(new MyLatLong(Double.parseDouble(ob.get_lat()), Double.parseDouble(ob.get_long()), ob.get_desc(), "", ob.get_ignition(), ob.get_speed(), ob.get_desc(), ob.get_currentDate(), ob.get_adress()));
            // A new renderer is built for each entry with that entry's ignition, and setRenderer
            // below replaces the previous one, so the renderer built for the last entry stays in
            // place. Its ignition value only appears in log output, because each icon is chosen
            // from the item's own fields.
            RenderClusterInfoWindow showinfo = new RenderClusterInfoWindow(this, mMap, mClusterManager, ob.get_ignition());
            // Info window for item markers. It ignores the marker passed in and reads myLatLong,
            // which onClusterItemClick sets before the window is shown.
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(
                    new GoogleMap.InfoWindowAdapter() {

                        // Builds the whole InfoWindow from the clicked cluster item
                        @Override
                        public View getInfoWindow(Marker arg0) {

                            // Getting view from the layout file info_window
                            View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_window, null);

                            TextView tvVehicleNumber = (TextView) v.findViewById(R.id.vehiclenumber);

                            TextView mspeed = (TextView) v.findViewById(R.id.speed);
                            TextView tvadress = (TextView) v.findViewById(R.id.adress);
                            TextView tvCurrenttime = (TextView) v.findViewById(R.id.currenttime);
                            tvVehicleNumber.setText("Vehicle No. : " + myLatLong.getTitle());

                            mspeed.setText("Speed : " + myLatLong.getmSpeed());
                            tvCurrenttime.setText("Current Time : " + myLatLong.getmCurrentTime());
                            Geocoder geocoder;
                            List<Address> addresses;
                            geocoder = new Geocoder(MapsActivity.this, Locale.getDefault());

                            String address = "";
                            try {

                                // Asks for at most one result; an empty list makes get(0) throw,
                                // which the catch prints, and address stays empty.
                                addresses = geocoder.getFromLocation(myLatLong.getPosition().latitude, myLatLong.getPosition().longitude, 1);
                                address = addresses.get(0).getAddressLine(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tvadress.setText("Adress : " + myLatLong.getmAdress());

                            // Returning the view containing InfoWindow contents
                            return v;

                        }

                        @Override
                        public View getInfoContents(Marker arg0) {
                            // Called only when getInfoWindow returns null, which it does not here.
                            return null;
                        }
                    });

            mClusterManager.setRenderer(showinfo);
            // Re-runs clustering after each add, so the map shows the items added so far.
            mClusterManager.cluster();


        }

        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        mMap.animateCamera(CameraUpdateFactory.zoomIn());

        mMap.animateCamera(CameraUpdateFactory.zoomOut());
        // Move the camera to the last location
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(obArrayList.get(obArrayList.size() - 1).get_lat()), Double.parseDouble(obArrayList.get(obArrayList.size() - 1).get_long()))));

        // The moveCamera call and this animation interrupt the zoomIn and zoomOut animations
        // started just before, so the map ends at zoom level 7.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(7.0f));


    }

    @Override
    public boolean onClusterItemClick(MyLatLong myLatLong) {
        // Returning false lets the cluster manager continue with the default handling, which shows
        // the marker's info window, and that window then reads the item stored here.
        this.myLatLong = myLatLong;
        return false;
    }

    /**
     * Chooses the car icon for each single item; clusters keep the default rendering.
     */
    private class RenderClusterInfoWindow extends DefaultClusterRenderer<MyLatLong> {
        /**
         * Ignition of the entry this renderer was built for; used only in log output.
         */
        String ignotian;

        RenderClusterInfoWindow(final Context context, final GoogleMap map, final ClusterManager<MyLatLong> clusterManager, String ignotian) {
            super(context, map, clusterManager);
            this.ignotian = ignotian;
            System.out.println("ignationnnnnnnn---->" + ignotian);

        }

        @Override
        protected void onClusterRendered(Cluster<MyLatLong> cluster, Marker marker) {
            super.onClusterRendered(cluster, marker);

        }


        @Override
        protected void onBeforeClusterItemRendered(MyLatLong item, MarkerOptions markerOptions) {
            System.out.println("onnitaion befotee cluster--------->" + item.getTitle() + "------------ignitayion------>" + item.getmSpeed());

            // Green when ignition is 1 and speed is above 0, yellow when ignition is 1 and speed
            // is 0 or below, red otherwise. Speed is parsed only when the ignition test passes,
            // because of &&. Example: ignition 1 with speed 0 gives yellow, and ignition 0 with
            // speed 40 gives red. A null ignition throws NullPointerException.
            if (item.getmIgnitauion().equalsIgnoreCase("1") && Double.parseDouble(item.getmSpeed()) > 0) {

                System.out.println("greeeeennnnnnnnnnnnnn---->" + ignotian);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car));

            } else if (item.getmIgnitauion().equalsIgnoreCase("1") && Double.parseDouble(item.getmSpeed()) <= 0) {
                System.out.println("red------------------->" + ignotian);
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.yellow_car));

            } else {

                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_car));

            }


        }
    }

}
