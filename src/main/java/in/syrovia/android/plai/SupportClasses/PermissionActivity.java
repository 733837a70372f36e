/*
 * Each onResume checks both location permissions. If any is missing, both are requested together;
 * if both are granted, onPermissionsOkay is called. The answer to a request arrives in
 * onRequestPermissionsResult, which calls onPermissionsOkay only when no result is a refusal.
 * After a refusal the activity stays open with nothing done.
 */
package in.syrovia.android.plai.SupportClasses;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * An activity that asks for the location permissions that the Wi-Fi and hotspot calls need, and
 * calls onPermissionsOkay() once they are granted.
 */
public abstract class PermissionActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 7;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public abstract void onPermissionsOkay();

    @Override
    protected void onResume() {
        super.onResume();
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // A single request asks for all the permissions, even if only one is missing. The
                // return keeps onPermissionsOkay from running before the answer.
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
                return;
            }
        }
        onPermissionsOkay();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are left to the superclass handling above.
        if (requestCode != REQUEST_PERMISSIONS) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        onPermissionsOkay();
    }
}
