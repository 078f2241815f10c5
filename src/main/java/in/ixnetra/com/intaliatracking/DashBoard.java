/*
 * Shows a client's vehicles as a list of cards, reloads them from a web service every minute, and
 * lets the user filter, sort and act on one vehicle. A GET request on the Volley queue returns
 * JSON. If the JSON holds DashboardData, an AsyncTask parses each vehicle into a bean,
 * reverse-geocodes its position and counts the Running, Idle and Stop vehicles; then, on the UI
 * thread, it swaps the new list into objArrayList behind a fresh adapter. Filters copy matching
 * rows into objArrayListFilterCopy and set filterflag, which the card-click handler reads to index
 * the right list. After each load the host activity, set through setCallBack, receives the vehicle
 * picker entries and the previous and current lists, so setCallBack has to be called before the
 * first load finishes.
 */
package in.ixnetra.com.intaliatracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own card-click listener, so every adapter it builds routes card taps back to
 * OnDashBOardListClick.
 */
public class DashBoard extends Fragment implements OnDashBOardListClisckListner {

    /**
     * Set to this fragment in onCreateView and handed to each adapter created afterwards; an
     * adapter built without it would not report clicks.
     */
    private OnDashBOardListClisckListner mClicklistner;
    Runnable refresh = null;
    RecyclerView rcList;
    LinearLayoutManager llm;
    /**
     * One progress dialog serves every dashboard load; the minute timer reads isShowing on it to
     * tell whether a load is still in progress.
     */
    ACProgressFlower dialog = null;
    /**
     * Rebuilt for each lock or driver-call request, so this field only references the latest one.
     */
    ACProgressFlower smsdialog = null;
    LinearLayout llRefresh;
    LinearLayout llSort;
    LinearLayout llFilter;
    LinearLayout llfiltermenu;
    RequestQueue rQueue;
    Handler handler;
    TextView greenbutton;
    TextView yellowbutton;
    TextView redbutton;
    TextView greybutton;
    TextView tvgreen;
    TextView tvyellow;
    TextView tvred;
    TextView tvgrey;
    /**
     * Static and public, so the latest loaded list is shared by all instances and readable from
     * other classes; it stays null until a load brings rows.
     */
    public static ArrayList<DashBoardDataBean> objArrayList;
    /**
     * The list from the load before the latest one, passed to the host as the old list; on the
     * first load it is the same object as the current list.
     */
    ArrayList<DashBoardDataBean> objArrayListto;
    /**
     * Rows on screen while filterflag is true; card positions then index into this list rather
     * than objArrayList.
     */
    ArrayList<DashBoardDataBean> objArrayListFilterCopy;
    ArrayList<LocationBean> obArrayList = new ArrayList<LocationBean>();
    /**
     * True while the adapter shows a filtered copy; each reload resets it to false because the
     * reload installs the full list.
     */
    boolean filterflag = false;
    /**
     * Per-status counts from the latest load; totalcounter is their sum, so a vehicle with any
     * other status string is counted nowhere.
     */
    int greencounter = 0;
    int redcounter = 0;
    int yellowcounter = 0;
    int totalcounter = 0;
    String ClientId;
    DashBoardDataAdapter dAdapapter;
    /**
     * Vehicle of the latest card click; popup options read it when tapped, not when the popup
     * opens.
     */
    private DashBoardDataBean objdaDashBoardDataBean;
    /**
     * Result of the last name filter; after a reload it points at objArrayList itself.
     */
    ArrayList<DashBoardDataBean> filteredData;
    String vehiclenuber = "";
    String mobilenumber = null;
    String message = null;
    private Dialog dialogpopup = null;
    /**
     * IMEI of the vehicle whose popup opened last; the lock command and the permission callbacks
     * send for this vehicle.
     */
    String imeinumber;
    /**
     * Loads finished since the last manual refresh; the progress dialog shows only while it is 0,
     * so the first load and a manual refresh show it and later timed reloads run without it.
     */
    int counter = 0;
    /**
     * Static, like objArrayList, so a recreated fragment's first load compares against the list
     * left by an earlier instance; only while it is 0 is the new list taken as its own
     * predecessor.
     */
    static int notificationcounter = 0;
    private OnFragmentCallBackListner mcallback = null;
    /**
     * Request code for the VehicleDetail screen; onActivityResult only acts on this code.
     */
    public static final int DETAIL_CODE = 143;
    /**
     * One "vehicle number,IMEI" entry per loaded vehicle, in list order, handed to the host after
     * each load.
     */
    String[] spinnerArray;
    ACProgressFlower dialogg;
    /**
     * True from the start of a fetch until a parse result is applied; only onPostExecute clears
     * it, so a network error or a reply without DashboardData leaves it true.
     */
    public boolean loading = false;
    /**
     * Command type of the last lock choice, "1" for On and "2" for Off, kept so the SMS permission
     * callback can send it again.
     */
    String OnOffVar;
    /**
     * Item 0 and item 1 of the lock dialog; the click handler compares the chosen text, not the
     * index.
     */
    String[] listItems = {"On", "Off"};

    /**
     * The filter copy starts as an empty list rather than null and is replaced each time a filter
     * runs.
     */
    public DashBoard() {
        objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
    }


    /**
     * Stores the client id in the arguments bundle, which Android restores when it recreates the
     * fragment, so onCreate and onCreateView can read it back.
     */
    public static DashBoard newInstance(String clientID) {
        DashBoard fragment = new DashBoard();
        Bundle args = new Bundle();
        args.putString("clientId", clientID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, and ClientId then stays
        // null here.
        if (getArguments() != null) {
            ClientId = getArguments().getString("clientId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.activity_dash_board, null);
        mClicklistner = this;
        setHasOptionsMenu(true);
        dialog =
                new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();

        llRefresh = (LinearLayout) view.findViewById(R.id.refresh);
        llSort = (LinearLayout) view.findViewById(R.id.sort);
        llFilter = (LinearLayout) view.findViewById(R.id.filter);
        llfiltermenu = (LinearLayout) view.findViewById(R.id.filtermenu);
        greenbutton = (TextView) view.findViewById(R.id.greenbutton);
        yellowbutton = (TextView) view.findViewById(R.id.yellowbutton);
        redbutton = (TextView) view.findViewById(R.id.redbutton);
        greybutton = (TextView) view.findViewById(R.id.greybutton);


        // Read again without a null check, so the fragment must be created with arguments, as
        // newInstance does.
        ClientId = getArguments().getString("clientId");

        rcList = (RecyclerView) view.findViewById(R.id.cardList);
        // A fixed size lets the RecyclerView skip measuring itself again when only item contents
        // change.
        rcList.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcList.setLayoutManager(llm);
        // One queue per view; every request of this fragment goes through it, and onDestroyView
        // stops it.
        rQueue = Volley.newRequestQueue(getActivity());


        // Created on the main thread, so the refresh runnable and the loads it starts run there
        // too.
        handler = new Handler();
        // Reloads the dashboard every minute, skipping a minute in which a load still shows the progress dialog.
        refresh = new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    FetchDashoboarRecord();
                }
                // Reschedules itself whether or not it loaded, so the loop keeps going until
                // onDestroyView removes the callback.
                handler.postDelayed(refresh, 60000);
            }
        };


        // Runs once at once, which gives the initial load, and from then on every minute.
        handler.post(refresh);

        llRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the counter makes this load show the progress dialog even after
                // earlier timed loads.
                counter = 0;
                FetchDashoboarRecord();
            }
        });

        llSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("tag----------------->" + v.getTag());
                // Alternates direction with the view's tag: a tag reading "0" sorts ascending by
                // the bean's natural order and stores 1, and any other tag sorts descending and
                // stores 0, which reads "0" on the next click. The first click needs a tag set
                // beforehand, because getTag is read as a string. Both branches sort objArrayList
                // in place, which is the list the adapter holds when no filter is on.
                if (v.getTag().toString().equalsIgnoreCase("0")) {
                    v.setTag(1);
                    Collections.sort(objArrayList);
                    dAdapapter.notifyDataSetChanged();
                } else {
                    v.setTag(0);
                    Collections.sort(objArrayList, Collections.reverseOrder());
                    dAdapapter.notifyDataSetChanged();
                }
            }
        });

        llFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each count travels as a two-line label, the number above the word, so 5 running
                // vehicles give "5" over "Running"; "all" and "total" carry the same sum.
                String all = totalcounter + "\n" + "All";
                String ideal = yellowcounter + "\n" + "Ideal";
                String running = greencounter + "\n" + "Running";
                String stop = redcounter + "\n" + "Stop";
                String total = totalcounter + "\n" + "Total";

                Intent intent = new Intent(getContext(), VehicleDetail.class);
                intent.putExtra("all", all);
                intent.putExtra("ideal", ideal);
                intent.putExtra("running", running);
                intent.putExtra("stop", stop);
                intent.putExtra("total", total);
                // The choice made on the detail screen comes back through onActivityResult under
                // DETAIL_CODE.
                startActivityForResult(intent, DETAIL_CODE);

                // Replaces the default transition with a slide-up for the new screen while the old
                // one holds still.
                if (getActivity() != null)
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.hold);
            }
        });


        greenbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the rows whose status equals "Running", ignoring case, into a new list
                // and shows it through a new adapter; filterflag tells the click handler to index
                // this copy.
                objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
                for (int i = 0; i < objArrayList.size(); i++) {
                    DashBoardDataBean objDataBean = objArrayList.get(i);
                    if (objDataBean.get_status().equalsIgnoreCase("Running")) {
                        objArrayListFilterCopy.add(objDataBean);

                    }
                }

                dAdapapter = new DashBoardDataAdapter(objArrayListFilterCopy, getActivity());
                dAdapapter.setonClickListner(mClicklistner);
                rcList.setAdapter(dAdapapter);
                filterflag = true;
                dAdapapter.notifyDataSetChanged();


            }
        });
        yellowbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the Running filter but keeps rows whose status is "Idle", the group the
                // button labels as Ideal.
                objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
                for (int i = 0; i < objArrayList.size(); i++) {
                    DashBoardDataBean objDataBean = objArrayList.get(i);
                    if (objDataBean.get_status().equalsIgnoreCase("Idle")) {
                        objArrayListFilterCopy.add(objDataBean);

                    }
                }

                dAdapapter = new DashBoardDataAdapter(objArrayListFilterCopy, getActivity());
                dAdapapter.setonClickListner(mClicklistner);
                rcList.setAdapter(dAdapapter);
                filterflag = true;
                dAdapapter.notifyDataSetChanged();

            }
        });

        redbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the Running filter but keeps rows whose status is "Stop".
                objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
                for (int i = 0; i < objArrayList.size(); i++) {
                    DashBoardDataBean objDataBean = objArrayList.get(i);
                    if (objDataBean.get_status().equalsIgnoreCase("Stop")) {
                        objArrayListFilterCopy.add(objDataBean);

                    }
                }

                dAdapapter = new DashBoardDataAdapter(objArrayListFilterCopy, getActivity());
                dAdapapter.setonClickListner(mClicklistner);
                rcList.setAdapter(dAdapapter);
                filterflag = true;
                dAdapapter.notifyDataSetChanged();

            }
        });

        greybutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the full list again and clears filterflag, so card positions index
                // objArrayList.
                dAdapapter = new DashBoardDataAdapter(objArrayList, getActivity());
                dAdapapter.setonClickListner(mClicklistner);
                rcList.setAdapter(dAdapapter);
                filterflag = false;
                dAdapapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The minute reload and the request queue belong to this view; onCreateView starts new ones.
        handler.removeCallbacks(refresh);
        rQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 to 104, used by the popup screens, match no case, so returning from those
        // screens changes nothing here.
        switch (requestCode) {
            case DETAIL_CODE:
                String strEditText;
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getExtras() != null) {
                            // The detail screen answers with "all", "ideal", "running" or "stop";
                            // a missing extra yields "none", which matches no case and keeps the
                            // current list.
                            strEditText = data.getExtras().getString("clickResult", "none");
                            switch (strEditText) {
                                case "all":
                                    dAdapapter = new DashBoardDataAdapter(objArrayList, getActivity());
                                    dAdapapter.setonClickListner(mClicklistner);
                                    rcList.setAdapter(dAdapapter);
                                    filterflag = false;
                                    dAdapapter.notifyDataSetChanged();
                                    break;
                                // "ideal" selects rows whose status is "Idle", the group counted
                                // by yellowcounter and sent under that label.
                                case "ideal":
                                    objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
                                    for (int i = 0; i < objArrayList.size(); i++) {
                                        DashBoardDataBean objDataBean = objArrayList.get(i);
                                        if (objDataBean.get_status().equalsIgnoreCase("Idle")) {
                                            objArrayListFilterCopy.add(objDataBean);

                                        }
                                    }

                                    dAdapapter = new DashBoardDataAdapter(objArrayListFilterCopy, getActivity());
                                    dAdapapter.setonClickListner(mClicklistner);
                                    rcList.setAdapter(dAdapapter);
                                    filterflag = true;
                                    dAdapapter.notifyDataSetChanged();
                                    break;
                                case "running":
                                    objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
                                    for (int i = 0; i < objArrayList.size(); i++) {
                                        DashBoardDataBean objDataBean = objArrayList.get(i);
                                        if (objDataBean.get_status().equalsIgnoreCase("Running")) {
                                            objArrayListFilterCopy.add(objDataBean);

                                        }
                                    }

                                    dAdapapter = new DashBoardDataAdapter(objArrayListFilterCopy, getActivity());
                                    dAdapapter.setonClickListner(mClicklistner);
                                    rcList.setAdapter(dAdapapter);
                                    filterflag = true;
                                    dAdapapter.notifyDataSetChanged();

                                    break;
                                case "stop":
                                    objArrayListFilterCopy = new ArrayList<DashBoardDataBean>();
                                    for (int i = 0; i < objArrayList.size(); i++) {
                                        DashBoardDataBean objDataBean = objArrayList.get(i);
                                        if (objDataBean.get_status().equalsIgnoreCase("Stop")) {
                                            objArrayListFilterCopy.add(objDataBean);

                                        }
                                    }

                                    dAdapapter = new DashBoardDataAdapter(objArrayListFilterCopy, getActivity());
                                    dAdapapter.setonClickListner(mClicklistner);
                                    rcList.setAdapter(dAdapapter);
                                    filterflag = true;
                                    dAdapapter.notifyDataSetChanged();
                                    break;
                            }

                        }
                    }
                }
                break;
        }

    }

    /**
     * Starts one dashboard load: closes any open vehicle popup, marks loading, shows the progress
     * dialog only when counter is 0, and queues a GET for the client's grid. A reply containing
     * DashboardData goes to the background parser, whose onPostExecute dismisses the dialog; any
     * other reply, or a network error, dismisses it here.
     */
    private void FetchDashoboarRecord() {
        try {
            // dialogpopup is null until the first card click, and the catch absorbs that case; in
            // every other case, each reload, timed ones included, closes an open popup.
            dialogpopup.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        loading = true;
        try {
            if (counter == 0)
                dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String url = "https://tracker.example/service/api/Dashboard/GridDetails?clientID=" + ClientId;
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("response----->" + response);

                // A plain substring test decides whether to parse; the parser itself then requires
                // the key to hold an array.
                if (response.contains("DashboardData")) {

                    getlocationfromlatlongn objTask = new getlocationfromlatlongn(response);
                    objTask.execute();
                } else {
                    dialog.dismiss();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "Oops! your interenet connection is slow", Toast.LENGTH_SHORT).show();

            }
        });

        // A 60-second first timeout and one retry; Volley grows the retry's timeout by the
        // multiplier of 1, which doubles it to 120 seconds before the error listener runs.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));

        rQueue.add(sr);

    }

    /**
     * The activity must implement OnFragmentCallBackListner, or the cast throws
     * ClassCastException.
     */
    void setCallBack(Activity a) {
        mcallback = (OnFragmentCallBackListner) a;
    }


    /**
     * Keeps vehicles whose number contains the text, ignoring case, so "ka01" matches
     * "KA01AB1234", and an empty string keeps all rows. When no rows are loaded it changes
     * nothing. The existing adapter is told to filter rather than being replaced, so a load must
     * have built it first; pointing the copy at the same result keeps card clicks on the rows
     * shown.
     */
    void filterList(String vehicleName) {
        if (objArrayList.size() > 0) {
            filteredData = new ArrayList<DashBoardDataBean>();
            for (int i = 0; i < objArrayList.size(); i++) {
                if (objArrayList.get(i).get_vehiclenumber().toUpperCase().contains(vehicleName.toUpperCase())) {
                    filteredData.add(objArrayList.get(i));
                }

            }
            objArrayListFilterCopy = filteredData;
            filterflag = true;
            dAdapapter.filterData(filteredData);

        }

    }

    @Override
    public void OnDashBOardListClick(int position) {
        if (filterflag == false) {
            try {
                // When unfiltered, an out-of-range position is caught and the bean from the
                // previous click stays in place.
                objdaDashBoardDataBean = objArrayList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else objdaDashBoardDataBean = objArrayListFilterCopy.get(position);

        imeinumber = objdaDashBoardDataBean.get_deviceImeiNumber();
        dialogpopup = new Dialog(getActivity(), R.style.Theme_D1NoTitleDim);
        dialogpopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogpopup.setContentView(R.layout.custom_popup);
        // Touching outside or pressing back closes the popup, as the cancel row does.
        dialogpopup.setCanceledOnTouchOutside(true);
        dialogpopup.setCancelable(true);
        dialogpopup.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialogpopup.show();
        LinearLayout llcancelpopup = (LinearLayout) dialogpopup.findViewById(R.id.cancelpopup);
        LinearLayout lllivemap = (LinearLayout) dialogpopup.findViewById(R.id.livemap);
        LinearLayout llplayback = (LinearLayout) dialogpopup.findViewById(R.id.playback);
        LinearLayout lllock = (LinearLayout) dialogpopup.findViewById(R.id.lock);
        LinearLayout llhistory = (LinearLayout) dialogpopup.findViewById(R.id.history);
        LinearLayout lloverspeed = (LinearLayout) dialogpopup.findViewById(R.id.overspeed);
        LinearLayout llcall = (LinearLayout) dialogpopup.findViewById(R.id.call);
        TextView tvvehiclenumber = (TextView) dialogpopup.findViewById(R.id.vehiclenumber);
        tvvehiclenumber.setText(objdaDashBoardDataBean.get_vehiclenumber());
        llcancelpopup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();

            }
        });


        lllivemap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();
                // Fetches the latest position first; the map screen opens only if that lookup
                // finds a usable position.
                getAllVehicleLocatrionDetail(objdaDashBoardDataBean.get_deviceImeiNumber());
            }
        });


        llplayback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();
                vehiclenuber = objdaDashBoardDataBean.get_vehiclenumber();
                Intent objIntent = new Intent(getActivity(), Playback.class);
                objIntent.putExtra("IMEI", objdaDashBoardDataBean.get_deviceImeiNumber());
                // Codes 102, 103 and 104 are not handled in onActivityResult, so returning from
                // these screens leaves the list unchanged.
                startActivityForResult(objIntent, 102);
            }
        });

        llhistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();
                Intent objIntent = new Intent(getActivity(), History.class);
                objIntent.putExtra("IMEI", objdaDashBoardDataBean.get_deviceImeiNumber());
                objIntent.putExtra("VehicleNumber", objdaDashBoardDataBean.get_vehiclenumber());
                objIntent.putExtra("clientid", ClientId);
                startActivityForResult(objIntent, 103);

            }
        });

        lloverspeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();
                Intent objIntent = new Intent(getActivity(), Overspeed.class);
                objIntent.putExtra("IMEI", objdaDashBoardDataBean.get_deviceImeiNumber());
                objIntent.putExtra("VehicleNumber", objdaDashBoardDataBean.get_vehiclenumber());
                objIntent.putExtra("clientid", ClientId);
                startActivityForResult(objIntent, 104);
            }
        });


        // This row opens the odometer screen with the same extras as overspeed and reuses request
        // code 104.
        llcall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();
                Intent objIntent = new Intent(getActivity(), odometer.class);
                objIntent.putExtra("IMEI", objdaDashBoardDataBean.get_deviceImeiNumber());
                objIntent.putExtra("VehicleNumber", objdaDashBoardDataBean.get_vehiclenumber());
                objIntent.putExtra("clientid", ClientId);
                startActivityForResult(objIntent, 104);
            }
        });


        // Choosing On asks for confirmation before sending command type "1"; choosing Off sends
        // type "2" at once. Both go to sendMySMS with imeinumber.
        lllock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();

                AlertDialog.Builder general_list = new AlertDialog.Builder(getActivity());
                general_list.setTitle("Choose Option");
                // -1 preselects no item; a tap both closes the list and acts on the choice, so OK
                // only closes the dialog without sending.
                general_list.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (listItems[i].equalsIgnoreCase("On")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Are you sure");
                            builder.setMessage("Do you want to send message to lock this vehicle?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    OnOffVar = "1";
                                    sendMySMS(imeinumber, OnOffVar);
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    builder.create().dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();

                        } else {
                            OnOffVar = "2";
                            sendMySMS(imeinumber, OnOffVar);
                        }
                    }
                });

                general_list.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = general_list.create();
                alertDialog.show();

            }
        });
    }


    /**
     * From API 23 (M) on, it sends only when SEND_SMS is already granted; otherwise it requests
     * the permission and returns, and onRequestPermissionsResult then sends with imeinumber and
     * OnOffVar rather than this argument. Both request branches ask the same way. Below API 23 it
     * sends nothing.
     */
    private void SendMessageWithPrmoissiojn(String message) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.SEND_SMS) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.SEND_SMS)) {
                    requestPermissions(new String[]{android.Manifest.permission.SEND_SMS},
                            REQUEST_SMS);
                    return;
                }
                requestPermissions(new String[]{android.Manifest.permission.SEND_SMS}, REQUEST_SMS);
                return;
            }
            sendMySMS(imeinumber, message);
        }
    }

    /**
     * Looks up the driver of the vehicle in imeinumber and starts a phone call with ACTION_CALL to
     * the first DriverDetails entry's MobileNo; an empty array shows a toast instead. The
     * permission callback reaches it after CALL_PHONE is granted under request code 2. A reply
     * that fails to parse only closes the progress dialog.
     */
    private void callnumber() {
        smsdialog =
                new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
        smsdialog.show();

        String url = "https://tracker.example/service/api/Report/DriverDetails?ImeiNo=" + imeinumber;
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smsdialog.dismiss();
                try {
                    JSONObject objdatabject = new JSONObject(response);
                    JSONArray objArray = objdatabject.getJSONArray("DriverDetails");
                    System.out.println("helooo=========>" + response);
                    if (objArray.length() > 0) {
                        System.out.println("sam=========>" + response);
                        JSONObject objjson = objArray.getJSONObject(0);
                        String mobileNumber = objjson.getString("MobileNo");
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + mobileNumber));
                        startActivity(intent);


                    } else {
                        Toast.makeText(getActivity(), "Mobile number not found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    smsdialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smsdialog.dismiss();
                Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();

            }
        });

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));

        rQueue.add(sr);
    }

    /**
     * Asks the server to carry out the lock command: the IMEI and command type ("1" On, "2" Off)
     * go in the query string of an HTTP GET. The first EmoblizeData entry in the reply supplies
     * mobilenumber and message, which are stored in fields. A reply that parses shows the success
     * toast; a parse failure or network error shows the failure toast.
     */
    private void sendMySMS(String number, String onoff) {

        smsdialog =
                new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .fadeColor(Color.DKGRAY).build();
        smsdialog.show();

        String url = "https://tracker.example/service/api/Report/Emoblize?ImeiNo=" + number + "&MessageType=" + onoff;
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                smsdialog.dismiss();
                try {
                    JSONObject objdatabject = new JSONObject(response);
                    JSONArray objArray = objdatabject.getJSONArray("EmoblizeData");
                    JSONObject objjson = objArray.getJSONObject(0);
                    mobilenumber = objjson.getString("MobileNo");
                    message = objjson.getString("Message");
                    System.out.println("mobile----------------->" + mobilenumber + "------" + "message----------->" + message);
                    Toast.makeText(getActivity(), "Command Send to device", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    smsdialog.dismiss();
                    Toast.makeText(getActivity(), "Command not sent to device", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                smsdialog.dismiss();
                Toast.makeText(getActivity(), "Command not sent to device", Toast.LENGTH_SHORT).show();

            }
        });

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));

        rQueue.add(sr);
    }


    /**
     * Fetches the single-vehicle record, copies the first MapData entry into a LocationBean and
     * opens the single map screen with it, the vehicle id and the client id. The screen opens only
     * when neither Lat nor Lon is the exact string "0", so "0.0" would still pass.
     */
    private void getAllVehicleLocatrionDetail(String vehicleid) {
        try {
            dialogg =
                    new ACProgressFlower.Builder(getActivity())
                            .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                            .themeColor(Color.WHITE)
                            .fadeColor(Color.DKGRAY).build();
            dialogg.show();
        } catch (Exception ex) {
        }

        String url = "https://tracker.example/service/api/Dashboard/Get_SingleMapDetails?clientID=" + ClientId + "&VehicleID=" + vehicleid;
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so a parse failure does not leave the dialog
                    // showing.
                    dialogg.dismiss();
                    JSONObject objdatabject = new JSONObject(response);
                    JSONArray objArray = objdatabject.getJSONArray("MapData");

                    System.out.println("length->" + objArray.length());

                    obArrayList = new ArrayList<LocationBean>();
                    // Only the first entry is read; an empty array throws here and ends in the
                    // catch, opening nothing.
                    JSONObject objJsonObjectLocation = objArray.getJSONObject(0);
                    LocationBean objLocationBean = new LocationBean();
                    obArrayList.add(objLocationBean);

                    // The single & evaluates both sides, so both keys are read, and a missing key
                    // throws into the catch.
                    if (!objJsonObjectLocation.getString("Lat").equalsIgnoreCase("0") & !objJsonObjectLocation.getString("Lon").equalsIgnoreCase("0")) {

                        objLocationBean.set_adress(objJsonObjectLocation.getString("Address"));
                        objLocationBean.set_batteryStatus(objJsonObjectLocation.getString("BatteryStatus"));
                        objLocationBean.set_chargingStatus(objJsonObjectLocation.getString("ChargingStatus"));
                        objLocationBean.set_currentDate(objJsonObjectLocation.getString("CurrentDate"));
                        objLocationBean.set_desc(objJsonObjectLocation.getString("Desc"));
                        objLocationBean.set_ExpectedKm(objJsonObjectLocation.getString("ExpectedKM"));
                        objLocationBean.set_ignition(objJsonObjectLocation.getString("Ignition"));
                        objLocationBean.set_km(objJsonObjectLocation.getString("KM"));
                        objLocationBean.set_lat(objJsonObjectLocation.getString("Lat"));
                        objLocationBean.set_long(objJsonObjectLocation.getString("Lon"));
                        objLocationBean.set_speed(objJsonObjectLocation.getString("Speed"));

                        Intent objIntent = new Intent(getActivity(), SingleMapActivity.class);
                        objIntent.putExtra("LocationArraylist", objLocationBean);
                        objIntent.putExtra("VehicleId", vehicleid);
                        objIntent.putExtra("ClientId", ClientId);
                        startActivityForResult(objIntent, 101);
                    }

                    System.out.println("lo---1------>" + obArrayList.get(0).get_lat());


                } catch (Exception objException) {
                    objException.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogg.dismiss();
                Toast.makeText(getActivity(), "Location not found", Toast.LENGTH_SHORT).show();

            }
        });

        sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1));

        rQueue.add(sr);
    }

    /**
     * Request code for SEND_SMS; CALL_PHONE uses 2 in onRequestPermissionsResult.
     */
    private static final int REQUEST_SMS = 0;

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.SEND_SMS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests through the activity, so Android delivers the answer to the activity's
     * onRequestPermissionsResult, not to this fragment's.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.SEND_SMS}, REQUEST_SMS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SMS:

                // An empty result array, which Android delivers when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permission Granted, Now you can access sms", Toast.LENGTH_SHORT).show();
                    sendMySMS(imeinumber, OnOffVar);
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access and sms", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.SEND_SMS))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(new String[]{android.Manifest.permission.SEND_SMS},
                                        REQUEST_SMS);
                    }

                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "Permission Granted, Now you can access call", Toast.LENGTH_SHORT).show();
                    callnumber();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access and call", Toast.LENGTH_SHORT).show();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},
                                        2);
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }

    }

    /**
     * Parses one DashboardData reply off the UI thread and applies it on the UI thread. Rows and
     * counts are built in its own fields during doInBackground and only moved into the fragment in
     * onPostExecute, so the adapter never holds a half-built list; spinnerArray is the one
     * fragment field written from the background thread.
     */
    private class getlocationfromlatlongn extends AsyncTask<Void, Void, String> {
        String response = null;
        // The reload is built here, off the UI thread, and handed to the dashboard in onPostExecute.
        ArrayList<DashBoardDataBean> loaded;
        /**
         * Counts for this reply only; statuses other than Running, Idle and Stop add to none of
         * them.
         */
        int green = 0, red = 0, yellow = 0;

        public getlocationfromlatlongn(String response) {
            this.response = response;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject objdatabject = new JSONObject(response);
                JSONArray objArray = objdatabject.getJSONArray("DashboardData");
                // An empty array leaves loaded null, so onPostExecute keeps the previous list but
                // still writes the zero counts into the buttons.
                if (objArray.length() > 0) {
                    loaded = new ArrayList<DashBoardDataBean>();
                    spinnerArray = new String[objArray.length()];
                    for (int i = 0; i < objArray.length(); i++) {
                        DashBoardDataBean objDataBean = new DashBoardDataBean();
                        JSONObject objJson = objArray.getJSONObject(i);
                        objDataBean.set_cuurenttime(objJson.getString("CurrentTime"));
                        // A Geocoder per row; each lookup asks for one result and can block on the
                        // network, which is one reason this runs in the background.
                        Geocoder geo = new Geocoder(getActivity(), Locale.getDefault());
                        // getFromLocation() may sometimes fail
                        String addresss = null;
                        try {
                            // Lat and Lon arrive as strings; a non-numeric value, an empty result
                            // list or a geocoder error all leave the address as an empty string.
                            List<Address> addresses = geo.getFromLocation(Double.parseDouble(objJson.getString("Lat")), Double.parseDouble(objJson.getString("Lon")), 1);
                            addresss = addresses.get(0).getAddressLine(0);
                        } catch (Exception ex) {
                            addresss = "";
                            ex.printStackTrace();
                        }
                        System.out.println("adresssss->" + addresss);
                        objDataBean.set_location(addresss);
                        objDataBean.set_speed(objJson.getString("Speed"));
                        objDataBean.set_status(objJson.getString("VehicleStatus"));
                        objDataBean.set_vehiclenumber(objJson.getString("VehicleNo"));
                        objDataBean.set_deviceImeiNumber(objJson.getString("DeviceIME"));
                        objDataBean.set_acStatus(objJson.getString("ACStatus"));
                        objDataBean.set_ignitationStatus(objJson.getString("IgnitionStatus"));
                        objDataBean.set_dayKm(objJson.getString("dayKM"));
                        objDataBean.set_dayRunning(objJson.getString("dayRunning"));
                        objDataBean.set_dayIdle(objJson.getString("dayIdle"));
                        objDataBean.set_dayStopped(objJson.getString("dayStopped"));
                        objDataBean.set_powerStatus(objJson.getString("PowerStatus"));


                        loaded.add(objDataBean);
                        // Reads back the row just added at index i, so spinner entry i and list
                        // row i describe the same vehicle; number "AB12" with IMEI "123" gives
                        // "AB12,123".
                        DashBoardDataBean objfromlist = loaded.get(i);
                        spinnerArray[i] = objfromlist.get_vehiclenumber() + "," + objfromlist.get_deviceImeiNumber();


                        if (objfromlist.get_status().equalsIgnoreCase("Running")) {

                            green++;
                        } else if (objfromlist.get_status().equalsIgnoreCase("Idle")) {

                            yellow++;
                        } else if (objfromlist.get_status().equalsIgnoreCase("Stop")) {
                            red++;

                        }
                    }


                } else {
                    // Toasts must be shown from the UI thread
                    final Activity activity = getActivity();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Record Not Found", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception ex) {
                // A JSON error ends the loop; rows added before it stay in loaded and are shown,
                // and the counts cover only those rows.
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so the shared fields and the views can be updated here.
            dialog.dismiss();
            if (loaded != null) {
                // the first load is its own previous one
                objArrayListto = notificationcounter == 0 ? loaded : objArrayList;
                objArrayList = loaded;
            }
            greencounter = green;
            redcounter = red;
            yellowcounter = yellow;

            loading = false;
            // The adapter built below shows the full list, so filterflag must be false for card
            // positions to index objArrayList.
            filterflag = false;

            try {
                // Points at the same list as objArrayList, not a copy.
                filteredData = objArrayList;
                dAdapapter = new DashBoardDataAdapter(filteredData, getActivity());
                dAdapapter.setonClickListner(mClicklistner);
                rcList.setAdapter(dAdapapter);
                dAdapapter.notifyDataSetChanged();


            } catch (Exception e) {
                e.printStackTrace();
            }
            // The total is the sum of the three known statuses, so 4 running, 2 idle and 1 stopped
            // give "All 7".
            totalcounter = greencounter + redcounter + yellowcounter;
            greybutton.setText("All " + totalcounter);
            greenbutton.setText("Running " + greencounter);
            redbutton.setText("Stop " + redcounter);
            yellowbutton.setText("Ideal " + yellowcounter);
            // Both counters advance only here, so a failed request or a reply without
            // DashboardData leaves them unchanged.
            notificationcounter++;
            counter++;
            // Called outside the try, so the host must already be set; after a reply with no rows,
            // spinnerArray still holds the previous entries.
            mcallback.onFragmentCallBacked(spinnerArray);

            try {
                // Passes the previous and the current list so the host can compare vehicles; on
                // the first load both arguments are the same list.
                mcallback.sendnotification(objArrayListto, objArrayList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            super.onPostExecute(s);
        }
    }


    /**
     * Only logs the message; updates to the host go through
     * OnFragmentCallBackListner.sendnotification.
     */
    public void sendNotification(DashBoardDataBean objBean, String mesageshow) {
        System.out.println("mesage ------------------>" + mesageshow);


    }


    /**
     * Implemented by the host activity: onFragmentCallBacked receives the "vehicle number,IMEI"
     * entries after each load, and sendnotification receives the previous list first and the new
     * list second.
     */
    public interface OnFragmentCallBackListner {
        public void onFragmentCallBacked(String[] arr);

        void sendnotification(ArrayList<DashBoardDataBean> objArrayOld, ArrayList<DashBoardDataBean> objArray);
    }


}
