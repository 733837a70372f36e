/*
 * Copies the intent's latitude, longitude, network name and password into ChooseNetworkActivity's
 * static fields, then runs the inherited onCreate.
 */
package in.syrovia.android.plai.Activities;

import android.os.Bundle;

/**
 * The search for a new system that NetworkSharingActivity opens: DeviceFoundActivity's search, fed
 * with the network, its password and the phone's position from the intent.
 */
public class DeviceFinderActivity extends DeviceFoundActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate so the values are already in place when the
        // inherited setup runs; an absent extra is stored as null.
        ChooseNetworkActivity.lattitude = getIntent().getStringExtra("latitude");
        ChooseNetworkActivity.longitude = getIntent().getStringExtra("longitude");
        ChooseNetworkActivity.networkName = getIntent().getStringExtra("network");
        ChooseNetworkActivity.networkPwd = getIntent().getStringExtra("password");
        super.onCreate(savedInstanceState);
    }
}
