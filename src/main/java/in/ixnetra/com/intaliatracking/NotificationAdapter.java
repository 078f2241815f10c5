/*
 * Shows one row per notification header; each row holds the header text and a collapsible list of
 * that header's messages. The constructor splits the grouped map into two parallel lists. Binding
 * fills the header, attaches a list adapter for its messages, and wires a header tap that shows or
 * hides the messages.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

    private Context context;
    private List<String> headers;
    private List<List<String>> messages;

    /**
     * Both lists are filled from the same unchanged HashMap, whose keySet and values iterate in
     * matching order, so index i in each list belongs to the same header. The row order is the
     * map's order, not insertion order.
     */
    NotificationAdapter(Context context, HashMap<String, List<String>> hashMap) {
        this.context = context;
        headers = new ArrayList<>();
        messages = new ArrayList<>();
        headers.addAll(hashMap.keySet());
        messages.addAll(hashMap.values());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent and false takes layout params from the RecyclerView without
        // attaching the view; RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.notification_child, parent, false);
        Holder viewHolder = new Holder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        holder.header.setText(headers.get(position));
        // A new ArrayAdapter is created on every bind; it shows this header's messages, each in
        // noti_message inside the expandable_child layout.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.expandable_child, R.id.noti_message, messages.get(position));
        holder.listView.setAdapter(adapter);

        holder.header_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any visibility other than GONE, INVISIBLE included, counts as expanded, so a tap
                // collapses it and shows the down arrow.
                if (holder.listView.getVisibility() == View.GONE) {
                    holder.listView.setVisibility(View.VISIBLE);
                    holder.dropImage.setImageResource(R.drawable.drop_up);
                } else {
                    holder.listView.setVisibility(View.GONE);
                    holder.dropImage.setImageResource(R.drawable.drop_down);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per distinct header.
        return headers.size();
    }

    /**
     * Caches the four views of a row so that binding does not repeat findViewById.
     */
    class Holder extends RecyclerView.ViewHolder {
        LinearLayout header_layout;
        TextView header;
        ListView listView;
        ImageView dropImage;

        Holder(View itemView) {
            super(itemView);
            header_layout = (LinearLayout) itemView.findViewById(R.id.header_layout);
            header = (TextView) itemView.findViewById(R.id.noti_header);
            listView = (ListView) itemView.findViewById(R.id.noti_listView);
            dropImage = (ImageView) itemView.findViewById(R.id.dropImage);
        }
    }
}
