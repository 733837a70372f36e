/*
 * Shows the alarm history of one device as a vertical list. When the view is created, init takes
 * the device ID and access token from static fields of DashboardFragment and DashboardActivity and
 * the server base address from a string resource, then starts a background readNofications task.
 * That task GETs up to 1000 alarms from the ThingsBoard alarm API with ascOrder=false. On the UI
 * thread it turns each alarm into a NotificatioList with a heading and an icon, then hands the
 * array to a NotificationAdapter on the RecyclerView. A response other than 200, or an exception
 * before that step, leaves the list with no adapter.
 */
package in.syrovia.android.plai.Fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Models.NotificatioList;
import in.syrovia.android.plai.R;
import in.syrovia.android.plai.design.NotificationAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled by init right before the task starts. The task gets the ID and token as execute
     * arguments, but it reads thingsboard_ip straight from the fragment.
     */
    private String DeviceID,accessToken,thingsboard_ip ;
    RecyclerView recyclerView;

    private String mParam1;
    private String mParam2;

    /**
     * Read only by onButtonPressed and set to null in onDetach, so after detaching the fragment
     * keeps no reference to its host.
     */
    private OnFragmentInteractionListener mListener;

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Setting an empty Bundle makes getArguments() non-null in onCreate, but the Bundle holds
     * neither param key.
     */
    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a fragment made by newInstance, both keys are absent, so getString gives null for
        // both params.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedfromdate = df.format(c.getTime());
        // init needs the inflated view to find the RecyclerView, so it runs after inflation and
        // before the view is returned.
        init(view);
        return view;
    }

    private void init(View v)
    {
        // These statics are read only here, so they must already be set when this fragment's view
        // is created.
        DeviceID=DashboardFragment.deviceUUID;
        accessToken= DashboardActivity.accessToken;
        // String.format with no arguments returns the resource text unchanged, as long as it has
        // no format specifiers.
        thingsboard_ip=String.format(getResources().getString(R.string.thingsboard_ip));
        recyclerView = (RecyclerView) v.findViewById(R.id.notification_recycler);
        // The two arguments become strings[0] and strings[1] in doInBackground. The constructor's
        // boolean is not stored.
        new readNofications(true).execute(DeviceID,accessToken);
    }

    /**
     * Forwards the URI only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Takes timestamp as epoch milliseconds, as ThingsBoard gives an alarm's createdTime. Text
     * that is not a number throws NumberFormatException.
     */
    private String getDate(String timestamp) {

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // Calendar.getInstance uses the device's default time zone, so the text shows local time.
        cal.setTimeInMillis(Long.parseLong(timestamp));
        String date = DateFormat.format("dd-MM-yyyy HH:mm", cal).toString();
        return date;
    }



    /**
     * Its type, value, range and image_id fields carry over from one loop pass to the next on the
     * UI thread, because they are reassigned only for the four known alarm types.
     */
    private class readNofications extends AsyncTask<String, String, String> {
        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        NotificationAdapter notification_adapter;
        String deviceId;
        String accessToken;

        String userflag = "false";
        String range="";
        String value="";
        String type="";
        String AppID;
        String customerID;
        int image_id;
        /**
         * Replaced in doInBackground by an array with one slot per alarm; the slots are filled
         * later on the UI thread.
         */
        NotificatioList[] notifications={};


        public readNofications(boolean b) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                int responseCode=0;
                deviceId=strings[0];
                accessToken= strings[1];
                // For base address B and device ID D, this gives
                // B/api/alarm/DEVICE/D?limit=1000&ascOrder=false, so at most 1000 alarms are
                // requested, in descending order.
                String url = thingsboard_ip +"/api/alarm/DEVICE/"+deviceId+"?limit=1000&ascOrder=false";
                URL myUrl = new URL(url);
                HttpURLConnection connection =(HttpURLConnection)myUrl.openConnection();
                System.out.println("read notification URL=>"+url);

                // The token goes in the X-Authorization header with a Bearer prefix, which is how
                // ThingsBoard's REST API takes the JWT.
                connection.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestMethod("GET");


                // getResponseCode sends the request. Only 200 leads to parsing; any other code
                // ends the task with nothing shown.
                responseCode=connection.getResponseCode();
                System.out.println("Response Code : " + responseCode);
                if(responseCode==200)
                {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    // Lines are joined without separators. This does no harm to JSON, where line
                    // breaks are only whitespace.
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    JSONObject obj=new JSONObject(response.toString());
                    // The body is an object whose data member holds the alarm array. getString
                    // returns that array's JSON text, which is parsed again into a JSONArray.
                    String data=obj.getString("data");
                    final JSONArray notication_array=new JSONArray(data);
                    System.out.println("notificaiton count=>"+notication_array.length());
                    // The array is sized before the UI-thread loop runs, so the adapter gets one
                    // slot per alarm even if some alarms fail to parse.
                    notifications = new NotificatioList[notication_array.length()];

                    // RecyclerView setup must run on the main thread, so the list is built and
                    // attached there. notication_array is final so that the Runnable can capture
                    // it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for(int i=0;i<notication_array.length();i++)
                            {
                                try {
                                    String type1=notication_array.getJSONObject(i).getString("type");
                                    String time=getDate(notication_array.getJSONObject(i).getString("createdTime"));
                                    System.out.println("Log Time=>"+time);
                                    // If details is an object, getString returns its JSON text,
                                    // which is parsed here. A missing key throws and lands in the
                                    // catch below.
                                    JSONObject details=new JSONObject(notication_array.getJSONObject(i).getString("details"));
                                    System.out.println("notificaiton details=>"+type1+"="+details.toString());

                                    // Low alarms pair the reading with minrange, and high alarms
                                    // pair it with maxrange. Temperature or humidity picks both
                                    // the icon and the word used in the heading.
                                    if(type1.equals("low_temperature"))
                                    {
                                        value=details.getString("temperature");
                                        range=details.getString("minrange");
                                        image_id=R.drawable.temp;
                                        type="temperature";
                                    }
                                    else if(type1.equals("high_temperature"))
                                    {
                                        value=details.getString("temperature");
                                        range=details.getString("maxrange");
                                        image_id=R.drawable.temp;
                                        type="temperature";
                                    }
                                    else if(type1.equals("low_humidity"))
                                    {
                                        value=details.getString("humidity");
                                        range=details.getString("minrange");
                                        image_id=R.drawable.humidity;
                                        type="humidity";
                                    }
                                    else if(type1.equals("high_humidity"))
                                    {
                                        value=details.getString("humidity");
                                        range=details.getString("maxrange");
                                        image_id=R.drawable.humidity;
                                        type="humidity";
                                    }
                                    // Example: a high_temperature alarm with details temperature
                                    // 31 and maxrange 30 gives "Current temperature is 31 Set
                                    // value is 30". An alarm of any other type reuses the previous
                                    // alarm's values and icon; if it comes first, it gets empty
                                    // strings and image_id 0.
                                    String Heading="Current "+type+" is "+value+" Set value is "+range;
                                    notifications[i]=new NotificatioList(Heading,image_id);
                                    Log.i("notificaiton_length",String.valueOf(notifications.length));
                                } catch (JSONException e) {
                                    Log.e("Exception",e.getMessage());
                                }
                            }
                            Log.i("notificaiton_length",String.valueOf(notifications.length));
                            // The adapter receives the whole array, including any slots left null
                            // above.
                            notification_adapter=new NotificationAdapter(notifications);
                            recyclerView.setHasFixedSize(true);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setAdapter(notification_adapter);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                // Failures in connecting, reading or parsing the outer body are only printed. When
                // that happens, the RecyclerView gets no adapter.
                e.printStackTrace();
            }

            // The result is not used. All display work is posted from doInBackground through
            // runOnUiThread, so onPostExecute has nothing to do.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

}
