package in.syrovia.android.plai.Fragments;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.ArrayList;

/**
 * Dashboard for the selected device. The layout shown depends on the station type taken from the
 * start of the device id. Most views and the device identity are static fields, so every new
 * instance overwrites them and they always refer to the most recently built dashboard.
 */
public class DashboardFragment extends Fragment {

    public static TextView deviceText;
    public static Button lindensityBtn,wflowBtn,ecBtn,phBtn,co_button,wflowrateBtn,irrigationBtn,humidityText,wlevelBtn,
            tempText,wtemperatureBtn,energy_cons,weather_temperature,weather_humidity,weather_lux,weather_wind;
    public static ToggleButton coolpadBtn,fanBtn,lightBtn,vertial_wall_light_btn,vertial_wall_fan_btn,vertial_wall_motor_btn;
    /**
     * These static fields are set in onCreateView and read later by the click listeners. A
     * listener therefore sees the values of the most recently selected device, not those it was
     * built with.
     */
    public static String deviceToken,deviceUUID,thingsboard_ip,plantstationID="",deviceDisplayName="";
    Button nzWtSensor,nzPhSensor,nzEcSensor;
    public static Button water_level2_vw,water_level_vw;
    public static TextView temperatureText,waterTempText,tempInfoText,wtempInfoText;
    public static LinearLayout plantFactorycontrols;
    public LinearLayout hobbyControls,green_house_controls;
    public static ImageView temp_notification,hum_notification,lux_notification,wtemp_notification,wlevel_notification;
    /**
     * Rebuilt on every onCreateView, always in this order: AND, OR, XOR, NOT, OFF.
     */
    public ArrayList<String> labels;
    public static int coolpad_count;
    public static int fan_count;
    public static String fanschedule_status="";
    public static String irrigationschedule_status="";
    public static String lightschedule_status="";
    public static String selectedDeviceID ="";
    public static SQLiteDatabase mydatabase;
    public LinearLayout temp_humidiy_container,lux_wlevel_container,wflow_irrigation_container,wflowr_wtemp_container,plant_status_container;
    public static LinearLayout green_house_status,vertical_wall_container,verticall_wall_relays,verticall_wall_light_variation;
    public static LinearLayout greenhouse_controls,weather_station_data_container,energy_container,ebb_flow_container;
    public static TextView last_data_received_time,manual_mode_info,greenhouse_status_text,lightscheduleText;
    LinearLayout nutrient_zone_data;
    public LinearLayout ecph_layout;
    LinearLayout green_house_sensor_container;
    public LinearLayout co2_container;
    public static TableLayout deviceTableLayout,coolpadTableLayout,hafFanTableLayout,foggerTableLayout;
    ImageButton notificationBtn;
    static RadioButton yellow_light,white_light;
    RadioGroup radioGroup;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        if (DashboardFragment.selectedDeviceID!= null || !selectedDeviceID.equals("")) {
            // The station type is the part of the device id before the first "FF". For example,
            // "PFTFF07" splits to ["PFT", "07"] and gives "PFT". An id with no "FF" is kept whole.
            // An id that starts with "FF" gives an empty type, which matches none of the branches
            // below.
            String plantString[] = DashboardFragment.selectedDeviceID.split("FF");
            plantstationID=plantString[0];
        }
        labels = new ArrayList<>();
        labels.add("AND");
        labels.add("OR");
        labels.add("XOR");
        labels.add("NOT");
        labels.add("OFF");
        // String.format with no arguments still parses the resource text. A literal '%' in the
        // resource must be written as "%%", or the call throws.
        thingsboard_ip = String.format(getResources().getString(R.string.thingsboard_ip));
        
        // DeviceList columns used in this method: 2 is the comma-separated plant list, 3 the
        // display name, 7 the token ("NIL" when absent), 8 the UUID, 10 the layer or zone count
        // ("NIL" when absent) and 11 the fan ratio.
        Cursor resultSet = DashboardActivity.mydatabase.rawQuery("SELECT * FROM DeviceList WHERE deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
        // On an empty result moveToFirst returns false and the cursor has no row. The getCount
        // check below guards every read.
        resultSet.moveToFirst();

        LinearLayout upper = (LinearLayout)v.findViewById(R.id.plants);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);

        new readTelemetry(true).execute(new String[]{DashboardActivity.accessToken});

        if (resultSet.getCount() > 0) {
            DashboardFragment.deviceDisplayName = resultSet.getString(3);
            DashboardFragment.deviceUUID="";
            // The token and UUID are only taken when column 7 is not "NIL". In that case
            // deviceUUID stays "" from the line above, while deviceToken keeps whatever value it
            // had for the previously selected device.
            if(!resultSet.getString(7).equals("NIL")){
                DashboardFragment.deviceUUID = resultSet.getString(8);
                DashboardFragment.deviceToken = resultSet.getString(7);
            }
            String plants = resultSet.getString(2).toString();
            if(plants.contains(",")){
                // split drops trailing empty strings but keeps inner ones. "Tomato, Basil," gives
                // two views, "Tomato" and "Basil", while "Tomato,,Basil" gives three, the middle
                // one empty after trim.
                String[] plantsInfoArray=plants.split(",");
                for (int i = 0; i < plantsInfoArray.length; i++) {
                    TextView rowTextView = new TextView(getActivity());
                    rowTextView.setText(plantsInfoArray[i].trim());
                    rowTextView.setPadding(20, 20, 20, 20);
                    // Every plant label shares this one params object, with a 5 px left margin and
                    // wrap-content size.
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
        // The CO2 panel starts hidden. Only the PFT branch below shows it again.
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



        // PFO and PFT stations get one control block per layer. Only PFT also shows the CO2 panel
        // and the light-intensity sliders.
        if(plantstationID.equals("PFO")||plantstationID.equals("PFT")){
            plantFactorycontrols.setVisibility(View.VISIBLE);
            if(plantstationID.equals("PFT")){
                co2_container.setVisibility(View.VISIBLE);
            }
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                // A new cursor starts before the first row, so this single moveToNext lands on row
                // 0.
                resultSet2.moveToNext();
                String layerCount=resultSet2.getString(10);
                // "NIL" means the device has no layer count, and no layer blocks are built. Any
                // other non-numeric text makes parseInt throw NumberFormatException.
                if(!layerCount.equals("NIL")){
                    int layers=Integer.parseInt(layerCount);
                    // Layers are numbered from 1 here. The labels, the event tags and the "l<n>"
                    // command prefixes all use that 1-based number.
                    for(int i=1;i<=layers;i++){
                        LinearLayout layer_container=new LinearLayout(getActivity());
                        // This one params object is shared by the layer block, its title, the
                        // light/fan row and the intensity panel. All of them are full width with
                        // wrap-content height.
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
                        // Context.getDrawable(int) exists from API 21 on. Older releases fall back
                        // to the deprecated Resources.getDrawable(int).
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
                        // This local lightBtn shadows the static field of the same name. The
                        // listener below sets tags on this layer's own toggle, not on the
                        // hobby-system toggle assigned further down.
                        final ToggleButton lightBtn=new ToggleButton(getActivity());
                        lightBtn.setLayoutParams(params3);
                        lightBtn.setTextOff("");
                        lightBtn.setTextOn("");
                        lightBtn.setText("");
                        // A slider is built for every layer, but it only reaches the screen for
                        // PFT stations, where its panel is added to the layer block.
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
                        // Each layer uses four consecutive tag numbers: event_start for light on,
                        // +1 for light off, +2 for fan on and +3 for fan off. toggle_device_hash
                        // is keyed by these tags as strings. If event_getter returned values less
                        // than 4 apart for neighbouring layers, one layer's fan tags would collide
                        // with the next layer's light tags.
                        final int event_start = CustomFunctions.event_getter(i);
                        final int finalI = i;
                        lightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {
                                int event = event_start;
                                if (((ToggleButton) v1).isChecked()) {
                                    // The station type is read when the button is clicked, not
                                    // when it was built. The tag must be set in one of these
                                    // branches before the put below reads it.
                                    if(plantstationID.equals("PFO")) {
                                        lightBtn.setTag(event);
                                    }else if(plantstationID.equals("PFT")){
                                        int tag =CustomFunctions.lintensity_event_getter(finalI,1);
                                        lightBtn.setTag(tag);
                                    }
                                    DashboardActivity.toggle_device_hash.put(lightBtn.getTag().toString(), DashboardFragment.selectedDeviceID);
                                    // The bar runs from 10.2 to 200 with 3 ticks. The ticks sit at
                                    // 10.2, 105.1 and 200, where 105.1 = (10.2 + 200) / 2. So 105
                                    // puts the thumb next to the middle tick. That matches the
                                    // medium level sent for PFT on switch-on and the tag built
                                    // with index 1 just above.
                                    seekBar.setProgress(105);
                                    // The relay has the form
                                    // "<id>,deviceid=<id>:l<n>lightstatus=true". For id "PFTFF07"
                                    // and layer 1, element 1 of the split is
                                    // "deviceid=PFTFF07:l1lightstatus=true", which becomes
                                    // "deviceid=PFTFF07,l1lightstatus=true" after ':' is replaced.
                                    // A comma inside the device id would shift which element lands
                                    // at index 1.
                                    String relay = DashboardFragment.selectedDeviceID +",deviceid="+ DashboardFragment.selectedDeviceID + ":l"+ finalI +"lightstatus=true";
                                    String splitdevicecontroldata[] = relay.split(",");
                                    String parameter = splitdevicecontroldata[1];

                                    parameter = parameter.replace(':', ',');
                                    // PFO stations take a boolean light state. PFT stations take a
                                    // numeric level: 0 is off, 2 (medium) is sent when switched
                                    // on, and the slider below sends 1, 2 or 3 for low, medium and
                                    // high.
                                    String sentcommand = DashboardFragment.plantstationID.equals("PFO")
                                            ? "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:true\"}}"
                                            : "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:2\"}}";
                                    parameter = parameter+","+"__uuid="+DashboardFragment.deviceUUID +",__deviceid="+DashboardFragment.selectedDeviceID +",__topic="+DashboardFragment.deviceUUID +"/"+DashboardFragment.selectedDeviceID;
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                    // publishData runs in both branches. Only the direct
                                    // sendControl command needs an active connection.
                                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                        new sendControl().execute(sentcommand);
                                        new publishData(true).execute(relay);

                                    } else {
                                        new publishData(true).execute(relay);
                                    }
                                    Handler handler;
                                    handler = new Handler();

                                    // If the device has not acknowledged the command after 20 seconds, revert and report it
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            // The tag is read when the timer fires, not when the
                                            // command was sent. If the user switched the light off
                                            // within the 20 seconds, the tag is already
                                            // event_start + 1, and this check looks up the "off"
                                            // key instead.
                                            if (DashboardActivity.toggle_device_hash.containsKey(lightBtn.getTag().toString())) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    public void run() {

                                                        lightBtn.setChecked(false);
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                        builder.setTitle("Failed");
                                                        builder.setMessage("Your Device is not reachable")
                                                                .setCancelable(false)
                                                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        intensity_container.setVisibility(View.GONE);
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                        AlertDialog dialog = builder.create();
                                                        if(!getActivity().isFinishing()) {
                                                            dialog.show();
                                                        }
                                                    }
                                                });
                                            }

                                        }
                                    }, 20000);
                                } else {
                                    // The "off" command uses tag event_start + 1. Switching off
                                    // also hides this layer's intensity panel.
                                    lightBtn.setTag(event+1);
                                    DashboardActivity.toggle_device_hash.put(lightBtn.getTag().toString(), DashboardFragment.selectedDeviceID);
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
                        // The light toggle must be the second child of the row, after the "Light"
                        // label, because the restore pass near the end of onCreateView finds it at
                        // index 1.
                        intensity.addView(lightBtn);
                        TextView fanText=new TextView(getActivity());
                        fanText.setText("Fan");
                        fanText.setTextColor(Color.parseColor("#ACACAC"));
                        fanText.setTextSize(18);fanText.setPadding(20,0,0,0);
                        fanText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                        fanText.setLayoutParams(params_weight);
                        intensity.addView(fanText);
                        // This local fanBtn shadows the static field, so this layer's listener
                        // works on its own toggle.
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
                                    // Fan on and off use tags event_start + 2 and + 3, the slots
                                    // after this layer's two light tags.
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
                        // This is a one-element array because the anonymous listener can only
                        // capture effectively final locals. The array lets onSeeking store the
                        // position and onStopTrackingTouch read it back.
                        final int intensityValue[] = new int[1];
                        OnSeekChangeListener seekListener=new OnSeekChangeListener() {
                            @Override
                            public void onSeeking(SeekParams seekParams) {
                                // This only records the position while dragging. The command is
                                // sent once, when the touch ends.
                                intensityValue[0] =seekParams.thumbPosition;
                            }

                            @Override
                            public void onStartTrackingTouch(TickSeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(TickSeekBar seekBar) {
                                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                ProgressDialog dialog=new ProgressDialog(getActivity());
                                // thumbPosition is the index of the tick the thumb stopped on, 0
                                // to 2 with tickCount 3. The level sent to the device is that
                                // index plus one. For example, index 1 sends lightstatus:2 and
                                // shows "Medium". Any other index falls through the switch, and
                                // nothing is sent or relabelled.
                                switch(intensityValue[0]) {
                                    case 0:
                                        int tag =CustomFunctions.lintensity_event_getter(finalI,intensityValue[0]);
                                        // Inside this callback, seekBar is the listener's
                                        // parameter (the bar that was released), not the outer
                                        // local of the same name. Its tag is the
                                        // toggle_device_hash key for this layer and level.
                                        seekBar.setTag(tag);
                                        DashboardActivity.toggle_device_hash.put(seekBar.getTag().toString(), DashboardFragment.selectedDeviceID);
                                        String relay = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"l"+ finalI +"lightstatus:1\"}}";
                                        light_intensity_label.setText("Luminous : Low");
                                        seekBar.setThumbDrawable(getResources().getDrawable(R.drawable.intensity));
                                        // Slider changes go only through sendControl. With no
                                        // active network nothing is sent, but the label and thumb
                                        // icon still change.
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
                        seekBar.setOnSeekChangeListener(seekListener);
                        // The bar comes before its label, so the "Luminous : …" text shows under
                        // the slider.
                        intensity_container.addView(seekBar);
                        intensity_container.addView(light_intensity_label);
                        // The fan toggle is added last so that it sits at index 3 of the row,
                        // after "Light", the light toggle and "Fan". The restore pass near the end
                        // of onCreateView reads it from that index.
                        intensity.addView(fanBtn);
                        // The layer label must be added first and the light/fan row second. The
                        // restore pass takes child 1 of every layer block as the row holding the
                        // toggles.
                        layer_container.addView(layerText);
                        layer_container.addView(intensity);
                        // PFO layers get only the light/fan row. The restore pass never reads
                        // child 2, so this optional panel does not disturb it.
                        if(plantstationID.equals("PFT")) {
                            layer_container.addView(intensity_container);
                        }
                        plantFactorycontrols.addView(layer_container);
                    }
                }
            }

            ecph_layout.setVisibility(View.VISIBLE);
            hobbyControls.setVisibility(View.GONE);
        }
        else if(plantstationID.equals("EB")){
            ebb_flow_container.setVisibility(View.VISIBLE);
            ecph_layout.setVisibility(View.GONE);
            hobbyControls.setVisibility(View.GONE);
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                resultSet2.moveToNext();
                String layerCount=resultSet2.getString(10);
                // There is no "NIL" check in this branch. The count must be numeric, or parseInt
                // throws NumberFormatException before any layer is drawn.
                int layers=Integer.parseInt(layerCount);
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
                    // A width of 0 px with weight 1 makes the fill and drain boxes split the row
                    // equally. paddingInDp is 0, so horizontalPaddingInPixel is always 0 whatever
                    // the screen density.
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
                    // params2 is one object shared by every button and label in this layer.
                    // Setting the margins after setLayoutParams still applies, because each view
                    // holds the same instance and reads it at layout time.
                    params2.setMargins(10, 10, 10, 10);
                    button.setBackground(getActivity().getApplicationContext().getDrawable(R.color.released));
                    button.setText("Filling");
                    button.setTextColor(Color.parseColor("#ACACAC"));
                    Drawable res = getResources().getDrawable(R.drawable.fill);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // setCompoundDrawables draws the drawable at its current bounds, so the bounds
                    // must be set first. On a 1080 × 1920 screen this icon is 162 × 153 px (1080 ×
                    // 0.15 and 1920 × 0.08, truncated).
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
                    // The loop counts from 0, so labels read "Layer 1" and upwards.
                    layer_info.setText("Layer "+(i+1));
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
            // VWB stations take their schedule states from DeviceSettings: column 6 is the light
            // schedule, 16 the fan schedule and 7 the irrigation schedule. They are passed as
            // light, fan, irrigation.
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
            // GHB keeps the fan and coolpad tables from the inflated layout and only tags them.
            // The GH branch replaces them with newly built tables.
            deviceTableLayout.setTag("fan_table");
            coolpadTableLayout.setTag("coolpad_table");
            Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet2.getCount()>0){
                resultSet2.moveToNext();
                // This loop runs exactly once, so GHB stations always show a single "Zone 1"
                // sensor block.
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
                    // A height of 120 dp becomes 360 px on a device with density 3.0.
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
                    // None of these dynamically built views gets an id. The tag strings
                    // ("temp_data", "hum_data", "sensor_data", "lux_data", "co_data",
                    // "root_temp_data" and the container tags) are the only identifiers they
                    // carry.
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
                    layer_container.setTag("sensor_data");
                    layer_container.addView(cointer_fill_container);
                    layer_container.addView(cointer_drain_container);
                    //Lux
                    LinearLayout lux_container = new LinearLayout(getActivity());
                    lux_container.setOrientation(LinearLayout.HORIZONTAL);
                    lux_container.setLayoutParams(params_row);
                    // Half the current screen width, for example 540 px on a 1080 px wide screen.
                    // The lux, CO2 and root-temperature boxes all share this params object.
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
                    green_house_sensor_container.addView(layer_info);
                    green_house_sensor_container.addView(layer_container);
                    green_house_sensor_container.addView(lux_container);
                    green_house_sensor_container.addView(root_sensor_container);
                }
                // Column 13 decides whether the fogger and HAF tables are built at all. Only the
                // exact text "enable" builds them. A SQL NULL there makes getString return null,
                // and equals then throws.
                System.out.println("Farm Control=>"+resultSet2.getString(13));

                if(resultSet2.getString(13).equals("enable")) {
                    int foggers;
                    int haf_fans;
                    // In this GHB branch, DeviceSettings column 10 is the fogger count and column
                    // 11 the HAF fan count. The GH branch reads the same columns as fans per zone
                    // and coolpad count. The literal text "null" in either column falls back to
                    // one of each. Other non-numeric text makes parseInt throw
                    // NumberFormatException.
                    if ((resultSet2.getString(10).equals("null")||(resultSet2.getString(11).equals("null")))) {
                        foggers = 1;
                        haf_fans = 1;
                    } else {
                        foggers = Integer.parseInt(resultSet2.getString(10));
                        haf_fans =  Integer.parseInt(resultSet2.getString(11));
                    }
                    System.out.println("Farm Control=>"+foggers+"-"+haf_fans);
                    // This replaces the table layouts found in the inflated layout with new ones.
                    // The static fields now point at these new tables, which are added below the
                    // sensor block.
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
                        // Rows are only ever appended in order, so row temp - 1 exists once an
                        // earlier button created it. For an index past the last row, getChildAt
                        // returns null, so the first button of each pair creates the row and the
                        // second reuses it. Worked numbers: z_fans 1 → row 1, 2 → row 1, 3 → row
                        // 2, 4 → row 2, 5 → row 3.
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
                        tableRow.setPadding(50, 50, 50, 50);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int deviceHeight = metrics.heightPixels;
                        int deviceWidth = metrics.widthPixels;
                        foggerTableLayout.setTag("fogger_table");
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
                        final int finalZ_fans = z_fans;
                        foggerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (((ToggleButton) view).isChecked()) {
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
                    for (int z_fans = 1; z_fans <= haf_fans; z_fans++) {
                        // Same pairing as the fogger table: temp is z_fans divided by 2, rounded
                        // up. Three HAF fans give rows 1, 1 and 2.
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
                    // The fogger table is added before the HAF table, and both go below the Zone 1
                    // sensor rows.
                    green_house_sensor_container.addView(foggerTableLayout);
                    green_house_sensor_container.addView(hafFanTableLayout);
                }
            }
            else{
                System.out.println("Settings count=>0");
            }

        }else if(plantstationID.equals("GH")){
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

            // GH stations build one sensor block per zone from DeviceList column 10. "NIL" there
            // means no zones are built, and the coolpad table below is skipped as well.
            Cursor resultSet1 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceList where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
            if(resultSet1.getCount()>0){
                resultSet1.moveToNext();
                String layerCount=resultSet1.getString(10);
                System.out.println("Zone Count=>"+layerCount);
                if(!layerCount.equals("NIL")){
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
                        // The loop counts from 0, so zones are labelled from "Zone 1".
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
                        // GH zones go into greenhouse_controls, whereas the GHB sensor block goes
                        // into green_house_sensor_container.
                        greenhouse_controls.addView(layer_info);
                        greenhouse_controls.addView(layer_container);
                        greenhouse_controls.addView(lux_container);
                        greenhouse_controls.addView(root_sensor_container);
                        // DeviceSettings is queried inside the zone loop, so each zone gets its
                        // own newly built fan table. The static deviceTableLayout ends up pointing
                        // at the table of the last zone.
                        Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
                        if(resultSet2.getCount()>0){
                            resultSet2.moveToNext();
                            String farmData;
                            String fansPerZone;
                            String fanRatio;
                            if((resultSet2.getString(10).equals("null")||resultSet2.getString(10).equals("NIL")||(resultSet2.getString(11).equals("null")||resultSet2.getString(11).equals("NIL"))) ) {
                                coolpad_count = 0;
                                fansPerZone="0";
                                fanRatio="";
                            }else{
                                coolpad_count = Integer.parseInt(resultSet2.getString(11));
                                farmData = resultSet2.getString(10);
                                // The fan ratio comes from column 11 of the DeviceList row
                                // (resultSet1), not from DeviceSettings. fansPerZone is only
                                // logged.
                                fanRatio = resultSet1.getString(11);
                                System.out.println("Farm Size data=>"+farmData);
                                fansPerZone=farmData;
                            }

                            System.out.println("Fans By Zone=>"+fansPerZone);
                            // A new table for each zone. The tag is set again because the static
                            // field now points at this new view.
                            deviceTableLayout = new TableLayout(getActivity());
                            deviceTableLayout.setTag("fan_table");
                            int gearing_ratio = 0;
                            int no_of_fans = 0;
                            // The ratio text decides how many fan toggles each zone shows. "1/2"
                            // gives fans 1 to 8 and "1/4" gives fans 1 to 4. Anything else,
                            // including the "" set when the settings are "null" or "NIL", leaves
                            // gearing_ratio at 0, so the loop below runs no times and the zone's
                            // table stays empty.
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
                            // With "1/2", fans 1 to 8 fill rows 1 to 4, two per row (fans 1–2 in
                            // row 1, 3–4 in row 2, and so on).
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
                                // Fan toggles are created disabled. A disabled view does not fire
                                // its click listener, so the handler below only runs once
                                // something enables the button.
                                fanBtn.setEnabled(false);
                                TextView temp2 = new TextView(getActivity());
                                temp2.setText("Fan-" + z_fans);
                                temp2.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
                                temp2.setTextColor(Color.parseColor("#43DCAC"));
                                fanBtn.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.togglebackground));
                                final int finalZ_fans = z_fans;
                                fanBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (((ToggleButton) view).isChecked()) {
                                            String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":z" + layers + "fan" + finalZ_fans + "status=true";
                                            String splitdevicecontroldata[] = relay.split(",");
                                            String parameter = splitdevicecontroldata[1];
                                            parameter = parameter.replace(':', ',');
                                            String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"z"+ finalZ_fans +"fan" + finalZ_fans + "status:true\"}}";
                                            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                                                new sendControl().execute(sentcommand);

                                        } else {
                                            String relay = DashboardFragment.selectedDeviceID + ",deviceid=" + DashboardFragment.selectedDeviceID + ":z" + layers + "fan" + finalZ_fans + "status=false";
                                            String splitdevicecontroldata[] = relay.split(",");
                                            String parameter = splitdevicecontroldata[1];
                                            parameter = parameter.replace(':', ',');
                                            String sentcommand = "{\"method\": \"sendMsg\",\"params\": {\"params\": \"z"+ finalZ_fans +"fan" + finalZ_fans + "status:false\"}}";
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

                    // The coolpad table is built once per device, after all the zone blocks. It
                    // goes at the bottom of greenhouse_controls.
                    Cursor resultSet2 = DashboardActivity.mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?",new String[]{DashboardFragment.selectedDeviceID});
                    if(resultSet2.getCount()>0){
                        resultSet2.moveToNext();
                        // When this check fails, the table falls back to one coolpad and fan_count
                        // is set to 3. Otherwise fan_count keeps its earlier value and the coolpad
                        // count comes from column 11. Non-numeric text there makes parseInt throw.
                        if(!resultSet2.getString(10).equals("null")&&!resultSet2.getString(11).equals("NIL")&&!resultSet2.getString(11).equals("null")&&!resultSet2.getString(11).equals("NIL")) {
                            coolpad_count = Integer.parseInt(resultSet2.getString(11));
                        }else{
                            fan_count = 3;
                            coolpad_count = 1;
                        }

                        coolpadTableLayout = new TableLayout(getActivity());
                        coolpadTableLayout.setTag("coolpad_table");
                        int no_of_fans = 1;
                        // z_fans starts at 1, so a coolpad_count of 0 builds an empty table.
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
                            // Coolpad toggles are also created disabled, so their click handler
                            // only runs after something enables them.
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


        notificationBtn=(ImageButton)v.findViewById(R.id.notiicationBtn);

        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // replace swaps out whatever fragment is in R.id.content. The commit runs
                // asynchronously, after this click handler returns.
                NotificationFragment notificationFragment = NotificationFragment.newInstance();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                transaction.replace(R.id.content, notificationFragment);
                transaction.commit();
                if (getActivity().getActionBar() != null)
                    getActivity().getActionBar().setTitle("Notifications");

                // The cast requires the host activity to be an AppCompatActivity. Any other host
                // throws ClassCastException here.
                if (((AppCompatActivity)getActivity()).getSupportActionBar() != null)
                    ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Notifications");

            }
        });

        // If the device had no DeviceList row, deviceDisplayName still holds the previous device's
        // name, or "" on first use.
        deviceText.setText(DashboardFragment.deviceDisplayName.toUpperCase());
        temperatureText=(TextView)v.findViewById(R.id.temperatureText);
        waterTempText=(TextView)v.findViewById(R.id.waterTempText);
        wtemperatureBtn=(Button)v.findViewById(R.id.wtemperatureBtn);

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
        // Both buttons share this one Drawable instance, so they also share its bounds.
        tempText.setCompoundDrawables(res, null, null, null);
        weather_temperature.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.humidity);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
        // Both humidity buttons share this one Drawable instance.
        humidityText.setCompoundDrawables(res, null, null, null);
        weather_humidity.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.water_temperature);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // These sizes are kept in final locals because the water-temperature icon is recreated
        // with the same bounds further down.
        final int width_th = (int)(metrics.widthPixels*0.15);
        final int height_th = (int)(metrics.heightPixels*0.08);
        res.setBounds(0, 0, width_th, height_th);
        wtemperatureBtn.setCompoundDrawables(res, null, null, null);

        res = getResources().getDrawable(R.drawable.light_luminosity_high);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.2), (int)(metrics.heightPixels*0.075));
        // Both buttons share this one Drawable instance.
        lindensityBtn.setCompoundDrawables(res, null, null, null);
        weather_lux.setCompoundDrawables(res, null, null, null);

        wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
        res = getResources().getDrawable(R.drawable.water_level_normal);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
        wlevelBtn.setCompoundDrawables(res, null, null, null);
        // All three water-level buttons share this one Drawable instance, so they share its
        // bounds.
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


        // These static fields point at the hobby-system toggles in the inflated layout, not at the
        // per-layer toggles built above.
        lightBtn=(ToggleButton)v.findViewById(R.id.lightBtn);
        fanBtn=(ToggleButton)v.findViewById(R.id.fanBtn);
        coolpadBtn=(ToggleButton)v.findViewById(R.id.coolpad_btn);


        lightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    // The hobby light uses tags 12 (on) and 13 (off) as toggle_device_hash keys.
                    // The hobby fan uses 14 and 15, and the coolpad 62 and 63.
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

                    }

                    // Deviceconfig holds one row per device. The row is updated when it exists and
                    // inserted otherwise, so the light state survives until the restore pass at
                    // the end of onCreateView.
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
                        // Same update-or-insert pattern as the light state, for the fan column.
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

        // Unlike the hobby light and fan, the coolpad state is not stored in Deviceconfig, so the
        // restore pass at the end of onCreateView does not set it.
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
        vertial_wall_light_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((ToggleButton) view).isChecked()) {
                    // The vertical-wall light uses tags 12 and 13, and the vertical-wall fan uses
                    // 14 and 15, the same values as the hobby light and fan toggles. Both kinds
                    // therefore write the same keys in toggle_device_hash.
                    vertial_wall_light_btn.setTag(12);
                    DashboardActivity.toggle_device_hash.put(vertial_wall_light_btn.getTag().toString(), DashboardFragment.selectedDeviceID);
                    verticall_wall_light_variation.setVisibility(View.VISIBLE);
                    // setChecked from code does not fire the radio button's click listener. Only
                    // the "lc:ye" command sent below goes out, not a second one from yellow_light.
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
        // Each colour choice sends "light:true" together with the colour code, whatever state the
        // light toggle is in. With no active network, only the relay is published.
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

        // The vertical-wall fan only uses sendControl. With no active network nothing is sent,
        // although the tag is still recorded.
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
                    // The motor uses tags 10 and 11. Like the vertical-wall fan, it only calls
                    // sendControl, so with no active network nothing is sent.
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

        // DeviceStream columns read below: 1 is the air temperature, 2 the water temperature, 4
        // humidity, 5 the water level, 6 irrigation, 8 light intensity, 9 water flow and 10 flow
        // volume. 11 and 12 are the hobby light and fan state, 13–32 the per-layer pairs, and 54
        // the greenhouse mode.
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
            // zmode is only read by the GHB branch. A SQL NULL here makes getString return null,
            // and equals throws when the station is GHB.
            String zmode = resultSet1.getString(54);


            if(plantstationID.equals("PFO")||plantstationID.equals("PFT")){
                wlevelBtn=(Button)v.findViewById(R.id.waterlevlBtn);
                res = getResources().getDrawable(R.drawable.water_level_normal);
                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                res.setBounds(0, 0, (int)(metrics.widthPixels*0.11), (int)(metrics.heightPixels*0.08));
                wlevelBtn.setCompoundDrawables(res, null, null, null);
                wlevelBtn.setText(resultSet1.getString(5)+" %");
                ecBtn.setText(resultSet1.getString(21));
                phBtn.setText(resultSet1.getString(22));
                // onCreateView already runs on the UI thread, and runOnUiThread runs the action
                // immediately in that case. So the layer toggles are set before this method
                // returns.
                DashboardFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // light and fan states alternate per layer in the stream columns
                        String light1 = resultSet1.getString(13);
                        // The stream row stores the layers as alternating pairs. Layer n's light
                        // is at column 11 + 2n and its fan at 12 + 2n. Layer 1 reads 13 and 14,
                        // layer 3 reads 17 and 18, layer 10 reads 31 and 32. Only ten layers have
                        // columns here.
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

                        // This walks every layer block that the PFO/PFT builder added to
                        // plantFactorycontrols. row_count is 0-based, so the first layer is passed
                        // as 0.
                        int k = DashboardFragment.plantFactorycontrols.getChildCount();
                        for (int row_count = 0; row_count < k; row_count++) {
                            LinearLayout list = (LinearLayout) DashboardFragment.plantFactorycontrols.getChildAt(row_count);
                            for (int i = 0; i < list.getChildCount(); i++) {
                                // The index checks here depend on the order in which each layer
                                // block was built above. Child 1 of a layer block is the light/fan
                                // row, because child 0 is the "Layer n" label and child 2 (PFT
                                // only) is the intensity panel. Inside that row, child 1 is the
                                // light toggle and child 3 is the fan toggle; children 0 and 2 are
                                // the "Light" and "Fan" labels. If a view is added, removed or
                                // reordered in the builder, these casts hit the wrong view or
                                // throw ClassCastException.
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
                // Only the exact text "auto" shows the fan and coolpad tables. Any other value
                // hides the fan table and shows the manual-mode notice.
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

                // For every station type except PFO, PFT, GHB and GH, columns 11 and 12 must hold
                // text. Only "true" turns a toggle on.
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
                // Only "low" and "high" change the water-level icon and text. Any other value
                // keeps the default icon set earlier and leaves the text as it was.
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

            // The Triggerconfig columns hold thresholds: 1–2 for temperature, 3–4 for humidity and
            // 5–6 for light. Water temperature reuses columns 1–2.
            if(!plantstationID.equals("GH")) {
                Cursor threshold = DashboardActivity.mydatabase.rawQuery("Select * from Triggerconfig where deviceid=?", new String[]{DashboardFragment.selectedDeviceID});
                if (threshold.getCount() > 0) {
                    threshold.moveToNext();
                    // The thresholds and readings must be numeric text. parseFloat throws
                    // NumberFormatException on other text and NullPointerException on a SQL NULL.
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

                    // The light thresholds go through parseInt and the reading through parseLong.
                    // A decimal value such as "12.5" in any of these columns throws
                    // NumberFormatException.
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
                        // This reuses the size computed for the water-temperature icon at the
                        // start, so the normal icon keeps the same dimensions.
                        res.setBounds(0, 0, width_th, height_th);
                        wtemperatureBtn.setCompoundDrawables(res,null,null,null);
                    }
                }
            }
        }else{
            // With no stream row, the readings show zero placeholders, and the temperature button
            // shows the hot icon.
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

        // This runs after the DeviceStream values, so the light and fan state saved in
        // Deviceconfig overrides the state set from light_resp and fan_resp above. Columns 3 and 4
        // are read back as light and fan. A null column leaves its toggle as it already was.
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


}
