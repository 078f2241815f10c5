/*
 * Binds a list of odometerbean rows to cards in the odometer screen's RecyclerView. The activity
 * builds a new adapter for every reply, so this class never changes the list passed to its
 * constructor, and the list's size is the item count. Each bind animates the card according to
 * scroll direction and fills five labelled text fields that the view holder finds once per card.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class odometerdataAdapter extends RecyclerView.Adapter<odometerdataAdapter.odometerDataViewHolder> {

    int shippingprice = 0, newprice;
    String discount;
    ArrayList<odometerbean> objArrayList;
    Context context;
    View itemView;
    /**
     * Static, so one listener is shared by every adapter instance, and each call to
     * setonClickListner replaces it.
     */
    static OnDashBOardListClisckListner mlistner;
    /**
     * Position of the last bound item; it starts at -1 so the first card, at position 0, counts as
     * moving forward.
     */
    int lastPosition = -1;
    public odometerdataAdapter(ArrayList<odometerbean> list, Context active) {
        //ArrayList of bean
        objArrayList = list;
        context = active;
    }

    public void setonClickListner(OnDashBOardListClisckListner listner) {
        mlistner = listner;
    }

    @Override
    public odometerDataViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //inflate your layout and pass it to view holder
        itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardviewforoverspeed, viewGroup, false);

        return new odometerdataAdapter.odometerDataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(odometerdataAdapter.odometerDataViewHolder viewHolder, int i) {
        //setting view's attributes
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // Cards bound after a lower position slide up from the bottom, and all others drop from
        // the top. Scrolling down binds 5 after 4 and gets up_from_bottom; scrolling back binds 2
        // after 9 and gets down_from_top.
        viewHolder.itemView.startAnimation(animation);
        lastPosition = i;
        odometerbean objOdometerBean = objArrayList.get(i);

        try {

            viewHolder.txttravelledtime.setText("Travelled Time : " + objOdometerBean.get_TravelledTime());
        }catch(Exception e) {

            viewHolder.txttravelledtime.setText("Travelled Time : ");
        }
        try {
            viewHolder.txtrunningstatus.setText("Running Status : " + objOdometerBean.get_RunningStatus());
        }catch(Exception e) {
            viewHolder.txtrunningstatus.setText("Running Status : ");
        }
         viewHolder.txtvehicle.setText("Vehicle No. : " + objOdometerBean.get_VehicleNumber());
        // Shows the IMEI the activity copied into the row, not a value from the server.
        viewHolder.txtimei.setText("Imei No.  : " + objOdometerBean.get_IMEI_Number());

        viewHolder.txttravelleddistance.setText("Travelled Distance : " + objOdometerBean.get_TravelledDistance());
    }

    @Override
    public int getItemCount() {
        // return how many list will display
        return objArrayList.size();
    }

    @Override
    public void onViewAttachedToWindow(odometerDataViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public static class odometerDataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //define views which are use for holder items
        private TextView txtimei, txtvehicle, txttravelleddistance, txtrunningstatus,txttravelledtime;


        public odometerDataViewHolder(View view) {
            super(view);
            // The lookups happen once per card here, so onBindViewHolder only has to set text.
            txtimei = (TextView) view.findViewById(R.id.odomererimei);
            txtvehicle = (TextView) view.findViewById(R.id.odometervehiclenumber);
            txttravelleddistance = (TextView) view.findViewById(R.id.odometertravel);
            txtrunningstatus = (TextView) view.findViewById(R.id.odometerrummingstatus);
            txttravelledtime = (TextView) view.findViewById(R.id.odometertravelledtime);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }
}
