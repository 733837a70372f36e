/*
 * Lets the user edit one device's settings, reading the user and device from the local SQLite
 * database "SyroVia" and filling the screen in onCreate. Every button or toggle first writes its
 * change to a local table (DeviceList, DeviceSettings, Triggerconfig or BluelabSettings) and then
 * posts a JSON copy to the server with an AsyncTask inner class. For the settings, trigger and
 * nutrient rows, the row's sync column picks the path: an update task when it reads "true",
 * otherwise a create task that on HTTP 200 stores the returned record id and sets sync to 'true',
 * so the next save updates instead. Both trigger tasks chain SaveTrigger after a 200 to post the
 * threshold rule to the device's attributes endpoint. The tasks read the activity's fields
 * (mydatabase, deviceID, userid, accessToken, thingsboard_ip) and static DashboardFragment fields
 * directly, write the database from their worker threads, and report through successMessage.
 */
package in.syrovia.android.plai.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

import in.syrovia.android.plai.Fragments.DashboardFragment;
import in.syrovia.android.plai.R;
import in.syrovia.android.plai.design.MultiSelectSpinner;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONException;
import org.json.JSONObject;

// Device settings screen: controls, schedule views, sensor values and the
// fixed option arrays used by the spinners.
public class DeviceSettingsActivity extends AppCompatActivity {

    /**
     * Opened once in onCreate and shared by the click listeners on the main thread and by the
     * AsyncTasks, which write sync flags and record ids from their background threads.
     */
    SQLiteDatabase mydatabase;
    LinearLayout plant_factory_container, wtemp_settings, temp_settings, hum_settings, lux_settings, plantContainer;
    /**
     * userid, customerid and accessToken come from the User row whose loginid matches the stored
     * mail and stay null when no row matches; deviceToken is column 7 of the DeviceList row;
     * thingsboard_ip is the base address prefixed to every request URL.
     */
    String userid, deviceID, appid, deviceToken, sync, mail, customerid, recordid, accessToken, thingsboard_ip;
    TextView errorText, lightscheduleInfo, fanscheduleInfo, irrigationscheduleInfo, hafScheduleInfo, foggerScheduleInfo, counter_textview;
    LinearLayout light_scheduler_container, fan_scheduler_container, irrigation_scheduler_container, farm_control_container, haf_scheduler_container, fogger_scheduler_container, ebb_scheduler_container;
    /**
     * These five toggles are paired by position with the rows of SCHEDULES in onCreate, so their
     * order in the toggles array there decides which columns each one writes.
     */
    ToggleButton lightToggleBtn, fanToggleBtn, farm_control_toggle,
            irrigationToggleBtn, haf_fan_toggle_btn, fogger_toggle_btn;
    MultiSelectSpinner plantsSpinner;
    TimePicker ebb_schedule_picker;
    /**
     * Fourteen of these are bound to Triggerconfig columns through the parallel thresholds and
     * thresholdColumns arrays in onCreate.
     */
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
    /**
     * Held as fields so the fan and coolpad spinners keep the adapters built over
     * fan_control_array and coolpad_control_array.
     */
    ArrayAdapter fan_array_adapter, coolpad_array_adapter;


    /**
     * Spinner choices; select() looks a stored value up by exact string match, so a stored layer
     * count such as "12", absent here, leaves the spinner on its first entry.
     */
    String[] layer_count_array = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Fan counts start at "0", while coolpad counts start at "1"; a stored coolpad value of "0"
     * therefore matches nothing and the spinner shows "1".
     */
    String[] fan_control_array = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18"};
    String[] coolpad_control_array = {"1", "2", "3", "4", "5"};
    /**
     * Farm sizes are matched as these literal strings, so a stored "0.5" would not select "1/2".
     */
    String[] farm_size_array = {"1/4", "1/2", "1"};

    /** The columns of the device's DeviceSettings row that each scheduler sets. */
    private static final String[][] SCHEDULES = {
            // type, name, schedule column, start column, running hours column, stop column
            {"light", "Light", "LightSchedule", "LightStartTime", "LightRunningHour", null},
            {"fan", "Fan", "FanSchedule", "FanStartTime", "FanRunningHour", null},
            {"irrigation", "Irrigation", "IrrigationSchedule", "IrrigationStartTime", "IrrigationRunningHour", null},
            {"fogger", "Fogger", "FoggerSchedule", "FoggerStartTime", null, "FoggerStopTime"},
            {"haf", "HAF Fan", "HafSchedule", "HafStartTime", null, "HafStopTime"}};

    /**
     * Builds the screen in a fixed order: database and identity first, then the DeviceList row
     * (finishing when it is absent), then each section's views, stored values and click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
        }
        // MODE_PRIVATE keeps the database file private to the app; openOrCreateDatabase creates
        // the file if absent, but the queries below need the tables to exist already or rawQuery
        // throws.
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
        thingsboard_ip = getResources().getString(R.string.thingsboard_ip);
        // Read from a static field of DashboardFragment when the activity is created; every query
        // and payload on this screen uses this value.
        deviceID = DashboardFragment.selectedDeviceID;
        mail = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("mail", "");
        // The User row is read by column position: 0 is the user id, 1 the customer id and 6 the
        // access token, so reordering that table's columns would change what these fields hold.
        Cursor user = mydatabase.rawQuery("Select * from User where loginid=?", new String[]{mail});
        if (user.moveToFirst()) {
            userid = user.getString(0);
            customerid = user.getString(1);
            accessToken = user.getString(6);
        }
        Cursor device = mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceID});
        // With no DeviceList row there is nothing to edit; the return is needed because finish()
        // does not stop onCreate, and the code below reads from this cursor.
        if (!device.moveToFirst()) {
            finish();
            return;
        }
        // Column 7 is the device token that SaveTrigger puts into its URL path.
        deviceToken = device.getString(7);

        settingScroller = findViewById(R.id.settingScroller);
        errorText = findViewById(R.id.errorText);
        displaynameText = findViewById(R.id.displaynameText);
        layers_count_spinner = findViewById(R.id.layers_count_spinner);
        farm_size_spinner = findViewById(R.id.farm_size_spinner);
        fan_count_spinner = findViewById(R.id.fan_count_spinner);
        coolpad_count_spinner = findViewById(R.id.coolpad_count_spinner);
        updateBtn = findViewById(R.id.updateBtn);
        startTimePicker = findViewById(R.id.startTimePicker);
        offTimePicker = findViewById(R.id.offTimePicker);
        lightToggleBtn = findViewById(R.id.lightToggleBtn);
        fanToggleBtn = findViewById(R.id.fanToggleBtn);
        irrigationToggleBtn = findViewById(R.id.irrigationToggleBtn);
        fogger_toggle_btn = findViewById(R.id.fogger_toggle_btn);
        haf_fan_toggle_btn = findViewById(R.id.haf_fan_toggle_btn);
        enable_farm_control = findViewById(R.id.enable_farm_control);
        htempText = findViewById(R.id.htempText);
        ltempText = findViewById(R.id.ltempText);
        hhumText = findViewById(R.id.hhumText);
        lhumText = findViewById(R.id.lhumText);
        hlumText = findViewById(R.id.hlumText);
        llumText = findViewById(R.id.llumText);
        hwtempText = findViewById(R.id.hwtempText);
        lwtempText = findViewById(R.id.lwtempText);
        hecText = findViewById(R.id.hecText);
        lecText = findViewById(R.id.lecText);
        hphText = findViewById(R.id.hphText);
        lphText = findViewById(R.id.lphText);
        hwlevelText = findViewById(R.id.hwlevelText);
        lwlevelText = findViewById(R.id.lwlevelText);
        saveBtn = findViewById(R.id.saveBtn);
        ph_required_text = findViewById(R.id.ph_required_text);
        ec_required_text = findViewById(R.id.ec_required_text);
        setBtn = findViewById(R.id.setBtn);

        // the system: its name, layers, farm size, fans and coolpads
        displaynameText.setText(device.getString(3));
        // Dropdown adapters over the fixed arrays; the fan and coolpad adapters are kept in
        // fields, the other two are not.
        layers_count_spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, layer_count_array));
        farm_size_spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, farm_size_array));
        fan_array_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, fan_control_array);
        fan_count_spinner.setAdapter(fan_array_adapter);
        coolpad_array_adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, coolpad_control_array);
        coolpad_count_spinner.setAdapter(coolpad_array_adapter);
        // DeviceList columns 10 and 11 hold the layer count and farm size as text, matched exactly
        // against the arrays.
        select(layers_count_spinner, layer_count_array, device.getString(10));
        select(farm_size_spinner, farm_size_array, device.getString(11));
        // This cursor is moved to its first row here and read again in the scheduler loop below,
        // which relies on that position.
        Cursor settings = settings();
        if (settings.moveToFirst()) {
            // fan_control and coolpad_control are read by position (10 and 11) while farm_control
            // is looked up by name, so both styles depend on the DeviceSettings column layout.
            select(fan_count_spinner, fan_control_array, settings.getString(10));
            select(coolpad_count_spinner, coolpad_control_array, settings.getString(11));
            // "enable".equals(...) also handles a null column, which leaves the toggle unchecked.
            enable_farm_control.setChecked("enable".equals(settings.getString(settings.getColumnIndex("farm_control"))));
        }
        // Saves the display name, layer count, farm size, fan count and coolpad count locally,
        // then posts the whole device record with updateDevice; this path has no sync flag and
        // always takes the update route.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = displaynameText.getText().toString().trim();
                // An empty or blank name stops the save before any write, so neither table nor the
                // server is touched.
                if (name.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Display name is required");
                    return;
                }
                // getSelectedItem is non-null here because every adapter holds at least one item.
                String layers = layers_count_spinner.getSelectedItem().toString(), farmSize = farm_size_spinner.getSelectedItem().toString();
                String fans = fan_count_spinner.getSelectedItem().toString(), coolpads = coolpad_count_spinner.getSelectedItem().toString();
                // Local rows are written before the post, so they keep the new values even if the
                // request fails; the DeviceSettings update changes nothing when that table has no
                // row for the device.
                mydatabase.execSQL("UPDATE DeviceList SET displayname=?,layerCount=?,farmSize=? WHERE deviceid=?", new Object[]{name, layers, farmSize, deviceID});
                mydatabase.execSQL("UPDATE DeviceSettings SET fan_control=?,coolpad_control=? WHERE deviceid=?", new Object[]{fans, coolpads, deviceID});
                // The row is re-read to fetch fields this screen does not edit: type (1), plant
                // (2), device uuid (8), latitude (12) and longitude (13).
                Cursor row = mydatabase.rawQuery("Select * from DeviceList where deviceid=?", new String[]{deviceID});
                row.moveToFirst();
                // json() turns each null column into the text "NIL", so every key is present in
                // the payload.
                JSONObject payload = json("deviceid", deviceID, "type", row.getString(1), "plant", row.getString(2), "displayname", name,
                        "userid", userid, "customerid", customerid, "fsync", "true", "ftoken", deviceToken, "deviceuuid", row.getString(8),
                        "layerCount", layers, "farmSize", farmSize, "latitude", row.getString(12), "longitude", row.getString(13),
                        "fanControl", fans, "coolpadControl", coolpads);
                // The task runs its request on a background thread; the progress dialog shows
                // until onPostExecute.
                new updateDevice(DeviceSettingsActivity.this).execute(payload.toString());
            }
        });

        // the schedulers, and farm control
        ToggleButton[] toggles = {lightToggleBtn, fanToggleBtn, irrigationToggleBtn, fogger_toggle_btn, haf_fan_toggle_btn};
        // SCHEDULES[i] gives the columns for toggles[i]; for example i = 3 pairs fogger_toggle_btn
        // with FoggerSchedule, FoggerStartTime and FoggerStopTime.
        for (int i = 0; i < SCHEDULES.length; i++) {
            final String[] schedule = SCHEDULES[i];
            // A non-zero count means the earlier moveToFirst succeeded, so the cursor is on the
            // device's row.
            if (settings.getCount() > 0) {
                toggles[i].setChecked("enable".equals(settings.getString(settings.getColumnIndex(schedule[2]))));
            }
            toggles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs the toggle has already flipped, so isChecked is the
                    // new state.
                    boolean on = ((ToggleButton) v).isChecked();
                    // Both pickers are shared by all five schedulers and read as minutes of the
                    // day: 18:30 gives 18 * 60 + 30 = 1110.
                    int start = startTimePicker.getCurrentHour() * 60 + startTimePicker.getCurrentMinute();
                    int stop = offTimePicker.getCurrentHour() * 60 + offTimePicker.getCurrentMinute();
                    // Column names come only from the SCHEDULES constants; the values are bound
                    // through placeholders.
                    String sql = "UPDATE DeviceSettings SET " + schedule[2] + "=?";
                    java.util.List<Object> values = new java.util.ArrayList<Object>();
                    values.add(on ? "enable" : "disable");
                    // Turning a scheduler off writes only its schedule column, leaving the last
                    // stored start, running-hour or stop values in the row.
                    if (on) {
                        sql += "," + schedule[3] + "=?";
                        values.add(time(start));
                        // Light, fan and irrigation store a running-hours column; fogger and HAF
                        // have null there and store a stop-time column instead.
                        sql += "," + (schedule[4] != null ? schedule[4] : schedule[5]) + "=?";
                        // Running hours wrap past midnight: start 22:00 (1320) and stop 06:30
                        // (390) give (390 - 1320 + 1440) % 1440 = 510 minutes, and 510 / 60 = 8,
                        // since integer division drops the extra 30 minutes; equal times give 0. A
                        // stop column instead gets time(390) = "06:30".
                        values.add(schedule[4] != null ? String.valueOf(((stop - start + 1440) % 1440) / 60) : time(stop));
                    }
                    values.add(deviceID);
                    // The values list follows the placeholder order: schedule state, start, hours
                    // or stop, and deviceID for the WHERE clause.
                    mydatabase.execSQL(sql + " WHERE deviceid=?", values.toArray());
                    // saveSettings reads the row back after this update, so the payload carries
                    // the new values; the message text, e.g. "Light Scheduler Disabled !", is
                    // matched exactly by updateSettings.
                    saveSettings(schedule[0], schedule[1] + " Scheduler " + (on ? "Enabled !" : "Disabled !"));
                }
            });
        }
        // Farm control writes only its own column and then posts the full settings row like the
        // schedulers do.
        enable_farm_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = enable_farm_control.isChecked();
                mydatabase.execSQL("UPDATE DeviceSettings SET farm_control=? WHERE deviceid=?", new Object[]{on ? "enable" : "disable", deviceID});
                // The type "farm" matches none of updateSettings' light or fan branches, so a 200
                // only shows the success dialog.
                saveSettings("farm", "Farm Control " + (on ? "Enabled !" : "Disabled !"));
            }
        });

        // the trigger thresholds
        final EditText[] thresholds = {htempText, ltempText, hhumText, lhumText, hlumText, llumText, hwtempText, lwtempText,
                hecText, lecText, hphText, lphText, hwlevelText, lwlevelText};
        // Parallel to thresholds by index (temperatureH for htempText, and so on); both arrays
        // must keep the same length and order, or values land in the wrong columns and JSON keys.
        final String[] thresholdColumns = {"temperatureH", "temperatureL", "humidityH", "humidityL", "luminosityH", "luminosityL",
                "wtemperatureH", "wtemperatureL", "ecH", "ecL", "phH", "phL", "wlevelH", "wlevelL"};
        Cursor triggers = mydatabase.rawQuery("Select * from Triggerconfig where deviceid=?", new String[]{deviceID});
        if (triggers.moveToFirst()) {
            // Each field is filled from the column of the same index; a null column gives an empty
            // field.
            for (int i = 0; i < thresholds.length; i++) thresholds[i].setText(triggers.getString(triggers.getColumnIndex(thresholdColumns[i])));
        }
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rule collects the fourteen thresholds under their column names.
                JSONObject rule = new JSONObject();
                // One slot more than the thresholds, for the deviceID bound to the WHERE clause.
                Object[] values = new Object[thresholds.length + 1];
                String sql = "";
                for (int i = 0; i < thresholds.length; i++) {
                    values[i] = thresholds[i].getText().toString().trim();
                    // Builds "temperatureH=?,temperatureL=?,..." with no comma before the first
                    // column.
                    sql += (i == 0 ? "" : ",") + thresholdColumns[i] + "=?";
                    try {
                        rule.put(thresholdColumns[i], values[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                values[thresholds.length] = deviceID;
                Cursor row = mydatabase.rawQuery("Select sync from Triggerconfig where deviceid=?", new String[]{deviceID});
                // The row counts as synced only when it exists and its sync text is exactly
                // "true".
                boolean synced = row.moveToFirst() && "true".equals(row.getString(0));
                // A new device gets a row holding only its deviceid so that the UPDATE below has a
                // row to change.
                if (row.getCount() == 0) {
                    mydatabase.execSQL("INSERT INTO Triggerconfig (deviceid) VALUES(?)", new Object[]{deviceID});
                }
                mydatabase.execSQL("UPDATE Triggerconfig SET " + sql + " WHERE deviceid=?", values);
                // merge adds these keys to rule itself and returns it, so payload and rule are the
                // same object and both strings passed below hold the thresholds plus these
                // identity fields; null static values go as "NIL".
                JSONObject payload = merge(rule, "deviceid", deviceID, "fsync", "true", "deviceuuid", DashboardFragment.deviceUUID,
                        "userid", userid, "type", DashboardFragment.plantstationID);
                // The two tasks take their arguments in different slots: updateTriggers reads the
                // rule from params[1], SyncTriggers reads deviceID from params[1] and the rule
                // from params[2].
                if (synced) {
                    new updateTriggers(DeviceSettingsActivity.this).execute(payload.toString(), rule.toString());
                } else {
                    new SyncTriggers(DeviceSettingsActivity.this).execute(payload.toString(), deviceID, rule.toString());
                }
            }
        });

        // the pH and EC the nutrient solution needs
        Cursor bluelab = mydatabase.rawQuery("Select * from BluelabSettings where deviceid=?", new String[]{deviceID});
        // BluelabSettings is read by position: column 1 is the required EC and column 2 the
        // required pH.
        if (bluelab.moveToFirst()) {
            ec_required_text.setText(bluelab.getString(1));
            ph_required_text.setText(bluelab.getString(2));
        }
        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ec = ec_required_text.getText().toString().trim(), ph = ph_required_text.getText().toString().trim();
                // sync and wtRequired are read before any insert, so for a new row synced is false
                // and wt is "NIL".
                Cursor row = mydatabase.rawQuery("Select sync,wtRequired from BluelabSettings where deviceid=?", new String[]{deviceID});
                boolean synced = row.moveToFirst() && "true".equals(row.getString(0));
                // wtRequired is not edited here; the stored value is sent back unchanged so the
                // post carries all three targets.
                String wt = row.getCount() > 0 ? row.getString(1) : "NIL";
                if (row.getCount() == 0) {
                    // A missing row is created with deviceid and userid so the UPDATE below has a
                    // row to change.
                    mydatabase.execSQL("INSERT INTO BluelabSettings (deviceid,userid) VALUES(?,?)", new Object[]{deviceID, userid});
                }
                mydatabase.execSQL("UPDATE BluelabSettings SET ecRequired=?,phRequired=? WHERE deviceid=?", new Object[]{ec, ph, deviceID});
                JSONObject payload = json("deviceid", deviceID, "ecRequired", ec, "phRequired", ph, "wtRequired", wt,
                        "deviceuuid", DashboardFragment.deviceUUID, "userid", userid, "type", DashboardFragment.plantstationID, "fsync", "true");
                if (synced) {
                    // The update task takes (payload, message); the sync task takes (payload,
                    // deviceID, message) and uses deviceID to mark the row synced.
                    new updateBluelabSettings(DeviceSettingsActivity.this).execute(payload.toString(), "Nutrient Settings Updated !");
                } else {
                    new SyncBluelabSettings(DeviceSettingsActivity.this).execute(payload.toString(), deviceID, "Nutrient Settings Saved !");
                }
            }
        });
    }

    /**
     * A fresh query on each call, so callers see rows written just before, including one inserted
     * by saveSettings.
     */
    private Cursor settings() {
        return mydatabase.rawQuery("Select * from DeviceSettings where deviceid=?", new String[]{deviceID});
    }

    /** Sends the device's whole DeviceSettings row, as the sign-in reads it back. */
    private void saveSettings(String type, String toast) {
        Cursor row = settings();
        // Without a DeviceSettings row a blank one is inserted and re-queried, so most fields of
        // that first payload are null and go as "NIL".
        if (!row.moveToFirst()) {
            mydatabase.execSQL("INSERT INTO DeviceSettings (deviceid) VALUES(?)", new Object[]{deviceID});
            row = settings();
            row.moveToFirst();
        }
        // These three columns have lowercase underscore names that the loop below skips, so they
        // are added here under camelCase keys.
        JSONObject payload = json("deviceid", deviceID, "deviceuuid", DashboardFragment.deviceUUID, "userid", userid, "type", DashboardFragment.plantstationID,
                "farmControl", row.getString(row.getColumnIndex("farm_control")), "fanControl", row.getString(row.getColumnIndex("fan_control")),
                "coolpadControl", row.getString(row.getColumnIndex("coolpad_control")));
        // Lowercase columns other than notification (such as deviceid, sync and recordid) stay out
        // of the payload.
        for (String column : row.getColumnNames()) {
            // the row's own columns go as their names, the first letter small: LightSchedule as lightSchedule
            if (Character.isUpperCase(column.charAt(0)) || column.equals("notification")) {
                // merge writes "NIL" for a null column, so every uppercase column always appears
                // as a key.
                merge(payload, Character.toLowerCase(column.charAt(0)) + column.substring(1), row.getString(row.getColumnIndex(column)));
            }
        }
        // A row already created on the server is updated; otherwise SyncSettings creates it and
        // stores the returned record id.
        if ("true".equals(row.getString(row.getColumnIndex("sync")))) {
            new updateSettings(this).execute(payload.toString(), type, toast);
        } else {
            new SyncSettings(this).execute(payload.toString(), deviceID, toast);
        }
    }

    /**
     * Uses String.equals through indexOf; a null or unknown value gives -1 and leaves the
     * spinner's current selection unchanged.
     */
    private static void select(Spinner spinner, String[] items, String value) {
        int position = java.util.Arrays.asList(items).indexOf(value);
        if (position >= 0) spinner.setSelection(position);
    }

    /**
     * Formats minutes of the day as two-digit hours and minutes, e.g. 1110 gives "18:30";
     * Locale.ENGLISH keeps the digits ASCII on any device locale.
     */
    private static String time(int minutes) {
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Takes alternating keys and values, so the count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException, which merge does not catch.
     */
    private static JSONObject json(String... pairs) {
        return merge(new JSONObject(), pairs);
    }

    /**
     * Adds each pair to the given object and returns that same object, with a null value stored as
     * "NIL"; a JSONException ends the loop, so pairs after the failing one are not added.
     */
    private static JSONObject merge(JSONObject object, String... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put(pairs[i], pairs[i + 1] == null ? "NIL" : pairs[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this activity, returning to whatever is below it on the
        // back stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Back starts DashboardActivity instead of calling super, so the back key does not finish this
     * activity.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, DashboardActivity.class));
        return;
    }

    /**
     * Called from the tasks' doInBackground threads; runOnUiThread moves dialog creation onto the
     * main thread, and the dialog cannot be dismissed except through its Ok button.
     */
    public void successMessage(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(DeviceSettingsActivity.this);
                builder1.setTitle("Success");
                builder1.setMessage(message);
                builder1.setCancelable(false);
                builder1.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                               dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
        });
    }



    /**
     * Posts params[0] to the one-way RPC endpoint for DashboardFragment.deviceUUID, authorized
     * with DashboardActivity's static token rather than this activity's accessToken; nothing is
     * shown for any response.
     */
    private class sendControl extends AsyncTask<String, String, String> {
        protected void onPreExecute(){

        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip+"/api/plugins/rpc/oneway/"+DashboardFragment.deviceUUID;
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String control_payload = params[0];
                System.out.println("control pay;pad: "+control_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + DashboardActivity.accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for control payload");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(control_payload);
                wr.flush();
                wr.close();
                // getResponseCode completes the request; a 200 is only logged.
                int responseCode = con.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + url);
                System.out.println("Response Code : " + responseCode);
                if(responseCode == 200){
                    System.out.println("Send Control Successfully");
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){


        }
    }
    /**
     * Posts the nutrient targets for a BluelabSettings row whose sync is already "true"; params
     * are the payload and the message shown on success.
     */
    private class updateBluelabSettings extends AsyncTask<String, String, String> {
        /**
         * Created with the task, so the dialog belongs to the activity and is shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);

        public updateBluelabSettings(DeviceSettingsActivity activity) {
        }

        /**
         * Non-cancelable, so the user waits until the request ends, success or failure.
         */
        protected void onPreExecute(){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip + "/api/form/bluelab";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String settings_payload = params[0];
                String toast = params[1];
                System.out.println("Update Bluelab  Settings String: " + settings_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Triggers");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(settings_payload);
                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + url);
                System.out.println("Response Code : " + responseCode);
                // A 200 shows the message and leaves the local row as it is, since it is already
                // marked synced.
                if (responseCode == 200) {
                    successMessage(toast);
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){
            if(dialog.isShowing()){
                dialog.dismiss();
            }


        }
    }

    /**
     * Creates the BluelabSettings record on the server; params are the payload, the deviceID and
     * the success message, and no progress dialog is shown.
     */
    private class SyncBluelabSettings extends AsyncTask<String, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);

        public SyncBluelabSettings(DeviceSettingsActivity activity) {
        }

        protected void onPreExecute(){
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip+"/api/form/bluelab";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String settings_payload = params[0];
                // Despite its name this holds the message text passed as the third argument.
                String interval = params[2];
                System.out.println("Bluelab Settings String: " + settings_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Settings");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(settings_payload);
                wr.flush();
                wr.close();
                int responseCode = con.getResponseCode();
                System.out.println("Response Code : " + responseCode);
                // Only a 200 reads the body, shows the message and marks the row synced; any other
                // code leaves sync unchanged, so the next save takes this create path again.
                if(responseCode == 200){

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    successMessage(interval);
                    System.out.println("Settings Response : "+response);
                    // the response's "id" field holds a JSON string with the record id
                    JSONObject object2 = new JSONObject(response.toString());
                    String id = object2.getString("id");
                    JSONObject object3 = new JSONObject(id);
                    // The record id is the "id" of the inner object parsed from the outer "id"
                    // string.
                    String rule_rid = object3.getString("id");
                    // Setting sync to 'true' switches later saves for this device to
                    // updateBluelabSettings; params[1] is the deviceID captured when the task was
                    // started.
                    mydatabase.execSQL("UPDATE BluelabSettings SET sync='true',recordid=? WHERE deviceid=?",
                            new Object[]{rule_rid, params[1]});
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){


        }
    }
    /**
     * Creates the DeviceSettings record on the server; params are the payload, the deviceID and
     * the success message.
     */
    private class SyncSettings extends AsyncTask<String, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);

        public SyncSettings(DeviceSettingsActivity activity) {
        }

        protected void onPreExecute(){
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip+"/api/form/devicesetting";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String settings_payload = params[0];
                // The third argument is the message shown on success, e.g. "Fan Scheduler Enabled
                // !".
                String interval = params[2];
                    System.out.println("Settings String: " + settings_payload);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                    con.setRequestProperty("Content-Type", "application/json");
                    System.out.println("Request Initiated for Settings");
                    con.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(settings_payload);
                    wr.flush();
                    wr.close();
                    int responseCode = con.getResponseCode();
                    System.out.println("Response Code : " + responseCode);
                    // Without a 200 the row keeps its old sync value and the next scheduler or
                    // farm-control change calls SyncSettings again.
                    if(responseCode == 200){

                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(con.getInputStream()));
                        String inputLine;
                        StringBuffer response = new StringBuffer();
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        successMessage(interval);
                        System.out.println("Settings Response : "+response);
                        JSONObject object2 = new JSONObject(response.toString());
                        String id = object2.getString("id");
                        JSONObject object3 = new JSONObject(id);
                        String rule_rid = object3.getString("id");
                        // Marks the device's settings row synced with the server's record id, so
                        // saveSettings uses updateSettings from then on.
                        mydatabase.execSQL("UPDATE DeviceSettings SET sync='true',recordid=? WHERE deviceid=?",
                                new Object[]{rule_rid, params[1]});
                    }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){


        }
    }

    /**
     * Posts the threshold rule to the attributes endpoint named by deviceToken; it is started from
     * SyncTriggers and updateTriggers once their own post returns 200.
     */
    private class SaveTrigger extends AsyncTask<String, String, String> {
        int addresponseCode;
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);

        public SaveTrigger(DeviceSettingsActivity activity) {
        }

        protected void onPreExecute(){
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip+"/api/v1/"+deviceToken+"/attributes";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String trigger_payload = params[0];
                System.out.println("New Trigger String: "+trigger_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Triggers");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(trigger_payload);
                wr.flush();
                wr.close();

                // Kept in a field, although success here is reported inside doInBackground.
                addresponseCode = con.getResponseCode();
                System.out.println("Response Code : " + addresponseCode);
                if (addresponseCode == 200) {
                    successMessage("Triggers Saved Successfully!");
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){


        }
    }
    /**
     * Creates the Triggerconfig record on the server; params are the payload, the deviceID and the
     * rule string handed on to SaveTrigger.
     */
    private class SyncTriggers extends AsyncTask<String, String, String> {
        int addresponseCode;
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);
        /**
         * Carries the rule from doInBackground to onPostExecute, where the follow-up post is
         * started.
         */
        String rule_payload = "";

        public SyncTriggers(DeviceSettingsActivity activity) {
        }

        protected void onPreExecute(){
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url= thingsboard_ip+"/api/form/triggerconfig";
                URL object = new URL(url);
                System.out.println("Request Initiated for Triggers=>"+url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String trigger_payload = params[0];
                rule_payload = params[2];
                System.out.println("Trigger String: "+trigger_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Triggers");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(trigger_payload);
                wr.flush();
                wr.close();
                // Stored in a field so onPostExecute can decide whether to chain SaveTrigger.
                addresponseCode = con.getResponseCode();
                System.out.println("Response Code : " + addresponseCode);
                if (addresponseCode == 200) {
                    // The message is shown before the body is read; the row is marked synced only
                    // if the body then parses.
                    successMessage("Triggers Saved Successfully!");

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }

                    JSONObject object2 = new JSONObject(response.toString());
                    String id = object2.getString("id");
                    JSONObject object3 = new JSONObject(id);
                    String rule_rid = object3.getString("id");
                    // Setting sync to 'true' sends later trigger saves through updateTriggers.
                    mydatabase.execSQL("UPDATE Triggerconfig SET sync='true',recordid=? WHERE deviceid=?",
                            new Object[]{rule_rid, params[1]});
                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){
            // once the trigger config is stored, push the rule payload as device attributes
            if(addresponseCode == 200){
                // onPostExecute runs on the main thread, where AsyncTask.execute must be called.
                new SaveTrigger(DeviceSettingsActivity.this).execute(rule_payload);
            }

        }
    }

    /**
     * Updates an already-synced DeviceSettings record; params are the payload, the setting type
     * ("light", "fan", "irrigation", "fogger", "haf" or "farm") and the message.
     */
    private class updateSettings extends AsyncTask<String, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);

        public updateSettings(DeviceSettingsActivity activity) {
        }

        protected void onPreExecute(){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip + "/api/form/devicesetting";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String settings_payload = params[0];
                // The type and the exact message text together decide how the dashboard's light
                // and fan buttons change after a 200.
                final String setting_type=params[1];
                final String toast = params[2];
                    System.out.println("Update  Settings String: " + settings_payload);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                    con.setRequestProperty("Content-Type", "application/json");
                    System.out.println("Request Initiated for Settings");
                    con.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                    wr.writeBytes(settings_payload);
                    wr.flush();
                    wr.close();
                    int responseCode = con.getResponseCode();
                    System.out.println("\nSending 'POST' request to Server : " + url);
                    System.out.println("Response Code for settings : " + responseCode);
                    if(responseCode == 200){
                        System.out.println("Settings Successfully Updated");
                        // Any light scheduler change first unchecks and disables the dashboard
                        // light button.
                        if(setting_type.equals("light")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DashboardFragment.lightBtn.setChecked(false);
                                    DashboardFragment.lightBtn.setEnabled(false);
                                }
                            });

                        }
                        // When the message says the light scheduler was disabled, a second posted
                        // runnable re-enables the button and hides lightscheduleText; the
                        // runnables run in posting order, so disabling ends with the button
                        // enabled.
                        if(setting_type.equals("light") && toast.equals("Light Scheduler Disabled !")){
                            System.out.println("Light Disabled");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DashboardFragment.lightBtn.setEnabled(true);
                                    DashboardFragment.lightscheduleText.setVisibility(View.GONE);
                                }
                            });

                        }
                        // Fan follows the same pattern as light: any change unchecks and disables
                        // the dashboard fan button.
                        if(setting_type.equals("fan")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DashboardFragment.fanBtn.setChecked(false);
                                    DashboardFragment.fanBtn.setEnabled(false);
                                }
                            });

                        }
                        // Disabling the fan scheduler re-enables the fan button; unlike light, no
                        // schedule text is hidden.
                        if(setting_type.equals("fan") && toast.equals("Fan Scheduler Disabled !")){
                            System.out.println("Fan Disabled");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DashboardFragment.fanBtn.setEnabled(true);
                                }
                            });

                        }
                        // The success dialog follows the button changes for every type, including
                        // irrigation, fogger, HAF and farm, which change no dashboard buttons.
                        successMessage(toast);
                    }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){
            if(dialog.isShowing()){
                dialog.dismiss();
            }


        }
    }

    /**
     * Updates an already-synced Triggerconfig record; params are the payload and the rule, and a
     * 200 chains SaveTrigger with that rule.
     */
    private class updateTriggers extends AsyncTask<String, String, String> {
        int addresponseCode;
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);
        String rule_payload = "";

        public updateTriggers(DeviceSettingsActivity activity) {
        }

          protected void onPreExecute(){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url= thingsboard_ip+"/api/form/triggerconfig";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String trigger_payload = params[0];
                // Kept in a field because onPostExecute needs it to start SaveTrigger.
                rule_payload = params[1];
                System.out.println("Update  Trigger String: "+trigger_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Triggers");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(trigger_payload);
                wr.flush();
                wr.close();

                addresponseCode = con.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + url);
                System.out.println("Response Code : " + addresponseCode);
                if (addresponseCode == 200) {
                    System.out.println("Trigger Successfully Updated");
                    successMessage("Triggers Updated Successfully!");
                    // Rewrites sync as 'true' for the device's row, which took this path because
                    // it was already "true".
                    mydatabase.execSQL("UPDATE Triggerconfig SET sync='true' WHERE deviceid=?",
                            new Object[]{deviceID});

                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
            // The progress dialog is dismissed before the follow-up post starts; SaveTrigger shows
            // no dialog of its own.
            if(addresponseCode == 200){
                new SaveTrigger(DeviceSettingsActivity.this).execute(rule_payload);
            }

        }
    }


    /**
     * Posts the device record built by the update button; there is no local sync flag for
     * DeviceList, so every save goes through this one task.
     */
    private class updateDevice extends AsyncTask<String, String, String> {
        private final ProgressDialog dialog = new ProgressDialog(DeviceSettingsActivity.this);

        public updateDevice(DeviceSettingsActivity activity) {
        }

        protected void onPreExecute(){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = thingsboard_ip + "/api/form/device";
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();

                String device_payload = params[0];
                System.out.println("Update  Device String: "+device_payload);
                con.setRequestMethod("POST");
                con.setRequestProperty("X-Authorization", "Bearer " + accessToken);
                con.setRequestProperty("Content-Type", "application/json");
                System.out.println("Request Initiated for Device Update");
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(device_payload);
                wr.flush();
                wr.close();

                int addresponseCode = con.getResponseCode();
                System.out.println("\nSending 'POST' request to Server : " + url);
                System.out.println("Response Code : " + addresponseCode);
                // A 200 shows "Updated Successfully!"; the local DeviceList and DeviceSettings
                // rows were already written before this task started.
                if (addresponseCode == 200) {
                    System.out.println("Device Successfully Updated");
                    successMessage("Updated Successfully!");

                }
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String finalResult){
            if(dialog.isShowing()){
                dialog.dismiss();
            }


        }
    }

}
