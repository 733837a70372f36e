/*
 * Runs the main screen after sign-in and serves as a local hub between the phone and devices on
 * the same Wi-Fi network. onCreate loads the signed-in user's row from the local database, picks a
 * bottom menu by role and shows the home fragment. It also starts TcpService and MqttService and,
 * ten seconds later, the tcpServer task. That task binds port 8886 and runs an endless accept loop
 * on its own thread: devices connect, send their id and keep an open socket in deviceSockets,
 * while connections from the phone itself forward commands to those sockets or report registration
 * status. Devices also send JSON readings, which land in the public static fields and the
 * DeviceStream table and reach the dashboard when it shows that device; NetworkSniffTask, run from
 * the Sync item, clears the socket map and broadcasts the phone's address and port over UDP so
 * devices connect again.
 */
package in.syrovia.android.plai.Activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import in.syrovia.android.plai.Fragments.AccountFragment;
import in.syrovia.android.plai.Fragments.CareFragment;
import in.syrovia.android.plai.Fragments.DashboardFragment;
import in.syrovia.android.plai.Fragments.HomeFragment;
import in.syrovia.android.plai.R;
import in.syrovia.android.plai.Services.FcmTokenRegistrationService;
import in.syrovia.android.plai.Services.Logg;
import in.syrovia.android.plai.Services.MqttService;
import in.syrovia.android.plai.Services.TcpService;
import in.syrovia.android.plai.design.FontsOverride;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Implements the three fragment listener interfaces so HomeFragment, AccountFragment and
 * CareFragment can be hosted; their only callback, onFragmentInteraction, does nothing here. Most
 * state lives in public static fields, so it outlives any one instance: the accept thread started
 * from one HomeActivity keeps writing them after that screen has been replaced by a new
 * HomeActivity.
 */
public class HomeActivity extends AppCompatActivity implements
        HomeFragment.OnFragmentInteractionListener,
        AccountFragment.OnFragmentInteractionListener,
        CareFragment.OnFragmentInteractionListener {


    /**
     * Used only to start a Wi-Fi scan in onCreate; the accept loop and NetworkSniffTask fetch
     * their own WifiManager when they need the phone's address.
     */
    WifiManager mainWifiObj;
    /**
     * Column 10 of the User row for the signed-in login; onCreate chooses the bottom menu from it,
     * and only farm_manager and admin get the full menu.
     */
    public String user_role;



    /**
     * Opened or created in every onCreate with MODE_PRIVATE and then shared: the accept thread
     * reads DeviceList and writes DeviceStream through it, while the UI thread runs the logout
     * deletes on the same handle.
     */
    public static SQLiteDatabase mydatabase;
    /**
     * Latest readings from whichever device sent telemetry last. The accept thread writes each one
     * only when its key is in the JSON, so a value missing from a message stays as an earlier
     * message left it, possibly another device's. They are then written to DeviceStream and handed
     * to DashboardFragment.databinder.
     */
    public static String wtemperature, lastUpdate, temprature, humidity,wlevel, irrigation, deviceID,
            light, lindensity, wflow, wflowrate, accessToken, ec, ph, co2_level;
    /**
     * Filled from columns 0 and 1 of the User row in onCreate; left unchanged when no row matches
     * the stored login.
     */
    public static String userid, customerid;
    /**
     * Set from the lightstatus key of device JSON; it is written to DeviceStream only on the
     * update path, not on the first insert.
     */
    public static String lightstatus;


    /**
     * A string flag, not a boolean; the Add system item sets it to "true" just before
     * HotspotInstructionActivity starts, and nothing in this class sets it back.
     */
    public static String addNewflag="false";

    /**
     * Light states for levels 1 to 10, "NIL" until a device message carries the matching
     * lNlightstatus key; they are passed to databinder but never written to DeviceStream.
     */
    public static String l1lightstatus = "NIL", l2lightstatus = "NIL", l3lightstatus = "NIL", l4lightstatus = "NIL",
            l5lightstatus = "NIL", l6lightstatus = "NIL", l7lightstatus = "NIL", l8lightstatus = "NIL",
            l9lightstatus = "NIL", l10lightstatus = "NIL";
    /**
     * Fan states for levels 1 to 10 on the same rule as the light states: "NIL" until an
     * lNfanstatus key arrives, kept in memory only.
     */
    public static String l1fanstatus = "NIL", l2fanstatus = "NIL", l3fanstatus = "NIL", l4fanstatus = "NIL",
            l5fanstatus = "NIL", l6fanstatus = "NIL", l7fanstatus = "NIL", l8fanstatus = "NIL",
            l9fanstatus = "NIL", l10fanstatus = "NIL";
    // the accept thread writes it while Sync clears it from another thread
    public static Map<String, Socket> deviceSockets = new ConcurrentHashMap<String, Socket>();
    /**
     * Appid is column 0 of the first Appinfo row and is sent in the Sync broadcast; chillerstatus
     * and uvstaus come from the chillerstatus and uvstatus JSON keys.
     */
    public static String Appid, chillerstatus, uvstaus;
    public static String fanstatus;

    private TextView mTextMessage;

    /**
     * Records which options-menu fragment is showing, "Account" or "Care", so onBackPressed
     * relaunches the home screen instead of leaving; the bottom menu's home item does not change
     * it.
     */
    public static String selectedFragment;
    public TextView noDevicetext;

    TableLayout deviceTableLayout;

    /**
     * Shared banner for short messages: no internet, device registered with another account, or
     * registration in progress. Each onCreate points it at the new screen's view, and the accept
     * thread's helpers reach it through this static field.
     */
    public static TextView internetInfoText;
    public static  String[] wifis;
    /**
     * Bound by the first tcpServer task that succeeds; while it stays open, later tasks hit
     * BindException on port 8886 and the running accept loop keeps using this instance.
     */
    public static ServerSocket serverSocket;

    /**
     * Despite the name, it only starts HomeActivity from the given context, giving a fresh home
     * screen; nothing in this method hides a delete button directly.
     */
    public static void disableDeleteBtn(Context context) {
        final Context ctx = context;
        Intent intent = new Intent(ctx, HomeActivity.class);
        ctx.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        Logg.d();
        setContentView(R.layout.activity_home);
        // Each onCreate reopens the database and replaces the static handle; every table read
        // below depends on it being set first.
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
        // Maps the four default typeface families to the same bundled Roboto file, so text that
        // uses any of the system defaults falls back to it.
        FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/roboto.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/roboto.ttf");
        FontsOverride.setDefaultFont(this, "SERIF", "fonts/roboto.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/roboto.ttf");

        // Context.getDrawable(int) exists from API 21, hence the version check; the platform and
        // the support action bar both get the same background, whichever of them is present.
        if(Build.VERSION.SDK_INT >= 21){
            if(getActionBar() != null){
                getActionBar().setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));
            }
            if(getSupportActionBar() != null){
                getSupportActionBar().setBackgroundDrawable(getDrawable(R.drawable.nw_signin_bg));
            }
        }

        Log.i("Home Activity","Yes It Prints");
        Intent intent = getIntent();

        // Only logs the extra keys, such as those a notification tap delivers; no extra changes
        // what the screen does.
        if (intent != null) {
            System.out.println("Data=>"+intent.getExtras());
            if (intent.getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Log.i("Notification Intent", "Key: " + key);
                }
            }
        }

        // The login saved under "mail" in MyPrefs selects the User row; with no saved login the
        // query runs with an empty string as its argument.
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String login = sharedpreferences.getString("mail", "");
        Cursor usercursor = mydatabase.rawQuery("Select * from User where loginid=?", new String[]{login});

        // Only the first matching row is read; columns 0, 1, 6 and 10 feed the user id, customer
        // id, access token and role.
        if (usercursor.getCount() > 0) {
            usercursor.moveToNext();
            userid = usercursor.getString(0);
            customerid = usercursor.getString(1);
            accessToken = usercursor.getString(6);
            user_role = usercursor.getString(10);
        }

        // The home fragment fills homecontent at start. Its back-stack entry is never popped,
        // because onBackPressed below does not call super.
        HomeFragment fragment = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.homecontent, fragment, "Home");
        transaction.addToBackStack(null);
        transaction.commit();

        // Initialises the Facebook SDK before the logout item calls LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        mTextMessage = (TextView) findViewById(R.id.message);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The role read from the User row above chooses the menu: managers and admins get
        // R.menu.navigation, every other role gets the farm employee menu.
        if(user_role.equals("farm_manager")||user_role.equals("admin")) {
            navigation.inflateMenu(R.menu.navigation);
        }else{
            navigation.inflateMenu(R.menu.farm_employee_home_menu);
        }

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (item.getItemId()) {

                    // Replaces whatever homecontent holds with a new HomeFragment under the tag
                    // "Account", the same tag the Account option uses; selectedFragment is left as
                    // it was.
                    case R.id.navigation_ecosystem:

                        HomeFragment fragment = new HomeFragment();
                        FragmentManager fragmentManager1 = getSupportFragmentManager();
                        FragmentTransaction transaction1 = fragmentManager1.beginTransaction();
                        transaction1.replace(R.id.homecontent, fragment, "Account");
                        transaction1.addToBackStack(null);
                        transaction1.commit();
                        break;
                    // Sets addNewflag to "true" and opens HotspotInstructionActivity on top,
                    // leaving the home screen underneath.
                    case R.id.navigation_add_system:
                        addNewflag="true";
                        Intent intent = new Intent(HomeActivity.this, HotspotInstructionActivity.class);
                        startActivity(intent);
                        break;
                    // Sync shows a toast and runs NetworkSniffTask, which forgets all known device
                    // sockets and broadcasts the server address again; devices then have to
                    // connect and send their id once more.
                    case R.id.navigation_sync:
                        Toast.makeText(HomeActivity.this, "Sending Local Mode Instruction to the Devices", Toast.LENGTH_SHORT).show();
                        new NetworkSniffTask(HomeActivity.this).execute();
                        break;

                }
                // Returning true for every item marks it as selected, including items that have no
                // case here.
                return true;
            }
        });
        noDevicetext =(TextView) findViewById(R.id.nodevicetext);

        deviceTableLayout = (TableLayout) findViewById(R.id.deviceTable);
        internetInfoText = (TextView) findViewById(R.id.internetErrorInfo);

        // getActiveNetworkInfo returns null when there is no network, which counts as not
        // connected; the banner then shows for 3000 ms and a posted runnable hides it again.
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();


        if(!isConnected){
            internetInfoText.setText("Internet is not connected");
            internetInfoText.setBackgroundColor(Color.parseColor("#F15A24"));
            internetInfoText.setVisibility(View.VISIBLE);
            internetInfoText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    internetInfoText.setVisibility(View.GONE);
                }
            }, 3000);
        }
        // Start the local TCP server after a short delay
        final Handler handler1 = new Handler();
        // Runs on the main thread after 10000 ms and only launches the task; the bind and the
        // accept loop happen off the main thread.
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                new tcpServer(HomeActivity.this).execute();
            }
        }, 10000);

        // TcpService is started only when getRunningServices does not list it. MqttService is
        // started every time, and starting a service that is already running just delivers another
        // start request to it.
        if(!isMyServiceRunning(TcpService.class))
        {
            startService(new Intent(this,TcpService.class));
        }
        else
        {
            Log.e("Service","Service Running");
        }

        startService(new Intent(this,MqttService.class));

        // startScan only asks the system for a scan; results arrive later and are not read in this
        // method.
        mainWifiObj = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mainWifiObj.startScan();
        // Column 0 of the first Appinfo row supplies the Appid that NetworkSniffTask puts in its
        // broadcast; with no row, Appid keeps its previous value, null at first.
        Cursor appinfofetch = mydatabase.rawQuery("Select * from Appinfo", null);
        if (appinfofetch.getCount() > 0) {
            appinfofetch.moveToNext();
            Appid = appinfofetch.getString(0);
        }

        // Runtime permissions exist from Android 6.0 (API 23). The requests are made only when
        // neither coarse nor fine location is granted, and all of them use request code 1.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1);
            }

        }

        // An empty DeviceList means no system has been added yet, so a tap-target prompt points at
        // the Add system item of the bottom menu.
        Cursor devicelistcursor = mydatabase.rawQuery("Select * from DeviceList", null);
        int devicecursorcount = devicelistcursor.getCount();

        if(devicecursorcount<=0){

            MaterialTapTargetPrompt.Builder cursorBuilder = new MaterialTapTargetPrompt.Builder(HomeActivity.this)
                    .setTarget(findViewById(R.id.navigation_add_system))
                    .setPrimaryText("Add System")
                    .setBackgroundColour(Color.parseColor("#6EE5BA"))
                    .setPrimaryTextColour(Color.parseColor("#000000"))
                    .setSecondaryTextColour(Color.parseColor("#000000"))
                    .setSecondaryText("No Systems were found. Press The Add new menu from the bottom menu and add new system.");

            cursorBuilder.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                @Override
                public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {

                }

            })
                    .show();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void sendFcmRegistrationToken(){
        startService(new Intent(this, FcmTokenRegistrationService.class));
    }
    /**
     * Walks every running service the ActivityManager reports and compares fully qualified class
     * names, returning true on the first match and false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;

    }

    /**
     * Called from the accept thread, so it switches to the UI thread first. After 10000 ms it
     * hides the banner, finishes this activity and starts it again from its own intent, which runs
     * onCreate anew.
     */
    private void show_alert()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                internetInfoText.setText("Device is Already Registered with other account.");
                internetInfoText.setBackgroundColor(Color.parseColor("#F15A24"));
                internetInfoText.setVisibility(View.VISIBLE);
                internetInfoText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        internetInfoText.setVisibility(View.GONE);
                        finish();
                        startActivity(getIntent());
                    }
                }, 10000);
            }
        });
    }

    /**
     * Shows the same banner in green for 10000 ms without restarting the screen; each new
     * in_progress line sets the text again and posts another hide.
     */
    private void show_inprgoress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                internetInfoText.setText("Please wait, Your Device is Registering with Server");
                internetInfoText.setBackgroundColor(Color.parseColor("#0c6e26"));
                internetInfoText.setVisibility(View.VISIBLE);
                internetInfoText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        internetInfoText.setVisibility(View.GONE);

                    }
                }, 10000);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homemenu, menu);
        return true;
    }

    /**
     * selectedFragment is cleared first, so after an item that has no case here it stays empty and
     * back goes to the launcher.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        selectedFragment = "";
        switch (item.getItemId()) {

            // Switches the title and content to AccountFragment and records "Account", so back
            // relaunches HomeActivity.
            case R.id.account:
                selectedFragment = "Account";
                if (getActionBar() != null) {
                    getActionBar().setTitle("Account");
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Account");
                }
                AccountFragment fragment = new AccountFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.homecontent, fragment, "Account");
                transaction.addToBackStack(null);
                transaction.commit();
                return true;

            // Same pattern as Account: CareFragment replaces the content and "Care" is recorded
            // for onBackPressed.
            case R.id.care:
                selectedFragment = "Care";
                if (getActionBar() != null) {
                    getActionBar().setTitle("Care");
                }
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("Care");
                }
                CareFragment careFragment = new CareFragment();
                FragmentManager fragmentManager2 = getSupportFragmentManager();
                FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                transaction2.replace(R.id.homecontent, careFragment, "Care");
                transaction2.addToBackStack(null);
                transaction2.commit();
                return true;


            // Logout empties every local table listed, signs out of the Facebook login, clears
            // MyPrefs and opens MainActivity. With User emptied and no saved login, a later
            // onCreate finds no user row.
            case R.id.logout:
                mydatabase.execSQL("DELETE FROM User");
                mydatabase.execSQL("DELETE FROM Device");
                mydatabase.execSQL("DELETE FROM DeviceStream");
                mydatabase.execSQL("DELETE FROM Deviceconfig");
                mydatabase.execSQL("DELETE FROM Triggerconfig");
                mydatabase.execSQL("DELETE FROM DeviceList");
                mydatabase.execSQL("DELETE FROM DeviceSettings");
                mydatabase.execSQL("DELETE FROM PlantsInfo");
                mydatabase.execSQL("DELETE FROM BluelabSettings");
                mydatabase.execSQL("DELETE FROM SavedNetworks");
                LoginManager.getInstance().logOut();
                // deleteInstanceId blocks on network I/O, so it runs on a plain background thread;
                // a failure is only printed and does not stop the logout.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // commit writes synchronously, so the cleared preferences are stored before
                // MainActivity starts.
                editor.clear();
                editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                return true;


            case R.id.deleteSystem:
                // Puts HomeFragment's device rows into delete mode; see enableDeleteBtn.
                enableDeleteBtn();
                return true;
        }

        selectedFragment = "";

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Back never pops fragments. From Account or Care it starts a new HomeActivity and clears the
     * marker; in every other case, including a null selectedFragment before any option item was
     * chosen, it sends the user to the launcher and leaves this activity in the background.
     */
    @Override
    public void onBackPressed() {
        if (selectedFragment != null) {
            if (selectedFragment.equals("Account")) {
                startActivity(new Intent(this, HomeActivity.class));
                selectedFragment = "";
            }else if(selectedFragment.equals("Care")){
                startActivity(new Intent(this, HomeActivity.class));
                selectedFragment = "";
            } else {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
            }
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    /**
     * Reveals HomeFragment's cancel control, then walks its device table three levels deep: row
     * LinearLayouts, the LinearLayouts inside them, and their children. ImageButtons found there
     * become visible and plain Buttons start the shake animation. ImageButton is an ImageView, not
     * a Button, so each child matches at most one case; views laid out differently are passed
     * over.
     */
    public void enableDeleteBtn() {
        HomeFragment.cancelDeleteBtn.setVisibility(View.VISIBLE);

        int numrows = HomeFragment.deviceTableLayout.getChildCount();
        for (int row = 0; row < numrows; row++) {
            View rowview = HomeFragment.deviceTableLayout.getChildAt(row);
            if (rowview instanceof LinearLayout) {

                int childcount = ((LinearLayout) rowview).getChildCount();

                if (childcount > 0) {
                    for (int a = 0; a < childcount; a++) {
                        View buttonsview = ((LinearLayout) rowview).getChildAt(a);
                        if (buttonsview instanceof LinearLayout) {
                            int buttonscount = ((LinearLayout) buttonsview).getChildCount();
                            for (int b = 0; b < buttonscount; b++) {
                                View buttons = ((LinearLayout) buttonsview).getChildAt(b);
                                if (buttons instanceof ImageButton) {

                                    ((ImageButton) buttons).setVisibility(View.VISIBLE);
                                }


                                if (buttons instanceof Button) {
                                    final Button btn = (Button) buttons;

                                    btn.startAnimation(HomeFragment.mShakeAnimation);

                                }
                            }
                        }

                    }
                }
            }

        }


    }

    /**
     * AsyncTask that binds the local command server on port 8886 and, when Wi-Fi is up and the
     * bind worked, hands the socket to a new thread that accepts connections forever. The
     * constructor keeps nothing; the task uses the enclosing HomeActivity directly.
     */
    class tcpServer extends AsyncTask<Void, Void, Void> {
        public tcpServer(HomeActivity activity)
        {

        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Only the task that binds the port runs the accept loop. A later Home finds it bound
            // and leaves the running loop alone, instead of adding one on the old or no socket.
            boolean bound = false;
            try
            {
                // Port 8886 is the same port NetworkSniffTask announces in its broadcast, so
                // devices that hear the broadcast connect here.
                serverSocket = new ServerSocket(8886);
                bound = true;
            }catch(BindException e)
            {
                System.out.println("Tcp Bind Exception=>"+e.getMessage());
            }

            catch(IOException e)
            {

                e.printStackTrace();
                System.out.println("Tcp Connection Exception=>"+e.getMessage());
            }

            // Wi-Fi is checked once, here; a loop that is already running keeps running if Wi-Fi
            // later drops.
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            if(isWifi && bound) {
                new Thread(new Runnable() {
                public void run() {
                    // Each pass serves one connection. Every IOException and JSONException is
                    // caught inside the loop, so one bad client ends only its own pass and the
                    // thread returns to accept.
                    while(true)
                    {
                    try
                    {
                    DataInputStream in;
                        System.out.println("Waiting for client on port " +
                            serverSocket.getLocalPort() + "... "+serverSocket.getInetAddress());
                            // accept blocks this thread until a client connects. A device's socket
                            // is kept in deviceSockets for later commands, so it is not closed
                            // here.
                            Socket server = serverSocket.accept();
                            System.out.println("Just connected to "
                            + server.getRemoteSocketAddress());
                            in = new DataInputStream(server.getInputStream());
                        // Reads exactly one line per connection. DataInputStream.readLine reads
                        // bytes up to a line end and returns null when the client closed first;
                        // anything sent after that first line is not read here.
                        String clientData = in.readLine();
                        System.out.println("clientData"+clientData);
                            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                            // The phone's own Wi-Fi IPv4 address in dotted form; a connection
                            // whose source is this address is treated as coming from the phone
                            // rather than from a device.
                            String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

                            // InetAddress.toString gives a host name, a slash, then the literal
                            // address; when no host name is known the text starts with the slash,
                            // which this drops.
                            String clinetaddress = server.getInetAddress().toString();
                            clinetaddress = clinetaddress.substring(1, clinetaddress.length());
                            System.out.println("Server Address"+clinetaddress);

                            DataOutputStream out;
                            out = new DataOutputStream(server.getOutputStream());
                            // Connections from this phone carry commands or registration status; others are devices
                            // a client that closed without a line sends nothing to act on
                            if(clinetaddress.equals(ip) && clientData != null)
                            {
                                // A local line "deviceid,command" forwards the command plus a
                                // newline to that device's stored socket: "42,on" writes "on\n" to
                                // the socket kept under "42", and "42,a,b" sends only "a". Unknown
                                // ids are ignored. Only SocketException is caught here; other
                                // write errors reach the outer catch.
                                if(clientData.contains(","))
                                {
                                    String[] clientDataParts = clientData.split(",");
                                    String deviceid = clientDataParts[0];
                                    String command = clientDataParts[1];
                                    if(deviceSockets.containsKey(deviceid))
                                    {
                                        Socket deviceSocket = deviceSockets.get(deviceid);
                                        try
                                        {
                                            DataOutputStream deviceOut = new DataOutputStream(deviceSocket.getOutputStream());
                                            deviceOut.writeBytes(command+"\n");
                                        }
                                        catch(SocketException e)
                                        {
                                            System.out.println("Send failed Exception=>"+e.getMessage());
                                        }
                                    }
                                }
                                else if(clientData.contains("#"))
                                {
                                    // A local line with "#" reports registration status from its
                                    // second part: "x#registered" shows the other-account banner
                                    // and restarts the screen, "x#in_progress" shows the green
                                    // wait banner, and any other status is only printed.
                                    System.out.println("Device registered status=>"+clientData);
                                    String[] clientDataParts = clientData.split("#");
                                    if(clientDataParts[1].equals("registered"))
                                    {
                                        show_alert();
                                    }else if(clientDataParts[1].equals("in_progress")){
                                            show_inprgoress();
                                        }
                                }
                            }
                            else if(clientData!=null)
                            {
                                // Lines from any other address come from devices. An id already in
                                // deviceSockets is only logged, so the first socket stays stored
                                // and this new connection's socket is not kept.
                                if (deviceSockets.containsKey(clientData))
                                {
                                    System.out.println("Key Already Have");
                                }
                                else if(clientData.contains(","))
                                {	JSONObject jsonObject = new JSONObject(clientData.toString());
                                    // the device reports the tag of the command it obeyed: that command is confirmed
                                    DashboardActivity.toggle_device_hash.remove(jsonObject.optString("event"));

                                    // The whole line is parsed as one JSON object; a line with a
                                    // comma that is not valid JSON throws JSONException, which
                                    // ends this pass. Without a deviceid key auth_deviceid stays
                                    // null, and String.valueOf turns it into the text "null" for
                                    // the lookups below.
                                    String auth_deviceid  = null;
                                    if (jsonObject.has("deviceid")) {
                                        auth_deviceid = jsonObject.getString("deviceid");
                                    }

                                    // The "date" key only triggers a stamp: lastUpdate becomes the
                                    // phone's current date formatted as dd-MM-yyyy, not the value
                                    // the device sent.
                                    if (jsonObject.has("date")) {
                                        Calendar cal = Calendar.getInstance();
                                        final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                        lastUpdate = dateFormat.format(cal.getTime());
                                    }

                                    // Every reading below follows one rule: a key present in this
                                    // message overwrites the matching static field, and an absent
                                    // key leaves it as it was. The uvstatus key is stored in the
                                    // field named uvstaus.
                                    if (jsonObject.has("temperature")) {
                                        temprature = jsonObject.getString("temperature");
                                    }
                                    if (jsonObject.has("humidity")) {
                                        humidity = jsonObject.getString("humidity");
                                    }
                                    if (jsonObject.has("wtemperature")) {

                                        wtemperature = jsonObject.getString("wtemperature");

                                    }

                                    if (jsonObject.has("wlevel")) {
                                        wlevel = jsonObject.getString("wlevel");
                                    }
                                    if (jsonObject.has("irrigation")) {
                                        irrigation = jsonObject.getString("irrigation");
                                    }
                                    if (jsonObject.has("light")) {
                                        light = jsonObject.getString("light");
                                    }
                                    if (jsonObject.has("lindensity")) {
                                        lindensity = jsonObject.getString("lindensity");
                                    }
                                    if (jsonObject.has("wflow")) {
                                        wflow = jsonObject.getString("wflow");
                                    }
                                    if (jsonObject.has("wflowrate")) {
                                        wflowrate = jsonObject.getString("wflowrate");
                                    }
                                    if (jsonObject.has("lightstatus")) {
                                        lightstatus = jsonObject.getString("lightstatus");
                                    }
                                    if (jsonObject.has("fanstatus")) {
                                        fanstatus = jsonObject.getString("fanstatus");
                                    }

                                    // Level keys run from l1 to l10 for both light and fan; they
                                    // update memory only and are passed to databinder, but
                                    // DeviceStream has no columns for them.
                                    if (jsonObject.has("l1lightstatus")) {
                                        l1lightstatus = jsonObject.getString("l1lightstatus");
                                    }
                                    if (jsonObject.has("l1fanstatus")) {
                                        l1fanstatus = jsonObject.getString("l1fanstatus");
                                    }
                                    if (jsonObject.has("l2lightstatus")) {
                                        l2lightstatus = jsonObject.getString("l2lightstatus");
                                    }
                                    if (jsonObject.has("l2fanstatus")) {
                                        l2fanstatus = jsonObject.getString("l2fanstatus");
                                    }
                                    if (jsonObject.has("l3lightstatus")) {
                                        l3lightstatus = jsonObject.getString("l3lightstatus");
                                    }
                                    if (jsonObject.has("l3fanstatus")) {
                                        l3fanstatus = jsonObject.getString("l3fanstatus");
                                    }
                                    if (jsonObject.has("l4lightstatus")) {
                                        l4lightstatus = jsonObject.getString("l4lightstatus");
                                    }
                                    if (jsonObject.has("l4fanstatus")) {
                                        l4fanstatus = jsonObject.getString("l4fanstatus");
                                    }
                                    if (jsonObject.has("l5lightstatus")) {
                                        l5lightstatus = jsonObject.getString("l5lightstatus");
                                    }
                                    if (jsonObject.has("l5fanstatus")) {
                                        l5fanstatus = jsonObject.getString("l5fanstatus");
                                    }
                                    if (jsonObject.has("l6lightstatus")) {
                                        l6lightstatus = jsonObject.getString("l6lightstatus");
                                    }
                                    if (jsonObject.has("l6fanstatus")) {
                                        l6fanstatus = jsonObject.getString("l6fanstatus");
                                    }
                                    if (jsonObject.has("l7lightstatus")) {
                                        l7lightstatus = jsonObject.getString("l7lightstatus");
                                    }
                                    if (jsonObject.has("l7fanstatus")) {
                                        l7fanstatus = jsonObject.getString("l7fanstatus");
                                    }
                                    if (jsonObject.has("l8lightstatus")) {
                                        l8lightstatus = jsonObject.getString("l8lightstatus");
                                    }
                                    if (jsonObject.has("l8fanstatus")) {
                                        l8fanstatus = jsonObject.getString("l8fanstatus");
                                    }
                                    if (jsonObject.has("l9lightstatus")) {
                                        l9lightstatus = jsonObject.getString("l9lightstatus");
                                    }
                                    if (jsonObject.has("l9fanstatus")) {
                                        l9fanstatus = jsonObject.getString("l9fanstatus");
                                    }
                                    if (jsonObject.has("l10lightstatus")) {
                                        l10lightstatus = jsonObject.getString("l10lightstatus");
                                    }
                                    if (jsonObject.has("l10fanstatus")) {
                                        l10fanstatus = jsonObject.getString("l10fanstatus");
                                    }
                                    if (jsonObject.has("uvstatus")) {
                                        uvstaus = jsonObject.getString("uvstatus");
                                    }
                                    if (jsonObject.has("chillerstatus")) {
                                        chillerstatus = jsonObject.getString("chillerstatus");
                                    }
                                    if (jsonObject.has("ec")) {
                                        ec = jsonObject.getString("ec");
                                    }
                                    if (jsonObject.has("ph")) {
                                        ph = jsonObject.getString("ph");
                                    }
                                    if (jsonObject.has("co2_level")) {
                                        co2_level = jsonObject.getString("co2_level");
                                    }

                                    // Readings are stored only for devices listed in DeviceList; a
                                    // message from an unlisted id still changes the static fields
                                    // above but touches no table and no screen.
                                    Cursor authquery = mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(auth_deviceid)});
                                    if (authquery.getCount() > 0) {
                                        Cursor deviceStreamquery = mydatabase.rawQuery("Select * from DeviceStream where deviceid=?", new String[]{String.valueOf(auth_deviceid)});
                                        // An existing DeviceStream row is updated with twelve
                                        // readings, lightstatus and fanstatus included; the first
                                        // message from a device instead inserts eleven columns
                                        // without those two. String.valueOf stores a value never
                                        // received as the text "null".
                                        if (deviceStreamquery.getCount() > 0) {


                                            mydatabase.execSQL("UPDATE DeviceStream SET temperature=?, wtemperature=?, lastupdate=?, humidity=?, wlevel=?, irrigation=?, light=?, lindensity=?, wflow=?, wflowrate=?,lightstatus=?,fanstatus=? WHERE deviceid=?",
                                                    new Object[]{String.valueOf(temprature), String.valueOf(wtemperature), String.valueOf(lastUpdate), String.valueOf(humidity), String.valueOf(wlevel), String.valueOf(irrigation), String.valueOf(light), String.valueOf(lindensity), String.valueOf(wflow), String.valueOf(wflowrate), String.valueOf(lightstatus), String.valueOf(fanstatus), String.valueOf(auth_deviceid)});

                                            // The class name of the top activity of the first
                                            // running task is read on the accept thread; the UI
                                            // runnable below uses it to tell whether the dashboard
                                            // is in front.
                                            String clasname = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
                                            final String finalAuthDeviceid = auth_deviceid;
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // Widgets change only when DashboardActivity is in
                                                    // front and the selectedDeviceID read through a new
                                                    // DashboardFragment equals the sender's id;
                                                    // otherwise the reading is only stored, and a
                                                    // mismatch just prints the name of the shown device.
                                                    if(clasname.equals("in.syrovia.android.plai.Activities.DashboardActivity"))
                                                    {
                                                        DashboardFragment dashboardFragment = new DashboardFragment();
                                                        if(dashboardFragment.selectedDeviceID.equals(finalAuthDeviceid))
                                                        {
                                                            // wlevel "low" and "high" pick different icons;
                                                            // equals is called on the literal, so a null wlevel
                                                            // matches neither and the icon stays as it was. The
                                                            // image is bounded to 30% of its intrinsic size, so
                                                            // 200 by 120 pixels becomes 60 by 36, and
                                                            // setCompoundDrawables draws it with those bounds.
                                                            if("low".equals(wlevel)){
                                                                Drawable image = getResources().getDrawable(R.drawable.waterflow_icon);
                                                                double multiplier = 0.3;
                                                                image.setBounds(0, 0, (int) (image.getIntrinsicWidth() * multiplier),
                                                                        (int) (image.getIntrinsicHeight() * multiplier));
                                                                ScaleDrawable sd = new ScaleDrawable(image, 0, 1.684326E07F, 1.684326E07F);

                                                                DashboardFragment.wlevelBtn.setCompoundDrawables(null,sd.getDrawable(), null, null);

                                                            }
                                                            if("high".equals(wlevel)){
                                                                Drawable image = getResources().getDrawable(R.drawable.water_level_high);
                                                                double multiplier = 0.3;
                                                                image.setBounds(0, 0, (int) (image.getIntrinsicWidth() * multiplier),
                                                                        (int) (image.getIntrinsicHeight() * multiplier));
                                                                ScaleDrawable sd = new ScaleDrawable(image, 0, 1.684326E07F, 1.684326E07F);

                                                                DashboardFragment.wlevelBtn.setCompoundDrawables(null,sd.getDrawable(), null, null);

                                                            }
                                                            // databinder receives every value held in memory,
                                                            // including the level states and the ec, ph and
                                                            // co2_level readings that DeviceStream does not
                                                            // hold.
                                                            DashboardFragment.databinder(getApplicationContext(), finalAuthDeviceid, temprature, humidity, wlevel, wtemperature, irrigation, lindensity, wflow, wflowrate,lightstatus, fanstatus, l1lightstatus, l1fanstatus, l2lightstatus, l2fanstatus, l3lightstatus, l3fanstatus, l4lightstatus, l4fanstatus, l5lightstatus, l5fanstatus, l6lightstatus, l6fanstatus, l7lightstatus, l7fanstatus, l8lightstatus, l8fanstatus, l9lightstatus, l9fanstatus, l10lightstatus, l10fanstatus,uvstaus,chillerstatus,ec,ph,co2_level);
                                                        }else
                                                        {
                                                            System.out.println("Selected Device=>"+DashboardFragment.deviceText.getText().toString());
                                                        }

                                                    }
                                                }
                                            });



                                        } else {
                                            // The first telemetry from a listed device creates its
                                            // DeviceStream row; later messages take the update
                                            // path above.
                                            System.out.println("Available Device");
                                            mydatabase.execSQL("INSERT INTO DeviceStream (deviceid,temperature,wtemperature,lastupdate,humidity,wlevel,irrigation,light,lindensity,wflow,wflowrate) VALUES(?,?,?,?,?,?,?,?,?,?,?);",
                                                    new Object[]{String.valueOf(auth_deviceid), String.valueOf(temprature), String.valueOf(wtemperature), String.valueOf(lastUpdate), String.valueOf(humidity), String.valueOf(wlevel), String.valueOf(irrigation), String.valueOf(light), String.valueOf(lindensity), String.valueOf(wflow), String.valueOf(wflowrate)});
                                        }


                                    }

                                }
                                else
                                {
                                    // A line with a colon reports a sync, and the text after the
                                    // first colon is the device id, so "x:42" gives "42". A listed
                                    // device gets sync='true' and a new HomeActivity is started.
                                    // The local deviceID here hides the static field of the same
                                    // name, which stays unchanged.
                                    if(clientData.contains(":"))
                                    {
                                        System.out.println("Yes it contains Colon");
                                        String[] clientDataParts = clientData.split(":");
                                        String deviceID = clientDataParts[1];
                                        Cursor verifyingDevice = mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceID});
                                        if(verifyingDevice.getCount()>0)
                                        {

                                            mydatabase.execSQL("UPDATE DeviceList SET sync='true' WHERE deviceid=?", new Object[]{deviceID});
                                            Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                    else if(mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{clientData}).getCount()>0)
                                    {
                                        // A bare line equal to a listed device id registers that
                                        // device: its socket is stored for forwarded commands and
                                        // the id becomes the static deviceID. Any other line is
                                        // printed as unauthorised and its socket is not stored.
                                        deviceSockets.put(clientData, server);
                                        deviceID = clientData;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Button btn = new Button(HomeActivity.this);
                                                btn.setText(clientData);

                                                btn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        deviceID = clientData;
                                                    }
                                                });

                                                // Rewires only direct Button children of
                                                // HomeFragment's device table, so that tapping one
                                                // sets the static deviceID to its text; buttons
                                                // nested inside row layouts are not touched here.
                                                int childcount = HomeFragment.deviceTableLayout.getChildCount();
                                                if (childcount > 0) {


                                                    for (int a = 0; a < childcount; a++) {
                                                        View view = HomeFragment.deviceTableLayout.getChildAt(a);

                                                        if (view instanceof Button) {
                                                            final View finalV = view;
                                                            view.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    String deviceid = ((Button) finalV).getText().toString();
                                                                    deviceID = deviceid;
                                                                }
                                                            });

                                                        }

                                                    }
                                                }
                                            }
                                        });
                                    }
                                    else
                                    {
                                        System.out.println("Un Authorised Device");
                                    }

                                }
                            }
                            // Printed after every connection, whichever branch ran.
                            System.out.println(deviceSockets.toString());

                    }catch(SocketTimeoutException s)
                    {
                        // The specific catches must come before IOException, their superclass. All
                        // of them only print, and the loop goes on with the next accept.
                        System.out.println("Socket timed out!=>"+s.getMessage());
                    }catch(EOFException e)
                    {
                        System.out.println("End of file Exception=>" +e.getMessage());
                        e.printStackTrace();
                    }
                     catch(IOException e)
                    {
                        System.out.println("I/O Exception=>" +e.getMessage());
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        System.out.println("JSON Exception=>"+e.getMessage());
                        e.printStackTrace();
                    }
                }
                }
            }).start();
            }
            return null;
        }
    }

    /**
     * Run by the Sync item: it shows a blocking progress dialog, forgets every stored device
     * socket and sends one UDP broadcast with the server's address and port so devices on the
     * subnet connect back. The dialog is built with HomeActivity.this when the task is
     * constructed, so it belongs to the enclosing activity.
     */
    class NetworkSniffTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> mContextRef;
        private final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
        public NetworkSniffTask(Context context) {
            mContextRef = new WeakReference<Context>(context);


        }
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground; since the dialog cannot be
            // cancelled, only onPostExecute closes it.
            progressDialog.setMessage("Local Mode Activation...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... nothing) {
            // Cleared first, so commands sent from this phone find no device until each device
            // connects again and sends its id; the sockets themselves are not closed here.
            deviceSockets.clear();
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            if(isWifi) {
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                // The dot is escaped because split takes a regular expression.
                String[] ipParts = ip.split("\\.");
                // Replace the last octet with 255 to get the subnet broadcast address
                String broadcastAddress = "";
                // Each length check cuts the last octet and its dot off the end and appends .255:
                // a one-digit octet such as 7 drops two characters, two digits such as 42 drop
                // three, three digits such as 150 drop four. Only one check matches, and in the
                // two- and three-digit cases broadcastAddress still equals ip when it is cut, so
                // ip.length() gives the right length.
                if(ipParts[3].length()==1)
                {
                    broadcastAddress = ip.substring(0, ip.length() - 2);
                    broadcastAddress = broadcastAddress + ".255";
                }
                else
                {
                    broadcastAddress = ip;
                }


                if(ipParts[3].length()==2)
                {
                    broadcastAddress = broadcastAddress.substring(0, ip.length() - 3);
                    broadcastAddress = broadcastAddress + ".255";
                }

                if(ipParts[3].length()==3)
                {
                    broadcastAddress = broadcastAddress.substring(0, ip.length() - 4);
                    broadcastAddress = broadcastAddress + ".255";
                }

                // Plain text with comma-separated key=value pairs: this phone's address, port 8886
                // that tcpServer binds, and Appid, which appears as the text "null" when no
                // Appinfo row was read.
                String message = "IPaddress="+ip+",Port=8886,AppID="+Appid;
                DatagramSocket datagramSocket = null;
                try {
                    // A new socket sends a single packet to port 50008 at the computed address;
                    // any failure, an unresolvable address included, is only logged and the task
                    // still completes.
                    datagramSocket = new DatagramSocket();

                    InetAddress address = InetAddress.getByName(broadcastAddress);
                    DatagramPacket dpkt = new DatagramPacket(message.getBytes(),message.length(), address, 50008);
                    datagramSocket.send(dpkt);
                    Log.d("rockman", "message send=>" + message);
                } catch (Exception e) {
                    Log.d("rockman", "error  " + e.toString());
                }

            }
            else
            {
                System.out.println("Not Connected");
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // after the broadcast, and also when Wi-Fi is off or it failed, so the screen is not
            // left blocked
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
}
