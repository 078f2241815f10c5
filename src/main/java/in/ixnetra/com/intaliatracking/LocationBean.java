/*
 * Serializable holder for one vehicle's map point. Home fills it from a "MapData" entry and passes
 * a list of them to MapsActivity in an intent extra. Every value is kept as the string received;
 * Home's parser sets every field except _vechicleId.
 */
package in.ixnetra.com.intaliatracking;

import java.io.Serializable;

public class LocationBean implements Serializable {
	/**
	 * A fixed id lets instances serialized into an intent read back against this class even after
	 * its members change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text; Home drops entries whose _lat or _long would be exactly "0".
	 */
	private String _lat;
	private String _long;
	private String _adress;
	private String _desc;
	private String _vechicleId;
	private String _ignition;
	private String _speed;
	private String _currentDate;
	private String _km;
	private String _batteryStatus;
	private String _chargingStatus;
	private String _ExpectedKm;
	public String get_lat() {
		return _lat;
	}
	public void set_lat(String _lat) {
		this._lat = _lat;
	}
	public String get_long() {
		return _long;
	}
	public void set_long(String _long) {
		this._long = _long;
	}
	public String get_adress() {
		return _adress;
	}
	public void set_adress(String _adress) {
		this._adress = _adress;
	}
	public String get_desc() {
		return _desc;
	}
	public void set_desc(String _desc) {
		this._desc = _desc;
	}
	
	public String get_vechicleId() {
		return _vechicleId;
	}
	public void set_vechicleId(String _vechicleId) {
		this._vechicleId = _vechicleId;
	}
	public String get_ignition() {
		return _ignition;
	}
	public void set_ignition(String _ignition) {
		this._ignition = _ignition;
	}
	public String get_speed() {
		return _speed;
	}
	public void set_speed(String _speed) {
		this._speed = _speed;
	}
	public String get_currentDate() {
		return _currentDate;
	}
	public void set_currentDate(String _currentDate) {
		this._currentDate = _currentDate;
	}
	public String get_km() {
		return _km;
	}
	public void set_km(String _km) {
		this._km = _km;
	}
	public String get_batteryStatus() {
		return _batteryStatus;
	}
	public void set_batteryStatus(String _batteryStatus) {
		this._batteryStatus = _batteryStatus;
	}
	public String get_chargingStatus() {
		return _chargingStatus;
	}
	public void set_chargingStatus(String _chargingStatus) {
		this._chargingStatus = _chargingStatus;
	}
	public String get_ExpectedKm() {
		return _ExpectedKm;
	}
	public void set_ExpectedKm(String _ExpectedKm) {
		this._ExpectedKm = _ExpectedKm;
	}
	

	

}
