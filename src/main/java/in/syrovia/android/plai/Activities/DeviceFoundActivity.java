/*
 * Finds a plant device that has joined the phone's hotspot, registers it in the local SQLite
 * database and gives it the home network credentials. onCreate brings the hotspot up, then
 * mStatusChecker polls every five seconds through scan. scan lists the hotspot clients and starts
 * one getDeviceid task for each newly seen reachable IP. That task asks the device for its id over
 * HTTP, shows the matching picture, inserts default rows into several tables and then chains a
 * sendDeviceconfig task to the same IP. The next button sends network name, password and location
 * to every client through getSSIDProgressThread, whose success turns the hotspot off and starts
 * TcpService. The tasks share the static database and the deviceID field, and network and plant
 * values come from static fields set by earlier activities.
 */
package in.syrovia.android.plai.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.Services.TcpService;
import in.syrovia.android.plai.SupportClasses.ClientScanResult;
import in.syrovia.android.plai.SupportClasses.FinishScanListener;
import in.syrovia.android.plai.SupportClasses.PermissionActivity;
import in.syrovia.android.plai.SupportClasses.WifiAPController;
import in.syrovia.android.plai.SupportClasses.WifiApControl;
import in.syrovia.android.plai.SupportClasses.WifiApManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class DeviceFoundActivity extends PermissionActivity {
    static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 69;
    static final int MY_PERMISSIONS_MANAGE_WRITE_SETTINGS = 100;
    TextView devicefound;
    TextView searchText, nofound_text, found_text;
    GifImageView search_gif;
    Button cancel_btn, nextBtn, reconnect_Btn;
    /**
     * Reachable client IPs gathered from every scan so far; scan removes duplicates from it after
     * each poll, which also loses their order.
     */
    ArrayList<String> values = new ArrayList<>();

    LinearLayout loader, found_container, nofound_container;
    /**
     * Copied from DeviceTypesActivity in onCreate; the code is later compared with the prefix of a
     * newly registered device id, and a mismatch is only logged.
     */
    public static String plantstationType, plantstationCode;

    /**
     * Copied from ChooseNetworkActivity in onCreate and sent to the device by
     * getSSIDProgressThread as the SSID and PASSWORD form values.
     */
    public String networkName, networkPwd;
    /**
     * Also copied from ChooseNetworkActivity; sent unencoded as LAT and LON in the credentials
     * request.
     */
    public String lattitude, longitude;

    String ssidName, passcode;

    WifiApManager wifiApManager;
    String deviceID;
    ChooseNetworkActivity.WifiScanReceiver wifiReciever;

    /**
     * IPs that have already been sent a getDeviceid request; unlike values it is never cleared, so
     * each address is queried at most once per activity instance.
     */
    HashSet<String> hashSet2 = new HashSet<String>();
    /**
     * Static so the inner background tasks can reach it; all three tasks read the app id from its
     * Appinfo table.
     */
    public static SQLiteDatabase mydatabase;
    /**
     * Created in onCreate on the main thread, so every rescheduled poll also runs on the UI
     * thread.
     */
    private Handler mHandler;
    /**
     * Poll counter: each run of mStatusChecker raises it, scan resets it when a new IP appears,
     * and the give-up branch zeroes it so the finally block stops rescheduling.
     */
    int count = 0;
    private int mInterval = 5000; // 5 seconds
    String ipAddress;
    ImageView psimage;
    /**
     * Full client list from the latest scan, reachable or not; the next button offers to send
     * credentials to every entry.
     */
    public static ArrayList<ClientScanResult> connectedDeviceArray;

    /**
     * Each run raises count before testing it, so runs 1 to 20 scan and run 21 gives up; at 5 s
     * apart that is about 100 s after the first poll, unless a new IP resets count along the way.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                // The increment sits inside the log call, so deleting this line would also stop
                // the counter and the search would never give up.
                System.out.println("Trying..." + count++);
                if (count <= 20) {
                    // A fresh WifiApManager is built on every poll before scan uses it.
                    wifiApManager = new WifiApManager(DeviceFoundActivity.this);
                    scan();
                } else {
                    // Zeroing count here is what makes the finally block skip the next post,
                    // because it reposts only while count > 0.
                    count = 0;
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    System.out.println("SDK VERSION=>" + currentapiVersion);
                    // Giving up: receivers of the turn-off action are asked to drop the hotspot,
                    // ordinary Wi-Fi is switched back on, pending polls are removed and the
                    // not-found container replaces the searching view.
                    Intent intent = new Intent(getString(R.string.intent_action_turnoff));
                    sendImplicitBroadcast(DeviceFoundActivity.this, intent);
                    //Make wifi On
                    WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifi.setWifiEnabled(true);
                    stopRepeatingTask();
                    nofound_container.setVisibility(View.VISIBLE);
                    found_container.setVisibility(View.GONE);
                    // The loader is hidden only if it is still showing, and the found container is
                    // hidden in case an earlier lookup displayed it.
                    if (loader.getVisibility() == View.VISIBLE) {
                        loader.setVisibility(View.GONE);
                    }
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } finally {
                // Reschedule, even if the scan throws an exception, until the 20th poll ends the search
                if (count > 0) mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };

    /**
     * Toggles the access point through WifiApControl, keeping its current configuration and
     * changing only the on/off flag; when getApControl returns null nothing is changed and only a
     * log line is written.
     */
    public static void turnOnOffHotspot(Context context, boolean isOn) {
        WifiManager wifi;
        WifiApControl apControl;

        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        apControl = WifiApControl.getApControl(wifi, context);
        System.out.println("AP control=>" + apControl);
        if (apControl != null) {
            System.out.println("not null=>" + apControl);
            apControl.setWifiApEnabled(apControl.getWifiApConfiguration(), isOn);
        } else {
            System.out.println("AP control=>" + apControl);
        }
    }

    /**
     * Resolves every receiver that matches the implicit intent and sends each one an explicit copy
     * with its component set, so receivers declared in a manifest still get it on Android versions
     * that limit implicit broadcasts; with no match nothing is sent.
     */
    private static void sendImplicitBroadcast(Context ctxt, Intent i) {
        System.out.println("Intent Details:" + i);
        PackageManager pm = ctxt.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(i, 0);
        System.out.println("Hotspot Enable Disable=>" + pm.toString());
        for (ResolveInfo resolveInfo : matches) {
            System.out.println("Hotspot Enable Disable=>" + resolveInfo.activityInfo.applicationInfo.packageName);
            System.out.println("Hotspot Enable Disable=>" + resolveInfo.activityInfo.name);
            // A copy per receiver keeps setComponent from altering the caller's intent or the
            // copies for other receivers.
            Intent explicit = new Intent(i);
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                    resolveInfo.activityInfo.name);
            explicit.setComponent(cn);
            ctxt.sendBroadcast(explicit);
        }

    }

    /**
     * Reads values left in static fields by ChooseNetworkActivity and DeviceTypesActivity, so
     * those screens must have run first; then makes sure the hotspot is on, starts polling and
     * opens the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_found);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        searchText = (TextView) findViewById(R.id.search_text);
        search_gif = (GifImageView) findViewById(R.id.search_image);
        psimage = (ImageView) findViewById(R.id.systemImage);
        lattitude = ChooseNetworkActivity.lattitude;
        longitude = ChooseNetworkActivity.longitude;
        networkName = ChooseNetworkActivity.networkName;
        networkPwd = ChooseNetworkActivity.networkPwd;
        System.out.println("Network Name=>" + networkName);


        cancel_btn = (Button) findViewById(R.id.cancelBtn);
        reconnect_Btn = (Button) findViewById(R.id.reconnectBtn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel undoes the setup: hotspot off by broadcast, Wi-Fi back on, then
                // HomeActivity replaces this screen.
                Intent intent = new Intent(getString(R.string.intent_action_turnoff));
                sendImplicitBroadcast(DeviceFoundActivity.this, intent);

                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(true);
                Intent intent1 = new Intent(DeviceFoundActivity.this, HomeActivity.class);
                finish();
                startActivity(intent1);
            }
        });

        reconnect_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new instance keeps its own count from its own onCreate; finishing this one
                // triggers onDestroy, which removes its pending polls.
                count = 0;
                Intent intent = new Intent(DeviceFoundActivity.this, DeviceFoundActivity.class);
                startActivity(intent);
                // the new search replaces this one
                finish();
            }
        });
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Get Client List and IP to send it to config
                Iterator<ClientScanResult> itr = connectedDeviceArray.iterator();
                // One confirmation dialog is shown per client of the last scan, so two clients
                // give two stacked dialogs; ipAddress, ssidName and passcode are overwritten on
                // each pass and end up holding the last client's values.
                while (itr.hasNext()) {
                    // each dialog keeps its own client's address
                    final String clientIp = itr.next().getIpAddr();
                    ipAddress = clientIp;
                    ssidName = networkName;
                    passcode = networkPwd;
                    System.out.println("Next Button Clicked=>" + ssidName);
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceFoundActivity.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Connect Your Mobile with the Network, Which you have shared with your PLAI kit");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when OK is tapped, reading ssidName and passcode at that
                            // moment; both hold the network values copied in onCreate.
                            new getSSIDProgressThread(DeviceFoundActivity.this).execute(clientIp, ssidName, passcode);

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.background_light);
                }
            }
        });
        loader = (LinearLayout) findViewById(R.id.searching_container);
        found_container = (LinearLayout) findViewById(R.id.found_container);
        nofound_container = (LinearLayout) findViewById(R.id.nofound_container);
        nofound_text = (TextView) findViewById(R.id.nofound_text);
        nofound_text.setText("Oops!\nLet's do this again");
        found_text = (TextView) findViewById(R.id.found_text);
        found_text.setText("Congrats!\nMeet Your\nPlant System");
        System.out.println("VERSION ID : " + Build.VERSION.SDK_INT);//Gets sdk version
        System.out.println("VERSION NAME : " + Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT].getName());//gets version name
        // The searching container stays visible until a device answers with an id or the search
        // gives up.
        loader.setVisibility(View.VISIBLE);
        plantstationType = DeviceTypesActivity.plantStationType;
        plantstationCode = DeviceTypesActivity.plantStationCode;
        System.out.println("Plant Station Type and Code=>" + plantstationType + "=>" + plantstationCode);
        //Android OS checked for permission

        ActivityCompat.requestPermissions(DeviceFoundActivity.this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1);
        // Below API 23 the hotspot is started through WifiAPController with a fixed network name
        // and passphrase; from API 23 on, the current AP state is read by reflection instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT < 23) {
            System.out.println(" Comes Low Version to N");
            new WifiAPController().wifiToggle("mHotspot", "12345678", null, DeviceFoundActivity.this);
        } else {
            try {
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                Method method = wifi.getClass().getMethod("getWifiApState");
                int actualState = (Integer) method.invoke(wifi, (Object[]) null);
                System.out.println("App State=>" + actualState);
                // The code treats AP state 13 as the hotspot already being on, as the log line
                // says; any other state sends the turn-on broadcast.
                if (actualState == 13) {
                    System.out.println("HotSpot Enabled ");
                } else {
                    Intent intent = new Intent(getString(R.string.intent_action_turnon));
                    sendImplicitBroadcast(DeviceFoundActivity.this, intent);
                    //For Android M i.e API 23 or more you need to get permission to change hotspot
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without write-settings access the user is sent to the system screen to
                        // grant it, with request code 200; polling starts right after without
                        // waiting for that screen.
                        if (!Settings.System.canWrite(this.getApplicationContext())) {
                            Intent enableTrioIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                            startActivityForResult(enableTrioIntent, 200);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // Must exist before startRepeatingTask, because the finally block of the first run posts
        // the next poll through it.
        mHandler = new Handler();
        startRepeatingTask();
        // Opens or creates the private database that the background tasks query through the static
        // mydatabase.
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);

    }

    /**
     * The action-bar up arrow only finishes this screen, without the hotspot and Wi-Fi changes
     * that cancel makes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the system tethering settings screen by explicit component in a new task, so the user
     * can switch the hotspot by hand.
     */
    public void openWifiHotSpotSettings() {
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
        i.setComponent(cn);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Does nothing unless the AP state read by reflection is 13; exceptions from the reflective
     * calls propagate to mStatusChecker, which logs them and still reschedules.
     */
    private void scan() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Method method = wifi.getClass().getMethod("getWifiApState");
        int actualState = (Integer) method.invoke(wifi, (Object[]) null);
        if (actualState == 13) {
            System.out.println("HotSpot Enabled ");
            wifiApManager.getClientList(false, new FinishScanListener() {
                @Override
                public void onFinishScan(ArrayList<ClientScanResult> clients) {
                    System.out.println("Client Size=>" + clients.size());
                    // The whole list is kept, unreachable entries included, for the next button;
                    // only reachable entries feed values.
                    connectedDeviceArray = clients;
                    for (ClientScanResult clientScanResult : clients) {
                        if (clientScanResult.isReachable() == true) {
                            System.out.println("Client IP=>" + clientScanResult.getIpAddr());
                            values.add(clientScanResult.getIpAddr());
                        }
                    }
                    // A round trip through a HashSet drops repeated IPs: values [a, b] plus a
                    // rescanned a gives [a, b, a], which collapses to two entries in hash order.
                    HashSet hashSet = new HashSet();
                    hashSet.addAll(values);
                    values.clear();
                    values.addAll(hashSet);
                    // Only IPs not yet in hashSet2 start a lookup; each such IP resets count and
                    // is recorded before its task starts, so later polls skip it.
                    for (int i = 0; i < values.size(); i++) {
                        if (!hashSet2.contains(values.get(i))) {
                            count = 0;
                            hashSet2.add(values.get(i));
                            System.out.println("Exsisting Data");
                            new getDeviceid(DeviceFoundActivity.this).execute(values.get(i));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();

    }

    public void onPermissionsOkay() {
    }


    /**
     * The first poll runs directly on the calling thread; later polls arrive through the handler.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Drops queued polls; a poll that is already running still reaches its finally block, which
     * reposts only while count > 0.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

    //Asynchronous task that sends the network credentials to the device
    private class getSSIDProgressThread extends AsyncTask<String, String, String> {
        /**
         * The dialog cannot be cancelled, so it blocks the screen from onPreExecute until
         * onPostExecute dismisses it.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(DeviceFoundActivity.this);
        private Exception exception;

        public getSSIDProgressThread(DeviceFoundActivity activity) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * param holds the client IP, the network name and the password, in that order, as passed
         * from the OK button.
         */
        protected String doInBackground(String... param) {
            try {
                System.out.println("Paramters =>" + param[0] + "=>" + param[1]);
                String ssid_name = param[1];
                String password_pwd = param[2];
                // The app id is the first column of the first Appinfo row, or null when the table
                // is empty; string concatenation then sends it as the text null.
                Cursor resultSet = mydatabase.rawQuery("Select * from Appinfo", null);
                String appid = null;
                if (resultSet.getCount() > 0) {
                    resultSet.moveToNext();
                    appid = resultSet.getString(0);
                }
                // The device is addressed by bare IP, on the default HTTP port and root path.
                String url = "http://" + param[0];
                URL object = new URL(url);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                // form values are encoded so '&', '=' or '+' in a name or password reach the device intact
                String data = "SSID=" + URLEncoder.encode(ssid_name, "UTF-8") + "&PASSWORD=" + URLEncoder.encode(password_pwd, "UTF-8") + "&APPID=" + appid + "&LAT=" + lattitude + "&LON=" + longitude +
                        "&tempH=50&tempL=10&humH=70&humL=10&wtempH=30&wtempL=5&lumH=12000&lumL=3000";
                byte[] authBytes = data.getBytes();
                System.out.println("ssid send request for SSID: " + ssid_name);

                String authStringEnc = Base64.encodeToString(authBytes, 0);  //encodes all bytes from the specified byte array using the Base64 encoding scheme
                con.setRequestMethod("GET"); //sets the method for URL request i.e GET,POST,PUT etc
                System.out.println("Comes Here: ");
                // With output enabled and the body written, the form travels in the request body
                // rather than in the URL; its fixed thresholds match the Triggerconfig defaults
                // stored at registration.
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());

                wr.writeBytes(data);

                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();
                System.out.println("\nSending ssid trigger value  request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                // For error status codes getInputStream throws, so those replies end in the catch
                // block and nothing below runs.
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response1 = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response1.append(inputLine);
                }

                in.close();

                //print result
                System.out.println(response1.toString());
                // On success the hotspot is dropped, TcpService is started and HomeActivity
                // replaces this screen; any other status changes nothing.
                if (responseCode == 200) {
                    System.out.println("Response received successfully: ");
                    Intent intent = new Intent(getString(R.string.intent_action_turnoff));
                    sendImplicitBroadcast(DeviceFoundActivity.this, intent);

                    getApplicationContext().startService(new Intent(getApplicationContext(), TcpService.class));

                    Intent intent1 = new Intent(DeviceFoundActivity.this, HomeActivity.class);
                    startActivity(intent1);
                    finish();
                }


                return null;
            } catch (Exception exp) {
                // A bad IP, a refused connection or an error reply ends here with only a log line,
                // and the task returns null.
                exception = exp;
                System.out.println("Connection Exception=>" + exp.getMessage());
                return null;
            }

        }

        private void runOnUiThread(Runnable runnable) {
        }

        protected void onPostExecute(final String result) {
            // after the send, failed or not, so the screen is not left blocked
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the plant's irrigation and light values plus the phone's current time to a device
     * after registration; it is started only from getDeviceid.onPostExecute with that task's IP.
     */
    private class sendDeviceconfig extends AsyncTask<String, String, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(DeviceFoundActivity.this);
        private Exception exception;

        public sendDeviceconfig(DeviceFoundActivity activity) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String doInBackground(String... param) {
            try {
               System.out.println("parameters device Config=>"+param[0]);
                Cursor resultSet = mydatabase.rawQuery("Select * from Appinfo", null);
                String appid = null;
                if (resultSet.getCount() > 0) {
                    resultSet.moveToNext();
                    appid = resultSet.getString(0);
                }
                String url = "http://" + param[0];
                URL object = new URL(url);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                Calendar calendar = Calendar.getInstance();
                System.out.println("Current time => " + calendar.getTime());
                // The plant id is the part of deviceID before the first "FF": for an id like
                // ABCFF12 that is ABC, and an id without FF is used whole.
                String plant_Id = deviceID.split("FF")[0];
                System.out.println("Plant ID=>"+plant_Id);
                Cursor resultset=mydatabase.rawQuery("Select * from DeviceType where plantid=?", new String[]{plant_Id});
                System.out.println("Count for planttype=>"+resultset.getCount());
                String plant_light=null,plant_irri = null;
                if(resultset.getCount()>0){
                    // The loop keeps the last matching row, taking column 2 as light and column 3
                    // as irrigation; with no row both stay null and are sent as the text null.
                    while (resultset.moveToNext()){
                        plant_irri = resultset.getString(3);
                        plant_light = resultset.getString(2);
                    }
                }
                // The timestamp uses the default locale and time zone, formatted to the second on
                // a 24-hour clock.
                String data = "APPID=" + appid + "&request=config&irrigation=" + plant_irri + "&light=" + plant_light +
                        "&datetime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                byte[] authBytes = data.getBytes();
                System.out.println("auth string: " + data);

                String authStringEnc = Base64.encodeToString(authBytes, 0);  //encodes all bytes from the specified byte array using the Base64 encoding scheme
                con.setRequestMethod("GET"); //sets the method for URL request i.e GET,POST,PUT etc
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());

                wr.writeBytes(data);

                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();
                System.out.println("\nSending 'POST' config request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response1 = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response1.append(inputLine);
                }

                in.close();

                //print result
                System.out.println(response1.toString());
                // A 200 reply shows a confirmation; any other code that still allows the body to
                // be read shows the server-down message.
                if (responseCode == 200) {
                    Toast.makeText(getApplicationContext(), "Device Receives Configuration", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getApplicationContext(), "Deneebo Server Down", Toast.LENGTH_LONG).show();
                }

                return null;
            } catch (Exception exp) {
                // Failures here are swallowed without a message; onPostExecute still dismisses the
                // dialog.
                exception = exp;
                return null;
            }

        }

        protected void onPostExecute(final String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void runOnUiThread(Runnable runnable) {
        }

    }
    //Asynchronous task that fetches the device id and registers the device locally
    private class getDeviceid extends AsyncTask<String, String, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(DeviceFoundActivity.this);
        private Exception exception;
        /**
         * Shadows the activity's ipAddress, so the chained config send targets the address this
         * lookup used rather than whatever the next button last stored.
         */
        String ipAddress="";

        public getDeviceid(DeviceFoundActivity activity) {
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * param[0] is a client IP from scan; the reply is read as comma-separated key=value pairs
         * to find deviceid.
         */
        protected String doInBackground(String... param) {
            try {
                System.out.println("parameters=>" + param[0]);
                Cursor resultSet = mydatabase.rawQuery("Select * from Appinfo", null);
                String appid = null;
                if (resultSet.getCount() > 0) {
                    resultSet.moveToNext();
                    appid = resultSet.getString(0);
                }
                ipAddress = param[0];
                String url = "http://" + param[0];
                URL object = new URL(url);

                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                //set the timeout in milli seconds
                con.setConnectTimeout(10000);
                //set the socket read timeout in milli seconds
                con.setReadTimeout(10000);

                // The body asks the device for its id; APPID comes from Appinfo, as in the other
                // tasks.
                String data = "APPID=" + appid + "&request=device";
                byte[] authBytes = data.getBytes();
                System.out.println("URL: " + url);
                System.out.println("auth string: " + data);

                String authStringEnc = Base64.encodeToString(authBytes, 0);  //encodes all bytes from the specified byte array using the Base64 encoding scheme
                con.setRequestMethod("GET"); //sets the method for URL request i.e GET,POST,PUT etc
                System.out.println("Comes Here: ");
                con.setDoOutput(true);
                // A failed body write is only logged, so the response is still read afterwards.
                try {
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(data);
                    System.out.println("Payload Size=>" + wr.size());

                    wr.flush();
                    wr.close();
                }catch (IOException e){
                    System.out.println("Write Stream Exception=>"+e.getMessage());
                }


                // This call waits for the reply, bounded by the 10 s read timeout set above.
                int responseCode = con.getResponseCode();
                System.out.println("\nSending 'POST' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response1 = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response1.append(inputLine);
                }
                in.close();
                //print result
                System.out.println(response1.toString());
                String s = response1.toString();
                // Example: a body of deviceid=X1,state=ok splits into deviceid=X1 and state=ok,
                // and deviceID becomes X1; a later deviceid pair overwrites an earlier one, and a
                // bare deviceid with no "=" throws, ending the task in the catch block.
                String[] keyValuePairs = s.split(",");
                for (String pair : keyValuePairs)                        //iterate over the pairs
                {
                    String[] entry = pair.split("=");                   //split the pairs to get key and value
                    System.out.println("DeviceID=> : " + entry[0].toString());
                    if (entry[0].toString().equals("deviceid")){
                        String deceiceid = entry[1].toString();
                        // Stored on the activity so the UI runnable, the registration inserts and
                        // sendDeviceconfig can all read it.
                        deviceID = deceiceid;
                    }

                }

                // a reply without a device id registers nothing
                if (responseCode == 200 && deviceID != null) {
                    // Success ends polling, so no further scans or lookups start from this screen.
                    stopRepeatingTask();


                    // View changes must happen on the main thread, so they are posted there while
                    // registration carries on in the background.
                    DeviceFoundActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            System.out.println("UI Thread=>");
                            System.out.println(loader.getVisibility());
                            // The searching views are hidden only on the first success; later
                            // calls just show the found container and the picture again.
                            if (loader.getVisibility() == View.VISIBLE) {
                                System.out.println("yes visible");
                                loader.setVisibility(View.GONE);
                                searchText.setVisibility(View.GONE);
                                cancel_btn.setVisibility(View.GONE);
                            }
                            found_container.setVisibility(View.VISIBLE);
                            TextView deviceNode = (TextView) findViewById(R.id.deviceid);
                            System.out.println("Load Device Id=>" + deviceID);
                            deviceNode.setText("Click the arrow to send your network configuration");
                            deviceNode.setPadding(40, 40, 40, 40);
                            // The picture is chosen by the id prefix before "FF"; PFT reuses the
                            // PFO image, GHB shares GH's, and an unknown prefix leaves the image
                            // unchanged.
                            String station = deviceID.split("FF")[0];
                            System.out.println("Plant station=>" + station);
                            if (station.equals("LSN")) {
                                psimage.setImageResource(R.drawable.lsn);
                            }
                            if (station.equals("LSP")) {
                                psimage.setImageResource(R.drawable.lsp);
                            }
                            if (station.equals("LSO")) {
                                psimage.setImageResource(R.drawable.lso);
                            }
                            if (station.equals("DJ")) {
                                psimage.setImageResource(R.drawable.dj);
                            }
                            if (station.equals("DP")) {
                                psimage.setImageResource(R.drawable.dp);
                            }
                            if (station.equals("ABD")) {
                                psimage.setImageResource(R.drawable.abd);
                            }
                            if (station.equals("ABH")) {
                                psimage.setImageResource(R.drawable.abh_1);
                            }
                            if (station.equals("LPP")) {
                                psimage.setImageResource(R.drawable.lpp);
                            }
                            if (station.equals("LPO")) {
                                psimage.setImageResource(R.drawable.lpo);
                            }
                            if (station.equals("PFO")) {
                                psimage.setImageResource(R.drawable.pfo);
                            }
                            if (station.equals("PFT")) {
                                psimage.setImageResource(R.drawable.pfo);
                            }
                            if (station.equals("GHB")) {
                                psimage.setImageResource(R.drawable.gh);
                            }
                            if (station.equals("GH")) {
                                psimage.setImageResource(R.drawable.gh);
                            }
                            if (station.equals("EB")) {
                                psimage.setImageResource(R.drawable.ebb);
                            }
                            if (station.equals("VWB")) {
                                psimage.setImageResource(R.drawable.vertical_wall);
                            }

                        }
                    });
                    // masterCursor holds every registered device; countid below is taken from its
                    // row count.
                    final Cursor masterCursor = mydatabase.rawQuery("Select * from DeviceList",null);
                    System.out.println("Data Count="+masterCursor.getCount());
                    if(masterCursor.getCount()>=0){
                        System.out.println("Result set have Data");
                        System.out.println("Query=Select * from DeviceList where deviceid='"+deviceID+"'");
                        // Looking the id up first keeps a device from being inserted twice; an
                        // existing row only produces a log line.
                        Cursor resultset = mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceID});
                        if(resultset.getCount()==0){
                            System.out.println("Device Not Registered");
                            int countid = masterCursor.getCount();
                            /*Adding Device in Local Database*/
                            String username_user = null;
                            // userid is the first column of the first User row; with no user,
                            // String.valueOf below stores the text null.
                            Cursor userresult = mydatabase.rawQuery("Select * from User",null);
                            System.out.println("User Exsist"+userresult.getCount());
                            if(userresult.getCount() >0){
                                userresult.moveToFirst();
                                username_user = userresult.getString(0);
                            }
                            String station = deviceID.split("FF")[0];
                            String resName = "";
                            // The number is one more than the devices already stored with this
                            // prefix, so two earlier LSN rows give Leaf Station Neo-3; the last
                            // four kinds join the number without a hyphen, as in Green House3, and
                            // an unknown prefix leaves the name empty.
                            int plantNumber = mydatabase.rawQuery("Select * from DeviceList where type=?", new String[]{station}).getCount() + 1;
                            if (station.equals("LSN")) {
                                resName = "Leaf Station Neo" + "-" + plantNumber;
                            }
                            if (station.equals("LSP")) {
                                resName = "Leaf Station Pro" + "-" + plantNumber;
                            }
                            if (station.equals("LSO")) {
                                resName = "Leaf Station One" + "-" + plantNumber;
                            }
                            if (station.equals("DJ")) {
                                resName = "Darwin Junior" + "-" + plantNumber;
                            }
                            if (station.equals("DP")) {
                                resName = "Darwin Penta" + "-" + plantNumber;
                            }
                            if (station.equals("ABD")) {
                                resName = "Air Bucket Duo" + "-" + plantNumber;
                            }
                            if (station.equals("ABH")) {
                                resName = "Air Bucket Hexa" + "-" + plantNumber;
                            }
                            if (station.equals("LPP")) {
                                resName = "Leaf Pyramid Pro" + "-" + plantNumber;
                            }
                            if (station.equals("LPO")) {
                                resName = "Leaf Pyramid One" + "-" + plantNumber;
                            }
                            if (station.equals("PFO")) {
                                resName = "Monolith" + "-" + plantNumber;
                            }
                            if (station.equals("PFT")) {
                                resName = "Monolith-X" + "-" + plantNumber;
                            }
                            if (station.equals("GHB")) {
                                resName = "Green House" + plantNumber;
                            }
                            if (station.equals("GH")) {
                                resName = "Green House" + plantNumber;
                            }
                            if (station.equals("EB")) {
                                resName = "Ebb and Flow" + plantNumber;
                            }
                            if (station.equals("VWB")) {
                                resName = "Vertical Wall" + plantNumber;
                            }
                            // A prefix that differs from the code chosen on DeviceTypesActivity is
                            // only logged; the device is still registered.
                            if (station.equals(plantstationCode)) {

                            } else {
                                System.out.println("Plant system you have selected is wrong");
                            }
                            System.out.println("Device Display Name=>"+resName);
                            // Rows are inserted one by one without a transaction, so an
                            // SQLException stops the remaining inserts while those already done
                            // stay in place.
                            try {
                                // A new device starts with fixed defaults: plant Cucumber, sync
                                // false, NIL uuid and token, one layer and farm size 1/4.
                                mydatabase.execSQL("INSERT INTO DeviceList (deviceid,type,plant,displayname,userid,sync,deviceuuid,token,layerCount,farmSize) VALUES(?,?,'Cucumber',?,?,'false','NIL','NIL','1','1/4');",
                                        new Object[]{deviceID, station, resName, String.valueOf(username_user)});
                                // Irrigation and light times start at zero, with light and fan
                                // off.
                                mydatabase.execSQL("INSERT INTO Deviceconfig (deviceid,irrigationTime,lightTime,light,fan,sync) VALUES(?,'0','0','off','off','false');",
                                        new Object[]{deviceID});

                                // Notifications and both schedules start disabled, and the start
                                // times and running hours start as NIL.
                                mydatabase.execSQL("INSERT INTO DeviceSettings (deviceid,notification,IrrigationStartTime,IrrigationRunningHour,LightStartTime,LightRunningHour,LightSchedule,IrrigationSchedule) VALUES(?,'disable','NIL','NIL','NIL','NIL','disable','disable');",
                                        new Object[]{deviceID});
                                // PFO and PFT get extra threshold columns for water level, EC and
                                // pH, plus a second settings row with their targets; other kinds
                                // get only temperature, humidity, luminosity and water temperature
                                // limits.
                                if(station.equals("PFO") || station.equals("PFT")) {
                                    mydatabase.execSQL("INSERT INTO Triggerconfig (deviceid,temperatureH,temperatureL,humidityH,humidityL,luminosityH,luminosityL,wtemperatureH,wtemperatureL,wlevelH,wlevelL,ecH,ecL,phH,phL) VALUES(?,'50','10','70','10','12000','3000','30','5','80','30','2.5','0.5','7.5','4');",
                                            new Object[]{deviceID});
                                    mydatabase.execSQL("INSERT INTO BluelabSettings (deviceid,ecRequired,phRequired,wtRequired,userid,sync) VALUES(?,'2','7','20',?,'false');",
                                            new Object[]{deviceID, String.valueOf(username_user)});

                                }else {
                                    mydatabase.execSQL("INSERT INTO Triggerconfig (deviceid,temperatureH,temperatureL,humidityH,humidityL,luminosityH,luminosityL,wtemperatureH,wtemperatureL) VALUES(?,'50','10','70','10','12000','3000','30','5');",
                                            new Object[]{deviceID});
                                }

                            } catch (SQLException e) {
                                System.out.println("Exception=>"+e.getMessage());
                            }
                        }else {
                            System.out.println("Device Already Registered");
                        }


                    }
                    // Clears HomeActivity's add-new flag once a device has been handled here.
                    if("true".equals(HomeActivity.addNewflag)){
                        HomeActivity.addNewflag = "false";
                    }
                    // The success message appears for an already stored device too, since only a
                    // 200 reply carrying an id is required.
                    Toast.makeText(getApplicationContext(), "Registered Successfully", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Not Registered", Toast.LENGTH_LONG).show();
                }
                return null;
            } catch (Exception exp) {
                // Timeouts and parse failures end here with no message; onPostExecute still runs.
                exception = exp;
                return null;
            }

        }

        /**
         * Chains sendDeviceconfig to this lookup's IP whatever the lookup's outcome, but only
         * while its progress dialog is still showing, and then dismisses that dialog.
         */
        protected void onPostExecute(final String result) {
            if(progressDialog.isShowing()) {
                new sendDeviceconfig(DeviceFoundActivity.this).execute(ipAddress);
                progressDialog.dismiss();
            }
        }

        private void runOnUiThread(Runnable runnable) {
        }

    }

}
