/*
 * Stand-in for one of the farmer's systems (a device; its id such as PFTFF00001 names its type),
 * in stubs/. In set-up mode it answers the app's HTTP requests on its own loopback address
 * (request=device, request=config, then the Wi-Fi's SSID and PASSWORD). On the network it listens
 * for the app's UDP broadcast on 50008, connects to the app's TCP server from its own address and
 * says hello with its id, obeys the command lines the app relays and the commands ThingsBoard hands
 * on, acknowledges the credentials line with ok:<id>, and sends its telemetry as a JSON line to
 * the app and, once it has its token, to the ThingsBoard stand-in. After a command its telemetry
 * carries event = the command's tag (SupportClasses.CustomFunctions' codes). Start alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.DeviceStandIn -Dexec.args=LSNFF00001
 */
package stubs;

import in.syrovia.android.plai.SupportClasses.CustomFunctions;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class DeviceStandIn extends StubHttp implements ThingsBoardServer.RpcListener {
    public static final String ADDRESS = "127.0.0.2";
    public static final int SETUP_PORT = 18080, BROADCAST_PORT = 50008;

    public final String id, type;
    /** What the device measures and the state of its relays, as it reports them. */
    public final Map<String, String> state = new TreeMap<>();
    public volatile String ssid, password, token;
    private final String thingsBoard;
    private volatile String appHost;
    private volatile int appPort;
    private volatile Socket hello;
    private DatagramSocket broadcasts;
    private volatile boolean running;
    /** The tag of the last command obeyed, 0 before any. */
    private String event = "0";

    public DeviceStandIn(String id, String thingsBoardUrl) {
        super("device " + id);
        this.id = id;
        this.type = id.split("FF")[0];
        this.thingsBoard = thingsBoardUrl;
        switch (type) {
            case "PFO":
            case "PFT":
                for (int layer = 1; layer <= 10; layer++) {
                    state.put("l" + layer + "lightstatus", "0");
                    state.put("l" + layer + "fanstatus", "0");
                }
                put("ec", "1.8", "ph", "6.2", "uvstatus", "0", "chillerstatus", "0", "co2_level", "410");
                break;
            case "VWB":
                put("temp", "26", "hum", "58", "wl", "high", "uwl", "high", "aq", "40", "co", "420", "light", "0", "fan", "0", "motor", "0", "lc", "ye");
                break;
            case "GHB":
                put("z1temp", "29.5", "z1hum", "66", "z1lux", "8000", "z1cl", "2", "z1co2", "430", "z1rt", "24", "z1haf", "0,0", "z1fog", "0,0",
                        "mode", "auto", "coolpad", "0", "wstemp", "31", "wslux", "9000", "wshum", "55", "ezenergy", "12");
                break;
            case "GH":
                for (int zone = 1; zone <= 4; zone++) {
                    for (int fan = 1; fan <= 9; fan++) state.put("z" + zone + "f" + fan, "0");
                    put("z" + zone + "temp", "29.5", "z" + zone + "hum", "66", "z" + zone + "lux", "8000", "z" + zone + "cl", "2",
                            "z" + zone + "co2", "430", "z" + zone + "rt", "24", "z" + zone + "coolpad", "0");
                }
                put("mode", "auto", "coolpad", "0", "wstemp", "31", "wslux", "9000", "wshum", "55", "ezenergy", "12");
                break;
            default:
                put("coolpad", "false");
        }
        // every type sends the generic keys too; air readings of its own are reported under them as well
        put("temperature", state.getOrDefault("temp", state.getOrDefault("z1temp", "24.5")), "humidity", state.getOrDefault("hum", state.getOrDefault("z1hum", "61")),
                "wtemperature", "22", "wlevel", type.startsWith("PF") ? "20" : "high", "irrigation", "0", "lindensity", "1200", "wflow", "5", "wflowrate", "2",
                "lightstatus", "false", "fanstatus", "false");
    }

    private void put(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) state.put(pairs[i], pairs[i + 1]);
    }

    /** Set-up mode on its own address, and the UDP broadcasts of the app on the network. */
    public DeviceStandIn start() throws Exception {
        start(ADDRESS, SETUP_PORT, null);
        running = true;
        broadcasts = new DatagramSocket(null);
        broadcasts.setReuseAddress(true);
        broadcasts.bind(new InetSocketAddress(BROADCAST_PORT));
        Thread listener = new Thread(this::listen, "device " + id + " udp");
        listener.setDaemon(true);
        listener.start();
        return this;
    }

    @Override
    public void stop() {
        running = false;
        super.stop();
        broadcasts.close();
        try {
            if (hello != null) hello.close();
        } catch (Exception ignored) {
        }
    }

    /** The app's set-up requests, as form bodies posted to "/". */
    @Override
    Reply handle(String method, String path, Map<String, String> query, String body, String bearer) {
        Map<String, String> form = parseQuery(body);
        if ("device".equals(form.get("request"))) return new Reply(200, "deviceid=" + id);
        if ("config".equals(form.get("request"))) return ok("ok");
        if (form.containsKey("SSID")) {
            ssid = form.get("SSID");
            password = form.get("PASSWORD");
            System.out.println("[device " + id + "] joins Wi-Fi " + ssid);
            return ok("ok");
        }
        return status(400);
    }

    private void listen() {
        byte[] buffer = new byte[512];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                broadcasts.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                System.out.println("[device " + id + "] broadcast " + message);
                Map<String, String> fields = new TreeMap<>();
                for (String pair : message.split(",")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) fields.put(kv[0].trim(), kv[1].trim());
                }
                if (!fields.containsKey("IPaddress")) continue;
                appHost = fields.get("IPaddress");
                appPort = Integer.parseInt(fields.get("Port"));
                sayHello();
            } catch (Exception e) {
                if (running) System.out.println("[device " + id + "] " + e);
            }
        }
    }

    /** Connects to the app from the device's own address, says its id and obeys what comes back. */
    private void sayHello() throws Exception {
        Socket socket = connect();
        hello = socket;
        socket.getOutputStream().write((id + "\n").getBytes(StandardCharsets.US_ASCII));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII))) {
                for (String line; (line = in.readLine()) != null; ) onLine(line);
            } catch (Exception e) {
                if (running) System.out.println("[device " + id + "] link closed: " + e.getMessage());
            }
        }, "device " + id + " tcp");
        reader.setDaemon(true);
        reader.start();
    }

    private Socket connect() throws Exception {
        Socket socket = new Socket();
        socket.bind(new InetSocketAddress(ADDRESS, 0));
        socket.connect(new InetSocketAddress(appHost, appPort), 5000);
        return socket;
    }

    /** A line the app relayed: credentials, or a command such as deviceid=<id>:l1lightstatus=true. */
    void onLine(String line) throws Exception {
        System.out.println("[device " + id + "] got " + line);
        if (line.startsWith("authid=")) {
            for (String pair : line.split(":")) {
                if (pair.startsWith("authkey=")) token = pair.substring(8);
            }
            sendToApp("ok:" + id);
            return;
        }
        for (String pair : line.split(":")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && !kv[0].equals("deviceid")) obey(kv[0], kv[1]);
        }
    }

    /** A command ThingsBoard hands on, such as l1lightstatus:true or light:true,lc:ye. */
    @Override
    public void onRpc(ThingsBoardServer.Device device, String command) {
        if (!device.name.equals(id)) return;
        for (String pair : command.split(",")) {
            String[] kv = pair.split(":", 2);
            if (kv.length == 2) obey(kv[0], kv[1]);
        }
    }

    /** Switches the relay, and reports the new state with the tag of the command. */
    synchronized void obey(String key, String value) {
        boolean on = value.equals("true") || value.equals("on") || value.matches("[1-9]");
        Integer tag = null;
        java.util.regex.Matcher layer = java.util.regex.Pattern.compile("l(\\d+)(light|fan)status").matcher(key);
        if (layer.matches()) {
            int n = Integer.parseInt(layer.group(1));
            int first = CustomFunctions.event_getter(n);
            boolean light = layer.group(2).equals("light");
            if (light && type.equals("PFT") && on) {
                // a level 1 to 3; switched on without one, the light keeps its level, or takes the middle one
                String level = value.matches("\\d") ? value : state.get(key).equals("0") ? "2" : state.get(key);
                tag = CustomFunctions.lintensity_event_getter(n, Integer.parseInt(level) - 1);
                state.put(key, level);
            } else {
                tag = first + (light ? 0 : 2) + (on ? 0 : 1);
                state.put(key, on ? "1" : "0");
            }
        } else if (key.equals("lightstatus") || key.equals("light")) {
            tag = on ? 12 : 13;
            state.put(type.equals("VWB") ? "light" : "lightstatus", type.equals("VWB") ? (on ? "1" : "0") : String.valueOf(on));
        } else if (key.equals("fanstatus") || key.equals("fan")) {
            tag = on ? 14 : 15;
            state.put(type.equals("VWB") ? "fan" : "fanstatus", type.equals("VWB") ? (on ? "1" : "0") : String.valueOf(on));
        } else if (key.equals("coolpad")) {
            tag = on ? 62 : 63;
            state.put("coolpad", String.valueOf(on));
        } else if (key.equals("motor")) {
            tag = on ? 10 : 11;
            state.put("motor", on ? "1" : "0");
        } else {
            state.put(key, value);
        }
        System.out.println("[device " + id + "] " + key + " -> " + value + (tag == null ? "" : ", event " + tag));
        sendTelemetry(tag);
    }

    /** One JSON line of all it measures, to the app and, with its token, to ThingsBoard. */
    public synchronized void sendTelemetry(Integer event) {
        try {
            JSONObject telemetry = new JSONObject(state).put("deviceid", id).put("date", System.currentTimeMillis());
            if (event != null) this.event = String.valueOf(event);
            telemetry.put("event", this.event);
            if (appHost != null) sendToApp(telemetry.toString());
            if (token != null && thingsBoard != null) {
                HttpURLConnection post = (HttpURLConnection) new URL(thingsBoard + "/api/v1/" + token + "/telemetry").openConnection();
                post.setRequestMethod("POST");
                post.setDoOutput(true);
                post.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = post.getOutputStream()) {
                    out.write(telemetry.toString().getBytes(StandardCharsets.UTF_8));
                }
                post.getResponseCode();
            }
        } catch (Exception e) {
            System.out.println("[device " + id + "] telemetry not sent: " + e);
        }
    }

    /** One line on a new connection, as the app reads one line per connection. */
    private void sendToApp(String line) throws Exception {
        try (Socket socket = connect()) {
            socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        new DeviceStandIn(args[0], "http://127.0.0.1:" + StandIns.THINGSBOARD_PORT).start();
    }
}
