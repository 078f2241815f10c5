/*
 * Holds one vehicle position and its display strings as an item the clustering manager can place
 * and group on the map. getPosition, getTitle and getSnippet satisfy ClusterItem; the other
 * getters feed the marker icon and the info window.
 */
package in.ixnetra.com.intaliatracking;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyLatLong implements ClusterItem {
    /**
     * Final and set once in each constructor, so an item's position never changes.
     */
    private final LatLng mPosition;
    private String mTitle = null;
    private String mSnippet = null;
    private String mIgnitauion = null;
    private String mAdress = null;
    private String vehicleno = null;
    private String mCurrentTime = null;
    private String mSpeed = null;


    /**
     * Leaves every string field null, so renderer code that reads the ignition or speed would fail
     * on such an item.
     */
    public MyLatLong(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    public MyLatLong(double lat, double lng, String title, String snippet, String mIgnitauion, String mSpeed, String vehicleno, String mCurrentTime, String mAdress) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        this.mIgnitauion = mIgnitauion;
        this.mSpeed = mSpeed;
        this.vehicleno = vehicleno;
        this.mCurrentTime = mCurrentTime;
        this.mAdress = mAdress;
    }

    /**
     * Raw ignition flag; the map renderer compares it case-insensitively with 1.
     */
    public String getmIgnitauion() {
        return this.mIgnitauion;
    }

    public String getmAdress() {
        return this.mAdress;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public String getmCurrentTime() {
        return mCurrentTime;
    }

    /**
     * Kept as text; the renderer parses it with Double.parseDouble when choosing the icon.
     */
    public String getmSpeed() {
        return this.mSpeed;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }


    @Override
    public String getSnippet() {
        return mSnippet;
    }
}
