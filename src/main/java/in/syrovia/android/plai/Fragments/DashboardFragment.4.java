package in.syrovia.android.plai.Fragments;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.Fragment;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * A simple {@link Fragment} subclass.
 * Interaction events are passed on through the
 * {@link DashboardFragment.OnFragmentInteractionListener} interface.
 */
public class DashboardFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    Button nzPhSensor;
    Button nzEcSensor;
    Button nzWtSensor;
    LinearLayout nutrient_zone_data;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Events are forwarded only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes onButtonPressed do nothing after the fragment is detached.
        mListener = null;
    }
    /**
     * For each action equal to "enable", the matching manual toggle is disabled and the schedule
     * label is shown. Visibility 0 is View.VISIBLE.
     */
    private void schedule_check(String action1, String action2, String action3){
        String scheduleStatement="";

        if(action1.equals("enable")){
            vertial_wall_light_btn.setEnabled(false);
            (lightscheduleText).setVisibility(0);
            scheduleStatement += "" + " Light,";
        }
        if(action2.equals("enable")){
            vertial_wall_fan_btn.setEnabled(false);
            (lightscheduleText).setVisibility(0);
            scheduleStatement += " Fan,";
        }
        if(action3.equals("enable")){
            System.out.println("is Enabled");
            vertial_wall_motor_btn.setEnabled(false);
            (lightscheduleText).setVisibility(0);
            scheduleStatement += " Motor,";
        }
        // With only the first and third actions enabled, the text becomes " Light, Motor,
        // Scheduler Enabled". If none are enabled, the text is still set, but the label's
        // visibility is not changed here.
        scheduleStatement += " Scheduler Enabled";
        (lightscheduleText).setText(scheduleStatement);
    }


    /**
     * These views are static, so every instance shares them. They must be assigned before
     * farm_data_receiver or schedule_check runs.
     */
    public static Button energy_cons;

    public static Button weather_temperature;
    public static Button weather_humidity;
    public static Button weather_lux;
    public static LinearLayout weather_station_data_container;
    public static LinearLayout energy_container;
    public static LinearLayout greenhouse_controls;
    public static TextView greenhouse_status_text;
    public static TextView last_data_received_time;
    public static TextView lightscheduleText;
    public static ToggleButton vertial_wall_light_btn,vertial_wall_fan_btn,vertial_wall_motor_btn;

    public void intensity_toggle(int position, MultiStateToggleButton mstb_light,
                                 String intensity1, String intensity2, String intensity3, String intensity4,
                                 String intensity5, String intensity6, String intensity7, String intensity8,
                                 String intensity9, String intensity10, LinearLayout childView){

        // The view is made visible first so that, for positions 0 to 3, an intensity of "0" can
        // hide it. Any other value, and every value at positions 4 to 9, leaves it visible.
        childView.setVisibility(0);

        // Intensity "1", "2" and "3" select toggle states 0, 1 and 2. Unknown strings, and any
        // position outside 0 to 9, leave the toggle state unchanged.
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
     * Applies one farm data update to the dashboard views. Every argument must be non-null.
     * Multi-sensor values are comma-separated lists whose positions follow the order of the
     * matching layouts under greenhouse_controls.
     */
    public void farm_data_receiver(String farmname, String fan_cool, String temp, String humidity, String lux, String in_co2, String mode, String coolpad_status,
                                   String weth_temperature, String weth_humidity, String weth_lux, String timestamp, String co_list,
                                   String root_temperatures, String energy, String PH, String EC, String Water_Temperature) {


        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // The timestamp is read as milliseconds since the epoch and shown in the device's default
        // time zone; a non-numeric value throws NumberFormatException before any view is updated.
        // For example, "60000" shows one minute past midnight on 01/01/1970 in UTC.
        String localtime = dateFormat.format(new Date(Long.parseLong(timestamp)));
        last_data_received_time.setText("Last Update:"+localtime);

        // Missing readings arrive as the literal text "null", not a Java null. A real null
        // argument would throw on equals.
        if(!weth_temperature.equals("null") && !weth_humidity.equals("null") && !weth_lux.equals("null")) {
            weather_station_data_container.setVisibility(View.VISIBLE);
            weather_temperature.setText(weth_temperature + " ℃");
            weather_humidity.setText(weth_humidity + " %");
            weather_lux.setText(weth_lux);
        }
        // The energy panel is shown only for a non-empty value other than "null". Otherwise its
        // visibility is left as it was.
        if(!energy.equals("") && !energy.equals("null")) {
            System.out.println("Yes It's energy=>"+energy);
            energy_container.setVisibility(View.VISIBLE);
            energy_cons.setText(energy+" kWh");
        }
        // The nutrient panel appears only when all three readings are present, meaning neither
        // empty nor "null".
        if(!PH.equals("") && !EC.equals("") && !Water_Temperature.equals("") && !PH.equals("null") && !EC.equals("null") && !Water_Temperature.equals("null")) {
            System.out.println("Yes It's nutrient=>"+energy);
            nutrient_zone_data.setVisibility(View.VISIBLE);
            nzPhSensor.setText(PH);
            nzEcSensor.setText(EC);
            nzWtSensor.setText(Water_Temperature);
        }

        System.out.println("Fan Cool pad Status=>"+fan_cool);
        // An empty fan or coolpad string ends the update here, so the mode label and every sensor
        // and toggle below keep their old values. The weather, energy and nutrient sections above
        // have already been applied.
        if("".equals(fan_cool)||"".equals(coolpad_status)){
            return;
        } else {
            String mode_val = mode;
            greenhouse_status_text.setText("Mode: "+mode_val);
        }

        // Fan states arrive with a trailing separator, which is cut off here
        String fan_cool_action = fan_cool.substring(0, fan_cool.length() - 1);

        int temp_count = 0, hum_count = 0, lux_count = 0, co_count = 0, root_temp_count=0;

        // String.split drops trailing empty entries but keeps inner ones. "21,,23" gives three
        // entries, and "" gives one empty entry, which is why the root and CO lists are checked
        // for "" first so their counts stay 0.
        String temp_data[] = temp.split(",");
        String humidity_data[] = humidity.split(",");
        String lux_data[] = lux.split(",");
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

        // The bound uses <=, so the last pass reads one index past the end. getChildAt returns
        // null there, and null fails both instanceof checks, so that pass does nothing.
        for(int i = 0; i<=greenhouse_controls.getChildCount(); i++){

            item = greenhouse_controls.getChildAt(i);

            if (item instanceof TableLayout){
                TableLayout table = (TableLayout) item;

                if(table.getTag() != null){

                    if(table.getTag().equals("fan_table")){
                        // The fan toggles change only when the trimmed string still holds a comma,
                        // which means at least two entries. Unlike the coolpad table, a single fan
                        // value leaves the toggles untouched.
                        if(fan_cool_action.contains(",")){
                            int child_fan_count = 0;
                            String fan_data[] = fan_cool_action.split(",");
                            for(int j = 0; j<table.getChildCount(); j++) {

                                // This assumes a fixed layout: every table child is a TableRow,
                                // every row cell is a LinearLayout, and child index 1 of each cell
                                // is a ToggleButton. Any other shape throws ClassCastException.
                                TableRow tr = (TableRow) table.getChildAt(j);

                                for(int k = 0; k<tr.getChildCount(); k++) {

                                    LinearLayout ll = (LinearLayout) tr.getChildAt(k);

                                    for(int l = 0; l<ll.getChildCount(); l++){

                                        if (l == 1) {
                                            ToggleButton tb = (ToggleButton) ll.getChildAt(l);

                                            // child_fan_count runs across all rows in order, so
                                            // fan_data needs one entry per toggle in the whole
                                            // table. For example, two rows of two cells need four
                                            // values such as "1,0,1,0", or indexing goes past the
                                            // end of the array.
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
                        // A list with commas sets each toggle from its own entry. A single value
                        // with no comma goes to the else branch, which applies that value to every
                        // coolpad toggle.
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
                                // "sensor_data" layout shows the nth entry of each list, and the
                                // list being read needs an entry at that position.
                                if(temp_pos_counter < temp_count || temp_pos_counter < hum_count){

                                    // Every child LinearLayout needs a non-null tag, because
                                    // calling equals on a null tag throws.
                                    if (sensor_data_layout.getTag().equals("temp_data")) {

                                        Button t_dlx = (Button) sensor_data_layout.getChildAt(0);

                                        if(!temp_data[temp_pos_counter].equals("null")) {
                                            t = t_dlx;
                                            t.setText(temp_data[temp_pos_counter] + " ℃");
                                        }else {
                                            t = t_dlx;
                                            t.setText("N/A");
                                        }

                                    } else if(sensor_data_layout.getTag().equals("hum_data")){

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
                        // This advances once per "sensor_data" layout, even when nothing in it was
                        // updated.
                        temp_pos_counter++;


                    } else if (temp_layout.getTag().toString().equals("sensor_container")){
                        for(int j = 0; j<=temp_layout.getChildCount(); j++) {

                            View sensor_child = temp_layout.getChildAt(j);

                            if (sensor_child instanceof LinearLayout) {

                                LinearLayout sensor_data_layout_lux = (LinearLayout) sensor_child;

                                // Lux and CO share a single position counter, one step per
                                // "sensor_container" layout.
                                if(lux_pos_counter < lux_count || lux_pos_counter < co_count){

                                    if(sensor_data_layout_lux.getTag().equals("lux_data")){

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

                                        // When co_list was empty, co_data has length 0 and the CO
                                        // button keeps its previous text.
                                        if((co_data.length)>0 && co_data != null) {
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
                        // This advances once per "sensor_container" layout.
                        lux_pos_counter = lux_pos_counter + 1;

                    } else if (temp_layout.getTag().toString().equals("sensor_container_3")){
                        for(int j = 0; j<=temp_layout.getChildCount(); j++) {

                            View sensor_child = temp_layout.getChildAt(j);

                            if (sensor_child instanceof LinearLayout) {

                                LinearLayout sensor_data_layout_root_temp = (LinearLayout) sensor_child;

                                // Root temperatures are written only while the position is inside
                                // the list, so extra layouts keep their old text.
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
                        // This advances once per "sensor_container_3" layout.
                        root_temp_pos_counter = root_temp_pos_counter+1;
                    }

                }


            }

        }




    }
}
