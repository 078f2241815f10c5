package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import fleetserver.FleetServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;

/** Runs the app as its host would: the stand-in server, the main looper, the next started screen. */
final class AppRun {
    private AppRun() {
    }

    /** Serves the data file afresh and clears what the app keeps in statics between runs. */
    static FleetServer server() throws Exception {
        DashBoard.objArrayList = null;
        DashBoard.notificationcounter = 0;
        Home.navItemIndex = 0;
        return FleetServer.start();
    }

    /** How many times the server has been asked the path, such as "Dashboard/GridDetails". */
    static int asked(FleetServer server, String path) {
        synchronized (server) {
            return server.requests.getOrDefault(path, 0);
        }
    }

    /** Taps a drawer item of Home. */
    static void drawer(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** A device's position report for the stand-in server. */
    static JSONObject report(String imei, String time, double lat, double lon, int speed, int ignition, int ac) throws Exception {
        return new JSONObject().put("imei", imei).put("time", time).put("lat", lat).put("lon", lon).put("speed", speed)
                .put("ignition", ignition).put("ac", ac).put("power", 1).put("gps", 1).put("satellites", 8).put("panic", 0)
                .put("temper", 0).put("extBattery", "12.4").put("odometer", "900.0").put("battery", 1).put("charging", 1)
                .put("address", "Pune");
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from the server. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for that much real time, as answers in flight arrive. */
    static void pass(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the screen that the activity started last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of a TextView under the parent. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view of the type under the root, such as a menu's action view in its bar. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view at a position of a list, scrolled to and laid out again where the list stands. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
