package in.syrovia.android.plai.Activities;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import in.syrovia.android.plai.design.MultiSelectSpinner;

// Device settings screen: controls, schedule views, sensor values and the
// fixed option arrays used by the spinners.
public class DeviceSettingsActivity extends AppCompatActivity {

    SQLiteDatabase mydatabase;
    LinearLayout plant_factory_container, wtemp_settings, temp_settings, hum_settings, lux_settings, plantContainer;
    String userid, deviceID, appid, deviceToken, sync, mail, customerid, recordid, accessToken, thingsboard_ip;
    TextView errorText, lightscheduleInfo, fanscheduleInfo, irrigationscheduleInfo, hafScheduleInfo, foggerScheduleInfo, counter_textview;
    LinearLayout light_scheduler_container, fan_scheduler_container, irrigation_scheduler_container, farm_control_container, haf_scheduler_container, fogger_scheduler_container, ebb_scheduler_container;
    ToggleButton lightToggleBtn, fanToggleBtn, farm_control_toggle,
            irrigationToggleBtn, haf_fan_toggle_btn, fogger_toggle_btn;
    MultiSelectSpinner plantsSpinner;
    /**
     * TimePicker here is the imported android.widget class; the scheduler pickers further down use
     * a different class with the same simple name, so they must stay fully qualified.
     */
    TimePicker ebb_schedule_picker;
    EditText hhumText, lhumText, htempText, ltempText, hwtempText, lwtempText, llumText, hlumText, hphText, lphText, hecText, lecText, hwlevelText, lwlevelText;
    EditText ph_required_text, ec_required_text, displaynameText;
    Button updateBtn, setBtn, saveBtn;
    LinearLayout trigger_settings_container, zone_layout_container, layers_count_container, farm_size_container, ph_ec_required_container;
    TextView modify_control;
    TextView light_reschedule_link, fan_reschedule_link, irrigation_reschedule_link, ebb_reschedule_link, haf_reschedule_link, fogger_reschedule_link;
    TextView farm_control_info, notificationInfo, ebbScheduleInfo;
    Spinner layers_count_spinner, fan_count_spinner, coolpad_count_spinner, farm_size_spinner;
    ToggleButton ebbToggleBtn, enable_farm_control, notificationToggleBtn;
    String hhumidityValue, lhumidityValue, htemperatureValue, ltemperatureValue;
    String lightScheduleText, fanScheduleText, fanrunningHour, lightrunningHour;
    String hluxValue, lluxValue, hwtempValue, lwtempValue, htempValue, ltempValue, lhumValue, hhumValue, hphValue, lphValue, hecValue, lecValue, hwlevelValue, lwlevelValue;
    // time pickers for the scheduler container
    in.syrovia.android.plai.Activities.view.TimePicker startTimePicker, offTimePicker;
    ScrollView settingScroller;
    ArrayAdapter fan_array_adapter, coolpad_array_adapter;


    /**
     * Layer counts start at 1, so a spinner position maps to position + 1 (position 0 is "1").
     */
    String[] layer_count_array = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Fan counts start at 0, so a spinner position equals its count (position 5 is "5"); the array
     * has 19 entries, 0 through 18.
     */
    String[] fan_control_array = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};
    /**
     * Coolpad counts start at 1 like layers, from "1" to "5".
     */
    String[] coolpad_control_array = {"1", "2", "3", "4", "5"};
    /**
     * The sizes are fraction strings like "1/4", so they cannot be read back with Integer.parseInt
     * or Double.parseDouble.
     */
    String[] farm_size_array = {"1/4", "1/2", "1"};
}
