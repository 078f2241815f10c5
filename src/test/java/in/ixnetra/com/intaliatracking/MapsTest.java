/*
 * Robolectric tests of three map screens: the live map of one vehicle, playback of a vehicle's
 * route over a chosen time span, and live tracking of all vehicles. The map helper waits for the
 * GoogleMap of the screen's SupportMapFragment, and markers, polylines, camera and info windows
 * are then read from it directly. playUntil advances the main looper fifty milliseconds at a time
 * between checks, which moves the app's timed steps such as polling and marker animation. Reports
 * are queued with AppRun.report, and polls are counted per path to show when asking starts and
 * stops.
 */
package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import fleetserver.FleetServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private FleetServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
    }

    private static GoogleMap map(FragmentActivity activity) throws Exception {
        // A one-element array lets the lambda store the map. The callback comes through the
        // looper, so the test waits for it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Runs the main looper as time passes, until the condition holds. */
    private static void playUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // Each round idles 50 ms of looper time, and AppRun.waitFor idles again and sleeps 10 ms
        // of real time, so both timed posts and server answers advance. It gives up after 20
        // seconds of real time.
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /**
     * The tolerance is 0.001 degrees on each axis, roughly a hundred metres of latitude.
     */
    private static boolean near(LatLng a, double lat, double lon) {
        return Math.abs(a.latitude - lat) < 0.001 && Math.abs(a.longitude - lon) < 0.001;
    }

    @Test
    public void liveMapFollowsTheVehicleToItsNewPosition() throws Exception {
        Home home = DashboardTest.home();
        // The first card is the vehicle with IMEI ending 001, numbered MH12AB1003, as the window
        // text below and the later reports for that IMEI show.
        DashboardTest.tap(home, 0).findViewById(R.id.livemap).performClick();
        AppRun.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SingleMapActivity live = AppRun.next(home, SingleMapActivity.class);
        GoogleMap map = map(live);
        assertEquals(1, map.getMarkers().size());
        Marker car = map.getMarkers().get(0);
        assertTrue(near(car.getPosition(), 18.58, 73.91));
        // The car is yellow, matching that vehicle's idle card on the dashboard.
        assertEquals(R.drawable.yellow_car, car.getIcon().getResourceId());
        // tapMarker returns the info window view that the app builds for the marker.
        View window = map.tapMarker(car);
        assertEquals("Vehicle No. : MH12AB1003", AppRun.text(window, R.id.vehiclenumber));
        assertEquals("Speed : 0", AppRun.text(window, R.id.speed));
        assertEquals("Current Time : 2026-12-16 09:30:00", AppRun.text(window, R.id.currenttime));

        // Each check box switches one map setting on: traffic, then satellite type.
        live.findViewById(R.id.traffic_checkBox).performClick();
        live.findViewById(R.id.satellite_checkBox).performClick();
        assertTrue(map.isTrafficEnabled());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // a report without a fix, then one the server fails on: the map keeps asking
        String poll = "Dashboard/Get_SingleMapDetails";
        int asked = AppRun.asked(server, poll);
        server.addReport(AppRun.report("358000000000001", "2026-12-16 09:35:00", 18.58, 73.91, 0, 1, 1).put("gps", 0));
        // A report with GPS 0 gives no fix, yet more than two further polls must follow.
        AppRun.waitFor(() -> AppRun.asked(server, poll) > asked + 2);
        JSONObject failing = AppRun.report("358000000000001", "2026-12-16 09:36:00", 18.58, 73.91, 0, 1, 1);
        // Without its address field the report is one the server fails on. Polling must carry on,
        // and the car must stay where it was.
        failing.remove("address");
        server.addReport(failing);
        int failed = AppRun.asked(server, poll);
        playUntil(() -> AppRun.asked(server, poll) > failed + 2);
        assertTrue(near(car.getPosition(), 18.58, 73.91));

        // A real move at speed 30. The car must reach the new point with a polyline behind it,
        // rotated toward its heading, and the camera must follow it.
        server.addReport(AppRun.report("358000000000001", "2026-12-16 09:40:00", 18.59, 73.92, 30, 1, 1));
        playUntil(() -> near(car.getPosition(), 18.59, 73.92) && !map.getPolylines().isEmpty());
        // The new point lies north-east of the old one, so the bearing is about 45 degrees and
        // above zero.
        assertTrue(car.getRotation() > 0);
        assertTrue(near(map.getCameraTarget(), 18.59, 73.92));
        // the car stands still at its new place, and the map asks no more once left
        int moved = AppRun.asked(server, poll);
        playUntil(() -> AppRun.asked(server, poll) > moved + 2);
        // After the back press, two seconds let in-flight polls settle, and a further second must
        // bring no new poll.
        live.onBackPressed();
        AppRun.pass(2000);
        int last = AppRun.asked(server, poll);
        AppRun.pass(1000);
        assertEquals(last, AppRun.asked(server, poll));
    }

    @Test
    public void playbackMarksStartAndStopsAndDrivesTheRoute() throws Exception {
        // Playback is built directly with the IMEI extra; no dashboard is needed.
        Playback playback = Robolectric.buildActivity(Playback.class, new Intent().putExtra("IMEI", "358000000000003")).setup().get();
        GoogleMap map = map(playback);
        playback.findViewById(R.id.setspeed).performClick();
        // The speed button shows the popup with the low indicator visible, and choosing high hides
        // the popup again.
        assertEquals(View.VISIBLE, playback.findViewById(R.id.speedlimitpopup).getVisibility());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.lowindicator).getVisibility());
        playback.findViewById(R.id.high).performClick();
        assertEquals(View.GONE, playback.findViewById(R.id.speedlimitpopup).getVisibility());

        ((TextView) playback.findViewById(R.id.datetimefrom)).setText("2026-12-16 00:00");
        ((TextView) playback.findViewById(R.id.datetimeto)).setText("2026-12-16 23:59");
        // Loads the day's route. The first marker is the car and the remaining markers pin points
        // of the route.
        playback.findViewById(R.id.playbackll).performClick();
        AppRun.waitFor(() -> !map.getMarkers().isEmpty());
        Marker car = map.getMarkers().get(0);
        assertEquals(R.drawable.green_car, car.getIcon().getResourceId());
        // The car is driven until it stands at the route's last point, the same position that live
        // tracking shows for the running vehicle.
        playUntil(() -> near(car.getPosition(), 18.5504, 73.8767));
        Map<Float, Integer> hues = new HashMap<>();
        // The car marker is skipped, and the pins are counted by hue: one green and two red.
        for (Marker marker : map.getMarkers().subList(1, map.getMarkers().size())) {
            hues.merge(marker.getIcon().getHue(), 1, Integer::sum);
        }
        assertEquals(Integer.valueOf(1), hues.get(BitmapDescriptorFactory.HUE_GREEN));
        assertEquals(Integer.valueOf(2), hues.get(BitmapDescriptorFactory.HUE_RED));
        // three legs, each drawn in steps of 1/16 of the leg at high speed
        assertTrue(map.getPolylines().size() >= 3 && map.getPolylines().size() <= 3 * 6);

        ((TextView) playback.findViewById(R.id.datetimefrom)).setText("2026-12-10 00:00");
        ((TextView) playback.findViewById(R.id.datetimeto)).setText("2026-12-10 23:59");
        playback.findViewById(R.id.playbackll).performClick();
        // A day with no reports gives this toast, matched exactly, trailing space included.
        AppRun.waitFor(() -> "Record not found,Select another time interval ".equals(ShadowToast.getTextOfLatestToast()));

        // a replay started while another runs takes its place: here one report of the evening before
        ((TextView) playback.findViewById(R.id.datetimefrom)).setText("2026-12-15 00:00");
        ((TextView) playback.findViewById(R.id.datetimeto)).setText("2026-12-16 23:59");
        playback.findViewById(R.id.playbackll).performClick();
        AppRun.waitFor(() -> map.getMarkers().size() > 1);
        ((TextView) playback.findViewById(R.id.datetimeto)).setText("2026-12-15 23:59");
        // A narrower replay is started before the wider one has finished. Only its single marker
        // may remain, even after five more seconds of looper time.
        playback.findViewById(R.id.playbackll).performClick();
        AppRun.waitFor(() -> map.getMarkers().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, map.getMarkers().size());
        assertTrue(near(map.getMarkers().get(0).getPosition(), 18.5204, 73.8567));
    }

    @Test
    public void liveTrackingShowsEveryVehicleWithAFixByStatus() throws Exception {
        // The report is queued before Home opens and gives the stopped vehicle the position where
        // the red marker is expected.
        server.addReport(AppRun.report("358000000000002", "2026-12-16 07:30:00", 18.51, 73.81, 0, 0, 0));
        Home home = DashboardTest.home();
        AppRun.drawer(home, R.id.nav_live_tracking);
        AppRun.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        MapsActivity maps = AppRun.next(home, MapsActivity.class);
        GoogleMap map = map(maps);
        assertEquals(3, map.getMarkers().size());
        // Markers are keyed by icon because the three vehicles each have a different status
        // colour.
        Map<Integer, Marker> byIcon = new HashMap<>();
        for (Marker marker : map.getMarkers()) {
            byIcon.put(marker.getIcon().getResourceId(), marker);
        }
        assertTrue(near(byIcon.get(R.drawable.green_car).getPosition(), 18.5504, 73.8767));
        assertTrue(near(byIcon.get(R.drawable.yellow_car).getPosition(), 18.58, 73.91));
        assertTrue(near(byIcon.get(R.drawable.red_car).getPosition(), 18.51, 73.81));
        View window = map.tapMarker(byIcon.get(R.drawable.green_car));
        assertNotNull(window);
        assertEquals("Vehicle No. : MH12AB1001", AppRun.text(window, R.id.vehiclenumber));
        assertEquals("Speed : 45", AppRun.text(window, R.id.speed));
        // The red marker's window must describe its own vehicle, not the vehicle whose marker was
        // tapped before.
        assertFalse(AppRun.text(map.tapMarker(byIcon.get(R.drawable.red_car)), R.id.vehiclenumber).contains("1001"));
    }
}
