/*
 * Each start of the service opens the MQTT link on a worker thread, using the first Appinfo row,
 * and destroying the service resets it. When Appinfo has no row, nothing is started.
 */
package in.syrovia.android.plai.Services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.mqtt.AccessMqtt;

/**
 * Keeps the app's MQTT link to the broker open while the user is signed in: client id the app's
 * id, user name the token of the app's own device, both stored at sign-in.
 */
public class MqttService extends Service {
    /**
     * Static, so one link object is shared by every instance of the service and by the package.
     */
    static final AccessMqtt accessMqtt = new AccessMqtt();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String broker = getString(R.string.mqtt_broker);
        // Database reads and connecting stay off the main thread, where onStartCommand runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase mydatabase = openOrCreateDatabase("SyroVia", MODE_PRIVATE, null);
                try (Cursor appinfo = mydatabase.rawQuery("Select * from Appinfo", null)) {
                    if (appinfo.moveToFirst()) {
                        // Column 0 and column 3 of the first Appinfo row are passed on to init.
                        accessMqtt.init(broker, appinfo.getString(0), appinfo.getString(3), "", 0, null);
                    }
                } catch (RuntimeException e) {
                    Logg.d("MQTT not started: " + e);
                }
            }
        }).start();
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand again, so the link is reopened.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        accessMqtt.reset();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding gets null.
        return null;
    }
}
