/*
 * Robolectric tests of sign-in and the Home dashboard: login outcomes, the saved-user shortcut,
 * logout, the vehicle cards and their status counts, sorting, filtering, search, the per-vehicle
 * menu, lock commands and the minute reload. Every test gets a fresh server from AppRun.server,
 * and most open Home through home, which passes the extras that sign-in would pass and waits until
 * the card list has an adapter. The helpers read cards by position through AppRun.row. tap returns
 * the latest dialog, so assertions about the menu read that dialog's decor view. Queued reports
 * and received commands are set and read directly on FleetServer.
 */
package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import fleetserver.FleetServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private FleetServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
    }

    /**
     * Fills and submits the login form of a freshly built MainActivity and returns it. The outcome
     * arrives later, so callers wait on it.
     */
    private static MainActivity signIn(String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextInputEditText) main.findViewById(R.id.loginId)).setText(user);
        ((TextInputEditText) main.findViewById(R.id.login_password)).setText(password);
        ((Button) main.findViewById(R.id.btnLogin)).performClick();
        return main;
    }

    /** Home as the sign-in opens it, once its dashboard has loaded. */
    static Home home() throws Exception {
        // These extras match what the saved-user path is shown to pass, so Home starts as though a
        // user had signed in.
        Intent intent = new Intent().putExtra("clientId", "1").putExtra("userName", "9800000000");
        return loaded(Robolectric.buildActivity(Home.class, intent).setup().get());
    }

    private static Home loaded(Home home) throws Exception {
        // Waiting until the card list has an adapter is how this helper knows the first load is on
        // screen.
        AppRun.waitFor(() -> home.findViewById(R.id.cardList) != null
                && ((RecyclerView) home.findViewById(R.id.cardList)).getAdapter() != null);
        return home;
    }

    private static String number(Home home, int position) {
        // The card is scrolled to and laid out before its number is read, so positions off screen
        // can be read as well.
        return AppRun.text(AppRun.row(home.findViewById(R.id.cardList), position), R.id.vehiclenumber);
    }

    private static int shown(Home home) {
        return ((RecyclerView) home.findViewById(R.id.cardList)).getAdapter().getItemCount();
    }

    private static int icon(View card, int id) {
        // Icons are compared by the resource id that Robolectric records when it creates a
        // drawable.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the card at a position and returns the vehicle menu it opens. */
    static Dialog tap(Home home, int position) {
        // getLatestDialog returns the most recent dialog, so this helper only works when the click
        // shows its menu without waiting on the looper.
        AppRun.row(home.findViewById(R.id.cardList), position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void signInOpensTheDashboardOfTheClientsVehicles() throws Exception {
        // Sign-in uses the server's account; the wrong-password test uses the same number with
        // another password.
        MainActivity main = signIn("9800000000", "fleet123");
        // MainActivity finishing signals success, and only after that is the Home intent there for
        // AppRun.next to pick up.
        AppRun.waitFor(main::isFinishing);
        Home home = loaded(AppRun.next(main, Home.class));
        assertEquals(3, shown(home));
        // The numbers are compared as sets because card order is not what this test checks.
        assertEquals(new HashSet<>(Arrays.asList("MH12AB1001", "MH12AB1002", "MH12AB1003")),
                new HashSet<>(Arrays.asList(number(home, 0), number(home, 1), number(home, 2))));
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() throws Exception {
        signIn("9800000000", "wrong");
        AppRun.waitFor(() -> "Invalid Login!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must leave the user table empty.
        assertTrue(new DataBaseHandler(RuntimeEnvironment.getApplication()).getUserRecord().isEmpty());
    }

    @Test
    public void aSavedUserOpensHomeAtTheNextStart() {
        // With a user record already saved, MainActivity finishes during setup and starts Home
        // without the form ever being used.
        new DataBaseHandler(RuntimeEnvironment.getApplication()).SaveUserRecord("9800000000", "11", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("clientId"));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToSignIn() throws Exception {
        new DataBaseHandler(RuntimeEnvironment.getApplication()).SaveUserRecord("9800000000", "11", "1");
        Home home = home();
        AppRun.drawer(home, R.id.nav_logout);
        // Logout finishes Home and empties the user table without any looper idling, then starts
        // MainActivity.
        assertTrue(home.isFinishing());
        assertTrue(new DataBaseHandler(RuntimeEnvironment.getApplication()).getUserRecord().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardsShowEachVehiclesReportAndRefreshAsksAgain() throws Exception {
        Home home = home();
        // The server's first data puts one vehicle in each of running, idle and stopped. The
        // labels use the app's own spelling.
        assertEquals("Running 1", AppRun.text(home.findViewById(R.id.filtermenu), R.id.greenbutton));
        assertEquals("Ideal 1", AppRun.text(home.findViewById(R.id.filtermenu), R.id.yellowbutton));
        assertEquals("Stop 1", AppRun.text(home.findViewById(R.id.filtermenu), R.id.redbutton));
        assertEquals("All 3", AppRun.text(home.findViewById(R.id.filtermenu), R.id.greybutton));
        for (int i = 0; i < 3; i++) {
            View card = AppRun.row(home.findViewById(R.id.cardList), i);
            // The status strip colour is read from its ColorDrawable background, and cards are
            // matched by number because their positions are not fixed.
            int colour = ((ColorDrawable) card.findViewById(R.id.status).getBackground()).getColor();
            switch (AppRun.text(card, R.id.vehiclenumber)) {
                case "MH12AB1001":
                    // The report time is shown reformatted, day first, with seconds.
                    assertEquals("16-12-2026 08:40:00", AppRun.text(card, R.id.currenttime));
                    assertEquals("45 Km/h", AppRun.text(card, R.id.speed));
                    assertEquals(home.getColor(R.color.green), colour);
                    assertEquals(R.drawable.ac_green, icon(card, R.id.acstatus));
                    assertEquals(R.drawable.ignition_green, icon(card, R.id.ignitaionstatus));
                    assertEquals(R.drawable.power_on, icon(card, R.id.powerstatus));
                    assertEquals("Day Km : 4.2", AppRun.text(card, R.id.daykm));
                    break;
                case "MH12AB1003":
                    assertEquals(home.getColor(R.color.yellow), colour);
                    break;
                // The remaining vehicle is the stopped one: a red strip, a red AC icon, and
                // ignition and power icons that are off.
                default:
                    assertEquals(home.getColor(R.color.red), colour);
                    assertEquals(R.drawable.ac_red, icon(card, R.id.acstatus));
                    assertEquals(R.drawable.ignition_off, icon(card, R.id.ignitaionstatus));
                    assertEquals(R.drawable.power_off, icon(card, R.id.powerstatus));
            }
        }
        // IMEI ending 002 now reports speed 33 with ignition on. After a refresh the counts move
        // it from Stop to Running, so Running goes from 1 to 2 and Stop from 1 to 0.
        server.addReport(AppRun.report("358000000000002", "2026-12-16 09:00:00", 18.52, 73.82, 33, 1, 0));
        home.findViewById(R.id.refresh).performClick();
        AppRun.waitFor(() -> AppRun.text(home.findViewById(R.id.filtermenu), R.id.greenbutton).equals("Running 2"));
        assertEquals("Stop 0", AppRun.text(home.findViewById(R.id.filtermenu), R.id.redbutton));
    }

    @Test
    public void sortTogglesAscendingAndDescendingVehicleNumber() throws Exception {
        Home home = home();
        // The first tap sorts by vehicle number ascending and the second reverses the order.
        home.findViewById(R.id.sort).performClick();
        assertEquals(Arrays.asList("MH12AB1001", "MH12AB1002", "MH12AB1003"), Arrays.asList(number(home, 0), number(home, 1), number(home, 2)));
        home.findViewById(R.id.sort).performClick();
        assertEquals(Arrays.asList("MH12AB1003", "MH12AB1002", "MH12AB1001"), Arrays.asList(number(home, 0), number(home, 1), number(home, 2)));
    }

    @Test
    public void statusFiltersFromTheCountsAndFromTheSummaryScreen() throws Exception {
        Home home = home();
        // Tapping a count filters the cards to that status, and the grey All count shows all three
        // again.
        home.findViewById(R.id.greenbutton).performClick();
        assertEquals(1, shown(home));
        assertEquals("MH12AB1001", number(home, 0));
        home.findViewById(R.id.greybutton).performClick();
        assertEquals(3, shown(home));

        // The filter button opens VehicleDetail, whose counts are two-line texts: the number, then
        // the status.
        home.findViewById(R.id.filter).performClick();
        VehicleDetail detail = AppRun.next(home, VehicleDetail.class);
        assertEquals("1\nRunning", AppRun.text(detail.getWindow().getDecorView(), R.id.vd_running_text));
        assertEquals("3\nAll", AppRun.text(detail.getWindow().getDecorView(), R.id.vd_all_text));
        // Tapping Stop sets a result and finishes. The two activities were built separately, so
        // the test hands the result to Home itself through receiveResult.
        detail.findViewById(R.id.vd_stop_layout).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(home).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(1, shown(home));
        assertEquals("MH12AB1002", number(home, 0));
        // a tap on the filtered card acts on that vehicle
        assertEquals("MH12AB1002", AppRun.text(tap(home, 0).getWindow().getDecorView(), R.id.vehiclenumber));
    }

    @Test
    public void aCardTappedWhileTheDashboardReloadsActsOnTheVehicleItShows() throws Exception {
        Home home = home();
        List<Runnable> reads = new ArrayList<>();
        // Background reads are queued in the list instead of being run, so the test decides when
        // each read runs.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        home.findViewById(R.id.redbutton).performClick();
        home.findViewById(R.id.refresh).performClick();
        AppRun.waitFor(() -> reads.size() == 1);
        // With only the stopped vehicle shown and a reload read pending, a tap must still open the
        // menu of the card on screen.
        assertEquals("MH12AB1002", AppRun.text(tap(home, 0).getWindow().getDecorView(), R.id.vehiclenumber));
        reads.get(0).run();
        // Once the held read runs and the reload completes, all three vehicles are listed, so the
        // status filter does not outlast a reload.
        AppRun.waitFor(() -> shown(home) == 3);

        // the reload is read, and its cards wait on the main looper
        String first = number(home, 0);
        home.findViewById(R.id.refresh).performClick();
        AppRun.waitFor(() -> reads.size() == 2);
        reads.get(1).run();
        // The read has run but the looper has not been idled, so the tap must act on the card that
        // was shown before the new cards are applied.
        assertEquals(first, AppRun.text(tap(home, 0).getWindow().getDecorView(), R.id.vehiclenumber));
    }

    @Test
    public void theMinuteReloadGoesOnAfterAMinuteThatFoundALoadRunning() throws Exception {
        Home home = home();
        // While the test holds this monitor, the refresh gets no answer. Idling a minute therefore
        // brings the minute reload due while a load is still running.
        synchronized (FleetServer.class) {
            // the server holds the refresh's answer, so its progress dialog shows at the minute
            home.findViewById(R.id.refresh).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        // Once the monitor is released the counter reaches 2. Another minute must bring it to 3,
        // which proves the timer kept going after the minute that found a load running.
        AppRun.waitFor(() -> DashBoard.notificationcounter == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        AppRun.waitFor(() -> DashBoard.notificationcounter == 3);
    }

    @Test
    public void tappingAFoundVehicleOpensItsOwnMenu() throws Exception {
        Home home = home();
        // The SearchView is the action view of the toolbar's menu, so it is found by walking the
        // toolbar's views.
        SearchView search = AppRun.find(home.findViewById(R.id.toolbar), SearchView.class);
        // Submitting part of a number leaves only the matching card.
        search.setQuery("1002", true);
        assertEquals(1, shown(home));
        assertEquals("MH12AB1002", AppRun.text(tap(home, 0).getWindow().getDecorView(), R.id.vehiclenumber));
    }

    @Test
    public void eachRowOfTheVehicleMenuOpensItsScreenForThatVehicle() throws Exception {
        Home home = home();
        String number = number(home, 0);
        // The menu rows and the screens each should start are paired by index.
        int[] rows = {R.id.playback, R.id.history, R.id.overspeed, R.id.call};
        Class<?>[] screens = {Playback.class, History.class, Overspeed.class, odometer.class};
        String imei = null;
        for (int i = 0; i < rows.length; i++) {
            // The menu is opened again each round, because a row click is asserted to dismiss it.
            Dialog menu = tap(home, 0);
            assertEquals(number, AppRun.text(menu.getWindow().getDecorView(), R.id.vehiclenumber));
            menu.findViewById(rows[i]).performClick();
            assertTrue(!menu.isShowing());
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra("IMEI").startsWith("35800000000"));
            // Every screen must receive the same IMEI, the first card's; the prefix check only
            // confirms that it is one of the server's IMEIs.
            assertTrue(imei == null || imei.equals(started.getStringExtra("IMEI")));
            imei = started.getStringExtra("IMEI");
        }
        tap(home, 0).findViewById(R.id.livemap).performClick();
        String vehicle = imei;
        // The live map screen is not started at once, so the test polls peekNextStartedActivity,
        // and its VehicleId must equal the IMEI given to the other screens.
        AppRun.waitFor(() -> {
            Intent started = shadowOf(home).peekNextStartedActivity();
            return started != null && SingleMapActivity.class.getName().equals(started.getComponent().getClassName())
                    && vehicle.equals(started.getStringExtra("VehicleId"));
        });
    }

    @Test
    public void lockAsksToConfirmAndUnlockSendsAtOnce() throws Exception {
        Home home = home();
        // Lock opens a list of choices. Choice 0 needs a second, confirming dialog, while choice 1
        // sends at once. The server records the last command per IMEI: 1 after choice 0 is
        // confirmed, and 2 for choice 1.
        tap(home, 0).findViewById(R.id.lock).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = choose.getListView();
        // performItemClick needs a row view, and getView with no recycled view creates one.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != choose);
        // Nothing reaches the server before the positive button is pressed.
        assertNull(server.commands.get("358000000000001"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> "1".equals(server.commands.get("358000000000001")));
        AppRun.waitFor(() -> "Command Send to device".equals(ShadowToast.getTextOfLatestToast()));

        tap(home, 0).findViewById(R.id.lock).performClick();
        choose = (AlertDialog) ShadowDialog.getLatestDialog();
        options = choose.getListView();
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        AppRun.waitFor(() -> "2".equals(server.commands.get("358000000000001")));
    }
}
