package in.syrovia.android.plai.Fragments;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import com.warkiz.tickseekbar.TickSeekBar;

import in.syrovia.android.plai.Activities.DashboardActivity;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * The views are held in static fields so that the static databinder can update them without a
 * fragment instance.
 */
public class DashboardFragment extends Fragment {


    public static Button tempText,wlevelBtn,wtemperatureBtn,humidityText,irrigationBtn,lindensityBtn,ecBtn,phBtn,wflowBtn,wflowrateBtn;
    public static TextView waterTempText,temperatureText,tempInfoText,wtempInfoText;
    public static ImageView temp_notification,ph_notification,ec_notification,wlevel_notification,wtemp_notification,hum_notification,lux_notification;
    public static ToggleButton lightBtn,fanBtn,chillerBtn,coolpadBtn,uvBtn;
    public static EditText irrigationText;
    public static TextView deviceidText,deviceText,lightscheduleText,manual_mode_info;
    public static ToggleButton vertial_wall_light_btn,vertial_wall_fan_btn,vertial_wall_motor_btn;
    public static LinearLayout ebb_flow_container,energy_container,verticall_wall_relays,verticall_wall_light_variation;
    static RadioButton yellow_light,white_light;
    public static LinearLayout vertical_wall_container;
    public static TableLayout deviceTableLayout,hafFanTableLayout,coolpadTableLayout,foggerTableLayout;
    public static TextView greenhouse_status_text,last_data_received_time;
    public static LinearLayout green_house_status,greenhouse_controls;
    public static Button co_button,weather_temperature,weather_wind,weather_humidity,weather_lux;
    public static Button energy_cons,water_level_vw,water_level2_vw;
    private String pageOpen="true";
    public static String postid,plantstationID="",thingsboard_ip;
    public static SQLiteDatabase mydatabase ;
    public static LinearLayout plantFactorycontrols;
    public static String fanschedule_status="",lightschedule_status="",irrigationschedule_status="";
    public static Spinner scheduleList;
    public static String deviceUUID,appID,deviceToken;
    public static String deviceDisplayName = "";
    public static String selectedDeviceID="";
    public static LinearLayout weather_station_data_container;
    LinearLayout nutrient_zone_data;
    LinearLayout green_house_sensor_container;
    public ArrayList<String> labels;
    RadioGroup radioGroup;
    public LinearLayout ecph_layout,temp_humidiy_container,co2_container,wflow_irrigation_container,wflowr_wtemp_container,plant_status_container,green_house_controls,lux_wlevel_container,hobbyControls;

    public static int fan_count,coolpad_count;
    public static MqttClient mMqttClient;
    ImageButton notificationBtn;
    Button nzEcSensor,nzPhSensor,nzWtSensor;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Goes through Float.toString so the decimal shown for the float is rounded, not its binary
     * expansion. Example: 2.345f becomes "2.345", and HALF_UP at scale 2 gives 2.35.
     */
    public static BigDecimal round(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd;

    }
    /**
     * Arguments are an empty Bundle, so mParam1 and mParam2 get nothing from it.
     */
    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pushes one telemetry update into the static views and the DeviceStream table. The static
     * view fields must already be assigned. As with any view change, this must run on the UI
     * thread.
     */
    public static void databinder(Context applicationContext, String unique_deviceid, String temperature, String humidity, String waterlevel, String temperature1, String irrigation, String lindensity, String wflow, String wflowrate,
                                  String lightstatus, String fanstatus, String l1lightstatus, String l1fanstatus,String l2lightstatus, String l2fanstatus,String l3lightstatus, String l3fanstatus,String l4lightstatus, String l4fanstatus,
                                  String l5lightstatus, String l5fanstatus,String l6lightstatus, String l6fanstatus,String l7lightstatus, String l7fanstatus,String l8lightstatus, String l8fanstatus,
                                  String l9lightstatus, String l9fanstatus,String l10lightstatus, String l10fanstatus,String l11lightstatus, String l11fanstatus,
                                  String ec, String ph, String co2) {
        // Values are shown as received, with only a unit appended. No parsing or range check is
        // done here.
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
        wflowrateBtn.setText(wflowrate + " lpm");
        if(plantstationID.equals("PFT")){
            co_button.setText(co2 + " ppm".toLowerCase());
        }

        // && binds tighter than ||, so any "PFO" station enters this branch whatever
        // unique_deviceid is, while "PFT" enters only when unique_deviceid matches
        // selectedDeviceID.
        if (plantstationID.equals("PFO") || plantstationID.equals("PFT") && unique_deviceid.equals(selectedDeviceID)) {
            // Stays 0 unless a valid reading between 1 and 60 is converted. This is the value
            // written to the wlevel column.
            float wlevel_val = 0;
            int oht_height = 60;
            double oht_capacity = 45.50;
            int children = plantFactorycontrols.getChildCount();
            // Row r stands for layer r + 1. Child 1 of a row holds the light toggle at index 1 and
            // the fan toggle at index 3. Child 2 holds the seek bar at index 0 and its label at
            // index 1. A different layout makes these casts throw ClassCastException.
            for (int r = 0; r < children; r++) {
                LinearLayout row = (LinearLayout) plantFactorycontrols.getChildAt(r);
                int rowcounts = row.getChildCount();
                for(int L = 0; L < rowcounts; L++) {
                    if (L == 1) {
                        // light and fan toggles of this layer
                        LinearLayout linearlayoutchild = (LinearLayout) row.getChildAt(L);
                        int linearlayoutchild_counts =  linearlayoutchild.getChildCount();
                        for(int t = 0; t < linearlayoutchild_counts; t++) {
                            if (t == 1)
                            {
                                ToggleButton t1 = (ToggleButton) linearlayoutchild.getChildAt(t);
                                // Only layers 1–10 are passed, so rows at index 10 and above fall
                                // to the default case and keep their current state.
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
                                // l1 is the same view as linearlayoutchild. This body runs once,
                                // and only if the container has at least two children.
                                LinearLayout l1 = (LinearLayout) row.getChildAt(L);
                                TickSeekBar tickSeekBar =(TickSeekBar) l1.getChildAt(0);
                                TextView progressBar = (TextView) l1.getChildAt(1);
                                intensity_seek(r,tickSeekBar,l1lightstatus,l2lightstatus,l3lightstatus,l4lightstatus,l5lightstatus,l6lightstatus,l7lightstatus,l8lightstatus,l9lightstatus,l10lightstatus,linearlayoutchild,progressBar,applicationContext);

                            }
                        }
                    }
                }

            }
            try {
                int oht_current_height = Integer.parseInt(waterlevel);
                // Readings above 60 and exactly 0 both show "0" and leave wlevel_val at 0. A
                // non-numeric reading leaves the button text unchanged.
                if (oht_current_height > oht_height) {
                    wlevelBtn.setText("0");
                }else if(oht_current_height==0){
                    wlevelBtn.setText("0");
                }
                else {
                    // water level as a percentage, from the measured distance to the surface
                    double diff = (oht_height - oht_current_height) * 100;
                    float percent_full = (float) (diff / oht_capacity);
                    wlevel_val = percent_full;
                    BigDecimal water_level_val = round(percent_full, 2);
                    String water_level_string = water_level_val + " %";
                    wlevelBtn.setText(water_level_string);
                }
            } catch (NumberFormatException e) {
                // a non-numeric level is stored as 0
            }
            // Values bind in column order, with deviceid last: 23 values plus selectedDeviceID.
            // Keep the SET list and the array in step. Layer 11 statuses are not stored. The row
            // is keyed by selectedDeviceID, not unique_deviceid.
            DashboardActivity.mydatabase.execSQL("UPDATE DeviceStream SET wlevel=?,ec=?,ph=?,l1lightstatus=?,l1fanstatus=?,l2lightstatus=?,l2fanstatus=?,l3lightstatus=?,l3fanstatus=?,l4lightstatus=?,l4fanstatus=?,l5lightstatus=?," +
                    "l5fanstatus=?,l6lightstatus=?,l6fanstatus=?,l7lightstatus=?,l7fanstatus=?," +
                    "l8lightstatus=?,l8fanstatus=?,l9lightstatus=?,l9fanstatus=?,l10lightstatus=?,l10fanstatus=? WHERE deviceid=?",
                    new Object[]{String.valueOf(wlevel_val), ec, ph, l1lightstatus, l1fanstatus, l2lightstatus, l2fanstatus, l3lightstatus, l3fanstatus, l4lightstatus, l4fanstatus, l5lightstatus,
                            l5fanstatus, l6lightstatus, l6fanstatus, l7lightstatus, l7fanstatus,
                            l8lightstatus, l8fanstatus, l9lightstatus, l9fanstatus, l10lightstatus, l10fanstatus, selectedDeviceID});

        } else {
            // Only the exact string "true" checks the button; "True" or "1" uncheck it. A null
            // status throws NullPointerException.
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

            // Only "low" and "high" change the text, shown as "LOW" or "HIGH". Any other value
            // keeps the previous text.
            if(waterlevel.equals("low")){
                wlevelBtn.setText(waterlevel.toUpperCase());
            }
            if(waterlevel.equals("high")){
                wlevelBtn.setText(waterlevel.toUpperCase());
            }
        }
    }

    /**
     * Sets the toggle for row r from that layer's light status. "1", "2" and "3" check it; any
     * other string, "0" included, unchecks it. A null status for the matched row throws
     * NullPointerException.
     */
    public static void togglelightBtnFunction(int r, ToggleButton t, String l1lightstatus, String l2lightstatus, String l3lightstatus, String l4lightstatus, String l5lightstatus, String l6lightstatus, String l7lightstatus, String l8lightstatus, String l9lightstatus, String l10lightstatus){
        switch (r) {
            case 0:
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
