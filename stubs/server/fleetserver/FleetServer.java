/*
 * Stand-in for the fleet server, which can't be had here: a small working HTTP API with the paths,
 * parameters and fields the app calls, computing every answer from its own data file
 * (stubs/fleet-data.json: clients, users, vehicles, position reports). It listens on 127.0.0.1
 * port 443 (https, with the certificate the build makes for the app's host names); those names
 * reach it through the hosts file stubs/hosts. Emoblize stands in for a server that commands
 * devices: it only records the command.
 */
package fleetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One listener and one data set serve the whole JVM: the static HttpsServer is made once, while
 * each start swaps in a new instance as current. Every request then goes through dispatch into
 * answer on that instance, which picks a builder by path and returns JSON text. The two public
 * maps let a caller check what the app did after driving it.
 */
public class FleetServer {
    /**
     * Report times are strings in this fixed-width, zero-padded pattern with the largest unit
     * first, so the plain string comparison in addReport also orders them by time.
     */
    private static final DateTimeFormatter REPORT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * DateFrom and DateTo carry minutes only, so a bound parses to second 00 of that minute: a
     * "to" at minute M keeps a report at M:00 but drops one at M:30.
     */
    private static final DateTimeFormatter RANGE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * The milliseconds always come out as .000, since report times carry whole seconds only.
     */
    private static final DateTimeFormatter GRID_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    /**
     * The same password opens the keystore file and unlocks the key inside it.
     */
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    /**
     * Binding port 443 twice would fail, so later calls to start reuse this listener and only
     * replace the data.
     */
    private static HttpsServer https;

    /**
     * Client id to display name, filled in as ClientName and Client in the reports.
     */
    private final Map<String, String> clientNames = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    /**
     * Keyed by IMEI and kept in file order, so vehiclesOf lists vehicles as the file does; a
     * repeated IMEI keeps its first position but takes the later object.
     */
    private final Map<String, JSONObject> vehicles = new LinkedHashMap<>();
    /**
     * Every vehicle's reports in one list, kept sorted by their time string.
     */
    private final List<JSONObject> reports = new ArrayList<>();
    /** The last command sent to each vehicle's device, by IMEI: 1 lock, 2 unlock. */
    public final Map<String, String> commands = new HashMap<>();
    /** How many times each path has been asked, such as "Dashboard/GridDetails". */
    public final Map<String, Integer> requests = new HashMap<>();

    /**
     * Read by dispatch under the class lock, so a new start takes effect for the next request.
     */
    private static FleetServer current;

    /** Loads the data file named by -Dfleet.data and serves it. */
    public static FleetServer start() throws Exception {
        // A relative path is resolved against the working directory of the JVM.
        return start(System.getProperty("fleet.data", "stubs/fleet-data.json"));
    }

    /** Loads the given data file and serves it, starting the listeners on the first call. */
    public static synchronized FleetServer start(String dataFile) throws Exception {
        // The new instance is built before it is assigned, so a data file that fails to parse
        // throws and leaves the previous data in service.
        current = new FleetServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        if (https == null) {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            // Only paths under this prefix reach dispatch; the HTTP server answers any other path
            // with its own 404.
            https.createContext("/service/api/", FleetServer::dispatch);
            https.start();
        }
        return current;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        // The keystore is read as JKS from -Dfleet.keystore, or from the build output by default.
        try (InputStream in = new FileInputStream(System.getProperty("fleet.keystore", "target/fleet.jks"))) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the platform defaults; only the server's own
        // key is presented.
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * All four arrays plus reportFields must exist, or getJSONArray throws and no server data is
     * built.
     */
    FleetServer(JSONObject data) throws Exception {
        JSONArray clients = data.getJSONArray("clients");
        for (int i = 0; i < clients.length(); i++) {
            // A client id given twice keeps the later name.
            clientNames.put(clients.getJSONObject(i).getString("id"), clients.getJSONObject(i).getString("name"));
        }
        JSONArray userList = data.getJSONArray("users");
        for (int i = 0; i < userList.length(); i++) {
            users.add(userList.getJSONObject(i));
        }
        JSONArray vehicleList = data.getJSONArray("vehicles");
        for (int i = 0; i < vehicleList.length(); i++) {
            vehicles.put(vehicleList.getJSONObject(i).getString("imei"), vehicleList.getJSONObject(i));
        }
        JSONArray fields = data.getJSONArray("reportFields");
        JSONArray rows = data.getJSONArray("reports");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject report = new JSONObject();
            for (int f = 0; f < fields.length(); f++) {
                // Report rows are positional: column f of a row is stored under the name at
                // position f of reportFields, and a row shorter than that list throws.
                report.put(fields.getString(f), rows.getJSONArray(i).get(f));
            }
            // Going through addReport gives file reports the same ids and ordering as reports
            // added later.
            addReport(report);
        }
    }

    /** A device's position report, as a device would send it: the fields of "reportFields". */
    public synchronized void addReport(JSONObject report) throws Exception {
        // The id is the count before adding plus one, so ids follow arrival, not time; once the
        // list is sorted, an id stays with its report and no longer matches its position.
        report.put("id", String.valueOf(reports.size() + 1));
        reports.add(report);
        // List.sort is stable, so reports with equal times keep their arrival order and latest
        // returns the one added last.
        reports.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String body;
        int status = 200;
        try {
            // Query parameters come first and body parameters are put over them, so a key in both
            // takes the body's value.
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            String requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A body starting with "{" is read as a JSON object; anything else is read as form
            // encoding, and an empty body adds nothing.
            if (requestBody.startsWith("{")) {
                JSONObject json = new JSONObject(requestBody);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            } else {
                params.putAll(params(requestBody));
            }
            // What remains is matched exactly by answer, so a trailing slash or other letter case
            // gives 404.
            String path = exchange.getRequestURI().getPath().substring("/service/api/".length());
            // Holding the class lock keeps start from replacing current between reading it and
            // answering.
            synchronized (FleetServer.class) {
                body = current.answer(path, params);
            }
            // Unknown paths get plain text, though the header below still declares JSON.
            if (body == null) {
                status = 404;
                body = "Not found";
            }
        } catch (Exception e) {
            // Any failure while parsing or answering, such as a missing parameter, a date in
            // another pattern or a bad JSON body, becomes a 400 whose body is the exception text.
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The byte count is known, so the response is sent with a fixed length.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A pair without "=" maps its key to "", a repeated key keeps its last value, and URLDecoder
     * turns "+" into a space.
     */
    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    synchronized String answer(String path, Map<String, String> p) throws Exception {
        // Counted before the switch, so paths that end in 404 are counted too.
        requests.merge(path, 1, Integer::sum);
        // Parameter names are looked up case-sensitively and differ between paths, such as
        // ClientID versus clientID and ImeiNo versus IMEINo, so each case must use the spelling
        // shown.
        switch (path) {
            case "Dashboard/AppLogin":
                return login(p.get("UserName"), p.get("Password"));
            case "Dashboard/GridDetails":
                return wrap("DashboardData", gridDetails(p.get("clientID")));
            case "Dashboard/Get_SingleMapDetails":
                return wrap("MapData", mapDetails(p.get("clientID"), p.get("VehicleID")));
            case "Report/Emoblize":
                return wrap("EmoblizeData", emoblize(p.get("ImeiNo"), p.get("MessageType")));
            case "Report/GetHistoryData":
                // A minimum of -1 keeps every report whose speed is zero or more.
                return wrap("Historydata", history(p.get("ClientID"), p.get("ImeiNo"), p.get("DateFrom"), p.get("DateTo"), -1));
            case "Report/GetOverSpeedData":
                // With no client id, an IMEI of "0" or empty matches no vehicle, so over-speed
                // works for one vehicle only; a missing SpeedLimit throws and gives 400.
                return wrap("data", history(null, p.get("IMEINo"), p.get("DateFrom"), p.get("DateTo"), Double.parseDouble(p.get("SpeedLimit"))));
            case "Report/GetVehicleOdometer":
                return wrap("data", odometer(p.get("IMEINo"), p.get("DateFrom"), p.get("DateTo")));
            case "Report/GetReplayData":
                return wrap("Historydata", replay(p.get("ImeiNo"), p.get("DateFrom"), p.get("DateTo")));
            default:
                return null;
        }
    }

    /**
     * For example, wrap("data", an empty array) gives {"data":[]}.
     */
    private static String wrap(String key, JSONArray rows) throws Exception {
        return new JSONObject().put(key, rows).toString();
    }

    private String login(String userName, String password) throws Exception {
        for (JSONObject user : users) {
            // The first user whose name and password both match exactly wins; a missing parameter
            // is null and matches no one.
            if (user.getString("userName").equals(userName) && user.getString("password").equals(password)) {
                JSONObject details = new JSONObject().put("UserName", userName).put("UserID", user.getString("userId"))
                        .put("ClientID", user.getString("clientId"));
                return new JSONObject().put("UserDetails", details).toString();
            }
        }
        // A failed login still answers 200, with plain text rather than JSON.
        return "Invalid Login!";
    }

    /** Running: ignition on and moving; Idle: ignition on, standing; Stop: ignition off. */
    static String status(JSONObject report) throws Exception {
        // Ignition is checked first, so a report with ignition 0 and speed 40 counts as Stop.
        if (report.getInt("ignition") == 0) {
            return "Stop";
        }
        return report.getDouble("speed") > 0 ? "Running" : "Idle";
    }

    private List<JSONObject> vehiclesOf(String clientId, String imei) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject vehicle : vehicles.values()) {
            // A null, empty or "0" IMEI selects every vehicle of the client; any other value
            // selects by IMEI alone, whatever the client.
            boolean all = imei == null || imei.isEmpty() || imei.equals("0");
            if (all ? vehicle.getString("clientId").equals(clientId) : vehicle.getString("imei").equals(imei)) {
                list.add(vehicle);
            }
        }
        return list;
    }

    /** The vehicle's reports from..to inclusive, oldest first; null bounds are open. */
    private List<JSONObject> reports(String imei, LocalDateTime from, LocalDateTime to) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject report : reports) {
            LocalDateTime time = time(report);
            // Both bounds are inclusive, and the result keeps the sorted order of reports.
            if (report.getString("imei").equals(imei) && (from == null || !time.isBefore(from)) && (to == null || !time.isAfter(to))) {
                list.add(report);
            }
        }
        return list;
    }

    private JSONObject latest(String imei) throws Exception {
        List<JSONObject> list = reports(imei, null, null);
        // After sorting, the last element is the newest report.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static LocalDateTime time(JSONObject report) throws Exception {
        return LocalDateTime.parse(report.getString("time"), REPORT_TIME);
    }

    private static LocalDateTime rangeTime(String text) throws Exception {
        return LocalDateTime.parse(text.trim(), RANGE_TIME);
    }

    private static String flag(JSONObject report, String key) throws Exception {
        // The field must hold an integer; 1 becomes "1".
        return String.valueOf(report.getInt(key));
    }

    private static String number(double value) {
        // Whole values drop the decimal part: 40.0 gives "40", while 40.5 stays "40.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** Kilometres between two reports, on a sphere. */
    static double distance(JSONObject a, JSONObject b) throws Exception {
        double lat1 = Math.toRadians(a.getDouble("lat"));
        double lat2 = Math.toRadians(b.getDouble("lat"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getDouble("lon") - a.getDouble("lon"));
        // Haversine with a 6371 km radius: two reports one degree of latitude apart on the same
        // longitude give about 111.19 km.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /**
     * Over consecutive reports: the distance travelled, and the minutes spent in each status, each
     * interval counted in the status of the report that starts it.
     */
    private static Map<String, Double> totals(List<JSONObject> list) throws Exception {
        Map<String, Double> totals = new HashMap<>();
        for (String key : new String[]{"km", "Running", "Idle", "Stop"}) {
            totals.put(key, 0.0);
        }
        // Starting at 1 makes each step one interval between neighbours, so fewer than two reports
        // leave every total at zero.
        for (int i = 1; i < list.size(); i++) {
            totals.merge("km", distance(list.get(i - 1), list.get(i)), Double::sum);
            // toMinutes truncates each interval on its own: a 90-second gap adds 1 minute and a
            // 50-second gap adds 0.
            totals.merge(status(list.get(i - 1)), (double) Duration.between(time(list.get(i - 1)), time(list.get(i))).toMinutes(), Double::sum);
        }
        return totals;
    }

    private static String hours(double minutes) {
        // Fractions are dropped: 135.0 minutes gives "02:15", and 6000 minutes gives "100:00".
        return String.format("%02d:%02d", (long) minutes / 60, (long) minutes % 60);
    }

    private JSONArray gridDetails(String clientId) throws Exception {
        JSONArray rows = new JSONArray();
        // Vehicles that have no reports are skipped and produce no row.
        for (JSONObject vehicle : vehiclesOf(clientId, null)) {
            JSONObject last = latest(vehicle.getString("imei"));
            if (last == null) {
                continue;
            }
            // The day is the calendar day of the newest report, not the current date, so totals
            // run from that midnight to that report.
            LocalDateTime dayStart = time(last).toLocalDate().atStartOfDay();
            Map<String, Double> day = totals(reports(vehicle.getString("imei"), dayStart, time(last)));
            rows.put(new JSONObject()
                    .put("CurrentTime", time(last).format(GRID_TIME))
                    .put("Lat", number(last.getDouble("lat"))).put("Lon", number(last.getDouble("lon")))
                    .put("Speed", number(last.getDouble("speed")))
                    .put("VehicleStatus", status(last))
                    .put("VehicleNo", vehicle.getString("number"))
                    .put("DeviceIME", vehicle.getString("imei"))
                    .put("ACStatus", flag(last, "ac")).put("IgnitionStatus", flag(last, "ignition"))
                    .put("PowerStatus", flag(last, "power"))
                    .put("dayKM", String.format("%.1f", day.get("km")))
                    .put("dayRunning", hours(day.get("Running"))).put("dayIdle", hours(day.get("Idle")))
                    .put("dayStopped", hours(day.get("Stop"))));
        }
        return rows;
    }

    private JSONArray mapDetails(String clientId, String imei) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject vehicle : vehiclesOf(clientId, imei)) {
            JSONObject last = latest(vehicle.getString("imei"));
            if (last == null) {
                continue;
            }
            // Without a GPS fix, Lat and Lon are sent as "0" while the other fields still come
            // from the report.
            boolean fix = last.getInt("gps") == 1;
            // ExpectedKM leaves the upper bound open, which reaches the same newest report as
            // bounding it at that report.
            rows.put(new JSONObject()
                    .put("Lat", fix ? number(last.getDouble("lat")) : "0").put("Lon", fix ? number(last.getDouble("lon")) : "0")
                    .put("Address", last.getString("address"))
                    .put("BatteryStatus", flag(last, "battery")).put("ChargingStatus", flag(last, "charging"))
                    .put("CurrentDate", last.getString("time"))
                    .put("Desc", vehicle.getString("number"))
                    .put("ExpectedKM", String.format("%.1f", totals(reports(vehicle.getString("imei"), time(last).toLocalDate().atStartOfDay(), null)).get("km")))
                    .put("Ignition", flag(last, "ignition"))
                    .put("KM", last.getString("odometer"))
                    .put("Speed", number(last.getDouble("speed"))));
        }
        return rows;
    }

    private JSONArray emoblize(String imei, String messageType) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject vehicle = vehicles.get(imei);
        // Only message types "1" and "2" on a known IMEI record a command; anything else returns
        // an empty list, and a missing type throws.
        if (vehicle != null && (messageType.equals("1") || messageType.equals("2"))) {
            // Only the latest command per IMEI is kept.
            commands.put(imei, messageType);
            rows.put(new JSONObject().put("MobileNo", vehicle.getString("mobileNo"))
                    .put("Message", messageType.equals("1") ? "LOCK " + imei : "UNLOCK " + imei));
        }
        return rows;
    }

    /** The reports in the range, of one vehicle or (IMEI "0") every vehicle of the client, faster than minSpeed. */
    private JSONArray history(String clientId, String imei, String from, String to, double minSpeed) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject vehicle : vehiclesOf(clientId, imei)) {
            // Both dates are parsed once per vehicle; an unparsable or missing date throws and the
            // request gets 400.
            for (JSONObject r : reports(vehicle.getString("imei"), rangeTime(from), rangeTime(to))) {
                // Strictly faster: with a limit of 60, a report at 60 is left out and one at 60.5
                // is kept.
                if (r.getDouble("speed") > minSpeed) {
                    rows.put(new JSONObject()
                            .put("ID", r.getString("id")).put("IMEINo", vehicle.getString("imei"))
                            .put("VehicleNo", vehicle.getString("number"))
                            .put("Lat", number(r.getDouble("lat"))).put("Lon", number(r.getDouble("lon")))
                            .put("ValidSatellite", flag(r, "satellites")).put("GpsStauts", flag(r, "gps"))
                            .put("Panic", flag(r, "panic")).put("Temper", flag(r, "temper"))
                            .put("ExtBattery", r.getString("extBattery")).put("OdoMeter", r.getString("odometer"))
                            .put("BatteryStatus", flag(r, "battery")).put("BatteryChargingStatus", flag(r, "charging"))
                            .put("ClientName", clientNames.get(vehicle.getString("clientId")))
                            .put("Speed", number(r.getDouble("speed"))).put("DeviceTime", r.getString("time")));
                }
            }
        }
        return rows;
    }

    private JSONArray odometer(String imei, String from, String to) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject vehicle = vehicles.get(imei);
        // The dates are parsed only for a known IMEI, so bad dates on an unknown IMEI still give
        // an empty list.
        List<JSONObject> list = vehicle == null ? new ArrayList<>() : reports(imei, rangeTime(from), rangeTime(to));
        if (!list.isEmpty()) {
            // TravelledTime counts Running minutes only, while RunningStatus is the status of the
            // last report in the range.
            Map<String, Double> range = totals(list);
            rows.put(new JSONObject().put("VehicleNumber", vehicle.getString("number"))
                    .put("TravelledDistance", String.format("%.2f km", range.get("km")))
                    .put("RunningStatus", status(list.get(list.size() - 1)))
                    .put("TravelledTime", hours(range.get("Running")))
                    .put("Client", clientNames.get(vehicle.getString("clientId"))));
        }
        return rows;
    }

    private JSONArray replay(String imei, String from, String to) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject vehicle = vehicles.get(imei);
        List<JSONObject> list = vehicle == null ? new ArrayList<>() : reports(imei, rangeTime(from), rangeTime(to));
        // Walking backwards sends the newest report first.
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject r = list.get(i);
            rows.put(new JSONObject().put("Lat", number(r.getDouble("lat"))).put("Lon", number(r.getDouble("lon")))
                    .put("GpsStauts", String.valueOf(Math.round(r.getDouble("speed"))))
                    .put("VehicleNo", vehicle.getString("number"))
                    .put("BatteryChargingStatus", flag(r, "charging"))
                    .put("DeviceTime", r.getString("time")));
        }
        return rows;
    }
}
