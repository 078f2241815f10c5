/*
 * Lists every stored notification, grouped by header, in a recycler view under a toolbar with an
 * up arrow. onCreate reads all rows from NotificationDatabase and collects the messages into a map
 * keyed by header. It then hands that map to NotificationAdapter, which shows one collapsible row
 * per header.
 */
package in.ixnetra.com.intaliatracking;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationHistory extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView notification_recycler;
    List<String> messages;
    HashMap<String, List<String>> hashMap;
    List<NotificationModel> notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);
        toolbar = (Toolbar) findViewById(R.id.noti_toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initializing database and list
        NotificationDatabase db = new NotificationDatabase(this);
        notification_recycler = (RecyclerView) findViewById(R.id.notification_recycler);
        hashMap = new HashMap<>();
        notificationList = db.getAllNotifications();

        //Fetching all messages according to their header...
        for (NotificationModel model : notificationList) {

            // Groups messages under their header, keeping database order within each header.
            // Example: rows (A, m1), (B, m2), (A, m3) give A → [m1, m3] and B → [m2].
            if (hashMap.containsKey(model.getHeader())) {
                messages = hashMap.get(model.getHeader());
                if (messages != null) {
                    messages.add(model.getMessage());
                    // The list was already updated in place, so putting it back leaves the map
                    // unchanged.
                    hashMap.put(model.getHeader(), messages);
                }
            } else {
                messages = new ArrayList<>();
                messages.add(model.getMessage());
                hashMap.put(model.getHeader(), messages);
            }

        }

        if (notificationList != null) {

            NotificationAdapter adapter = new NotificationAdapter(this, hashMap);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            notification_recycler.setLayoutManager(layoutManager);
            notification_recycler.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity and returns to the screen that launched
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
