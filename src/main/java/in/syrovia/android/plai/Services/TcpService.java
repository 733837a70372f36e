/*
 * Runs a sticky background service that, while the phone is on Wi-Fi, checks the local SQLite
 * DeviceList table every 30 seconds for unsynced controllers and either registers them with the
 * server or re-shares their credentials on the local network. Registration is a chain of
 * AsyncTasks, each started from the previous one's onPostExecute and only on HTTP 200:
 * createDevice, getDeviceToken, SyncDevices, SyncDeviceConfigs, SyncTriggers, SyncSettings, then
 * SyncBluelabSettings. Each sync stage posts a JSON form and writes the returned record id back to
 * its table. Controllers get credentials from a UDP broadcast by NetworkSniffTask announcing the
 * phone's address and port 8886, followed by a delayed publishData that writes one line to that
 * port. Every part shares static fields (database handle, tokens, user ids, the latest device type
 * and uuid), which onCreate and onStartCommand must fill before any task runs.
 */
package in.syrovia.android.plai.Services;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Everything the tasks need is kept in static fields rather than passed along, so a task reads
 * whatever value a field holds at the moment it builds its request or payload.
 */
public class TcpService extends Service {
    /**
     * Assigned by tcpServer, which listens on port 8886, the same port NetworkSniffTask advertises
     * and publishData connects to.
     */
    public static ServerSocket serverSocket;



    static HashMap<String, Socket> sockets = new HashMap<String, Socket>();
    /**
     * Loaded in onCreate from string resources; every request URL is thingsboard_ip followed by a
     * path starting with /api.
     */
    public static String oauth_ip, thingsboard_ip;
    /**
     * userid, customerid and accessToken come from the logged-in User row, appToken from Appinfo
     * column 4 and Appid from Appinfo column 0. deviceUuid is set by createDevice and deviceType
     * by getDeviceToken's loop, and the later sync payloads read both.
     */
    public static String accessToken, userid, customerid, appToken, Appid, deviceUuid, deviceType;
    /**
     * Opened once in onCreate and used by every task, on the main thread and on AsyncTask
     * background threads alike.
     */
    public static SQLiteDatabase mydatabase;
    /**
     * Milliseconds between two runs of mStatusChecker.
     */
    private int mInterval = 30000;
    /**
     * Created on the main thread in onStartCommand; only it drives the repeating loop.
     */
    private Handler mHandler;
    private boolean send_device_config = true;

    public TcpService() {
    }

    @Override
    public void onCreate() {
        // onCreate runs before the first onStartCommand, so the database handle and server
        // addresses exist before any sync starts.
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
        // String.format with no arguments returns the resource text unchanged, unless the text
        // contains a % sequence.
        oauth_ip = String.format(getResources().getString(R.string.oauth_ip));
        thingsboard_ip = String.format(getResources().getString(R.string.thingsboard_ip));
        // Appid stays null if Appinfo has no rows, and the UDP announcement then carries the text
        // null as its AppID.
        Cursor cursor = mydatabase.rawQuery("Select * from Appinfo", null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            Appid = cursor.getString(0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Column 4 of the first Appinfo row is read again on every start command, so changes made
        // between starts reach the appid part of data_sync's credential strings.
        Cursor cursor2 = mydatabase.rawQuery("Select * from Appinfo", null);
        if (cursor2.getCount() > 0) {
            cursor2.moveToNext();
            appToken = cursor2.getString(4);

        }

        // The "mail" preference selects the User row. With the default empty string no row
        // normally matches, and userid, customerid and accessToken keep their previous values,
        // which are null on the first start.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String loginid = sharedPreferences.getString("mail", "");
        Cursor cursor = mydatabase.rawQuery("Select * from User where loginid=?", new String[]{loginid});
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            userid = cursor.getString(0);
            customerid = cursor.getString(1);
            accessToken = cursor.getString(6);
        }
        // The immediate pass does its network check 15 seconds later, because data_sync itself
        // posts a 10-second and then a 5-second delay.
        data_sync();

        // a later start command replaces the running loop instead of adding another
        if (mHandler != null) stopRepeatingTask();
        mHandler = new Handler();
        startRepeatingTask();

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, which reloads the tokens and restarts the loop.
        return Service.START_STICKY;

    }


    /**
     * Timeline from a start at 0 s: the first data_sync checks at 15 s, this runnable fires at 30
     * s and checks at 45 s, then at 75 s, 105 s and so on.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                data_sync();
            } finally {
                // Rescheduling sits in finally, so an exception thrown inside data_sync does not
                // end the loop.
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };


    void startRepeatingTask() {

        // the first sync has just run, so the loop's first pass comes one interval later
        mHandler.postDelayed(mStatusChecker, mInterval);
    }

    void stopRepeatingTask() {
        // Removes only pending posts of mStatusChecker on mHandler; runnables that data_sync
        // already posted on its own Handlers still run.
        mHandler.removeCallbacks(mStatusChecker);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused with this exception, so the service can only be used through start
        // commands.
        throw new UnsupportedOperationException("Not yet implemented");

    }

    /**
     * Opens the listening socket on port 8886 off the main thread; the constructor argument is
     * ignored.
     */
    class tcpServer extends AsyncTask<Void, Void, Void> {
        public tcpServer(TcpService tcpService) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If the port is already taken, an IOException is printed and serverSocket keeps
                // its previous value.
                serverSocket = new ServerSocket(8886);
                System.out.println("TCP service server status=>" + serverSocket.isClosed());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * First sync stage, run by getDeviceToken once for each unsynced DeviceList row. params[0] is
     * the device JSON and params[1] is the controller id that receives the server's record id.
     */
    private class SyncDevices extends AsyncTask<String, String, String> {


        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        /**
         * Stays 0 when the request throws before any response arrives, so onPostExecute then
         * starts nothing.
         */
        int responseCode;

        public SyncDevices(TcpService tcpService) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = thingsboard_ip + "/api/form/device";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                String data = params[0];
                System.out.println("Device Sync Payload: " + data);

                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Device Synchronization");
                con.setDoOutput(true);
                System.out.println("data=>" + data);
                // Encodes the payload as UTF-8 bytes, so the body matches the Content-Type set
                // above for any characters in the display name.
                byte[] outputInBytes = data.getBytes("UTF-8");
                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.write(outputInBytes);
                os.close();
                // getResponseCode sends the request and blocks until the status line arrives.
                responseCode = con.getResponseCode();
                System.out.println("Response Message=>" + con.getResponseMessage());
                System.out.println("Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    System.out.println("Synced Device : " + response);
                    // The response's id field holds an object whose own id is the record id.
                    // Android's getString returns that object as JSON text, which is parsed a
                    // second time.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject device_id = new JSONObject(jsonObject.getString("id"));
                    String recordid = device_id.getString("id");
                    // Only recordid is stored here; this update leaves the row's sync column as it
                    // was.
                    mydatabase.execSQL("UPDATE DeviceList SET recordid=? WHERE deviceid=?", new Object[]{recordid, params[1]});

                }
            } catch (Exception e) {


            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // Checks the HTTP status, not whether parsing and the update succeeded, so a 200 with
            // an unreadable body still moves on to the config stage.
            if (responseCode == 200) {
                send_device_config = true;
                System.out.println("device config call");
                // Selects every unsynced Deviceconfig row, not just this device's, so each
                // successful SyncDevices queues all of them.
                Cursor cursor = mydatabase.rawQuery("Select * from Deviceconfig where sync='false'", null);
                System.out.println("device configs count=>" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    System.out.println("device config call");
                    while (cursor.moveToNext()) {
                        // Cursor columns 0 to 4 become deviceid, irrigationTime, lightTime, light
                        // and fan. deviceUuid, userid and deviceType are read from the static
                        // fields at this moment.
                        String deviceconfigpayload = "{\"deviceid\":\"" + cursor.getString(0) + "\",\"irrigationTime\":\"" + cursor.getString(1) + "\",\"lightTime\":\"" + cursor.getString(2) + "\",\"light\":\"" + cursor.getString(3) + "\",\"fan\":\"" + cursor.getString(4) + "\",\"fsync\":\"true\"" + ",\"deviceuuid\":\"" + deviceUuid + "\",\"userid\":\"" + userid + "\",\"type\":\"" + deviceType + "\"}";
                        // One task is started per row, and column 0 is passed separately as the
                        // key for marking that row synced.
                        new SyncDeviceConfigs(TcpService.this).execute(deviceconfigpayload, cursor.getString(0));
                    }
                }
            }


        }
    }

    /**
     * Second stage: posts one device config row and, on success, starts the trigger stage for all
     * unsynced triggers.
     */
    private class SyncDeviceConfigs extends AsyncTask<String, String, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        int responseCode;

        public SyncDeviceConfigs(TcpService tcpService) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = thingsboard_ip + "/api/form/deviceconfig";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                String data = params[0];
                System.out.println("Device Config String: " + data);

                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for device Config");
                con.setDoOutput(true);

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(data);
                os.flush();
                os.close();
                responseCode = con.getResponseCode();

                System.out.println("Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    System.out.println("Synced Device : " + response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject device_id = new JSONObject(jsonObject.getString("id"));
                    String recordid = device_id.getString("id");
                    // Setting sync to 'true' takes the row out of the sync='false' query, so a
                    // later SyncDevices success does not post it again.
                    mydatabase.execSQL("UPDATE Deviceconfig SET sync='true',recordid=? WHERE deviceid=?", new Object[]{recordid, params[1]});


                }

            } catch (Exception e) {


            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            if (responseCode == 200) {
                // As with configs, the query is not limited to one device; every unsynced trigger
                // row gets its own SyncTriggers.
                Cursor cursor = mydatabase.rawQuery("Select * from Triggerconfig where sync='false'", null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Columns 0 to 8 map in order to deviceid and the high and low limits for
                        // temperature, humidity, luminosity and water temperature.
                        String pay = "{\"deviceid\":\"" + cursor.getString(0) + "\",\"temperatureH\":\"" + cursor.getString(1) + "\",\"temperatureL\":\"" + cursor.getString(2) + "\",\"humidityH\":\"" + cursor.getString(3) + "\",\"humidityL\":\"" + cursor.getString(4) + "\",\"luminosityH\":\"" + cursor.getString(5) + "\",\"luminosityL\":\"" + cursor.getString(6) + "\",\"wtemperatureH\":\"" + cursor.getString(7) + "\",\"wtemperatureL\":\"" + cursor.getString(8) + "\",\"fsync\":\"true\"" + ",\"deviceuuid\":\"" + deviceUuid + "\",\"userid\":\"" + userid + "\",\"type\":\"" + deviceType + "\"}";
                        System.out.println("Trigger Payload=>" + pay);
                        new SyncTriggers(TcpService.this).execute(pay, cursor.getString(0));
                    }
                }
            }
        }
    }

    /**
     * Third stage: posts one device's trigger limits, then sends that same device's settings.
     */
    private class SyncTriggers extends AsyncTask<String, String, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        int responseCode;
        // the device whose triggers these are: its settings are sent next
        String deviceid;

        public SyncTriggers(TcpService tcpService) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = thingsboard_ip + "/api/form/triggerconfig";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                String data = params[0];
                // Saved in a field because onPostExecute gets only the result, not the params, and
                // needs the id to select the settings rows.
                deviceid = params[1];
                System.out.println("Trigger String: " + data);

                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Triggers");
                con.setDoOutput(true);

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(data);
                os.flush();
                os.close();
                responseCode = con.getResponseCode();

                System.out.println("Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject device_id = new JSONObject(jsonObject.getString("id"));
                    String recordid = device_id.getString("id");
                    // Marks every trigger row of this device as synced and gives them the returned
                    // record id.
                    mydatabase.execSQL("UPDATE Triggerconfig SET sync='true',recordid=? WHERE deviceid=?", new Object[]{recordid, params[1]});

                }

            } catch (Exception e) {


            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            if (responseCode == 200) {

                // Selects by device id with no sync filter, so this device's settings rows are
                // posted after each successful trigger post, whatever their sync value.
                Cursor cursor = mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?", new String[]{String.valueOf(deviceid)});
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Columns 0 to 7 map to deviceid, notification, irrigation start time and
                        // running hours, light start time and running hours, then the light and
                        // irrigation schedules.
                        String settingsPayload = "{\"deviceid\":\"" + cursor.getString(0) + "\",\"notification\":\"" + cursor.getString(1) + "\",\"IrrigationStartTime\":\"" + cursor.getString(2) + "\",\"IrrigationRunningHour\":\"" + cursor.getString(3) + "\",\"LightStartTime\":\"" +
                                cursor.getString(4) + "\",\"LightRunningHour\":\"" + cursor.getString(5) + "\",\"LightSchedule\":\"" + cursor.getString(6) + "\",\"IrrigationSchedule\":\"" + cursor.getString(7) + "\",\"deviceuuid\":\"" + deviceUuid + "\",\"userid\":\"" + userid + "\",\"type\":\"" + deviceType + "\"}";
                        new SyncSettings(TcpService.this).execute(settingsPayload, cursor.getString(0));
                    }

                }

            }

        }
    }

    /**
     * Fourth stage: posts one device's settings, then starts the Bluelab stage.
     */
    private class SyncSettings extends AsyncTask<String, String, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        int responseCode;

        public SyncSettings(TcpService tcpService) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = thingsboard_ip + "/api/form/devicesetting";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                String data = params[0];
                System.out.println("Settings String: " + data);

                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Settings");
                con.setDoOutput(true);

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(data);
                os.flush();
                os.close();
                responseCode = con.getResponseCode();

                System.out.println("Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    System.out.println("Settings Response : " + response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject device_id = new JSONObject(jsonObject.getString("id"));
                    String recordid = device_id.getString("id");

                    // Marks this device's settings rows synced and stores the record id.
                    mydatabase.execSQL("UPDATE DeviceSettings SET sync='true',recordid=? WHERE deviceid=?", new Object[]{recordid, params[1]});

                }

            } catch (Exception e) {


            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            if (responseCode == 200) {

                // The query is not filtered by device, so the record sent may belong to a
                // different device than the settings just posted.
                Cursor cursor = mydatabase.rawQuery("Select * from BluelabSettings Where sync='false'", null);
                if (cursor.getCount() > 0) {
                    // Only the first unsynced record is sent
                    cursor.moveToNext();

                    // Columns 0 to 3 become deviceid and the required ec, ph and water temperature
                    // values.
                    String pay = "{\"deviceid\":\"" + cursor.getString(0) + "\",\"ecRequired\":\"" + cursor.getString(1) + "\",\"phRequired\":\"" + cursor.getString(2) + "\",\"wtRequired\":\"" + cursor.getString(3) + "\",\"deviceuuid\":\"" + deviceUuid + "\",\"userid\":\"" + userid + "\",\"type\":\"" + deviceType + "\",\"fsync\":\"true\"}";

                    new SyncBluelabSettings(TcpService.this).execute(pay, cursor.getString(0));

                }

            }

        }
    }

    /**
     * Last stage: posts one Bluelab record, and its onPostExecute starts nothing further.
     */
    private class SyncBluelabSettings extends AsyncTask<String, String, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        int responseCode;

        public SyncBluelabSettings(TcpService tcpService) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                String url = thingsboard_ip + "/api/form/bluelab";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                String data = params[0];
                System.out.println("Bluelab Settings String: " + data);

                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Settings");
                con.setDoOutput(true);

                DataOutputStream os = new DataOutputStream(con.getOutputStream());
                os.writeBytes(data);
                os.flush();
                os.close();
                responseCode = con.getResponseCode();

                System.out.println("Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    System.out.println("Settings Response : " + response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject device_id = new JSONObject(jsonObject.getString("id"));
                    String recordid = device_id.getString("id");

                    // Marks the Bluelab rows of the posted device id as synced, so the next
                    // settings success picks the next unsynced record.
                    mydatabase.execSQL("UPDATE BluelabSettings SET sync='true',recordid=? WHERE deviceid=?", new Object[]{recordid, params[1]});

                }

            } catch (Exception e) {


            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    /**
     * Registers a controller on the server when its DeviceList row has no token or uuid, then
     * hands the new server id to getDeviceToken.
     */
    private class createDevice extends AsyncTask<String, String, String> {

        /**
         * These fields have the same names as the static fields, so inside this task accessToken
         * and deviceType mean the task's own copies, and the static deviceType is left unchanged.
         */
        String accessToken;
        String device, deviceCredentials, deviceType, deviceID;
        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        int responseCode;

        public createDevice(TcpService tcpService) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // data_sync passes the parameters in the order access token, controller id, device
                // type; each is trimmed before use.
                accessToken = params[0].trim();
                device = params[1].trim();
                deviceType = params[2].trim();
                String url = thingsboard_ip + "/api/ff/device";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                System.out.println("Device ID Create URL=>" + url);

                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);

                con.setRequestProperty("Content-Type", "application/json");

                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // The controller id is sent as both the device and the name, and the JSON is built
                // by plain concatenation without escaping.
                String data = "{" +
                        "\"device\": \"" + device + "\"," +
                        "\"type\": \"" + deviceType + "\"," +
                        "\"name\": \"" + device + "\"" +
                        "}";
                System.out.println("data=>" + data);

                byte[] outputInBytes = data.getBytes("UTF-8");
                DataOutputStream os = new DataOutputStream(con.getOutputStream());

                os.write(outputInBytes);
                os.close();
                responseCode = con.getResponseCode();


                System.out.println("\nSending Device ID Create 'POST' request to URL : " + url);
                System.out.println("Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    System.out.println("New Device : " + response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // id, tenantId and customerId each hold a nested object whose id field is
                    // read, using the same re-parse approach as the sync stages.
                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("id"));
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("tenantId"));
                    JSONObject jsonObject3 = new JSONObject(jsonObject.getString("customerId"));
                    deviceID = jsonObject1.getString("id");
                    // Setting the static deviceUuid lets the sync stages that follow put this
                    // server id into their payloads.
                    deviceUuid = jsonObject1.getString("id");
                    String tenantid = jsonObject2.getString("id");
                    // This local customerid hides the static one and is only stored in the new
                    // Device row.
                    String customerid = jsonObject3.getString("id");
                    String devicename = jsonObject.getString("name");
                    // Appinfo column 4 is the same value onStartCommand loads into appToken; if
                    // Appinfo is empty, concatenation writes appid=null.
                    String authkey;
                    Cursor cursor = mydatabase.rawQuery("Select * from Appinfo", null);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        authkey = cursor.getString(4);

                    } else {
                        authkey = null;
                    }
                    // The authkey part is appended once the device token has been fetched
                    deviceCredentials = device + ",authid=" + deviceID + ":appid=" + authkey + ":";
                    System.out.println("DeviceID=>" + jsonObject1.getString("id"));
                    System.out.println("TenantID=>" + jsonObject2.getString("id"));
                    System.out.println("CustomerID=>" + jsonObject3.getString("id"));

                    // The token is stored as 'NIL' until the credentials call succeeds, and
                    // data_sync treats 'NIL' as missing data.
                    mydatabase.execSQL("INSERT INTO Device(deviceid,userid,customerid,tenantid,token,devicename) VALUES (?,?,?,?,'NIL',?)", new Object[]{deviceID, userid, customerid, tenantid, devicename});
                    // DeviceList receives the server id as deviceuuid. Because its token is set to
                    // 'NIL' here, a failed credentials call sends the row back to this task on the
                    // next pass.
                    mydatabase.execSQL("UPDATE DeviceList SET deviceuuid=?,token='NIL' WHERE deviceid=?", new Object[]{deviceID, device});
                }
                // The code treats a 400 status as the controller already being registered.
                if (responseCode == 400) {
                    System.out.println("device already registered");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {

            if (responseCode == 200) {
                // Hands on the server id, the task's access token, the partial credential string
                // and the controller id, in the order getDeviceToken reads them.
                new getDeviceToken().execute(deviceID, accessToken, deviceCredentials, device);
            }

            if (responseCode == 400) {
                // Removing the row keeps data_sync from trying to register this controller again.
                // The controller is then told with a message such as "C1#registered".
                mydatabase.execSQL("DELETE FROM DeviceList WHERE deviceid=?", new Object[]{device});
                String msg = device + "#registered";
                new publishData(true).execute(msg);

            }

        }
    }

    /**
     * Fetches the new device's access token, completes the credential string, starts the sync
     * chain for unsynced controllers, and shares the credentials locally.
     */
    private class getDeviceToken extends AsyncTask<String, String, String> {

        String communicationData, accesstoken;
        String userid;
        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);
        int responseCode;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // params hold the server device id, the bearer token, the partial credential
                // string and the local controller id.
                String deviceid = params[0];
                accesstoken = params[1];
                communicationData = params[2];
                String controllerID = params[3];

                String url = thingsboard_ip + "/api/device/" + deviceid + "/credentials";
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                System.out.println("get device URL=>" + url);
                con.setRequestProperty("X-Authorization", "Bearer " + accesstoken);
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestMethod("GET");
                responseCode = con.getResponseCode();
                System.out.println("Device Response Code : " + responseCode);
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // credentialsId from the response is the token the controller needs; it is
                    // stored under the server id in Device and under the controller id in
                    // DeviceList.
                    String token_value = jsonObject.getString("credentialsId");
                    mydatabase.execSQL("UPDATE Device SET token=? WHERE deviceid=?", new Object[]{token_value, deviceid});
                    mydatabase.execSQL("UPDATE DeviceList SET token=? WHERE deviceid=?", new Object[]{token_value, controllerID});
                    // After this the string has the same shape data_sync builds, e.g.
                    // "C1,authid=U:appid=A:authkey=T".
                    communicationData = communicationData + "authkey=" + token_value;

                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {


            // The 200 check means a failed token fetch starts no sync stage and no broadcast.
            if (responseCode == 200) {

                // Every unsynced controller is synced here, not only the one just registered.
                Cursor cursor = mydatabase.rawQuery("Select * from DeviceList where sync='false'", null);
                System.out.println("Contollers Available for connection=>" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        //////////////Sync those entities which are newly entered////////////////////
                        String deviceid = cursor.getString(0), type = cursor.getString(1), plant_ico = cursor.getString(2), displayname = cursor.getString(3), userid = cursor.getString(4), sync = cursor.getString(5), customerid = cursor.getString(6), ftoken = cursor.getString(7), deviceuuid = cursor.getString(8);
                        // The static is overwritten for each row. The later stages build their
                        // payloads in their own onPostExecute, which runs on the main thread only
                        // after this loop returns, so they all see the last row's type.
                        deviceType = type;
                        String layerCount = "NIL", farmSize = "NIL";
                        // layerCount is read from column 10 for PFO, PFT, GH and EB controllers,
                        // and farmSize from column 11 only for GH. Example: a GH row sends both, a
                        // PFO row sends only layerCount, any other type sends NIL for both.
                        if (type.equals("PFO") || type.equals("PFT") || type.equals("GH")||type.equals("EB")) {
                            layerCount = cursor.getString(10);
                         }
                         if(type.equals("GH"))
                        {
                            farmSize = cursor.getString(11);
                        }
                        String devicepayload = "{\"deviceid\":\"" + deviceid + "\",\"type\":\"" + type + "\",\"displayname\":\"" + displayname + "\",\"plant_ico\":\"" + plant_ico + "\",\"userid\":\"" 
                                + userid + "\",\"fsync\":\"true\"" + ",\"customerid\":\"" + customerid + "\",\"ftoken\":\"" + ftoken
                                + "\",\"deviceuuid\":\"" + deviceuuid + "\",\"deviceuuid\":\"" 
                                + deviceuuid + "\",\"layerCount\":\"" + layerCount + "\",\"farmSize\":\"" + farmSize + "\",\"latitude\":\"" + cursor.getString(12) 
                                + "\",\"longitude\":\"" + cursor.getString(13) + "\"}";
                        new SyncDevices(TcpService.this).execute(devicepayload, cursor.getString(0));

                    }
                }
                System.out.println("UDP broadcast for sharing authkey to controller");
                // The broadcast goes out first so the controller learns the phone's address and
                // port. The credentials follow 10 seconds later over TCP.
                new NetworkSniffTask(TcpService.this).execute();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        new publishData(true).execute(communicationData);
                    }
                }, 10000);

            }


        }
    }

    /**
     * Announces the phone on the local network with a single UDP packet to the subnet broadcast
     * address.
     */
    class NetworkSniffTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<Context> mContextRef;
        private final ProgressDialog progressDialog = new ProgressDialog(TcpService.this);


        public NetworkSniffTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The shared socket list is emptied before each announcement, whether or not Wi-Fi
            // turns out to be connected.
            HomeActivity.deviceSockets.clear();

            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifi.isConnected()) {
                System.out.println("wi-fi Connected");


                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                WifiInfo wifiInfo;
                wifiInfo = wifiManager.getConnectionInfo();
                // formatIpAddress turns the integer Wi-Fi address into dotted text, which is split
                // on dots so the last octet's length can be checked.
                String ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                System.out.println("BroadcastIP before=>" + ipAddress);
                String[] broadCastIP = ipAddress.split("\\.");
                String broadcastIP = null;


                System.out.println("Length of broadcast array=>" + broadCastIP[3].length());
                // Replace the last octet with 255 to get the broadcast address
                broadcastIP = ipAddress;
                if (broadCastIP[3].length() == 1) {
                    broadcastIP = ipAddress.substring(0, ipAddress.length() - 2);
                    broadcastIP += ".255";
                }

                if (broadCastIP[3].length() == 2) {
                    broadcastIP = broadcastIP.substring(0, ipAddress.length() - 3);
                    broadcastIP += ".255";

                }
                if (broadCastIP[3].length() == 3) {
                    broadcastIP = broadcastIP.substring(0, ipAddress.length() - 4);
                    broadcastIP += ".255";

                }
                System.out.println("BroadcastIP=>" + broadcastIP);

                String msg = "IPaddress=" + ipAddress + ",Port=8886,AppID=" + Appid;
                try {
                    //Open a random port to send the package
                    DatagramSocket socket = new DatagramSocket();
                    InetAddress host = InetAddress.getByName(broadcastIP);
                    int len = msg.length();
                    byte[] buff = msg.getBytes();
                    // Sent to UDP port 50008. For ASCII text, msg.length() equals the byte count,
                    // so the whole message fits in the packet.
                    DatagramPacket sendPacket = new DatagramPacket(buff, len, host, 50008);
                    socket.send(sendPacket);
                    Log.d("rockman", "message send=>" + msg);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();


                } catch (Exception e) {
                    Log.d("rockman", "error  " + e.toString());
                }
            } else {
                System.out.println("Not Connected");
            }


            return null;
        }
    }


    /**
     * Writes one newline-terminated line, either a credential string or an "id#registered" notice,
     * to port 8886 on the phone's own Wi-Fi address.
     */
    public class publishData extends AsyncTask<String, String, String> {
        String exceptionFlag = "false";
        String device;

        /**
         * Neither constructor uses its argument; the message is always given through execute.
         */
        public publishData(boolean b) {
        }

        public publishData(String msg) {
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... args) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // The target host is this phone's own Wi-Fi address, the one NetworkSniffTask
            // advertised.
            String serverName = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            System.out.println("Server NAme" + serverName);

            System.out.println("Control Data=>" + args[0]);


            try {
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    System.out.println("Internet is Available");
                    // For a credential string the controller id is the text before the first
                    // comma. A "#registered" notice has no comma, so device stays null.
                    if (args[0].contains(",")) {

                        String main_data[] = args[0].split(",");
                        device = main_data[0];
                        String sub_data1 = main_data[1].replace(':', ',');
                    }
                    Cursor cursor2 = mydatabase.rawQuery("Select * from Appinfo", null);
                    if (cursor2.getCount() > 0) {
                        cursor2.moveToNext();
                        cursor2.getString(0);

                    }
                }

                // The connection attempt is made whether or not the connectivity check above
                // passed.
                System.out.println("Connecting to " + serverName + " on port 8886");
                try {
                    Socket client = new Socket(serverName, 8886);
                    System.out.println("Just  to "
                            + client.getRemoteSocketAddress());
                    OutputStream outToServer = client.getOutputStream();
                    DataOutputStream out = new DataOutputStream(outToServer);

                    // The trailing newline ends the line for a reader that reads line by line.
                    out.writeBytes(args[0] + '\n');
                    InputStream inFromServer = client.getInputStream();
                    DataInputStream in =
                            new DataInputStream(inFromServer);

                } catch (ConnectException e) {
                    // A refused connection only sets exceptionFlag; other IOExceptions are printed
                    // by the outer catch.
                    exceptionFlag = "true";
                    System.out.println("Connection Error=>" + e.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
        }
    }


    /**
     * One sync pass. A 10-second delay, then a 5-second delay, then a Wi-Fi check, then one of two
     * actions for each unsynced controller row.
     */
    private void data_sync() {
        // new Handler() binds to the calling thread's Looper. onStartCommand and mStatusChecker
        // both call this on the main thread, so the database queries below also run there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    //Interval Timer
                    System.out.println("Timer Executed");
                    System.out.println("Service Loop");

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Initiate Process after 5 Sec delay
                            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                            boolean isConnected = activeNetwork != null &&
                                    activeNetwork.isConnected();
                            // Both the active network and the Wi-Fi network must report connected;
                            // mobile data alone is skipped.
                            final boolean isWiFi = isConnected && wifi.isConnected();
                            if (isWiFi) {
                                System.out.println("Comes Inside of network checking");
                                Cursor cursor = mydatabase.rawQuery("Select * from DeviceList where sync='false'", null);
                                System.out.println("Contollers Available for connection=>" + cursor.getCount());
                                if (cursor.getCount() > 0) {
                                    while (cursor.moveToNext()) {
                                        // Columns 7 and 8 are the values getDeviceToken's loop
                                        // reads as ftoken and deviceuuid. A row with both present
                                        // is announced again on every pass while its sync column
                                        // stays 'false'.
                                        if (!cursor.getString(7).equals("NIL") && !cursor.getString(8).equals("NIL")) {
                                            System.out.println("Required data's are there");
                                            // Example: row C1 with uuid U, token T and appToken A
                                            // gives "C1,authid=U:appid=A:authkey=T".
                                            String deviceCredentials = cursor.getString(0) + ",authid=" + cursor.getString(8) + ":appid=" + appToken + ":authkey=" + cursor.getString(7);
                                            // Each qualifying row sends its own broadcast, and its
                                            // credentials follow 5 seconds later.
                                            new NetworkSniffTask(TcpService.this).execute();
                                            final Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //Initiate Process after 5 Sec delay
                                                    System.out.println("It's Time to share Authentication");
                                                    new publishData(true).execute(deviceCredentials);

                                                }
                                            }, 5000);

                                        } else {
                                            System.out.println("Required data's are not there");
                                            //Make a API Call ot create device and get the credentials

                                            String deviceId = cursor.getString(0);
                                            String deviceType = cursor.getString(1);
                                            // Registration uses the static user access token and
                                            // the row's controller id and type, in the order
                                            // createDevice reads them.
                                            new createDevice(TcpService.this).execute(accessToken, deviceId, deviceType);
                                        }

                                    }
                                }
                            }
                        }
                    }, 5000);

                } catch (Exception e) {
                    System.out.println("Timer Exception=>" + e);
                }
            }
        }, 10000);
    }
}
