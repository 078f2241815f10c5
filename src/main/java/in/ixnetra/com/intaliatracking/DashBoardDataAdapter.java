/*
 * Binds a list of vehicle status records to dashboard cards in a RecyclerView. onCreateViewHolder
 * inflates a card, and its holder looks up each child view once; onBindViewHolder then fills those
 * views from the record at the given position, reformatting the timestamp and mapping status
 * strings to colors and icons. A tap on a card reports its adapter position to a listener kept in
 * a static field, so setonClickListner must be called before any card is tapped. filterData swaps
 * the backing list and redraws every row.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DashBoardDataAdapter extends RecyclerView.Adapter<DashBoardDataAdapter.DashBoardDataViewHolder> {

    ArrayList<DashBoardDataBean> objArrayList;

    Context context;
    /**
     * Static, so it is shared by every adapter instance; the last setonClickListner call on any of
     * them decides which listener all cards report to.
     */
    static OnDashBOardListClisckListner mlistner;
    String discount;
    int newprice;
    int shippingprice=0;
    View itemView;
    /**
     * Position of the previous bind; it starts at -1 so the first row bound counts as moving down
     * the list.
     */
    int lastPosition = -1;
    SimpleDateFormat sdf,sdf1;


    public DashBoardDataAdapter(ArrayList<DashBoardDataBean> dashboardlist, Context context) {
        this.objArrayList = dashboardlist;
        this.context = context;
    }


    public void setonClickListner(OnDashBOardListClisckListner mlistener) {
        mlistner = mlistener;
    }


    @Override
    public DashBoardDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_for_dashboard_data, parent, false);
        DashBoardDataViewHolder objViewHolder = new DashBoardDataViewHolder(itemView);
        return objViewHolder;
    }

    @Override
    public void onBindViewHolder(final DashBoardDataViewHolder holder, int position) {
        // Picks the animation from scroll direction: binding position 4 after 3 plays
        // up_from_bottom, while binding 2 after 4 plays down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
        final DashBoardDataBean temp = objArrayList.get(position);

        holder.txtvehiclenumber.setText(temp.get_vehiclenumber());

        // Turns "yyyy-MM-ddTHH:mm:ss.fff" into "dd-MM-yyyy HH:mm:ss"
        try {
            // Splits on "T", reverses the three dash-separated date parts and drops everything
            // from the first dot of the time. A null time becomes "null", which has no "T". That
            // input, or fewer than three date parts, throws inside this try. The view then shows
            // the time as it came.
            String date = temp.get_cuurenttime() + "";
            String dateSplit[] = date.split("T");
            String dateOnly = dateSplit[0];
            String time = dateSplit[1];
            String finalDate[] = dateOnly.split("-");
            String datePart = finalDate[2] + "-" + finalDate[1] + "-" + finalDate[0];
            String timeSplit[] = time.split("\\.");
            String timeFinal = timeSplit[0];
            String dateTimeFinal = datePart + " " + timeFinal;

            holder.txtcurrenttime.setText(dateTimeFinal);


        } catch (Exception e) {
            e.printStackTrace();
            holder.txtcurrenttime.setText(temp.get_cuurenttime());
        }

        // Speed is shown as given, unparsed; a null speed prints as "null Km/h" because of string
        // concatenation, and the labelled daily figures below behave the same way.
        holder.txtSpeed.setText(temp.get_speed()+ " Km/h");

        holder.txtLocation.setText(temp.get_location());


        holder.txtdayKm.setText("Day Km : "+temp.get_dayKm());
        holder.txtStopped.setText("Stopped : "+temp.get_dayStopped());
        holder.txtRunning.setText("Running : "+temp.get_dayRunning());
        holder.txtIdle.setText("Idle : "+temp.get_dayIdle());

        // Case-insensitive match: "Running" is green, "Stop" is red, and any other text is yellow.
        // The status must be non-null, since equalsIgnoreCase is called on it, and the same holds
        // for the three status codes below.
        if (temp.get_status().equalsIgnoreCase("Running")) {
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else if(temp.get_status().equalsIgnoreCase("Stop")) {
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.red));
        }else {
            holder.txtStatus.setBackgroundColor(context.getResources().getColor(R.color.yellow));
        }

        // Only the text "0" counts as off; any other value, including empty text, shows the on
        // icon. The same rule holds for ignition and power below.
        if(temp.get_acStatus().equalsIgnoreCase("0")){
            holder.imgAc.setImageResource(R.drawable.ac_red);
        }else {
            holder.imgAc.setImageResource(R.drawable.ac_green);
        }

        if(temp.get_ignitationStatus().equalsIgnoreCase("0")){
            holder.imgIgnitation.setImageResource(R.drawable.ignition_off);
        }else {
            holder.imgIgnitation.setImageResource(R.drawable.ignition_green);
        }

        if(temp.get_powerStatus().equalsIgnoreCase("0")){
            holder.imgPower.setImageResource(R.drawable.power_off);
        }else {
            holder.imgPower.setImageResource(R.drawable.power_on);
        }

    }


    @Override
    public int getItemCount() {

        return objArrayList.size();
    }


    public static class DashBoardDataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtvehiclenumber;
        private TextView txtcurrenttime;
        private TextView txtSpeed;
        private TextView txtLocation;
        private TextView txtStatus;

        ImageView imgAc,imgIgnitation,imgPower;
        private TextView txtdayKm,txtRunning,txtIdle,txtStopped;



        public DashBoardDataViewHolder(View view) {
            super(view);
            // Each child is looked up once per holder, so later binds only set values.
            txtvehiclenumber = view.findViewById(R.id.vehiclenumber);
            txtcurrenttime = view.findViewById(R.id.currenttime);
            txtSpeed = view.findViewById(R.id.speed);
            txtLocation = view.findViewById(R.id.location);
            txtStatus = view.findViewById(R.id.status);

            imgAc = view.findViewById(R.id.acstatus);
            imgIgnitation = view.findViewById(R.id.ignitaionstatus);
            imgPower = view.findViewById(R.id.powerstatus);

            txtdayKm = view.findViewById(R.id.daykm);
            txtRunning = view.findViewById(R.id.running);
            txtIdle = view.findViewById(R.id.idle);
            txtStopped = view.findViewById(R.id.stopped);

            view.setOnClickListener(this);

        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed or
            // the data changed before the next layout, and the listener receives that value as is.
            mlistner.OnDashBOardListClick(getAdapterPosition());

        }
    }

    @Override
    public void onViewAttachedToWindow(DashBoardDataViewHolder holder) {

        super.onViewAttachedToWindow(holder);
    }


    public void filterData(ArrayList<DashBoardDataBean> filterNames) {
        // Keeps the given list itself rather than a copy. The whole list is redrawn, since no
        // per-item change is reported.
        objArrayList = filterNames;
        notifyDataSetChanged();
    }

}
