/*
 * Fragment for a farm log form. It reads a device's telemetry from a telemetry server, fills
 * read-only fields with averaged readings, and lets the user add manual measurements before
 * posting everything back as telemetry. init binds the views, starts readTelemetry, and attaches
 * the leaf-temperature watcher and the submit handler. readTelemetry chooses the keys to request
 * from DashboardFragment.plantstationID. For the GH and GHB station types it hands comma-joined
 * per-zone strings to farm_data_receiver on the UI thread, which averages them into the fields and
 * stores mode, co2 and root_temperature. The submit handler copies those values into one payload
 * per zone, each sent by its own sendTelemery task.
 */
package in.syrovia.android.plai.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmLogFragment extends Fragment
{
    /**
     * Bundle keys read in onCreate. newInstance puts neither key into the arguments, so both reads
     * return null and mParam1 and mParam2 stay null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach. onButtonPressed checks it for null, so calls made
     * while the fragment is detached do nothing.
     */
    private OnFragmentInteractionListener mListener;
    Button submit_btn;
    /**
     * The three sensor fields are filled only by farm_data_receiver with averaged telemetry, and
     * init disables them so the user cannot edit them.
     */
    EditText temp_text,hum_text,lux_text;
    EditText leaf_temp_text,ph_text,ec_text,nt_text;
    /**
     * fan_text and coolpad_text hold counts in auto mode or typed values in manual mode.
     * difference is always computed from the two temperatures.
     */
    EditText fan_text,coolpad_text,difference;
    /**
     * Holds the "mode" telemetry value from the last farm_data_receiver call. "auto" selects fan
     * and coolpad counting there, and the value is copied into each payload. It stays null until
     * telemetry arrives.
     */
    String mode;
    /**
     * Base URL prefix shared by the GET in readTelemetry and the POST in sendTelemery. It is read
     * from resources in init.
     */
    String thingsboard_ip;
    /**
     * Averages kept as strings for the payload. Each is the literal text "null" when no zone
     * reported the key.
     */
    String co2,root_temperature;
    public FarmLogFragment() {
        // Required empty public constructor
    }
    /**
     * Builds the fragment with an empty argument bundle, so getArguments is non-null in onCreate
     * but holds no values.
     */
    public static FarmLogFragment newInstance() {
        FarmLogFragment fragment = new FarmLogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_farm_log, container, false);

        // init has to run before the view is returned, because the watcher, the click handler and
        // the telemetry callback all use the fields it binds.
        init(view);
       return view;
    }
    /**
     * Forwards a Uri to the host activity, only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Otherwise attaching fails with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach makes later onButtonPressed calls do nothing.
        mListener = null;
    }
    /**
     * Callback contract the host activity must implement before this fragment can attach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Binds every view first, then starts the telemetry read, then attaches listeners. The read's
     * UI update is posted to the main thread, so it cannot run before init returns.
     */
    private void init(View view)
    {
        submit_btn=view.findViewById(R.id.send_btn);
        temp_text=view.findViewById(R.id.temperature);
        // Sensor fields are disabled, so only farm_data_receiver changes them.
        temp_text.setEnabled(false);
        hum_text=view.findViewById(R.id.humdity);
        hum_text.setEnabled(false);
        lux_text=view.findViewById(R.id.lux);
        lux_text.setEnabled(false);
        leaf_temp_text=view.findViewById(R.id.leaf_temperature);
        ec_text=view.findViewById(R.id.ec);
        ph_text=view.findViewById(R.id.ph);
        nt_text=view.findViewById(R.id.nutrient_temp);
        // The difference field is filled by the leaf-temperature watcher and disabled below, so
        // the user never types it.
        difference=view.findViewById(R.id.difference);

        fan_text=view.findViewById(R.id.fan_running);
        coolpad_text=view.findViewById(R.id.coolpad_running);
        // Fan and coolpad fields start disabled and empty. farm_data_receiver either fills them
        // with counts (auto) or clears and enables them (manual), so until it runs the submit
        // check below cannot pass.
        fan_text.setEnabled(false);
        coolpad_text.setEnabled(false);
        difference.setEnabled(false);
        // String.format with only a pattern returns the resource text with any format specifiers
        // processed. For example, "%%" becomes "%".
        thingsboard_ip= String.format(getResources().getString(R.string.thingsboard_ip));
        // Starts the background read. The access token arrives as uri[0] in doInBackground.
        new readTelemetry(true).execute(DashboardActivity.accessToken);


        // The difference is recomputed only when the leaf field changes. A later change to
        // temp_text by telemetry leaves the shown difference as it was until the user edits the
        // leaf value again.
        leaf_temp_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the leaf field leaves the last difference in place. sendTelemery clears
                // both fields after a successful post.
                if(s.length()!=0)
                {
                    // The difference is farm temperature minus leaf temperature, to one decimal.
                    // For example, 28.4 and 26.1 give "2.3". Both fields must parse as numbers,
                    // and the farm temperature comes from the telemetry read.
                    // Until both are numbers (no farm reading yet, or a lone sign or point
                    // typed), the last difference stays.
                    try {
                        Double farm_temperature=Double.parseDouble(temp_text.getText().toString());
                        Double leaf_temperature=Double.parseDouble(s.toString());
                        Double diff=farm_temperature-leaf_temperature;
                        difference.setText(String.format("%.1f",diff));
                    } catch (NumberFormatException e) {
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Validates the form, then sends one telemetry message per configured zone.
        submit_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the six user-facing fields are checked; the sensor fields are not. Fan and
                // coolpad are empty until telemetry has been received, so passing this check also
                // means mode, co2 and root_temperature have been set.
                if(!leaf_temp_text.getText().toString().isEmpty() && !ph_text.getText().toString().isEmpty() && !ec_text.getText().toString().isEmpty()
                && !nt_text.getText().toString().isEmpty() && !fan_text.getText().toString().isEmpty() && !coolpad_text.getText().toString().isEmpty())
                {
                    // The device ID is used as the DeviceList lookup key and is also inserted into
                    // the payload without quotes around it.
                    String deviceID=DashboardFragment.selectedDeviceID;
                    String control = "{'deviceid':"+deviceID+",'z1temp':'" + temp_text.getText().toString() + "','z1hum':'" + hum_text.getText().toString() + "','z1lux':'" + lux_text.getText().toString() + "','mode':'" + mode + "','z1rt':'" + root_temperature + "','z1co2':'"+co2+"'" +
                            ",'leaf_temp':'"+leaf_temp_text.getText().toString()+"','ec':'"+ec_text.getText().toString()+"','ph':'"+ph_text.getText().toString()+"'" +
                            ",'nt':'"+nt_text.getText().toString()+"','ald':'"+difference.getText().toString()+"','fans':'"+ fan_text.getText().toString() +"'" +
                            ",'coolpads':'"+ coolpad_text.getText().toString() +"'}";

                    // Zone count defaults to 1 when the row's configuration column holds "NIL".
                    int zonecount=1;
                    // When DeviceList has no row for the device, the loop below never runs.
                    // Nothing is sent and no dialog appears.
                    Cursor cPS_String = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(deviceID)});
                    if (cPS_String.getCount() > 0) {
                        cPS_String.moveToNext();

                        // Column index 10 is read by position, so this depends on the DeviceList
                        // column order. It holds either a zone count or "NIL".
                        String config_json = cPS_String.getString(10);
                        if (!config_json.equals("NIL")) {
                            zonecount = Integer.parseInt(config_json);
                        } else {
                            zonecount = 1;
                        }

                        // One telemetry message per zone
                        for (int i = 1; i <= zonecount; i++) {
                            // For zone i, only the sensor keys carry the zone prefix, and every
                            // zone gets the same averaged values. For example, with zonecount 2
                            // the first message has z1temp, z1hum, z1lux, z1rt and z1co2, and the
                            // second has z2temp through z2co2. Both repeat mode, leaf_temp, ec,
                            // ph, nt, ald, fans and coolpads. Every value is written as a
                            // single-quoted string.
                            String control2 = "{'deviceid'" + ":" + deviceID + "," + "'z" + i + "temp" + "'" + ":" + "'" + temp_text.getText().toString() + "'" + "," + "'z" + i + "hum" + "'" + ":" + "'" + hum_text.getText().toString() + "'" + "," + "'z" + i + "lux" + "'" + ":" + "'" + lux_text.getText().toString() + "'" + "," + "'mode'" + ":" + "'" + mode + "'" + "," + "'z" + i + "rt'" + ":" + "'" + root_temperature + "'" + "," + "'z" + i + "co2'" + ":" + "'" + co2 + "'" + ","
                                    + "'leaf_temp'" + ":" + "'" + leaf_temp_text.getText().toString() + "'" + "," + "'ec'" + ":" + "'" + ec_text.getText().toString() + "'" + "," + "'ph'" + ":" + "'" + ph_text.getText().toString() + "'" + ","
                                    + "'nt'" + ":" + "'" + nt_text.getText().toString() + "'" + "," + "'ald'" + ":" + "'" + difference.getText().toString() + "'" + "," + "'fans'" + ":" + "'" + fan_text.getText().toString() + "'" + ","
                                    + "'coolpads'" + ":" + "'" + coolpad_text.getText().toString() + "'" + "}";

                            // Each zone gets its own task, so each shows its own progress dialog
                            // and, on success, its own success dialog. AsyncTask.execute runs
                            // these tasks one after another on a single background thread.
                            new sendTelemery().execute(control2);
                        }
                    }
                }
                else
                {
                    System.out.println("Please Enter all the fields");
                    // Called on the UI thread, where runOnUiThread inside ErrorMessage runs the
                    // dialog code at once.
                    ErrorMessage("All fields are required");
                }
            }
        });
    }
    /**
     * Each reading argument is a comma-joined list with a trailing comma, one entry per zone (nine
     * per zone for GH fans). mode and coolpad are single values, or lists for GHB. Must run on the
     * UI thread because it sets EditText contents.
     */
    public void farm_data_receiver(String temperature,String humidity,String lux,String root_temperature,String co2,String mode,String fan,String coolpad)
    {
        // String.split drops trailing empty strings, so "25.1,26.3," gives two entries, not three.
        String temperature_arr[]=temperature.split(",");
        String humidity_arr[]=humidity.split(",");
        String lux_arr[]=lux.split(",");
        String root_temperature_arr[]=root_temperature.split(",");
        String co2_arr[]=co2.split(",");
        String fan_arr[]=fan.split(",");
        String coolpads_arr[]=coolpad.split(",");

        // temperature_length is the zone count used for the averages below. fan and coolpad
        // lengths start at zero and become counts only in auto mode.
        int temperature_length=temperature_arr.length;
        int humidity_length=humidity_arr.length;
        int lux_length=lux_arr.length;
        int rt_length=root_temperature_arr.length;
        int co2_length=co2_arr.length;
        int fan_length=0;
        int coolpad_length=0;

        // In auto mode the fields show how many entries equal "1". For example, a GH zone with fan
        // list "1,0,1,0,0,0,0,0,0," gives fans 2, and coolpad "1" gives coolpads 1.
        if(mode.equals("auto"))
        {
            for(int i=0; i<fan_arr.length; i++)
            {
                if(fan_arr[i].equals("1"))
                {
                    fan_length=fan_length+1;
                }
            }


            for(int i=0; i<coolpads_arr.length; i++)
            {
                if(coolpads_arr[i].equals("1"))
                {
                    coolpad_length=coolpad_length+1;
                }
            }

            coolpad_text.setText(String.valueOf(coolpad_length));
            fan_text.setText(String.valueOf(fan_length));

        }
        else
        {
            // In manual mode the counts are not computed. The fields are cleared and enabled so
            // the user must type fan and coolpad values before submitting.
            coolpad_text.setText("");
            fan_text.setText("");
            fan_text.setEnabled(true);
            coolpad_text.setEnabled(true);
        }


        System.out.println("Number of fans running=>"+fan_length);
        System.out.println("Number of coolpad running=>"+coolpad_length);

        // Temperature, humidity, root temperature and CO2 are summed as Double. Lux is summed as
        // int, so each lux entry must be a whole number for Integer.parseInt.
        Double sum=0.0;
        Double hum_sum=0.0;
        Double rt_sum=0.0;
        Double co2_sum=0.0;
        int lux_sum=0;

        // The temperature list sets the count for humidity and lux, which each need at least that
        // many numeric entries. Root temperature and CO2 are optional per zone, so each is
        // averaged over the entries it has.
        int rt_count=0, co2_count=0;
        for(int i=0; i<temperature_length;i++)
        {
            sum=sum+Double.parseDouble(temperature_arr[i]);
            // Entries line up by position, not by zone. If zone 1 lacks rt and zone 2 reports
            // 24.0, the list is "24.0," and that value is counted at index 0.
            if(i<rt_length && !root_temperature_arr[i].isEmpty()) { rt_sum=rt_sum+Double.parseDouble(root_temperature_arr[i]); rt_count++; }
            hum_sum=hum_sum+Double.parseDouble(humidity_arr[i]);
            // Integer.parseInt accepts only whole numbers, so a lux value such as "1200.5" fails
            // here.
            lux_sum=lux_sum+Integer.parseInt(lux_arr[i]);
            if(i<co2_length && !co2_arr[i].isEmpty()) { co2_sum=co2_sum+Double.parseDouble(co2_arr[i]); co2_count++; }
            System.out.println("Temperature Reading from Farm Logs=>"+temperature_arr[i]);
        }
            // mode is stored only after every reading has parsed, so a parse failure above leaves
            // the previous mode in place.
            this.mode=mode;
            // Mean over the temperature zone count. For example, 25.1 and 26.3 give 51.4 / 2 =
            // 25.7.
            Double temperature_average=sum/temperature_length;
            Double hum_average=hum_sum/temperature_length;
            // Integer division truncates. For example, lux 1000 and 1501 give 2501 / 2 = 1250.
            int lux_average=lux_sum/temperature_length;
            // With no entries, 0.0 / 0 as a Double gives NaN rather than throwing, which is why
            // the lines below test the count before using these averages.
            Double rt_avg=rt_sum/rt_count;
            Double co2_avg=co2_sum/co2_count;
            // CO2 and root temperature keep full Double precision rather than the one-decimal
            // rounding of the shown fields. They go into the payload as they are, or as "null"
            // when no zone reports them.
            this.co2=co2_count>0?co2_avg.toString():"null";
            this.root_temperature=rt_count>0?rt_avg.toString():"null";

            // "%.1f" rounds half up. For example, humidity 62.0 and 61.5 average 61.75, which is
            // shown as "61.8". These rounded texts are what the payload sends for temp and hum.
            temp_text.setText(String.format("%.1f",temperature_average));
            hum_text.setText(String.format("%.1f",hum_average));
            lux_text.setText(String.valueOf(lux_average));
            System.out.println("Averege Temperature=>"+temperature_average);

    }
    /**
     * Background GET of the device's timeseries keys. On success it converts the response into the
     * comma-joined strings farm_data_receiver expects. Key selection and parsing both branch on
     * DashboardFragment.plantstationID.
     */
    private class readTelemetry extends AsyncTask<String, String, String>
    {
        /**
         * Built with getActivity() when the task is constructed, so the task has to be created
         * while the fragment is attached. onPostExecute dismisses it only if it is showing.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String customerID,AppID,accessToken;
        String userflag = "false";


        public readTelemetry(boolean userflag)
        {

        }

        @Override
        protected String doInBackground(String... uri) {
            HttpURLConnection urlConnection;
            JSONObject recent_data;
            String telemetryurl = null;
            // Stores the token the caller passed. The request header below reads
            // DashboardActivity.accessToken, the same value init passes in.
            accessToken = uri[0];

            // PFO and PFT use a fixed key list that does not depend on zones.
            if (DashboardFragment.plantstationID.equals("PFO") || DashboardFragment.plantstationID.equals("PFT")) {
                telemetryurl = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys=event,deviceid,temperature,humidity,wtemperature,wlevel,irrigation,lindensity,wflow,wflowrate,lightstatus,fanstatus,l1lightstatus,l1fanstatus,l2lightstatus,l2fanstatus,l3lightstatus,l3fanstatus,l4lightstatus,l4fanstatus,l5lightstatus,l5fanstatus,l6lightstatus,l6fanstatus,l7lightstatus,l7fanstatus,l8lightstatus,l8fanstatus,l9lightstatus,l9fanstatus,l10lightstatus,l10fanstatus,uvstatus,chillerstatus,ec,ph,co2_level";
            }

            else if(DashboardFragment.plantstationID.equals("GHB"))
            {
                // GHB requests one zone's keys, z1temp through z1fog, plus the shared keys. The
                // key list ends with a trailing comma. Without a DeviceList row, telemetryurl
                // stays null.
                String hours="";
                Cursor cPS_String = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(DashboardFragment.selectedDeviceID)});
                if (cPS_String.getCount() > 0) {
                    cPS_String.moveToNext();
                    // This loop runs exactly once (i = 1), so GHB is always treated as a single
                    // zone.
                    for(int i=1; i<=1; i++)
                    {
                        hours=hours+"z"+i+"temp"+",";
                        hours=hours+"z"+i+"hum"+",";
                        hours=hours+"z"+i+"lux"+",";
                        hours=hours+"z"+i+"cl"+",";
                        hours=hours+"z"+i+"co2"+",";
                        hours=hours+"z"+i+"rt"+",";
                        hours=hours+"z"+i+"haf"+",";
                        hours=hours+"z"+i+"fog"+",";
                    }
                    hours=hours+"deviceid"+",";
                    hours=hours+"mode"+",";
                    hours=hours+"coolpad"+",";
                    hours=hours+"wstemp"+",";
                    hours=hours+"wslux"+",";
                    hours=hours+"wshum"+",";
                    hours=hours+"ezenergy"+",";
                    hours=hours+"nzph"+",";
                    hours=hours+"nzec"+",";
                    hours=hours+"nzwt"+",";

                    telemetryurl = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID+ "/values/timeseries?keys="+hours;
                }


            }
            else if (!DashboardFragment.plantstationID.equals("GH")) {

                // VWB gets its own key list. The parse step below returns at once for this type.
                if (DashboardFragment.plantstationID.equals("VWB")) {
                    telemetryurl = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys=event,deviceid,temp,hum,wl,aq,co,light,fan,motor,lc,uwl";
                } else {
                    telemetryurl = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys=event,deviceid,temperature,humidity,wtemperature,wlevel,irrigation,lindensity,wflow,wflowrate,lightstatus,fanstatus";
                }
            }
            else {

                // GH builds keys for every configured zone: nine fan keys z{i}f1 to z{i}f9, then
                // temp, hum, lux, cl, co2, rt and coolpad. For two zones that is 2 × 16 + 7 shared
                // keys = 39. Without a DeviceList row, telemetryurl stays null.
                telemetryurl=null;
                int zonecount=1;
                String hours="";
                Cursor cPS_String = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(DashboardFragment.selectedDeviceID)});
                if (cPS_String.getCount() > 0) {
                    cPS_String.moveToNext();

                    // "NIL" in column 10 means one zone. Any other value is parsed as the zone
                    // count.
                    String config_json=cPS_String.getString(10);
                    if(!config_json.equals("NIL")) {
                        zonecount=Integer.parseInt(cPS_String.getString(10));
                    }
                    else {
                        zonecount=1;
                    }

                    for(int i=1; i<=zonecount; i++)
                    {
                        for (int j=1; j<=9; j++) {
                            hours=hours+"z"+i+"f"+j+",";
                        }
                        hours=hours+"z"+i+"temp"+",";
                        hours=hours+"z"+i+"hum"+",";
                        hours=hours+"z"+i+"lux"+",";
                        hours=hours+"z"+i+"cl"+",";
                        hours=hours+"z"+i+"co2"+",";
                        hours=hours+"z"+i+"rt"+",";
                        hours=hours+"z"+i+"coolpad"+",";
                    }
                    hours=hours+"deviceid"+",";
                    hours=hours+"mode"+",";
                    hours=hours+"coolpad"+",";
                    hours=hours+"wstemp"+",";
                    hours=hours+"wslux"+",";
                    hours=hours+"wshum"+",";
                    hours=hours+"ezenergy"+",";


                    telemetryurl = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID+ "/values/timeseries?keys="+hours;
                }

            }


            try {
                URL proUrl = new URL(telemetryurl);
                urlConnection = (HttpURLConnection) proUrl.openConnection();

                // The user's JWT goes in the X-Authorization header as a Bearer token.
                urlConnection.setRequestProperty("X-Authorization", "Bearer " + DashboardActivity.accessToken);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestMethod("GET");

                // getResponseCode sends the request and waits for the status line.
                int responseCode = urlConnection.getResponseCode();
                System.out.println("Telemtry URL=>" + telemetryurl + "=responsecode=" + responseCode);

                // Only status 200 is parsed. Any other code skips to return null and leaves the
                // fields unchanged.
                if (responseCode == 200) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuffer sb = new StringBuffer();
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();
                    // The lines are joined without newlines and parsed as one object. Each
                    // requested key maps to an array of objects with "ts" and "value", and only
                    // index 0 of each array is read below.
                    recent_data = new JSONObject(sb.toString());

                    System.out.println(recent_data);

                    // For VWB the response is fetched but no field is updated.
                    if (DashboardFragment.plantstationID.equals("VWB")) {
                        return null;
                    } else if (DashboardFragment.plantstationID.equals("GH")) {

                        final StringBuilder fan_count = new StringBuilder();
                        final StringBuilder temperature = new StringBuilder();
                        final StringBuilder humidity = new StringBuilder();
                        final StringBuilder cl_count = new StringBuilder();
                        final StringBuilder lux_live = new StringBuilder();
                        StringBuilder root_temperature = new StringBuilder();
                        final StringBuilder co2 = new StringBuilder();

                        int zonecount;
                        String config_json="";

                        // config_json stays "" when the device has no row. "NIL" maps to one zone.
                        Cursor cPS_String = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(DashboardFragment.selectedDeviceID)});
                        if (cPS_String.getCount() > 0) {
                            cPS_String.moveToNext();
                            config_json=cPS_String.getString(10);
                        }
                        // NIL stands for a single zone
                        if(!"NIL".equals(config_json)) {
                            zonecount=Integer.parseInt(config_json);
                        }
                        else {
                            zonecount=1;
                        }


                        // Per zone, temp, hum, cl, lux and all nine fan keys are required. A
                        // missing one makes getJSONArray throw JSONException, which the outer
                        // catch prints, so no field updates. For two zones, temperature becomes
                        // something like "25.1,26.3,".
                        for (int i = 1; i <= zonecount; i++) {
                            String temp_formula = "z" + i + "temp";
                            String temp_live = "";
                            JSONArray tempArray = recent_data.getJSONArray(temp_formula);
                            temp_live = tempArray.getJSONObject(0).getString("value");
                            temperature.append(temp_live);
                            temperature.append(",");
                            String tempat = tempArray.getJSONObject(0).getString("ts");

                            String hum_formula = "z" + i + "hum";
                            String hum_live = recent_data.getJSONArray(hum_formula).getJSONObject(0).getString("value");

                            humidity.append(hum_live);
                            humidity.append(",");

                            String cl_formula = "z" + i + "cl";
                            String cl_live = recent_data.getJSONArray(cl_formula).getJSONObject(0).getString("value");

                            cl_count.append(cl_live);
                            cl_count.append(",");

                            String lux_formula = "z" + i + "lux";
                            String lux_post = recent_data.getJSONArray(lux_formula).getJSONObject(0).getString("value");
                            lux_live.append(lux_post);
                            lux_live.append(",");
                            String rt_formula="z"+i+"rt";
                            // Root temperature and CO2 are optional per zone. A zone without them
                            // adds nothing, so those lists can be shorter than the temperature
                            // list.
                            if(recent_data.has(rt_formula))
                            {
                                String rt_post=recent_data.getJSONArray(rt_formula).getJSONObject(0).getString("value");
                                root_temperature.append(rt_post);
                                root_temperature.append(",");
                            }
                            String co2_formula="z"+i+"co2";
                            if(recent_data.has(co2_formula))
                            {
                                String co2_post=recent_data.getJSONArray(co2_formula).getJSONObject(0).getString("value");
                                co2.append(co2_post);
                                co2.append(",");
                            }



                            // Nine fan states per zone are appended in order f1 to f9. In auto
                            // mode farm_data_receiver counts the "1" entries across all zones.
                            for (int j = 1; j <= 9; j++) {
                                String fan_formula = "z" + i + "f" + j;
                                String fan_live = recent_data.getJSONArray(fan_formula).getJSONObject(0).getString("value");
                                fan_count.append(fan_live);
                                fan_count.append(",");
                            }
                        }
                        String mode_formula = "mode";
                        // coolpad is one shared value, not a per-zone list. Together with mode and
                        // deviceid it is required, so a missing key stops the update.
                        final String coolpad_live = recent_data.getJSONArray("coolpad").getJSONObject(0).getString("value");
                        final String mode_live = recent_data.getJSONArray(mode_formula).getJSONObject(0).getString("value");
                        String final_device_id=recent_data.getJSONArray("deviceid").getJSONObject(0).getString("value");
                        String wstemp="";
                        String wshum="";
                        String wslux="";
                        String ezenergy="";
                        String nzph="";
                        String nzec="";
                        String nzwt="";
                        // The weather-station and nutrient keys are optional and default to empty
                        // strings when absent.
                        if(recent_data.has("wstemp")) {
                            wstemp = recent_data.getJSONArray("wstemp").getJSONObject(0).getString("value");
                        }
                        if(recent_data.has("wshum")) {
                            wshum = recent_data.getJSONArray("wshum").getJSONObject(0).getString("value");
                        }
                        if(recent_data.has("wslux")) {
                            wslux = recent_data.getJSONArray("wslux").getJSONObject(0).getString("value");
                        }
                        if(recent_data.has("ezenergy")) {
                            ezenergy = recent_data.getJSONArray("ezenergy").getJSONObject(0).getString("value");
                        }
                        if(recent_data.has("nzph")) {
                            nzph = recent_data.getJSONArray("nzph").getJSONObject(0).getString("value");
                        }
                        if(recent_data.has("nzec")) {
                            nzec = recent_data.getJSONArray("nzec").getJSONObject(0).getString("value");
                        }
                        if(recent_data.has("nzwt")) {
                            nzwt = recent_data.getJSONArray("nzwt").getJSONObject(0).getString("value");
                        }


                        // Final copies are made so the anonymous Runnable below can capture them.
                        String data_fan_count = fan_count.toString();
                        final String finalfan = data_fan_count;

                        String data_temperature = temperature.toString();
                        final String finaltemperature = data_temperature;

                        String data_humidity = humidity.toString();
                        String finalhumidity = data_humidity;

                        String data_cl_count = cl_count.toString();
                        String finalcl_count = data_cl_count;

                        String data_lux_live = lux_live.toString();
                        final String finallux_live = data_lux_live;

                        String root_temperature_live=root_temperature.toString();
                        final String final_root_temperature=root_temperature_live;

                        String co2_live=co2.toString();
                        final String final_co2_live=co2_live;


                        // the fragment may have left its activity while the request ran
                        final Activity host = getActivity();
                        // farm_data_receiver writes EditText contents, so it is posted to the UI
                        // thread instead of running on this background thread.
                        if (host != null) host.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                farm_data_receiver(finaltemperature,finalhumidity,finallux_live,final_root_temperature,final_co2_live,mode_live,finalfan,coolpad_live);
                            }
                        });

                    }
                    else {
                        // Other station types read these fixed keys. A missing key throws
                        // JSONException, handled by the outer catch, before the runnable below is
                        // posted.
                        if (!DashboardFragment.plantstationID.equals("GHB")) {

                            String temp_live = recent_data.getJSONArray("temperature").getJSONObject(0).getString("value");
                            String hum_live = recent_data.getJSONArray("humidity").getJSONObject(0).getString("value");
                            String wflow_live = recent_data.getJSONArray("wflow").getJSONObject(0).getString("value");
                            String wlevel_live = recent_data.getJSONArray("wlevel").getJSONObject(0).getString("value");
                            String wtemp_live = recent_data.getJSONArray("wtemperature").getJSONObject(0).getString("value");
                            String wflow_rate = recent_data.getJSONArray("wflowrate").getJSONObject(0).getString("value");
                            String light_live = recent_data.getJSONArray("lindensity").getJSONObject(0).getString("value");
                            String fan_live = recent_data.getJSONArray("irrigation").getJSONObject(0).getString("value");
                        }
                        // For GHB, parsing runs on the UI thread inside this runnable, and a JSON
                        // error there is caught locally.
                        // the fragment may have left its activity while the request ran
                        final Activity host = getActivity();
                        // The runnable is posted for every type that reaches this branch, but it
                        // does work only for GHB.
                        if (host != null) host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (DashboardFragment.plantstationID.equals("GHB")) {
                                    try {
                                        StringBuilder fan_count = new StringBuilder();
                                        StringBuilder temperature = new StringBuilder();
                                        StringBuilder humidity = new StringBuilder();
                                        StringBuilder cl_count = new StringBuilder();
                                        StringBuilder lux_live = new StringBuilder();
                                        StringBuilder root_temperature = new StringBuilder();
                                        StringBuilder co2 = new StringBuilder();
                                        StringBuilder haf = new StringBuilder();
                                        StringBuilder fog = new StringBuilder();

                                        // Single pass for zone 1, matching the keys requested for
                                        // GHB.
                                        for (int i = 1; i <= 1; i++) {
                                            System.out.println("Inside of green house basic");
                                            String temp_formula = "z" + i + "temp";
                                            String temp_live = "";
                                            JSONArray tempArray = recent_data.getJSONArray(temp_formula);
                                            temp_live = tempArray.getJSONObject(0).getString("value");
                                            temperature.append(temp_live);
                                            temperature.append(",");
                                            String tempat = tempArray.getJSONObject(0).getString("ts");

                                            String hum_formula = "z" + i + "hum";
                                            String hum_live = recent_data.getJSONArray(hum_formula).getJSONObject(0).getString("value");
                                            humidity.append(hum_live);
                                            humidity.append(",");

                                            String cl_formula = "z" + i + "cl";
                                            String cl_live = recent_data.getJSONArray(cl_formula).getJSONObject(0).getString("value");
                                            cl_count.append(cl_live);
                                            cl_count.append(",");

                                            String lux_formula = "z" + i + "lux";
                                            String lux_post = recent_data.getJSONArray(lux_formula).getJSONObject(0).getString("value");
                                            lux_live.append(lux_post);
                                            lux_live.append(",");

                                            String rt_formula="z"+i+"rt";
                                            if(recent_data.has(rt_formula))
                                            {
                                                String rt_post=recent_data.getJSONArray(rt_formula).getJSONObject(0).getString("value");
                                                root_temperature.append(rt_post);
                                                root_temperature.append(",");
                                            }
                                            String co2_formula="z"+i+"co2";
                                            if(recent_data.has(co2_formula))
                                            {
                                                String co2_post=recent_data.getJSONArray(co2_formula).getJSONObject(0).getString("value");
                                                co2.append(co2_post);
                                                co2.append(",");
                                            }

                                            // For GHB, z1haf values become the fan list and z1fog
                                            // values become the coolpad list passed to
                                            // farm_data_receiver. In auto mode a "1" in either
                                            // gives a count of 1.
                                            String haf_formula="z"+i+"haf";
                                            if(recent_data.has(haf_formula))
                                            {
                                                String haf_post=recent_data.getJSONArray(haf_formula).getJSONObject(0).getString("value");
                                                haf.append(haf_post);
                                                haf.append(",");
                                            }

                                            String fog_formula="z"+i+"fog";
                                            if(recent_data.has(fog_formula))
                                            {
                                                String fog_post=recent_data.getJSONArray(fog_formula).getJSONObject(0).getString("value");
                                                fog.append(fog_post);
                                                fog.append(",");
                                            }

                                        }

                                        String mode_formula="mode";
                                        final String device_id=recent_data.getJSONArray("deviceid").getJSONObject(0).getString("value");
                                        // The coolpad key is required even though its value is not
                                        // passed on. When it is missing, getJSONArray throws and
                                        // the catch below skips the update.
                                        String coolpad_live=recent_data.getJSONArray("coolpad").getJSONObject(0).getString("value");
                                        final String mode_live=recent_data.getJSONArray(mode_formula).getJSONObject(0).getString("value");

                                        String wstemp="";
                                        String wshum="";
                                        String wslux="";
                                        String ezenergy="";
                                        String nzph="";
                                        String nzec="";
                                        String nzwt="";

                                        if(recent_data.has("wstemp")) {
                                            wstemp = recent_data.getJSONArray("wstemp").getJSONObject(0).getString("value");
                                        }
                                        if(recent_data.has("wshum")) {
                                            wshum = recent_data.getJSONArray("wshum").getJSONObject(0).getString("value");
                                        }
                                        if(recent_data.has("wslux")) {
                                            wslux = recent_data.getJSONArray("wslux").getJSONObject(0).getString("value");
                                        }
                                        if(recent_data.has("ezenergy")) {
                                            ezenergy = recent_data.getJSONArray("ezenergy").getJSONObject(0).getString("value");
                                        }
                                        if(recent_data.has("nzph")) {
                                            nzph = recent_data.getJSONArray("nzph").getJSONObject(0).getString("value");
                                        }
                                        if(recent_data.has("nzec")) {
                                            nzec = recent_data.getJSONArray("nzec").getJSONObject(0).getString("value");
                                        }
                                        if(recent_data.has("nzwt")) {
                                            nzwt = recent_data.getJSONArray("nzwt").getJSONObject(0).getString("value");
                                        }


                                        String devdata_temperature = temperature.toString();
                                        final String finaltemperature = devdata_temperature;

                                        String devdata_humidity = humidity.toString();
                                        String finalhumidity = devdata_humidity;

                                        String devdata_cl_count = cl_count.toString();
                                        String finalcl_count = devdata_cl_count;

                                        String devdata_lux_live = lux_live.toString();
                                        final String finallux_live = devdata_lux_live;

                                        String root_temperature_live=root_temperature.toString();
                                        final String final_root_temperature=root_temperature_live;

                                        String co2_live=co2.toString();
                                        final String final_co2_live=co2_live;

                                        // The haf values are passed as farm_data_receiver's fan
                                        // argument.
                                        String fan_live=haf.toString();
                                        final String final_fan_live=fan_live;

                                        // The fog values are passed as farm_data_receiver's
                                        // coolpad argument.
                                        String coolpad_live_data=fog.toString();
                                        final String final_coolpad_live=coolpad_live_data;


                                        // runOnUiThread runs the action at once when already on
                                        // the UI thread. The fragment may have left its activity
                                        // while the request ran.
                                        final Activity host = getActivity();
                                        if (host != null) host.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                farm_data_receiver(finaltemperature,finalhumidity,finallux_live,final_root_temperature,final_co2_live,mode_live,final_fan_live,final_coolpad_live);
                                            }
                                        });


                                    } catch (JSONException e) {
                                        // A JSON failure here leaves every field showing its
                                        // previous values.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }

                }

            } catch (IOException e) {
                // Network and parse failures are only printed. The form shows no message, and the
                // fields stay as they were.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result is always null. onPostExecute only handles the dialog.
            return null;

        }


        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground, whatever the outcome.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }
    /**
     * Posts one payload string to the device telemetry endpoint. The submit handler starts one
     * instance per zone.
     */
    private class sendTelemery extends AsyncTask<String, String, String>
    {
        /**
         * onPreExecute shows this dialog on the UI thread before the POST starts. Because it is
         * not cancelable, the back key cannot close it, so it stays until onPostExecute.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        protected void onPreExecute()
        {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... uri)
        {
            try {


                // The device token is placed in the URL path. The user's Bearer token is also sent
                // as a header.
                String controlUrl = thingsboard_ip + "/api/v1/" + DashboardFragment.deviceToken + "/telemetry";

                URL proUrl = new URL(controlUrl);

                HttpURLConnection conn = (HttpURLConnection) proUrl.openConnection();
                String control = uri[0];
                System.out.println("control pay;pad: " + control);
                //add request header
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-Authorization", "Bearer " + DashboardActivity.accessToken);
                conn.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for control payload");
                // setDoOutput must be set before getOutputStream so the connection sends a request
                // body.
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // writeBytes writes only the low eight bits of each char of the payload.
                wr.writeBytes(control);
                wr.flush();
                wr.close();
                // Reading the response code completes the exchange after the body has been
                // written.
                int responseCode = conn.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + controlUrl);
                System.out.println("Response Code : " + responseCode);
                System.out.println("Response Message : " + conn.getResponseMessage());
                // Only 200 counts as success. Any other code shows no dialog and keeps the typed
                // values.
                if(responseCode==200)
                {
                    System.out.println("Send Control Successfully");
                    successMessage("Updated Successfully");
                    // Clears only the manual measurements. Fan, coolpad and the sensor fields keep
                    // their values, so another submit needs new leaf, EC, pH and nutrient values.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            leaf_temp_text.setText("");
                            difference.setText("");
                            ec_text.setText("");
                            ph_text.setText("");
                            nt_text.setText("");
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure during the POST is logged under the "HTTP" tag, and no dialog is
                // shown.
                Log.e("HTTP", e.getMessage());

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog is dismissed whether or not the POST succeeded.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

        }

        /**
         * Can be called from doInBackground because the dialog is built inside runOnUiThread. It
         * uses getActivity() both to post the action and as the dialog's context.
         */
        public void successMessage(final String message) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("Success");
                    alertDialogBuilder
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // cancel closes the dialog. The Ok button has no other effect.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            });
        }


    }
    /**
     * Builds a non-cancelable "Error" dialog on the UI thread. It uses getActivity() as both the
     * thread target and the dialog context, so the fragment must be attached when it is called.
     */
    public void ErrorMessage(final String message) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

    }
}
