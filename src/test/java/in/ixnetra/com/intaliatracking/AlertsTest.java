/*
 * Robolectric tests of the alert features: the Settings list that switches a vehicle's alert, the
 * notifications and stored records that an AC or ignition change produces, the grouped
 * notification history, and the privacy policy page. Each test gets a fresh server from
 * AppRun.server, which also clears the DashBoard and Home statics, and most then open Home with
 * its dashboard loaded through DashboardTest.home. Time moves only when the main looper is idled.
 * A sixty-second idle brings the minute reload due, and AppRun.waitFor then keeps idling until the
 * server's answers have been applied.
 */
package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import fleetserver.FleetServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private FleetServer server;

    /**
     * Runs before each test, so no vehicle list, notification count or drawer index carries over
     * from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
    }

    /** Opens Settings from the drawer: its list of the dashboard's vehicles. */
    private static RecyclerView settings(Home home) {
        // The drawer tap only records a started intent. AppRun.next builds SettingsActivity from
        // it, so the list is read from DashBoard.objArrayList as it stands at that moment.
        AppRun.drawer(home, R.id.nav_settings);
        return AppRun.next(home, SettingsActivity.class).findViewById(R.id.settings_list);
    }

    @Test
    public void settingsListsTheVehiclesAndTurnsAnAlertOn() throws Exception {
        Home home = DashboardTest.home();
        RecyclerView list = settings(home);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // AppRun.row scrolls and lays the list out again, so the holder for position i exists
            // even when that row was off screen.
            View row = AppRun.row(list, i);
            // Rows are matched by vehicle number rather than by position, because this test does
            // not fix the dashboard's order.
            if (AppRun.text(row, R.id.vehicle_text).equals("MH12AB1002")) {
                ((CheckBox) row.findViewById(R.id.vehicle_check)).performClick();
            }
        }
        // The click must write through to the shared beans: only the clicked vehicle has its alert
        // flag set, and every other vehicle stays false.
        for (DashBoardDataBean vehicle : DashBoard.objArrayList) {
            assertEquals(vehicle.get_vehiclenumber().equals("MH12AB1002"), vehicle.getShowAlert());
        }
        // the tick outlasts the dashboard's one-minute reload
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The counter reaching 2 is how the test knows the minute reload has been applied.
        AppRun.waitFor(() -> DashBoard.notificationcounter == 2);
        // Settings is opened again so that a new adapter binds from the reloaded list, and the
        // check boxes prove that the reload kept each vehicle's flag.
        list = settings(home);
        int ticked = -1;
        for (int i = 0; i < 3; i++) {
            View row = AppRun.row(list, i);
            assertEquals(AppRun.text(row, R.id.vehicle_text).equals("MH12AB1002"), ((CheckBox) row.findViewById(R.id.vehicle_check)).isChecked());
            // Keeps the ticked row's position for the rebinding check; it stays -1 only if no row
            // matched.
            ticked = AppRun.text(row, R.id.vehicle_text).equals("MH12AB1002") ? i : ticked;
        }
        // a row scrolled off and shown again for another vehicle leaves the tick where it was
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of view type 0 is bound to the ticked position and then to the next one
        // modulo 3, as a recycled row would be. For example, ticked 1 rebinds to 2, and ticked 2
        // wraps to 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, ticked);
        adapter.bindViewHolder(row, (ticked + 1) % 3);
        // Rebinding the holder to another vehicle must not change the first vehicle's flag.
        assertTrue(DashBoard.objArrayList.get(ticked).getShowAlert());
    }

    @Test
    public void anAcOrIgnitionChangePostsAndStoresAnAlert() throws Exception {
        Home home = DashboardTest.home();
        // the lowest IMEI's AC goes off, and another vehicle's ignition
        server.addReport(AppRun.report("358000000000001", "2026-12-16 10:00:00", 18.6, 73.9, 0, 1, 0));
        // The last three arguments are speed, ignition and AC. The report above turns AC off with
        // ignition on, and this one turns ignition off. The titles asserted below show that IMEI
        // ending 001 is MH12AB1003 and IMEI ending 003 is MH12AB1001.
        server.addReport(AppRun.report("358000000000003", "2026-12-16 10:00:00", 18.6, 73.9, 0, 0, 1));
        // the dashboard reloads every minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.waitFor(() -> shadowOf(manager).getAllNotifications().size() == 2);
        Map<String, Notification> byVehicle = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Notifications are keyed by their big title, which carries the vehicle number,
            // because the order in which they were posted is not asserted.
            byVehicle.put(shadowOf(notification).getBigContentTitle().toString(), notification);
        }
        Notification ac = byVehicle.get("AC/Ignition Status : MH12AB1003");
        assertTrue(shadowOf(ac).getBigText().toString().startsWith("AC Off at "));
        Notification ignition = byVehicle.get("AC/Ignition Status : MH12AB1001");
        // The prefix is matched exactly as the app spells it.
        assertTrue(shadowOf(ignition).getBigText().toString().startsWith("Ignitation Off at "));

        // A new handle on the database reads back what the alert code stored: one record for each
        // posted notification.
        List<NotificationModel> stored = new NotificationDatabase(home).getAllNotifications();
        assertEquals(2, stored.size());
        Map<String, String> messages = new HashMap<>();
        for (NotificationModel model : stored) {
            messages.put(model.getHeader(), model.getMessage());
        }
        assertTrue(messages.get("AC/Ignition Status : MH12AB1003").startsWith("AC Off at "));
    }

    @Test
    public void notificationHistoryGroupsByHeaderAndExpands() throws Exception {
        // Three records under two headers are seeded before Home opens, so the history screen has
        // something to group.
        NotificationDatabase db = new NotificationDatabase(RuntimeEnvironment.getApplication());
        db.addNotification("AC/Ignition Status : MH12AB1001", "AC Off at Pune");
        db.addNotification("AC/Ignition Status : MH12AB1002", "Ignitation On at Pune");
        db.addNotification("AC/Ignition Status : MH12AB1001", "AC On at Pune");
        Home home = DashboardTest.home();
        AppRun.drawer(home, R.id.nav_notification);
        NotificationHistory history = AppRun.next(home, NotificationHistory.class);
        RecyclerView list = history.findViewById(R.id.notification_recycler);
        // There is one adapter item per distinct header, not one per message.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View group = AppRun.row(list, i);
            ListView messages = group.findViewById(R.id.noti_listView);
            boolean first = AppRun.text(group, R.id.noti_header).endsWith("1001");
            // The header ending 1001 holds two messages and the other header holds one.
            assertEquals(first ? 2 : 1, messages.getAdapter().getCount());
            // Each group starts collapsed. A tap on the header expands it and sets the arrow to
            // drop_up, and a second tap collapses it and restores drop_down.
            assertEquals(View.GONE, messages.getVisibility());
            group.findViewById(R.id.header_layout).performClick();
            assertEquals(View.VISIBLE, messages.getVisibility());
            ImageView drop = group.findViewById(R.id.dropImage);
            assertEquals(R.drawable.drop_up, shadowOf(drop.getDrawable()).getCreatedFromResId());
            group.findViewById(R.id.header_layout).performClick();
            assertEquals(View.GONE, messages.getVisibility());
            assertEquals(R.drawable.drop_down, shadowOf(drop.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void privacyPolicyShowsInHome() throws Exception {
        Home home = DashboardTest.home();
        AppRun.drawer(home, R.id.nav_privacy_policy);
        // The fragment may not be in the frame right after the tap, so the test waits for it
        // instead of asserting at once.
        AppRun.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PrivacyPolicy);
        assertEquals("Privacy Policy", home.getSupportActionBar().getTitle().toString());
        assertEquals(home.getString(R.string.privacy_policy), ((TextView) home.findViewById(R.id.privacy_text)).getText().toString());
        // the dashboard left behind no longer reloads
        int asked = AppRun.asked(server, "Dashboard/GridDetails");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppRun.pass(1000);
        assertEquals(asked, AppRun.asked(server, "Dashboard/GridDetails"));
    }
}
