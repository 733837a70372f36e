package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Fragments.DashboardFragment;

import java.util.Collections;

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
    StandIns standIns;
    DeviceStandIn device;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @After
    public void stopStandIns() {
        if (device != null) device.stop();
        standIns.stop();
    }

    /** The system on the farm and on the network, Home showing, linked to it over Wi-Fi. */
    HomeActivity linked(Farm farm, String deviceId) throws Exception {
        ThingsBoardServer.Device tbDevice = farm.addSystem(deviceId, "my system", true);
        device = new DeviceStandIn(deviceId, "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT);
        device.token = tbDevice.token;
        standIns.thingsBoard.rpcListeners.add(device);
        device.start();
        device.sendTelemetry(null);
        Wifi.connect("127.0.0.1");
        HomeActivity home = HomeTest.home();
        Run.later(10000);
        Run.until(() -> HomeActivity.serverSocket != null);
        home.findViewById(R.id.navigation_sync).performClick();
        Run.until(() -> HomeActivity.deviceSockets.containsKey(deviceId));
        return home;
    }

    static DashboardActivity open(HomeActivity home) {
        HomeTest.systems(home).get(0).performClick();
        DashboardActivity dashboard = Run.next(home, DashboardActivity.class);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(dashboard, DashboardActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void hobbySystemShowsItsReadingsAndObeysItsSwitches() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        DashboardActivity dashboard = open(linked(farm, "LSNFF00001"));
        Run.until(() -> DashboardFragment.tempText.getText().toString().equals("24.5℃"));
        assertEquals("61%", DashboardFragment.humidityText.getText().toString());

        DashboardFragment.lightBtn.performClick();
        Run.until(() -> "true".equals(device.state.get("lightstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("12"));
        assertEquals("on", farm.value("Select light from Deviceconfig"));

        DashboardFragment.fanBtn.performClick();
        Run.until(() -> "true".equals(device.state.get("fanstatus")));
        Run.until(() -> !DashboardActivity.toggle_device_hash.containsKey("14"));
        assertTrue(standIns.thingsBoard.commands.contains("LSNFF00001 fanstatus:true"));
    }
}
