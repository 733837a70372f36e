/*
 * Shows a day of sensor telemetry for the device picked on the dashboard as line graphs, and lets
 * the user choose a different day. The view setup reads the login token from the local User table,
 * then shows, hides or builds graph containers according to DashboardFragment.plantstationID. It
 * then runs the nested AsyncTask for today's range; choosing a date runs it again for that day.
 * The task builds a ThingsBoard timeseries URL whose keys depend on the station type, performs an
 * authorized GET and hands each JSON array to the plotting helpers. Those helpers turn the arrays
 * into GraphView series.
 */
package in.syrovia.android.plai.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that needs a host implementing OnFragmentInteractionListener; attaching to any other
 * context throws.
 */
public class ReportFragment extends Fragment {
    /**
     * Argument keys that onCreate reads; newInstance stores neither, so both parameter fields stay
     * null when the fragment is built through it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    /**
     * Holds the date last chosen in the picker and seeds the picker the next time it opens; it
     * starts at the moment the view was created.
     */
    Calendar myCalendar;
    private OnFragmentInteractionListener mListener;

    /**
     * Only startDate is read from the layout; endDate and getBtn are never assigned in this class.
     */
    public EditText endDate;
    public Button getBtn;
    public EditText startDate;
    /**
     * Set to "start" by the date field's click handler; updateLabel checks it before copying the
     * picked date into the field.
     */
    String selectedEditText;

    /**
     * Fixed graphs from the layout: graph and humiditygraph take temperature and humidity,
     * fanLightgraph takes on/off status, and ec_graph and ph_graph take the two probe series.
     */
    public GraphView graph;
    public GraphView humiditygraph;
    public GraphView fanLightgraph;
    public GraphView ec_graph;
    public GraphView ph_graph;
    /**
     * Static, so every instance of this fragment and its task shares the token loaded in
     * onCreateView; it stays null when no User row matches the saved mail.
     */
    public static String accessToken;

    /**
     * Both addresses come from string resources in onCreateView; thingsboard_ip is the base of
     * every request URL the task builds.
     */
    public static String oauth_ip;
    public static String thingsboard_ip;

    /**
     * Section containers whose visibility is switched per station type; the GH branch adds one
     * child block per zone to green_house_visuvalization.
     */
    LinearLayout fanlight_graphview;
    LinearLayout ec_graphview;
    LinearLayout ph_graphview;
    LinearLayout green_house_visuvalization;
    LinearLayout humidity_chart_container;
    LinearLayout temperature_chart_container;
    TextView fanlightheader;

    public ReportFragment() {
    }

    /**
     * The arguments bundle is empty, so onCreate finds no parameters.
     */
    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Copies the array into a list, sorts it by each object's "ts" string and returns a new
     * JSONArray; the input array is left unchanged.
     */
    public static JSONArray sortJsonArray(JSONArray array) throws JSONException {
        List<JSONObject> jsons = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            jsons.add(array.getJSONObject(i));
        }
        // The comparison is between strings, so the order matches numeric time order only when all
        // ts values have the same number of digits: "1600000000000" sorts before "1700000000000",
        // but "999" would sort after "1000".
        Collections.sort(jsons, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                String time1 = null;
                String time2 = null;
                try {
                    time1 = lhs.getString("ts");
                    time2 = rhs.getString("ts");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return time1.compareTo(time2);
            }
        });
        return new JSONArray(jsons);
    }

    /**
     * Reads the two optional string arguments if an arguments bundle exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Builds the BigDecimal from Float.toString so the float's shortest decimal form is rounded
     * rather than its binary expansion: 12.345f becomes "12.345" and then 12.35 with HALF_UP at
     * two places.
     */
    public static BigDecimal round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, RoundingMode.HALF_UP);
        return bd;
    }

    /**
     * Runs the whole setup: it finds the views, loads the endpoint strings and the token, lays out
     * the graphs for the station type, fires the first report for today and wires the date picker.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_report, container, false);
        myCalendar = Calendar.getInstance();

        startDate = rootview.findViewById(R.id.startDate);
        fanlightheader = rootview.findViewById(R.id.fanlightHeadertext);
        fanlightheader.setText(Html.fromHtml("<font color=#03a300>Light</font> and <font color=#f27500>Fan</font> ON/OFF status"));

        fanlight_graphview=rootview.findViewById(R.id.ligh_fan_graph);
        ec_graphview=rootview.findViewById(R.id.ec_graph);
        ph_graphview=rootview.findViewById(R.id.ph_graph);

        humidity_chart_container=rootview.findViewById(R.id.humidity_chart_container);
        temperature_chart_container=rootview.findViewById(R.id.temperature_chart_container);

        ec_graph=rootview.findViewById(R.id.ec_bar_graph);
        ph_graph=rootview.findViewById(R.id.ph_bar_graph);
        // The resource strings have no format arguments, so String.format returns them as they
        // are.
        oauth_ip= String.format(getResources().getString(R.string.oauth_ip));
        thingsboard_ip=String.format(getResources().getString(R.string.thingsboard_ip));

        green_house_visuvalization=rootview.findViewById(R.id.green_house_charts);
        graph = rootview.findViewById(R.id.graph);
        humiditygraph=rootview.findViewById(R.id.humidityGraph);
        fanLightgraph=rootview.findViewById(R.id.lightFanBar);
        // Reads the login mail saved in MyPrefs ("" when absent), looks up that user's row in the
        // dashboard's database, and takes column 6 of the first match as the bearer token.
        SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String mail = preferences.getString("mail", "");
        Cursor resultSet = DashboardActivity.mydatabase.rawQuery("Select * from User where loginid=?", new String[]{mail});
        if (resultSet.getCount() > 0) {
            resultSet.moveToNext();
            accessToken= resultSet.getString(6);
        }

        // Station type picks the layout. PFO, PFT, GHB and VWB hide the light/fan section; GH
        // builds per-zone graphs; any other type shows the light/fan section.
        if(DashboardFragment.plantstationID.equals("PFO") || DashboardFragment.plantstationID.equals("PFT")){
            fanlight_graphview.setVisibility(View.GONE);

        }else if(DashboardFragment.plantstationID.equals("GHB")){
            fanlight_graphview.setVisibility(View.GONE);

        }else if(DashboardFragment.plantstationID.equals("GH")){
            green_house_visuvalization.setVisibility(View.VISIBLE);
            humidity_chart_container.setVisibility(View.GONE);
            temperature_chart_container.setVisibility(View.GONE);
            fanlight_graphview.setVisibility(View.GONE);

            // GH looks up the selected device's row to learn its zone count; if no row matches, no
            // zone blocks are added and the task later finds no children to fill.
            Cursor cursor = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(DashboardFragment.selectedDeviceID)});
            LinearLayout.LayoutParams plain_text=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each zone graph is full width and 400 pixels tall; headers wrap their text.
            LinearLayout.LayoutParams graph_square=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);

            if (cursor.getCount() > 0) {
                cursor.moveToNext();

                // Column 10 holds the zone count, "NIL" for one zone. Each zone gets
                // a vertical block in this order: temperature header, temperature graph, humidity
                // header, humidity graph. readReport walks these blocks by position and by tag.
                int zones = cursor.getString(10).equals("NIL") ? 1 : Integer.parseInt(cursor.getString(10));
                // Zones are numbered from 1, so the first block added is zone 1, and readReport
                // relies on child position i mapping to zone i+1.
                for(int i=1;i<=zones;i++){
                    LinearLayout ll=new LinearLayout(getActivity());
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setLayoutParams(plain_text);

                    TextView temperature_header=new TextView(getActivity());
                    temperature_header.setText("Zone "+i+" Temperature");
                    temperature_header.setLayoutParams(plain_text);
                    temperature_header.setPadding(5, 20, 5, 20);
                    temperature_header.setBackgroundColor(Color.parseColor("#dedede"));

                    GraphView temperature_zone_1_graph=new GraphView(getActivity());
                    temperature_zone_1_graph.setLayoutParams(graph_square);
                    // The tag is how readReport tells the two graphs of a block apart; any
                    // GraphView without this exact tag is filled as humidity.
                    temperature_zone_1_graph.setTag("temperature_graph");
                    //Humidity graph

                    TextView humidity_header=new TextView(getActivity());
                    humidity_header.setText("Zone "+i+" Humidity");
                    humidity_header.setLayoutParams(plain_text);
                    humidity_header.setPadding(5, 20, 5, 20);
                    humidity_header.setBackgroundColor(Color.parseColor("#dedede"));

                    GraphView humidity_zone_1_graph=new GraphView(getActivity());
                    humidity_zone_1_graph.setLayoutParams(graph_square);
                    humidity_zone_1_graph.setTag("humidity_graph");
                    ll.addView(temperature_header);
                    ll.addView(temperature_zone_1_graph);
                    ll.addView(humidity_header);
                    ll.addView(humidity_zone_1_graph);
                    // Blocks are appended, so calling onCreateView again on the same container
                    // would add a second set after the first.
                    green_house_visuvalization.addView(ll);
                }
            }

        }else if(DashboardFragment.plantstationID.equals("VWB")){
            fanlight_graphview.setVisibility(View.GONE);
        }
        else{
            fanlight_graphview.setVisibility(View.VISIBLE);

        }

        // Today's date gives the initial range: the field shows it as dd-MM-yyyy, and the strings
        // from 00:00:00 to 23:59:59 are parsed in the default time zone into epoch milliseconds.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat sdf_refernce = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        startDate .setText(sdf.format(cal.getTime()));
        // For example, a day of 05-03-2021 gives the strings "05-03-2021 00:00:00" and "05-03-2021
        // 23:59:59" before parsing.
        String fromDate=sdf.format(cal.getTime())+" 00:00:00";
        String toDate=sdf.format(cal.getTime())+" 23:59:59";
        String startTs = null;
        String endTs = null;

        try {
            Date mDate = sdf_refernce.parse(fromDate);
            Timestamp timeStampDate = new Timestamp(mDate.getTime());


            // The Timestamp wraps the same milliseconds as the Date, so startTs is the decimal
            // string of that millisecond count; on a parse failure it stays null and is passed on
            // that way.
            startTs=String.valueOf(timeStampDate.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            Date mDate = sdf_refernce.parse(toDate);
            Timestamp timeStampDate = new Timestamp(mDate.getTime());
            endTs=String.valueOf(timeStampDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The task is started with token, start and end in that order, which is the order
        // doInBackground reads from params.
        readReport getreport = new readReport(true);
        getreport.execute(accessToken, startTs, endTs);

        // Copies the picked year, month and day into myCalendar and then reloads the report
        // through updateLabel; the time of day in myCalendar is left unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        // Opening the picker on the date field marks it as the target and starts the dialog at
        // myCalendar's current date.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedEditText="start";
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        return rootview;
    }

    /**
     * Forwards the URI to the host only while attached; onDetach clears the listener, so later
     * calls do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Stores the host as the listener, or fails fast with a RuntimeException naming the context
     * when it does not implement the interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }

    /**
     * Callback that a host activity must implement; the fragment calls it with a URI from
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Refreshes the field from the picked date, then rebuilds the same whole-day range from the
     * field's text and starts a new report task.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        // Any other value of selectedEditText leaves the field as it was, and the report then
        // reloads for the date already shown.
        if (selectedEditText.equals("start")) {
            startDate.setText(sdf.format(myCalendar.getTime()));
        }

        // The range is taken from the field text rather than from myCalendar, so the text must
        // stay in dd-MM-yyyy form for the parse to succeed.
        String selectedDate = startDate.getText().toString();
        SimpleDateFormat sdf_refernce = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
        String fromDate = selectedDate + " 00:00:00";
        String toDate = selectedDate + " 23:59:59";

        String startTs = null;
        String endTs = null;
        try {
            Date mDate = sdf_refernce.parse(fromDate);
            Timestamp timeStampDate = new Timestamp(mDate.getTime());
            startTs=String.valueOf(timeStampDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            Date mDate = sdf_refernce.parse(toDate);
            Timestamp timeStampDate = new Timestamp(mDate.getTime());
            endTs=String.valueOf(timeStampDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each date change starts another task with its own progress dialog; tasks started earlier
        // are not cancelled.
        readReport getreport = new readReport(true);
        getreport.execute(accessToken, startTs, endTs);

    }

    /**
     * Formats the epoch milliseconds as "HH.mm" in the default time zone and reads that as a
     * number, so 14:05 becomes 14.05. The minutes sit after the point as they are, not as a
     * fraction of an hour.
     */
    public BigDecimal timestamp_to_readable(String time_stamp) {
        long start = Long.parseLong(time_stamp);
        Date date = new Date(start);
        // Hours and minutes as a decimal number
        String pattern = "HH.mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String formatted_date = format.format(date);
        BigDecimal d_readable = round(Float.parseFloat(formatted_date), 2);
        return d_readable;

    }

    //Read Report from the thingsboard
    private class readReport extends AsyncTask<String, String, String> {
        /**
         * The dialog is created with the fragment's activity when the task object is built, so the
         * task must be constructed while the fragment is attached.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * These fields belong to the task; its accessToken hides the fragment's static field of
         * the same name and is filled from params[0].
         */
        String accessToken;
        String startTs;
        String endTs;
        String url;
        String AppID;
        String customerID;
        String userEmail;
        String userflag = "false";

        /**
         * The boolean argument is not stored or read.
         */
        public readReport(boolean b) {
        }

        /**
         * The dialog cannot be dismissed by the user and stays until onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Generating Report...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The fixed graphs are cleared here, on the UI thread, and only when the first three
            // of them were found in the layout.
            if(graph != null &&humiditygraph != null && fanLightgraph != null) {
                graph.removeAllSeries();
                humiditygraph.removeAllSeries();
                fanLightgraph.removeAllSeries();
                ec_graph.removeAllSeries();
                ph_graph.removeAllSeries();
            }
        }

        /**
         * Builds the telemetry URL for the current station type and sends one GET request. On HTTP
         * 200 it parses the body by station type and feeds the graphs; it always returns null.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                accessToken = params[0];
                startTs = params[1];
                endTs = params[2];
                // Each branch asks for whole-day raw values, with interval=0 and at most 3000
                // points per key. PFO and PFT take the final branch, which is the only one that
                // asks for ec and ph.
                if (DashboardFragment.plantstationID.equals("GHB")) {
                    url = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys=z1temp,z1hum&startTs=" + startTs + "&endTs=" + endTs + "&interval=0&limit=3000";

                } else if(DashboardFragment.plantstationID.equals("GH"))
                {
                    // GH reads the zone count from column 10 of the device row again, so the keys
                    // requested match the zone blocks built in onCreateView.
                    Cursor cursor = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(DashboardFragment.selectedDeviceID)});
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        int zones = cursor.getString(10).equals("NIL") ? 1 : Integer.parseInt(cursor.getString(10));
                        String device_param="";
                        // Each zone adds thirteen keys: z{i}f1 to z{i}f9, then z{i}temp, z{i}hum,
                        // z{i}lux and z{i}cl. With 2 zones that is 26 keys plus the 3 device-wide
                        // keys, 29 in all.
                        for(int i=1;i<=zones;i++){
                            for(int f=1;f<=9;f++){
                                device_param+="z"+i+"f"+(f)+",";
                            }
                            device_param+="z"+i+"temp"+",";
                            device_param+="z"+i+"hum"+",";
                            device_param+="z"+i+"lux"+",";
                            device_param+="z"+i+"cl"+",";

                        }
                        device_param+="deviceid"+",";
                        device_param+="mode"+",";
                        device_param+="coolpad";
                        // If the GH device row is missing, url is never set for this run and
                        // opening the URL below fails; the general catch prints it.
                        url = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys="+device_param+"&startTs=" + startTs + "&endTs=" + endTs + "&interval=0&limit=3000";

                    }
                }else if(DashboardFragment.plantstationID.equals("VWB")){
                    url = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys=deviceid,temp,hum,wl,aq,co,light,fan,motor,lc,uwl&startTs=" + startTs + "&endTs=" + endTs + "&interval=0&limit=3000";
                }else {
                    url = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + DashboardFragment.deviceUUID + "/values/timeseries?keys=temperature,humidity,lightstatus,fanstatus,ec,ph&startTs=" + startTs + "&endTs=" + endTs + "&interval=0&limit=3000";

                }
                    // The token is sent in the X-Authorization header as "Bearer <token>"; the
                    // request has no body.
                    URL new_url = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) new_url.openConnection();
                    con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                    con.setRequestProperty("Content-Type", "application/json");
                    con.setRequestMethod("GET");
                    // Any status other than 200 skips parsing entirely, so the graphs stay as
                    // onPreExecute cleared them.
                    int responseCode = con.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Reads the whole body line by line into one string; line breaks are
                        // dropped, which does not affect JSON parsing.
                        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                        // The response is an object whose keys are the requested telemetry names
                        // and whose values are arrays of {ts, value} objects; each branch picks
                        // the keys its station type asked for.
                        if(DashboardFragment.plantstationID.equals("PFO") || DashboardFragment.plantstationID.equals("PFT")){

                            // Showing the ec and ph sections is posted to the activity's UI
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ec_graphview.setVisibility(View.VISIBLE);
                                    ph_graphview.setVisibility(View.VISIBLE);
                                }
                            });

                            // getString on a key that is not in the body throws JSONException,
                            // which ends the parse at that point without plotting the rest.
                            String st_tempdata = new JSONObject(response.toString()).getString("temperature");
                            String st_humdata = new JSONObject(response.toString()).getString("humidity");
                            data_plot(st_tempdata,st_humdata);
                            String plugdata = new JSONObject(response.toString()).getString("ec");
                            String coolPad = new JSONObject(response.toString()).getString("ph");
                            // Here the ec array is named fantemp_array and the ph array
                            // coolpadtemp_array.
                            JSONArray fantemp_array = new JSONArray(plugdata);
                            JSONArray coolpadtemp_array = new JSONArray(coolPad);
                            LineGraphSeries<DataPoint> series_cp = new LineGraphSeries<>();
                            // Unlike data_plot, points are stored at their own array index, so x
                            // follows the response order rather than being reversed.
                            DataPoint[] plugtemp = new DataPoint[fantemp_array.length()];
                            for (int i = fantemp_array.length() - 1; i >= 0; i--) {
                                // Cleans each ec value before parsing it: the marker substring is
                                // removed, values containing "---" plot as 0, a second fixed
                                // marker string plots as 0.0, and anything else must parse as a
                                // double.
                                if(fantemp_array.getJSONObject(i).getString("value").contains("PFOFF001")) {
                                    String value=fantemp_array.getJSONObject(i).getString("value");
                                    String updated_response=value.replace("PFOFF001","");
                                    plugtemp[i]=  new DataPoint(i, Double.parseDouble(updated_response));
                                }else if(fantemp_array.getJSONObject(i).getString("value").contains("---")) {
                                    plugtemp[i]=  new DataPoint(i, Double.parseDouble("0"));
                                }
                                else if(fantemp_array.getJSONObject(i).getString("value").contains("2009-85-165 37:165:85")) {
                                    plugtemp[i]=  new DataPoint(i, Double.parseDouble("0.0"));
                                }
                                else
                                    plugtemp[i]=  new DataPoint(i, Double.parseDouble(fantemp_array.getJSONObject(i).getString("value")));
                            }

                            LineGraphSeries<DataPoint> series_ph = new LineGraphSeries<>();
                            DataPoint[] coolpadtemp = new DataPoint[coolpadtemp_array.length()];
                            for (int i = coolpadtemp_array.length() - 1; i >= 0; i--) {
                                // The branch order matters: any value containing "z" takes this
                                // path even if it also holds "O/R" or "---". Here z is removed,
                                // the first two remaining characters are dropped, and every R or /
                                // is replaced by "0.0".
                                if(coolpadtemp_array.getJSONObject(i).getString("value").contains("z")) {
                                    String value=coolpadtemp_array.getJSONObject(i).getString("value");
                                    String update1=value.replace("z","");
                                    // For example, a value of z followed by "AB7.1" becomes
                                    // "AB7.1" and then "7.1" after the two-character cut.
                                    String update2=update1.substring(2);

                                    if(update2.contains("R")){
                                        update2=update2.replace("R","0.0");
                                    }
                                    if(update2.contains("/")){
                                        update2=update2.replace("/","0.0");
                                    }
                                    coolpadtemp[i]=  new DataPoint(i, Double.parseDouble(update2));

                                }
                                else if(coolpadtemp_array.getJSONObject(i).getString("value").contains("O/R")) {
                                    // The value "O/R" on its own becomes "0.0" and then "0" after
                                    // the first two characters are dropped, which parses as 0.
                                    String value=coolpadtemp_array.getJSONObject(i).getString("value");
                                    String update1=value.replace("O/R","0.0");
                                    String update2=update1.substring(2);
                                    coolpadtemp[i]=  new DataPoint(i, Double.parseDouble(update2));

                                }
                                else if(coolpadtemp_array.getJSONObject(i).getString("value").contains("---")) {
                                    // A bare "---" becomes "0.0" and then "0"; a two-character
                                    // prefix before "---" leaves "0.0" instead.
                                    String value=coolpadtemp_array.getJSONObject(i).getString("value");
                                    String update1=value.replace("---","0.0");
                                    String update2=update1.substring(2);
                                    coolpadtemp[i]=  new DataPoint(i, Double.parseDouble(update2));

                                }
                                else
                                    coolpadtemp[i]=  new DataPoint(i, Double.parseDouble(coolpadtemp_array.getJSONObject(i).getString("value")));
                            }
                            // The ec series is drawn in cyan and the pH series in dark gray, each
                            // on its own graph.
                            series_cp.setAnimated(true);
                            series_cp.setColor(Color.CYAN);
                            series_cp.resetData(plugtemp);

                            series_ph.setAnimated(true);
                            series_ph.setColor(Color.DKGRAY);
                            series_ph.resetData(coolpadtemp);
                            ec_graph.setHovered(true);
                            ph_graph.setHovered(true);
                            ec_graph.addSeries(series_cp);
                            ph_graph.addSeries(series_ph);

                        }else if(DashboardFragment.plantstationID.equals("GHB")){
                            String st_tempdata = new JSONObject(response.toString()).getString("z1temp");
                            String st_humdata = new JSONObject(response.toString()).getString("z1hum");
                            data_plot(st_tempdata,st_humdata);

                        }
                        else if(DashboardFragment.plantstationID.equals("GH")) {

                            // Walks the zone blocks in the order onCreateView added them, and z
                            // tracks the zone number that the block at position i stands for.
                            int zones=green_house_visuvalization.getChildCount();
                            int z=1;
                          for(int i=0;i<zones;i++) {
                              LinearLayout ll=(LinearLayout) green_house_visuvalization.getChildAt(i);
                              for (int j = 0; j < ll.getChildCount(); j++) {
                                  View view = ll.getChildAt(j);
                                  // Only GraphView children are filled; the header TextViews are
                                  // skipped.
                                  if (view instanceof GraphView) {

                                      GraphView gv=(GraphView) view;


                                      // The temperature graph is cleared first, and a zone whose
                                      // key is missing from the response keeps an empty graph
                                      // instead of causing an error.
                                      if (gv.getTag().toString().equals("temperature_graph"))
                                      {
                                          gv.removeAllSeries();

                                          if(new JSONObject(response.toString()).has("z"+z+"temp")){
                                              String temperature_data = new JSONObject(response.toString()).getString("z"+z+"temp");
                                              temperature_data_plot(temperature_data, gv);

                                          }
                                      }
                                      else
                                      {
                                          // Every other GraphView in the block is treated as the
                                          // humidity graph and filled from z{z}hum the same way.
                                          gv.removeAllSeries();

                                          if(new JSONObject(response.toString()).has("z"+z+"hum")){
                                              String humidity_data = new JSONObject(response.toString()).getString("z"+z+"hum");
                                              humdity_data_plot(humidity_data, gv);
                                          }
                                      }
                                  }
                              }
                              // z advances once per block, not per graph, so both graphs of a
                              // block use the same zone number.
                              z++;

                        }

                        }
                        else if(DashboardFragment.plantstationID.equals("VWB")) {
                            // VWB sends its readings under the short keys temp and hum.
                            String st_tempdata = new JSONObject(response.toString()).getString("temp");
                            String st_humdata = new JSONObject(response.toString()).getString("hum");
                            data_plot(st_tempdata,st_humdata);
                        }
                        else{


                            // The default station type fills the temperature and humidity graphs
                            // and then the light and fan status graph.
                            String tempdata = new JSONObject(response.toString()).getString("temperature");
                            String humdata = new JSONObject(response.toString()).getString("humidity");
                            data_plot(tempdata,humdata);

                            String lightstatus = new JSONObject(response.toString()).getString("lightstatus");
                            String fanstatus= new JSONObject(response.toString()).getString("fanstatus");

                            // Each status array becomes a 0/1 step line: "true" plots as 1 and
                            // "false" as 0, at the element's own index.
                            JSONArray lightstatus_array = new JSONArray(lightstatus);
                            JSONArray fanstatus_array= new JSONArray(fanstatus);

                            LineGraphSeries<DataPoint> series_pf = new LineGraphSeries<>();
                            // Any value other than the exact strings "true" and "false" leaves
                            // that slot null in the point array.
                            DataPoint[] coolpadtemp_pf = new DataPoint[lightstatus_array.length()];
                            for (int i = lightstatus_array.length() - 1; i >= 0; i--) {
                                if(lightstatus_array.getJSONObject(i).getString("value").equals("true")){

                                    long start = Long.parseLong(lightstatus_array.getJSONObject(i).getString("ts"));
                                    java.util.Date date = new java.util.Date(start);

                                    String pattern = "dd-MM-yyyy HH:mm:ss";
                                    SimpleDateFormat format = new SimpleDateFormat(pattern);

                                    String formatted_date = format.format(date);
                                    String d=String.valueOf(date.getHours()) + "." + String.valueOf(date.getMinutes()) + String.valueOf(date.getSeconds());
                                    Double d_lightstatus_readable =Double.parseDouble(d);
                                    // Only the value decides the point; the time values computed
                                    // above do not change x or y.
                                    coolpadtemp_pf[i] =  new DataPoint(i,1);
                                }
                                if(lightstatus_array.getJSONObject(i).getString("value").equals("false")){

                                    long start = Long.parseLong(lightstatus_array.getJSONObject(i).getString("ts"));
                                    java.util.Date date = new java.util.Date(start);

                                    String pattern = "dd-MM-yyyy HH:mm:ss";
                                    SimpleDateFormat format = new SimpleDateFormat(pattern);

                                    String formatted_date = format.format(date);
                                    String d=String.valueOf(date.getHours()) + "." + String.valueOf(date.getMinutes()) + String.valueOf(date.getSeconds());
                                    Double d_lightstatus_readable =Double.parseDouble(d);
                                    coolpadtemp_pf[i] =  new DataPoint(i,0);
                                }
                            }

                            // Fan status uses the same rules as light status and is plotted on the
                            // same graph as a second series.
                            LineGraphSeries<DataPoint> fanstatus_series_pf = new LineGraphSeries<>();
                            DataPoint[] fanstatus_series_pf_data = new DataPoint[fanstatus_array.length()];
                            for (int i = fanstatus_array.length() - 1; i >= 0; i--) {
                                if(fanstatus_array.getJSONObject(i).getString("value").equals("true")){

                                    long start = Long.parseLong(fanstatus_array.getJSONObject(i).getString("ts"));
                                    java.util.Date date = new java.util.Date(start);

                                    String pattern = "dd-MM-yyyy HH:mm:ss";
                                    SimpleDateFormat format = new SimpleDateFormat(pattern);

                                    String formatted_date = format.format(date);
                                    String d=String.valueOf(date.getHours()) + "." + String.valueOf(date.getMinutes()) + String.valueOf(date.getSeconds());
                                    Double d_fanstatus_readable =Double.parseDouble(d);
                                    fanstatus_series_pf_data[i] =  new DataPoint(i,1);
                                }
                                if(fanstatus_array.getJSONObject(i).getString("value").equals("false")){

                                    long start = Long.parseLong(fanstatus_array.getJSONObject(i).getString("ts"));
                                    java.util.Date date = new java.util.Date(start);

                                    String pattern = "dd-MM-yyyy HH:mm:ss";
                                    SimpleDateFormat format = new SimpleDateFormat(pattern);

                                    String formatted_date = format.format(date);
                                    String d=String.valueOf(date.getHours()) + "." + String.valueOf(date.getMinutes()) + String.valueOf(date.getSeconds());
                                    Double d_fanstatus_readable =Double.parseDouble(d);
                                    fanstatus_series_pf_data[i] =  new DataPoint(i,0);
                                }
                            }

                            //LIGHT STATUS
                            series_pf.setAnimated(true);
                            // Light is green and fan is orange, matching the colored words in the
                            // header set in onCreateView.
                            series_pf.resetData(coolpadtemp_pf);
                            series_pf.setColor(Color.parseColor("#03a300"));

                            //FAN STATUS
                            fanstatus_series_pf.setAnimated(true);
                            fanstatus_series_pf.resetData(fanstatus_series_pf_data);
                            fanstatus_series_pf.setColor(Color.parseColor("#f27500"));

                            // Both series go onto one graph, so matching indexes in the two arrays
                            // share an x position.
                            fanLightgraph.addSeries(series_pf);
                            fanLightgraph.addSeries(fanstatus_series_pf);
                        }

                    }

                            } catch(JSONException e){
                                // A JSON error ends the parse early; graphs already filled in this
                                // run keep their series.
                                System.out.println("Json Exception=>" + e.getMessage());

                            } catch(Exception e){
                                e.printStackTrace();
                            }
            // The result is always null; onPostExecute only uses the call to close the dialog.
            return null;
            }
        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog whether or not the request or the parse succeeded.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Plots a temperature array onto graph and a humidity array onto humiditygraph, adding to
     * whatever series those graphs already hold.
     */
    public void data_plot(String tempdata,String humdata ) throws JSONException {
        JSONArray humidity = new JSONArray(humdata);
        JSONArray temperature = new JSONArray(tempdata);
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>();
        // Both loops reverse the array: with three elements, index 2 goes to x=0, index 1 to x=1
        // and index 0 to x=2.
        DataPoint[] timeArray = new DataPoint[temperature.length()];
        XYSeries xySeries = new XYSeries("Hourly Temperature Report");
        xySeries.clear();

        //PLOT for Temperature
        int x = 0;
        // Every temperature value must parse as a double; one that does not throws
        // NumberFormatException out of this method.
        for (int i = temperature.length() - 1; i >= 0; i--) {
            timeArray[x] = new  DataPoint(x, Double.parseDouble(temperature.getJSONObject(i).getString("value")));
            x++;

        }
        //PLOT for Humidity

        LineGraphSeries<DataPoint> humId_series = new LineGraphSeries<>();
        DataPoint[] xTemp_array = new DataPoint[humidity.length()];
        int t = 0;
        for (int j = humidity.length() - 1; j >= 0; j--) {
            // A humidity value containing the marker plots as 0.0 instead of being parsed.
            if(humidity.getJSONObject(j).getString("value").contains("PFOFF001")) {
                xTemp_array[t] = new DataPoint(t, Double.parseDouble("0.0"));
            }
            else
                xTemp_array[t] = new DataPoint(t, Double.parseDouble(humidity.getJSONObject(j).getString("value")));
            t++;

        }

        series.setAnimated(true);
        series.setColor(Color.RED);
        // Tapping a point shows its y value in a short toast with a "Temperature" label.
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getActivity(), "Temperature: " + dataPoint.getY(), Toast.LENGTH_SHORT).show();
            }
        });
        series.resetData(timeArray);

        //Plot for Humidity report
        humId_series.setAnimated(true);
        humId_series.setAnimated(true);
        humId_series.setColor(Color.RED);
        humId_series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getActivity(), "Humidity: " + dataPoint.getY(), Toast.LENGTH_SHORT).show();
            }
        });
        // The later setColor wins, so the humidity line is blue.
        humId_series.setColor(Color.BLUE);
        humId_series.resetData(xTemp_array);

        graph.setHovered(true);
        // Both x axes end at the humidity count, so with 10 humidity and 12 temperature readings
        // the last two temperature points lie past the visible range.
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMaxX(humidity.length());
        graph.setHovered(true);
        graph.addSeries(series);

        humiditygraph.getViewport().setXAxisBoundsManual(true);
        humiditygraph.getViewport().setMaxX(humidity.length());
        // The humidity graph keeps the library's default hover state, since only graph is set
        // hovered.
        humiditygraph.addSeries(humId_series);


    }

    /**
     * Fills one zone temperature graph from a JSON array: the graph is cleared, the points are
     * reversed as in data_plot, and a dashed custom stroke is applied.
     */
    public void temperature_data_plot(String tempdata,GraphView gv) throws JSONException {
        // Clearing here makes the method replace the graph's contents instead of adding to them,
        // even when it is called without the caller's own clear.
        gv.removeAllSeries();
        JSONArray temperature = new JSONArray(tempdata);
        LineGraphSeries<DataPoint> series = new LineGraphSeries<>();
        DataPoint[] timeArray = new DataPoint[temperature.length()];
        XYSeries xySeries = new XYSeries("Hourly Temperature Report");
        xySeries.clear();
        //PLOT for Temperature
        int x = 0;

        // Values must all parse as doubles; the marker cleaning in data_plot is not applied here.
        for (int i = temperature.length() - 1; i >= 0; i--) {
            timeArray[x] = new  DataPoint(x, Double.parseDouble(temperature.getJSONObject(i).getString("value")));
            x++;

        }


        series.setAnimated(true);
        series.setColor(Color.RED);
        series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getActivity(), "Temperature: " + dataPoint.getY(), Toast.LENGTH_SHORT).show();
            }
        });
        series.resetData(timeArray);

        gv.setHovered(true);
        gv.getViewport().setXAxisBoundsManual(true);
        gv.getViewport().setMaxX(temperature.length());
        gv.setHovered(true);
        // The zone graphs allow scaling on the y axis; the x axis ends at the number of readings.
        gv.getViewport().setScalableY(true);
        Paint p=new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.parseColor("#e87a4f"));
        p.setStrokeWidth(8);
        // The stroke is 8 pixels wide, drawn as dashes of 5 followed by gaps of 5.
        PathEffect pe = new DashPathEffect(new float[]{5, 5}, 0);
        p.setPathEffect(pe);
        // The custom paint, in orange, is what draws the line.
        series.setCustomPaint(p);

        gv.addSeries(series);

    }


    /**
     * Humidity counterpart for one zone graph: it clears the graph, reverses the array into points
     * and draws them with a blue dashed stroke.
     */
    public void humdity_data_plot(String humdata,GraphView gv) throws JSONException {
        gv.removeAllSeries();
        JSONArray humidity = new JSONArray(humdata);


        //PLOT for Humidity

        LineGraphSeries<DataPoint> humId_series = new LineGraphSeries<>();
        DataPoint[] xTemp_array = new DataPoint[humidity.length()];
        int t = 0;

        // Every value must parse as a double; no marker handling is done here.
        for (int j = humidity.length() - 1; j >= 0; j--) {
            xTemp_array[t] = new DataPoint(t, Double.parseDouble(humidity.getJSONObject(j).getString("value")));
            t++;

        }


        //Plot for Humidity report
        humId_series.setAnimated(true);
        humId_series.setAnimated(true);
        humId_series.setColor(Color.RED);
        humId_series.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                Toast.makeText(getActivity(), "Humidity: " + dataPoint.getY(), Toast.LENGTH_SHORT).show();
            }
        });
        humId_series.setColor(Color.BLUE);
        humId_series.resetData(xTemp_array);

        gv.getViewport().setXAxisBoundsManual(true);
        // The x axis ends at the number of humidity readings, so one point per reading fits the
        // range.
        gv.getViewport().setMaxX(humidity.length());
        gv.getViewport().setScalableY(true);
        Paint p=new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.parseColor("#22ace2"));
        p.setStrokeWidth(8);
        PathEffect pe = new DashPathEffect(new float[]{5, 5}, 0);
        p.setPathEffect(pe);
        // The light blue dashed paint, 8 pixels wide, is what draws the humidity line.
        humId_series.setCustomPaint(p);

        gv.addSeries(humId_series);
    }
}
