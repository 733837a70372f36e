package in.syrovia.android.plai.Fragments;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.warkiz.tickseekbar.TickSeekBar;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    public static SQLiteDatabase mydatabase;
    public static Button wlevelBtn, phBtn, ecBtn, wtemperatureBtn, wflowrateBtn, wflowBtn, humidityText, irrigationBtn, co_button, lindensityBtn, tempText, water_level_vw, water_level2_vw;
    public static String thingsboard_ip,deviceUUID,plantstationID = "",selectedDeviceID = "";
    public static TextView waterTempText, temperatureText;



    public static LinearLayout plantFactorycontrols;
    public static ToggleButton lightBtn, fanBtn;





    /**
     * Background task that builds the telemetry URL for the current station type, fetches the
     * latest value of each key and pushes the results to the views on the UI thread. Any
     * IOException or JSONException in the background part is only printed, so the views keep their
     * previous values.
     */
    private class readTelemetry extends AsyncTask<String, String, String> {

        /**
         * Built from getActivity() when the task is constructed, so the task must be created while
         * the fragment is attached.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String accessToken;

        @Override
        protected String doInBackground(String... args) {
            try {

                String readTelemtry = "";

                // args[0] is kept in accessToken, but the request header uses
                // DashboardActivity.accessToken.
                accessToken = args[0];
                // plantstationID selects both the key list requested here and the parsing branch
                // below. The two must stay in step, because a parsed key that was not requested
                // makes getJSONArray throw.
                if(plantstationID.equals("PFO") || plantstationID.equals("PFT"))
                    readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=event,deviceid,temperature,humidity,wtemperature,wlevel,irrigation,lindensity,wflow,wflowrate,lightstatus,fanstatus,l1lightstatus,l1fanstatus,l2lightstatus,l2fanstatus,l3lightstatus,l3fanstatus,l4lightstatus,l4fanstatus,l5lightstatus,l5fanstatus,l6lightstatus,l6fanstatus,l7lightstatus,l7fanstatus,l8lightstatus,l8fanstatus,l9lightstatus,l9fanstatus,l10lightstatus,l10fanstatus,uvstatus,chillerstatus,ec,ph,co2_level";
                else if(plantstationID.equals("VWB"))
                    readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=event,deviceid,temp,hum,wl,aq,co,light,fan,motor,lc,uwl";
                else if(plantstationID.equals("GH")) {




                        // Column 10 of the DeviceList row holds the zone count and must be "NIL"
                        // or an integer. Any other text makes Integer.parseInt throw
                        // NumberFormatException, which neither catch at the end handles.
                        Cursor cur = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(selectedDeviceID)});
                        if (cur.getCount() > 0) {
                            cur.moveToNext();
                            // a zone count of "NIL" means a single zone
                            int zones;
                            if(!cur.getString(10).equals("NIL"))
                                zones = Integer.parseInt(cur.getString(10));
                            else
                                zones = 1;
                            // Each zone adds 16 keys: nine fans and seven sensor or actuator keys.
                            // For 2 zones the list starts "z1f1,…,z1f9,z1temp,…,z1coolpad,z2f1,…"
                            // and then the device-wide keys follow.
                            for(int i = 1;i <= zones;i++){
                                for(int k = 1;k <= 9;k++)
                                    readTelemtry = readTelemtry+"z"+i+"f"+k+",";
                                readTelemtry = readTelemtry+"z"+i+"temp,";
                                readTelemtry = readTelemtry+"z"+i+"hum,";
                                readTelemtry = readTelemtry+"z"+i+"lux,";
                                readTelemtry = readTelemtry+"z"+i+"cl,";
                                readTelemtry = readTelemtry+"z"+i+"co2,";
                                readTelemtry = readTelemtry+"z"+i+"rt,";
                                readTelemtry = readTelemtry+"z"+i+"coolpad,";

                            }

                            // Every key, including the last one, is followed by a comma, so the
                            // query string ends in a trailing comma.
                            readTelemtry = readTelemtry+"deviceid,";
                            readTelemtry = readTelemtry+"mode,";
                            readTelemtry = readTelemtry+"coolpad,";
                            readTelemtry = readTelemtry+"wstemp,";
                            readTelemtry = readTelemtry+"wslux,";
                            readTelemtry = readTelemtry+"wshum,";
                            readTelemtry = readTelemtry+"ezenergy,";

                        readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys="+readTelemtry;

                    }

                } else if(plantstationID.equals("GHB")){
                    // The row is only checked for existence here. The GHB key list is fixed to
                    // zone 1 and does not read the zone count.
                    Cursor cur = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(selectedDeviceID)});
                    if (cur.getCount() > 0) {
                        cur.moveToNext();
                        // Runs exactly once (i = 1), which keeps the same "z1…" key naming as the
                        // multi-zone GH list.
                        for(int i = 1;i <= 1;i++) {
                            readTelemtry = readTelemtry + "z" + i + "temp,";
                            readTelemtry = readTelemtry + "z" + i + "hum,";
                            readTelemtry = readTelemtry + "z" + i + "lux,";
                            readTelemtry = readTelemtry + "z" + i + "cl,";
                            readTelemtry = readTelemtry + "z" + i + "co2,";
                            readTelemtry = readTelemtry + "z" + i + "rt,";
                            readTelemtry = readTelemtry + "z" + i + "haf,";
                            readTelemtry = readTelemtry + "z" + i + "fog,";
                        }
                        readTelemtry = readTelemtry + "deviceid,";
                        readTelemtry = readTelemtry + "mode,";
                        readTelemtry = readTelemtry + "coolpad,";
                        readTelemtry = readTelemtry + "wstemp,";
                        readTelemtry = readTelemtry + "wslux,";
                        readTelemtry = readTelemtry + "wshum,";
                        readTelemtry = readTelemtry + "ezenergy,";
                        //Nutrient Zone Data
                        readTelemtry = readTelemtry + "nzph,";
                        readTelemtry = readTelemtry + "nzec,";
                        readTelemtry = readTelemtry + "nzwt,";
                        // If no DeviceList row matched, readTelemtry is still "" here. new URL("")
                        // then throws MalformedURLException, an IOException, which the outer catch
                        // prints.
                        readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=" + readTelemtry;
                    }

                }
                else
                    readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=event,deviceid,temperature,humidity,wtemperature,wlevel,irrigation,lindensity,wflow,wflowrate,lightstatus,fanstatus";


               // Stations other than PFO, PFT, VWB, GH and GHB fall back to the basic key list
               // built in the final else.
               URL telemetryUrl = new URL(readTelemtry);
               HttpURLConnection telemetryConnection = (HttpURLConnection) telemetryUrl.openConnection();
               // Authenticates with the token held in DashboardActivity, not the one passed to the
               // task.
               telemetryConnection.setRequestProperty("X-Authorization", "Bearer " + DashboardActivity.accessToken);
               telemetryConnection.setRequestProperty("Content-Type", "application/json");
               telemetryConnection.setRequestMethod("GET");

               // Blocks this worker thread until the server answers. Any status other than 200
               // skips all parsing and leaves the views as they were.
               int telemetryResponseCode = telemetryConnection.getResponseCode();

               System.out.println("Telemtry URL=>"+readTelemtry+"=responsecode="+telemetryResponseCode);

               if (telemetryResponseCode == HttpURLConnection.HTTP_OK) {
                   BufferedReader telemetryReader = new BufferedReader(new InputStreamReader(telemetryConnection.getInputStream()));
                   StringBuffer telemetryResponse = new StringBuffer();
                   String telemetryLine;
                   while ((telemetryLine = telemetryReader.readLine()) != null) {
                       telemetryResponse.append(telemetryLine);
                   }
                   telemetryReader.close();
                   // The response maps each key to an array of samples. The code always reads
                   // element 0 and its "value" (and "ts" for timestamps) as strings.
                   final JSONObject telemetryObj = new JSONObject(telemetryResponse.toString());
                   System.out.println(telemetryObj);
                   if(plantstationID.equals("VWB")){

                       final String deviceID = telemetryObj.getJSONArray("deviceid").getJSONObject(0).getString("value");
                       final String temp = telemetryObj.getJSONArray("temp").getJSONObject(0).getString("value");
                       final String hum = telemetryObj.getJSONArray("hum").getJSONObject(0).getString("value");
                       final String wl = telemetryObj.getJSONArray("wl").getJSONObject(0).getString("value");
                       final String co = telemetryObj.getJSONArray("co").getJSONObject(0).getString("value");
                       final String aq = telemetryObj.getJSONArray("aq").getJSONObject(0).getString("value");
                       final String light = telemetryObj.getJSONArray("light").getJSONObject(0).getString("value");
                       final String fan = telemetryObj.getJSONArray("fan").getJSONObject(0).getString("value");
                       final String motor = telemetryObj.getJSONArray("motor").getJSONObject(0).getString("value");
                       final String lc = telemetryObj.getJSONArray("lc").getJSONObject(0).getString("value");
                       final String event = telemetryObj.getJSONArray("event").getJSONObject(0).getString("value");
                       final String uwl = telemetryObj.getJSONArray("uwl").getJSONObject(0).getString("value");
                       // Views may only be touched on the UI thread. The values above are final so
                       // the anonymous Runnable can capture them.
                       getActivity().runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // uwl drives water_level2_vw and wl drives water_level_vw. Any
                               // value other than "low" or "high" leaves that icon unchanged.
                               if(uwl.equals("low")) {
                                   Drawable d = getResources().getDrawable(R.drawable.water_level_normal);
                                   DisplayMetrics displaymetrics = new DisplayMetrics();
                                   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                   int height = displaymetrics.heightPixels;
                                   int width = displaymetrics.widthPixels;
                                   double left = (width * 0.11);
                                   double top = (height * 0.08);
                                   // setCompoundDrawables draws with the drawable's own bounds, so
                                   // they must be set first. The bounds are 11% of screen width by
                                   // 8% of screen height; on a 1080×2340 screen that is 118×187
                                   // px.
                                   d.setBounds(0, 0, (int) left, (int) top);
                                   water_level2_vw.setCompoundDrawables(d, null, null, null);
                               }
                               if(uwl.equals("high")) {
                                   Drawable d = getResources().getDrawable(R.drawable.water_level_high);
                                   DisplayMetrics displaymetrics = new DisplayMetrics();
                                   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                   int height = displaymetrics.heightPixels;
                                   int width = displaymetrics.widthPixels;
                                   double left = (width * 0.11);
                                   double top = (height * 0.08);
                                   d.setBounds(0, 0, (int) left, (int) top);
                                   water_level2_vw.setCompoundDrawables(d, null, null, null);
                               }

                               if(wl.equals("low")) {
                                   Drawable d = getResources().getDrawable(R.drawable.water_level_normal);
                                   DisplayMetrics displaymetrics = new DisplayMetrics();
                                   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                   int height = displaymetrics.heightPixels;
                                   int width = displaymetrics.widthPixels;
                                   double left = (width * 0.11);
                                   double top = (height * 0.08);
                                   d.setBounds(0, 0, (int) left, (int) top);
                                   water_level_vw.setCompoundDrawables(d, null, null, null);
                               }
                               if(wl.equals("high")) {
                                   Drawable d = getResources().getDrawable(R.drawable.water_level_high);
                                   DisplayMetrics displaymetrics = new DisplayMetrics();
                                   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                   int height = displaymetrics.heightPixels;
                                   int width = displaymetrics.widthPixels;
                                   double left = (width * 0.11);
                                   double top = (height * 0.08);
                                   d.setBounds(0, 0, (int) left, (int) top);
                                   water_level_vw.setCompoundDrawables(d, null, null, null);
                               }

                               vertical_wall_parser(deviceID,temp,hum,wl,co,aq,light,fan,motor,lc,event,uwl);

                           }
                       });

                   }
                   else{
                       // GH is handled in the else below because its keys are per zone and its
                       // zone count comes from the database.
                       if(!plantstationID.equals("GH")) {

                           String wtemperature = "";
                           String temperature = "";
                           String humidity = "";
                           String irrigation = "";
                           String lindensity = "";
                           String wflow = "";
                           String wflowrate = "";
                           String wlevel = "";

                           // GHB does not request these keys, so they stay "" for it. The setText
                           // calls below still run for GHB and show only the unit suffixes.
                           if(!plantstationID.equals("GHB")) {
                               temperature = telemetryObj.getJSONArray("temperature").getJSONObject(0).getString("value");
                               humidity = telemetryObj.getJSONArray("humidity").getJSONObject(0).getString("value");
                               wflow = telemetryObj.getJSONArray("wflow").getJSONObject(0).getString("value");
                               wlevel = telemetryObj.getJSONArray("wlevel").getJSONObject(0).getString("value");
                               wtemperature = telemetryObj.getJSONArray("wtemperature").getJSONObject(0).getString("value");
                               wflowrate = telemetryObj.getJSONArray("wflowrate").getJSONObject(0).getString("value");
                               lindensity = telemetryObj.getJSONArray("lindensity").getJSONObject(0).getString("value");
                               irrigation = telemetryObj.getJSONArray("irrigation").getJSONObject(0).getString("value");

                           }

                           // Effectively-final copies so the Runnable below can capture them.
                           final String finalWtemperature = wtemperature;
                           final String finalTemperature = temperature;
                           final String finalHumidity = humidity;
                          final String finalIrrigation = irrigation;
                          final String finalLindentsity = lindensity;
                          final String  finalWflow = wflow;
                          final  String finalWflowrate = wflowrate;
                           final String finalWlevel = wlevel;
                           getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       waterTempText.setText(finalWtemperature + "℃");
                                       temperatureText.setText(finalTemperature + "℃");
                                       tempText.setText(finalTemperature + "℃");
                                       waterTempText.setText(finalWtemperature + "℃");
                                       wtemperatureBtn.setText(finalWtemperature + "℃");
                                       humidityText.setText(finalHumidity + "%");
                                       irrigationBtn.setText(finalIrrigation);
                                       lindensityBtn.setText(finalLindentsity);
                                       wflowBtn.setText(finalWflow);
                                       wflowrateBtn.setText(finalWflowrate + " lpm");
                                       if(plantstationID.equals("PFO") || plantstationID.equals("PFT")) {
                                           if (plantstationID.equals("PFT")) {
                                               // Only PFT reads co2_level. It is caught separately
                                               // so that a missing CO2 key does not stop the water
                                               // level, light and fan updates below.
                                               try {
                                                   String co2 = telemetryObj.getJSONArray("co2_level").getJSONObject(0).getString("value");
                                                   co_button.setText(co2 + " ppm");
                                               } catch (JSONException e) {
                                                   e.printStackTrace();
                                               }
                                           }
                                           try {
                                               // finalWlevel must be an integer string, because
                                               // NumberFormatException is not caught here. A
                                               // reading of 0 or above 60 shows "0". Otherwise (60
                                               // − wlevel) × 100 / 45.5 is passed to round with 2;
                                               // wlevel 15 gives 4500 / 45.5 ≈ 98.90, and a reading
                                               // below 14.5 gives more than 100.
                                               if (Integer.parseInt(finalWlevel) == 0 || Integer.parseInt(finalWlevel) > 60)
                                                   wlevelBtn.setText("0");
                                               else
                                                   wlevelBtn.setText(round((float) ((double) ((60 - Integer.parseInt(finalWlevel)) * 100) / 45.5), 2) + " %");
                                               String ec = telemetryObj.getJSONArray("ec").getJSONObject(0).getString("value");
                                               String ph = telemetryObj.getJSONArray("ph").getJSONObject(0).getString("value");
                                               String uvStatus = telemetryObj.getJSONArray("uvstatus").getJSONObject(0).getString("value");
                                               String chillerStatus = telemetryObj.getJSONArray("chillerstatus").getJSONObject(0).getString("value");
                                               int k = 1;
                                               int l = 1;
                                               int p = 1;
                                               // Each row of plantFactorycontrols is walked by
                                               // position: child 1 of a row is a column whose child
                                               // 1 is the light toggle and child 3 the fan toggle,
                                               // and child 2 holds the intensity seek bar (child 0)
                                               // and its label (child 1). Rows are matched to l1…,
                                               // l2… keys in order.
                                               for (int i = 0; i < plantFactorycontrols.getChildCount(); i++) {
                                                   LinearLayout row = (LinearLayout) plantFactorycontrols.getChildAt(i);
                                                   for (int j = 0; j < row.getChildCount(); j++) {
                                                       if (j == 1) {
                                                           LinearLayout column = (LinearLayout) row.getChildAt(j);
                                                           for (int m = 0; m < column.getChildCount(); m++) {
                                                               if (m == 1) {
                                                                   ToggleButton lightToggle = (ToggleButton) column.getChildAt(m);
                                                                   // Only l1 to l10 are requested, so more than 10 rows
                                                                   // ends in a JSONException. That exception also skips
                                                                   // the remaining rows and the ec/ph text set after
                                                                   // this loop.
                                                                   String status = telemetryObj.getJSONArray("l" + k + "lightstatus").getJSONObject(0).getString("value");
                                                                   toggle_function(lightToggle, status);
                                                                   k++;
                                                               } else if (m == 3) {
                                                                   ToggleButton fanToggle = (ToggleButton) column.getChildAt(m);
                                                                   String status = telemetryObj.getJSONArray("l" + l + "fanstatus").getJSONObject(0).getString("value");
                                                                   toggle_function(fanToggle, status);
                                                                   l++;
                                                               }
                                                           }
                                                       } else if (j == 2) {
                                                           LinearLayout column = (LinearLayout) row.getChildAt(j);
                                                           for (int n = 0; n < column.getChildCount(); n++) {
                                                               if (n == 1) {
                                                                   LinearLayout row1 = (LinearLayout) row.getChildAt(j);
                                                                   TextView lindensity = (TextView) row1.getChildAt(1);
                                                                   String status = telemetryObj.getJSONArray("l" + p + "lightstatus").getJSONObject(0).getString("value");
                                                                   // A light status of "0" hides the intensity column.
                                                                   // Any other value is treated as an intensity for the
                                                                   // seek bar.
                                                                   if (status.equals("0"))
                                                                       column.setVisibility(View.GONE);
                                                                   else {
                                                                       column.setVisibility(View.VISIBLE);
                                                                       TickSeekBar intenisityBar = (TickSeekBar) row1.getChildAt(0);
                                                                       intensity_seek_function(intenisityBar, status, lindensity);
                                                                   }
                                                                   p++;
                                                               }
                                                           }
                                                       }
                                                   }
                                               }
                                               // Reached only when every row above parsed without
                                               // error.
                                               ecBtn.setText(ec);
                                               phBtn.setText(ph);
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }


                                       } else if(plantstationID.equals("GHB")){
                                           // Already running on the UI thread here. The nested
                                           // runOnUiThread therefore runs ghb_data_receiver
                                           // immediately instead of posting it.
                                           try {
                                           StringBuilder temperatures = new StringBuilder();
                                           StringBuilder humiditys = new StringBuilder();
                                           StringBuilder controlLevels = new StringBuilder();
                                           StringBuilder lightIntensities = new StringBuilder();
                                           StringBuilder co2s = new StringBuilder();
                                           StringBuilder rts = new StringBuilder();
                                           StringBuilder hafs = new StringBuilder();
                                           StringBuilder fogs = new StringBuilder();
                                           String received_time = "";
                                           //Green House Basic Data
                                           for(int i = 1;i <= 1;i++) {
                                               System.out.println("Inside of green house basic");
                                               // z1temp, z1hum, z1cl and z1lux are required, and a
                                               // missing one throws. rt, co2, haf and fog are
                                               // optional and leave their strings empty when
                                               // absent.
                                               JSONArray currentData = telemetryObj.getJSONArray("z" + i + "temp");
                                               temperatures.append(currentData.getJSONObject(0).getString("value"));
                                               temperatures.append(",");
                                               // received_time is the "ts" of the last zone's
                                               // temperature sample.
                                               received_time = currentData.getJSONObject(0).getString("ts");
                                               humiditys.append(telemetryObj.getJSONArray("z" + i + "hum").getJSONObject(0).getString("value"));
                                               humiditys.append(",");
                                               controlLevels.append(telemetryObj.getJSONArray("z" + i + "cl").getJSONObject(0).getString("value"));
                                               controlLevels.append(",");
                                               lightIntensities.append(telemetryObj.getJSONArray("z" + i + "lux").getJSONObject(0).getString("value"));
                                               lightIntensities.append(",");
                                               if (telemetryObj.has("z" + i + "rt")) {
                                                   rts.append(telemetryObj.getJSONArray("z" + i + "rt").getJSONObject(0).getString("value"));
                                                   rts.append(",");
                                               }
                                               if (telemetryObj.has("z" + i + "co2")) {
                                                   co2s.append(telemetryObj.getJSONArray("z" + i + "co2").getJSONObject(0).getString("value"));
                                                   co2s.append(",");
                                               }
                                               if (telemetryObj.has("z" + i + "haf")) {
                                                   hafs.append(telemetryObj.getJSONArray("z" + i + "haf").getJSONObject(0).getString("value"));
                                                   hafs.append(",");
                                               }
                                               if (telemetryObj.has("z" + i + "fog")) {
                                                   fogs.append(telemetryObj.getJSONArray("z" + i + "fog").getJSONObject(0).getString("value"));
                                                   fogs.append(",");
                                               }
                                           }
                                           // coolpad, mode and deviceid are required. The
                                           // weather-station, energy and nutrient values below
                                           // default to "".
                                           String cps = telemetryObj.getJSONArray("coolpad").getJSONObject(0).getString("value");
                                           String  mode = telemetryObj.getJSONArray("mode").getJSONObject(0).getString("value");
                                           String deviceid = telemetryObj.getJSONArray("deviceid").getJSONObject(0).getString("value");
                                           String ws_temp = "";
                                           String ws_hum = "";
                                           String ws_lux ="";
                                           String energy = "";
                                           String ph = "";
                                           String ec = "";
                                           String wt = "";
                                           if(telemetryObj.has("wstemp"))
                                               ws_temp = telemetryObj.getJSONArray("wstemp").getJSONObject(0).getString("value");
                                           if(telemetryObj.has("wshum"))
                                               ws_hum = telemetryObj.getJSONArray("wshum").getJSONObject(0).getString("value");
                                           if(telemetryObj.has("wslux"))
                                               ws_lux = telemetryObj.getJSONArray("wslux").getJSONObject(0).getString("value");
                                           if(telemetryObj.has("ezenergy"))
                                               energy = telemetryObj.getJSONArray("ezenergy").getJSONObject(0).getString("value");
                                           if(telemetryObj.has("nzph"))
                                               ph = telemetryObj.getJSONArray("nzph").getJSONObject(0).getString("value");
                                           if(telemetryObj.has("nzec"))
                                               ec = telemetryObj.getJSONArray("nzec").getJSONObject(0).getString("value");
                                           if(telemetryObj.has("nzwt"))
                                               wt = telemetryObj.getJSONArray("nzwt").getJSONObject(0).getString("value");



                                           // Each joined string ends with a comma, e.g. one zone
                                           // at 24.5 °C gives "24.5,".
                                           final String fan = hafs.toString();
                                           final String temp = temperatures.toString();
                                           final String hum = humiditys.toString();
                                           final String lux = lightIntensities.toString();
                                           final String cl = controlLevels.toString();
                                           final String fog = fogs.toString();
                                           final String co2 = co2s.toString();
                                           final String rt = rts.toString();
                                           final String finalWs_temp = ws_temp;
                                           final String finalWs_hum = ws_hum;
                                           final String  finalWs_lux = ws_lux;
                                           final String final_received_time = received_time;
                                           final String finalEnergy = energy;
                                           final String finalPh = ph;
                                           final String finalEc = ec;
                                           final String finalWt = wt;
                                           getActivity().runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   ghb_data_receiver(deviceid,fan,temp,hum,lux,cl,mode,fog,finalWs_temp,finalWs_hum,finalWs_lux,final_received_time,co2,rt,finalEnergy,finalPh,finalEc,finalWt);
                                               }
                                           });
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                           //For other stations
                                       }else{
                                           try {
                                               String lightstatusbutton = telemetryObj.getJSONArray("lightstatus").getJSONObject(0).getString("value");
                                               String fanstatusbutton = telemetryObj.getJSONArray("fanstatus").getJSONObject(0).getString("value");
                                               if (fanstatusbutton.equals("true"))
                                                   fanBtn.setChecked(true);
                                               else
                                                   fanBtn.setChecked(false);
                                               if (lightstatusbutton.equals("true"))
                                                   lightBtn.setChecked(true);
                                               else
                                                   lightBtn.setChecked(false);
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }
                               });
                           }
                           else{

                               StringBuilder fans = new StringBuilder();
                               StringBuilder temperatures = new StringBuilder();
                               StringBuilder humiditys = new StringBuilder();
                               StringBuilder controlLevels = new StringBuilder();
                               StringBuilder lightIntensities = new StringBuilder();
                               StringBuilder co2 = new StringBuilder();
                               StringBuilder rts= new StringBuilder();
                               String received_time = "";
                               String zoneCount = "";
                               // This station needs an existing DeviceList row. Without one,
                               // zoneCount stays "" and Integer.parseInt("") throws
                               // NumberFormatException, which is not caught.
                               Cursor cur = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(selectedDeviceID)});
                               if (cur.getCount() > 0) {
                                   cur.moveToNext();
                                   zoneCount = cur.getString(10);
                               }
                               // a zone count of "NIL" means a single zone
                               int zones = "NIL".equals(zoneCount) ? 1 : Integer.parseInt(zoneCount);
                               // Per-zone values are joined in zone order with a trailing comma;
                               // two zones at 25 and 27 give "25,27,". received_time ends up as
                               // the last zone's timestamp.
                               for(int i = 1;i <= zones;i++) {
                                   JSONArray currentData = telemetryObj.getJSONArray("z" + i + "temp");
                                   temperatures.append(currentData.getJSONObject(0).getString("value"));
                                   temperatures.append(",");
                                   received_time = currentData.getJSONObject(0).getString("ts");
                                   humiditys.append(telemetryObj.getJSONArray("z" + i + "hum").getJSONObject(0).getString("value"));
                                   humiditys.append(",");
                                   controlLevels.append(telemetryObj.getJSONArray("z" + i + "cl").getJSONObject(0).getString("value"));
                                   controlLevels.append(",");
                                   lightIntensities.append(telemetryObj.getJSONArray("z" + i + "lux").getJSONObject(0).getString("value"));
                                   lightIntensities.append(",");
                                   if(telemetryObj.has("z" + i + "rt")) {
                                       rts.append(telemetryObj.getJSONArray("z" + i + "rt").getJSONObject(0).getString("value"));
                                       rts.append(",");
                                   }
                                   if(telemetryObj.has("z" + i + "co2")) {
                                       co2.append(telemetryObj.getJSONArray("z" + i + "co2").getJSONObject(0).getString("value"));
                                       co2.append(",");
                                   }
                                   // Nine fans per zone, appended z1f1…z1f9, z2f1…, so the fan
                                   // string has 9 × zones entries. Every one must be present,
                                   // because a missing fan key throws.
                                   for(int k = 1;k <= 9;k++) {
                                       fans.append(telemetryObj.getJSONArray("z" + i + "f" + k).getJSONObject(0).getString("value"));
                                       fans.append(",");
                                   }
                               }
                              final String cps = telemetryObj.getJSONArray("coolpad").getJSONObject(0).getString("value");
                               final String  mode = telemetryObj.getJSONArray("mode").getJSONObject(0).getString("value");
                              final  String deviceid = telemetryObj.getJSONArray("deviceid").getJSONObject(0).getString("value");
                               // Optional keys default to "" when the response lacks them.
                               final String ws_temp = telemetryObj.has("wstemp")?telemetryObj.getJSONArray("wstemp").getJSONObject(0).getString("value"):"";
                               final String ws_hum =telemetryObj.has("wshum")? telemetryObj.getJSONArray("wshum").getJSONObject(0).getString("value"):"";
                               final String ws_lux = telemetryObj.has("wslux")?telemetryObj.getJSONArray("wslux").getJSONObject(0).getString("value"):"";
                               final  String energy = telemetryObj.has("ezenergy")?telemetryObj.getJSONArray("ezenergy").getJSONObject(0).getString("value"):"";
                               final String ph = telemetryObj.has("nzph")?telemetryObj.getJSONArray("nzph").getJSONObject(0).getString("value"):"";
                               final  String ec = telemetryObj.has("nzec")?telemetryObj.getJSONArray("nzec").getJSONObject(0).getString("value"):"";
                               final String wt = telemetryObj.has("nzwt")?telemetryObj.getJSONArray("nzwt").getJSONObject(0).getString("value"):"";

                               final String finalFan = fans.toString();
                               final String finalRts = rts.toString();
                               final String finalTemperature1 = temperatures.toString();
                               final  String finalHumidity1 = humiditys.toString();
                               final String finalLightIntensities = lightIntensities.toString();
                               final String finalControlLevels = controlLevels.toString();
                               final String finalCo2 = co2.toString();
                               final String final_received_time = received_time;

                               // Parsing runs on the worker thread, and only farm_data_receiver
                               // runs on the UI thread.
                               getActivity().runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                      farm_data_receiver(deviceid,finalFan,finalTemperature1,finalHumidity1,finalLightIntensities,finalControlLevels,mode,cps,ws_temp,ws_hum,ws_lux,final_received_time,finalCo2,finalRts,energy,ph,ec,wt);
                                  }
                              });

                           }

                       }

               }



          } catch (IOException ex) {
               ex.printStackTrace();
          } catch (JSONException e) {
            e.printStackTrace();
          }
         return null;
              }


        @Override
        protected void onPostExecute(String result) {
            // Dismisses only when the dialog is showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
      }

    /**
     * Sends params[0] plus a newline over a TCP socket to port 8886 at this device's own Wi-Fi IP
     * address. Both constructor arguments are ignored.
     */
    public class publishData extends AsyncTask<String, String, String> {

        public publishData(boolean onSwitched) {
        }

        public publishData(String s) {

        }

        @Override
        protected String doInBackground(String... params) {
            // Formatter.formatIpAddress turns the int from WifiInfo into dotted-quad text.
            WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipAddress = Formatter.formatIpAddress(ip);
            try {


                ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // When a network is connected, params[0] must contain at least one comma, or
                // arrOfStr[1] throws ArrayIndexOutOfBoundsException.
                if(networkInfo != null && networkInfo.isConnected()) {
                    // Connected to the internet
                    String[] arrOfStr = params[0].split(",", 0);
                    String a = arrOfStr[1];
                    a = a.replace(':', ',');
                }
                // Opens a new connection on every execution. Connection or write failures are only
                // printed.
                Socket sock = new Socket(ipAddress, 8886);

                OutputStream outputStr = sock.getOutputStream();
                DataOutputStream os = new DataOutputStream(outputStr);
                // writeBytes keeps only the low byte of each char, so the payload must be
                // single-byte text.
                os.writeBytes(params[0] + "\n");
                InputStream inStream = sock.getInputStream();
                DataInputStream inputStream = new DataInputStream(inStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public interface OnHeadlineSelectedListener {

    }
}
