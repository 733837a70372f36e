/*
 * Walks the steps of adding a system. The steps are the home add-system item, hotspot
 * instructions, network sharing, the finder that looks for a system on the phone's hotspot, device
 * types and choosing a network. They run against the StandIns servers and, where needed, a
 * DeviceStandIn on the loopback address. setUp turns the hotspot off, starts the servers, points
 * WifiApManager at a temporary ARP file holding only its header, and grants location permissions.
 * Tests append a line to that file to make a client appear on the hotspot. tearDown stops the
 * device and the servers and deletes the file.
 */
package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.syrovia.android.plai.Activities.DeviceFinderActivity;
import in.syrovia.android.plai.Activities.DeviceFoundActivity;
import in.syrovia.android.plai.Activities.DeviceTypesActivity;
import in.syrovia.android.plai.Activities.ChooseNetworkActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Activities.HotspotInstructionActivity;
import in.syrovia.android.plai.Activities.NetworkSharingActivity;
import in.syrovia.android.plai.Services.TcpService;
import in.syrovia.android.plai.SupportClasses.MagicActivity;
import in.syrovia.android.plai.SupportClasses.WifiApManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import stubs.DeviceStandIn;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnboardingTest.Hotspot.class)
public class OnboardingTest {
    /** The phone's hotspot, which Robolectric lacks: its state follows the soft AP calls. */
    @Implements(WifiManager.class)
    public static class Hotspot extends ShadowWifiManager {
        /**
         * Hotspot state values that getWifiApState reports to the app.
         */
        static final int DISABLED = 11, ENABLED = 13;
        /**
         * Static, so it is shared by every WifiManager shadow. setUp resets it to DISABLED before
         * each test.
         */
        static int state = DISABLED;

        @Implementation
        protected int getWifiApState() {
            return state;
        }

        @Implementation
        protected boolean startSoftAp(WifiConfiguration configuration) {
            // Any configuration turns the hotspot on, and the call always reports success.
            state = ENABLED;
            return true;
        }

        @Implementation
        protected boolean stopSoftAp() {
            state = DISABLED;
            return true;
        }
    }

    StandIns standIns;
    DeviceStandIn device;
    File arp;

    @Before
    public void setUp() throws Exception {
        Hotspot.state = Hotspot.DISABLED;
        standIns = new StandIns().start();
        // The file starts with the ARP table header only, so the app sees no client until a test
        // appends one.
        arp = File.createTempFile("arp", ".txt");
        Files.write(arp.toPath(), "IP address       HW type     Flags       HW address            Mask     Device\n".getBytes());
        WifiApManager.arpTablePath = arp.getPath();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // device is set only by the tests that need a system to answer.
        if (device != null) device.stop();
        standIns.stop();
        arp.delete();
    }

    /** The phone on the farm's Wi-Fi, which it can see among the scanned networks. */
    static void onFarmWifi() {
        // Puts the phone on Wi-Fi at the loopback address. The SSID is then set on the current
        // connection info.
        Wifi.connect("127.0.0.1");
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setSSID("FarmNet");
        // The scan list has three entries in a fixed order. The tests rely on that order:
        // Neighbour is index 2.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("FarmNet", "00:00:00:00:00:01", "[WPA2]", -40, 2412),
                ShadowScanResult.newInstance("plai_PFOFF00011", "00:00:00:00:00:02", "[WPA2]", -50, 2412),
                ShadowScanResult.newInstance("Neighbour", "00:00:00:00:00:03", "[WPA2]", -70, 2412)));
    }

    /** The broadcast receiver's start of MagicActivity, which the test then runs as the phone would. */
    static void runMagicActivity() {
        // The idle lets the broadcast receiver start MagicActivity. Every started activity is then
        // drained, and the first MagicActivity is run with the intent it was sent.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MagicActivity.class.getName())) {
                MagicActivity magic = Robolectric.buildActivity(MagicActivity.class, intent).setup().get();
                // MagicActivity does its job at once and finishes in the same setup.
                assertTrue(magic.isFinishing());
                return;
            }
        }
        throw new AssertionError("MagicActivity was not started");
    }

    @Test
    public void networkSharingOffersTheCurrentWifiAndTheScannedOnes() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        onFarmWifi();
        HomeActivity home = HomeTest.home();
        // The add-system item is clicked directly, which opens the hotspot instructions.
        home.findViewById(R.id.navigation_add_system).performClick();
        HotspotInstructionActivity instructions = Run.next(home, HotspotInstructionActivity.class);
        instructions.findViewById(R.id.nextBtn).performClick();
        NetworkSharingActivity sharing = Run.next(instructions, NetworkSharingActivity.class);
        assertEquals(View.VISIBLE, sharing.findViewById(R.id.connected_wifi_layout).getVisibility());
        assertTrue(Run.text(sharing, R.id.connected_wifi).contains("FarmNet"));
        // Declining the current Wi-Fi with no network picked must give an error and start nothing,
        // even with a password typed.
        sharing.findViewById(R.id.no_btn).performClick();
        Run.type(sharing, R.id.network_password, "farm-secret");
        sharing.findViewById(R.id.nextBtn).performClick();
        assertEquals("Please Select a Network", Run.text(sharing, R.id.errorText));
        assertNull(shadowOf(sharing).getNextStartedActivity());
        Run.type(sharing, R.id.network_password, "");

        // The scan broadcast fills the spinner with the three scanned names, in scan order.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Spinner networks = sharing.findViewById(R.id.ssid_spinner);
        assertEquals(3, networks.getAdapter().getCount());
        assertEquals("Neighbour", networks.getAdapter().getItem(2));

        // Accepting the current Wi-Fi fills in its name. Next then needs a password, first giving
        // the empty-password error.
        sharing.findViewById(R.id.yes_btn).performClick();
        assertEquals("FarmNet", Run.text(sharing, R.id.network_name_text));
        sharing.findViewById(R.id.nextBtn).performClick();
        assertEquals("Please Enter Network Password", Run.text(sharing, R.id.errorText));
        Run.type(sharing, R.id.network_password, "farm-secret");
        sharing.findViewById(R.id.nextBtn).performClick();
        Intent finder = shadowOf(sharing).getNextStartedActivity();
        assertEquals(DeviceFinderActivity.class.getName(), finder.getComponent().getClassName());
        assertEquals("FarmNet", finder.getStringExtra("network"));
        assertEquals("farm-secret", finder.getStringExtra("password"));
        // The chosen password is also saved locally under the network's name.
        assertEquals("farm-secret", farm.value("Select password from SavedNetworks where networkName='FarmNet'"));
    }

    @Test
    public void theFinderFindsTheSystemOnTheHotspotAndHandsItTheWifi() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        // The system answers as PFOFF00011 and is given the URL of the thingsBoard port on the
        // loopback address.
        device = new DeviceStandIn("PFOFF00011", "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT).start();
        // This ARP line makes a client appear on the hotspot, which the finder then contacts.
        Files.write(arp.toPath(), ("127.0.0.2:18080  0x1  0x2  0a:1b:2c:3d:4e:5f  *  wlan0\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFinderActivity.class)
                .putExtra("latitude", "12.9").putExtra("longitude", "77.6").putExtra("network", "FarmNet").putExtra("password", "farm&key=1");
        DeviceFinderActivity finder = Robolectric.buildActivity(DeviceFinderActivity.class, intent).setup().get();
        runMagicActivity();
        // The first MagicActivity turned the hotspot on.
        assertEquals(Hotspot.ENABLED, Hotspot.state);

        // Moves time on by 5000 ms so the first poll runs. The wait then covers the real network
        // work.
        Run.later(5000);
        Run.until(() -> finder.findViewById(R.id.found_container).getVisibility() == View.VISIBLE);
        // A system that was just found is stored as not yet synced. All four config tables also
        // get a row for it.
        assertEquals("false", farm.value("Select sync from DeviceList where deviceid='PFOFF00011'"));
        for (String table : new String[]{"Deviceconfig", "Triggerconfig", "DeviceSettings", "BluelabSettings"}) {
            assertEquals(table, "PFOFF00011", farm.value("Select deviceid from " + table));
        }
        // The picture comes from the system's type prefix, PFO.
        assertEquals(R.drawable.pfo, shadowOf(((android.widget.ImageView) finder.findViewById(R.id.systemImage)).getDrawable()).getCreatedFromResId());

        finder.findViewById(R.id.nextBtn).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After Yes, the system must receive the farm network's name and password.
        Run.until(() -> "FarmNet".equals(device.ssid));
        assertEquals("farm&key=1", device.password);
        Run.until(finder::isFinishing);
        // Finishing the finder starts MagicActivity again, which turns the hotspot off. TcpService
        // is then started.
        runMagicActivity();
        assertEquals(Hotspot.DISABLED, Hotspot.state);
        assertEquals(TcpService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        HomeActivity home = HomeTest.home();
        Button added = HomeTest.systems(home).get(0);
        assertEquals("MONOLITH-1", added.getText().toString());
        // The new system is not synced yet, so its button is disabled.
        assertFalse(added.isEnabled());
    }

    @Test
    public void noSystemOnTheHotspotIsNotFoundAfterTwentyPolls() throws Exception {
        new Farm(standIns, "asha@farm.in", "farm_manager");
        // With the hotspot already on, the screen begins polling at once.
        Hotspot.state = Hotspot.ENABLED;
        DeviceFoundActivity finder = Robolectric.buildActivity(DeviceFoundActivity.class).setup().get();
        // Each round lets background work run, then moves time on by 5000 ms. Twenty-one rounds
        // cover the twenty polls named by the test.
        for (int poll = 0; poll < 21; poll++) {
            Run.sleep(50);
            Run.later(5000);
        }
        assertEquals(View.VISIBLE, finder.findViewById(R.id.nofound_container).getVisibility());
        // the search has ended: a system that comes up now is not looked for
        device = new DeviceStandIn("LSNFF00012", null).start();
        // The client appears only now, after the search has ended.
        Files.write(arp.toPath(), ("127.0.0.2:18080  0x1  0x2  0a:1b:2c:3d:4e:5f  *  wlan0\n").getBytes(), java.nio.file.StandardOpenOption.APPEND);
        Run.later(10000);
        Run.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after another 10 s of scheduled time and a real second of waiting, the found panel
        // stays hidden.
        assertEquals(View.GONE, finder.findViewById(R.id.found_container).getVisibility());

        // Reconnect finishes this screen and starts a new DeviceFoundActivity. Cancel on that one
        // finishes it and starts HomeActivity once.
        finder.findViewById(R.id.reconnectBtn).performClick();
        assertTrue(finder.isFinishing());
        DeviceFoundActivity again = Run.next(finder, DeviceFoundActivity.class);
        again.findViewById(R.id.cancelBtn).performClick();
        assertTrue(again.isFinishing());
        assertEquals(1, Run.started(again, HomeActivity.class));
    }

    @Test
    public void deviceTypesListEverySystemAndGoOnToNetworkSharing() {
        new Farm(standIns, "asha@farm.in", "farm_manager");
        // Set here because this screen is built directly and does not pass through the home
        // add-system item.
        HomeActivity.addNewflag = "true";
        DeviceTypesActivity types = Robolectric.buildActivity(DeviceTypesActivity.class).setup().get();
        ListView list = types.findViewById(R.id.list);
        assertEquals(14, list.getAdapter().getCount());
        // Row 9 is the Monolith system. Clicking it stores its station code, PFO, and moves on to
        // network sharing.
        View row = list.getAdapter().getView(9, null, list);
        assertEquals("Monolith", ((TextView) row.findViewById(R.id.txt)).getText().toString());
        shadowOf(list).performItemClick(9);
        assertEquals("PFO", DeviceTypesActivity.plantStationCode);
        Run.next(types, NetworkSharingActivity.class);
    }

    @Test
    public void chooseNetworkOffersSavedAndScannedNetworks() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        // A saved network for this user, which the screen lists on its own.
        farm.db.execSQL("INSERT INTO SavedNetworks (networkName,password,userid) VALUES(?,?,?)", new Object[]{"FarmNet", "farm-secret", "asha@farm.in"});
        onFarmWifi();
        ChooseNetworkActivity choose = Robolectric.buildActivity(ChooseNetworkActivity.class).setup().get();
        ListView saved = choose.findViewById(R.id.savedNetworkList);
        assertEquals(1, saved.getAdapter().getCount());
        shadowOf(saved).performItemClick(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming a saved network takes its stored password and moves straight to
        // DeviceFoundActivity.
        confirm.findViewById(R.id.confirm_btn).performClick();
        assertEquals("farm-secret", ChooseNetworkActivity.networkPwd);
        Run.next(choose, DeviceFoundActivity.class);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ListView scanned = choose.findViewById(R.id.neworklist);
        assertEquals(3, scanned.getAdapter().getCount());
        // Picking a scanned network with no saved password shows the password box.
        shadowOf(scanned).performItemClick(2);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.passwordContainer).getVisibility());
        // Connect with the password still empty only shows the info text. With a password it moves
        // on and saves it under that network's name.
        choose.findViewById(R.id.connectTextview).performClick();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.infoText).getVisibility());
        Run.type(choose, R.id.networkPassword, "next-door");
        choose.findViewById(R.id.connectTextview).performClick();
        Run.next(choose, HotspotInstructionActivity.class);
        assertEquals("next-door", farm.value("Select password from SavedNetworks where networkName='Neighbour'"));
    }
}
