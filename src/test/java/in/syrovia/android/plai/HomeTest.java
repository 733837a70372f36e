/*
 * Drives HomeActivity, the grid of a user's systems, against the StandIns servers, which each test
 * starts and stops around itself. Each test seeds a Farm with a login, a role and some systems,
 * then builds the screen with home(), which also idles the main looper so that posted work has
 * run. It then acts through the views, menu items and bottom navigation. Results are checked in
 * the local tables, in standIns.thingsBoard, and in which activity is started next. The static
 * helpers home, systems, collect and delete are reused by OnboardingTest.
 */
package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import in.syrovia.android.plai.Activities.DashboardActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Activities.HotspotInstructionActivity;
import in.syrovia.android.plai.Activities.MainActivity;
import in.syrovia.android.plai.Fragments.DashboardFragment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;
import stubs.ThingsBoardServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseHost.class, instrumentedPackages = "com.google.firebase.iid")
public class HomeTest {
    StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    /**
     * setup() takes the activity through create, start and resume. The idle then runs whatever the
     * screen posted while loading, so the grid is filled before any assertion.
     */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static List<Button> systems(HomeActivity home) {
        List<Button> buttons = new ArrayList<>();
        // Every Button found anywhere under deviceTable counts as a system, in the order the views
        // are laid out.
        collect(home.findViewById(R.id.deviceTable), Button.class, buttons);
        return buttons;
    }

    /**
     * Walks the tree depth first and checks a view before its children, so the list keeps layout
     * order. A type of View.class collects every view.
     */
    static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    @Test
    public void gridShowsEachSystemAndOpensTheSyncedOne() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        // The third argument marks a system as synced. This test expects synced systems to get
        // enabled buttons and unsynced ones disabled buttons with an animated picture.
        farm.addSystem("LSNFF00001", "balcony", true);
        farm.addSystem("PFOFF00002", "factory", false);
        farm.addSystem("NEWFF00003", "new kind", true); // a type this app has no picture for
        HomeActivity home = home();

        List<Button> buttons = systems(home);
        // Buttons keep the order the systems were added in, and each shows its name in upper case.
        assertEquals(3, buttons.size());
        assertEquals("NEW KIND", buttons.get(2).getText().toString());
        assertEquals("BALCONY", buttons.get(0).getText().toString());
        assertTrue(buttons.get(0).isEnabled());
        assertEquals("FACTORY", buttons.get(1).getText().toString());
        assertFalse(buttons.get(1).isEnabled());
        // Index 1 of getCompoundDrawables is the top drawable, which is the animated picture of an
        // unsynced system.
        assertTrue(buttons.get(1).getCompoundDrawables()[1] instanceof AnimationDrawable);
        assertEquals(View.GONE, home.findViewById(R.id.nodevicetext).getVisibility());

        // Only the enabled, synced button is clicked. The click must both start the dashboard and
        // leave the chosen id in both static fields read there.
        buttons.get(0).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("LSNFF00001", DashboardFragment.selectedDeviceID);
        assertEquals("LSNFF00001", DashboardActivity.deviceID);
    }

    @Test
    public void noSystemShowsTheNoDeviceText() {
        new Farm(standIns, "asha@farm.in", "farm_manager");
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodevicetext).getVisibility());
        assertTrue(systems(home).isEmpty());
        List<View> views = new ArrayList<>();
        collect(home.getWindow().getDecorView(), View.class, views);
        // With no systems, a tap-target prompt from the materialtaptargetprompt library is added
        // somewhere in the window, so the whole decor view is searched.
        assertTrue(views.stream().anyMatch(view -> view.getClass().getName().startsWith("uk.co.samuelwall.materialtaptargetprompt")));
    }

    @Test
    public void bottomNavigationFollowsTheRole() throws Exception {
        new Farm(standIns, "asha@farm.in", "farm_manager");
        HomeActivity home = home();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        Menu full = navigation.getMenu();
        // A farm_manager gets all three items. Compare the two items an employee gets below.
        assertEquals(3, full.size());

        navigation.setSelectedItemId(R.id.navigation_add_system);
        assertEquals(HotspotInstructionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The add-system item also leaves addNewflag set to the string "true", which the
        // onboarding screens read.
        assertEquals("true", HomeActivity.addNewflag);

        // Puts the phone on Wi-Fi at the loopback address, so the sync broadcast reaches the
        // listener below.
        Wifi.connect("127.0.0.1");
        // The socket is opened before sync is selected so that the datagram is not lost. The
        // ten-second timeout makes receive fail instead of hanging if nothing is sent.
        try (DatagramSocket listener = new DatagramSocket(50008)) {
            listener.setSoTimeout(10000);
            navigation.setSelectedItemId(R.id.navigation_sync);
            assertEquals("Sending Local Mode Instruction to the Devices", ShadowToast.getTextOfLatestToast());
            DatagramPacket packet = new DatagramPacket(new byte[256], 256);
            listener.receive(packet);
            // The message must start with the phone's address, port 8886 and an app id beginning
            // with FF.
            assertTrue(new String(packet.getData(), 0, packet.getLength()).startsWith("IPaddress=127.0.0.1,Port=8886,AppID=FF"));
        }

        navigation.setSelectedItemId(R.id.navigation_ecosystem);
        shadowOf(Looper.getMainLooper()).idle();
        // No systems were added, so reloading through the ecosystem item must still leave an empty
        // grid and the no-device text.
        assertEquals(0, systems(home).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodevicetext).getVisibility());
    }

    @Test
    public void employeeGetsTheShortNavigation() {
        new Farm(standIns, "ravi@farm.in", "employee");
        BottomNavigationView navigation = home().findViewById(R.id.navigation);
        assertEquals(2, navigation.getMenu().size());
        assertNull(navigation.getMenu().findItem(R.id.navigation_add_system));
    }

    @Test
    public void accountAndCarePagesOpenAndBackReturnsToTheGrid() {
        new Farm(standIns, "asha@farm.in", "admin");
        HomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.account);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asha Kumar", ((TextView) home.findViewById(R.id.account_name)).getText().toString());
        assertEquals("asha@farm.in", ((TextView) home.findViewById(R.id.account_email)).getText().toString());
        assertEquals("admin", ((TextView) home.findViewById(R.id.account_role)).getText().toString());
        // Back from the account page starts HomeActivity again instead of only closing the page.
        // The same holds for the care page below.
        home.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.care);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Care", home.getSupportActionBar().getTitle().toString());
        home.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Delete System, the minus button of the system, Yes. */
    static void delete(HomeActivity home, int index) {
        // The Delete System item reveals one minus ImageButton per system. They are collected in
        // layout order, so the index matches the index of systems().
        shadowOf(home).clickMenuItem(R.id.deleteSystem);
        List<ImageButton> minus = new ArrayList<>();
        collect(home.findViewById(R.id.deviceTable), ImageButton.class, minus);
        assertEquals(View.VISIBLE, minus.get(index).getVisibility());
        minus.get(index).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is the Yes of the confirmation. The idle afterwards runs the work it
        // posts.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingASystemRemovesItEverywhere() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        farm.addSystem("LSNFF00001", "balcony", true);
        ThingsBoardServer.Device kept = farm.addSystem("DPFF00003", "kitchen", true);
        HomeActivity home = home();
        delete(home, 0);
        // Deletion ends by finishing HomeActivity, which happens only after the server calls
        // return, so the test waits for that.
        Run.until(() -> home.isFinishing());

        // Each of the four local tables must keep exactly the one row of the system that was not
        // deleted.
        for (String table : new String[]{"DeviceList", "Deviceconfig", "Triggerconfig", "DeviceSettings"}) {
            assertEquals(table, "DPFF00003", farm.value("Select deviceid from " + table));
            assertEquals(table, 1, farm.count(table));
        }
        assertNull(standIns.thingsBoard.deviceByName("LSNFF00001"));
        // Each kind of record in thingsBoard.forms must be down to the one that belongs to the
        // kept system.
        for (String kind : new String[]{"device", "deviceconf", "triggerconf", "devicesetting"}) {
            assertEquals(kind, 1, standIns.thingsBoard.forms.get(kind).size());
        }
        // The finishing screen starts a new HomeActivity, which must show only the remaining
        // system.
        HomeActivity rebuilt = Run.next(home, HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, systems(rebuilt).size());
        assertEquals("KITCHEN", systems(rebuilt).get(0).getText().toString());
    }

    @Test
    public void deletingASystemTheServersNoLongerKnowStillClearsIt() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        ThingsBoardServer.Device gone = farm.addSystem("LSNFF00001", "balcony", true);
        // The server then answers 404 for the device, and the line below makes it answer 404 for
        // the device record too.
        standIns.thingsBoard.devices.remove(gone.id);   // 404 for the device
        standIns.thingsBoard.forms.get("device").clear(); // 404 for its record
        HomeActivity home = home();
        delete(home, 0);
        Run.until(() -> home.isFinishing());
        for (String table : new String[]{"DeviceList", "Deviceconfig", "Triggerconfig", "DeviceSettings"}) {
            // The 404 answers must not stop the local clean-up: every local table ends empty.
            assertEquals(table, 0, farm.count(table));
        }
        // The trigger record, which the server still had, is deleted as well.
        assertEquals(0, standIns.thingsBoard.forms.get("triggerconf").size());
    }

    @Test
    public void deletingWithoutNetworkShowsTheBanner() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        farm.addSystem("LSNFF00001", "balcony", true);
        HomeActivity home = home();
        // Removing the active network from the activity's ConnectivityManager makes the deletion
        // stop before any clean-up.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        delete(home, 0);
        TextView banner = home.findViewById(R.id.homecontent).findViewById(R.id.internetErrorInfo);
        assertEquals("Internet is not Available", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner text here differs from the one shown at start-up. The local row is still
        // there.
        assertEquals(1, farm.count("DeviceList"));
    }

    @Test
    public void signingOutClearsEverythingAndTheAppStartsAtWelcome() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        farm.addSystem("LSNFF00001", "balcony", true);
        HomeActivity home = home();
        // The flag is static, so it is reset here. The wait below then sees only this sign-out's
        // call to deleteInstanceId.
        FirebaseHost.deleted = false;
        shadowOf(home).clickMenuItem(R.id.logout);
        Run.until(() -> FirebaseHost.deleted);
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Sign-out must empty every local table that holds the user or their systems.
        for (String table : new String[]{"User", "DeviceList", "Deviceconfig", "Triggerconfig", "DeviceSettings", "BluelabSettings"}) {
            assertEquals(table, 0, farm.count(table));
        }
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("mail", ""));
        // The Facebook login is cleared too.
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());

        while (shadowOf(home).getNextStartedActivity() != null) ;
        // The loop above drains every activity that sign-out queued. The fresh MainActivity is
        // then checked for starts of its own: with the User table empty it must start no
        // HomeActivity and must stay open.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, Run.started(again, HomeActivity.class));
        assertFalse(again.isFinishing());
    }

    @Test
    public void startingWithoutNetworkShowsTheBanner() {
        new Farm(standIns, "asha@farm.in", "farm_manager");
        // The network is removed from the application's ConnectivityManager before the screen is
        // built, so the check at start-up already sees no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = home();
        TextView banner = home.findViewById(R.id.internetErrorInfo);
        assertEquals("Internet is not connected", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Wi-Fi is reported as disconnected, so the sync that follows shows its waiting dialog but
        // has nothing to send.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_sync);
        Run.until(() -> !ShadowDialog.getLatestDialog().isShowing()); // Wi-Fi off: nothing to send, and the wait ends
    }
}
