package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Activities.MainActivity;
import in.syrovia.android.plai.Services.FcmTokenRegistrationService;
import in.syrovia.android.plai.Services.MqttService;
import in.syrovia.android.plai.Services.MyFirebaseMessagingService;
import in.syrovia.android.plai.Services.TcpService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.DeviceStandIn;
import stubs.StandIns;
import stubs.ThingsBoardServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseHost.class, instrumentedPackages = "com.google.firebase.iid")
public class ServicesTest {
    StandIns standIns;
    DeviceStandIn device;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @After
    public void stopStandIns() throws Exception {
        if (device != null) device.stop();
        standIns.stop();
        Wifi.closeLocalServer();
    }

    /** A system added on the phone and not yet known to the servers, as the finder leaves it. */
    static void added(Farm farm, String deviceId) {
        // The type column is the id up to its first "FF", so PFOFF00011 gives PFO. deviceuuid and
        // token are NIL and sync is 'false', the state before registration.
        farm.db.execSQL("INSERT INTO DeviceList (deviceid,type,plant,displayname,userid,sync,deviceuuid,token,layerCount,farmSize) VALUES(?,?,'Cucumber','Monolith-1',?,'false','NIL','NIL','1','1/4')",
                new Object[]{deviceId, deviceId.split("FF")[0], farm.account.email});
        // Each settings table gets one row for the system. The TCP test later expects every one of
        // them to be synced.
        farm.db.execSQL("INSERT INTO Deviceconfig (deviceid,irrigationTime,lightTime,light,fan,sync) VALUES(?,'0','0','off','off','false')", new Object[]{deviceId});
        farm.db.execSQL("INSERT INTO Triggerconfig (deviceid,temperatureH,temperatureL) VALUES(?,'50','10')", new Object[]{deviceId});
        farm.db.execSQL("INSERT INTO DeviceSettings (deviceid,LightSchedule) VALUES(?,'disable')", new Object[]{deviceId});
        farm.db.execSQL("INSERT INTO BluelabSettings (deviceid,ecRequired,phRequired,wtRequired,sync) VALUES(?,'2','7','20','false')", new Object[]{deviceId});
    }

    /** The app's own device, whose token sign-in stores. */
    static ThingsBoardServer.Device appDevice(Farm farm) {
        ThingsBoardServer.Device app = new ThingsBoardServer.Device("app_phone", "app", farm.account.customerId);
        farm.standIns.thingsBoard.devices.put(app.id, app);
        farm.db.execSQL("UPDATE Appinfo SET accesstoken=?,appuuid=?", new Object[]{app.token, app.id});
        return app;
    }

    static HomeActivity homeOnWifi() {
        // Wi-Fi has to be connected before Home starts. The 10 s of looper time runs Home's
        // scheduled work, and the loop then waits for HomeActivity.serverSocket to be set.
        Wifi.connect("127.0.0.1");
        HomeActivity home = HomeTest.home();
        Run.later(10000);
        Run.until(() -> HomeActivity.serverSocket != null);
        return home;
    }

    @Test
    public void tcpServiceRegistersANewSystemAndHandsItItsCredentials() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        appDevice(farm);
        added(farm, "PFOFF00011");
        device = new DeviceStandIn("PFOFF00011", "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT).start();
        HomeActivity home = homeOnWifi();
        // startCommand with flags 0 and start id 1.
        Robolectric.buildService(TcpService.class).create().startCommand(0, 1);
        // 15 s of looper time lets the service's delayed steps run.
        Run.later(15000);
        ThingsBoardServer tb = standIns.thingsBoard;
        // The test waits only on BluelabSettings' sync. The other tables and forms are checked
        // without waiting.
        Run.until(() -> "true".equals(farm.value("Select sync from BluelabSettings")));
        ThingsBoardServer.Device registered = tb.deviceByName("PFOFF00011");
        // The registered device belongs to the farm's customer, and its id and token were written
        // locally over the NIL placeholders.
        assertEquals(farm.account.customerId, registered.customerId);
        assertEquals(registered.id, farm.value("Select deviceuuid from DeviceList"));
        assertEquals(registered.token, farm.value("Select token from DeviceList"));
        for (String table : new String[]{"Deviceconfig", "Triggerconfig", "DeviceSettings"}) {
            assertEquals(table, "true", farm.value("Select sync from " + table));
        }
        for (String kind : new String[]{"device", "deviceconf", "triggerconf", "devicesetting", "bluelab"}) {
            assertEquals(kind, "PFOFF00011", tb.forms.get(kind).values().iterator().next().getString("deviceid"));
        }

        Run.later(10000);
        Run.until(() -> registered.token.equals(device.token));
        Run.until(() -> "true".equals(farm.value("Select sync from DeviceList")));
        // Home starting itself again is awaited. Run.started also empties the list of started
        // activities.
        Run.until(() -> Run.started(home, HomeActivity.class) > 0);
        assertTrue(HomeTest.systems(HomeTest.home()).get(0).isEnabled());
    }

    @Test
    public void aSystemOfAnotherCustomerIsRemovedWithABanner() throws Exception {
        Accounts.Account other = standIns.accounts.signUp("ravi@farm.in", "Ravi", "S", "monsoon-2026");
        // A ThingsBoard device with this name already exists under id "x", owned by the other
        // customer.
        standIns.thingsBoard.devices.put("x", new ThingsBoardServer.Device("PFOFF00011", "PFO", other.customerId));
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        added(farm, "PFOFF00011");
        HomeActivity home = homeOnWifi();
        Robolectric.buildService(TcpService.class).create().startCommand(0, 1);
        Run.later(15000);
        // The local row is removed, and Home's banner is expected to give the reason.
        Run.until(() -> farm.count("DeviceList") == 0);
        TextView banner = home.findViewById(R.id.internetErrorInfo);
        Run.until(() -> banner.getText().toString().equals("Device is Already Registered with other account."));
    }

    @Test
    public void mqttServiceConnectsWithTheAppDevicesToken() {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        appDevice(farm);
        String appId = farm.value("Select appid from Appinfo");
        Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        Run.until(() -> standIns.mqtt.clients().contains(appId));
    }

    static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        // Arguments are read as key then value. An odd count fails with an index error on the last
        // key.
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheApp() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message("message", "Temperature is high"));
        // A message without a title posts no notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        service.onMessageReceived(message("title", "Greenhouse", "message", "Temperature is high"));
        // The notification is expected under id 1. Its content intent is checked to open
        // MainActivity.
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Greenhouse", shadowOf(posted).getContentTitle().toString());
        assertEquals("Temperature is high", shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theRegistrationTokenIsSavedOnTheCustomer() throws Exception {
        Farm farm = new Farm(standIns, "asha@farm.in", "farm_manager");
        // The payload nests the customer id as id.id, and its firebaseId is JSON null.
        String shortInfo = new JSONObject().put("id", new JSONObject().put("id", farm.account.customerId)).put("firebaseId", JSONObject.NULL).toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FcmTokenRegistrationService.class)
                .putExtra("payload", shortInfo).putExtra("token", farm.token);
        Robolectric.buildIntentService(FcmTokenRegistrationService.class, intent).create().handleIntent();
        Run.until(() -> farm.account.firebaseId != null);
        // firebaseId is stored as JSON, with the token under "mobile".
        assertEquals("fcm-token-1", new JSONObject(farm.account.firebaseId.toString()).getString("mobile"));
    }
}
