/*
 * Stand-in for ThingsBoard's MQTT endpoint (R.string.mqtt_broker), in stubs/: a Moquette broker on
 * this machine that lets in a client whose user name is the token of a device the ThingsBoard
 * stand-in knows, as ThingsBoard does, and prints each connection.
 */
package stubs;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.util.Collections;
import java.util.Properties;

public class MqttBroker {
    public static final int PORT = 18883;
    private final ThingsBoardServer thingsBoard;
    private final Server server = new Server();

    public MqttBroker(ThingsBoardServer thingsBoard) {
        this.thingsBoard = thingsBoard;
    }

    public MqttBroker start() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(PORT));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("persistence_enabled", "false");
        server.startServer(new MemoryConfig(properties), Collections.emptyList(), null, (clientId, userName, password) -> {
            boolean known = userName != null && thingsBoard.deviceByToken(userName) != null;
            System.out.println("[mqtt] " + clientId + (known ? " connected" : " refused"));
            return known;
        }, null);
        System.out.println("mqtt listening on tcp://127.0.0.1:" + PORT);
        return this;
    }

    /** The ids of the clients connected now. */
    public java.util.List<String> clients() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        server.listConnectedClients().forEach(client -> ids.add(client.getClientID()));
        return ids;
    }

    public void stop() {
        server.stopServer();
    }
}
