/*
 * Home is the main screen after login. It reads the client id and user name from the launching
 * intent and builds a navigation drawer. Drawer choices either swap a fragment into the frame
 * container, open another activity, fetch vehicle locations for the map, or log out. The static
 * navItemIndex and CURRENT_TAG carry the current selection: the drawer listener and onBackPressed
 * set them, and loadHomeFragment reads them to pick the checked menu item, the title and the
 * fragment. An attached DashBoard reports back through callbacks, and pairs of old and new vehicle
 * lists are turned into AC or ignition notifications on a background task.
 */
package in.ixnetra.com.intaliatracking;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends AppCompatActivity implements DashBoard.OnFragmentCallBackListner{
	private static final String TAG_HOME = "dashboard";
	private static final String TAG_OVERSPEED ="History" ;
	private static final String TAG_HISTORY = "History";
	private static final String TAG_TRACKING = "live tracking";
	private static final String TAG_TRAVEL_SUMMARY = "travel summary";
	private static final String TAG_PRIVACY_POLICY = "privacy policy";
	private static final String TAG_NOTIFICATION = "notification";
	private Handler mHandler;
    String Clientid,userName;
    private TextView user;
	private String[] activityTitles;
	private boolean shouldLoadHomeFragOnBackPress = true;
	private Toolbar toolbar;
	private DrawerLayout drawer;
	private NavigationView navigationView;
	private View navHeader;
	/**
	 * Static, so it keeps its value when the activity is recreated. It indexes both activityTitles
	 * and the drawer menu items, so every value set here (0, 3, 4, 6) must be in range for both; 6
	 * needs at least seven of each.
	 */
	public static int navItemIndex = 0;
	/**
	 * Fragment tag that loadHomeFragment looks up to tell whether the chosen fragment is already
	 * in the frame.
	 */
	public static String CURRENT_TAG = TAG_HOME;
	ArrayList<LocationBean> obArrayList;
	private static final String TAG_SETTINGS = "settings";
	DashBoard dashboardFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_home);
			// The queue must exist before any drawer choice, because getAllVehicleLocatrionDetail
			// adds its request to it.
			rQueue= Volley.newRequestQueue(this);
			Clientid = getIntent().getStringExtra("clientId");
			userName = getIntent().getStringExtra("userName");

			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			toolbar.setTitleTextColor(Color.WHITE);
			toolbar.setSubtitleTextColor(Color.WHITE);
			mHandler = new Handler();
			drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			navigationView = (NavigationView) findViewById(R.id.nav_view);
			navHeader = navigationView.getHeaderView(0);
			user = (TextView)navHeader.findViewById(R.id.userName);
            user.setText(userName);
			activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
			setUpNavigationView();
			// Only on first creation: after recreation the fragment manager restores the existing
			// fragment, and the static index keeps its value.
			if (savedInstanceState == null) {
			navItemIndex = 0;
			CURRENT_TAG = TAG_HOME;
			loadHomeFragment();
		}
	}
	/**
	 * Syncs the checked menu item and title first, so they update even when the fragment is
	 * already shown and the method returns early.
	 */
	private void loadHomeFragment() {
		selectNavMenu();
		setToolbarTitle();
		if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
			drawer.closeDrawers();
			return;
		}
		// The transaction is posted to the handler so it runs after the current event. The drawer
		// can then close at once instead of waiting for the fragment swap.
		Runnable mPendingRunnable = new Runnable() {
			@Override
			public void run() {
				Fragment fragment = getHomeFragment();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// setting the custom animations to fragment
				fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
				 fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
				// Allowing state loss lets the posted commit go through even if it runs after the
				// activity's state has been saved.
				fragmentTransaction.commitAllowingStateLoss();
				}
		};
		mHandler.post(mPendingRunnable);
		drawer.closeDrawers();
		// Rebuilds the options menu, which runs onCreateOptionsMenu again and re-attaches the
		// search listener.
		invalidateOptionsMenu();
	}

	/**
	 * Maps navItemIndex to a new fragment instance. Index 0, and any index without a case (for
	 * example 5), creates a DashBoard for Clientid and stores it in dashboardFragment, the
	 * fragment the search box filters.
	 */
	private Fragment getHomeFragment() {
		switch (navItemIndex) {
			case 0:
				dashboardFragment = DashBoard.newInstance(Clientid);
				return dashboardFragment;
			case 1:
				return Notification.newInstance("", "");
			case 2:
				return Notification.newInstance("", "");
			case 3:
				return Setting.newInstance("", "");
			case 4:
				return Setting.newInstance("", "");
			case 6:
				return PrivacyPolicy.newInstance("", "");
			default:
				dashboardFragment = DashBoard.newInstance(Clientid);
				return dashboardFragment;
		}
	}

	private void setToolbarTitle() {
		getSupportActionBar().setTitle(activityTitles[navItemIndex]);
	}
	/**
	 * Starts empty and is replaced by onFragmentCallBacked; it is passed to the history and
	 * overspeed screens as their "arraylist" extra.
	 */
	String[] objDashBoardDataBeans = new String[]{};
	private void selectNavMenu() {
		navigationView.getMenu().getItem(navItemIndex).setChecked(true);
	}

	/**
	 * Notification and settings reset the index to 0 before opening their activity. History and
	 * overspeed set 3 and 4, and live tracking leaves the index unchanged. Logout returns early,
	 * skipping the checked-state and fragment steps below.
	 */
	private void setUpNavigationView() {
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// This method will trigger on item Click of navigation menu
					switch (menuItem.getItemId()) {
					case R.id.nav_dashboard:
						navItemIndex = 0;
						CURRENT_TAG = TAG_HOME;
						break;
					case R.id.nav_notification:
						navItemIndex = 0;
						CURRENT_TAG = TAG_HOME;
						drawer.closeDrawers();
						startActivity(new Intent(Home.this,NotificationHistory.class));
						break;
					case R.id.nav_live_tracking:
						drawer.closeDrawers();
						getAllVehicleLocatrionDetail();
						break;
					case R.id.nav_history:
						navItemIndex = 3;
						CURRENT_TAG = TAG_HISTORY;
						drawer.closeDrawers();
						Intent  historyIntent = new Intent(Home.this,History.class);
						historyIntent.putExtra("clientid",Clientid);
						historyIntent.putExtra("IMEI","0");
						historyIntent.putExtra("VehicleNumber","0");
						historyIntent.putExtra("arraylist",objDashBoardDataBeans);
						startActivityForResult(historyIntent,103);
						break;
						case R.id.nav_overspeed:
						navItemIndex = 4;
						CURRENT_TAG = TAG_OVERSPEED;
						Intent  overSpeedIntent = new Intent(Home.this,Overspeed.class);
						overSpeedIntent.putExtra("clientid",Clientid);
						overSpeedIntent.putExtra("IMEI","0");
						overSpeedIntent.putExtra("VehicleNumber","0");
						overSpeedIntent.putExtra("arraylist",objDashBoardDataBeans);
						startActivityForResult(overSpeedIntent,104);
						break;
					case R.id.nav_privacy_policy:
					System.out.println("--------------------p[rivacy policy------------------");
						navItemIndex = 6;
						CURRENT_TAG = TAG_PRIVACY_POLICY;
						break;
					case R.id.nav_settings:
						navItemIndex = 0;
						CURRENT_TAG = TAG_HOME;
						drawer.closeDrawers();
						 startActivity(new Intent(Home.this,SettingsActivity.class));
						break;
						 // Deleting the stored user row makes MainActivity's startup check find no
						 // record, so it shows the login form instead of coming straight back
						 // here.
						 case R.id.nav_logout:
						drawer.closeDrawers();
							Context  context = getApplicationContext();
							DataBaseHandler dh = new DataBaseHandler(context);
							dh.deleteTable(DataBaseHandler.TABLE_USER);
							finish();
						startActivity(new Intent(Home.this,MainActivity.class));
						return true;
					default:
						navItemIndex = 0;
				}
				if (menuItem.isChecked()) {
					menuItem.setChecked(false);
				} else {
					menuItem.setChecked(true);
				}
				// Whatever the toggle above did, the item ends up checked.
				menuItem.setChecked(true);
				// Only the dashboard and the privacy policy are fragments. For example, choosing
				// history sets index 3 but keeps the current fragment, so a later back press sees
				// 3 and reloads the dashboard.
				if (navItemIndex == 0||navItemIndex == 6) {
					loadHomeFragment();
				}
				return true;
			}
		});
		// The toggle links the toolbar's hamburger icon to the drawer and animates it as the
		// drawer opens and closes.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
			@Override
			public void onDrawerClosed(View drawerView) {
				// Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
				super.onDrawerClosed(drawerView);
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				// Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank
				super.onDrawerOpened(drawerView);
			}
		};
		//Setting the actionbarToggle to drawer layout
		drawer.setDrawerListener(actionBarDrawerToggle);
		//calling sync state is necessary or else your hamburger icon wont show up
		actionBarDrawerToggle.syncState();
	}
	/**
	 * Requests map data for every vehicle of the client (VehicleID is left empty) and hands the
	 * parsed points to MapsActivity. Entries whose Lat or Lon is exactly "0" are dropped: Lat
	 * "12.9" with Lon "0" is skipped. Any parse error, such as a missing "MapData" array or field,
	 * ends in the same "Location not found" toast as a network error.
	 */
	private void getAllVehicleLocatrionDetail(){
		final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
				.direction(ACProgressConstant.DIRECT_CLOCKWISE)
				.themeColor(Color.WHITE)
				.fadeColor(Color.DKGRAY).build();
		try{
			// A failure to show the dialog is ignored, so the request is still sent.
			dialog.show();
		}catch (Exception e){
		}

		com.android.volley.toolbox.StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET,"https://api.fleet.example/service/api/Dashboard/Get_SingleMapDetails?clientID="+Clientid+"&VehicleID=", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {

					dialog.dismiss();
					JSONObject jsonObj = new JSONObject(response);
					JSONArray jsonArray = jsonObj.getJSONArray("MapData");
					System.out.println("length->"+jsonArray.length());
					obArrayList =  new ArrayList<LocationBean>();
					for(int i=0;i<jsonArray.length();i++){
						JSONObject object = jsonArray.getJSONObject(i);
						LocationBean object1 = new LocationBean();
						String lati = object.getString("Lat");
						String longi = object.getString("Lon");
						if(!lati.equalsIgnoreCase("0") & !longi.equalsIgnoreCase("0")){
							object1.set_adress(object.getString("Address"));
							object1.set_batteryStatus(object.getString("BatteryStatus"));
							object1.set_chargingStatus(object.getString("ChargingStatus"));
							object1.set_currentDate(object.getString("CurrentDate"));
							object1.set_desc(object.getString("Desc"));
							object1.set_ExpectedKm(object.getString("ExpectedKM"));
							object1.set_ignition(object.getString("Ignition"));
							object1.set_km(object.getString("KM"));
							object1.set_lat(object.getString("Lat"));
							object1.set_long(object.getString("Lon"));
							object1.set_speed(object.getString("Speed"));
							obArrayList.add(object1);

						}	}
					Intent mapActivity = new Intent(Home.this,MapsActivity.class);
					// The list travels as a Serializable extra, which is why LocationBean
					// implements Serializable.
					mapActivity.putExtra("LocationArraylist",obArrayList);
					startActivityForResult(mapActivity,101);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Home.this,"Location not found",Toast.LENGTH_SHORT).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast.makeText(Home.this,"Location not found",Toast.LENGTH_SHORT).show();
			}
		});
		// 60 second timeout with one retry, using the default backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				60000,
				1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		rQueue.add(stringRequest);
	}
	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawers();
			return;
		}
		// This code loads home fragment when back key is pressed
		// when user is in other fragment than home
		if (shouldLoadHomeFragOnBackPress) {
			// checking if user is on other navigation menu
			// rather than home
			if (navItemIndex != 0) {
				navItemIndex = 0;
				CURRENT_TAG = TAG_HOME;
				loadHomeFragment();
				return;
			}
		}
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home_menu, menu);
		// Both submitting and each text change filter the dashboard list. When no dashboard has
		// been created yet, the listener returns false so the default search handling applies.
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
	 	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				 if (dashboardFragment != null) {
					 dashboardFragment.filterList(query);
					 return true;
				 }
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (dashboardFragment != null) {
					dashboardFragment.filterList(newText);
					return true;
				}
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	RequestQueue rQueue;

 	@Override
       public  void onFragmentCallBacked(String[] objDashBoardDataBeans){
        this.objDashBoardDataBeans = objDashBoardDataBeans;
    }

    @Override
    public void sendnotification(ArrayList<DashBoardDataBean> objArrayOld,ArrayList<DashBoardDataBean> objArray) {
        Collections.sort(objArrayOld,new MyComparatoor());
        Collections.sort(objArray,new MyComparatoor());
        for(int i=0;i<objArrayOld.size();i++){

				// the previous load's alert ticks carry over to the reloaded beans
				objArray.get(i).setShowAlert(objArrayOld.get(i).getShowAlert());
				boolean acChanged = !Objects.equals(objArrayOld.get(i).get_acStatus(), objArray.get(i).get_acStatus());
				boolean ignitionChanged = !Objects.equals(objArrayOld.get(i).get_ignitationStatus(), objArray.get(i).get_ignitationStatus());
                if (acChanged || ignitionChanged) {
                    System.out.println("ac staty-->" + objArrayOld.get(i).get_deviceImeiNumber() + "------->" + objArray.get(i).get_deviceImeiNumber());
					// Any status other than "0" reads as On. For example, old AC "0" and new AC
					// "1" with the same ignition gives "AC On at " plus the new location.
					String ignition = objArray.get(i).get_ignitationStatus().equalsIgnoreCase("0")?"Off":"On";
					String ac = objArray.get(i).get_acStatus().equalsIgnoreCase("0")?"Off":"On";
					if(acChanged && ignitionChanged ) {
                        String message = "AC " + ac + ", Ignitation " + ignition + " at " + objArray.get(i).get_location();
                        // The list index becomes the notification id, so a later change for the
                        // same position replaces the earlier notification.
                        new sendNotification(objArrayOld.get(i).getShowAlert(),objArrayOld.get(i).get_vehiclenumber(),message, i, objArrayOld.get(i).get_cuurenttime()).execute();
                    } else if(acChanged && !ignitionChanged){
                        String message = "AC " + ac + " at " + objArray.get(i).get_location();
                        new sendNotification(objArrayOld.get(i).getShowAlert(),objArrayOld.get(i).get_vehiclenumber(),message, i, objArray.get(i).get_cuurenttime()).execute();
                    }else if(!acChanged && ignitionChanged ){
                        String message = "Ignitation " + ignition + " at " + objArray.get(i).get_location();
                       new sendNotification(objArrayOld.get(i).getShowAlert(),objArrayOld.get(i).get_vehiclenumber(),message, i, objArray.get(i).get_cuurenttime()).execute();
                    }
                }
        }
    }


    /**
     * Registers this activity as the callback on every DashBoard attached, including one restored
     * after recreation, which getHomeFragment never created.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
         if(fragment instanceof DashBoard){
            DashBoard dashBoard = (DashBoard) fragment;
            dashBoard.setCallBack(this);
        }
    }

	/**
	 * Runs the notification work, including the database write, off the main thread.
	 */
	private class sendNotification extends AsyncTask<Void,Void,String>{
		String vehiclenumber,message,currenttime;
        boolean showAlert;
		int count;
		public sendNotification(boolean showAlert,String vehiclenumber,String message,int count,String currenttime){
			this.vehiclenumber = vehiclenumber;
			this.message = message;
			this.count = count;
			this.currenttime =  currenttime;
			this.showAlert = showAlert;
		}
		@Override
		protected String doInBackground(Void... params) {
			sendNotification(showAlert,vehiclenumber,message,count,currenttime) ;
			return null;
		}
	}
    /**
     * Sound and vibration are added only when showAlert is set. The vibration pattern is a 3 s
     * delay, then alternating 3 s on and off. The text is saved to NotificationDatabase before the
     * notification is posted.
     */
    public  void sendNotification(boolean showAlert,String vehiclenumber, String message, int count,String currenttime) {
        System.out.println("helloooooooooooooooooooooo---->"+message+"");

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),"notify_001");

        if(showAlert) {
			mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.swiftly));
			mBuilder.setVibrate(new long[]{3000, 3000, 3000, 3000,
					3000});
		}

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
		  bigText.bigText(message+"\n"+currenttime);
         bigText.setBigContentTitle("AC/Ignition Status : "+vehiclenumber);
         bigText.setSummaryText(vehiclenumber);
        mBuilder.setSmallIcon(R.drawable.myucar);
        mBuilder.setContentTitle("AC/Ignition Status at "+currenttime);
        mBuilder.setStyle(bigText);

        NotificationDatabase db = new NotificationDatabase(this);
        db.addNotification("AC/Ignition Status : "+vehiclenumber,message);
        db.close();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification needs a channel. Creating one with an existing id does not
        // make a second channel, and setChannelId here replaces the id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("YOUR_CHANNEL_ID",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId("YOUR_CHANNEL_ID");
        }
        mNotificationManager.notify(count, mBuilder.build());
    }
}
