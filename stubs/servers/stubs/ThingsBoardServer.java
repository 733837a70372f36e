/*
 * Stand-in for the ThingsBoard server (R.string.thingsboard_ip), in stubs/: a plain HTTP server on
 * this machine that keeps in memory what the app stores there. Each account of the shared Accounts
 * is a customer user whose customer owns the app's own device (app_...), and the devices the app
 * adds; it keeps the forms the app posts, the telemetry and attributes its devices send, prints
 * and hands on the commands (RPC) the app sends, and makes alarms from telemetry that falls outside
 * a device's trigger settings. Start alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.ThingsBoardServer
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThingsBoardServer extends StubHttp {
    /** Told of each command the app sends to a device. */
    public interface RpcListener {
        void onRpc(Device device, String command);
    }

    public static class Device {
        public final String id = UUID.randomUUID().toString();
        public final String token = UUID.randomUUID().toString();
        public final String name, type, customerId;
        final List<Object[]> telemetry = new CopyOnWriteArrayList<>(); // {ts, key, value}
        public final JSONObject attributes = new JSONObject();

        public Device(String name, String type, String customerId) {
            this.name = name;
            this.type = type;
            this.customerId = customerId;
        }
    }

    /** The fields the app reads from each kind of form, in the case it reads them. */
    private static final Map<String, String[]> FORM_FIELDS = new LinkedHashMap<>();
    static {
        FORM_FIELDS.put("device", new String[]{"plant", "deviceid", "displayname", "userid", "fsync", "ftoken", "type",
                "deviceuuid", "layerCount", "farmSize", "latitude", "longitude"});
        FORM_FIELDS.put("deviceconf", new String[]{"lightTime", "deviceid", "irrigationTime", "light", "fsync", "fan"});
        FORM_FIELDS.put("triggerconf", new String[]{"deviceid", "temperatureH", "temperatureL", "humidityH", "humidityL",
                "luminosityL", "luminosityH", "wtemperatureH", "wtemperatureL", "ecH", "ecL", "phH", "phL", "wlevelH", "wlevelL", "fsync"});
        FORM_FIELDS.put("devicesetting", new String[]{"deviceid", "deviceuuid", "userid", "notification", "irrigationStartTime",
                "irrigationRunningHour", "lightStartTime", "lightRunningHour", "lightSchedule", "fanStartTime", "fanRunningHour",
                "fanSchedule", "irrigationSchedule", "farmControl", "fanControl", "coolpadControl", "foggerSchedule",
                "foggerStartTime", "foggerStopTime", "foggerRunTime", "foggerOffTime", "hafSchedule", "hafStartTime",
                "hafStopTime", "hafRunTime", "hafOffTime"});
        FORM_FIELDS.put("bluelab", new String[]{"deviceid", "userid", "ecrequired", "wtrequired", "phrequired"});
    }

    private final Accounts accounts;
    public final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** kind -> record id -> the record as posted, with its customer */
    public final Map<String, Map<String, JSONObject>> forms = new ConcurrentHashMap<>();
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final List<RpcListener> rpcListeners = new CopyOnWriteArrayList<>();

    public ThingsBoardServer(Accounts accounts) {
        super("thingsboard");
        this.accounts = accounts;
        for (String kind : FORM_FIELDS.keySet()) forms.put(kind, new ConcurrentHashMap<>());
    }

    @Override
    Reply handle(String method, String path, Map<String, String> query, String body, String bearer) throws Exception {
        String[] p = path.substring(1).split("/");
        // devices authenticate with their own token in the path
        if (p.length == 4 && p[0].equals("api") && p[1].equals("v1") && method.equals("POST")) {
            Device device = deviceByToken(p[2]);
            if (device == null) return status(401);
            // ThingsBoard also accepts a JSON array of such objects as a telemetry body; this stub
            // parses only a single object, so an array body fails here and the request gets 400.
            JSONObject values = new JSONObject(body);
            if (p[3].equals("telemetry")) storeTelemetry(device, values);
            else if (p[3].equals("attributes")) for (Iterator<String> k = values.keys(); k.hasNext(); ) {
                String key = k.next();
                device.attributes.put(key, values.get(key));
            }
            else return status(404);
            return ok("{}");
        }
        Accounts.Account account = accounts.byToken(bearer);
        if (account == null) return status(401);
        String route = method + " " + path.replaceAll("^/api/(customer|device|ff/device|plugins/rpc/oneway|plugins/telemetry/DEVICE|alarm/DEVICE)/(?!shortInfo)[^/]+", "/api/$1/{id}");
        switch (route) {
            case "GET /api/ff/customer/users":
                return ok(new JSONObject().put("data", new JSONArray().put(new JSONObject()
                        .put("email", account.email).put("firstName", account.firstName).put("lastName", account.lastName)
                        .put("id", account.customerId).put("tenantId", id(account.tenantId)).put("customerId", id(account.customerId)))));
            case "GET /api/customer/shortInfo":
                return ok(new JSONObject().put("id", id(account.customerId)).put("title", account.email)
                        .put("firebaseId", account.firebaseId == null ? JSONObject.NULL : account.firebaseId));
            case "PUT /api/customer":
                account.firebaseId = new JSONObject(body).opt("firebaseId");
                return ok(body);
            // ThingsBoard requires pageSize and page query parameters on this list and answers a
            // page that also has totalPages, totalElements and hasNext; this stub ignores the
            // query and puts every matching device under data alone.
            case "GET /api/customer/{id}/devices": {
                // only the caller's own customer: another customer's id is forbidden, a malformed one a bad request
                if (!p[2].equals(account.customerId)) return status(p[2].matches("[0-9a-f-]{36}") ? 403 : 400);
                appDevice(account);
                JSONArray list = new JSONArray();
                for (Device device : devices.values()) {
                    if (device.customerId.equals(account.customerId)) list.put(json(device));
                }
                return ok(new JSONObject().put("data", list));
            }
            // ThingsBoard's credentials answer also carries credentialsType, its own id and
            // createdTime; this stub gives only credentialsId and deviceId.
            case "GET /api/device/{id}/credentials": {
                Device device = devices.get(p[2]);
                return device == null ? status(404)
                        : ok(new JSONObject().put("credentialsId", device.token).put("deviceId", id(device.id)));
            }
            case "POST /api/ff/device": {
                JSONObject request = new JSONObject(body);
                Device device = deviceByName(request.getString("name"));
                if (device == null) {
                    device = new Device(request.getString("name"), request.optString("type"), account.customerId);
                    devices.put(device.id, device);
                } else if (!device.customerId.equals(account.customerId)) {
                    return new Reply(400, "{\"message\":\"Device is registered with another customer\"}");
                }
                return ok(json(device));
            }
            case "DELETE /api/ff/device/{id}": {
                Device device = devices.get(p[3]);
                if (device == null || !device.customerId.equals(account.customerId)) return status(404);
                devices.remove(device.id);
                return ok("{}");
            }
            case "POST /api/plugins/rpc/oneway/{id}": {
                Device device = devices.get(p[4]);
                if (device == null) return status(404);
                String command = new JSONObject(body).getJSONObject("params").getString("params");
                commands.add(device.name + " " + command);
                System.out.println("[thingsboard] command to " + device.name + ": " + command);
                for (RpcListener listener : rpcListeners) listener.onRpc(device, command);
                return ok("{}");
            }
            // ThingsBoard also reads agg, interval and orderBy here; this stub ignores them, never
            // aggregates and always lists values newest first.
            case "GET /api/plugins/telemetry/DEVICE/{id}/values/timeseries": {
                Device device = devices.get(p[4]);
                return device == null ? status(404) : ok(timeseries(device, query));
            }
            // ThingsBoard requires pageSize and page here and lists stored alarms raised by rule
            // chains, each with fields such as status and severity; this stub ignores the query
            // and builds the list anew on each call from telemetry and the triggerconf record, so
            // its alarms hold only type, createdTime and details.
            case "GET /api/alarm/DEVICE/{id}": {
                Device device = devices.get(p[3]);
                return device == null ? status(404) : ok(new JSONObject().put("data", alarms(device)));
            }
            default:
                return forms(method, p, body, account);
        }
    }

    /** POST /api/form/{kind}, GET /api/form/customer/{id}/{kind}, DELETE /api/form/{kind}/{id} */
    private Reply forms(String method, String[] p, String body, Accounts.Account account) throws Exception {
        if (p.length < 3 || !p[1].equals("form")) return status(404);
        if (method.equals("POST") && p.length == 3) {
            Map<String, JSONObject> records = forms.get(kind(p[2]));
            if (records == null) return status(404);
            JSONObject record = new JSONObject(body);
            // a device's record is kept once: posted again, it is replaced under its id
            String recordId = UUID.randomUUID().toString();
            for (Map.Entry<String, JSONObject> old : records.entrySet()) {
                if (old.getValue().getJSONObject("customerId").getString("id").equals(account.customerId)
                        && old.getValue().optString("deviceid").equals(record.optString("deviceid", null))) recordId = old.getKey();
            }
            records.put(recordId, record.put("id", id(recordId)).put("customerId", id(account.customerId)));
            return ok(new JSONObject().put("id", id(recordId)));
        }
        if (method.equals("GET") && p.length == 5 && p[2].equals("customer")) {
            String[] fields = FORM_FIELDS.get(kind(p[4]));
            if (fields == null) return status(404);
            JSONArray list = new JSONArray();
            for (JSONObject record : forms.get(kind(p[4])).values()) {
                if (!record.getJSONObject("customerId").getString("id").equals(p[3])) continue;
                JSONObject answer = new JSONObject().put("id", record.get("id")).put("customerId", record.get("customerId"));
                for (String field : fields) answer.put(field, field(record, field));
                list.put(answer);
            }
            return ok(new JSONObject().put("data", list));
        }
        if (method.equals("DELETE") && p.length == 4) {
            Map<String, JSONObject> records = forms.get(kind(p[2]));
            return records == null || records.remove(p[3]) == null ? status(404) : ok("{}");
        }
        return status(404);
    }

    /** The app names a kind in several forms: devices, device; deviceconfig, deviceconf; ... */
    private static String kind(String name) {
        if (name.equals("devices")) return "device";
        return name.endsWith("config") ? name.substring(0, name.length() - 2) : name;
    }

    /** A field as the app reads it: posted under another case, or as plant_ico for plant; else null. */
    private static Object field(JSONObject record, String field) throws Exception {
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(field) || key.equals(field + "_ico")) return record.get(key);
        }
        return JSONObject.NULL;
    }

    private void storeTelemetry(Device device, JSONObject values) {
        long ts = values.has("ts") ? values.optLong("ts") : System.currentTimeMillis();
        JSONObject data = values.has("values") ? values.optJSONObject("values") : values;
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            device.telemetry.add(new Object[]{ts, key, String.valueOf(data.opt(key))});
        }
    }

    /** The stored values of the asked keys, newest first: the latest one, or all between startTs and endTs. */
    private static JSONObject timeseries(Device device, Map<String, String> query) throws Exception {
        JSONObject answer = new JSONObject();
        boolean range = query.containsKey("startTs");
        long start = range ? Long.parseLong(query.get("startTs")) : 0;
        long end = range ? Long.parseLong(query.get("endTs")) : Long.MAX_VALUE;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        for (String key : query.getOrDefault("keys", "").split(",")) {
            if (key.isEmpty()) continue;
            JSONArray values = new JSONArray();
            for (int i = device.telemetry.size() - 1; i >= 0 && values.length() < (range ? limit : 1); i--) {
                Object[] point = device.telemetry.get(i);
                long ts = (Long) point[0];
                if (point[1].equals(key) && ts >= start && ts <= end) {
                    values.put(new JSONObject().put("ts", ts).put("value", point[2]));
                }
            }
            if (values.length() > 0) answer.put(key, values);
        }
        return answer;
    }

    /** An alarm for each temperature or humidity reading outside the device's trigger settings, newest first. */
    private JSONArray alarms(Device device) throws Exception {
        JSONObject triggers = null;
        for (JSONObject record : forms.get("triggerconf").values()) {
            if (device.name.equals(record.optString("deviceid"))) triggers = record;
        }
        JSONArray alarms = new JSONArray();
        if (triggers == null) return alarms;
        for (int i = device.telemetry.size() - 1; i >= 0; i--) {
            Object[] point = device.telemetry.get(i);
            String measure = point[1].equals("temperature") ? "temperature" : point[1].equals("humidity") ? "humidity" : null;
            if (measure == null) continue;
            double value, high, low;
            try {
                value = Double.parseDouble((String) point[2]);
                high = triggers.getDouble(measure + "H");
                low = triggers.getDouble(measure + "L");
            } catch (Exception e) {
                continue;
            }
            if (value <= high && value >= low) continue;
            boolean tooHigh = value > high;
            alarms.put(new JSONObject().put("type", (tooHigh ? "high_" : "low_") + measure).put("createdTime", point[0])
                    .put("details", new JSONObject().put(measure, point[2]).put(tooHigh ? "maxrange" : "minrange",
                            triggers.get(measure + (tooHigh ? "H" : "L")))));
        }
        return alarms;
    }

    /** The app's own device of this customer, made on first asking. */
    private synchronized void appDevice(Accounts.Account account) {
        for (Device device : devices.values()) {
            if (device.customerId.equals(account.customerId) && device.name.startsWith("app_")) return;
        }
        Device device = new Device("app_" + account.customerId.substring(0, 8), "app", account.customerId);
        devices.put(device.id, device);
    }

    public Device deviceByName(String name) {
        for (Device device : devices.values()) if (device.name.equals(name)) return device;
        return null;
    }

    public Device deviceByToken(String token) {
        for (Device device : devices.values()) if (device.token.equals(token)) return device;
        return null;
    }

    /** The latest value of a key the device sent, or null. */
    public String latest(Device device, String key) {
        for (int i = device.telemetry.size() - 1; i >= 0; i--) {
            if (device.telemetry.get(i)[1].equals(key)) return (String) device.telemetry.get(i)[2];
        }
        return null;
    }

    private static JSONObject json(Device device) throws Exception {
        return new JSONObject().put("id", id(device.id)).put("name", device.name).put("type", device.type)
                .put("tenantId", id("tenant")).put("customerId", id(device.customerId));
    }

    private static JSONObject id(String id) throws Exception {
        return new JSONObject().put("id", id);
    }

    public static void main(String[] args) throws Exception {
        new ThingsBoardServer(new Accounts()).start(StandIns.THINGSBOARD_PORT, null);
    }
}
