/*
 * Lets the user choose the Wi-Fi network whose name and password are passed to
 * DeviceFinderActivity, along with the phone's latitude and longitude. On creation it reads the
 * current connection and, if there is one, offers that network by name. Yes copies the name into
 * an editable field, and No shows a spinner of scanned networks. A Handler starts a scan every
 * five seconds, and WifiScanReceiver rebuilds the spinner from each result set until the user
 * picks a real entry. Next takes the name from whichever path network_flag records, requires a
 * password, starts the next activity and saves the name and password in SavedNetworks once per
 * name.
 */
package in.syrovia.android.plai.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.SupportClasses.GPSTracker;

import java.util.ArrayList;
import java.util.List;

public class NetworkSharingActivity extends AppCompatActivity {
    /**
     * Filled once in init from GPSTracker as decimal strings and read by the Next handler. Because
     * they are static, they outlive this activity instance.
     */
    public static String longitude;
    public static String lattitude;
    EditText password_text;
    Spinner ssid_Spinner;
    Button next_btn;
    TextView error_text;
    WifiManager mainWifiObj;
    /**
     * Shared by init, which reads the connection info, and the receiver, which reads scan results.
     * mainWifiObj is fetched again on every scan tick instead.
     */
    public static WifiManager wifiManager;
    WifiScanReceiver wifiReciever;
    public static ConnectivityManager connManager;
    public static NetworkInfo networkInfo;
    TextView internetInfoText;
    public static WifiInfo connectionInfo;
    List<ScanResult> scanList;
    String ssid;
    ArrayList<String> wifis;
    SQLiteDatabase mydatabase;
    TextView yes_btn;
    TextView no_btn;
    TextView connected_wifi;
    LinearLayout connected_network_layout;
    LinearLayout select_network_layout;
    String mail;
    LinearLayout network_name_container;
    EditText network_text;
    /**
     * True after Yes, meaning the name comes from network_text; false after No, meaning it comes
     * from the spinner. It defaults to false, so pressing Next before either button uses the
     * spinner.
     */
    boolean network_flag;
    GPSTracker gps;
    int count=0;
    private Handler mHandler;
    /**
     * Delay in milliseconds between scans started by mStatusChecker.
     */
    private int mInterval = 5000;
    /**
     * Set once the user picks a spinner entry other than the placeholder at position 0. After
     * that, mStatusChecker stops starting scans.
     */
    private boolean item_choosed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_sharing);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
          if(getActionBar()!=null){
              getActionBar().setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));
              getActionBar().setTitle("NetWork Sharing");
          }

          if(getSupportActionBar()!=null){
              getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));
              getSupportActionBar().setTitle("Network Sharing");
          }

        }
        // init must run before setListners, because the listeners use the views that init looks
        // up.
        init();
        setListners();
        // Only created here; it is registered in onStart and onResume.
        wifiReciever = new WifiScanReceiver();
        mHandler=new Handler();
        // Runs the first scan immediately; each run then reposts itself every mInterval.
        startRepeatingTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActionBar() != null) {
                getActionBar().setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));

            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));
            }
        }
        // Set after the "Network Sharing" titles above, so "Choose Network" is the title that
        // remains.
        if(getActionBar()!=null){
            getActionBar().setTitle("Choose Network");
        }

        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("Choose Network");
        }
    }
    /**
     * Scans only while no network has been chosen. The finally block reposts even if startScan
     * throws, so the loop continues until stopRepeatingTask removes it.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if(!item_choosed) {
                    mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    mainWifiObj.startScan();
                }
            } finally {
                // Schedule the next scan after mInterval milliseconds
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    void startRepeatingTask() {
        mStatusChecker.run();
    }

    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume. Only the "Receiver not registered" case is
        // tolerated; any other IllegalArgumentException propagates.
        try{
            unregisterReceiver(wifiReciever);
        }
        catch (IllegalArgumentException e){
            final String msg = e.getMessage();
            if (msg.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.w("WIFI", "Tried to unregister the reciver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }

        }

      super.onPause();
    }

    @Override
    protected void onResume() {

        System.out.println("On Resume wifi scanner");
        // Each scan-results broadcast drives WifiScanReceiver, which refills the spinner.
        registerReceiver(wifiReciever,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending post so the Handler stops scanning for a destroyed activity.
        stopRepeatingTask();

        try{

            unregisterReceiver(wifiReciever);

        }
        catch (IllegalArgumentException e){
            final String msg = e.getMessage();
            if (msg.contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.w("WIFI", "Tried to unregister the reciver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        wifiReciever=new WifiScanReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(wifiReciever,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }
    // Initialize all variables
    private void init() {
        // Private app database; the Next handler looks up and inserts rows in its SavedNetworks
        // table.
        mydatabase=openOrCreateDatabase("SyroVia",MODE_PRIVATE,null);
         password_text=(EditText)findViewById(R.id.network_password);
         ssid_Spinner=(Spinner)findViewById(R.id.ssid_spinner);
         next_btn=(Button)findViewById(R.id.nextBtn);
         error_text=(TextView)findViewById(R.id.errorText);
         error_text.setVisibility(View.GONE);
    wifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // A snapshot taken once; later connection changes do not update ssid or the prompt.
    connectionInfo=wifiManager.getConnectionInfo();
    System.out.println("Wifi info=>"+connectionInfo);
         yes_btn=(TextView) findViewById(R.id.yes_btn);
         no_btn=(TextView) findViewById(R.id.no_btn);
         select_network_layout=(LinearLayout)findViewById(R.id.selected_network_layout);
         connected_network_layout=(LinearLayout)findViewById(R.id.connected_wifi_layout);
         connected_wifi=(TextView)findViewById(R.id.connected_wifi);
         SharedPreferences sharedpreferences=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Falls back to an empty string when no mail was stored, and that value is then written as
        // userid.
        mail=sharedpreferences.getString("mail","");
        network_name_container=(LinearLayout)findViewById(R.id.network_name_container);
        network_name_container.setVisibility(View.GONE);
        connected_network_layout.setVisibility(View.GONE);
        network_text=(EditText)findViewById(R.id.network_name_text);
        ssid_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "--Select Network--" placeholder that the receiver inserts.
                // Picking any real network ends the scan loop.
                if(position!=0){
                    item_choosed=true;
                    stopRepeatingTask();
                }else{
                    System.out.println("You have select a default option");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

         internetInfoText=(TextView)findViewById(R.id.internetErrorInfo);
        if(connectionInfo!=null&&!TextUtils.isEmpty(connectionInfo.getSSID())){

            ssid=connectionInfo.getSSID();
            // Strip the surrounding quotes from the SSID
            ssid=ssid.substring(1,ssid.length()-1);
            // For example, a quoted SSID of 9 characters such as "HomeNet" in quotes becomes
            // HomeNet through substring(1, 8).
            System.out.println("Connected SSID=>"+ssid);
            connected_wifi.setText("You have already connected with "+ssid+" do you want to continue with this network?");
            connected_network_layout.setVisibility(View.VISIBLE);
        }else{
            internetInfoText.setText("Wi-Fi is not Connected");
            internetInfoText.setBackgroundColor(Color.parseColor("#F15A24"));
                internetInfoText.setVisibility(View.VISIBLE);
                // Hides the "not connected" banner after 3000 ms.
                internetInfoText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        internetInfoText.setVisibility(View.GONE);
                    }
                }, 3000);

            connected_network_layout.setVisibility(View.GONE);
        }
        // The location is read once. If it is unavailable, the settings alert is shown, but the
        // coordinates are still read immediately.
        gps = new GPSTracker(this);
        if(gps.canGetLocation()){

            lattitude=String.valueOf(gps.getLatitude());
            longitude=String.valueOf(gps.getLongitude());
        }else{
            gps.showSettingsAlert();
            lattitude=String.valueOf(gps.getLatitude());
            longitude=String.valueOf(gps.getLongitude());
        }

    }
    //Set Clickevents
    private void setListners(){

            // Puts the connected SSID into the editable name field, so the user can still change
            // it before pressing Next.
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    network_flag=true;
                    connected_network_layout.setVisibility(View.GONE);
                    network_name_container.setVisibility(View.VISIBLE);
                    network_text.setText(ssid);

                }
            });
            // Hides the connected-network prompt and shows the spinner section for choosing a
            // scanned network.
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    network_flag=false;
                    connected_network_layout.setVisibility(View.GONE);
                    select_network_layout.setVisibility(View.VISIBLE);
                    select_network_layout.setVisibility(View.VISIBLE);
                }

            });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String networkname;

                // The Yes/No choice decides the source; a spinner position above 0 counts as a
                // real choice.
                if(network_flag){
                    networkname=network_text.getText().toString();
                }else if(ssid_Spinner.getSelectedItemPosition()>0){
                    networkname=ssid_Spinner.getSelectedItem().toString();
                }else{
                    // no scanned network chosen yet: the placeholder is no network name
                    setError(error_text);
                    error_text.setText("Please Select a Network");
                    return;
                }
                // The password is trimmed, so a password of only spaces counts as empty and shows
                // the password error.
                String password=password_text.getText().toString().trim();

                if(!password.equals("")){

                    System.out.println("Network Name=>"+networkname+"Lat=>"+lattitude+"Lon=>"+longitude);
                    Intent intent = new Intent(NetworkSharingActivity.this, DeviceFinderActivity.class);
                    //passing data
                    intent.putExtra("latitude", lattitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("network", networkname);
                    intent.putExtra("password", password);
                    //start activity
                    startActivity(intent);

                    // Runs after the next activity has been started. A row is inserted only when
                    // no row has this name, so the first password saved for a name is kept.
                    Cursor cursor=mydatabase.rawQuery("Select * from SavedNetworks where networkName=?",new String[]{networkname});
                    if(cursor.getCount()>0){
                        System.out.println("Network name Already Saved");
                    }else{
                        System.out.println("Network name not Already Saved");
                        mydatabase.execSQL("INSERT INTO SavedNetworks (networkName,password,userid) VALUES(?,?,?);",new Object[]{networkname,password,mail});

                    }
                }else{
                    setError(error_text);
                }

            }
        });

    }
    /**
     * Always writes the password message; the no-network branch overwrites it right afterwards.
     */
    private void setError(TextView tv){
        tv.setVisibility(View.VISIBLE);
        tv.setText("Please Enter Network Password");
    }
// get Wifi List from scanner
    class WifiScanReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            // The spinner is rebuilt only while Wi-Fi is connected. Otherwise only the banner text
            // changes, and the old list stays.
            ConnectivityManager connManager=(ConnectivityManager)getSystemService(Context. CONNECTIVITY_SERVICE);
            NetworkInfo   mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(mWifi.isConnected()){
                scanList=wifiManager.getScanResults();
                // A fresh list each time, with the placeholder at index 0, so real networks start
                // at position 1 as the selection and Next checks expect. Every scan result is
                // added in scan order, so an SSID seen from several access points appears several
                // times.
                wifis=new ArrayList<String>();
                wifis.add(0,"--Select Network--");
                // Skip the device's own access points
                for(int iter=0;iter<scanList.size();iter++){
                    if(!scanList.get(iter).SSID.startsWith("plai_")){
                        wifis.add(scanList.get(iter).SSID);

                    }
                }
                ArrayAdapter spinnerArrayAdapter;
                spinnerArrayAdapter= new ArrayAdapter<String>(NetworkSharingActivity.this, android.R.layout.simple_spinner_item, wifis);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ssid_Spinner.setAdapter(spinnerArrayAdapter);
            }
            else {
                internetInfoText.setText("Please check your\n Wi-Fi connectivity");
            }

        }
    }


}
