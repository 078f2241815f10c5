/*
 * Holds one row of the odometer reply as strings. The activity's response listener fills it, and
 * odometerdataAdapter reads it when binding a card. Values are kept exactly as received, with no
 * parsing or units, so distance and time stay in whatever text form the server sends.
 */
package in.ixnetra.com.intaliatracking;

public class odometerbean {

    private String _VehicleNumber;
    private String _TravelledDistance;
    /**
     * Set from the activity's IMEI rather than from the reply.
     */
    private String _IMEI_Number;
    private String _RunningStatus;
    private String _TravelledTime;
    private String _Client;

    public String get_VehicleNumber() {
        return _VehicleNumber;
    }

    public void set_VehicleNumber(String _VehicleNumber) {
        this._VehicleNumber = _VehicleNumber;
    }

    public String get_TravelledDistance() {
        return _TravelledDistance;
    }

    public void set_TravelledDistance(String _TravelledDistance) {
        this._TravelledDistance = _TravelledDistance;
    }

    public String get_IMEI_Number() {
        return _IMEI_Number;
    }

    public void set_IMEI_Number(String _IMEI_Number) {
        this._IMEI_Number = _IMEI_Number;
    }

    public String get_RunningStatus() {
        return _RunningStatus;
    }

    public void set_RunningStatus(String _RunningStatus) {
        this._RunningStatus = _RunningStatus;
    }


    public String get_TravelledTime() {
        return _TravelledTime;
    }

    public void set_TravelledTime(String _TravelledTime) {
        this._TravelledTime = _TravelledTime;
    }

    public String get_Client() {
        return _Client;
    }

    public void set_Client(String _Client) {
        this._Client = _Client;
    }
}
