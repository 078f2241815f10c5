/*
 * Binds a list of HistoryDatabean records to cards in a RecyclerView. Each card shows the record's
 * text fields and five status dots: a dot is red when its value is exactly "0" and green for any
 * other string. Cards animate up or down depending on whether the bound position is above or below
 * the previous one. The adapter stores the list reference it is given, and History creates a new
 * adapter for each load.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HistoryDataAdapter extends RecyclerView.Adapter<HistoryDataAdapter.HistoryDataViewHolder> {
    ArrayList<HistoryDatabean> objArrayList;
    Context context;
    String discount;
    int newprice;
    int shippingprice = 0;
    OnDashBOardListClisckListner mlistner;
    View itemView;


    public HistoryDataAdapter(ArrayList<HistoryDatabean> objArrayList,Context context) {
        this.objArrayList = objArrayList;
        this.context = context;
    }

    public void setonClickListner(OnDashBOardListClisckListner mlistner){
        this.mlistner = mlistner;

    }

    @Override
    public HistoryDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.cardview_for_history_record, parent, false);
        return new HistoryDataViewHolder(itemView);
    }

    /**
     * Position bound most recently; it starts at -1, so the first card bound always counts as
     * moving down the list.
     */
    int lastPosition = -1;

    @Override
    public void onBindViewHolder(HistoryDataViewHolder holder, int position) {
        // Picks the animation by scroll direction: binding 5 after 4 plays up_from_bottom, and
        // binding 3 after 5 plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
        HistoryDatabean objdatabean = objArrayList.get(position);
        // The text is prefixed with a label; time, client name and location are shown without a
        // label.
        holder.txtvalidsatalite.setText("ValidSatalite : " +objdatabean.get_validSatalite());
        holder.txttime.setText(objdatabean.get_time());
        holder.txtspeed.setText("Speed : "+objdatabean.get_speed());
        holder.txtodometer.setText("OdoMeter : "+objdatabean.get_odoMeter());
        holder.txtname.setText(objdatabean.get_clientName());
        holder.txtlocation.setText(objdatabean.get_deviceLocation());
        holder.txtlon.setText("Lon : "+objdatabean.get_lon());
        holder.txtlat.setText("Lat : "+objdatabean.getLat());
        holder.txtimeminumner.setText("IMEI : "+objdatabean.get_imeiNum());
        holder.txtextbattery.setText("ExtBattery : "+objdatabean.get_extBatarry());

        // The comparison is against the string "0", so an empty string counts as not "0" and shows
        // green; the same rule applies to the four checks below.
        if (objdatabean.get_gpsStatus().equalsIgnoreCase("0")) {
            holder.imggpsstatus.setImageResource(R.drawable.red_dot);
        } else {
            holder.imggpsstatus.setImageResource(R.drawable.green_dot);
        }

        if (objdatabean.get_panic().equalsIgnoreCase("0")) {
                holder.imgpanic.setImageResource(R.drawable.red_dot);
        } else {
            holder.imgpanic.setImageResource(R.drawable.green_dot);
        }

        if (objdatabean.get_temper().equalsIgnoreCase("0")) {
                holder.imgtemper.setImageResource(R.drawable.red_dot);
        } else {
            holder.imgtemper.setImageResource(R.drawable.green_dot);
        }

        if (objdatabean.get_battaryStatus().equalsIgnoreCase("0")) {
                holder.imgbatterystatus.setImageResource(R.drawable.red_dot);
        } else {
            holder.imgbatterystatus.setImageResource(R.drawable.green_dot);
        }

        if (objdatabean.get_battetryChargingStatus().equalsIgnoreCase("0")) {
                holder.imgbatterychargingstatus.setImageResource(R.drawable.red_dot);
        } else {
            holder.imgbatterychargingstatus.setImageResource(R.drawable.green_dot);
        }

    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null, since its size is read directly.
        return objArrayList.size();
    }

    @Override
    public void onViewAttachedToWindow(HistoryDataViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Finds each card's child views once, when the card is inflated, so later binds only set their
     * values.
     */
    public static class HistoryDataViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private TextView txtextbattery, txtimeminumner, txtlat, txtlon, txtlocation, txtname, txtodometer, txtspeed, txttime, txtvalidsatalite;
        private ImageView imgbatterychargingstatus, imgbatterystatus, imggpsstatus, imgpanic, imgtemper;

        public HistoryDataViewHolder(View itemView) {
            super(itemView);
            txtextbattery = (TextView) itemView.findViewById(R.id.ExtBattery);
            txtimeminumner = (TextView) itemView.findViewById(R.id.imeinumberhistory);
            txtlat = (TextView) itemView.findViewById(R.id.lat);
            txtlon = (TextView) itemView.findViewById(R.id.lon);
            txtlocation = (TextView) itemView.findViewById(R.id.locationhistory);
            txtname = (TextView) itemView.findViewById(R.id.name);
            txtodometer = (TextView) itemView.findViewById(R.id.odometer);
            txtspeed = (TextView) itemView.findViewById(R.id.speed);
            txttime = (TextView) itemView.findViewById(R.id.time);
            txtvalidsatalite = (TextView) itemView.findViewById(R.id.validsatalite);

            imgbatterychargingstatus = (ImageView) itemView.findViewById(R.id.cstatus);
            imgbatterystatus = (ImageView) itemView.findViewById(R.id.bstatus);
            imggpsstatus = (ImageView) itemView.findViewById(R.id.gpssratusimage);
            imgpanic = (ImageView) itemView.findViewById(R.id.panicstatus);
            imgtemper = (ImageView) itemView.findViewById(R.id.temperstatus);

            // Taps are registered, but onClick has an empty body, so they have no effect.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

}
