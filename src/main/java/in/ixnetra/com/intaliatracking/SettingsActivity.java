package in.ixnetra.com.intaliatracking;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the dashboard's vehicles, each with a check box that turns its AC/ignition alert on or off.
 */
public class SettingsActivity extends AppCompatActivity {

    RecyclerView settingsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsList = (RecyclerView) findViewById(R.id.settings_list);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.setAdapter(new SettingsAdapter(this, DashBoard.objArrayList));
    }
}
