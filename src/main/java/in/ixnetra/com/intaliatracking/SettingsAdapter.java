/*
 * Shows one row per vehicle, with its vehicle number and an alert checkbox set from the bean's
 * showAlert value. Ticking a box writes into DashBoard.objArrayList at the row's position, not
 * into the list given to this adapter, so that list must hold the same vehicles in the same order.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsHolder> {

    private List<DashBoardDataBean> vehicleList;
    private Context context;

    public SettingsAdapter(Context context, List<DashBoardDataBean> vehicleList) {
        this.context = context;
        this.vehicleList = vehicleList;
    }

    @Override
    public SettingsHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated without being attached; RecyclerView adds them itself.
        View itemview= LayoutInflater.from(context).inflate(R.layout.settings_child,viewGroup,false);
        return new SettingsHolder(itemview);
    }

    @Override
    public void onBindViewHolder(final SettingsHolder holder, final int position) {
        holder.text.setText(vehicleList.get(position).get_vehiclenumber());
        // a recycled row's listener still belongs to the vehicle it showed before
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(vehicleList.get(position).getShowAlert());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position captured at bind time picks the entry in the static DashBoard list.
                DashBoard.objArrayList.get(position).setShowAlert(isChecked);
            }
        });
    }


    @Override
    public int getItemCount() {
        return vehicleList.size();
    }

    public class SettingsHolder extends RecyclerView.ViewHolder{
        TextView text;
        CheckBox checkBox;

        /**
         * Looks up the label and checkbox once per row view, so binding does not search the layout
         * again.
         */
        public SettingsHolder(View itemView) {
            super(itemView);
            text=(TextView)itemView.findViewById(R.id.vehicle_text);
            checkBox=(CheckBox) itemView.findViewById(R.id.vehicle_check);

        }
    }

}
