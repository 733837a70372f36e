/*
 * Lets the user pick the Wi-Fi network whose name and password are passed to the next setup
 * screens, either from networks saved earlier under the signed-in mail or from a live scan.
 * onCreate reads the SavedNetworks table of the SyroVia database and starts a handler loop that
 * triggers scans, and WifiScanReceiver turns each scan-results broadcast into the on-screen list.
 * Tapping a saved network and confirming fills networkName and networkPwd from the table and opens
 * DeviceFoundActivity. Tapping a scanned network shows the password box, and Connect stores a new
 * name and password before opening HotspotInstructionActivity. The chosen values and the location
 * are kept in public static fields.
 */
package in.syrovia.android.plai.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.SupportClasses.GPSTracker;
import in.syrovia.android.plai.SupportClasses.WifiAPController;
import in.syrovia.android.plai.design.NetworkList;
import in.syrovia.android.plai.design.SavedNetworkList;

import java.util.List;

public class ChooseNetworkActivity extends AppCompatActivity {
    ListView list;
    TableLayout networksTable;
    TextView infoText,connectTextview,cancelTextview;
    LinearLayout passwordContainer,savedNetworksContainer;
    WifiManager mainWifiObj;
    WifiScanReceiver wifiReciever;
    /**
     * Static, so the chosen name and password outlive this instance and can be read through the
     * class. They are set by list taps and by the Connect and confirm handlers.
     */
    public static String networkName;
    public static String networkPwd;
    /**
     * Set to true the first time a scan broadcast arrives while Wi-Fi is connected; nothing in
     * this class resets it.
     */
    public static boolean conenction_status;
    String mail;
    public static SQLiteDatabase mydatabase;
    ListView saved_nw_list;
    private Handler mHandler;
    /**
     * Starts empty and is replaced by each scan broadcast, so taps on the scanned list index into
     * the latest array.
     */
    String[] wifis={};
    String saved_wifis[];
    private int mInterval = 5000; // 5 seconds
    GPSTracker gps;
    public static String lattitude,longitude;
    EditText pwdText;
    CheckBox showPasswordcheckBox;

    Integer[] wifiImage;

    Integer[] saved_wifiImage;
    RadioGroup radioGroup;
    /**
     * Counts runs of mStatusChecker; a scan is started only while it is at most 2.
     */
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_network);
        // The mail is the userid that filters the saved networks and is stored with each new one.
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        /*Mail id stored in SharedPreferences*/
        this.mail = pref.getString("mail", "");

        //Creating a SQLite Database
        mydatabase = openOrCreateDatabase("SyroVia", Context.MODE_PRIVATE, null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.parseColor("#707070"));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));
        }
        setSupportActionBar(toolbar);

        // Runs only on API 23+ when neither location permission is granted, and every request uses
        // code 1. Permission requests are asynchronous, so the code below goes on at once without
        // waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);

            ActivityCompat.requestPermissions( this , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            ActivityCompat.requestPermissions( this , new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            ActivityCompat.requestPermissions( this , new String[]{ Manifest.permission. ACCESS_WIFI_STATE }, 1);

        }
        savedNetworksContainer= (LinearLayout) findViewById(R.id.savedNetworks);
        wifiReciever=new WifiScanReceiver();
        mHandler = new Handler();
        // Runs the first scan synchronously, so mainWifiObj is set before onStart registers the
        // receiver that reads it; later runs come from the handler.
        startRepeatingTask();
        // Loads only this user's networks. Columns are read by position: index 1 is the network
        // name here, and index 2 is the password in the confirm handler.
        Cursor resultSet = mydatabase.rawQuery("Select * from SavedNetworks where userid=?", new String[]{mail});
        if( resultSet.getCount()>0){
            savedNetworksContainer.setVisibility(View.VISIBLE);
            // Sized from the row count, so each row fills one slot in query order.
            saved_wifis = new String[resultSet.getCount()];
            int i=0;
            while (resultSet.moveToNext()){
                saved_wifis[i] = resultSet.getString(1);
                i++;
            }
            resultSet.close();
            final SavedNetworkList adapter=new SavedNetworkList(ChooseNetworkActivity.this, saved_wifis, saved_wifiImage);
            saved_nw_list=(ListView) findViewById(R.id.savedNetworkList);

            // onCreate already runs on the UI thread, so runOnUiThread runs this at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saved_nw_list.setAdapter(adapter);
                }
            });
            saved_nw_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    System.out.println("Network selected=>"+saved_wifis[position]);
                    final String selectedNetwork=saved_wifis[position];
                    final Dialog dialog = new Dialog(ChooseNetworkActivity.this);
                    dialog.setContentView(R.layout.network_confirm_dialog);
                    dialog.show();
                    TextView textDialog= (TextView) dialog.findViewById(R.id.textDialog);
                    textDialog.setText("Network Confirmation");
                    Button confirm_btn=(Button) dialog.findViewById(R.id.confirm_btn);
                    confirm_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            networkName=selectedNetwork;
                            // Looks up by name only, across all users, so if several rows share
                            // the name only the first is read. The dialog is not dismissed here;
                            // when no row matches, nothing starts.
                            Cursor networkResultset = mydatabase.rawQuery("Select * from SavedNetworks where networkName=?", new String[]{String.valueOf(networkName)});
                            if( networkResultset.getCount()>0){
                                if(networkResultset.moveToNext()){
                                    System.out.println("Network Available=>"+networkResultset.getString(1));
                                    networkPwd=networkResultset.getString(2);

                                    Intent i=new Intent(ChooseNetworkActivity.this,DeviceFoundActivity.class);
                                    startActivity(i);
                                }

                            }
                            networkResultset.close();
                        }
                    });

                    Button cancel_btn=(Button) dialog.findViewById(R.id.cancel_btn);
                    cancel_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }else{
            savedNetworksContainer.setVisibility(View.GONE);
        }

        pwdText=(EditText) findViewById(R.id.networkPassword);

        // Both branches read the tracker's coordinates. After showSettingsAlert the stored text is
        // whatever GPSTracker returns at that moment.
        gps = new GPSTracker(ChooseNetworkActivity.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            lattitude=String.valueOf(gps.getLatitude());
            longitude=String.valueOf(gps.getLongitude());

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
            lattitude=String.valueOf(gps.getLatitude());
            longitude=String.valueOf(gps.getLongitude());
        }




        passwordContainer=(LinearLayout) findViewById(R.id.passwordContainer);
        connectTextview=(TextView) findViewById(R.id.connectTextview);
        cancelTextview=(TextView) findViewById(R.id.cancelTextview);
        infoText=(TextView) findViewById(R.id.infoText);


        connectTextview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the networkName set by the last tap on the scanned list. If none was tapped
                // it is null, and String.valueOf turns it into the text "null" for the lookup and
                // insert below.
                networkPwd=pwdText.getText().toString().trim();
                // An empty or whitespace-only password only shows infoText and goes no further.
                if(!networkPwd.equals("")){
                    infoText.setVisibility(View.GONE);
                    Cursor resultSet = mydatabase.rawQuery("Select * from SavedNetworks where networkName=?", new String[]{String.valueOf(networkName)});
                    // Inserts only when no row with this name exists for any user. An existing row
                    // keeps its old password, while networkPwd still carries the newly typed text
                    // to the next screen.
                    if( resultSet.getCount()>0){
                        System.out.println("Network name Already Saved");
                    }else{
                        System.out.println("Network name not Already Saved");
                        mydatabase.execSQL("INSERT INTO SavedNetworks (networkName,password,userid) VALUES(?,?,?);",
                                new Object[]{String.valueOf(networkName), networkPwd, mail});

                    }

                    Intent i=new Intent(ChooseNetworkActivity.this,HotspotInstructionActivity.class);
                    startActivity(i);
                }else{
                    infoText.setVisibility(View.VISIBLE);
                }

            }
        });
        cancelTextview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only hides the box; networkName and the typed password keep their values.
                passwordContainer.setVisibility(View.GONE);
            }
        });

        showPasswordcheckBox=(CheckBox) findViewById(R.id.showpassword);
        showPasswordcheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked){// show password
                    System.out.println("Comes HEre");
                    // A null transformation shows the text as typed. The checkbox state on each
                    // click decides which of the two methods is applied.
                    pwdText.setTransformationMethod(null);
                }else{  // hide password
                    pwdText.setTransformationMethod(new PasswordTransformationMethod());
                }


            }
        });

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        TextView internetErrorInfo=(TextView) findViewById(R.id.internetErrorInfo);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver is registered here and again in onResume; onPause, onStop and onDestroy
        // each unregister it.
        registerReceiver(wifiReciever, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Ends the scan loop; onStart does not restart it.
        stopRepeatingTask();
        try {
            // onPause runs before this and has already unregistered, so the "Receiver not
            // registered" IllegalArgumentException is expected here and only logged. Any other
            // message is rethrown.
            unregisterReceiver(wifiReciever);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
                Log.w("WIFI", "Tried to unregister the reciver when it's not registered");
            } else {
                // unexpected, re-throw
                throw e;
            }
        }


    }

    @Override
    protected void onPause() {
        try {
            // Stops scan broadcasts from reaching the list while the screen is not in front;
            // onResume registers again.
            unregisterReceiver(wifiReciever);

        }  catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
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
        registerReceiver(wifiReciever, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }


    public void onDestroy() {
        super.onDestroy();
        // Same cleanup as onStop; both calls tolerate having already run.
        stopRepeatingTask();
        try {
            unregisterReceiver(wifiReciever);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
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
        // Replaces the receiver object, so later register and unregister calls act on this new
        // instance rather than the one registered earlier.
        wifiReciever = new WifiScanReceiver();
    }

    /**
     * Starts a Wi-Fi scan on its first three runs (count 0, 1 and 2, at about 0 s, 5 s and 10 s
     * after onCreate). After that it keeps rescheduling itself every mInterval ms only to
     * increment count, until stopRepeatingTask removes it.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                System.out.println("data Called" + count);
                if(count <= 2){
                    {
                        // mainWifiObj is assigned only here, from the application context, and the
                        // receiver reads scan results through it.
                        mainWifiObj = (WifiManager) getApplicationContext()
                                .getSystemService(Context.WIFI_SERVICE);
                        mainWifiObj.startScan();
                    }
                }
                count++;
            } finally {
                // reschedule even if the scan throws
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes every pending post of mStatusChecker, which ends the loop.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    private void stopAccessPoint() {
        WifiAPController.wifiManager.setWifiEnabled(false);

    }
    /**
     * Fills the scanned-network list from each scan-results broadcast, but only while Wi-Fi is
     * connected. Otherwise the broadcast is ignored and the list stays as it was.
     */
    class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo noteInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if(noteInfo.isConnected()){
                System.out.println("Yes Connected");
                conenction_status=true;

                final List<ScanResult> wifiScanResult=mainWifiObj.getScanResults();
                // Each result's SSID goes to the same index, so a list position maps straight back
                // to wifis. Duplicate or empty SSIDs are listed as they come.
                wifis=new String[wifiScanResult.size()];

                for(int i=0;i<wifiScanResult.size();i++){
                    wifis[i]=wifiScanResult.get(i).SSID;

                    System.out.println("Wifi list length=>"+wifis.length);

                }
                final NetworkList adapter=new NetworkList(ChooseNetworkActivity.this, wifis, wifiImage);
                list=(ListView) findViewById(R.id.neworklist);

                // A receiver registered without a handler runs on the main thread, so this
                // executes at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        list.setAdapter(adapter);

                    }
                });

                // Re-attached on every broadcast. A tap records the SSID as networkName and opens
                // the password box used by the Connect handler in onCreate.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        System.out.println("Network selected=>"+wifis[position]);
                        passwordContainer.setVisibility(View.VISIBLE);
                        networkName=wifis[position];

                    }
                });
            }

        }

    }

}
