/*
 * Shows five vehicle counts passed in by the caller and reports which category the user tapped.
 * The caller supplies the extras all, ideal, running, stop and total. A tap on a tile finishes
 * with RESULT_OK and a clickResult extra, while Back finishes with RESULT_CANCELED and clickResult
 * "none". Both exits play the same slide-down transition.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class VehicleDetail extends AppCompatActivity implements View.OnClickListener{

    TextView all_text,idle_text,running_text,stop_text,total_text;
    String all_data,ideal_data,running_data,stop_data,total_data;
    LinearLayout all_layout,idle_layout,running_layout,stop_layout,total_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_detail);

        // Views are bound before the extras check, so they exist even on the early-finish path.
        findIds();

        // Without extras the screen closes at once and sets no result.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }
        // getString returns null for any key the caller left out.
        all_data = getIntent().getExtras().getString("all");
        ideal_data = getIntent().getExtras().getString("ideal");
        running_data = getIntent().getExtras().getString("running");
        stop_data = getIntent().getExtras().getString("stop");
        total_data = getIntent().getExtras().getString("total");

        all_text.setText(all_data);
        idle_text.setText(ideal_data);
        running_text.setText(running_data);
        stop_text.setText(stop_data);
        total_text.setText(total_data);

        all_layout.setOnClickListener(VehicleDetail.this);
        idle_layout.setOnClickListener(VehicleDetail.this);
        running_layout.setOnClickListener(VehicleDetail.this);
        stop_layout.setOnClickListener(VehicleDetail.this);
        total_layout.setOnClickListener(VehicleDetail.this);

    }

    private void findIds() {
        all_text = (TextView) findViewById(R.id.vd_all_text);
        idle_text = (TextView) findViewById(R.id.vd_idle_text);
        running_text = (TextView) findViewById(R.id.vd_running_text);
        stop_text = (TextView) findViewById(R.id.vd_stop_text);
        total_text = (TextView) findViewById(R.id.vd_total_text);

        all_layout = (LinearLayout) findViewById(R.id.vd_all_layout);
        idle_layout  = (LinearLayout) findViewById(R.id.vd_idle_layout);
        running_layout  = (LinearLayout) findViewById(R.id.vd_running_layout);
        stop_layout = (LinearLayout) findViewById(R.id.vd_stop_layout);
        total_layout = (LinearLayout) findViewById(R.id.vd_total_layout);
    }


    /**
     * Both the all and total tiles report "all", so the caller cannot tell them apart.
     */
    @Override
    public void onClick(View v) {
        // The launching intent is reused, so the result carries the original count extras along
        // with clickResult.
        Intent intent = getIntent();
        switch (v.getId()) {
            case R.id.vd_all_layout:
            case R.id.vd_total_layout:
                intent.putExtra("clickResult", "all");
                break;
            case R.id.vd_idle_layout:
                intent.putExtra("clickResult", "ideal");
                break;
            case R.id.vd_running_layout:
                intent.putExtra("clickResult", "running");
                break;
            case R.id.vd_stop_layout:
                intent.putExtra("clickResult","stop");
                break;
            // A click on any other view still returns RESULT_OK, but with no clickResult added.
            default:
                break;
        }
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.hold, R.anim.slide_down2);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result also reuses the launching intent, adding "none" so the caller can tell a
        // dismissal from a selection.
        Intent intent = getIntent();
        intent.putExtra("clickResult","none");
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.slide_down2);
        finish();
    }
}
