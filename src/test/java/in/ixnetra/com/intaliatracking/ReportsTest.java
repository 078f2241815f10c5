/*
 * Robolectric tests for the History, Overspeed and odometer report screens. Each test calls
 * AppRun.server() first, then opens a screen with an IMEI, vehicle number and client id in the
 * intent. It fills the two date text views, clicks the download view and polls until the
 * RecyclerView's adapter holds the expected row count. The history test also drives the export
 * menu and reads each .xls file it writes with Apache POI. The drawer test instead reaches
 * Overspeed from Home and picks the vehicle in its spinner.
 */
package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so it happens ahead of any screen built by open or reached
        // through the drawer.
        AppRun.server();
    }

    /** A report screen as the vehicle menu opens it. */
    private static <T extends Activity> T open(Class<T> screen, String imei) {
        // Every screen opened this way gets the same vehicle number and client id "1"; only the
        // IMEI differs between tests.
        Intent intent = new Intent().putExtra("IMEI", imei).putExtra("VehicleNumber", "MH12AB1001").putExtra("clientid", "1");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called on them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sets the range as the date and time pickers do, then taps download. */
    private static void download(Activity screen, String from, String to) {
        ((TextView) screen.findViewById(R.id.datetimefrom)).setText(from);
        ((TextView) screen.findViewById(R.id.datetimeto)).setText(to);
        // The text is set directly rather than through the pickers, and every range in these tests
        // uses the "yyyy-MM-dd HH:mm" shape.
        screen.findViewById(R.id.playbackll).performClick();
    }

    /**
     * Returns only once the adapter is set and holds exactly rows items, so a list that loads more
     * or fewer rows never satisfies the wait.
     */
    private static RecyclerView listed(Activity screen, int list, int rows) throws Exception {
        RecyclerView view = screen.findViewById(list);
        AppRun.waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        return view;
    }

    @Test
    public void historyListsTheRangeAndExportsEveryRecord() throws Exception {
        History history = open(History.class, "358000000000003");
        // Nothing has been downloaded yet, so exporting at this point gives the no-records toast.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.export_excel));
        assertEquals("No records found to save", ShadowToast.getTextOfLatestToast());

        // A range whose end equals its start is refused, so the end must come strictly after the
        // start.
        download(history, "2026-12-16 08:00", "2026-12-16 08:00");
        assertEquals("End date/time should be greater than start date/time", ShadowToast.getTextOfLatestToast());

        download(history, "2026-12-16 00:00", "2026-12-16 23:59");
        // The whole day for this IMEI gives five rows, and row 0 is the 08:00:00 record.
        RecyclerView list = listed(history, R.id.historyList, 5);
        View first = AppRun.row(list, 0);
        assertEquals("2026-12-16 08:00:00", AppRun.text(first, R.id.time));
        assertEquals("IMEI : 358000000000003", AppRun.text(first, R.id.imeinumberhistory));
        assertEquals("Ixnetra Logistics", AppRun.text(first, R.id.name));

        // The file count inside the loop assumes this folder holds no files when the test starts.
        File folder = new File(Environment.getExternalStorageDirectory(), "Ixnetra");
        for (int export = 1; export <= 2; export++) {
            // each export gets a file of its own, and holds the listed history once
            Thread.sleep(10);
            history.onOptionsItemSelected(new RoboMenuItem(R.id.export_excel));
            assertEquals("Successfully Exported", ShadowToast.getTextOfLatestToast());
            // After export n the folder holds n files (1, then 2), so the second export does not
            // replace the first.
            assertEquals(export, folder.listFiles().length);
        }
        for (File file : folder.listFiles()) {
            try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
                // The workbook has a sheet named after VehicleDatabase.TABLE_USER; row 0 is the
                // header, and column 1 holds the vehicle number.
                Sheet sheet = book.getSheet(VehicleDatabase.TABLE_USER);
                assertEquals(VehicleDatabase.VEHICLE_NO, sheet.getRow(0).getCell(1).getStringCellValue());
                assertEquals("MH12AB1001", sheet.getRow(1).getCell(1).getStringCellValue());
                // getLastRowNum is zero-based, so 5 means the header plus data rows 1 to 5: the
                // five listed records, written once.
                assertEquals(5, sheet.getLastRowNum());
                for (int row = 1; row <= 5; row++) {
                    // Column 15 holds the time, and row r expects "08:(r-1)0:00": row 1 gives
                    // 08:00:00 and row 5 gives 08:40:00, ten minutes apart.
                    assertEquals("2026-12-16 08:" + (row - 1) + "0:00", sheet.getRow(row).getCell(15).getStringCellValue());
                }
            }
        }
    }

    @Test
    public void historyFromTheDrawerListsEveryVehicleOfTheClient() throws Exception {
        // IMEI "0" and vehicle number "0" select no single vehicle, and the same full day then
        // lists ten rows for client 1.
        Intent intent = new Intent().putExtra("IMEI", "0").putExtra("VehicleNumber", "0").putExtra("clientid", "1");
        History history = Robolectric.buildActivity(History.class, intent).setup().get();
        download(history, "2026-12-16 00:00", "2026-12-16 23:59");
        listed(history, R.id.historyList, 10);
    }

    @Test
    public void overspeedListsOnlyReportsAbove60() throws Exception {
        Overspeed overspeed = open(Overspeed.class, "358000000000003");
        download(overspeed, "2026-12-16 00:00", "2026-12-16 23:59");
        // Out of the day's records only one row is listed for this IMEI, with speed 72.
        RecyclerView list = listed(overspeed, R.id.overspeedList, 1);
        assertEquals("Speed : 72", AppRun.text(AppRun.row(list, 0), R.id.speed));
        download(overspeed, "2026-12-16 08:30", "2026-12-16 09:00");
        // The empty 08:30 to 09:00 window is checked by polling for the toast rather than
        // asserting at once, the same way the list checks wait for the download.
        AppRun.waitFor(() -> "Record not found,change datefrom/dateto".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void overspeedFromTheDrawerAsksForTheSpinnersVehicle() throws Exception {
        Home home = DashboardTest.home();
        AppRun.drawer(home, R.id.nav_overspeed);
        // AppRun.next returns the Overspeed activity that the drawer item started from Home.
        Overspeed overspeed = AppRun.next(home, Overspeed.class);
        Spinner spinner = AppRun.find(overspeed.getWindow().getDecorView(), Spinner.class);
        String picked = spinner.getAdapter().getItem(1).toString();
        // Spinner entries are "vehicle number,IMEI" strings, and entry 1 is the vehicle this test
        // picks.
        assertEquals("MH12AB1003,358000000000001", picked);
        spinner.setSelection(1);
        // The condition is already true, so this gives AppRun.waitFor a single pass after the
        // selection and before the download.
        AppRun.waitFor(() -> true);
        download(overspeed, "2026-12-16 00:00", "2026-12-16 23:59");
        RecyclerView list = listed(overspeed, R.id.overspeedList, 1);
        // The row carries the spinner's IMEI, ending 001, rather than anything from an intent, and
        // its speed is 65.
        assertEquals("IMEI : 358000000000001", AppRun.text(AppRun.row(list, 0), R.id.imeinumberhistory));
        assertEquals("Speed : 65", AppRun.text(AppRun.row(list, 0), R.id.speed));
    }

    @Test
    public void odometerAsksOnOpeningAndDownloadsTheRangesDistance() throws Exception {
        odometer screen = open(odometer.class, "358000000000003");
        // Opening the odometer screen shows the not-found toast before any range has been
        // downloaded.
        AppRun.waitFor(() -> "Record not found,change datefrom/dateto".equals(ShadowToast.getTextOfLatestToast()));
        download(screen, "2026-12-16 00:00", "2026-12-16 23:59");
        // The odometer screen lists into the view with id overspeedList, and the full day gives a
        // single summary row.
        View row = AppRun.row(listed(screen, R.id.overspeedList, 1), 0);
        assertEquals("Vehicle No. : MH12AB1001", AppRun.text(row, R.id.odometervehiclenumber));
        // The full day comes out as 4.18 km travelled in 00:20.
        assertEquals("Travelled Distance : 4.18 km", AppRun.text(row, R.id.odometertravel));
        assertEquals("Travelled Time : 00:20", AppRun.text(row, R.id.odometertravelledtime));
        assertEquals("Running Status : Running", AppRun.text(row, R.id.odometerrummingstatus));
    }
}
