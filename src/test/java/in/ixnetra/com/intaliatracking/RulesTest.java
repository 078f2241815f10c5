/*
 * Robolectric tests of two rules. DataBaseHandler returns its user table as one flat list of
 * strings. DashBoardDataAdapter formats a card's time, colours its status and picks its on/off
 * icons.
 */
package in.ixnetra.com.intaliatracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userRecordIsAFlatListOfThreeEntriesARow() {
        DataBaseHandler db = new DataBaseHandler(context);
        assertEquals(0, db.getUserRecord().size());
        db.SaveUserRecord("9800000000", "11", "1");
        db.SaveUserRecord("9811111111", "12", "2");
        // Each SaveUserRecord call adds its three strings in call order, so two rows read back as
        // six entries, not as pairs.
        assertEquals(Arrays.asList("9800000000", "11", "1", "9811111111", "12", "2"), db.getUserRecord());
        // After deleteTable on TABLE_USER the same getUserRecord call gives an empty list again.
        db.deleteTable(DataBaseHandler.TABLE_USER);
        assertEquals(0, db.getUserRecord().size());
    }

    /**
     * One flag string sets the ac, ignition and power fields together, so one value drives all
     * three icons.
     */
    private static DashBoardDataBean vehicle(String time, String status, String flag) {
        DashBoardDataBean bean = new DashBoardDataBean();
        bean.set_vehiclenumber("MH12AB1001");
        bean.set_cuurenttime(time);
        bean.set_status(status);
        bean.set_acStatus(flag);
        bean.set_ignitationStatus(flag);
        bean.set_powerStatus(flag);
        return bean;
    }

    @Test
    public void cardTimeColourAndIconRules() {
        DashBoardDataAdapter adapter = new DashBoardDataAdapter(new ArrayList<>(Arrays.asList(
                vehicle("2026-12-16T08:40:00.123", "idle", ""),
                vehicle("16/12/2026 08:40", "Unknown", "0"),
                vehicle("2026-12-16T23:05:09", "STOP", "1"))), context);
        // One holder is rebound to positions 0, 1 and 2 in turn, so the time view found once below
        // stays the view under test.
        DashBoardDataAdapter.DashBoardDataViewHolder card = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        adapter.onBindViewHolder(card, 0);
        TextView time = card.itemView.findViewById(R.id.currenttime);
        // "2026-12-16T08:40:00.123" becomes "16-12-2026 08:40:00": the date is reversed with
        // dashes, T becomes a space, and the milliseconds are dropped.
        assertEquals("16-12-2026 08:40:00", time.getText().toString());
        // Status "idle" gives the yellow background.
        assertEquals(context.getColor(R.color.yellow), ((ColorDrawable) card.itemView.findViewById(R.id.status).getBackground()).getColor());
        // only "0" is off: an empty flag shows the on icons
        assertEquals(R.drawable.ac_green, icon(card, R.id.acstatus));
        assertEquals(R.drawable.ignition_green, icon(card, R.id.ignitaionstatus));
        assertEquals(R.drawable.power_on, icon(card, R.id.powerstatus));

        // a time without "T" shows as it came
        adapter.onBindViewHolder(card, 1);
        assertEquals("16/12/2026 08:40", time.getText().toString());
        // Status "Unknown" also gives yellow.
        assertEquals(context.getColor(R.color.yellow), ((ColorDrawable) card.itemView.findViewById(R.id.status).getBackground()).getColor());
        // Flag "0" gives the power_off icon.
        assertEquals(R.drawable.power_off, icon(card, R.id.powerstatus));

        adapter.onBindViewHolder(card, 2);
        assertEquals("16-12-2026 23:05:09", time.getText().toString());
        // "2026-12-16T23:05:09" has no fraction and still gives the same form, while status "STOP"
        // gives red.
        assertEquals(context.getColor(R.color.red), ((ColorDrawable) card.itemView.findViewById(R.id.status).getBackground()).getColor());
    }

    private static int icon(DashBoardDataAdapter.DashBoardDataViewHolder card, int id) {
        // getCreatedFromResId returns the drawable resource the ImageView was set from, so icons
        // are compared by resource id.
        return shadowOf(((ImageView) card.itemView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
