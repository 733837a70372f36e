/*
 * Builds and refreshes the dashboard for one selected controller. The controller's kind is the
 * part of selectedDeviceID before "FF", such as PFO, PFT, EB, VWB, GHB or GH. onCreateView reads
 * the device's SQLite rows, builds the controls for that kind at run time, shows the cached
 * DeviceStream values, and starts readTelemetry, which fetches the latest time-series values over
 * HTTP and applies them on the UI thread through vertical_wall_parser, ghb_data_receiver,
 * farm_data_receiver or inline code. Toggle clicks send JSON RPC commands through sendControl, and
 * most also write a text line through publishData. Views sit in static fields so that static
 * updaters can reach the screen built most recently.
 */
package in.syrovia.android.plai.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;
import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.R;
import in.syrovia.android.plai.SupportClasses.CustomFunctions;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {


    /**
     * These are static so that static updaters such as databinder, farm_data and
     * vertical_wall_parser can reach them without a fragment instance. Each onCreateView call
     * reassigns them to the newly inflated views, so only the latest screen receives updates.
     */
    public static Button tempText,wlevelBtn,wtemperatureBtn,humidityText,irrigationBtn,lindensityBtn,ecBtn,phBtn,wflowBtn,wflowrateBtn;
    public static TextView waterTempText,temperatureText,tempInfoText,wtempInfoText;
    public static ImageView temp_notification,ph_notification,ec_notification,wlevel_notification,wtemp_notification,hum_notification,lux_notification;
    /**
     * onCreateView binds lightBtn, fanBtn and coolpadBtn to layout views. Their checked state is
     * then set by databinder, by the cached-stream block, by readTelemetry and by the Deviceconfig
     * restore at the end of onCreateView.
     */
    public static ToggleButton lightBtn,fanBtn,chillerBtn,coolpadBtn,uvBtn;
    public static EditText irrigationText;
    public static TextView deviceidText,deviceText,lightscheduleText,manual_mode_info;
    public static ToggleButton vertial_wall_light_btn,vertial_wall_fan_btn,vertial_wall_motor_btn;
    public static LinearLayout ebb_flow_container,energy_container,verticall_wall_relays,verticall_wall_light_variation;
    static RadioButton yellow_light,white_light;
    public static LinearLayout vertical_wall_container;
    /**
     * deviceTableLayout and coolpadTableLayout first point at layout tables. The GH branch
     * replaces them with tables built at run time, and it builds one fan table per zone, so the
     * field ends up holding the last zone's table. The tags fan_table, coolpad_table, haf_table
     * and fogger_table let the receivers find these tables among their sibling views.
     */
    public static TableLayout deviceTableLayout,hafFanTableLayout,coolpadTableLayout,foggerTableLayout;
    public static TextView greenhouse_status_text,last_data_received_time;
    public static LinearLayout green_house_status,greenhouse_controls;
    public static Button co_button,weather_temperature,weather_wind,weather_humidity,weather_lux;
    public static Button energy_cons,water_level_vw,water_level2_vw;
    private String pageOpen="true";
    /**
     * onCreateView derives plantstationID from selectedDeviceID, and it chooses every
     * station-specific branch in this class. thingsboard_ip is the server base URL read from
     * resources, and sendControl and readTelemetry prefix it to every REST path.
     */
    public static String postid,plantstationID="",thingsboard_ip;
    public static SQLiteDatabase mydatabase ;
    public static LinearLayout plantFactorycontrols;
    /**
     * These hold the DeviceSettings schedule flags that the VWB branch reads. The text "enable" is
     * the only value any check compares them with.
     */
    public static String fanschedule_status="",lightschedule_status="",irrigationschedule_status="";
    public static Spinner scheduleList;
    /**
     * deviceUUID is the server-side device id used in the REST paths. onCreateView resets it to an
     * empty string and fills it from DeviceList column 8 only when column 7, which is stored in
     * deviceToken, is not "NIL".
     */
    public static String deviceUUID,appID,deviceToken;
    public static String deviceDisplayName = "";
    /**
     * Holds the id of the controller being shown. It must hold that id before onCreateView runs,
     * because it is the key of every SQLite query here and is embedded in every relay string sent
     * out.
     */
    public static String selectedDeviceID="";
    public static LinearLayout weather_station_data_container;
    LinearLayout nutrient_zone_data;
    LinearLayout green_house_sensor_container;
    public ArrayList<String> labels;
    RadioGroup radioGroup;
    /**
     * Section containers that each station branch in onCreateView shows or hides. They are
     * instance fields, so only onCreateView and the instance receivers reach them.
     */
    public LinearLayout ecph_layout,temp_humidiy_container,co2_container,wflow_irrigation_container,wflowr_wtemp_container,plant_status_container,green_house_controls,lux_wlevel_container,hobbyControls;

    /**
     * The GH branch sets both counts. coolpad_count is the loop bound for the coolpad toggles, and
     * fan_count is given 3 only in the fallback case where DeviceSettings has no usable counts.
     */
    public static int fan_count,coolpad_count;
    public static MqttClient mMqttClient;
    ImageButton notificationBtn;
    Button nzEcSensor,nzPhSensor,nzWtSensor;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    /**
     * onCreate reads the same keys, "param1" and "param2", as literal strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Returns d rounded to the given number of decimals, with halves rounded up. The value passes
     * through Float.toString first, so the BigDecimal starts from the float's short decimal text
     * rather than its exact binary value. For example, 66.666664f with decimal 2 gives 66.67, and
     * 75.0f gives 75.00, which prints with two decimals.
     */
    public static BigDecimal round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd;

    }
    /**
     * Attaches an empty Bundle. getArguments() is therefore non-null in onCreate, but both param
     * strings read from it are null.
     */
    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pushes one telemetry sample into the static views. For PFO and PFT samples whose id matches
     * selectedDeviceID, it also syncs each layer's light, fan and intensity controls and writes
     * the sample into DeviceStream. Every other case only sets the single light and fan toggles
     * and the low/high water label. Any parameter that reaches an equals call, such as
     * unique_deviceid or a layer status, must be non-null.
     */
    public static void databinder(Context applicationContext, String unique_deviceid, String temperature, String humidity, String waterlevel, String temperature1, String irrigation, String lindensity, String wflow, String wflowrate,
                                  String lightstatus, String fanstatus, String l1lightstatus, String l1fanstatus,String l2lightstatus, String l2fanstatus,String l3lightstatus, String l3fanstatus,String l4lightstatus, String l4fanstatus,
                                  String l5lightstatus, String l5fanstatus,String l6lightstatus, String l6fanstatus,String l7lightstatus, String l7fanstatus,String l8lightstatus, String l8fanstatus,
                                  String l9lightstatus, String l9fanstatus,String l10lightstatus, String l10fanstatus,String l11lightstatus, String l11fanstatus,
                                  String ec, String ph, String co2) {
        // Air temperature and water temperature are each written to two views, with ℃ appended and
        // no space before it.
        tempText.setText(temperature + "℃");
        waterTempText.setText(temperature1 + "℃");
        temperatureText.setText(temperature + "℃");
        wtemperatureBtn.setText(temperature1 + "℃");
        humidityText.setText(humidity + "%");

        irrigationBtn.setText(irrigation);

        lindensityBtn.setText(lindensity);
        phBtn.setText(ph);
        ecBtn.setText(ec);
        wflowBtn.setText(wflow);
        // Live flow rates get the " lpm" suffix, while the cached value shown in onCreateView gets
        // " L".
        wflowrateBtn.setText(wflowrate + " lpm");
        if(plantstationID.equals("PFT")){
            // co2 is shown only for PFT, which matches the CO2 container that onCreateView makes
            // visible only for PFT.
            co_button.setText(co2 + " ppm".toLowerCase());
        }

        // A "PFO" or "PFT" station enters this branch only when unique_deviceid matches
        // selectedDeviceID.
        if ((plantstationID.equals("PFO") || plantstationID.equals("PFT")) && unique_deviceid.equals(selectedDeviceID)) {
            // wlevel_val stays 0 unless the water level parses and falls in the percentage branch,
            // and it is the value saved to DeviceStream.wlevel. oht_height, 60, is the reading
            // that counts as an empty tank.
            float wlevel_val = 0;
            int oht_height = 60;
            double oht_capacity = 45.50;
            // Each child of plantFactorycontrols is one layer container built in onCreateView.
            // Child 0 is the "Layer n" label, child 1 the light/fan row and child 2 the PFT-only
            // intensity container. The outer index r is therefore the zero-based layer number
            // given to the toggle helpers.
            int children = plantFactorycontrols.getChildCount();
            for (int r = 0; r < children; r++) {
                // Each layer child is cast to LinearLayout, so a view of any other type inside
                // plantFactorycontrols throws ClassCastException.
                LinearLayout row = (LinearLayout) plantFactorycontrols.getChildAt(r);
                int rowcounts = row.getChildCount();
                for(int L = 0; L < rowcounts; L++) {
                    if (L == 1) {
                        // light and fan toggles of this layer
                        LinearLayout linearlayoutchild = (LinearLayout) row.getChildAt(L);
                        int linearlayoutchild_counts =  linearlayoutchild.getChildCount();
                        for(int t = 0; t < linearlayoutchild_counts; t++) {
                            // In the light/fan row, child 1 is the light toggle and child 3 the
                            // fan toggle. Children 0 and 2 are their text labels.
                            if (t == 1)
                            {
                                ToggleButton t1 = (ToggleButton) linearlayoutchild.getChildAt(t);
                                togglelightBtnFunction(r, t1, l1lightstatus, l2lightstatus, l3lightstatus, l4lightstatus, l5lightstatus, l6lightstatus, l7lightstatus, l8lightstatus, l9lightstatus, l10lightstatus);

                            } else if (t == 3)
                            {
                                ToggleButton t2 = (ToggleButton) linearlayoutchild.getChildAt(t);
                                togglefanBtnFunction(r, t2, l1fanstatus, l2fanstatus, l3fanstatus, l4fanstatus, l5fanstatus, l6fanstatus, l7fanstatus, l8fanstatus, l9fanstatus, l10fanstatus);

                            }
                        }

                    }else if(L == 2){
                        // light intensity seek bar of this layer
                        LinearLayout linearlayoutchild = (LinearLayout) row.getChildAt(L);
                        int linearlayoutchild_counts =  linearlayoutchild.getChildCount();
                        for(int t = 0; t < linearlayoutchild_counts; t++){
                            if(t == 1){
                                // This body runs once, and only if the container has at least
                                // two children.
                                TickSeekBar tickSeekBar =(TickSeekBar) linearlayoutchild.getChildAt(0);
                                TextView intensityTextview = (TextView) linearlayoutchild.getChildAt(1);
                                // intensity_seek picks the status of layer r. It may hide this
                                // whole intensity container when that status is "0".
                                intensity_seek(r,tickSeekBar,l1lightstatus,l2lightstatus,l3lightstatus,l4lightstatus,l5lightstatus,l6lightstatus,l7lightstatus,l8lightstatus,l9lightstatus,l10lightstatus,linearlayoutchild,intensityTextview,applicationContext);

                            }
                        }
                    }
                }

            }
            try {
                int oht_current_height = Integer.parseInt(waterlevel);
                // A reading above 60 and a reading of exactly 0 both show "0" and leave wlevel_val
                // at 0. A negative reading falls into the else branch and gives more than 100; for
                // example, "-6" shows "110.00 %".
                if (oht_current_height > oht_height) {
                    wlevelBtn.setText("0");
                }else if(oht_current_height==0){
                    wlevelBtn.setText("0");
                }
                else {
                    // water level as a percentage, from the measured distance to the surface
                    double diff = (oht_height - oht_current_height) * 100;
                    // Worked example: waterlevel "15" gives diff = (60 − 15) × 100 = 4500 and
                    // percent_full = 4500 / 60 = 75.0, which shows as "75.00 %". A reading of "45"
                    // gives 25.00 %.
                    float percent_full = (float) (diff / oht_height);
                    wlevel_val = percent_full;
                    BigDecimal water_level_val = round(percent_full, 2);
                    String water_level_string = water_level_val + " %";
                    wlevelBtn.setText(water_level_string);
                }
            } catch (NumberFormatException e) {
                // a non-numeric level is stored as 0
            }
            // Writes the percentage, ec, ph and the light and fan statuses of layers 1–10 into the
            // cached DeviceStream row for selectedDeviceID, which onCreateView reads back on the
            // next visit. The float is stored through String.valueOf, so 75.0 is saved as "75.0".
            // If no row with that id exists yet, UPDATE changes nothing.
            DashboardActivity.mydatabase.execSQL("UPDATE DeviceStream SET wlevel=?,ec=?,ph=?,l1lightstatus=?,l1fanstatus=?,l2lightstatus=?,l2fanstatus=?,l3lightstatus=?,l3fanstatus=?,l4lightstatus=?,l4fanstatus=?,l5lightstatus=?," +
                    "l5fanstatus=?,l6lightstatus=?,l6fanstatus=?,l7lightstatus=?,l7fanstatus=?," +
                    "l8lightstatus=?,l8fanstatus=?,l9lightstatus=?,l9fanstatus=?,l10lightstatus=?,l10fanstatus=? WHERE deviceid=?",
                    new Object[]{String.valueOf(wlevel_val), ec, ph, l1lightstatus, l1fanstatus, l2lightstatus, l2fanstatus, l3lightstatus, l3fanstatus, l4lightstatus, l4fanstatus, l5lightstatus,
                            l5fanstatus, l6lightstatus, l6fanstatus, l7lightstatus, l7fanstatus,
                            l8lightstatus, l8fanstatus, l9lightstatus, l9fanstatus, l10lightstatus, l10fanstatus, selectedDeviceID});

        } else {
            // Stations other than PFO and PFT take this path, and so do PFO/PFT samples for a
            // different device id. Here the status text must be exactly "true" to check a toggle.
            if(lightstatus.equals("true")){
                lightBtn.setChecked(true);
            }else {
                lightBtn.setChecked(false);
            }

            if(fanstatus.equals("true")){
                fanBtn.setChecked(true);
            }else {
                fanBtn.setChecked(false);
            }

            // Only the exact words "low" and "high" change the label, and they show as LOW or
            // HIGH. Any other value leaves the previous text in place.
            if("low".equals(waterlevel)){
                wlevelBtn.setText(waterlevel.toUpperCase());
            }
            if("high".equals(waterlevel)){
                wlevelBtn.setText(waterlevel.toUpperCase());
            }
        }
    }

    /**
     * Sets the light toggle of zero-based layer r from that layer's status. "1", "2" or "3",
     * meaning any intensity level, checks it, and any other text unchecks it. An r outside 0–9
     * leaves the toggle unchanged. For example, r = 2 with l3lightstatus "2" checks the button.
     * The status chosen for r must be non-null.
     */
    public static void togglelightBtnFunction(int r, ToggleButton t, String l1lightstatus, String l2lightstatus, String l3lightstatus, String l4lightstatus, String l5lightstatus, String l6lightstatus, String l7lightstatus, String l8lightstatus, String l9lightstatus, String l10lightstatus){
        switch (r) {
            case 0:
                // The cases below repeat this test for layers 2–10, using l2lightstatus through
                // l10lightstatus.
                if (l1lightstatus.equals("1") || l1lightstatus.equals("2") || l1lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 1:
                if(l2lightstatus.equals("1") || l2lightstatus.equals("2") || l2lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 2:
                if(l3lightstatus.equals("1") || l3lightstatus.equals("2") || l3lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 3:
                if(l4lightstatus.equals("1") || l4lightstatus.equals("2") || l4lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 4:
                if(l5lightstatus.equals("1") || l5lightstatus.equals("2") || l5lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 5:
                if(l6lightstatus.equals("1") || l6lightstatus.equals("2") || l6lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 6 :
                if(l7lightstatus.equals("1") || l7lightstatus.equals("2") || l7lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 7 :
                if(l8lightstatus.equals("1") || l8lightstatus.equals("2") || l8lightstatus.equals("3")) {
                    t.setChecked(true);
                } else {
                    t.setChecked(false);
                }
                break;
            case 8 :
                if(l9lightstatus.equals("1") || l9lightstatus.equals("2") || l9lightstatus.equals("3")) {
                    t.setChecked(true);
                }else {
                    t.setChecked(false);
                }
                break;
            case 9 :
                if(l10lightstatus.equals("1") || l10lightstatus.equals("2") || l10lightstatus.equals("3")) {
                    t.setChecked(true);
                }else {
                    t.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback contract: onButtonPressed forwards a Uri through it while mListener is set, and
     * onDetach clears mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows the intensity container, then sets layer valPin's seek bar from that layer's status.
     * "1", "2" and "3" move the thumb to 10, 105 and 200, with a matching thumb icon and a
     * "Luminous : Low/Medium/High" label. "0" hides the container. Any other status leaves the
     * container visible with its earlier progress and label. These three positions lie near the
     * start, middle and end of the 10.2–200 range the seek bar is built with in onCreateView.
     */
    public static void intensity_seek(int valPin,TickSeekBar intensity_Seek,String gh1, String gh2, String gh3,
                               String gh4, String gh5, String gh6, String gh7, String gh8, String gh9,String gh10,
                               LinearLayout devicesControllerIntensitySeek,TextView devicesControllerIntensityTextview,Context context)
    {
        // Made visible first, so that a layer whose status moves from "0" to a level shows its bar
        // again.
        devicesControllerIntensitySeek.setVisibility(View.VISIBLE);

        switch (valPin){
            case 0:

                if (gh1.equals("1")){
                    // The positions 10, 105 and 200 correspond to thumb positions 0, 1 and 2,
                    // which onStopTrackingTouch maps back to statuses 1, 2 and 3.
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh1.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh1.equals("3")){
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh1.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 1:
                // Cases 1–9 repeat case 0 for layers 2–10, with gh2 through gh10.
                if (gh2.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh2.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh2.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh2.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 2:
                if (gh3.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh3.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh3.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh3.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 3:
                if (gh4.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh4.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh4.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                } else if(gh4.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);

                }
                break;

            case 4:
                if (gh5.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh5.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");

                }else if (gh5.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }else if(gh5.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);
                }
                break;

            case 5:
                if (gh6.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");

                }else if (gh6.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh6.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");

                }else if(gh6.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);
                }
                break;

            case 6:
                if (gh7.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh7.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh7.equals("3")) {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }else if(gh7.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);
                }
                break;

            case 7:
                if (gh8.equals("1")){
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh8.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh8.equals("3"))
                {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }else if(gh8.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (gh9.equals("1"))
                {
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh9.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh9.equals("3"))
                {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }else if(gh9.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);
                }
                break;

            case 9:
                if (gh10.equals("1"))
                {
                    intensity_Seek.setProgress(10);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity));
                    devicesControllerIntensityTextview.setText("Luminous : Low");
                }else if (gh10.equals("2")){
                    intensity_Seek.setProgress(105);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_medium));
                    devicesControllerIntensityTextview.setText("Luminous : Medium");
                }else if (gh10.equals("3"))
                {
                    intensity_Seek.setProgress(200);
                    intensity_Seek.setThumbDrawable(context.getResources().getDrawable(R.drawable.intensity_high));
                    devicesControllerIntensityTextview.setText("Luminous : High");
                }else if(gh10.equals("0")){
                    devicesControllerIntensitySeek.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Unlike the light helper, only the exact status "1" checks the fan toggle; "true", "2" or any
     * other text unchecks it. A valPin outside 0–9 leaves the toggle as it is. For the same layers
     * readTelemetry uses toggle_function, which also accepts "2" and "3".
     */
    public static void togglefanBtnFunction(int valPin,ToggleButton onOffBtn,String gh1,String gh2,String gh3,
                                            String gh4,String gh5,String gh6,String gh7,String gh8,String gh9,String gh10)
    {
        switch (valPin)
        {
            case 0:
                if(gh1.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }
                break;

            case 1:
                // The remaining cases repeat this test for layers 2–10.
                if(gh2.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;
            case 2:
                if(gh3.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;
            case 3:

                if(gh4.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }
                break;
            case 4:
                if(gh5.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }
                break;

            case 5:

                if(gh6.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 6:
                if(gh7.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 7:
                if(gh8.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 8:
                if(gh9.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;

            case 9:
                if(gh10.equals("1"))
                {
                    onOffBtn.setChecked(true);

                }else
                {
                    onOffBtn.setChecked(false);
                }

                break;
                
        }
    }

    /**
     * Reads "param1" and "param2" from the arguments. With the empty Bundle from newInstance,
     * getString returns null for both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Applies a greenhouse sample to the static fan and coolpad tables. gh3 holds the fan states
     * and gh5 the coolpad states, and each carries one trailing character that is cut off. Both
     * must therefore be non-empty, or substring(0, -1) throws. States go through
     * Boolean.parseBoolean, so only "true", in any case, checks a toggle, and "1" counts as off.
     */
    public static void farm_data(String gh1,String gh2,String gh3,String gh4,String gh5 )
    {


        String gh_3_devices = gh3.substring(0, gh3.length() - 1);
        String cool_pad = gh5.substring(0, gh5.length() - 1);

        tempText.setText(gh1+"\u2103");
        humidityText.setText(gh2+"%");

        // The mode label is set before the branch, so it updates in both auto and manual mode.
        // Only "auto" makes the fan table visible.
        greenhouse_status_text.setText("Mode: "+gh4);
        if (gh4.equals("auto"))
        {

            deviceTableLayout.setVisibility(View.VISIBLE);
            manual_mode_info.setVisibility(View.GONE);
            // index walks the fan states in row order, then column order, and takes child 1, the
            // toggle, of each cell. There must be at least as many states as toggles, or
            // devices[index] throws. For example, gh3 "true,false,true," is trimmed to three
            // states for three toggles. Without a comma in gh3, the fan table is left untouched.
            int index = 0;
            if (gh_3_devices.contains(","))
            {
                String devices[] = gh_3_devices.split(",");

                for (int i = 0; i < deviceTableLayout.getChildCount(); i++) {
                    TableRow row = (TableRow) deviceTableLayout.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        LinearLayout columnLayout = (LinearLayout) row.getChildAt(j);
                        for (int k = 0; k < columnLayout.getChildCount(); k++)
                        {
                            if (k == 1) {
                                ToggleButton deviceBtn = (ToggleButton) columnLayout.getChildAt(k);
                                deviceBtn.setChecked(Boolean.parseBoolean(devices[index]));
                                index++;
                            }
                        }
                    }
                }
            }


            // When cool_pad has a comma, the states are matched to the toggles one by one. A
            // single state with no comma, such as "true", is applied to every coolpad toggle.
            if(cool_pad.contains(","))
            {
                String coolPadDevices[] = cool_pad.split(",");

                int c = 0;
                for (int i = 0; i < coolpadTableLayout.getChildCount(); i++) {
                    TableRow row = (TableRow) coolpadTableLayout.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        LinearLayout columnLayout = (LinearLayout) row.getChildAt(j);
                        for (int k = 0; k < columnLayout.getChildCount(); k++) {
                            if (k == 1) {
                                ToggleButton deviceBtn = (ToggleButton) columnLayout.getChildAt(k);
                                deviceBtn.setChecked(Boolean.parseBoolean(coolPadDevices[c]));
                                c++;
                            }
                        }
                    }
                }

            }else
            {
                for (int i = 0; i < coolpadTableLayout.getChildCount(); i++)
                {
                    TableRow row = (TableRow) coolpadTableLayout.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        LinearLayout columnLayout = (LinearLayout) row.getChildAt(j);
                        for (int k = 0; k < columnLayout.getChildCount(); k++) {
                            if (k == 1) {
                                ToggleButton deviceBtn = (ToggleButton) columnLayout.getChildAt(k);
                                deviceBtn.setChecked(Boolean.parseBoolean(cool_pad));
                            }
                        }
                    }
                }
            }

        }else {
            // Manual mode hides only the fan table; the coolpad table keeps its last visibility.
            deviceTableLayout.setVisibility(View.GONE);
            manual_mode_info.setText("Your controller is in the manual mode.");
            manual_mode_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies a vertical-wall sample to the VWB views. readTelemetry passes its values by
     * position, so tank_level_1 receives wl, pump_status_1 receives co, kharif_status aq,
     * irrigation_status_1 motor, light_mode lc, pressure_status event and tank_status uwl.
     * light_status, fan_status and irrigation_status_1 are compared with the exact text "1", so
     * none of them may be null.
     */
    public static void vertical_wall_parser(String device_name, String temp, String humidity, String tank_level_1,
                                            String pump_status_1, String kharif_status, String light_status, String fan_status,
                                            String irrigation_status_1, String light_mode,String pressure_status, String tank_status)
    {
        System.out.println("function Called");

        tempText.setText(temp + "\u2103");
        humidityText.setText(humidity + "%");

        // The label shows "Low" or "high" in exactly that casing. Any other value keeps the
        // previous text.
        if (tank_level_1.equals("low"))
        {
            water_level_vw.setText("Low");
        }
        if (tank_level_1.equals("high"))
        {
            water_level_vw.setText("high");
        }

        // The fan is on only for the exact string "1", and the light test below works the same
        // way.
        if (fan_status.equals("1"))
        {
            vertial_wall_fan_btn.setChecked(true);
        }else {
            vertial_wall_fan_btn.setChecked(false);
        }

        if (light_status.equals("1"))
        {
            vertial_wall_light_btn.setChecked(true);
            verticall_wall_light_variation.setVisibility(View.VISIBLE);

            // Light colour "ye" selects the yellow radio button, and any other value, including an
            // empty one, selects white. Both buttons sit in a RadioGroup, so checking one clears
            // the other.
            if(light_mode.equals("ye"))
            {
                yellow_light.setChecked(true);
            }else {
                white_light.setChecked(true);
            }


        }else {
            vertial_wall_light_btn.setChecked(false);
            verticall_wall_light_variation.setVisibility(View.GONE);
        }

        //Assign VW tank value status
        if (tank_status.equals("high"))
        {
            water_level2_vw.setText("High");
            // Only tank_status "high" enables the motor toggle. In the else branch the toggle is
            // disabled whatever irrigationschedule_status holds, so a low upper tank blocks manual
            // motor control.
            vertial_wall_motor_btn.setEnabled(true);

        }else {
            water_level2_vw.setText("Low");

            System.out.println("<=Enabled data=>");

            if (irrigationschedule_status.equals("enable"))
            {
                System.out.println("<=Enabled=>");
                vertial_wall_motor_btn.setEnabled(false);
            }else {
                System.out.println("<=Disabled=>");
                vertial_wall_motor_btn.setEnabled(false);

            }

        }



        // The motor toggle's checked state follows the sample even while the toggle is disabled.
        if (irrigation_status_1.equals("1"))
        {
            vertial_wall_motor_btn.setChecked(true);
        }else {
            vertial_wall_motor_btn.setChecked(false);
        }
    }


    /**
     * Builds the whole screen in order: it derives the station kind, reads DeviceList and starts
     * the telemetry request, binds views, builds the controls for that station, wires the fixed
     * toggles, shows the cached DeviceStream values and thresholds, and finally restores the saved
     * light and fan choices. Later steps use views bound in earlier ones, so this order has to be
     * kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        if (DashboardFragment.selectedDeviceID!= null || !selectedDeviceID.equals("")) {
            // The station kind is the part of the id before the first "FF"; for an id such as
            // "GHBFF0012", plantString[0] is "GHB". An id with no "FF" in it becomes its own
            // station kind and falls to the default handling.
            String plantString[] = DashboardFragment.selectedDeviceID.split("FF");
            plantstationID=plantString[0];
        }
        labels = new ArrayList<>();
        labels.add("AND");
        labels.add("OR");
        labels.add("XOR");
        labels.add("NOT");
        labels.add("OFF");
        // The static URL is read here, before readTelemetry starts, because both AsyncTasks build
        // their request paths from it.
        thingsboard_ip = String.format(getResources().getString(R.string.thingsboard_ip));
        
        // DeviceList columns used below: 2 is the comma-separated plant list, 3 the display name,
        // 7 the device token or "NIL", 8 the device UUID and 10 the layer or zone count.
        Cursor resultSet = DashboardActivity.mydatabase.rawQuery("SELECT * FROM DeviceList WHERE deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
        resultSet.moveToFirst();

        LinearLayout upper = (LinearLayout)v.findViewById(R.id.plants);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);

        // Without a DeviceList row, no telemetry request is started and no plant labels are drawn,
        // but the rest of the screen is still built.
        if (resultSet.getCount() > 0) {
            DashboardFragment.deviceDisplayName = resultSet.getString(3);
            // deviceUUID is cleared before the check, so a UUID left by a previously selected
            // device is not reused when this device's token is "NIL".
            DashboardFragment.deviceUUID="";
            if(!resultSet.getString(7).equals("NIL")){
                DashboardFragment.deviceUUID = resultSet.getString(8);
                DashboardFragment.deviceToken = resultSet.getString(7);
            }
            // the telemetry is read once the device's UUID is known
            new readTelemetry(true).execute(new String[]{DashboardActivity.accessToken});
            String plants = resultSet.getString(2).toString();
            // A plant list with commas becomes one centred, trimmed label per plant, and a single
            // name becomes one label. All labels share params, so each has a 5 px left margin and
            // 20 px padding.
            if(plants.contains(",")){
                String[] plantsInfoArray=plants.split(",");
                for (int i = 0; i < plantsInfoArray.length; i++) {
                    TextView rowTextView = new TextView(getActivity());
                    rowTextView.setText(plantsInfoArray[i].trim());
                    rowTextView.setPadding(20, 20, 20, 20);
                    rowTextView.setLayoutParams(params);
                    rowTextView.setGravity(Gravity.CENTER);
                    upper.addView(rowTextView);
                }
            }else{
                TextView rowTextView = new TextView(getActivity());
                rowTextView.setText(plants);
                rowTextView.setPadding(20, 20, 20, 20);
                rowTextView.setLayoutParams(params);
                rowTextView.setGravity(Gravity.CENTER);
                upper.addView(rowTextView);
            }
        }





        // Binds the static and instance view fields. The station branches and click listeners
        // below, and the Runnables posted by readTelemetry, all use these references, so this
        // block must stay ahead of them.
        temp_notification=(ImageView)v.findViewById(R.id.temp_notification);
        hum_notification=(ImageView)v.findViewById(R.id.hum_notification);
        lux_notification=(ImageView)v.findViewById(R.id.lux_notification);
        wtemp_notification=(ImageView)v.findViewById(R.id.wt_notification);
        wlevel_notification=(ImageView)v.findViewById(R.id.wl_notification);

        tempText=(Button)v.findViewById(R.id.tempText);
        humidityText=(Button)v.findViewById(R.id.humidityText);
        weather_temperature=(Button)v.findViewById(R.id.weather_temperature);
        weather_humidity=(Button)v.findViewById(R.id.weather_humidity);
        weather_lux=(Button)v.findViewById(R.id.weather_luminous);
        weather_wind=(Button)v.findViewById(R.id.weather_wind);
        humidityText=(Button)v.findViewById(R.id.humidityText);
        wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
        phBtn=(Button)v.findViewById(R.id.phBtn);
        ecBtn=(Button)v.findViewById(R.id.ecBtn);
        co_button=(Button)v.findViewById(R.id.co2_btn);
        energy_cons=(Button)v.findViewById(R.id.power_consumption);
        nzEcSensor=(Button)v.findViewById(R.id.ec_sensor);
        nzPhSensor=(Button)v.findViewById(R.id.ph_sensor);
        nzWtSensor=(Button)v.findViewById(R.id.wt_sensor);

        deviceText=(TextView)v.findViewById(R.id.deviceText);
        lindensityBtn=(Button)v.findViewById(R.id.lindensityBtn);
        tempInfoText=(TextView)v.findViewById(R.id.tInfotext);
        wtempInfoText=(TextView)v.findViewById(R.id.wtInfotext);
        plantFactorycontrols=(LinearLayout)v.findViewById(R.id.plantfactoryRelays);
        hobbyControls=(LinearLayout)v.findViewById(R.id.hobbySystemRelays);
        green_house_controls=(LinearLayout)v.findViewById(R.id.greenhouserelays);
        temp_humidiy_container=(LinearLayout)v.findViewById(R.id.th_container);
        lux_wlevel_container=(LinearLayout)v.findViewById(R.id.lw_container);
        wflow_irrigation_container=(LinearLayout)v.findViewById(R.id.wi_container);
        wflowr_wtemp_container=(LinearLayout)v.findViewById(R.id.wft_container);
        plant_status_container=(LinearLayout)v.findViewById(R.id.plant_status_container);
        ecph_layout=(LinearLayout) v.findViewById(R.id.phec_container);
        greenhouse_controls=(LinearLayout)v.findViewById(R.id.greenhouse_controls);
        green_house_sensor_container=(LinearLayout)v.findViewById(R.id.green_house_sensors);
        // The CO2 container starts hidden, and only the PFT branch shows it again.
        co2_container=(LinearLayout) v.findViewById(R.id.co2_container);co2_container.setVisibility(View.GONE);
        ebb_flow_container=(LinearLayout)v.findViewById(R.id.eb_flow_parameters);
        weather_station_data_container=(LinearLayout) v.findViewById(R.id.weather_station_data);
        energy_container=(LinearLayout)v.findViewById(R.id.energy_zone_data);
        nutrient_zone_data=(LinearLayout) v.findViewById(R.id.nutrient_zone_data);
        green_house_status=(LinearLayout) v.findViewById(R.id.green_house_status);
        deviceTableLayout = (TableLayout) v.findViewById(R.id.fanTable);
        coolpadTableLayout = (TableLayout)v.findViewById(R.id.coolpadTable);
        foggerTableLayout = (TableLayout)v.findViewById(R.id.foggerTable);
        hafFanTableLayout = (TableLayout)v.findViewById(R.id.hafTable);
        manual_mode_info = (TextView)v.findViewById(R.id.manual_mode_info);
        greenhouse_status_text = (TextView)v.findViewById(R.id.mode_info);
        last_data_received_time = (TextView)v.findViewById(R.id.received_time);
        vertical_wall_container=(LinearLayout)v.findViewById(R.id.vertical_wall_container);
        water_level_vw=(Button)v.findViewById(R.id.wlevel_vw);
        water_level2_vw=(Button)v.findViewById(R.id.wlevel2_vw);
        verticall_wall_relays=(LinearLayout)v.findViewById(R.id.verticall_wall_relays);
        vertial_wall_fan_btn=(ToggleButton)v.findViewById(R.id.vertical_wall_fan);
        vertial_wall_light_btn=(ToggleButton)v.findViewById(R.id.vertical_wall_light);
        vertial_wall_motor_btn=(ToggleButton)v.findViewById(R.id.motor_vw);
        verticall_wall_light_variation=(LinearLayout)v.findViewById(R.id.light_variation_container);
        yellow_light=(RadioButton) v.findViewById(R.id.light_yellow);
        white_light=(RadioButton) v.findViewById(R.id.light_white);
        lightscheduleText=(TextView)v.findViewById(R.id.lightScheduleText);



        // Plant factory: one container per layer is added to plantFactorycontrols, with the layer
        // count taken from DeviceList column 10. The child order in each container (label,
        // light/fan row, then the PFT-only intensity container) is what databinder, the
        // cached-stream Runnable and readTelemetry index into, so reordering children would make
        // them read the wrong views. A count of "NIL" builds no layers.
        if(plantstationID.equals("PFO")||plantstationID.equals("PFT")){
            plantFactorycontrols.setVisibility(View.VISIBLE);
            if(plantstationID.equals("PFT")){
                co2_container.setVisibility(View.VISIBLE);
            }
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                resultSet2.moveToNext();
                String layerCount=resultSet2.getString(10);
                if(!layerCount.equals("NIL")){
                    // Any non-numeric text other than "NIL" makes parseInt throw
                    // NumberFormatException.
                    int layers=Integer.parseInt(layerCount);
                    for(int i=1;i<=layers;i++){
                        LinearLayout layer_container=new LinearLayout(getActivity());
                        final LinearLayout.LayoutParams params_relaycontainer = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        final LinearLayout.LayoutParams params_intensity = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                200
                        );
                        layer_container.setLayoutParams(params_relaycontainer);
                        layer_container.setOrientation(LinearLayout.VERTICAL);
                        // Context.getDrawable(int) exists from API 21, so older releases load the
                        // same border through the Resources overload.
                        if (Build.VERSION.SDK_INT >= 21) {
                            layer_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            layer_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        TextView layerText=new TextView(getActivity());
                        layerText.setText("Layer "+i);
                        layerText.setTextSize(20);layerText.setGravity(4);layerText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        layerText.setTextColor(Color.parseColor("#ACACAC"));
                        layerText.setLayoutParams(params_relaycontainer);

                        final LinearLayout intensity_container=new LinearLayout(getActivity());
                        LinearLayout intensity=new LinearLayout(getActivity());
                        intensity.setOrientation(LinearLayout.HORIZONTAL);
                        intensity.setLayoutParams(params_relaycontainer);
                        intensity.setPadding(2,20,20,20);
                        final LinearLayout.LayoutParams params_weight = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1.0f
                        );

                        final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        TextView lightText=new TextView(getActivity());
                        lightText.setText("Light");
                        lightText.setTextColor(Color.parseColor("#ACACAC"));
                        lightText.setTextSize(18);lightText.setPadding(20,0,0,0);
                        lightText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        lightText.setLayoutParams(params_weight);
                        intensity.addView(lightText);
                        // This local lightBtn, and fanBtn below, shadow the static fields of the
                        // same names. Each layer gets its own pair, which its own listeners
                        // capture.
                        final ToggleButton lightBtn=new ToggleButton(getActivity());
                        lightBtn.setLayoutParams(params3);
                        lightBtn.setTextOff("");
                        lightBtn.setTextOn("");
                        lightBtn.setText("");
                        // The bar is built with a 10.2–200 range and three ticks. The listener
                        // below treats the thumb positions as levels 0, 1 and 2, and
                        // intensity_seek and intensity_seek_function place it at 10, 105 or 200.
                        final TickSeekBar seekBar =TickSeekBar.with(getContext())
                                .max(200)
                                .min((float) 10.2)
                                .progressValueFloat(true)
                                .progress(33)
                                .tickCount(3)
                                .showTickMarksType(1)
                                .tickMarksColor(getResources().getColor(R.color.black))
                                .tickMarksSize(6)
                                .tickTextsSize(13)
                                .showTickTextsPosition(2)
                                .tickTextsColorStateList(getResources().getColorStateList(R.color.button_secondary_color))
                                .thumbColor(Color.parseColor("#ff0000"))
                                .thumbSize(30)
                                .thumbDrawable(getResources().getDrawable(R.drawable.intensity))
                                .trackProgressColor(getResources().getColor(R.color.btn_nav_selector))
                                .trackProgressSize(4)
                                .trackBackgroundColor(getResources().getColor(R.color.btn_nav_selector))
                                .trackBackgroundSize(2)
                                .build();

                        lightBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                        // event_start is a per-layer tag base from CustomFunctions.event_getter.
                        // PFO light-on uses event_start, light-off event_start + 1, fan-on
                        // event_start + 2 and fan-off event_start + 3. Each tag's text becomes a
                        // key in DashboardActivity.toggle_device_hash, mapped to the device id.
                        final int event_start = CustomFunctions.event_getter(i);
                        // finalI is the 1-based layer number copied into a final variable so the
                        // anonymous listeners can use it. It names the telemetry keys, so layer 3
                        // sends l3lightstatus.
                        final int finalI = i;
                        // ToggleButton flips its checked state before onClick runs, so isChecked()
                        // already reports the state the user asked for.
                        lightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                int event = event_start;
                                if (((ToggleButton) v1).isChecked()) {
                                    // PFT tags the light with
                                    // CustomFunctions.lintensity_event_getter(finalI, 1) instead,
                                    // the same helper the seek bar uses for its levels.
                                    if(plantstationID.equals("PFO")) {
                                        lightBtn.setTag(event);
                                    }else if(plantstationID.equals("PFT")){
                                        int tag =CustomFunctions.lintensity_event_getter(finalI,1);
                                        lightBtn.setTag(tag);
                                    }
                                    DashboardActivity.toggle_device_hash.put(lightBtn.getTag().toString(), DashboardFragment.selectedDeviceID);
                                    // Turning a PFT layer on moves the bar to 105 and sends level
                                    // "2", which is medium. PFO sends "true".
                                    seekBar.setProgress(105);
                                    // relay is the line publishData writes to the socket, for
                                    // example "<id>,deviceid=<id>:l2lightstatus=true". parameter
                                    // is derived from relay's second comma field, with ':'
                                    // replaced by ',', and then extended with __uuid, __deviceid
                                    // and __topic fields.
                                    String relay = DashboardFragment.selectedDeviceID +",deviceid="+ DashboardFragment.selectedDeviceID + ":l"+ finalI +"lightstatus=true";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];

                                    parameter = parameter.replace(':', ',');
                                    // sentcommand is the JSON body that sendControl posts as a
                                    // one-way RPC. Its inner params string carries key:value, such
                                    // as l2lightstatus:true.
                                    String sentcommand = DashboardFragment.plantstationID.equals("PFO")
                                            ? "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:true\"}}"
                                            : "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:2\"}}";
                                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    // With a network connection, both the RPC and the socket line
                                    // are sent; without one, only the socket line is. The
                                    // connectivity check therefore decides whether the server is
                                    // tried at all.
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        new sendControl().execute(sentcommand);
                                        new publishData(true).execute(relay);

                                    } else {
                                        new publishData(true).execute(relay);
                                    }
                                    Handler handler;
                                    // The Handler is created during the click callback on the UI
                                    // thread, so the delayed Runnable also runs on that thread.
                                    handler = new Handler();

                                    // If the device has not acknowledged the command after 20 seconds, revert and report it
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // getActivity() is checked first because the fragment
                                            // may have been detached before the delay ends. The
                                            // revert depends only on the tag key still being
                                            // present in toggle_device_hash at that moment.
                                            if (getActivity() != null && DashboardActivity.toggle_device_hash.containsKey(lightBtn.getTag().toString())) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    public void run() {

                                                        lightBtn.setChecked(false);
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setTitle("Failed");
                                                        builder.setMessage("Your Device is not reachable")
                                                                .setCancelable(false)
                                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        // Confirming the dialog also hides this layer's
                                                                        // intensity container, in line with the light now
                                                                        // being unchecked.
                                                                        intensity_container.setVisibility(View.GONE);
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                        AlertDialog dialog = builder.create();
                                                        // The dialog is shown only while the activity is not
                                                        // finishing, because showing a dialog on a finishing
                                                        // activity can fail with a window-token error.
                                                        if(!getActivity().isFinishing()) {
                                                            dialog.show();
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                    }, 20000);
                                } else {
                                    // Turning off uses event_start + 1 for both PFO and PFT and
                                    // schedules no timeout, so an off command that gets no answer
                                    // is not reverted.
                                    lightBtn.setTag(event+1);
                                    DashboardActivity.toggle_device_hash.put(lightBtn.getTag().toString(), DashboardFragment.selectedDeviceID);
                                    // Hiding the intensity container at once matches what
                                    // intensity_seek does when a layer status is "0".
                                    intensity_container.setVisibility(View.GONE);
                                    String relay = DashboardFragment.selectedDeviceID +",deviceid="+ DashboardFragment.selectedDeviceID + ":l"+ finalI +"lightstatus=false";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = DashboardFragment.plantstationID.equals("PFO")
                                            ? "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:false\"}}"
                                            : "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l" + finalI + "lightstatus:0\"}}";
                                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        new sendControl().execute(sentcommand);
                                        new publishData(true).execute(relay);
                                    } else {
                                        new publishData(true).execute(relay);
                                    }
                                }
                            }
                        });
                        intensity.addView(lightBtn);
                        TextView fanText=new TextView(getActivity());
                        fanText.setText("Fan");
                        fanText.setTextColor(Color.parseColor("#ACACAC"));
                        fanText.setTextSize(18);fanText.setPadding(20,0,0,0);
                        fanText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        fanText.setLayoutParams(params_weight);
                        intensity.addView(fanText);
                        final ToggleButton fanBtn=new ToggleButton(getActivity());
                        fanBtn.setLayoutParams(params3);
                        fanBtn.setTextOff("");
                        fanBtn.setTextOn("");
                        fanBtn.setText("");
                        fanBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                        fanBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (((ToggleButton) view).isChecked()) {
                                    // Fan tags are event_start + 2 for on and + 3 for off. Fan
                                    // commands carry true or false for both PFO and PFT and have
                                    // no timeout check.
                                    fanBtn.setTag(event_start+2);
                                    DashboardActivity.toggle_device_hash.put(fanBtn.getTag().toString(), DashboardFragment.selectedDeviceID);
                                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":l"+ finalI +"fanstatus=true";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"fanstatus:true\"}}";
                                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        new sendControl().execute(sentcommand);
                                        new publishData(true).execute(relay);

                                    } else {
                                        new publishData(true).execute(relay);
                                    }
                                }else{
                                    fanBtn.setTag(event_start +3);
                                    DashboardActivity.toggle_device_hash.put(fanBtn.getTag().toString(), DashboardFragment.selectedDeviceID);
                                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":l"+ finalI +"fanstatus=false";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"fanstatus:false\"}}";
                                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        new sendControl().execute(sentcommand);
                                        new publishData(true).execute(relay);
                                    } else {
                                        new publishData(true).execute(relay);
                                    }
                                }
                            }
                        });
                        intensity_container.setOrientation(LinearLayout.VERTICAL);
                        intensity_container.setLayoutParams(params_relaycontainer);
                        intensity_container.setPadding(2,20,20,20);
                        if (Build.VERSION.SDK_INT >= 21) {
                            intensity_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            intensity_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        final TextView light_intensity_label = new TextView(getActivity());
                        light_intensity_label.setTextSize(15);
                        light_intensity_label.setPadding(0,0,0,10);
                        light_intensity_label.setGravity(4);
                        light_intensity_label.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        light_intensity_label.setTextColor(Color.parseColor("#ACACAC"));
                        // A one-element array lets the anonymous listener store the last thumb
                        // position, since a captured local must be effectively final.
                        final int intensityValue[] = new int[1];
                        OnSeekChangeListener seekListener=new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                // onSeeking records the thumb position while the user drags, and
                                // onStopTrackingTouch reads it once the finger lifts.
                                intensityValue[0] =seekParams.thumbPosition;
                            }

                            @Override
                            public void onStartTrackingTouch(TickSeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(TickSeekBar seekBar) {
                                // Connectivity is read once per release. Without a connection, the
                                // label and thumb still change but nothing is sent, and unlike the
                                // toggles there is no socket fallback.
                                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                ProgressDialog dialog=new ProgressDialog(getActivity());
                                // Thumb position 0, 1 or 2 maps to lightstatus 1, 2 or 3, meaning
                                // Low, Medium or High, and any other position changes nothing.
                                // Each case first stores the tag from
                                // lintensity_event_getter(finalI, position) in toggle_device_hash,
                                // then updates the label and thumb icon.
                                switch(intensityValue[0]) {
                                    case 0:
                                        int tag =CustomFunctions.lintensity_event_getter(finalI,intensityValue[0]);
                                        seekBar.setTag(tag);
                                        DashboardActivity.toggle_device_hash.put(seekBar.getTag().toString(), DashboardFragment.selectedDeviceID);
                                        String relay = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:1\"}}";
                                        light_intensity_label.setText("Luminous : Low");
                                        seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity));
                                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                            new sendControl().execute(relay);
                                        }
                                        break;
                                    case 1:
                                        int tag1 =CustomFunctions.lintensity_event_getter(finalI,intensityValue[0]);
                                        seekBar.setTag(tag1);
                                        DashboardActivity.toggle_device_hash.put(seekBar.getTag().toString(), DashboardFragment.selectedDeviceID);
                                        String relay1 = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:2\"}}";
                                        light_intensity_label.setText("Luminous : Medium");
                                        seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity_medium));
                                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                            new sendControl().execute(relay1);
                                        }
                                        break;
                                    case 2:
                                        int tag2 =CustomFunctions.lintensity_event_getter(finalI,intensityValue[0]);
                                        seekBar.setTag(tag2);
                                        DashboardActivity.toggle_device_hash.put(seekBar.getTag().toString(), DashboardFragment.selectedDeviceID);
                                        String relay2 = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:3\"}}";
                                        seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity_high));
                                        light_intensity_label.setText("Luminous : High");
                                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                            new sendControl().execute(relay2);
                                        }
                                        break;

                                }
                            }
                        };
                        // The listener is attached before the bar goes into its container, so the
                        // first drag is already handled.
                        seekBar.setOnSeekChangeListener(seekListener);
                        intensity_container.addView(seekBar);
                        intensity_container.addView(light_intensity_label);
                        // fanBtn is added after its listener is set. This gives the row its fixed
                        // order of light label, light toggle, fan label and fan toggle, which the
                        // helpers index as 0–3.
                        intensity.addView(fanBtn);
                        layer_container.addView(layerText);
                        layer_container.addView(intensity);
                        // Only PFT layers get the intensity container. PFO layers therefore have
                        // two children, and the index-2 branches elsewhere find nothing in them.
                        if(plantstationID.equals("PFT")) {
                            layer_container.addView(intensity_container);
                        }
                        plantFactorycontrols.addView(layer_container);
                    }
                }
            }

            // The EC/pH readouts are shown for PFO/PFT, and the hobby controls are hidden.
            ecph_layout.setVisibility(View.VISIBLE);
            hobbyControls.setVisibility(View.GONE);
        }
        else if(plantstationID.equals("EB")){
            // Ebb and flow: each layer adds two children to ebb_flow_container, first a "Layer n"
            // label and then a row, so the rows sit at odd indexes 1, 3, 5 and so on.
            // ebb_flow_data relies on this to find layer m / 2.
            ebb_flow_container.setVisibility(View.VISIBLE);
            ecph_layout.setVisibility(View.GONE);
            hobbyControls.setVisibility(View.GONE);
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                resultSet2.moveToNext();
                String layerCount=resultSet2.getString(10);
                // "NIL" means no layer count is set, so no layer is drawn.
                int layers=layerCount.equals("NIL") ? 0 : Integer.parseInt(layerCount);
                for(int i=0;i<layers;i++) {
                    LinearLayout layer_container = new LinearLayout(getActivity());
                    final LinearLayout.LayoutParams params_row = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );
                    layer_container.setOrientation(LinearLayout.HORIZONTAL);
                    layer_container.setLayoutParams(params_row);
                    int paddingInDp = 0;
                    // 0 dp converts to a width of 0 px. With weight 1.0 on both, the fill and
                    // drain containers split the row's width evenly.
                    final int horizontalPaddingInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp, getResources().getDisplayMetrics());
                    LinearLayout cointer_fill_container = new LinearLayout(getActivity());
                    LinearLayout cointer_drain_container = new LinearLayout(getActivity());
                    final LinearLayout.LayoutParams params_container = new LinearLayout.LayoutParams(
                            horizontalPaddingInPixel,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );
                    cointer_fill_container.setLayoutParams(params_container);
                    cointer_fill_container.setPadding(10, 10, 10, 10);
                    cointer_fill_container.setOrientation(LinearLayout.VERTICAL);
                    if (Build.VERSION.SDK_INT >= 21) {
                        cointer_fill_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        cointer_fill_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    cointer_drain_container.setLayoutParams(params_container);
                    cointer_drain_container.setPadding(10, 10, 10, 10);
                    cointer_drain_container.setOrientation(LinearLayout.VERTICAL);
                    if (Build.VERSION.SDK_INT >= 21) {
                        cointer_drain_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        cointer_drain_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    //Filling
                    Button button = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    button.setLayoutParams(params2);
                    // The margins are set after the params are attached, but they still apply
                    // because the views keep the same params object. Every view sharing params2
                    // gets 10 px margins.
                    params2.setMargins(10, 10, 10, 10);
                    button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    button.setText("Filling");
                    button.setTextColor(Color.parseColor("#ACACAC"));
                    Drawable res = getResources().getDrawable(R.drawable.fill);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // The icon is sized from the screen: 15% of its width by 8% of its height.
                    // setBounds must come before setCompoundDrawables for the drawable to show at
                    // that size.
                    res.setBounds(0, 0, (int)(metrics.widthPixels*0.15), (int)(metrics.heightPixels*0.08));
                    button.setCompoundDrawables(res, null, null, null);
                    TextView tempText1 = new TextView(getActivity());
                    tempText1.setText("WATER FILLER");
                    tempText1.setLayoutParams(params2);
                    tempText1.setTextSize(13);
                    tempText1.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    //Drainer
                    Button drain_button = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    drain_button.setLayoutParams(params2);
                    drain_button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    res = getResources().getDrawable(R.drawable.drain);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int)(metrics.widthPixels*0.15), (int)(metrics.heightPixels*0.08));
                    drain_button.setCompoundDrawables(res, null, null, null);
                    drain_button.setText("Draining");
                    drain_button.setTextColor(Color.parseColor("#ACACAC"));
                    TextView tempText5 = new TextView(getActivity());
                    tempText5.setLayoutParams(params2);
                    tempText5.setText("WATER DRAINER");
                    tempText5.setTextSize(13);
                    tempText5.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                    TextView layer_info = new TextView(getActivity());
                    layer_info.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    layer_info.setText("Layer "+(i+1));
                    // The fill button is child 0 of the first container and the drain button child
                    // 0 of the second. ebb_flow_data sets their text to Open or Close from valve A
                    // and valve B.
                    cointer_fill_container.addView(button);
                    cointer_fill_container.addView(tempText1);
                    cointer_drain_container.addView(drain_button);
                    cointer_drain_container.addView(tempText5);
                    layer_container.addView(cointer_fill_container);
                    layer_container.addView(cointer_drain_container);
                    ebb_flow_container.addView(layer_info);
                    ebb_flow_container.addView(layer_container);
                }
            }
        }else if(plantstationID.equals("VWB")){
            ecph_layout.setVisibility(View.GONE);
            hobbyControls.setVisibility(View.GONE);
            green_house_status.setVisibility(View.GONE);
            temp_humidiy_container.setVisibility(View.VISIBLE);
            wflowr_wtemp_container.setVisibility(View.GONE);
            lux_wlevel_container.setVisibility(View.GONE);
            wflow_irrigation_container.setVisibility(View.GONE);
            plant_status_container.setVisibility(View.GONE);
            greenhouse_controls.setVisibility(View.GONE);
            vertical_wall_container.setVisibility(View.VISIBLE);
            verticall_wall_relays.setVisibility(View.VISIBLE);
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                resultSet2.moveToNext();
                System.out.println("is Enabled");
                lightschedule_status = resultSet2.getString(6);
                fanschedule_status = resultSet2.getString(16);
                irrigationschedule_status = resultSet2.getString(7);
                schedule_check(lightschedule_status,fanschedule_status,irrigationschedule_status);
            }
        }
        else if(plantstationID.equals("GHB")){
            // Basic greenhouse: builds a single zone of sensor tiles into
            // green_house_sensor_container, because the loop below runs once, and adds fogger and
            // HAF tables when DeviceSettings column 13 is "enable". Tags set here, such as
            // sensor_data, temp_data, lux_data and haf_table, are the names ghb_data_receiver
            // matches, so a renamed tag needs the same change there. Without a DeviceSettings row
            // nothing is built.
            ecph_layout.setVisibility(View.GONE);
            hobbyControls.setVisibility(View.GONE);
            green_house_status.setVisibility(View.VISIBLE);
            temp_humidiy_container.setVisibility(View.GONE);
            wflowr_wtemp_container.setVisibility(View.GONE);
            lux_wlevel_container.setVisibility(View.GONE);
            wflow_irrigation_container.setVisibility(View.GONE);
            plant_status_container.setVisibility(View.GONE);
            greenhouse_controls.setVisibility(View.VISIBLE);
            green_house_sensor_container.setVisibility(View.VISIBLE);
            // The layout tables get the tags that farm_data_receiver matches, while GHB samples go
            // through ghb_data_receiver, which walks green_house_sensor_container.
            deviceTableLayout.setTag("fan_table");
            coolpadTableLayout.setTag("coolpad_table");
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                resultSet2.moveToNext();
                for(int sensor_data=0;sensor_data<1;sensor_data++) {
                    LinearLayout layer_container = new LinearLayout(getActivity());
                    layer_container.setOrientation(LinearLayout.HORIZONTAL);
                    final LinearLayout.LayoutParams params_row = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1.0f
                    );
                    layer_container.setLayoutParams(params_row);
                    int paddingInDp = 0;
                    final int horizontalPaddingInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp, getResources().getDisplayMetrics());
                    // 120 dp is converted to pixels for the tile height. The 0 dp width with
                    // weight 1.0 splits the row between the temperature and humidity tiles.
                    final int verticalPaddingInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
                    LinearLayout cointer_fill_container = new LinearLayout(getActivity());
                    LinearLayout cointer_drain_container = new LinearLayout(getActivity());
                    final LinearLayout.LayoutParams params_container = new LinearLayout.LayoutParams(
                            horizontalPaddingInPixel,
                            verticalPaddingInPixel,
                            1.0f
                    );
                    cointer_fill_container.setLayoutParams(params_container);
                    cointer_fill_container.setPadding(10, 10, 10, 10);
                    cointer_fill_container.setOrientation(LinearLayout.VERTICAL);
                    cointer_fill_container.setTag("temp_data");
                    if (Build.VERSION.SDK_INT >= 21) {
                        cointer_fill_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        cointer_fill_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    cointer_drain_container.setLayoutParams(params_container);
                    cointer_drain_container.setPadding(10, 10, 10, 10);
                    cointer_drain_container.setOrientation(LinearLayout.VERTICAL);
                    cointer_drain_container.setTag("hum_data");
                    if (Build.VERSION.SDK_INT >= 21) {
                        cointer_drain_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        cointer_drain_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    // temperature
                    Button button = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    button.setLayoutParams(params2);
                    params2.setMargins(10, 10, 10, 10);
                    button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    button.setTextSize(20);
                    button.setTextColor(Color.parseColor("#ACACAC"));
                    Drawable res = getResources().getDrawable(R.drawable.outside_temp_hot);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int) (metrics.widthPixels * 0.08), (int) (metrics.heightPixels * 0.085));
                    button.setCompoundDrawables(res, null, null, null);
                    TextView textView = new TextView(getActivity());
                    textView.setText("Temperature");
                    textView.setLayoutParams(params2);
                    textView.setTextSize(13);
                    textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    // humidity

                    Button drain_button = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    drain_button.setLayoutParams(params2);
                    drain_button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    res = getResources().getDrawable(R.drawable.humidity);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int) (metrics.widthPixels * 0.1), (int) (metrics.heightPixels * 0.08));
                    drain_button.setCompoundDrawables(res, null, null, null);
                    drain_button.setTextSize(20);
                    drain_button.setTextColor(Color.parseColor("#ACACAC"));
                    TextView drainer_textView = new TextView(getActivity());
                    drainer_textView.setLayoutParams(params2);
                    drainer_textView.setText("Humidity");
                    drainer_textView.setTextSize(13);
                    drainer_textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    // zone header
                    TextView layer_info = new TextView(getActivity());
                    layer_info.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
                    layer_info.setText(" Zone " + 1);
                    layer_info.setTextSize(18);
                    layer_info.setPadding(30, 20, 10, 20);
                    layer_info.setBackgroundColor(Color.parseColor("#dedede"));
                    res = getResources().getDrawable(R.drawable.zone);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int) (metrics.widthPixels * 0.05), (int) (metrics.heightPixels * 0.03));
                    layer_info.setCompoundDrawables(res, null, null, null);
                    cointer_fill_container.addView(button);
                    cointer_fill_container.addView(textView);
                    cointer_drain_container.addView(drain_button);
                    cointer_drain_container.addView(drainer_textView);
                    // The row tagged sensor_data holds temp_data, then hum_data. Each has its
                    // value button at child 0 and its caption at child 1, and the receivers read
                    // child 0.
                    layer_container.setTag("sensor_data");
                    layer_container.addView(cointer_fill_container);
                    layer_container.addView(cointer_drain_container);
                    //Lux
                    LinearLayout lux_container = new LinearLayout(getActivity());
                    lux_container.setOrientation(LinearLayout.HORIZONTAL);
                    lux_container.setLayoutParams(params_row);
                    // The lux and CO2 tiles use params3, so each is half the screen width and 120
                    // dp tall.
                    final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                            metrics.widthPixels / 2,
                            verticalPaddingInPixel
                    );
                    LinearLayout lux_data_container = new LinearLayout(getActivity());
                    // The row tagged sensor_container holds lux_data and co_data. Root temperature
                    // goes into a separate row tagged sensor_container_3.
                    lux_container.setTag("sensor_container");
                    lux_data_container.setLayoutParams(params3);
                    lux_data_container.setPadding(10, 10, 10, 10);
                    lux_data_container.setOrientation(LinearLayout.VERTICAL);
                    lux_data_container.setTag("lux_data");
                    if (Build.VERSION.SDK_INT >= 21) {
                        lux_data_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        lux_data_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    Button button_lux = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    button_lux.setLayoutParams(params2);
                    button_lux.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    button_lux.setTextSize(20);
                    button_lux.setTextColor(Color.parseColor("#ACACAC"));
                    res = getResources().getDrawable(R.drawable.light_luminosity_high);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int) (metrics.widthPixels * 0.18), (int) (metrics.heightPixels * 0.075));
                    button_lux.setCompoundDrawables(res, null, null, null);
                    TextView lux_textView = new TextView(getActivity());
                    lux_textView.setText("Luminous");
                    lux_textView.setLayoutParams(params2);
                    lux_textView.setTextSize(13);
                    lux_textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                    //CO2
                    final LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                            metrics.widthPixels / 2,
                            verticalPaddingInPixel
                    );
                    LinearLayout co2_data_container = new LinearLayout(getActivity());
                    co2_data_container.setLayoutParams(params3);
                    co2_data_container.setPadding(10, 10, 10, 10);
                    co2_data_container.setOrientation(LinearLayout.VERTICAL);
                    co2_data_container.setTag("co_data");
                    if (Build.VERSION.SDK_INT >= 21) {
                        co2_data_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        co2_data_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    Button button_co2 = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    button_co2.setLayoutParams(params2);
                    button_co2.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    button_co2.setTextSize(20);
                    button_co2.setTextColor(Color.parseColor("#ACACAC"));
                    res = getResources().getDrawable(R.drawable.cor);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int) (metrics.widthPixels * 0.15), (int) (metrics.heightPixels * 0.08));
                    button_co2.setCompoundDrawables(res, null, null, null);
                    TextView co2_textview = new TextView(getActivity());
                    co2_textview.setText("CO2");
                    co2_textview.setLayoutParams(params2);
                    co2_textview.setTextSize(13);
                    co2_textview.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    lux_data_container.addView(button_lux);
                    lux_data_container.addView(lux_textView);
                    co2_data_container.addView(button_co2);
                    co2_data_container.addView(co2_textview);

                    //ROOT TEMP
                    LinearLayout root_sensor_container=new LinearLayout(getActivity());
                    root_sensor_container.setOrientation(LinearLayout.HORIZONTAL);
                    root_sensor_container.setLayoutParams(params_row);
                    LinearLayout root_temp_data=new LinearLayout(getActivity());
                    root_sensor_container.setTag("sensor_container_3");
                    root_temp_data.setLayoutParams(params3);
                    root_temp_data.setPadding(10, 10, 10, 10);
                    root_temp_data.setOrientation(LinearLayout.VERTICAL);
                    root_temp_data.setTag("root_temp_data");
                    if (Build.VERSION.SDK_INT >= 21) {
                        root_temp_data.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                    } else {
                        root_temp_data.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                    }
                    Button button_root_temp = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                    button_root_temp.setLayoutParams(params2);
                    button_root_temp.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    button_root_temp.setTextSize(20);
                    button_root_temp.setTextColor(Color.parseColor("#ACACAC"));
                    res = getResources().getDrawable(R.drawable.plant_ico);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int) (metrics.widthPixels * 0.15), (int) (metrics.heightPixels * 0.075));
                    button_root_temp.setCompoundDrawables(res, null, null, null);
                    TextView root_temp_textview = new TextView(getActivity());
                    root_temp_textview.setText("Root Temperature");
                    root_temp_textview.setLayoutParams(params2);
                    root_temp_textview.setTextSize(13);
                    root_temp_textview.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                    root_temp_data.addView(button_root_temp);
                    root_temp_data.addView(root_temp_textview);
                    //ROOT TEMP END
                    lux_container.addView(lux_data_container);
                    lux_container.addView(co2_data_container);
                    root_sensor_container.addView(root_temp_data);
                    // They are added in this order: zone header, temperature/humidity row, lux/CO2
                    // row, root-temperature row.
                    green_house_sensor_container.addView(layer_info);
                    green_house_sensor_container.addView(layer_container);
                    green_house_sensor_container.addView(lux_container);
                    green_house_sensor_container.addView(root_sensor_container);
                }
                System.out.println("Farm Control=>"+resultSet2.getString(13));

                // getString(13) must be non-null because equals is called on it. Any text other
                // than "enable" skips the fogger and HAF tables.
                if(resultSet2.getString(13).equals("enable")) {
                    int foggers;
                    int haf_fans;
                    // In this GHB branch, DeviceSettings column 10 is the fogger count and column
                    // 11 the HAF fan count. The GH branch reads the same columns as fans per zone
                    // and coolpad count. The text "null" or "NIL" in either column falls back to
                    // one of each. Other non-numeric text makes parseInt throw
                    // NumberFormatException.
                    if ((resultSet2.getString(10).matches("null|NIL")||(resultSet2.getString(11).matches("null|NIL")))) {
                        foggers = 1;
                        haf_fans = 1;
                    } else {
                        foggers = Integer.parseInt(resultSet2.getString(10));
                        haf_fans =  Integer.parseInt(resultSet2.getString(11));
                    }
                    System.out.println("Farm Control=>"+foggers+"-"+haf_fans);
                    // New tables replace the static fields and are appended to
                    // green_house_sensor_container, where ghb_data_receiver finds them by tag.
                    hafFanTableLayout = new TableLayout(getActivity());
                    foggerTableLayout = new TableLayout(getActivity());
                    for (int z_fans = 1; z_fans <= foggers; z_fans++) {
                        System.out.println("Fogger Control=>"+foggers+"-"+haf_fans);
                        // two buttons per table row
                        int temp = (z_fans / 2) + (z_fans % 2);
                        LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        foggerTableLayout.setColumnStretchable(temp, true);
                        foggerTableLayout.setLayoutParams(layerParams);
                        // Worked example: foggers = 3 gives temp values 1, 1 and 2, so foggers 1
                        // and 2 share the first row and fogger 3 starts the second.
                        // getChildAt(temp − 1) returns null until that row exists, and the null
                        // makes the code create it.
                        TableRow tableRow = (TableRow) foggerTableLayout.getChildAt(temp - 1);

                        if (tableRow == null) {
                            tableRow = new TableRow(getActivity());
                            tableRow.setId(temp);
                            foggerTableLayout.addView(tableRow);
                        }
                        if (Build.VERSION.SDK_INT >= 21) {
                            tableRow.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            tableRow.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        // Padding and background are applied again each time a button joins an
                        // existing row, with the same values.
                        tableRow.setPadding(50, 50, 50, 50);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int deviceHeight = metrics.heightPixels;
                        int deviceWidth = metrics.widthPixels;
                        foggerTableLayout.setTag("fogger_table");
                        TableRow.LayoutParams lparams;
                        TableRow.LayoutParams lparams_with_weight;
                        if (temp == 1) {
                            // Each cell is half the screen wide and each toggle a quarter, with 20
                            // px top and right margins, centred horizontally.
                            lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                            lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                            lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        LinearLayout fanlight_container = new LinearLayout(getActivity());
                        fanlight_container.setLayoutParams(lparams);
                        fanlight_container.setOrientation(LinearLayout.VERTICAL);
                        ToggleButton foggerBtn = new ToggleButton(getActivity());
                        lparams_with_weight.setMargins(0, 20, 20, 0);
                        lparams_with_weight.gravity = Gravity.CENTER_HORIZONTAL;
                        foggerBtn.setLayoutParams(lparams_with_weight);
                        foggerBtn.setTextOff("");
                        foggerBtn.setTextOn("");
                        foggerBtn.setText("");
                        TextView temp2 = new TextView(getActivity());
                        temp2.setText("Fogger-" + z_fans);
                        temp2.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        temp2.setTextColor(Color.parseColor("#43DCAC"));
                        foggerBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                        // finalZ_fans copies the loop counter, so each listener keeps its own
                        // fogger number.
                        final int finalZ_fans = z_fans;
                        foggerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (((ToggleButton) view).isChecked()) {
                                    // Fogger commands go only through sendControl, and only when
                                    // connected. These toggles write no socket line and add no
                                    // entry to toggle_device_hash.
                                    String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":fogger" + finalZ_fans + "status=true";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"fogger" + finalZ_fans + "status:true\"}}";
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                        new sendControl().execute(sentcommand);

                                } else {
                                    String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":haf" + finalZ_fans + "status=false";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"fogger" + finalZ_fans + "status:false\"}}";
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                        new sendControl().execute(sentcommand);

                                }
                            }
                        });
                        fanlight_container.addView(temp2);
                        fanlight_container.addView(foggerBtn);
                        tableRow.addView(fanlight_container);
                    }
                    // HAF fans use the same two-per-row layout, and their RPC key is haf<n>status.
                    for (int z_fans = 1; z_fans <= haf_fans; z_fans++) {
                        int temp = (z_fans / 2) + (z_fans % 2);
                        LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                        hafFanTableLayout.setColumnStretchable(temp, true);
                        hafFanTableLayout.setLayoutParams(layerParams);
                        TableRow tableRow = (TableRow) hafFanTableLayout.getChildAt(temp - 1);
                        if (tableRow == null) {
                            tableRow = new TableRow(getActivity());
                            tableRow.setId(temp);
                            hafFanTableLayout.addView(tableRow);
                        }
                        if (Build.VERSION.SDK_INT >= 21) {
                            tableRow.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            tableRow.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        hafFanTableLayout.setTag("haf_table");
                        tableRow.setPadding(50, 50, 50, 50);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int deviceHeight = metrics.heightPixels;
                        int deviceWidth = metrics.widthPixels;
                        TableRow.LayoutParams lparams;
                        TableRow.LayoutParams lparams_with_weight;
                        if (temp == 1) {
                            lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                            lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                            lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        LinearLayout fanlight_container = new LinearLayout(getActivity());
                        fanlight_container.setLayoutParams(lparams);
                        fanlight_container.setOrientation(LinearLayout.VERTICAL);
                        ToggleButton fanBtn = new ToggleButton(getActivity());
                        lparams_with_weight.setMargins(0, 20, 20, 0);
                        lparams_with_weight.gravity = Gravity.CENTER_HORIZONTAL;
                        fanBtn.setLayoutParams(lparams_with_weight);
                        fanBtn.setTextOff("");
                        fanBtn.setTextOn("");
                        fanBtn.setText("");
                        TextView temp2 = new TextView(getActivity());
                        temp2.setText("HAF Fan-" + z_fans);
                        temp2.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        temp2.setTextColor(Color.parseColor("#43DCAC"));
                        fanBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                        final int finalZ_fans = z_fans;
                        fanBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String relay;
                                if (((ToggleButton) view).isChecked()) {
                                    relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":coolpad" + finalZ_fans + "status=true";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"haf" + finalZ_fans + "status:true\"}}";
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                        new sendControl().execute(sentcommand);

                                } else {
                                    relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":coolpad" + finalZ_fans + "status=false";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];
                                    parameter = parameter.replace(':', ',');
                                    String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"haf" + finalZ_fans + "status:false\"}}";
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                        new sendControl().execute(sentcommand);

                                }
                            }
                        });
                        fanlight_container.addView(temp2);
                        fanlight_container.addView(fanBtn);
                        tableRow.addView(fanlight_container);
                    }
                    // The fogger table is added before the HAF table, and ghb_data_receiver tells
                    // them apart by tag.
                    green_house_sensor_container.addView(foggerTableLayout);
                    green_house_sensor_container.addView(hafFanTableLayout);
                }
            }
            else{
                System.out.println("Settings count=>0");
            }

        }else if(plantstationID.equals("GH")){
            // Full greenhouse: for each zone counted in DeviceList column 10, adds the sensor
            // tiles and a fan table to greenhouse_controls, then one coolpad table after all
            // zones. farm_data_receiver later walks greenhouse_controls in this child order, so
            // the nth sensor row gets the nth entry of each value list. A count of "NIL" builds
            // nothing.
            ecph_layout.setVisibility(View.GONE);
            hobbyControls.setVisibility(View.GONE);
            green_house_status.setVisibility(View.VISIBLE);
            temp_humidiy_container.setVisibility(View.GONE);
            wflowr_wtemp_container.setVisibility(View.GONE);
            lux_wlevel_container.setVisibility(View.GONE);
            wflow_irrigation_container.setVisibility(View.GONE);
            plant_status_container.setVisibility(View.GONE);
            greenhouse_controls.setVisibility(View.VISIBLE);
            green_house_sensor_container.setVisibility(View.VISIBLE);
            nutrient_zone_data.setVisibility(View.GONE);
            System.out.println("Data td");

            Cursor resultSet1 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet1.getCount()>0){
                resultSet1.moveToNext();
                String layerCount=resultSet1.getString(10);
                System.out.println("Zone Count=>"+layerCount);
                if(!layerCount.equals("NIL")){
                    // layers is final because the fan listeners capture it.
                    final int layers=Integer.parseInt(layerCount);
                    for(int z=0;z<layers;z++) {
                        LinearLayout layer_container = new LinearLayout(getActivity());
                        layer_container.setOrientation(LinearLayout.HORIZONTAL);
                        final LinearLayout.LayoutParams params_row = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1.0f
                        );
                        layer_container.setLayoutParams(params_row);
                        int paddingInDp = 0;
                        final int horizontalPaddingInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingInDp, getResources().getDisplayMetrics());
                        final int verticalPaddingInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
                        LinearLayout cointer_fill_container = new LinearLayout(getActivity());
                        LinearLayout cointer_drain_container = new LinearLayout(getActivity());
                        final LinearLayout.LayoutParams params_container = new LinearLayout.LayoutParams(
                                horizontalPaddingInPixel,
                                verticalPaddingInPixel,
                                1.0f
                        );
                        cointer_fill_container.setLayoutParams(params_container);
                        cointer_fill_container.setPadding(10, 10, 10, 10);
                        cointer_fill_container.setOrientation(LinearLayout.VERTICAL);
                        cointer_fill_container.setTag("temp_data");
                        if (Build.VERSION.SDK_INT >= 21) {
                            cointer_fill_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            cointer_fill_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        cointer_drain_container.setLayoutParams(params_container);
                        cointer_drain_container.setPadding(10, 10, 10, 10);
                        cointer_drain_container.setOrientation(LinearLayout.VERTICAL);
                        cointer_drain_container.setTag("hum_data");
                        if (Build.VERSION.SDK_INT >= 21) {
                            cointer_drain_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            cointer_drain_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        // temperature
                        Button button = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                        final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );
                        button.setLayoutParams(params2);
                        params2.setMargins(10, 10, 10, 10);
                        button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                        button.setTextSize(20);
                        button.setTextColor(Color.parseColor("#ACACAC"));
                        Drawable res = getResources().getDrawable(R.drawable.outside_temp_hot);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int) (metrics.widthPixels * 0.08), (int) (metrics.heightPixels * 0.085));
                        button.setCompoundDrawables(res, null, null, null);
                        TextView tempText1 = new TextView(getActivity());
                        tempText1.setText("Temperature");
                        tempText1.setLayoutParams(params2);
                        tempText1.setTextSize(13);
                        tempText1.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        // humidity

                        Button drain_button = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                        drain_button.setLayoutParams(params2);
                        drain_button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                        res = getResources().getDrawable(R.drawable.humidity);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int) (metrics.widthPixels * 0.1), (int) (metrics.heightPixels * 0.08));
                        drain_button.setCompoundDrawables(res, null, null, null);
                        drain_button.setTextSize(20);
                        drain_button.setTextColor(Color.parseColor("#ACACAC"));
                        TextView tempText5 = new TextView(getActivity());
                        tempText5.setLayoutParams(params2);
                        tempText5.setText("Humidity");
                        tempText5.setTextSize(13);
                        tempText5.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        // zone header
                        TextView layer_info = new TextView(getActivity());
                        layer_info.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
                        layer_info.setText(" Zone " + (z + 1));
                        layer_info.setTextSize(18);
                        layer_info.setPadding(30, 20, 10, 20);
                        layer_info.setBackgroundColor(Color.parseColor("#dedede"));
                        res = getResources().getDrawable(R.drawable.zone);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int) (metrics.widthPixels * 0.05), (int) (metrics.heightPixels * 0.03));
                        layer_info.setCompoundDrawables(res, null, null, null);
                        cointer_fill_container.addView(button);
                        cointer_fill_container.addView(tempText1);
                        cointer_drain_container.addView(drain_button);
                        cointer_drain_container.addView(tempText5);
                        layer_container.setTag("sensor_data");
                        layer_container.addView(cointer_fill_container);
                        layer_container.addView(cointer_drain_container);
                        //Lux
                        LinearLayout lux_container = new LinearLayout(getActivity());
                        lux_container.setOrientation(LinearLayout.HORIZONTAL);
                        lux_container.setLayoutParams(params_row);
                        final LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                                metrics.widthPixels / 2,
                                verticalPaddingInPixel
                        );
                        LinearLayout lux_data_container = new LinearLayout(getActivity());
                        lux_container.setTag("sensor_container");
                        lux_data_container.setLayoutParams(params3);
                        lux_data_container.setPadding(10, 10, 10, 10);
                        lux_data_container.setOrientation(LinearLayout.VERTICAL);
                        lux_data_container.setTag("lux_data");
                        if (Build.VERSION.SDK_INT >= 21) {
                            lux_data_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            lux_data_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        Button button_lux = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                        button_lux.setLayoutParams(params2);
                        button_lux.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                        button_lux.setTextSize(20);
                        button_lux.setTextColor(Color.parseColor("#ACACAC"));
                        res = getResources().getDrawable(R.drawable.light_luminosity_high);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int) (metrics.widthPixels * 0.18), (int) (metrics.heightPixels * 0.075));
                        button_lux.setCompoundDrawables(res, null, null, null);
                        TextView lux_textView = new TextView(getActivity());
                        lux_textView.setText("Luminous");
                        lux_textView.setLayoutParams(params2);
                        lux_textView.setTextSize(13);
                        lux_textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

                        //CO2
                        final LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                                metrics.widthPixels / 2,
                                verticalPaddingInPixel
                        );
                        LinearLayout co2_data_container = new LinearLayout(getActivity());
                        co2_data_container.setLayoutParams(params3);
                        co2_data_container.setPadding(10, 10, 10, 10);
                        co2_data_container.setOrientation(LinearLayout.VERTICAL);
                        co2_data_container.setTag("co_data");
                        if (Build.VERSION.SDK_INT >= 21) {
                            co2_data_container.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            co2_data_container.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        Button button_co2 = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                        button_co2.setLayoutParams(params2);
                        button_co2.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                        button_co2.setTextSize(20);
                        button_co2.setTextColor(Color.parseColor("#ACACAC"));
                        res = getResources().getDrawable(R.drawable.cor);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int) (metrics.widthPixels * 0.15), (int) (metrics.heightPixels * 0.08));
                        button_co2.setCompoundDrawables(res, null, null, null);
                        TextView co2_textview = new TextView(getActivity());
                        co2_textview.setText("CO2");
                        co2_textview.setLayoutParams(params2);
                        co2_textview.setTextSize(13);
                        co2_textview.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        lux_data_container.addView(button_lux);
                        lux_data_container.addView(lux_textView);
                        co2_data_container.addView(button_co2);
                        co2_data_container.addView(co2_textview);

                        //ROOT TEMP
                        LinearLayout root_sensor_container=new LinearLayout(getActivity());
                        root_sensor_container.setOrientation(LinearLayout.HORIZONTAL);
                        root_sensor_container.setLayoutParams(params_row);
                        LinearLayout root_temp_data=new LinearLayout(getActivity());
                        root_sensor_container.setTag("sensor_container_3");
                        root_temp_data.setLayoutParams(params3);
                        root_temp_data.setPadding(10, 10, 10, 10);
                        root_temp_data.setOrientation(LinearLayout.VERTICAL);
                        root_temp_data.setTag("root_temp_data");
                        if (Build.VERSION.SDK_INT >= 21) {
                            root_temp_data.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                        } else {
                            root_temp_data.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                        Button button_root_temp = new Button(getActivity(), null, R.attr.borderlessButtonStyle);
                        button_root_temp.setLayoutParams(params2);
                        button_root_temp.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                        button_root_temp.setTextSize(20);
                        button_root_temp.setTextColor(Color.parseColor("#ACACAC"));
                        res = getResources().getDrawable(R.drawable.plant_ico);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int) (metrics.widthPixels * 0.15), (int) (metrics.heightPixels * 0.075));
                        button_root_temp.setCompoundDrawables(res, null, null, null);
                        TextView root_temp_textview = new TextView(getActivity());
                        root_temp_textview.setText("Root Temperature");
                        root_temp_textview.setLayoutParams(params2);
                        root_temp_textview.setTextSize(13);
                        root_temp_textview.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        root_temp_data.addView(button_root_temp);
                        root_temp_data.addView(root_temp_textview);
                        //ROOT TEMP END

                        lux_container.addView(lux_data_container);
                        lux_container.addView(co2_data_container);
                        root_sensor_container.addView(root_temp_data);
                        greenhouse_controls.addView(layer_info);
                        greenhouse_controls.addView(layer_container);
                        greenhouse_controls.addView(lux_container);
                        greenhouse_controls.addView(root_sensor_container);
                        // DeviceSettings is queried again for every zone. Column 10 gives the fans
                        // per zone and column 11 the coolpad count, and the fan ratio comes from
                        // DeviceList column 11.
                        Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
                        if(resultSet2.getCount()>0){
                            resultSet2.moveToNext();
                            String farmData;
                            String fansPerZone;
                            String fanRatio;
                            // If either column holds "null" or "NIL", coolpad_count becomes 0 and
                            // fanRatio empty, so this zone gets an empty fan table.
                            if((resultSet2.getString(10).equals("null")||resultSet2.getString(10).equals("NIL")||(resultSet2.getString(11).equals("null")||resultSet2.getString(11).equals("NIL"))) ) {
                                coolpad_count = 0;
                                fansPerZone="0";
                                fanRatio="";
                            }else{
                                coolpad_count = Integer.parseInt(resultSet2.getString(11));
                                farmData = resultSet2.getString(10);
                                fanRatio = resultSet1.getString(11);
                                System.out.println("Farm Size data=>"+farmData);
                                fansPerZone=farmData;
                            }

                            System.out.println("Fans By Zone=>"+fansPerZone);
                            // A new table is created for each zone and stored in the static field,
                            // so after the loop the field holds the last zone's table.
                            deviceTableLayout = new TableLayout(getActivity());
                            deviceTableLayout.setTag("fan_table");
                            // The fan ratio sets how many fan toggles the zone gets. "1/2" gives
                            // fans 1–8 and "1/4" gives fans 1–4. Any other value sets
                            // gearing_ratio to 0, so the loop from 1 to 0 adds none.
                            int gearing_ratio = 0;
                            int no_of_fans = 0;
                            if(fanRatio.equals("1/2")){
                                gearing_ratio =  8;
                                no_of_fans = 1;
                            }else if(fanRatio.equals("1/4")) {
                                System.out.println("Fans By Zone 1/4=>"+fansPerZone);
                                gearing_ratio =  4;
                                no_of_fans = 1;
                            }else{
                                gearing_ratio = 0;
                                no_of_fans = 1;
                            }
                            for (int z_fans = no_of_fans; z_fans <= gearing_ratio; z_fans++) {
                                System.out.println("Fans By Zone While=>"+gearing_ratio);
                                int temp = (z_fans / 2) + (z_fans % 2);
                                LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                                deviceTableLayout.setColumnStretchable(temp, true);
                                deviceTableLayout.setLayoutParams(layerParams);
                                TableRow tableRow = (TableRow) deviceTableLayout.getChildAt(temp - 1);
                                if (tableRow == null) {
                                    tableRow = new TableRow(getActivity());
                                    tableRow.setId(temp);
                                    deviceTableLayout.addView(tableRow);
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    tableRow.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                                } else {
                                    tableRow.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                                }
                                tableRow.setPadding(50, 50, 50, 50);
                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                int deviceHeight = displaymetrics.heightPixels;
                                int deviceWidth = displaymetrics.widthPixels;
                                TableRow.LayoutParams lparams;
                                TableRow.LayoutParams lparams_with_weight;
                                if (temp == 1) {
                                    lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                                } else {
                                    lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                                LinearLayout fanlight_container = new LinearLayout(getActivity());
                                fanlight_container.setLayoutParams(lparams);
                                fanlight_container.setOrientation(LinearLayout.VERTICAL);
                                ToggleButton fanBtn = new ToggleButton(getActivity());
                                lparams_with_weight.setMargins(0, 20, 20, 0);
                                lparams_with_weight.gravity = Gravity.CENTER_HORIZONTAL;
                                fanBtn.setLayoutParams(lparams_with_weight);
                                fanBtn.setTextOff("");
                                fanBtn.setTextOn("");
                                fanBtn.setText("");
                                // Fan toggles are created disabled, so they display the states
                                // that farm_data_receiver pushes. The click listener below fires
                                // only after a toggle is enabled.
                                fanBtn.setEnabled(false);
                                TextView temp2 = new TextView(getActivity());
                                temp2.setText("Fan-" + z_fans);
                                temp2.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                                temp2.setTextColor(Color.parseColor("#43DCAC"));
                                fanBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                                final int finalZ_fans = z_fans;
                                // zone is the 1-based zone number in the RPC key, for example
                                // z2fan3status:true.
                                final int zone = z + 1;
                                fanBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (((ToggleButton) view).isChecked()) {
                                            String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":z" + layers + "fan" + finalZ_fans + "status=true";
                                            String splitdevicecontroldata[] = relay.split(",");
                                            String parameter = splitdevicecontroldata[1];
                                            parameter = parameter.replace(':', ',');
                                            String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"z"+ zone +"fan" + finalZ_fans + "status:true\"}}";
                                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                                new sendControl().execute(sentcommand);

                                        } else {
                                            String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":z" + layers + "fan" + finalZ_fans + "status=false";
                                            String splitdevicecontroldata[] = relay.split(",");
                                            String parameter = splitdevicecontroldata[1];
                                            parameter = parameter.replace(':', ',');
                                            String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"z"+ zone +"fan" + finalZ_fans + "status:false\"}}";
                                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                                new sendControl().execute(sentcommand);

                                        }
                                    }
                                });
                                fanlight_container.addView(temp2);
                                fanlight_container.addView(fanBtn);
                                tableRow.addView(fanlight_container);
                            }
                            greenhouse_controls.addView(deviceTableLayout);
                        }
                    }

                    // A single coolpad table follows all the zones.
                    Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
                    if(resultSet2.getCount()>0){
                        resultSet2.moveToNext();
                        // When the columns hold counts, coolpad_count comes from column 11.
                        // Otherwise it falls back to one coolpad, and fan_count is set to 3.
                        if(!resultSet2.getString(10).equals("null")&&!resultSet2.getString(11).equals("NIL")&&!resultSet2.getString(11).equals("null")&&!resultSet2.getString(11).equals("NIL")) {
                            coolpad_count = Integer.parseInt(resultSet2.getString(11));
                        }else{
                            fan_count = 3;
                            coolpad_count = 1;
                        }

                        coolpadTableLayout = new TableLayout(getActivity());
                        coolpadTableLayout.setTag("coolpad_table");
                        int no_of_fans = 1;
                        for (int z_fans = no_of_fans; z_fans <= coolpad_count; z_fans++) {
                            int temp = (z_fans / 2) + (z_fans % 2);
                            LinearLayout.LayoutParams layerParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            coolpadTableLayout.setColumnStretchable(temp, true);
                            coolpadTableLayout.setLayoutParams(layerParams);
                            TableRow tableRow = (TableRow) coolpadTableLayout.getChildAt(temp - 1);
                            if (tableRow == null) {
                                tableRow = new TableRow(getActivity());
                                tableRow.setId(temp);
                                coolpadTableLayout.addView(tableRow);
                            }
                            if (Build.VERSION.SDK_INT >= 21) {
                                tableRow.setBackground(getActivity().getApplicationContext().getDrawable(R.drawable.border));
                            } else {
                                tableRow.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                            }
                            tableRow.setPadding(50, 50, 50, 50);
                            DisplayMetrics displaymetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                            int deviceHeight = displaymetrics.heightPixels;
                            int deviceWidth = displaymetrics.widthPixels;
                            TableRow.LayoutParams lparams;
                            TableRow.LayoutParams lparams_with_weight;
                            if (temp == 1) {
                                lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                                lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                            } else {
                                lparams = new TableRow.LayoutParams(deviceWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                                lparams_with_weight = new TableRow.LayoutParams(deviceWidth / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                            LinearLayout fanlight_container = new LinearLayout(getActivity());
                            fanlight_container.setLayoutParams(lparams);
                            fanlight_container.setOrientation(LinearLayout.VERTICAL);
                            ToggleButton coolpadbtn = new ToggleButton(getActivity());
                            lparams_with_weight.setMargins(0, 20, 20, 0);
                            lparams_with_weight.gravity = Gravity.CENTER_HORIZONTAL;
                            coolpadbtn.setLayoutParams(lparams_with_weight);
                            coolpadbtn.setTextOff("");
                            coolpadbtn.setTextOn("");
                            coolpadbtn.setText("");
                            // Coolpad toggles are also created disabled, and farm_data_receiver
                            // sets their checked state.
                            coolpadbtn.setEnabled(false);
                            TextView temp2 = new TextView(getActivity());
                            temp2.setText("Coolpad-" + z_fans);
                            temp2.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                            temp2.setTextColor(Color.parseColor("#43DCAC"));
                            coolpadbtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                            final int finalZ_fans = z_fans;
                            coolpadbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (((ToggleButton) view).isChecked()) {
                                        String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":coolpad" + finalZ_fans + "status=true";
                                        String splitdevicecontroldata[] = relay.split(",");
                                        String parameter = splitdevicecontroldata[1];
                                        parameter = parameter.replace(':', ',');
                                        String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"z"+ finalZ_fans +"coolpad" + finalZ_fans + "status:true\"}}";
                                        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                            new sendControl().execute(sentcommand);

                                    } else {
                                        String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":coolpad" + finalZ_fans + "status=false";
                                        String splitdevicecontroldata[] = relay.split(",");
                                        String parameter = splitdevicecontroldata[1];
                                        parameter = parameter.replace(':', ',');
                                        String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"z"+ finalZ_fans +"coolpad" + finalZ_fans + "status:false\"}}";
                                        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                            new sendControl().execute(sentcommand);

                                    }
                                }
                            });
                            fanlight_container.addView(temp2);
                            fanlight_container.addView(coolpadbtn);
                            tableRow.addView(fanlight_container);
                        }
                        greenhouse_controls.addView(coolpadTableLayout);
                    }
                }
            }
        }


        // The bell button replaces the fragment in R.id.content with NotificationFragment and sets
        // the title on whichever action bar exists; the platform bar and the support bar are both
        // checked.
        notificationBtn=(ImageButton)v.findViewById(R.id.notiicationBtn);

        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                NotificationFragment notificationFragment = NotificationFragment.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.content, notificationFragment);
                transaction.commit();
                if (getActivity().getActionBar() != null)
                    getActivity().getActionBar().setTitle("Notifications");

                if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
                    ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Notifications");

            }
        });

        // The display name comes from DeviceList, upper-cased, and is empty when no row was found.
        deviceText.setText(DashboardFragment.deviceDisplayName.toUpperCase());
        temperatureText=(TextView)v.findViewById(R.id.temperatureText);
        waterTempText=(TextView)v.findViewById(R.id.waterTempText);
        wtemperatureBtn=(Button)v.findViewById(R.id.wtemperatureBtn);

        // Each icon is sized as a fraction of the screen and placed at the left of its button.
        // setCompoundDrawables uses the drawable's existing bounds, so setBounds comes first.
        Drawable res = getResources().getDrawable(R.drawable.ph);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.1), (int)(metrics.heightPixels*0.085));
        phBtn.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.ec);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.15), (int)(metrics.heightPixels*0.085));
        ecBtn.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.co);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.15), (int)(metrics.heightPixels*0.085));
        co_button.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.outside_temp);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.05), (int)(metrics.heightPixels*0.085));
        // One Drawable instance is shared by tempText and weather_temperature, so both show it at
        // the same size.
        tempText.setCompoundDrawables(res, null, null, null);
        weather_temperature.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.humidity);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
        humidityText.setCompoundDrawables(res, null, null, null);
        weather_humidity.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.water_temperature);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // width_th and height_th are final so that later code, including the threshold check, can
        // give the water-temperature icon the same size.
        final int width_th = (int)(metrics.widthPixels*0.15);
        final int height_th = (int)(metrics.heightPixels*0.08);
        res.setBounds(0, 0, width_th, height_th);
        wtemperatureBtn.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.light_luminosity_high);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.2), (int)(metrics.heightPixels*0.075));
        lindensityBtn.setCompoundDrawables(res, null, null, null);
        weather_lux.setCompoundDrawables(res, null, null, null);

        wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
        res = getResources().getDrawable(R.drawable.water_level_normal);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
        wlevelBtn.setCompoundDrawables(res, null, null, null);
        water_level_vw.setCompoundDrawables(res,null,null,null);
        water_level2_vw.setCompoundDrawables(res,null,null,null);


        wflowBtn=(Button)v.findViewById(R.id.wflowBtn);
        res = getResources().getDrawable(R.drawable.water_flow);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.15), (int)(metrics.heightPixels*0.08));
        wflowBtn.setCompoundDrawables(res, null, null, null);
        weather_wind.setCompoundDrawables(res, null, null, null);

        wflowrateBtn=(Button)v.findViewById(R.id.wflowrateBtn);
        res = getResources().getDrawable(R.drawable.water_flow_rate_normal);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.12), (int)(metrics.heightPixels*0.08));
        wflowrateBtn.setCompoundDrawables(res, null, null, null);

        irrigationBtn=(Button)v.findViewById(R.id.irrigationBtn);
        res = getResources().getDrawable(R.drawable.irrigation_water);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.12), (int)(metrics.heightPixels*0.08));
        irrigationBtn.setCompoundDrawables(res, null, null, null);


        lightBtn=(ToggleButton)v.findViewById(R.id.lightBtn);
        fanBtn=(ToggleButton)v.findViewById(R.id.fanBtn);
        coolpadBtn=(ToggleButton)v.findViewById(R.id.coolpad_btn);


        // Main light toggle: tags 12 (on) and 13 (off) go into toggle_device_hash, the command
        // goes out by RPC and socket, and the choice is saved to Deviceconfig.light as "on" or
        // "off", which the end of onCreateView restores.
        lightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    lightBtn.setTag(12);
                    DashboardActivity.toggle_device_hash.put(lightBtn.getTag().toString(), DashboardFragment.selectedDeviceID);

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":light=on";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');
                    Cursor resultset4 = DashboardActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(resultset4.getCount()>0) {
                        resultset4.moveToNext();
                        String value = resultset4.getString(1);
                    }

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"lightstatus:true\"}}";
                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

                    // Select, then update or insert, keeps one Deviceconfig row per device. An
                    // insert creates the row with only deviceid and light set.
                    Cursor resultSet = DashboardActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid = ?",new String[]{DashboardFragment.selectedDeviceID});

                    resultSet.moveToFirst();

                    if(resultSet.getCount() > 0)
                    {
                        DashboardActivity.mydatabase.execSQL("UPDATE Deviceconfig SET light='on' WHERE deviceid=?",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                    else
                    {
                        DashboardActivity.mydatabase.execSQL("INSERT INTO Deviceconfig (deviceid,light) VALUES(?,'on');",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                }else {

                    lightBtn.setTag(13);
                    DashboardActivity.toggle_device_hash.put(lightBtn.getTag().toString(), DashboardFragment.selectedDeviceID);

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":light=off";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');
                    Cursor resultset4 = DashboardActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(resultset4.getCount()>0) {
                        resultset4.moveToNext();
                        String value = resultset4.getString(1);
                    }

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"lightstatus:false\"}}";
                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

                    Cursor resultSet = DashboardActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid = ?",new String[]{DashboardFragment.selectedDeviceID});

                    resultSet.moveToFirst();

                    if(resultSet.getCount() > 0)
                    {
                        DashboardActivity.mydatabase.execSQL("UPDATE Deviceconfig SET light='off' WHERE deviceid=?",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                    else
                    {
                        DashboardActivity.mydatabase.execSQL("INSERT INTO Deviceconfig (deviceid,light) VALUES(?,'off');",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                }
            }

        });

        // The main fan toggle follows the same steps, with tags 14 and 15 and the Deviceconfig.fan
        // column.
        fanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    fanBtn.setTag(14);
                    DashboardActivity.toggle_device_hash.put(fanBtn.getTag().toString(), DashboardFragment.selectedDeviceID);

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":fan=on";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');

                    Cursor resultset4 = DashboardActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(resultset4.getCount()>0) {
                        resultset4.moveToNext();
                        String value = resultset4.getString(1);
                    }

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"fanstatus:true\"}}";
                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

                    Cursor resultSet = DashboardActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid = ?",new String[]{DashboardFragment.selectedDeviceID});

                    resultSet.moveToFirst();

                    if(resultSet.getCount() > 0)
                    {
                        DashboardActivity.mydatabase.execSQL("UPDATE Deviceconfig SET fan='on' WHERE deviceid=?",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                    else
                    {
                        DashboardActivity.mydatabase.execSQL("INSERT INTO Deviceconfig (deviceid,fan) VALUES(?,'on');",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                }else {

                    fanBtn.setTag(15);
                    DashboardActivity.toggle_device_hash.put(fanBtn.getTag().toString(), DashboardFragment.selectedDeviceID);

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":fan=off";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');
                    Cursor resultset4 = DashboardActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(resultset4.getCount()>0) {
                        resultset4.moveToNext();
                        String value = resultset4.getString(1);
                    }

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"fanstatus:false\"}}";
                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }
                    Cursor resultSet = DashboardActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid = ?",new String[]{DashboardFragment.selectedDeviceID});

                    resultSet.moveToFirst();

                    if(resultSet.getCount() > 0)
                    {
                        DashboardActivity.mydatabase.execSQL("UPDATE Deviceconfig SET fan='off' WHERE deviceid=?",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                    else
                    {
                        DashboardActivity.mydatabase.execSQL("INSERT INTO Deviceconfig (deviceid,fan) VALUES(?,'off');",new Object[]{DashboardFragment.selectedDeviceID});
                    }
                }
            }
        });

        // Coolpad toggle: tags 62 and 63, RPC payload coolpad:true or coolpad:false. Unlike light
        // and fan, its state is not saved to Deviceconfig.
        coolpadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    coolpadBtn.setTag(62);
                    DashboardActivity.toggle_device_hash.put(coolpadBtn.getTag().toString(), DashboardFragment.selectedDeviceID);

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":coolpad=on";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');
                    Cursor resultset4 = DashboardActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(resultset4.getCount()>0) {
                        resultset4.moveToNext();
                        String value = resultset4.getString(1);
                    }

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"coolpad:true\"}}";
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

                }else {

                    coolpadBtn.setTag(63);
                    DashboardActivity.toggle_device_hash.put(coolpadBtn.getTag().toString(), DashboardFragment.selectedDeviceID);

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":coolpad=off";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');
                    Cursor resultset4 = DashboardActivity.mydatabase.rawQuery("Select * from Appinfo",null);

                    if(resultset4.getCount()>0) {
                        resultset4.moveToNext();
                        String value = resultset4.getString(1);

                    }

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"coolpad:false\"}}";
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }
                }
            }
        });
        // Turning the wall light on also shows the colour choices, checks yellow and sends
        // light:true with lc:ye. Turning it off hides the choices and sends light:false.
        vertial_wall_light_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    // The wall light reuses tags 12 and 13 from the main light toggle, so both
                    // write the same toggle_device_hash keys.
                    vertial_wall_light_btn.setTag(12);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_light_btn.getTag().toString(), DashboardFragment.selectedDeviceID);
                    verticall_wall_light_variation.setVisibility(View.VISIBLE);
                    yellow_light.setChecked(true);
                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":light=true";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"light:true,lc:ye\"}}";
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

                }else {

                    vertial_wall_light_btn.setTag(13);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_light_btn.getTag().toString(), DashboardFragment.selectedDeviceID);
                    verticall_wall_light_variation.setVisibility(View.GONE);
                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":light=false";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');

                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"light:false\"}}";
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

                }
            }
        });
        // The colour radio buttons resend light:true with lc:wh or lc:ye. The socket relay line
        // does not carry the colour.
        white_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":light=true";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    parameter = parameter.replace(':', ',');


                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"light:true,lc:wh\"}}";
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

            }
        });
        yellow_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":light=true";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"light:true,lc:ye\"}}";
                        new sendControl().execute(sentcommand);
                        new publishData(true).execute(relay);

                    }else{
                        new publishData(true).execute(relay);
                    }

            }
        });
        radioGroup = (RadioGroup) v.findViewById(R.id.light_varitation);

        // The wall fan and motor send only the RPC, and only when connected; they write no socket
        // line. The fan reuses tags 14 and 15.
        vertial_wall_fan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    vertial_wall_fan_btn.setTag(14);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_fan_btn.getTag().toString(), DashboardFragment.selectedDeviceID);


                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":fan=true";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"fan:true\"}}";
                        new sendControl().execute(sentcommand);
                    }
                }else {

                    vertial_wall_fan_btn.setTag(15);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_fan_btn.getTag().toString(), DashboardFragment.selectedDeviceID);
                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":fan=false";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];

                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"fan:false\"}}";
                        new sendControl().execute(sentcommand);
                    }

                }
            }
        });
        vertial_wall_motor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    // Motor tags are 10 (on) and 11 (off).
                    vertial_wall_motor_btn.setTag(10);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_motor_btn.getTag().toString(), DashboardFragment.selectedDeviceID);


                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":motor=true";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];
                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"motor:true\"}}";
                    System.out.println("Motor Data=>"+sentcommand);
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                        new sendControl().execute(sentcommand);
                    }
                }else {

                    vertial_wall_motor_btn.setTag(11);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_motor_btn.getTag().toString(), DashboardFragment.selectedDeviceID);
                    String relay = DashboardFragment.selectedDeviceID + ",deviceid="+ DashboardFragment.selectedDeviceID + ":motor=false";
                    String splitdevicecontroldata[] = relay.split(",");
                    String parameter = splitdevicecontroldata[1];
                    String sentcommand="{\"method\": \"sendMsg\",\"params\": {\"params\": \"motor:false\"}}";
                    System.out.println("Motor Data=>"+sentcommand);
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        new sendControl().execute(sentcommand);
                    }

                }
            }
        });

        // DeviceStream caches the last sample for each device. Columns used: 1 air temperature, 2
        // water temperature, 4 humidity, 5 water level, 6 irrigation, 8 light density, 9 flow, 10
        // flow rate, 11 and 12 light and fan, 13–32 layer light/fan pairs, 45 ec, 46 ph and 54
        // mode. The cursor is final because the Runnable below reads it.
        final Cursor resultSet1 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceStream where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
        resultSet1.moveToFirst();

        if (resultSet1.getCount() > 0) {

            tempText.setText(resultSet1.getString(1) +"\u2103");
            wtemperatureBtn.setText(resultSet1.getString(2) +"\u2103");
            humidityText.setText(resultSet1.getString(4) +"%");
            irrigationBtn.setText(resultSet1.getString(6));
            lindensityBtn.setText(resultSet1.getString(8) );
            waterTempText.setText(resultSet1.getString(2)+"\u2103");
            temperatureText.setText(resultSet1.getString(1)+"\u2103");
            wflowBtn.setText(resultSet1.getString(9));
            wflowrateBtn.setText(resultSet1.getString(10)+" L");
            String light_resp = resultSet1.getString(11);
            String fan_resp = resultSet1.getString(12);
            // getString(54) is read for every station, so the cached row must reach that column.
            String zmode = resultSet1.getString(54);


            if(plantstationID.equals("PFO")||plantstationID.equals("PFT")){
                wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
                res = getResources().getDrawable(R.drawable.water_level_normal);
                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
                wlevelBtn.setCompoundDrawables(res, null, null, null);
                // For PFO/PFT, the stored wlevel is the percentage that databinder saved; "75.0"
                // shows as "75.0 %".
                wlevelBtn.setText(resultSet1.getString(5)+" %");
                ecBtn.setText(resultSet1.getString(45));
                phBtn.setText(resultSet1.getString(46));
                // runOnUiThread runs the Runnable at once here, because onCreateView already runs
                // on the UI thread. The layer toggles are therefore set before the view is
                // returned.
                DashboardFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // light and fan states alternate per layer in the stream columns
                        String light1 = resultSet1.getString(13);
                        String fan1 = resultSet1.getString(14);
                        String light2 = resultSet1.getString(15);
                        String fan2 = resultSet1.getString(16);
                        String light3 = resultSet1.getString(17);
                        String fan3 = resultSet1.getString(18);
                        String light4 = resultSet1.getString(19);
                        String fan4 = resultSet1.getString(20);
                        String light5 = resultSet1.getString(21);
                        String fan5 = resultSet1.getString(22);
                        String light6 = resultSet1.getString(23);
                        String fan6 = resultSet1.getString(24);
                        String light7 = resultSet1.getString(25);
                        String fan7 = resultSet1.getString(26);
                        String light8 = resultSet1.getString(27);
                        String fan8 = resultSet1.getString(28);
                        String light9 = resultSet1.getString(29);
                        String fan9 = resultSet1.getString(30);
                        String light10 = resultSet1.getString(31);
                        String fan10 = resultSet1.getString(32);

                        // The same walk as in databinder: child 1 of each layer is the light/fan
                        // row, with the toggles at positions 1 and 3.
                        int k = DashboardFragment.plantFactorycontrols.getChildCount();
                        for (int row_count = 0; row_count < k; row_count++) {
                            LinearLayout list = (LinearLayout) DashboardFragment.plantFactorycontrols.getChildAt(row_count);
                            for (int i = 0; i < list.getChildCount(); i++) {
                                if (i == 1) {
                                    LinearLayout level = (LinearLayout) list.getChildAt(i);
                                    for (int j = 0; j < level.getChildCount(); j++) {
                                        if (j == 1) {
                                            ToggleButton lightBtn = (ToggleButton) level.getChildAt(j);
                                            DashboardFragment.togglelightBtnFunction(row_count, lightBtn, light1, light2, light3, light4, light5, light6, light7, light8, light9, light10);
                                        } else if (j == 3) {
                                            ToggleButton fanBtn = (ToggleButton) level.getChildAt(j);
                                            DashboardFragment.togglefanBtnFunction(row_count, fanBtn, fan1, fan2, fan3, fan4, fan5, fan6, fan7, fan8, fan9, fan10);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }else if(plantstationID.equals("GHB")){
                // zmode must be non-null. "auto" shows both tables; any other value hides the fan
                // table and shows the manual-mode note.
                if(zmode.equals("auto")){
                    deviceTableLayout.setVisibility(View.VISIBLE);
                    coolpadTableLayout.setVisibility(View.VISIBLE);
                    manual_mode_info.setVisibility(View.GONE);
                }else{
                    deviceTableLayout.setVisibility(View.GONE);
                    manual_mode_info.setText("Your controller is in the manual mode.");
                    manual_mode_info.setVisibility(View.VISIBLE);
                }
            }else if(!plantstationID.equals("GH")){

                // Stations other than PFO, PFT, GHB and GH: the exact text "true" checks the light
                // and fan toggles. A water level of "low" shows the normal icon and the warning
                // badge, and "high" shows the high icon without the badge.
                if (light_resp.equals("true")) {
                    lightBtn.setChecked(true);
                } else {
                    lightBtn.setChecked(false);
                }
                if (fan_resp.equals("true")) {
                    fanBtn.setChecked(true);
                } else {
                    fanBtn.setChecked(false);
                }
                if (resultSet1.getString(5).equals("low")) {
                    wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
                    res = getResources().getDrawable(R.drawable.water_level_normal);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
                    wlevelBtn.setCompoundDrawables(res, null, null, null);
                    wlevelBtn.setText(resultSet1.getString(5).toUpperCase());
                    wlevel_notification.setVisibility(View.VISIBLE);
                }
                if (resultSet1.getString(5).equals("high")) {
                    wlevel_notification.setVisibility(View.INVISIBLE);
                    wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
                    res = getResources().getDrawable(R.drawable.water_level_high);
                    metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
                    wlevelBtn.setCompoundDrawables(res, null, null, null);
                    wlevelBtn.setText(resultSet1.getString(5).toUpperCase());
                }
            }

            if(!plantstationID.equals("GH")) {
                // Triggerconfig holds the limits: columns 1 and 2 temperature min and max, 3 and 4
                // humidity, 5 and 6 light. The stored readings and limits must parse as numbers,
                // and the light values must be whole numbers. Parse errors are not caught here and
                // would end onCreateView with an exception.
                Cursor threshold = DashboardActivity.mydatabase.rawQuery("Select * from Triggerconfig where deviceid=?", new String[]{DashboardFragment.selectedDeviceID});
                if (threshold.getCount() > 0) {
                    threshold.moveToNext();
                    Float temp_min = Float.parseFloat(threshold.getString(1));
                    Float temp_max = Float.parseFloat(threshold.getString(2));
                    String temp_val = resultSet1.getString(1);
                    Float temp_float = Float.parseFloat(temp_val);
                    if (temp_float >= temp_min || temp_float <= temp_max) {
                        tempInfoText.setText("It's \nabnormal");
                        res = getResources().getDrawable(R.drawable.outside_temp_hot);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.08), (int)(metrics.heightPixels*0.085));
                        tempText.setCompoundDrawables(res, null, null, null);
                        temp_notification.setVisibility(View.VISIBLE);
                    } else {
                        tempInfoText.setText("It's \njust right");
                        temp_notification.setVisibility(View.INVISIBLE);
                        res = getResources().getDrawable(R.drawable.outside_temp);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.05), (int)(metrics.heightPixels*0.085));
                        tempText.setCompoundDrawables(res, null, null, null);
                    }

                    Float hum_min = Float.parseFloat(threshold.getString(3));
                    Float hum_max = Float.parseFloat(threshold.getString(4));
                    String hum_val = resultSet1.getString(4);
                    Float hum_float = Float.parseFloat(hum_val);
                    if (hum_float >= hum_min || hum_float <= hum_max) {
                        res = getResources().getDrawable(R.drawable.humidity);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
                        humidityText.setCompoundDrawables(res, null, null, null);
                        hum_notification.setVisibility(View.VISIBLE);
                    } else {
                        hum_notification.setVisibility(View.INVISIBLE);
                        res = getResources().getDrawable(R.drawable.humidity);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.095), (int)(metrics.heightPixels*0.08));
                        humidityText.setCompoundDrawables(res, null, null, null);
                    }

                    int lux_min = Integer.parseInt(threshold.getString(5));
                    int lux_max = Integer.parseInt(threshold.getString(6));
                    String lux_val = resultSet1.getString(8);
                    Long lux_long = Long.parseLong(lux_val);
                    if (lux_long < lux_min && lux_long > lux_max) {
                        lux_notification.setVisibility(View.INVISIBLE);
                        res = getResources().getDrawable(R.drawable.light_luminosity_high);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.2), (int)(metrics.widthPixels*0.2));
                        lindensityBtn.setCompoundDrawables(res, null, null, null);
                    } else {
                        res = getResources().getDrawable(R.drawable.light_luminosity_high);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.2), (int)(metrics.heightPixels*0.075));
                        lindensityBtn.setCompoundDrawables(res, null, null, null);
                        lux_notification.setVisibility(View.VISIBLE);
                    }

                    // Water temperature is compared with the same columns 1 and 2 as air
                    // temperature.
                    Float wtemp_min = Float.parseFloat(threshold.getString(1));
                    Float wtemp_max = Float.parseFloat(threshold.getString(2));
                    String wtemp_val = resultSet1.getString(2);
                    Float wtemp_float = Float.parseFloat(wtemp_val);
                    if (wtemp_float >= wtemp_min || wtemp_float <= wtemp_max) {
                        wtempInfoText.setText("It's \nabnormal");
                        res = getResources().getDrawable(R.drawable.water_temperature_high);
                        metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        res.setBounds(0, 0, (int)(metrics.widthPixels*0.15), (int)(metrics.heightPixels*0.09));
                        wtemperatureBtn.setCompoundDrawables(res, null, null, null);
                        wtemp_notification.setVisibility(View.VISIBLE);
                    } else {
                        wtempInfoText.setText("It's \njust right");
                        wtemp_notification.setVisibility(View.INVISIBLE);
                        res = getResources().getDrawable(R.drawable.water_temperature);
                        // Reuses width_th and height_th so that this icon matches the size set
                        // earlier.
                        res.setBounds(0, 0, width_th, height_th);
                        wtemperatureBtn.setCompoundDrawables(res,null,null,null);
                    }
                }
            }
        }else{
            // With no cached row, zero placeholders and default icons are shown until telemetry
            // arrives.
            waterTempText.setText("0.0\u2103");
            temperatureText.setText("0.0\u2103");

            res = getResources().getDrawable(R.drawable.outside_temp_hot);
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            res.setBounds(0, 0, (int)(metrics.widthPixels*0.08), (int)(metrics.heightPixels*0.085));
            tempText.setCompoundDrawables(res, null, null, null);
            tempText.setText("0");

            res = getResources().getDrawable(R.drawable.humidity);
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
            humidityText.setCompoundDrawables(res, null, null, null);
            humidityText.setText("0");

            res = getResources().getDrawable(R.drawable.water_temperature);
            res.setBounds(0, 0, width_th, height_th);
            wtemperatureBtn.setCompoundDrawables(res,null,null,null);

            res = getResources().getDrawable(R.drawable.light_luminosity_high);
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            res.setBounds(0, 0, (int)(metrics.widthPixels*0.2), (int)(metrics.heightPixels*0.075));
            lindensityBtn.setCompoundDrawables(res, null, null, null);

        }

        // Deviceconfig columns 3 and 4 hold the saved light and fan choices. "on" checks the
        // toggle, other text unchecks it, and null leaves the state set above. This runs last, so
        // a saved choice overrides the cached stream values.
        Cursor controlStatuses = DashboardActivity.mydatabase.rawQuery("Select * from Deviceconfig where deviceid=?", new String[]{DashboardFragment.selectedDeviceID});
        controlStatuses.moveToFirst();
        if(controlStatuses.getCount()>0){
            if(controlStatuses.getString(3)!=null) {
                if (controlStatuses.getString(3).equals("on")) {
                    DashboardFragment.lightBtn.setChecked(true);
                } else {
                    DashboardFragment.lightBtn.setChecked(false);
                }
            }
            if(controlStatuses.getString(4)!=null) {
                if (controlStatuses.getString(4).equals("on")) {
                    DashboardFragment.fanBtn.setChecked(true);
                } else {
                    DashboardFragment.fanBtn.setChecked(false);
                }
            }
        }

        return v;
    }

    /**
     * Forwards uri only while mListener is set.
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
     * For each action equal to "enable", the matching manual toggle is disabled and the schedule
     * label is shown.
     */
    private void schedule_check(String action1, String action2, String action3){
        // Worked example: with all three enabled, the text becomes " Light, Fan, Motor, Scheduler
        // Enabled". With none enabled it is still set to " Scheduler Enabled", but
        // lightscheduleText keeps its previous visibility. Each action must be non-null.
        String scheduleStatement="";

        if(action1.equals("enable")){
            vertial_wall_light_btn.setEnabled(false);
            lightscheduleText.setVisibility(View.VISIBLE);
            scheduleStatement += " Light,";
        }
        if(action2.equals("enable")){
            vertial_wall_fan_btn.setEnabled(false);
            lightscheduleText.setVisibility(View.VISIBLE);
            scheduleStatement += " Fan,";
        }
        if(action3.equals("enable")){
            System.out.println("is Enabled");
            vertial_wall_motor_btn.setEnabled(false);
            lightscheduleText.setVisibility(View.VISIBLE);
            scheduleStatement += " Motor,";
        }
        scheduleStatement += " Scheduler Enabled";
        lightscheduleText.setText(scheduleStatement);
    }

    /**
     * Maps the status at position to MultiStateToggleButton states: "1", "2" and "3" give 0, 1 and
     * 2. Positions 0–3 also hide childView for "0". Positions 4–9 have no "0" case, so childView
     * stays visible for them.
     */
    public void intensity_toggle(int position, MultiStateToggleButton mstb_light,
                                 String intensity1, String intensity2, String intensity3, String intensity4,
                                 String intensity5, String intensity6, String intensity7, String intensity8,
                                 String intensity9, String intensity10, LinearLayout childView){

        childView.setVisibility(View.VISIBLE);

        switch (position){
            case 0:
                if (intensity1.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity1.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity1.equals("3")){
                    mstb_light.setValue(2);
                } else if(intensity1.equals("0")){
                    childView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (intensity2.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity2.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity2.equals("3")){
                    mstb_light.setValue(2);
                } else if(intensity2.equals("0")){
                    childView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (intensity3.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity3.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity3.equals("3")){
                    mstb_light.setValue(2);
                } else if(intensity3.equals("0")){
                    childView.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (intensity4.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity4.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity4.equals("3")){
                    mstb_light.setValue(2);
                } else if(intensity4.equals("0")){
                    childView.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (intensity5.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity5.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity5.equals("3")){
                    mstb_light.setValue(2);
                }
                break;

            case 5:
                if (intensity6.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity6.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity6.equals("3")){
                    mstb_light.setValue(2);
                }
                break;

            case 6:
                if (intensity7.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity7.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity7.equals("3")){
                    mstb_light.setValue(2);
                }
                break;

            case 7:
                if (intensity8.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity8.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity8.equals("3")){
                    mstb_light.setValue(2);
                }
                break;

            case 8:
                if (intensity9.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity9.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity9.equals("3")){
                    mstb_light.setValue(2);
                }
                break;

            case 9:
                if (intensity10.equals("1")){
                    mstb_light.setValue(0);
                } else if (intensity10.equals("2")){
                    mstb_light.setValue(1);
                } else if (intensity10.equals("3")){
                    mstb_light.setValue(2);
                }

                break;
        }


    }

    /**
     * Applies a GH sample. readTelemetry passes the device id as farmname, the joined fan states
     * as fan_cool, the control levels as in_co2, the coolpad value as coolpad_status and the zone
     * CO2 readings as co_list. List strings end with a comma, which split drops, so "21.5,22.0,"
     * yields two entries. The method walks greenhouse_controls in child order and gives the nth
     * row of each kind the nth value.
     */
    public void farm_data_receiver(String farmname, String fan_cool, String temp, String humidity, String lux, String in_co2, String mode, String coolpad_status,
                                   String weth_temperature, String weth_humidity, String weth_lux, String timestamp, String co_list,
                                   String root_temperatures, String energy, String PH, String EC, String Water_Temperature) {


        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // timestamp must be epoch milliseconds as text, or parseLong throws. It is shown in the
        // phone's default time zone.
        String localtime = dateFormat.format(new Date(Long.parseLong(timestamp)));
        last_data_received_time.setText("Last Update:"+localtime);

        // readTelemetry passes missing weather keys as empty strings, which pass this check, so
        // the container can appear with blank values. Only the text "null" keeps it hidden.
        if(!weth_temperature.equals("null") && !weth_humidity.equals("null") && !weth_lux.equals("null")) {
            weather_station_data_container.setVisibility(View.VISIBLE);
            weather_temperature.setText(weth_temperature + " ℃");
            weather_humidity.setText(weth_humidity + " %");
            weather_lux.setText(weth_lux);
        }
        if(!energy.equals("") && !energy.equals("null")) {
            System.out.println("Yes It's energy=>"+energy);
            energy_container.setVisibility(View.VISIBLE);
            energy_cons.setText(energy+" kWh");
        }
        // The nutrient tiles show only when all three values are non-empty and not "null".
        if(!PH.equals("") && !EC.equals("") && !Water_Temperature.equals("") && !PH.equals("null") && !EC.equals("null") && !Water_Temperature.equals("null")) {
            System.out.println("Yes It's nutrient=>"+energy);
            nutrient_zone_data.setVisibility(View.VISIBLE);
            nzPhSensor.setText(PH);
            nzEcSensor.setText(EC);
            nzWtSensor.setText(Water_Temperature);
        }

        System.out.println("Fan Cool pad Status=>"+fan_cool);
        // An empty fan or coolpad string returns before the mode label and the tiles are touched,
        // so the weather, energy and nutrient updates above are then the only effect.
        if("".equals(fan_cool)||"".equals(coolpad_status)){
            return;
        } else {
            String mode_val = mode;
            greenhouse_status_text.setText("Mode: "+mode_val);
        }

        // Fan states arrive with a trailing separator, which is cut off here
        String fan_cool_action = fan_cool.substring(0, fan_cool.length() - 1);

        int temp_count = 0, hum_count = 0, lux_count = 0, co_count = 0, root_temp_count=0;

        String temp_data[] = temp.split(",");
        String humidity_data[] = humidity.split(",");
        String lux_data[] = lux.split(",");
        // co_data and root_temp stay empty arrays when their strings are empty. temp, humidity and
        // lux are always split, and "".split(",") gives one empty entry.
        String co_data[] = {};
        String root_temp[] = {};
        if(!root_temperatures.equals("")) {
            root_temp = root_temperatures.split(",");
            root_temp_count = root_temp.length;
        }
        if(!co_list.equals("")) {
            co_data = co_list.split(",");
            co_count = co_data.length;
        }

        temp_count = temp_data.length;
        hum_count = humidity_data.length;
        lux_count = lux_data.length;

        int temp_pos_counter = 0, lux_pos_counter = 0, root_temp_pos_counter=0;
        View item;
        Button t, h, lx, co_sensor_value, root_temp_value;

        // The loop runs up to getChildCount() inclusive. getChildAt returns null for that last
        // index, and both instanceof checks skip it. TableLayout is tested first because it is
        // also a LinearLayout.
        for(int i = 0; i<=greenhouse_controls.getChildCount(); i++){

            item = greenhouse_controls.getChildAt(i);

            if (item instanceof TableLayout){
                TableLayout table = (TableLayout) item;

                if(table.getTag() != null){

                    if(table.getTag().equals("fan_table")){
                        if(fan_cool_action.contains(",")){
                            // child_fan_count restarts at 0 for each table tagged fan_table, and
                            // the state list must cover every toggle in that table, or the array
                            // read throws. "1" checks a toggle, and anything else unchecks it.
                            int child_fan_count = 0;
                            String fan_data[] = fan_cool_action.split(",");
                            for(int j = 0; j<table.getChildCount(); j++) {

                                TableRow tr = (TableRow) table.getChildAt(j);

                                for(int k = 0; k<tr.getChildCount(); k++) {

                                    LinearLayout ll = (LinearLayout) tr.getChildAt(k);

                                    for(int l = 0; l<ll.getChildCount(); l++){

                                        if (l == 1) {
                                            ToggleButton tb = (ToggleButton) ll.getChildAt(l);

                                            if(fan_data[child_fan_count].equals("1")){
                                                tb.setChecked(true);
                                            }else {
                                                tb.setChecked(false);
                                            }
                                            child_fan_count = child_fan_count + 1;

                                        }
                                    }
                                }

                            }
                        }


                    } else if(table.getTag().equals("coolpad_table")){
                        // A comma-separated coolpad list sets the toggles in order. A single value
                        // without a comma, "1" or otherwise, applies to every toggle.
                        if(coolpad_status.contains(",")){
                            int child_fan_count = 0;
                            String coolpad_status_data[] = coolpad_status.split(",");
                            for(int j = 0; j<table.getChildCount(); j++) {

                                TableRow tr = (TableRow) table.getChildAt(j);

                                for(int k = 0; k<tr.getChildCount(); k++) {

                                    LinearLayout ll = (LinearLayout) tr.getChildAt(k);

                                    for(int l = 0; l<ll.getChildCount(); l++){

                                        if (l == 1) {
                                            ToggleButton tb = (ToggleButton) ll.getChildAt(l);

                                            if(coolpad_status_data[child_fan_count].equals("1")){
                                                tb.setChecked(true);
                                            }else {
                                                tb.setChecked(false);
                                            }
                                            child_fan_count = child_fan_count + 1;

                                        }
                                    }
                                }

                            }
                        }
                        else {
                            for(int j = 0; j<table.getChildCount(); j++) {

                                TableRow tr = (TableRow) table.getChildAt(j);

                                for(int k = 0; k<tr.getChildCount(); k++) {

                                    LinearLayout ll = (LinearLayout) tr.getChildAt(k);

                                    for(int l = 0; l<ll.getChildCount(); l++){

                                        if (l == 1) {
                                            ToggleButton tb = (ToggleButton) ll.getChildAt(l);

                                            if(coolpad_status.equals("1")){
                                                tb.setChecked(true);
                                            }else {
                                                tb.setChecked(false);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }
                }

            } else if (item instanceof LinearLayout){

                LinearLayout temp_layout = (LinearLayout) item;

                if (temp_layout.getTag() != null){

                    if (temp_layout.getTag().toString().equals("sensor_data")){
                        for(int j = 0; j<=temp_layout.getChildCount(); j++) {

                            View sensor_child = temp_layout.getChildAt(j);

                            if (sensor_child instanceof LinearLayout) {

                                LinearLayout sensor_data_layout = (LinearLayout) sensor_child;

                                // One counter serves both temperature and humidity. The nth
                                // "sensor_data" layout shows the nth entry of each list that has
                                // an entry at that position.
                                if(temp_pos_counter < temp_count || temp_pos_counter < hum_count){

                                    if (sensor_data_layout.getTag().equals("temp_data") && temp_pos_counter < temp_count) {

                                        Button t_dlx = (Button) sensor_data_layout.getChildAt(0);

                                        // A reading of the text "null" shows N/A. Temperatures get
                                        // a " ℃" suffix, and humidity below gets " %".
                                        if(!temp_data[temp_pos_counter].equals("null")) {
                                            t = t_dlx;
                                            t.setText(temp_data[temp_pos_counter] + " ℃");
                                        }else {
                                            t = t_dlx;
                                            t.setText("N/A");
                                        }

                                    } else if(sensor_data_layout.getTag().equals("hum_data") && temp_pos_counter < hum_count){

                                        Button h_dlx = (Button) sensor_data_layout.getChildAt(0);

                                        if(!humidity_data[temp_pos_counter].equals("null")){
                                            h = h_dlx;
                                            h.setText(humidity_data[temp_pos_counter]+ " %");
                                        }else {
                                            h = h_dlx;
                                            h.setText("N/A");
                                        }

                                    }
                                }
                            }
                        }
                        // The counter advances once per sensor_data row, whether or not a value
                        // was written.
                        temp_pos_counter++;


                    } else if (temp_layout.getTag().toString().equals("sensor_container")){
                        for(int j = 0; j<=temp_layout.getChildCount(); j++) {

                            View sensor_child = temp_layout.getChildAt(j);

                            if (sensor_child instanceof LinearLayout) {

                                LinearLayout sensor_data_layout_lux = (LinearLayout) sensor_child;

                                // lux_pos_counter pairs the nth sensor_container row with the nth
                                // lux and CO2 entries. The lux tile keeps its text when the lux
                                // list is shorter.
                                if(lux_pos_counter < lux_count || lux_pos_counter < co_count){

                                    if(sensor_data_layout_lux.getTag().equals("lux_data") && lux_pos_counter < lux_count){

                                        Button l_dlx = (Button) sensor_data_layout_lux.getChildAt(0);

                                        if(!lux_data[lux_pos_counter].equals("null")){
                                            lx = l_dlx;
                                            lx.setText(lux_data[lux_pos_counter]);
                                        }else {
                                            lx = l_dlx;
                                            lx.setText("N/A");
                                        }

                                    }
                                    else if(sensor_data_layout_lux.getTag().equals("co_data")){

                                        Button co_dlx = (Button) sensor_data_layout_lux.getChildAt(0);

                                        // When co_list has no entry at this position (or was empty),
                                        // the CO button keeps its previous text.
                                        if(co_data != null && co_data.length > lux_pos_counter) {
                                            if (!co_data[lux_pos_counter].equals("null")) {
                                                co_sensor_value = co_dlx;
                                                co_sensor_value.setText(co_data[lux_pos_counter]);
                                            } else {
                                                co_sensor_value = co_dlx;
                                                co_sensor_value.setText("N/A");
                                            }
                                        }
                                    }

                                }
                            }

                        }
                        lux_pos_counter = lux_pos_counter + 1;

                    } else if (temp_layout.getTag().toString().equals("sensor_container_3")){
                        for(int j = 0; j<=temp_layout.getChildCount(); j++) {

                            View sensor_child = temp_layout.getChildAt(j);

                            if (sensor_child instanceof LinearLayout) {

                                LinearLayout sensor_data_layout_root_temp = (LinearLayout) sensor_child;

                                // root_temp_pos_counter advances once per sensor_container_3 row,
                                // and rows beyond the list keep their old text.
                                if (root_temp_pos_counter < root_temp_count && sensor_data_layout_root_temp.getTag().equals("root_temp_data")) {

                                    Button root_temp_val = (Button) sensor_data_layout_root_temp.getChildAt(0);

                                    if ((root_temp.length)>0 && root_temp != null) {
                                        if (!root_temp[root_temp_pos_counter].equals("null")) {
                                            root_temp_value = root_temp_val;
                                            root_temp_value.setText(root_temp[root_temp_pos_counter]);
                                        } else {
                                            root_temp_value = root_temp_val;
                                            root_temp_value.setText("N/A");
                                        }
                                    }

                                }
                            }

                        }
                        root_temp_pos_counter = root_temp_pos_counter+1;
                    }

                }


            }

        }




    }

    /**
     * Applies a GHB sample. readTelemetry passes the device id as ph, the HAF states as haf, the
     * control levels as ec, the fogger states as fogger, and the nutrient pH, EC and water
     * temperature as nsensor1 to nsensor3. TableLayout extends LinearLayout, so the tables enter
     * the LinearLayout branch, match none of the sensor tags, and then reach the TableLayout check
     * inside it.
     */
    public void ghb_data_receiver(String ph, String haf, String temp, String hum, String lux,
                                  String ec, String mode, String fogger,
                                  String w_temp, String w_hum , String w_lux ,
                                  String data_timestamp , String co,
                                  String root_temp , String energy , String nsensor1 , String nsensor2 , String nsensor3){

        SimpleDateFormat sdf =  new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String dateData = sdf.format(new Date(Long.parseLong(data_timestamp)));
        last_data_received_time.setText("Last Update:"+dateData);

        // As in farm_data_receiver, missing weather keys arrive as empty strings and pass this
        // check.
        if(!w_temp.equals("null") && !w_hum.equals("null") && !w_lux.equals("null")){
            weather_station_data_container.setVisibility(View.VISIBLE);

            weather_temperature.setText(w_temp+" ℃");
            weather_humidity.setText(w_hum+" %");
            weather_lux.setText(w_lux);

        }

        if(!energy.equals("") && !energy.equals("null") ){
            // This is for energy Consumption
            System.out.println("Yes It's energy=>"+energy);
            energy_container.setVisibility(View.VISIBLE);
            energy_cons.setText(energy+" kWh");

        }

        if(!nsensor1.equals("") && !nsensor2.equals("") && !nsensor3.equals("") && !nsensor1.equals("null") && !nsensor2.equals("null") && !nsensor3.equals("null")){
            System.out.println("Yes It's nutrient=>"+energy);
            nutrient_zone_data.setVisibility(View.VISIBLE);
            nzPhSensor.setText(nsensor1);
            nzEcSensor.setText(nsensor2);
            nzWtSensor.setText(nsensor3);
        }

        System.out.println("Data Received=>"+mode);
        greenhouse_status_text.setText("Mode: "+mode);

        System.out.println("Fan Status=>"+haf);

        // The lists end with a trailing comma, which split drops; with one zone, "24.5," gives a
        // single entry.
        String temp_array[] = temp.split(",");
        String hum_array[] = hum.split(",");
        String lux_array[] = lux.split(",");
        String root_temp_array[] = {};

        String co_temp_array[] = {};

        int root_count = 0 , co_count = 0;
        if(!root_temp.equals("")){
            root_temp_array = root_temp.split(",");
            root_count = root_temp_array.length;
        }

        if(!co.equals("")){
            co_temp_array = co.split(",");
            co_count = co_temp_array.length;
        }



        int temp_count = temp_array.length;
        int hum_count = hum_array.length;
        int lux_count = lux_array.length;

        System.out.println("GH Child Count=>"+green_house_sensor_container.getChildCount());

        // j, k and l count the sensor_data, sensor_container and sensor_container_3 rows. With the
        // single GHB zone, each of them reaches only 0.
        int j = 0 , k = 0 , l = 0;

        // Inclusive bound: the extra index gives null, which fails instanceof and lands in the
        // else log.
        for (int i = 0; i <= green_house_sensor_container.getChildCount(); i++) {
            View v = green_house_sensor_container.getChildAt(i);
            if(v instanceof LinearLayout){
                LinearLayout view = (LinearLayout) v;


                if(view.getTag()!=null){

                    if(view.getTag().toString().equals("sensor_data")){
                        System.out.println("sensor data");
                        for (int m = 0; m <= view.getChildCount(); m++) {
                            View v_child = view.getChildAt(m);
                            if(v_child instanceof LinearLayout){
                                LinearLayout child_view = (LinearLayout) v_child;
                                // The j-th row tagged "sensor_data" shows the j-th temperature and
                                // humidity value. Rows past a list's length keep their old text.
                                if(j<temp_count || j<hum_count){
                                    if (child_view.getTag().equals("temp_data") && j<temp_count) {
                                        Button temp_data_button = (Button) child_view.getChildAt(0);

                                        if(!temp_array[j].equals("null")){
                                            temp_data_button.setText(temp_array[j] + " ℃");
                                        }else{
                                            temp_data_button.setText("N/A");
                                        }

                                    }else if (child_view.getTag().equals("hum_data") && j<hum_count) {
                                        Button hum_data_button = (Button) child_view.getChildAt(0);

                                        if(!hum_array[j].equals("null")){
                                            hum_data_button.setText(hum_array[j] + " %");
                                        }else{
                                            hum_data_button.setText("N/A");
                                        }
                                    }

                                }

                            }
                        }
                        j++;
                    }else if (view.getTag().toString().equals("sensor_container")){

                        for (int m = 0; m <= view.getChildCount(); m++) {
                            View v_child = view.getChildAt(m);
                            if(v_child instanceof LinearLayout){
                                LinearLayout child_view = (LinearLayout) v_child;
                                if(k<lux_count || k<co_count){
                                    if (child_view.getTag().equals("lux_data") && k<lux_count) {
                                        Button lux_data_button = (Button) child_view.getChildAt(0);

                                        if(!lux_array[k].equals("null")){
                                            lux_data_button.setText(lux_array[k]);
                                        }else{
                                            lux_data_button.setText("N/A");
                                        }

                                    }else if (child_view.getTag().equals("co_data")) {
                                        Button co_data_button = (Button) child_view.getChildAt(0);

                                        // When the co string has no entry for this row (or is
                                        // empty), the CO buttons keep their previous text.
                                        if(co_temp_array!=null && co_temp_array.length>k){
                                            if(!co_temp_array[k].equals("null")){
                                                co_data_button.setText(co_temp_array[k]);
                                            }else{
                                                co_data_button.setText("N/A");
                                            }
                                        }

                                    }

                                }

                            }
                        }
                        k++;


                    }else if (view.getTag().toString().equals("sensor_container_3")){

                        for (int m = 0; m <= view.getChildCount(); m++) {
                            View v_child = view.getChildAt(m);
                            if(v_child instanceof LinearLayout){
                                LinearLayout child_view = (LinearLayout) v_child;
                                if(l<root_count){
                                    if (child_view.getTag().equals("root_temp_data")) {
                                        Button lux_data_button = (Button) child_view.getChildAt(0);

                                        if(root_temp_array.length>0 && root_temp_array!=null){
                                            if(!root_temp_array[l].equals("null")){
                                                lux_data_button.setText(root_temp_array[l]);
                                            }else{
                                                lux_data_button.setText("N/A");
                                            }
                                        }



                                    }

                                }

                            }
                        }
                        l++;


                    }

                }








                if(v instanceof TableLayout){
                    System.out.println("table layout");
                    TableLayout table_layout = (TableLayout) v;
                    if(table_layout.getTag()!=null && table_layout.getTag().equals("haf_table")){

                        // When its key exists, haf from readTelemetry ends with a comma, so "1,"
                        // splits to ["1"]. The counter guard stops at the end of the list, and
                        // extra toggles keep their state. When the key is absent, haf is empty and
                        // the table is left as it is.
                        if(haf.contains(",")){
                            System.out.println("contains=>"+table_layout.getTag().toString());
                            String haf_status_array[] = haf.split(",");
                            int counter = 0;

                            for(int row=0; row < table_layout.getChildCount(); row++){
                                TableRow ltr = (TableRow) table_layout.getChildAt(row);

                                for(int a=0; a < ltr.getChildCount(); a++){
                                    LinearLayout acv = (LinearLayout) ltr.getChildAt(a);

                                    for(int b=0; b < acv.getChildCount(); b++){
                                        if(b==1 && counter < haf_status_array.length){
                                            ToggleButton tRow = (ToggleButton) acv.getChildAt(b);
                                            if(haf_status_array[counter].equals("1")){
                                                tRow.setChecked(true);
                                            }else{
                                                tRow.setChecked(false);
                                            }

                                            counter++;

                                        }
                                    }
                                }
                            }


                        }
                    }else if(table_layout.getTag()!=null && table_layout.getTag().equals("fogger_table")){

                        System.out.println("fogger_table=>"+table_layout.getTag().toString());

                        // fogger works the same way, except that a value without a comma applies
                        // to every toggle. An empty fogger, where the key was absent, unchecks
                        // them all, since "" is not "1".
                        if(fogger.contains(",")){
                            String haf_status_array[] = fogger.split(",");
                            int counter = 0;

                            for(int row=0; row < table_layout.getChildCount(); row++){
                                TableRow ltr = (TableRow) table_layout.getChildAt(row);

                                for(int a=0; a < ltr.getChildCount(); a++){
                                    LinearLayout acv = (LinearLayout) ltr.getChildAt(a);

                                    for(int b=0; b < acv.getChildCount(); b++){
                                        if(b==1 && counter < haf_status_array.length){
                                            ToggleButton tRow = (ToggleButton) acv.getChildAt(b);
                                            if(haf_status_array[counter].equals("1")){
                                                tRow.setChecked(true);
                                            }else{
                                                tRow.setChecked(false);
                                            }

                                            counter++;

                                        }
                                    }
                                }
                            }

                        }else{
                            for(int row=0; row < table_layout.getChildCount(); row++){
                                TableRow ltr = (TableRow) table_layout.getChildAt(row);

                                for(int a=0; a < ltr.getChildCount(); a++){
                                    LinearLayout acv = (LinearLayout) ltr.getChildAt(a);

                                    for(int b=0; b < acv.getChildCount(); b++){
                                        if(b==1){
                                            ToggleButton tRow = (ToggleButton) acv.getChildAt(b);
                                            if(fogger.equals("1")){
                                                tRow.setChecked(true);
                                            }else{
                                                tRow.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }else{
                System.out.println("UI Parsing in else");
            }

        }
    }



    /**
     * Applies an ebb-and-flow sample to the shared readouts and, when all four valve strings
     * contain a comma, to each layer's fill and drain buttons. Each valve string is a list with
     * one entry per layer and a trailing comma. A valve string without a comma skips the valve
     * update, and the readouts still change.
     */
    public void ebb_flow_data(String temp , String hum , String aph , String wtemp , String ec , String wflow_status,
                              String wflowrate , String wlevel , String aqsoil , String soil_temperature,
                              String valve_A , String valve_B , String valve_D , String valve_C  ){
        waterTempText.setText(wtemp + "℃");
        tempText.setText(temp + "℃");
        temperatureText.setText(temp + "℃");
        wtemperatureBtn.setText(wtemp + "℃");
        humidityText.setText(hum + "%");
        wflowBtn.setText(wflow_status);
        wflowrateBtn.setText(wflowrate+" lpm");


        if(valve_A.contains(",") && valve_B.contains(",") && valve_C.contains(",") && valve_D.contains(",")){


            // drop the trailing comma before splitting
            valve_A = valve_A.substring(0, valve_A.length()-1);
            valve_B = valve_B.substring(0, valve_B.length()-1);
            valve_C = valve_C.substring(0, valve_C.length()-1);
            valve_D = valve_D.substring(0, valve_D.length()-1);

            String valve_A_array[] = valve_A.split(",");
            String valve_B_array[] = valve_B.split(",");
            String valve_C_array[] = valve_C.split(",");
            String valve_D_array[] = valve_D.split(",");

            int main_count = ebb_flow_container.getChildCount();

            // Worked example: valve_A "1,0," and valve_B "0,0,". Layer 0 (child 1) shows Open and
            // Close, and layer 1 (child 3) shows Close and Close. Each list needs an entry for
            // every layer, or the index m / 2 runs past its end.
            for(int m = 0; m < main_count; m++){

                if(m % 2 !=0){
                    LinearLayout linear_child = (LinearLayout)  ebb_flow_container.getChildAt(m);
                    for(int s = 0; s < linear_child.getChildCount(); s++){
                        // zone block
                        LinearLayout z_linear_child = (LinearLayout) linear_child.getChildAt(s);

                            // Within a zone row, even positions show valve A and odd positions
                            // show valve B. Both are indexed by the row's layer, m / 2. "0" shows
                            // Close, and any other value shows Open.
                            if(s % 2 == 0){
                                Button button_a = (Button) z_linear_child.getChildAt(0);
                                if(valve_A_array[m / 2].equals("0")){
                                    button_a.setText("Close");
                                }else{
                                    button_a.setText("Open");
                                }

                            }else{
                                Button button_b = (Button) z_linear_child.getChildAt(0);
                                if(valve_B_array[m / 2].equals("0")){
                                    button_b.setText("Close");
                                }else{
                                    button_b.setText("Open");
                                }
                            }


                    }
                }


            }
        }


    }

    /**
     * Checks the toggle only for the exact text "true".
     */
    private void toggle_farm_fan(ToggleButton toggleButton , String recevied_data){

        if(recevied_data.equals("true")){
            toggleButton.setChecked(true);
        }else{
            toggleButton.setChecked(false);
        }

    }

    /**
     * Any light level "1", "2" or "3" counts as on. readTelemetry also uses this for the PFO/PFT
     * fan statuses.
     */
    public void toggle_function(ToggleButton toggleButton , String recevied_data){

        if(recevied_data.equals("1") || recevied_data.equals("2") || recevied_data.equals("3")){
            toggleButton.setChecked(true);
        }else {
            toggleButton.setChecked(false);
        }

    }


    /**
     * Maps "1", "2" and "3" to states 0, 1 and 2; other values leave the state unchanged.
     */
    public void  intensity_toggle_function(MultiStateToggleButton toggleButton , String recevied_data){

        if(recevied_data.equals("1")){
            toggleButton.setValue(0);
        }else if(recevied_data.equals("2")){
            toggleButton.setValue(1);
        }else if(recevied_data.equals("3")){
            toggleButton.setValue(2);
        }

    }



    /**
     * Instance counterpart of intensity_seek for a single bar. It uses the same progress values
     * 10, 105 and 200 and the same icons, with the label written as "Luminous: …". Other statuses
     * change nothing, so readTelemetry hides the container itself for "0".
     */
    public void intensity_seek_function(TickSeekBar seekBar , String recevied_data , TextView intensityTextview){

        if(recevied_data.equals("1")){
            seekBar.setProgress(10);
            seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity));
            intensityTextview.setText("Luminous: Low");

        }else if(recevied_data.equals("2")){
            seekBar.setProgress(105);
            seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity_medium));


            intensityTextview.setText("Luminous: Medium");
        }else if(recevied_data.equals("3")){
            seekBar.setProgress(200);
            seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity_high));

            intensityTextview.setText("Luminous: High");

        }

    }




    /**
     * Posts params[0] as a JSON body to the server's one-way RPC endpoint for deviceUUID, with
     * DashboardActivity.accessToken as the bearer token. Each instance runs once, failures are
     * only logged, and the result is null.
     */
    private class sendControl extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {



        }

        @Override
        protected String doInBackground(String... params) {

            try {


                String line = params[0];  // Control Payload


                // When deviceUUID is empty (token "NIL"), the path ends in "oneway/" and names no
                // device.
                String send_control = thingsboard_ip+"/api/plugins/rpc/oneway/"+deviceUUID;

                URL url = new URL(send_control);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();


                System.out.println("send control token: [hidden]");

                System.out.println("control pay;pad: "+line);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-Authorization", "Bearer "+DashboardActivity.accessToken);
                connection.setRequestProperty("Content-Type","application/json");
                System.out.println("Request Initiated for control payload");


                connection.setDoOutput(true);
                // writeBytes keeps only the low byte of each char, which is enough for the ASCII
                // JSON this class builds.
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(line);
                wr.flush();
                wr.close();

                // getResponseCode completes the request. Only a 200 response is logged as a
                // success, and no status reaches the UI.
                int responseCode = connection.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + send_control);
                System.out.println("Response Code : " + responseCode);


                if (responseCode == 200){
                    System.out.println("Send Control Successfully");

                }



            } catch (Exception er) {
                Log.e("HTTP", er.getMessage());
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {


        }
    }

    /**
     * Fetches the latest time-series values for deviceUUID with a single GET, choosing the key
     * list by station kind, then applies them to the views on the UI thread. IO and JSON errors on
     * the worker thread are caught and printed, and the screen then keeps its cached values.
     */
    private class readTelemetry extends AsyncTask<String, String, String> {

        private final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String accessToken;

        public readTelemetry(boolean b) {
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                String readTelemtry = "";

                accessToken = args[0];
                // PFO and PFT request the full plant-factory key set, including layers 1–10 and
                // co2_level. VWB requests its own short keys, and unlisted stations the basic set
                // at the end.
                if(plantstationID.equals("PFO") || plantstationID.equals("PFT"))
                    readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=event,deviceid,temperature,humidity,wtemperature,wlevel,irrigation,lindensity,wflow,wflowrate,lightstatus,fanstatus,l1lightstatus,l1fanstatus,l2lightstatus,l2fanstatus,l3lightstatus,l3fanstatus,l4lightstatus,l4fanstatus,l5lightstatus,l5fanstatus,l6lightstatus,l6fanstatus,l7lightstatus,l7fanstatus,l8lightstatus,l8fanstatus,l9lightstatus,l9fanstatus,l10lightstatus,l10fanstatus,uvstatus,chillerstatus,ec,ph,co2_level";
                else if(plantstationID.equals("VWB"))
                    readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=event,deviceid,temp,hum,wl,aq,co,light,fan,motor,lc,uwl";
                else if(plantstationID.equals("GH")) {




                        // The GH key list is built per zone: nine fan keys z<i>f1–z<i>f9, then
                        // seven sensor and coolpad keys, then seven global keys. Worked example: 2
                        // zones give 32 zone keys plus 7, 39 keys ending in a comma. With no
                        // DeviceList row the URL stays empty, new URL throws
                        // MalformedURLException, and the IOException catch ends the task.
                        Cursor cur = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(selectedDeviceID)});
                        if (cur.getCount() > 0) {
                            cur.moveToNext();
                            // a zone count of "NIL" means a single zone
                            int zones;
                            if(!cur.getString(10).equals("NIL"))
                                zones = Integer.parseInt(cur.getString(10));
                            else
                                zones = 1;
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
                    // GHB always asks for zone 1 only, with HAF and fogger keys in place of fan
                    // keys, plus the nutrient keys nzph, nzec and nzwt.
                    Cursor cur = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(selectedDeviceID)});
                    if (cur.getCount() > 0) {
                        cur.moveToNext();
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
                        readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=" + readTelemtry;
                    }

                }
                else
                    readTelemtry = thingsboard_ip + "/api/plugins/telemetry/DEVICE/" + deviceUUID + "/values/timeseries?keys=event,deviceid,temperature,humidity,wtemperature,wlevel,irrigation,lindensity,wflow,wflowrate,lightstatus,fanstatus";


               URL telemetryUrl = new URL(readTelemtry);
               HttpURLConnection telemetryConnection = (HttpURLConnection) telemetryUrl.openConnection();
               // A GET carrying the same bearer token as sendControl.
               telemetryConnection.setRequestProperty("X-Authorization", "Bearer " + DashboardActivity.accessToken);
               telemetryConnection.setRequestProperty("Content-Type", "application/json");
               telemetryConnection.setRequestMethod("GET");

               int telemetryResponseCode = telemetryConnection.getResponseCode();

               System.out.println("Telemtry URL=>"+readTelemtry+"=responsecode="+telemetryResponseCode);

               // Only HTTP 200 is parsed. Each requested key is read as an array whose first
               // object holds the latest value and its ts.
               if (telemetryResponseCode == HttpURLConnection.HTTP_OK) {
                   // The body is read line by line and joined without separators, which JSON
                   // parsing does not need.
                   BufferedReader telemetryReader = new BufferedReader(new InputStreamReader(telemetryConnection.getInputStream()));
                   StringBuffer telemetryResponse = new StringBuffer();
                   String telemetryLine;
                   while ((telemetryLine = telemetryReader.readLine()) != null) {
                       telemetryResponse.append(telemetryLine);
                   }
                   telemetryReader.close();
                   final JSONObject telemetryObj = new JSONObject(telemetryResponse.toString());
                   System.out.println(telemetryObj);
                   if(plantstationID.equals("VWB")){

                       // Each VWB key is read with getJSONArray, so a missing key throws
                       // JSONException and no VWB update happens.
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
                       // the fragment may have left its activity while the request ran
                       final Activity host = getActivity();
                       // The Runnable is posted from the worker thread, so it waits in the UI
                       // thread's queue. For the request started in onCreateView, it cannot run
                       // before onCreateView has returned and bound the static views.
                       if (host != null) host.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if(uwl.equals("low")) {
                                   Drawable d = getResources().getDrawable(R.drawable.water_level_normal);
                                   DisplayMetrics displaymetrics = new DisplayMetrics();
                                   getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                   int height = displaymetrics.heightPixels;
                                   int width = displaymetrics.widthPixels;
                                   double left = (width * 0.11);
                                   double top = (height * 0.08);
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

                               // Runs after the icons above are set, still on the UI thread, so
                               // vertical_wall_parser can touch views directly.
                               vertical_wall_parser(deviceID,temp,hum,wl,co,aq,light,fan,motor,lc,event,uwl);

                           }
                       });

                   }
                   else{
                       // GH data takes the else branch further down. Every other station except
                       // VWB builds the common readings here.
                       if(!plantstationID.equals("GH")) {

                           String wtemperature = "";
                           String temperature = "";
                           String humidity = "";
                           String irrigation = "";
                           String lindensity = "";
                           String wflow = "";
                           String wflowrate = "";
                           String wlevel = "";

                           // GHB skips the common readings, which stay empty strings. Every other
                           // station must supply all eight keys, or the JSONException ends the
                           // task before anything is shown.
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

                           // The readings are copied into final locals so that the Runnable can
                           // capture them.
                           final String finalWtemperature = wtemperature;
                           final String finalTemperature = temperature;
                           final String finalHumidity = humidity;
                          final String finalIrrigation = irrigation;
                          final String finalLindentsity = lindensity;
                          final String  finalWflow = wflow;
                          final  String finalWflowrate = wflowrate;
                           final String finalWlevel = wlevel;
                           // the fragment may have left its activity while the request ran
                           final Activity host = getActivity();
                           if (host != null) host.runOnUiThread(new Runnable() {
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
                                       // PFO/PFT syncing happens inside the Runnable, so these
                                       // JSON lookups run on the UI thread. A missing layer key
                                       // throws JSONException, which skips the remaining layers
                                       // and the ec/ph labels.
                                       if(plantstationID.equals("PFO") || plantstationID.equals("PFT")) {
                                           if (plantstationID.equals("PFT")) {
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
                                               // − wlevel) × 100 / 60, the tank's height, is passed
                                               // to round with 2; wlevel 15 gives 4500 / 60 = 75.00.
                                               if (Integer.parseInt(finalWlevel) == 0 || Integer.parseInt(finalWlevel) > 60)
                                                   wlevelBtn.setText("0");
                                               else
                                                   wlevelBtn.setText(round((float) ((double) ((60 - Integer.parseInt(finalWlevel)) * 100) / 60), 2) + " %");
                                               String ec = telemetryObj.getJSONArray("ec").getJSONObject(0).getString("value");
                                               String ph = telemetryObj.getJSONArray("ph").getJSONObject(0).getString("value");
                                               String uvStatus = telemetryObj.getJSONArray("uvstatus").getJSONObject(0).getString("value");
                                               String chillerStatus = telemetryObj.getJSONArray("chillerstatus").getJSONObject(0).getString("value");
                                               // k, l and p count the light, fan and intensity
                                               // layers from 1, so the first layer reads
                                               // l1lightstatus and l1fanstatus.
                                               int k = 1;
                                               int l = 1;
                                               int p = 1;
                                               for (int i = 0; i < plantFactorycontrols.getChildCount(); i++) {
                                                   LinearLayout row = (LinearLayout) plantFactorycontrols.getChildAt(i);
                                                   for (int j = 0; j < row.getChildCount(); j++) {
                                                       if (j == 1) {
                                                           LinearLayout column = (LinearLayout) row.getChildAt(j);
                                                           for (int m = 0; m < column.getChildCount(); m++) {
                                                               if (m == 1) {
                                                                   ToggleButton lightToggle = (ToggleButton) column.getChildAt(m);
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
                                                                   // Status "0" hides the layer's intensity container.
                                                                   // Any other status shows it, and
                                                                   // intensity_seek_function sets the bar.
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
                                               ecBtn.setText(ec);
                                               phBtn.setText(ph);
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }


                                       } else if(plantstationID.equals("GHB")){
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
                                               // GHB reads only zone 1. z1temp also supplies the
                                               // timestamp, and the optional rt, co2, haf and fog
                                               // keys are appended only when present.
                                               System.out.println("Inside of green house basic");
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
                                           // coolpad, mode and deviceid must be present, or the
                                           // JSONException skips the whole GHB update.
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



                                           // Each joined list ends with a comma; one zone at 24.5
                                           // gives "24.5,".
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
                                           // the fragment may have left its activity while the request ran
                                           final Activity host = getActivity();
                                           if (host != null) host.runOnUiThread(new Runnable() {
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
                                           // Other stations only sync the main light and fan
                                           // toggles, each by the exact text "true". This block
                                           // already runs on the UI thread.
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

                               // GH parsing runs on the worker thread. Each zone adds one entry to
                               // each list, so the order of the strings matches the order in which
                               // farm_data_receiver walks the zone rows. The fan list gets nine
                               // entries per zone.
                               StringBuilder fans = new StringBuilder();
                               StringBuilder temperatures = new StringBuilder();
                               StringBuilder humiditys = new StringBuilder();
                               StringBuilder controlLevels = new StringBuilder();
                               StringBuilder lightIntensities = new StringBuilder();
                               StringBuilder co2 = new StringBuilder();
                               StringBuilder rts= new StringBuilder();
                               String received_time = "";
                               String zoneCount = "";
                               Cursor cur = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{String.valueOf(selectedDeviceID)});
                               if (cur.getCount() > 0) {
                                   cur.moveToNext();
                                   zoneCount = cur.getString(10);
                               }
                               // a zone count of "NIL" means a single zone
                               int zones = "NIL".equals(zoneCount) ? 1 : Integer.parseInt(zoneCount);
                               // For every zone, the keys z<i>temp, hum, cl and lux and z<i>f1 to
                               // z<i>f9 are required, while rt and co2 are optional.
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
                                   for(int k = 1;k <= 9;k++) {
                                       fans.append(telemetryObj.getJSONArray("z" + i + "f" + k).getJSONObject(0).getString("value"));
                                       fans.append(",");
                                   }
                               }
                              // Global keys: coolpad, mode and deviceid are required. The weather,
                              // energy and nutrient keys are optional and become empty strings
                              // when absent.
                              final String cps = telemetryObj.getJSONArray("coolpad").getJSONObject(0).getString("value");
                               final String  mode = telemetryObj.getJSONArray("mode").getJSONObject(0).getString("value");
                              final  String deviceid = telemetryObj.getJSONArray("deviceid").getJSONObject(0).getString("value");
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
                               // the fragment may have left its activity while the request ran
                               final Activity host = getActivity();
                               if (host != null) host.runOnUiThread(new Runnable() {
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
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
      }

    /**
     * Writes params[0] plus a newline to a TCP socket on port 8886 at this phone's own Wi-Fi IPv4
     * address, as reported by WifiManager. Both constructors ignore their argument. IO failures
     * are printed and swallowed, and the result is null.
     */
    public class publishData extends AsyncTask<String, String, String> {

        public publishData(boolean onSwitched) {
        }

        public publishData(String s) {

        }

        @Override
        protected String doInBackground(String... params) {
            // WifiManager is taken from the application context. getIpAddress returns the address
            // as an int, which Formatter.formatIpAddress renders in dotted form.
            WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipAddress = Formatter.formatIpAddress(ip);
            try {


                ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected()) {
                    // Connected to the internet
                    String[] arrOfStr = params[0].split(",", 0);
                    // params[0] must contain a comma. Otherwise arrOfStr[1] throws
                    // ArrayIndexOutOfBoundsException, which the IOException catch below does not
                    // handle.
                    String a = arrOfStr[1];
                    a = a.replace(':', ',');
                }
                // Connecting blocks this worker thread until it succeeds or fails, and a failure
                // is caught below.
                Socket sock = new Socket(ipAddress, 8886);

                OutputStream outputStr = sock.getOutputStream();
                DataOutputStream os = new DataOutputStream(outputStr);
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

    public interface OnHeadlineSelectedListener {

    }
}
