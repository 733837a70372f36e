/*
 * Checks MainActivity, the welcome screen with a slider that also creates the app's database. It
 * checks the tables and app id written on first launch, and that the slider turns and its timer
 * ends with the screen. It also checks the sign-in and join buttons. The later-launch tests build
 * the screen once so the tables exist, write a User row into the static MainActivity.mydatabase,
 * and build it again. A stored access token must send the app straight home; without one the
 * welcome screen stays.
 */
package in.syrovia.android.plai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import in.syrovia.android.plai.Activities.HomeActivity;
import in.syrovia.android.plai.Activities.LoginActivity;
import in.syrovia.android.plai.Activities.MainActivity;
import in.syrovia.android.plai.Activities.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchCreatesTablesAndShowsWelcome() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // First launch fills DeviceType with 15 rows.
        try (Cursor types = MainActivity.mydatabase.rawQuery("Select plantid from DeviceType", null)) {
            assertEquals(15, types.getCount());
        }
        try (Cursor appinfo = MainActivity.mydatabase.rawQuery("Select appid from Appinfo", null)) {
            assertTrue(appinfo.moveToFirst());
            // The app id is FF followed by exactly five digits, so it is generated and not a fixed
            // string.
            assertTrue(appinfo.getString(0).matches("FF\\d{5}"));
        }
        ViewPager slider = activity.findViewById(R.id.pager);
        assertEquals(3, slider.getAdapter().getCount());
        Run.until(() -> slider.getCurrentItem() == 1); // the slider turns a page every 5 s

        ((Button) activity.findViewById(R.id.signinBtn)).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((Button) activity.findViewById(R.id.joinBtn)).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The number of timer threads is taken before destroy, so threads left by earlier work do
        // not break the wait.
        long timers = timerThreads();
        controller.destroy();
        // The wait ends only when at least one timer thread is gone after the screen is destroyed.
        Run.until(() -> timerThreads() < timers); // the slider's timer ends with the screen
    }

    static long timerThreads() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so this counts live Timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void laterLaunchWithStoredTokenGoesHome() {
        // The first build creates the tables and is destroyed at once. mydatabase is static, so it
        // stays usable for the insert.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // This row has an accesstoken, which is what sends the next launch home.
        MainActivity.mydatabase.execSQL("INSERT INTO User (loginid,customerid,firstname,lastname,password,accesstoken) VALUES(?,?,?,?,?,?)",
                new Object[]{"farmer@example.com", "c1", "Asha", "K", "secret", "token-1"});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Going home also finishes the welcome screen, so back does not return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchWithoutTokenStaysOnWelcome() {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Only loginid and customerid are set, so accesstoken is empty.
        MainActivity.mydatabase.execSQL("INSERT INTO User (loginid,customerid) VALUES(?,?)", new Object[]{"farmer@example.com", "c1"});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.signinBtn).getVisibility());
    }
}
