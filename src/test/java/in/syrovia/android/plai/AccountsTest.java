package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Activities.LoginActivity;
import in.syrovia.android.plai.Activities.MainActivity;
import in.syrovia.android.plai.Activities.SignupActivity;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Accounts;
import stubs.StandIns;
import stubs.ThingsBoardServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    static StandIns standIns;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void signUpThenSignInReachesHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.joinBtn).performClick();
        SignupActivity signup = Run.next(main, SignupActivity.class);
        Run.type(signup, R.id.firstname, "Asha");
        Run.type(signup, R.id.lastname, "Kumar");
        Run.type(signup, R.id.mail, "asha@farm.in");
        Run.type(signup, R.id.password, "green-leaves");
        ((CheckBox) signup.findViewById(R.id.accept_terms)).setChecked(true);
        Run.touch(signup.findViewById(R.id.signupBtn));
        Run.until(() -> Run.text(signup, R.id.infoText).equals("Successfully signed up."));
        assertNotNull(standIns.accounts.byEmail("asha@farm.in"));
        Run.later(5000);

        LoginActivity login = Run.next(signup, LoginActivity.class);
        Run.type(login, R.id.email, "asha@farm.in");
        Run.type(login, R.id.password, "green-leaves");
        login.findViewById(R.id.loginBtn).performClick();
        Run.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Run.until(() -> "farm_manager".equals(value("Select user_role from User where loginid='asha@farm.in'")));
        assertNotNull(standIns.accounts.byToken(value("Select accesstoken from User")));
        Run.until(() -> !"NIL".equals(value("Select accesstoken from Appinfo")));
    }

    @Test
    public void signInOnNewPhoneLoadsTheSystemsOnceThenHome() throws Exception {
        Accounts.Account account = standIns.accounts.signUp("ravi@farm.in", "Ravi", "S", "monsoon-2026");
        ThingsBoardServer tb = standIns.thingsBoard;
        tb.forms.get("device").put("r1", form(account, "{deviceid:'LSNFF00001',type:'LSN',displayname:'Balcony',plant_ico:'Basil',"
                + "userid:'ravi@farm.in',fsync:'true',ftoken:'tok',deviceuuid:'uuid-1',layerCount:'NIL',farmSize:'NIL'}"));
        tb.forms.get("deviceconf").put("r2", form(account, "{deviceid:'LSNFF00001',lightTime:'12',irrigationTime:'0',light:'on',fan:'off',fsync:'true'}"));
        tb.forms.get("triggerconf").put("r3", form(account, "{deviceid:'LSNFF00001',temperatureH:'30',temperatureL:'18',humidityH:'80',humidityL:'40'}"));
        tb.forms.get("devicesetting").put("r4", form(account, "{deviceid:'LSNFF00001',LightSchedule:'enable',LightStartTime:'06:00'}"));
        tb.forms.get("bluelab").put("r5", form(account, "{deviceid:'LSNFF00001',ecRequired:'1.8',phRequired:'6.2',wtRequired:'22'}"));

        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Run.type(login, R.id.email, "ravi@farm.in");
        Run.type(login, R.id.password, "monsoon-2026");
        login.findViewById(R.id.loginBtn).performClick();
        Run.until(() -> value("Select deviceid from BluelabSettings") != null);
        Run.later(1000);

        assertEquals("Balcony", value("Select displayname from DeviceList where deviceid='LSNFF00001'"));
        assertEquals("Basil", value("Select plant from DeviceList"));
        assertEquals("on", value("Select light from Deviceconfig"));
        assertEquals("30", value("Select temperatureH from Triggerconfig"));
        assertEquals("enable", value("Select LightSchedule from DeviceSettings"));
        assertEquals("6.2", value("Select phRequired from BluelabSettings"));
        assertEquals(1, started(login, HomeActivity.class));
    }

    static JSONObject form(Accounts.Account account, String fields) throws Exception {
        return new JSONObject(fields).put("customerId", new JSONObject().put("id", account.customerId)).put("id", new JSONObject().put("id", UUID.randomUUID().toString()));
    }

    static String value(String query) {
        try (Cursor cursor = MainActivity.mydatabase.rawQuery(query, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static int started(Activity from, Class<?> type) {
        int count = 0;
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(type.getName())) count++;
        }
        return count;
    }
}
