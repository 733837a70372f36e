/*
 * Hosts one system's pages in a single content area. onCreate opens the local database, finds the
 * signed-in user's access token and puts up the dashboard. The menu then swaps in the reports or
 * farm log, or starts the device settings screen on top. The database, token and deviceID sit in
 * public static fields, so other classes can read them, and each later onCreate overwrites them.
 */
package in.syrovia.android.plai.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import in.syrovia.android.plai.Fragments.DashboardFragment;
import in.syrovia.android.plai.Fragments.FarmLogFragment;
import in.syrovia.android.plai.Fragments.NotificationFragment;
import in.syrovia.android.plai.Fragments.ReportFragment;
import in.syrovia.android.plai.R;

import java.util.HashMap;

/**
 * The screen of the system chosen on Home (DashboardFragment.selectedDeviceID): its dashboard, and
 * from the menu its reports, its farm log and its settings.
 */
public class DashboardActivity extends AppCompatActivity implements
        DashboardFragment.OnFragmentInteractionListener,
        ReportFragment.OnFragmentInteractionListener,
        FarmLogFragment.OnFragmentInteractionListener,
        NotificationFragment.OnFragmentInteractionListener {

    /**
     * Opened again on every onCreate, so the handle other classes see is always the one from the
     * latest creation.
     */
    public static SQLiteDatabase mydatabase;
    /**
     * Assigned only when a User row matches, so it stays null before any match and keeps an
     * earlier value when a later lookup finds nothing.
     */
    public static String accessToken;
    public static String deviceID;
    /**
     * Tag of each command sent and not yet confirmed by the device, to the id of that device.
     */
    public static HashMap<String, String> toggle_device_hash = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
        // An empty string when no mail was saved, which then matches no User row.
        String loginid = getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("mail", "");
        // Column 6 of the matched row is taken as the token. The try-with-resources block closes
        // the cursor even when reading throws.
        try (Cursor user = mydatabase.rawQuery("Select * from User where loginid=?", new String[]{loginid})) {
            if (user.moveToFirst()) {
                accessToken = user.getString(6);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(DashboardFragment.deviceDisplayName);
        }
        // Only on a fresh start. After rotation or a restore, the fragment manager brings back the
        // page shown before, and adding the dashboard again would push it aside.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, DashboardFragment.newInstance()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.reports:
                show(ReportFragment.newInstance());
                return true;
            case R.id.farm_log:
                show(FarmLogFragment.newInstance());
                return true;
            case R.id.device_settings:
                // Settings is a separate activity rather than a fragment, so it leaves this back
                // stack unchanged.
                startActivity(new Intent(this, DeviceSettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment fragment) {
        // The transaction goes on the back stack, so Back brings back the page it replaced instead
        // of closing the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
