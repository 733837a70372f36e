/*
 * Drives the dashboard under Robolectric for each kind of system, checking that readings from the
 * device's telemetry appear and that switches reach the device. Each test builds a Farm, usually
 * links a DeviceStandIn through linked, and then opens the dashboard with open. linked registers
 * the device with the ThingsBoardServer for commands and waits until the Home screen holds a local
 * socket to it. Waits go through Run.until on the device's state, the ThingsBoardServer command
 * log or DashboardActivity.toggle_device_hash, whose entries clear once a command is confirmed.
 * The StandIns, the device and the Wi-Fi local server are started before every test and stopped
 * after it.
 */
package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.tickseekbar.TickSeekBar;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Fragments.DashboardFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.DeviceStandIn;
import stubs.StandIns;
import stubs.ThingsBoardServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    StandIns standIns;
    /**
     * Set only by linked, so it stays null in tests that never link a device, which is why
     * stopStandIns checks it before stopping it.
     */
    DeviceStandIn device;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @After
    public void stopStandIns() throws Exception {
        if (device != null) device.stop();
        standIns.stop();
        // The local server lives in static state, so it is closed here to leave the next test
        // without it.
        Wifi.closeLocalServer();
    }

    /** The system on the farm and on the network, Home showing, linked to it over Wi-Fi. */
    HomeActivity linked(Farm farm, String deviceId, String... unmeasured) throws Exception {
        // The returned server record carries the token the device needs to post its telemetry.
        ThingsBoardServer.Device tbDevice = farm.addSystem(deviceId, "my system", true);
        device = new DeviceStandIn(deviceId, "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT);
        // Each named key is dropped from the device's state, so its reports never carry that
        // reading; for example "z2co2" leaves zone 2 without CO2.
        for (String key : unmeasured) device.state.remove(key);
        device.token = tbDevice.token;
        // Listening on the ThingsBoardServer lets commands the app sends through the cloud change
        // the device's state.
        standIns.thingsBoard.rpcListeners.add(device);
        device.start();
        // One report goes out before the Home screen opens, so the server already holds readings.
        device.sendTelemetry(null);
        Wifi.connect("127.0.0.1");
        HomeActivity home = HomeTest.home();
        Run.later(10000);
        // The sync click comes only after Home has its server socket, and the link counts as made
        // once deviceSockets holds the device id.
        Run.until(() -> HomeActivity.serverSocket != null);
        home.findViewById(R.id.navigation_sync).performClick();
        Run.until(() -> HomeActivity.deviceSockets.containsKey(deviceId));
        return home;
    }

    /**
     * Opens the first listed system and returns the dashboard it starts.
     */
    static DashboardActivity open(HomeActivity home) {
        HomeTest.systems(home).get(0).performClick();
        DashboardActivity dashboard = Run.next(home, DashboardActivity.class);
        // Reports the dashboard as the top running task, so code that checks which activity is in
        // front finds it.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(dashboard, DashboardActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Runs work posted to the main thread, such as fragment set-up, before the test looks at
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void hobbySystemShowsItsReadingsAndObeysItsSwitches() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "LSNFF00001"));
        // 24.5℃ and 61% come from the device's first report, which may reach the fragment after it
        // opens, hence the wait.
        Run.until(() -> DashboardFragment.tempText.getText().toString().equals("24.5℃"));
        assertEquals("61%", DashboardFragment.humidityText.getText().toString());

        // Each switch is followed through: the device's state changes, then the toggle_device_hash
        // entry keyed "12" clears as the command is confirmed, and Deviceconfig keeps the light as
        // "on".
        DashboardFragment.lightBtn.performClick();
        Run.until(() -> "true".equals(device.state.get("lightstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("12"));
        assertEquals("on", farm.value("Select light from Deviceconfig"));

        DashboardFragment.fanBtn.performClick();
        Run.until(() -> "true".equals(device.state.get("fanstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("14"));
        // The command also reached the ThingsBoardServer log, written as the device id, then
        // key:value.
        assertTrue(standIns.thingsBoard.commands.contains("LSNFF00001 fanstatus:true"));

        // without internet the light goes over the local link alone, both ways
        shadowOf((ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The light was left on above, so the first click here turns it off and the second on
        // again.
        DashboardFragment.lightBtn.performClick();
        Run.until(() -> "false".equals(device.state.get("lightstatus")));
        DashboardFragment.lightBtn.performClick();
        Run.until(() -> "true".equals(device.state.get("lightstatus")));
    }
    /**
     * Collects every view of the given type under root, in the order HomeTest.collect visits them.
     */
    static <T extends android.view.View> List<T> all(android.view.View root, Class<T> type) {
        List<T> views = new ArrayList<>();
        HomeTest.collect(root, type, views);
        return views;
    }

    @Test
    public void plantFactoryShowsItsLayersAndKeepsAConfirmedLight() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "PFOFF00002"));
        // Plant factory readings arrive as button labels rather than text fields.
        Run.until(() -> DashboardFragment.ecBtn.getText().toString().equals("1.8"));
        assertEquals("6.2", DashboardFragment.phBtn.getText().toString());
        // (60 − 20) / 60 = 0.6667, shown as 66.67 %.
        Run.until(() -> DashboardFragment.wlevelBtn.getText().toString().equals("66.67 %")); // 20 below the top of a 60 tank
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.plantfactoryRelays).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.hobbySystemRelays).getVisibility());
        // Toggles come layer by layer, light then fan, so index 2 is layer 2's light and index 1
        // is layer 1's fan; these systems send "1" rather than "true".
        List<ToggleButton> toggles = all(dashboard.findViewById(R.id.plantfactoryRelays), ToggleButton.class);
        assertEquals(4, toggles.size()); // light and fan of two layers

        toggles.get(2).performClick(); // layer 2 light
        Run.until(() -> "1".equals(device.state.get("l2lightstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("20"));
        // Twenty seconds pass after confirmation; the toggle stays on and no failure dialog shows,
        // unlike the unconfirmed case in aCommandTheDeviceDoesNotConfirmReverts.
        Run.later(20000);
        assertTrue(toggles.get(2).isChecked());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        toggles.get(1).performClick(); // layer 1 fan
        Run.until(() -> "1".equals(device.state.get("l1fanstatus")));
        // The cloud copy of the command carries "true" although the device state holds "1".
        assertTrue(standIns.thingsBoard.commands.contains("PFOFF00002 l1fanstatus:true"));
    }

    @Test
    public void plantFactoryTwoSetsEachLayersIntensity() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "PFTFF00003"));
        Run.until(() -> DashboardFragment.ecBtn.getText().toString().equals("1.8"));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.co2_container).getVisibility());
        List<ToggleButton> toggles = all(dashboard.findViewById(R.id.plantfactoryRelays), ToggleButton.class);
        // Switching layer 1's light on sets its status to "2"; the bar below then moves it to "3".
        toggles.get(0).performClick();
        Run.until(() -> "2".equals(device.state.get("l1lightstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("65"));

        TickSeekBar bar = all(dashboard.findViewById(R.id.plantfactoryRelays), TickSeekBar.class).get(0);
        long now = SystemClock.uptimeMillis();
        // A touch at x 10000 lies past the right end of the bar, so it takes its last tick, which
        // reaches the device as "3" with hash key "66".
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10000, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 0, 0));
        Run.until(() -> "3".equals(device.state.get("l1lightstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("66"));
        assertTrue(standIns.thingsBoard.commands.contains("PFTFF00003 l1lightstatus:3"));
    }

    @Test
    public void aCommandTheDeviceDoesNotConfirmReverts() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        // Added but never linked: no device answers, so the command can only time out.
        farm.addSystem("PFOFF00004", "factory", true);
        DashboardActivity dashboard = open(HomeTest.home());
        ToggleButton light = all(dashboard.findViewById(R.id.plantfactoryRelays), ToggleButton.class).get(0);
        light.performClick();
        // The pending entry keyed "16" is what the timeout later acts on.
        assertTrue(DashboardActivity.toggle_device_hash.containsKey("16"));
        // After 20 seconds the unconfirmed toggle is switched back off and a dialog says the
        // device is unreachable.
        Run.later(20000);
        assertFalse(light.isChecked());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Device is not reachable", shadowOf(failed).getMessage().toString());

        // switched on, and the dashboard left before the 20 s are up
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        light.performClick();
        for (androidx.fragment.app.Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // commitNow removes each fragment at once, so none is left to react when the timeout
            // fires.
            dashboard.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        Run.later(20000);
        // The latest dialog is still the dismissed first one, so no second failure dialog opened
        // once the fragments were gone.
        assertEquals(failed, ShadowDialog.getLatestDialog());
    }
    /**
     * True when any TextView under root contains the text, matching parts of labels as well as
     * whole ones.
     */
    static boolean shows(android.view.View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (view.getText().toString().contains(text)) return true;
        }
        return false;
    }

    @Test
    public void verticalWallShowsItsReadingsAndSwitchesLightFanAndMotor() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "VWBFF00005"));
        View wall = dashboard.findViewById(R.id.verticall_wall_relays);
        assertEquals(View.VISIBLE, wall.getVisibility());
        // The wall's temperature reading need only contain 26, whatever its unit or decimals.
        Run.until(() -> DashboardFragment.tempText.getText().toString().contains("26"));

        ((ToggleButton) dashboard.findViewById(R.id.vertical_wall_light)).performClick();
        // Vertical wall keys are bare names such as light, fan and motor, set to "1".
        Run.until(() -> "1".equals(device.state.get("light")));
        // Switching the light on reveals the colour choices; white is sent as "wh" under "lc".
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.light_variation_container).getVisibility());
        dashboard.findViewById(R.id.light_white).performClick();
        Run.until(() -> "wh".equals(device.state.get("lc")));
        ((ToggleButton) dashboard.findViewById(R.id.vertical_wall_fan)).performClick();
        Run.until(() -> "1".equals(device.state.get("fan")));
        ((ToggleButton) dashboard.findViewById(R.id.motor_vw)).performClick();
        Run.until(() -> "1".equals(device.state.get("motor")));
        // The entry keyed "10" clears once the commands are confirmed.
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("10"));
    }

    @Test
    public void greenhouseBasicShowsItsZoneAndFarmControls() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        HomeActivity home = linked(farm, "GHBFF00006");
        // Nutrient-zone readings are added and sent before the dashboard opens, so they are there
        // on first display.
        device.state.put("nzph", "6.1");
        device.state.put("nzec", "1.7");
        device.state.put("nzwt", "21");
        device.sendTelemetry(null);
        // The settings row is changed before open, so the dashboard reads farm controls as enabled
        // when it builds its views.
        farm.db.execSQL("UPDATE DeviceSettings SET farm_control='enable', fan_control='2', coolpad_control='2'");
        DashboardActivity dashboard = open(home);
        View sensors = dashboard.findViewById(R.id.green_house_sensors);
        assertEquals(View.VISIBLE, sensors.getVisibility());
        // 29.5 comes from the device's telemetry and may arrive after the dashboard opens, hence
        // the wait.
        Run.until(() -> shows(sensors, "29.5"));
        assertEquals("6.1", Run.text(dashboard, R.id.ph_sensor));
        assertEquals("1.7", Run.text(dashboard, R.id.ec_sensor));
        List<ToggleButton> controls = all(sensors, ToggleButton.class);
        assertEquals(4, controls.size()); // two foggers, two HAF fans
        controls.get(0).performClick();
        // Only the key's presence is waited for, not its value; the cloud log then shows "true".
        Run.until(() -> device.state.containsKey("fogger1status"));
        assertTrue(standIns.thingsBoard.commands.contains("GHBFF00006 fogger1status:true"));

        // two reports on the local link with the dashboard open, then the system opens again
        device.state.put("wtemperature", "25");
        device.sendTelemetry(null);
        // The first report is waited on until it is stored in DeviceStream; the second must then
        // update the open dashboard's water temperature to 25℃.
        Run.until(() -> "25".equals(farm.value("Select wtemperature from DeviceStream")));
        device.sendTelemetry(null);
        Run.until(() -> DashboardFragment.wtemperatureBtn.getText().toString().equals("25℃"));
        // Reopening the same system shows the sensor panel again.
        assertEquals(View.VISIBLE, open(home).findViewById(R.id.green_house_sensors).getVisibility());
    }

    @Test
    public void greenhouseShowsEachZone() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "GHFF00007", "z2co2")); // zone 2 without a CO2 sensor
        View zones = dashboard.findViewById(R.id.greenhouse_controls);
        assertEquals(View.VISIBLE, zones.getVisibility());
        Run.until(() -> shows(zones, "29.5"));
        // Zone 2 is still listed though its telemetry lacks a CO2 reading.
        assertTrue(shows(zones, "Zone 2"));
    }

    @Test
    public void ebbAndFlowShowsItsLayers() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "EBFF00008"));
        View layers = dashboard.findViewById(R.id.eb_flow_parameters);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // The layer panel's labels include WATER FILLER.
        assertTrue(shows(layers, "WATER FILLER"));
        Run.until(() -> DashboardFragment.tempText.getText().toString().equals("24.5℃"));
    }

    @Test
    public void systemsWithoutALayerOrZoneCountOpen() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        farm.addSystem("EBFF00009", "ebb", true);
        farm.addSystem("GHBFF00010", "basic", true);
        // Neither system is linked, and both carry 'NIL' as their layer count instead of a number;
        // each dashboard must still open and show its panel.
        farm.db.execSQL("UPDATE DeviceList SET layerCount='NIL'");
        farm.db.execSQL("UPDATE DeviceSettings SET farm_control='enable'");
        HomeActivity home = HomeTest.home();
        for (int i = 0; i < 2; i++) {
            // Systems are expected in the order they were added: index 0 ebb and flow, index 1
            // greenhouse basic.
            HomeTest.systems(home).get(i).performClick();
            DashboardActivity dashboard = Run.next(home, DashboardActivity.class);
            assertEquals(View.VISIBLE, dashboard.findViewById(i == 0 ? R.id.eb_flow_parameters : R.id.green_house_sensors).getVisibility());
        }
    }
    @Test
    public void telemetryOnTheLocalLinkUpdatesTheOpenDashboard() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        HomeActivity home = linked(farm, "LSNFF00001");
        DashboardActivity dashboard = open(home);
        Run.until(() -> DashboardFragment.tempText.getText().toString().equals("24.5℃"));
        // A client connects and leaves without sending, and later reports must still get through.
        new java.net.Socket("127.0.0.1", 8886).close(); // a local client that says nothing
        HomeActivity.wlevel = null; // as in a new process, where no local report has carried one
        device.state.remove("wlevel"); // and the reports from here on carry none
        device.state.put("temperature", "35");
        device.sendTelemetry(null);
        // Waiting for the stored 35 proves the report went through before the next one is sent.
        Run.until(() -> "35".equals(farm.value("Select temperature from DeviceStream")));
        device.state.put("fanstatus", "true");
        device.sendTelemetry(null);
        // The second report switches the fan on, and the temperature label still shows the first
        // report's 35.
        Run.until(() -> DashboardFragment.fanBtn.isChecked());
        assertEquals("35℃", DashboardFragment.tempText.getText().toString());

        DashboardActivity again = open(home);
        // 35 is above the temperatureH of 30 that Farm.addSystem stores, so reopening flags
        // temperature as abnormal.
        assertEquals("It's \nabnormal", ((TextView) again.findViewById(R.id.tInfotext)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.temp_notification).getVisibility());
    }

    static List<String> notifications(DashboardActivity dashboard) {
        // Opens the notification panel and runs the posted work that fills it.
        dashboard.findViewById(R.id.notiicationBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dashboard.findViewById(R.id.notification_recycler);
        Run.until(() -> list.getAdapter() != null);
        // A RecyclerView creates rows only when laid out, so it is measured and laid out at 480 by
        // 800 before its text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (TextView text : all(list, TextView.class)) rows.add(text.getText().toString());
        return rows;
    }

    @Test
    public void notificationsListTheSystemsAlarms() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        ThingsBoardServer.Device tbDevice = farm.addSystem("LSNFF00001", "balcony", true);
        // This device is never started or linked; it only posts one report to the
        // ThingsBoardServer, and the alarms come from that report.
        DeviceStandIn offline = new DeviceStandIn("LSNFF00001", "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT);
        offline.token = tbDevice.token;
        offline.state.put("temperature", "35");
        offline.state.put("humidity", "30");
        offline.sendTelemetry(null);
        DashboardActivity dashboard = open(HomeTest.home());
        List<String> rows = notifications(dashboard);
        // 35 is above the temperatureH of 30 and 30 is below the humidityL of 40 from
        // Farm.addSystem; exactly two rows means the in-range readings raise none. rows.toString()
        // is the failure message.
        assertTrue(rows.toString(), rows.contains("Current humidity is 30 Set value is 40"));
        assertTrue(rows.toString(), rows.contains("Current temperature is 35 Set value is 30"));
        assertEquals(2, rows.size());
    }

    @Test
    public void noAlarmsGiveAnEmptyList() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        farm.addSystem("LSNFF00001", "balcony", true);
        // With no telemetry ever sent, the list has no rows.
        assertTrue(notifications(open(HomeTest.home())).isEmpty());
    }
}
