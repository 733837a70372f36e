/*
 * Starts the stand-ins in stubs/ together, in this process, on the ports the app's string
 * resources name: the sign-in service, ThingsBoard and farm management servers sharing one set
 * of accounts, and the MQTT broker. Start alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.StandIns
 */
package stubs;

public class StandIns {
    public static final int SIGN_IN_PORT = 18443, THINGSBOARD_PORT = 18081, FARM_MANAGEMENT_PORT = 18082;
    /** The sign-in service's certificate and key; stubs/truststore.p12 holds the certificate alone. */
    public static final String KEY_STORE = "stubs/localhost.p12";

    public final Accounts accounts = new Accounts();
    public final SignInServer signIn = new SignInServer(accounts);
    public final ThingsBoardServer thingsBoard = new ThingsBoardServer(accounts);
    public final FarmManagementServer farmManagement = new FarmManagementServer(accounts);
    public final MqttBroker mqtt = new MqttBroker(thingsBoard);

    public StandIns start() throws Exception {
        signIn.start(SIGN_IN_PORT, KEY_STORE);
        thingsBoard.start(THINGSBOARD_PORT, null);
        farmManagement.start(FARM_MANAGEMENT_PORT, null);
        mqtt.start();
        return this;
    }

    public void stop() {
        signIn.stop();
        thingsBoard.stop();
        farmManagement.stop();
        mqtt.stop();
    }

    public static void main(String[] args) throws Exception {
        new StandIns().start();
    }
}
