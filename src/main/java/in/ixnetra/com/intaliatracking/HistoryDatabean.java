/*
 * Holds one track-history point as plain strings, set from the service JSON by History's parsing
 * task and read by HistoryDataAdapter for display and by History for the spreadsheet export. Every
 * value keeps the exact text received; numbers and status flags are never parsed here. The address
 * is the only field not taken from the JSON: it comes from reverse geocoding. Every field stays
 * null until its setter runs.
 */
package in.ixnetra.com.intaliatracking;

import java.io.Serializable;

public class HistoryDatabean implements Serializable {

    /**
     * Set from the "DeviceTime" key and shown without a label on each card.
     */
    private String _time;
    private String _battetryChargingStatus;
    private String _id;
    private String _imeiNum;
    private String _vehiclenumber;
    /**
     * Reverse-geocoded address line; an empty string when the lookup failed or found nothing.
     */
    private String _deviceLocation;
    /**
     * Latitude text, reached through getLat and setLat; it is parsed as a double only for
     * geocoding.
     */
    private String lat;
    private String _lon;
    private String _validSatalite;
    /**
     * The adapter shows a red dot when this is "0"; the same rule applies to _panic, _temper,
     * _battaryStatus and _battetryChargingStatus.
     */
    private String _gpsStatus;
    private String _panic;
    private String _temper;
    private String _extBatarry;
    private String _odoMeter;
    private String _battaryStatus;
    private String _clientName;
    private String _speed;

    public String get_time() {
        return _time;
    }

    public void set_time(String value) {
        this._time = value;
    }

    public String get_battetryChargingStatus() {
        return _battetryChargingStatus;
    }

    public void set_battetryChargingStatus(String value) {
        this._battetryChargingStatus = value;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String value) {
        this._id = value;
    }

    public String get_imeiNum() {
        return _imeiNum;
    }

    public void set_imeiNum(String value) {
        this._imeiNum = value;
    }

    public String get_vehiclenumber() {
        return _vehiclenumber;
    }

    public void set_vehiclenumber(String value) {
        this._vehiclenumber = value;
    }

    public String get_deviceLocation() {
        return _deviceLocation;
    }

    public void set_deviceLocation(String value) {
        this._deviceLocation = value;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String get_lon() {
        return _lon;
    }

    public void set_lon(String value) {
        this._lon = value;
    }

    public String get_validSatalite() {
        return _validSatalite;
    }

    public void set_validSatalite(String value) {
        this._validSatalite = value;
    }

    public String get_gpsStatus() {
        return _gpsStatus;
    }

    public void set_gpsStatus(String value) {
        this._gpsStatus = value;
    }

    public String get_panic() {
        return _panic;
    }

    public void set_panic(String value) {
        this._panic = value;
    }

    public String get_temper() {
        return _temper;
    }

    public void set_temper(String value) {
        this._temper = value;
    }

    public String get_extBatarry() {
        return _extBatarry;
    }

    public void set_extBatarry(String value) {
        this._extBatarry = value;
    }

    public String get_odoMeter() {
        return _odoMeter;
    }

    public void set_odoMeter(String value) {
        this._odoMeter = value;
    }

    public String get_battaryStatus() {
        return _battaryStatus;
    }

    public void set_battaryStatus(String value) {
        this._battaryStatus = value;
    }

    public String get_clientName() {
        return _clientName;
    }

    public void set_clientName(String value) {
        this._clientName = value;
    }

    public String get_speed() {
        return _speed;
    }

    public void set_speed(String value) {
        this._speed = value;
    }
}
