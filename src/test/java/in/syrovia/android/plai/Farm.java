/*
 * Sets up a signed-in farmer for the tests: an account and token from the StandIns accounts, a
 * User row in the app's database and the mail preference. addSystem then registers a system both
 * with the ThingsBoardServer and in the phone's tables. The database is the one MainActivity
 * creates, so the constructor must run before any addSystem or query. Each record id in the tables
 * comes from form, which files a matching JSON form under the account's customer so that server
 * and phone agree. value and count read the tables back for assertions.
 */
package in.syrovia.android.plai;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.syrovia.android.plai.Activities.MainActivity;

import java.util.UUID;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Accounts;
import stubs.StandIns;
import stubs.ThingsBoardServer;

/** A farmer signed in on the phone, with systems on the servers and in the phone's tables. */
final class Farm {
    final StandIns standIns;
    final Accounts.Account account;
    final String token;
    /**
     * MainActivity's database, shared with the app, so queries here see what the app wrote.
     */
    final SQLiteDatabase db;

    /** The app installed and signed in as the given e-mail, with that role. */
    Farm(StandIns standIns, String email, String role) {
        this.standIns = standIns;
        // Registers the account and issues the token that is also stored in the phone's User row.
        account = standIns.accounts.signUp(email, "Asha", "Kumar", "green-leaves");
        account.role = role;
        token = standIns.accounts.issueToken(account);
        // Starting and destroying MainActivity once creates the database and its tables, which
        // this class then writes to.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        db = MainActivity.mydatabase;
        // flogin is stored as 'false', with the same token and role as the server account.
        db.execSQL("INSERT INTO User (loginid,customerid,flogin,firstname,lastname,password,accesstoken,user_role) VALUES(?,?,'false',?,?,?,?,?)",
                new Object[]{email, account.customerId, "Asha", "Kumar", "green-leaves", token, role});
        // commit writes the preference synchronously, so an activity started next reads the
        // e-mail.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("mail", email).commit();
    }

    /** A system known to the servers and to the phone, with its forms; synced or not yet. */
    ThingsBoardServer.Device addSystem(String deviceId, String displayName, boolean synced) {
        ThingsBoardServer tb = standIns.thingsBoard;
        // The type is the text before the first "FF": "LSNFF00001" gives "LSN", "GHBFF00006" gives
        // "GHB".
        ThingsBoardServer.Device device = new ThingsBoardServer.Device(deviceId, deviceId.split("FF")[0], account.customerId);
        // Kept under its id, which also goes into the deviceuuid column below.
        tb.devices.put(device.id, device);
        String type = deviceId.split("FF")[0];
        // synced is stored as the string "true" or "false"; layerCount "2" gives the plant factory
        // its two layers.
        db.execSQL("INSERT INTO DeviceList (deviceid,type,plant,displayname,userid,sync,customerid,token,deviceuuid,recordid,layerCount,farmSize) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{deviceId, type, "Basil", displayName, account.email, String.valueOf(synced), account.customerId, device.token, device.id,
                        form("device", "{deviceid:'" + deviceId + "',displayname:'" + displayName + "'}"), "2", "1/4"});
        db.execSQL("INSERT INTO Deviceconfig (deviceid,lightTime,irrigationTime,light,fan,sync,recordid) VALUES(?,'12','0','off','off','true',?)",
                new Object[]{deviceId, form("deviceconf", "{deviceid:'" + deviceId + "'}")});
        // Thresholds are temperature 18 to 30 and humidity 40 to 80; the server form carries only
        // these two pairs.
        db.execSQL("INSERT INTO Triggerconfig (deviceid,temperatureH,temperatureL,humidityH,humidityL,luminosityH,luminosityL,wtemperatureH,wtemperatureL,sync,recordid) VALUES(?,'30','18','80','40','12000','3000','28','18','true',?)",
                new Object[]{deviceId, form("triggerconf", "{deviceid:'" + deviceId + "',temperatureH:'30',temperatureL:'18',humidityH:'80',humidityL:'40'}")});
        db.execSQL("INSERT INTO DeviceSettings (deviceid,sync,recordid) VALUES(?,'true',?)", new Object[]{deviceId, form("devicesetting", "{deviceid:'" + deviceId + "'}")});
        db.execSQL("INSERT INTO BluelabSettings (deviceid,ecRequired,phRequired,wtRequired,sync) VALUES(?,'1.8','6.2','22','true')", new Object[]{deviceId});
        return device;
    }

    /** Stores a form for this farmer's customer on the ThingsBoard stand-in, and answers its record id. */
    String form(String kind, String fields) {
        return form(standIns, account, kind, fields);
    }

    /** Stores a form for the account's customer on the ThingsBoard stand-in, and answers its record id. */
    static String form(StandIns standIns, Accounts.Account account, String kind, String fields) {
        try {
            // Each call makes a new random record id, so repeated calls give distinct ids.
            String recordId = UUID.randomUUID().toString();
            // forms.get(kind) must already hold a map for that kind. org.json accepts the
            // single-quoted fields callers pass; id and customerId are added as nested objects
            // with an id field.
            standIns.thingsBoard.forms.get(kind).put(recordId, new JSONObject(fields)
                    .put("id", new JSONObject().put("id", recordId)).put("customerId", new JSONObject().put("id", account.customerId)));
            return recordId;
        } catch (Exception e) {
            // JSONException is checked, so it is rethrown unchecked for callers.
            throw new RuntimeException(e);
        }
    }

    /** The first column of the first row the query finds, or null. */
    String value(String query) {
        // An empty result gives null; the cursor closes either way.
        try (Cursor cursor = db.rawQuery(query, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    int count(String table) {
        // The table name goes into the SQL as given, and every row is counted.
        try (Cursor cursor = db.rawQuery("Select * from " + table, null)) {
            return cursor.getCount();
        }
    }
}
