/*
 * Robolectric tests of sign-up, sign-in, the Facebook profile, password reset and Back, driving
 * the real activities by typing and clicking. They check the text shown, the activity started
 * next, rows in the app's SQLite tables, and the state held by standIns, which is started before
 * each test and stopped after. value reads straight from tables such as User and Appinfo through
 * MainActivity's database.
 */
package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.FacebookActivity;

import in.syrovia.android.plai.Activities.ChangePasswordActivity;
import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Activities.LoginActivity;
import in.syrovia.android.plai.Activities.MainActivity;
import in.syrovia.android.plai.Activities.OtpActivity;
import in.syrovia.android.plai.Activities.SignupActivity;
import in.syrovia.android.plai.Activities.TermsActivity;
import in.syrovia.android.plai.Services.MqttService;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Accounts;
import stubs.StandIns;
import stubs.ThingsBoardServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Assigned again by startStandIns before every test.
     */
    StandIns standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = new StandIns().start();
    }

    @After
    public void stopStandIns() {
        standIns.stop();
    }

    @Test
    public void signUpThenSignInReachesHome() {
        // The start screen, taken through its whole setup before the join button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.joinBtn).performClick();
        SignupActivity signup = Run.next(main, SignupActivity.class);
        // The accented last name checks that the text reaches the account unchanged.
        signUpAsAsha(signup, "Gonçalves");
        Run.until(() -> Run.text(signup, R.id.infoText).equals("Successfully signed up."));
        assertEquals("Gonçalves", standIns.accounts.byEmail("asha@farm.in").lastName);
        // The password must not be kept in the local User table.
        assertNull(value("Select loginid from User where password='green-leaves'"));
        // Lets 5000 ms go by; the next line expects the login screen to have been started by then.
        Run.later(5000);

        LoginActivity login = Run.next(signup, LoginActivity.class);
        Run.type(login, R.id.email, "asha@farm.in");
        Run.type(login, R.id.password, "green-leaves");
        login.findViewById(R.id.loginBtn).performClick();
        // peekNextStartedActivity leaves the started intent queued, so getNextStartedActivity in
        // the assertion below still finds it.
        Run.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The role shows up in the local User row some time after the click, hence the wait.
        Run.until(() -> "farm_manager".equals(value("Select user_role from User where loginid='asha@farm.in'")));
        // The locally saved token must be one that standIns.accounts knows.
        assertNotNull(standIns.accounts.byToken(value("Select accesstoken from User")));
        // the devices of the account's own customer: its app device's token, which the broker lets in
        Run.until(() -> !"NIL".equals(value("Select accesstoken from Appinfo")));
        ThingsBoardServer.Device app = standIns.thingsBoard.deviceByToken(value("Select accesstoken from Appinfo"));
        // The app's device must belong to the same customer as the account that signed in.
        assertEquals(standIns.accounts.byEmail("asha@farm.in").customerId, app.customerId);
        // Started by hand with flags 0 and start id 1. The service reads Appinfo, so the broker
        // should list the appid as a client once the link is up.
        Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        Run.until(() -> standIns.mqtt.clients().contains(value("Select appid from Appinfo")));
    }

    @Test
    public void signInOnNewPhoneLoadsTheSystemsOnceThenHome() throws Exception {
        // The account and its records exist before the app first runs here. The five records
        // below, all for deviceid LSNFF00001, are what sign-in is expected to copy into local
        // tables.
        Accounts.Account account = standIns.accounts.signUp("ravi@farm.in", "Ravi", "S", "monsoon-2026");
        Farm.form(standIns, account, "device", "{deviceid:'LSNFF00001',type:'LSN',displayname:'Balcony',plant_ico:'Basil',"
                + "userid:'ravi@farm.in',fsync:'true',ftoken:'tok',deviceuuid:'uuid-1',layerCount:'NIL',farmSize:'NIL'}");
        Farm.form(standIns, account, "deviceconf", "{deviceid:'LSNFF00001',lightTime:'12',irrigationTime:'0',light:'on',fan:'off',fsync:'true'}");
        Farm.form(standIns, account, "triggerconf", "{deviceid:'LSNFF00001',temperatureH:'30',temperatureL:'18',humidityH:'80',humidityL:'40'}");
        Farm.form(standIns, account, "devicesetting", "{deviceid:'LSNFF00001',LightSchedule:'enable',LightStartTime:'06:00'}");
        Farm.form(standIns, account, "bluelab", "{deviceid:'LSNFF00001',ecRequired:'1.8',phRequired:'6.2',wtRequired:'22'}");

        // Built first because value reads through MainActivity.mydatabase.
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Run.type(login, R.id.email, "ravi@farm.in");
        Run.type(login, R.id.password, "monsoon-2026");
        login.findViewById(R.id.loginBtn).performClick();
        // Waits for the BluelabSettings row, then lets another 1000 ms pass, so that a repeated
        // load or a second start of Home would already have happened.
        Run.until(() -> value("Select deviceid from BluelabSettings") != null);
        Run.later(1000);

        assertEquals("Balcony", value("Select displayname from DeviceList where deviceid='LSNFF00001'"));
        assertEquals("Basil", value("Select plant from DeviceList"));
        assertEquals("on", value("Select light from Deviceconfig"));
        assertEquals("30", value("Select temperatureH from Triggerconfig"));
        assertEquals("enable", value("Select LightSchedule from DeviceSettings"));
        assertEquals("6.2", value("Select phRequired from BluelabSettings"));
        // Home must have been started exactly once, not once per copied table.
        assertEquals(1, Run.started(login, HomeActivity.class));
    }

    @Test
    public void signInAgainOnThisPhoneUsesTheNewToken() {
        standIns.accounts.signUp("asha@farm.in", "Asha", "K", "green-leaves");
        Robolectric.buildActivity(MainActivity.class).setup();
        // An existing row for the same login with the token expired. The sign-in below must
        // overwrite it.
        MainActivity.mydatabase.execSQL("INSERT INTO User (loginid,flogin,accesstoken) VALUES('asha@farm.in','false','expired')");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Run.type(login, R.id.email, "asha@farm.in");
        Run.type(login, R.id.password, "green-leaves");
        login.findViewById(R.id.loginBtn).performClick();
        Run.until(() -> "farm_manager".equals(value("Select user_role from User where loginid='asha@farm.in'")));
        // value reads the first row, so this passes only if the existing row got a token the
        // accounts know.
        assertNotNull(standIns.accounts.byToken(value("Select accesstoken from User")));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpChecksEachFieldAndKnownEmail() {
        standIns.accounts.signUp("known@farm.in", "K", "N", "known-password");
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Every field is empty.
        Run.touch(signup.findViewById(R.id.signupBtn));
        assertEquals("All fields are required", Run.text(signup, R.id.infoText));
        Run.type(signup, R.id.firstname, "Asha");
        Run.type(signup, R.id.lastname, "Kumar");
        Run.type(signup, R.id.mail, "asha@farm.in");
        // A five-character password gets the same message as empty fields.
        Run.type(signup, R.id.password, "short");
        Run.touch(signup.findViewById(R.id.signupBtn));
        assertEquals("All fields are required", Run.text(signup, R.id.infoText));
        Run.type(signup, R.id.password, "long-enough-1");
        // A mail without @ is refused once the password is long enough.
        Run.type(signup, R.id.mail, "asha-at-farm");
        Run.touch(signup.findViewById(R.id.signupBtn));
        assertEquals("Incorrect Email", Run.text(signup, R.id.infoText));
        // Capitals, a dot, a dash, a digit and a two-part domain must all pass the mail check; the
        // unticked terms are now what stops it.
        Run.type(signup, R.id.mail, "Asha.K@Green-Farm2.co.in");
        Run.touch(signup.findViewById(R.id.signupBtn));
        assertEquals("Accept terms and Condtions", Run.text(signup, R.id.infoText));
        // A mail already taken is not caught yet; the terms check comes first.
        Run.type(signup, R.id.mail, "known@farm.in");
        Run.touch(signup.findViewById(R.id.signupBtn));
        assertEquals("Accept terms and Condtions", Run.text(signup, R.id.infoText));
        ((CheckBox) signup.findViewById(R.id.accept_terms)).setChecked(true);
        Run.touch(signup.findViewById(R.id.signupBtn));
        // Only with the terms ticked does the request go out, and the taken mail is refused.
        Run.until(() -> Run.text(signup, R.id.infoText).equals("User Already Exist"));
        assertEquals(View.VISIBLE, signup.findViewById(R.id.infoText).getVisibility());
    }

    @Test
    public void termsOpenFromSignUpAndReturn() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.terms_link).performClick();
        TermsActivity terms = Run.next(signup, TermsActivity.class);
        // Only the start of the first paragraph is checked.
        assertTrue(Run.text(terms, R.id.paragraph1).startsWith("Please read these Terms"));
        terms.findViewById(R.id.fab).performClick();
        // The button returns to the sign-up screen.
        Run.next(terms, SignupActivity.class);
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        standIns.accounts.signUp("asha@farm.in", "Asha", "K", "right-password");
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Run.type(login, R.id.email, "asha@farm.in");
        // The password is left empty.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("All Fields are Required", Run.text(login, R.id.infoText));
        Run.type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.loginBtn).performClick();
        Run.until(() -> Run.text(login, R.id.infoText).equals("Invalid User name Password"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.infoText).getVisibility());
        // No activity was started, so a refused sign-in stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookProfileSignsInToHome() throws Exception {
        standIns.accounts.facebookProfiles.put("fb-token-1", "meera@farm.in");
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button starts FacebookActivity; the profile answer is then handed in by hand below.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Facebook's part: its Graph request answers with the profile, which the app hands on
        Method profile = LoginActivity.class.getDeclaredMethod("setProfileToView", JSONObject.class, String.class);
        profile.setAccessible(true);
        profile.invoke(login, new JSONObject().put("name", "Meera").put("email", "meera@farm.in"), "fb-token-1");
        Run.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The mail from the profile gets its own User row, holding a token the accounts know.
        assertNotNull(standIns.accounts.byToken(value("Select accesstoken from User where loginid='meera@farm.in'")));
    }

    @Test
    public void forgottenPasswordIsChangedWithTheMailedCode() {
        standIns.accounts.signUp("asha@farm.in", "Asha", "K", "old-password");
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotpwd).performClick();
        // The forgot link opens a box on the same screen, not a new activity.
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgotpwdBox).getVisibility());
        Run.type(login, R.id.useremail, "nobody@farm.in");
        // A mail with no account gets its own message.
        login.findViewById(R.id.submitBtn).performClick();
        Run.until(() -> Run.text(login, R.id.infoText).equals("Unregistered Email-Id"));
        Run.type(login, R.id.useremail, "asha@farm.in");
        login.findViewById(R.id.submitBtn).performClick();
        Run.until(() -> Run.text(login, R.id.infoText).startsWith("For the acknowledgement"));
        Run.later(5000);

        OtpActivity otp = Run.next(login, OtpActivity.class);
        otp.findViewById(R.id.otp_submit).performClick();
        // Submitting with no code is refused at once, before any request.
        assertEquals("Please enter OTP", Run.text(otp, R.id.infoText));
        // The right code is read from standIns.signIn. The wrong one is picked to differ from it:
        // 654321 when the code is 123456, otherwise 123456.
        String code = standIns.signIn.otpFor("asha@farm.in");
        Run.type(otp, R.id.otp_text, code.equals("123456") ? "654321" : "123456");
        otp.findViewById(R.id.otp_submit).performClick();
        Run.until(() -> Run.text(otp, R.id.infoText).equals("Invalid OTP"));
        Run.type(otp, R.id.otp_text, code);
        otp.findViewById(R.id.otp_submit).performClick();
        Run.until(() -> Run.text(otp, R.id.infoText).startsWith("OTP Verified"));
        Run.later(5000);

        ChangePasswordActivity change = Run.next(otp, ChangePasswordActivity.class);
        // The two fields differ, so the change is refused at once, with no waiting.
        Run.type(change, R.id.confirmpassword, "new-password-1");
        Run.type(change, R.id.password, "new-password-2");
        change.findViewById(R.id.changepwdBtn).performClick();
        assertEquals("Password Mismatch", Run.text(change, R.id.infoText));
        assertEquals(View.VISIBLE, change.findViewById(R.id.infoText).getVisibility());
        Run.type(change, R.id.confirmpassword, "new-password-2");
        change.findViewById(R.id.changepwdBtn).performClick();
        Run.until(() -> Run.text(change, R.id.infoText).startsWith("Your Password changed"));
        Run.later(5000);

        LoginActivity again = Run.next(change, LoginActivity.class);
        Run.type(again, R.id.email, "asha@farm.in");
        Run.type(again, R.id.password, "new-password-2");
        // The second new password now signs in.
        again.findViewById(R.id.loginBtn).performClick();
        Run.until(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountScreensSayWhenTheServerRefusesOrIsDown() {
        // Set before the screen is built, and no account has this id, so the change is refused.
        LoginActivity.oauth_userid = "no-such-user";
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        Run.type(change, R.id.password, "new-password-1");
        Run.type(change, R.id.confirmpassword, "new-password-1");
        change.findViewById(R.id.changepwdBtn).performClick();
        Run.until(() -> Run.text(change, R.id.infoText).equals("Password not changed"));

        // With standIns.signIn stopped, the change, code and sign-up screens must each report a
        // connection error instead of failing.
        standIns.signIn.stop();
        change.findViewById(R.id.changepwdBtn).performClick();
        Run.until(() -> Run.text(change, R.id.infoText).equals("Server Connection Error"));
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        Run.type(otp, R.id.otp_text, "123456");
        otp.findViewById(R.id.otp_submit).performClick();
        Run.until(() -> Run.text(otp, R.id.infoText).equals("Server Connection Error"));
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signUpAsAsha(signup, "Kumar");
        Run.until(() -> Run.text(signup, R.id.infoText).equals("Server Connection Error"));
    }

    @Test
    public void backGoesWhereEachScreenSays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Back from login goes to MainActivity; with the forgot box open, it reopens LoginActivity
        // instead.
        login.onBackPressed();
        Run.next(login, MainActivity.class);
        login.findViewById(R.id.forgotpwd).performClick();
        login.onBackPressed();
        Run.next(login, LoginActivity.class);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Back from sign-up goes to the start screen.
        signup.onBackPressed();
        Run.next(signup, MainActivity.class);
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class).setup().get();
        otp.onBackPressed();
        // Back from the code and password-change screens leads to login, not to the screen before.
        Run.next(otp, LoginActivity.class);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.onBackPressed();
        Run.next(change, LoginActivity.class);
    }

    /** Asha's sign-up form filled in whole, terms accepted, and sent. */
    static void signUpAsAsha(SignupActivity signup, String lastName) {
        Run.type(signup, R.id.firstname, "Asha");
        Run.type(signup, R.id.lastname, lastName);
        Run.type(signup, R.id.mail, "asha@farm.in");
        Run.type(signup, R.id.password, "green-leaves");
        ((CheckBox) signup.findViewById(R.id.accept_terms)).setChecked(true);
        Run.touch(signup.findViewById(R.id.signupBtn));
    }

    /**
     * First column of the first row; null when no row matches or that column is NULL. MainActivity
     * must have been created first, since its static database is used.
     */
    static String value(String query) {
        try (Cursor cursor = MainActivity.mydatabase.rawQuery(query, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
