/*
 * Holds one vehicle's dashboard snapshot as plain strings plus an alert flag, filled through
 * setters and read by DashBoardDataAdapter when it draws a card. Every value, including speed,
 * distances and status codes, is stored as text, and none is checked or converted here. Records
 * sort by vehicle number through compareTo and can be written with Java serialization.
 */
package in.ixnetra.com.intaliatracking;

import java.io.Serializable;

public class DashBoardDataBean implements Comparable<DashBoardDataBean>, Serializable {


    private String _vehiclenumber;
    private String _speed;
    private String _status;
    private String _location;

    private String _lat;
    private String _lon;

    /**
     * Starts false until setShowAlert is called.
     */
    private boolean showAlert=false;
    private String _deviceImeiNumber;
    private String _cuurenttime;

    /**
     * Status codes kept as text; the adapter treats "0" as off and any other value as on.
     */
    private String _powerStatus,_acStatus,_ignitationStatus;

    /**
     * Daily figures kept as text; the adapter shows each one after a label, such as "Day Km : "
     * before the km value.
     */
    private String _dayKm,_dayRunning,_dayStopped,_dayIdle;



    public String get_vehiclenumber(){
        return _vehiclenumber;
    }

    public  void set_vehiclenumber(String vehiclenumber) {
        this._vehiclenumber = vehiclenumber;
    }

    public String get_speed(){
        return _speed;
    }

    public  void set_speed(String speed) {
        this._speed = speed;
    }

    public String get_status(){
        return _status;
    }

    public  void set_status(String status) {
        this._status = status;
    }

    public String get_location(){
        return _location;
    }

    public  void set_location(String location) {
        this._location = location;
    }

    public String get_lat(){
        return _lat;
    }

    public  void set_lat(String lat) {
        this._lat = lat;
    }

    public String get_lon(){
        return _lon;
    }

    public  void set_lon(String lon) {
        this._lon = lon;
    }


    public boolean getShowAlert(){
        return showAlert;
    }

    public  void setShowAlert(boolean alertName) {
        this.showAlert= alertName;
    }


    public String get_deviceImeiNumber(){
        return _deviceImeiNumber;
    }

    public  void set_deviceImeiNumber(String device) {
        this._deviceImeiNumber= device;
    }

    public String get_cuurenttime(){
        return _cuurenttime;
    }

    public  void set_cuurenttime(String time) {
        this._cuurenttime= time;
    }

    public String get_powerStatus(){
        return _powerStatus;
    }

    public  void set_powerStatus(String power) {
        this._powerStatus= power;
    }


    public String get_acStatus(){
        return _acStatus;
    }

    public  void set_acStatus(String ac) {
        this._acStatus= ac;
    }

    public String get_ignitationStatus(){
        return _ignitationStatus;
    }

    public  void set_ignitationStatus(String usingDevice) {
        this._ignitationStatus= usingDevice;
    }


    public String get_dayKm(){
        return _dayKm;
    }

    public  void set_dayKm(String km) {
        this._dayKm= km;
    }

    public String get_dayRunning(){
        return _dayRunning;
    }

    public  void set_dayRunning(String running) {
        this._dayRunning= running;
    }

    public String get_dayStopped(){
        return _dayStopped;
    }

    public  void set_dayStopped(String dayStopped) {
        this._dayStopped= dayStopped;
    }

    public String get_dayIdle(){
        return _dayIdle;
    }

    public  void set_dayIdle(String idle) {
        this._dayIdle= idle;
    }




    /**
     * Orders by vehicle number with String.compareTo, so sorting is case-sensitive and goes
     * character by character: "A10" sorts before "A9" because '1' is less than '9'. Both vehicle
     * numbers must be set, or the call on a null one throws.
     */
    @Override
    public int compareTo(DashBoardDataBean o) {
        return get_vehiclenumber().compareTo(o.get_vehiclenumber());
    }
}
