package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Activities.DeviceSettingsActivity;
import in.syrovia.android.plai.Activities.FarmLogs;
import in.syrovia.android.plai.Fragments.DashboardFragment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DeviceStandIn;
import stubs.StandIns;
import stubs.ThingsBoardServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /** A system whose device has sent its readings to ThingsBoard, its dashboard open. */
    DashboardActivity dashboardOf(Farm farm, String deviceId, String... unmeasured) {
        ThingsBoardServer.Device tbDevice = farm.addSystem(deviceId, "my system", true);
        DeviceStandIn device = new DeviceStandIn(deviceId, "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT);
        // Keys removed here are never sent, so the screens get no reading for those sensors.
        for (String key : unmeasured) device.state.remove(key);
        device.token = tbDevice.token;
        // There are two posts: first the device's whole state, then the same state with only the
        // temperature key changed to 27. Systems whose id starts with GHB use z1temp as that key.
        device.sendTelemetry(null);
        device.state.put(deviceId.startsWith("GHB") ? "z1temp" : "temperature", "27");
        device.sendTelemetry(null);
        return DashboardTest.open(HomeTest.home());
    }

    /** The dashboard's Reports page, opened from its menu. */
    static DashboardActivity reports(DashboardActivity dashboard) {
        // The menu click only posts work. Idling the main looper runs it, so the Reports page is
        // shown before callers look up its graphs.
        shadowOf(dashboard).clickMenuItem(R.id.reports);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    static GraphView graph(DashboardActivity dashboard, int id) {
        return dashboard.findViewById(id);
    }

    static void tapFirstPoint(GraphView graph) throws Exception {
        // Only the first series is tapped. A graph with no series makes get(0) throw.
        BaseSeries<?> series = (BaseSeries<?>) graph.getSeries().get(0);
        // The tap listener is read from GraphView's BaseSeries by reflection and called directly,
        // so no screen coordinates for a touch are needed.
        Field listener = BaseSeries.class.getDeclaredField("mOnDataPointTapListener");
        listener.setAccessible(true);
        // The first point in the series' whole X range, from its lowest to its highest X.
        DataPointInterface first = series.getValues(series.getLowestValueX(), series.getHighestValueX()).next();
        ((OnDataPointTapListener) listener.get(series)).onTap(series, first);
    }

    /** What a device sent to ThingsBoard at another time, as ThingsBoard's device API takes it. */
    static void sentAt(ThingsBoardServer.Device device, long ts, JSONObject values) throws Exception {
        // The device token in the path identifies the device. The explicit ts in the body
        // back-dates the reading to any time.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIns.THINGSBOARD_PORT + "/api/v1/" + device.token + "/telemetry").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("ts", ts).put("values", values).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request. Any status other than 200 fails the test at
        // this point.
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void reportChartsTodaysReadingsAndReloadsAnotherDay() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = reports(dashboardOf(farm, "PFOFF00002"));
        // Noon keeps the back-dated reading well inside yesterday, away from either midnight.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        sentAt(standIns.thingsBoard.deviceByName("PFOFF00002"), yesterday.getTimeInMillis(),
                new JSONObject().put("temperature", "21").put("humidity", "55").put("ec", "1.6").put("ph", "5.9"));
        // At first the report shows today, so the wait here is for today's pH series. The 1.8 EC
        // checked next belongs to today, not to yesterday's 1.6.
        Run.until(() -> graph(dashboard, R.id.ph_bar_graph).getSeries().size() == 1);
        assertFalse(graph(dashboard, R.id.humidityGraph).getSeries().isEmpty());
        assertEquals(1.8, graph(dashboard, R.id.ec_bar_graph).getSeries().get(0).getHighestValueY(), 0.01);
        tapFirstPoint(graph(dashboard, R.id.graph));
        assertEquals("Temperature: 24.5", ShadowToast.getTextOfLatestToast());

        // Clicking the start-date field opens a DatePickerDialog. Setting it to yesterday and
        // pressing its positive button asks the report to reload for that day.
        dashboard.findViewById(R.id.startDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The button's handler only posts the reload, and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        // The wait also checks for the value 5.9, because today's pH chart is a single series too
        // until the reload replaces it.
        Run.until(() -> graph(dashboard, R.id.ph_bar_graph).getSeries().size() == 1
                && graph(dashboard, R.id.ph_bar_graph).getSeries().get(0).getHighestValueY() == 5.9);
        // The field shows the chosen day as two-digit day, two-digit month and four-digit year,
        // separated by dashes.
        assertEquals(String.format("%1$td-%1$tm-%1$tY", yesterday), ((EditText) dashboard.findViewById(R.id.startDate)).getText().toString());
        assertEquals(1, graph(dashboard, R.id.ec_bar_graph).getSeries().size());
        // After the reload every chart holds only yesterday's single back-dated reading: EC 1.6
        // and temperature 21.
        assertEquals(1.6, graph(dashboard, R.id.ec_bar_graph).getSeries().get(0).getHighestValueY(), 0.01);
        assertEquals(21.0, graph(dashboard, R.id.graph).getSeries().get(0).getHighestValueY(), 0.01);
    }

    @Test
    public void hobbyReportChartsLightAndFan() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = reports(dashboardOf(farm, "LSNFF00001"));
        // For this system the lightFanBar graph is expected to carry two series once its data has
        // loaded.
        Run.until(() -> graph(dashboard, R.id.lightFanBar).getSeries().size() == 2);
    }

    @Test
    public void greenhouseBasicReportReadsItsZoneKeys() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = reports(dashboardOf(farm, "GHBFF00006"));
        Run.until(() -> !graph(dashboard, R.id.graph).getSeries().isEmpty());
        // A lowest value of 27 means every temperature point charted came from the 27 posted under
        // z1temp.
        assertEquals(27.0, graph(dashboard, R.id.graph).getSeries().get(0).getLowestValueY(), 0.01);
    }

    @Test
    public void farmLogIsFilledFromTelemetryAndSendsEachZone() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = dashboardOf(farm, "GHBFF00006", "z1co2"); // a zone without a CO2 sensor
        shadowOf(dashboard).clickMenuItem(R.id.farm_log);
        shadowOf(Looper.getMainLooper()).idle();
        // The form fills from the latest telemetry in the background. The temperature shows as
        // 27.0, with one decimal.
        Run.until(() -> Run.text(dashboard, R.id.temperature).equals("27.0"));
        assertEquals("66.0", Run.text(dashboard, R.id.humdity));
        assertEquals("8000", Run.text(dashboard, R.id.lux));
        assertEquals("0", Run.text(dashboard, R.id.fan_running));

        // Sending while the hand-entered fields are still empty shows an AlertDialog saying so.
        dashboard.findViewById(R.id.send_btn).performClick();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("All fields are required", shadowOf(missing).getMessage().toString());

        // The difference is recomputed as the leaf temperature is typed. An unparsable "-" leaves
        // it empty, while 25 against the air's 27.0 gives 2.0.
        Run.type(dashboard, R.id.leaf_temperature, "-");
        assertEquals("", Run.text(dashboard, R.id.difference));
        Run.type(dashboard, R.id.leaf_temperature, "25");
        assertEquals("2.0", Run.text(dashboard, R.id.difference));
        Run.type(dashboard, R.id.ph, "6.1");
        Run.type(dashboard, R.id.ec, "1.9");
        Run.type(dashboard, R.id.nutrient_temp, "21");
        // With every field filled the send succeeds. Success shows as a dialog, and the
        // hand-entered fields are then empty again.
        dashboard.findViewById(R.id.send_btn).performClick();
        Run.until(() -> Run.dialogSays("Updated Successfully"));
        assertEquals("", Run.text(dashboard, R.id.leaf_temperature));
        assertEquals("", Run.text(dashboard, R.id.ph));
        ThingsBoardServer.Device device = standIns.thingsBoard.deviceByName("GHBFF00006");
        // The wait is on leaf_temp as typed. z2temp then carries 27.0, which shows the log was
        // also written under the second zone's key, not only the first.
        Run.until(() -> "25".equals(standIns.thingsBoard.latest(device, "leaf_temp")));
        assertEquals("27.0", standIns.thingsBoard.latest(device, "z2temp"));
        assertEquals("6.1", standIns.thingsBoard.latest(device, "ph"));
    }
    /**
     * Returns the first stored record of that kind, in the map's iteration order. That is only
     * unambiguous when the kind holds a single record, as is checked for devicesetting.
     */
    static JSONObject record(ThingsBoardServer tb, String kind) {
        return tb.forms.get(kind).values().iterator().next();
    }

    @Test
    public void deviceSettingsSaveSchedulesTriggersNutrientsAndTheSystem() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = dashboardOf(farm, "PFOFF00002");
        // The settings start unsynced. The wait below for sync to become 'true', and for a
        // recordid that matches the server's key, shows that the save reached the devicesetting
        // forms.
        farm.db.execSQL("UPDATE DeviceSettings SET sync='false'");
        ThingsBoardServer tb = standIns.thingsBoard;
        shadowOf(dashboard).clickMenuItem(R.id.device_settings);
        DeviceSettingsActivity settings = Run.next(dashboard, DeviceSettingsActivity.class);
        assertEquals("my system", Run.text(settings, R.id.displaynameText));
        assertEquals("30", Run.text(settings, R.id.htempText));

        // Start is 06:00 and stop is 18:30. The saved record's foggerStopTime is checked as
        // "18:30".
        TimePicker start = settings.findViewById(R.id.startTimePicker), stop = settings.findViewById(R.id.offTimePicker);
        start.setCurrentHour(6);
        start.setCurrentMinute(0);
        stop.setCurrentHour(18);
        stop.setCurrentMinute(30);
        settings.findViewById(R.id.fogger_toggle_btn).performClick();
        Run.until(() -> Run.dialogSays("Fogger Scheduler Enabled !"));
        Run.until(() -> "true".equals(farm.value("Select sync from DeviceSettings")));
        assertEquals(tb.forms.get("devicesetting").keySet().iterator().next(), farm.value("Select recordid from DeviceSettings"));
        assertEquals("18:30", record(tb, "devicesetting").getString("foggerStopTime"));

        // With the same pickers at 06:00 and 18:30, the light schedule stores a start of 06:00 and
        // a running hour of "12", not 12.5.
        settings.findViewById(R.id.lightToggleBtn).performClick();
        Run.until(() -> Run.dialogSays("Light Scheduler Enabled !"));
        assertEquals("enable", farm.value("Select LightSchedule from DeviceSettings"));
        assertEquals("06:00", farm.value("Select LightStartTime from DeviceSettings"));
        assertEquals("12", farm.value("Select LightRunningHour from DeviceSettings"));
        assertEquals("enable", record(tb, "devicesetting").getString("lightSchedule"));
        // There is still one devicesetting record, so the second save updated the existing record
        // and did not add another.
        assertEquals(1, tb.forms.get("devicesetting").size());
        // lightBtn is a static field on DashboardFragment, so the settings screen leaves the
        // dashboard's light button disabled.
        assertFalse(DashboardFragment.lightBtn.isEnabled());

        // The new high temperature goes to the local Triggerconfig table and the triggerconf form.
        // The device's ThingsBoard attribute is waited for separately, since it can arrive later.
        Run.type(settings, R.id.htempText, "32");
        settings.findViewById(R.id.saveBtn).performClick();
        Run.until(() -> Run.dialogSays("Triggers Updated Successfully!"));
        assertEquals("32", farm.value("Select temperatureH from Triggerconfig"));
        assertEquals("32", record(tb, "triggerconf").getString("temperatureH"));
        ThingsBoardServer.Device device = tb.deviceByName("PFOFF00002");
        Run.until(() -> "32".equals(device.attributes.optString("temperatureH")));

        Run.type(settings, R.id.ph_required_text, "6.5");
        settings.findViewById(R.id.setBtn).performClick();
        Run.until(() -> Run.dialogSays("Nutrient Settings Updated !"));
        assertEquals("6.5", farm.value("Select phRequired from BluelabSettings"));
        Run.until(() -> !tb.forms.get("bluelab").isEmpty());
        assertEquals("6.5", record(tb, "bluelab").getString("phRequired"));

        // An empty display name is refused at once with an inline error and no dialog, so nothing
        // has to be awaited.
        Run.type(settings, R.id.displaynameText, "");
        settings.findViewById(R.id.updateBtn).performClick();
        assertEquals("Display name is required", Run.text(settings, R.id.errorText));
        Run.type(settings, R.id.displaynameText, "Rack A");
        ((Spinner) settings.findViewById(R.id.layers_count_spinner)).setSelection(3);
        settings.findViewById(R.id.updateBtn).performClick();
        Run.until(() -> Run.dialogSays("Updated Successfully!"));
        assertEquals("Rack A", farm.value("Select displayname from DeviceList"));
        assertEquals("4", farm.value("Select layerCount from DeviceList"));
        assertEquals("Rack A", record(tb, "device").getString("displayname"));

        // Going back from settings is expected to start the dashboard again. Run.next fails the
        // test if another activity starts instead.
        settings.onBackPressed();
        Run.next(settings, DashboardActivity.class);
    }

    @Test
    public void farmLogsOpensWithItsForm() {
        // Built with no intent, the activity shows its temperature field and sets display options
        // on its action bar.
        FarmLogs logs = Robolectric.buildActivity(FarmLogs.class).setup().get();
        assertEquals(View.VISIBLE, logs.findViewById(R.id.temperature).getVisibility());
        assertTrue(logs.getSupportActionBar().getDisplayOptions() != 0);
    }
}
