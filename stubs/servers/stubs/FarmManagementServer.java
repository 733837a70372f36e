/*
 * Stand-in for the farm management server (R.string.farm_management_ip), in stubs/: a plain HTTP
 * server on this machine that answers each account's role (one role per account of the shared
 * Accounts: farm_manager, admin or employee). Start alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.FarmManagementServer
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FarmManagementServer extends StubHttp {
    private static final String[] ROLES = {"farm_manager", "admin", "employee"};
    private final Accounts accounts;

    public FarmManagementServer(Accounts accounts) {
        super("farm-management");
        this.accounts = accounts;
    }

    @Override
    Reply handle(String method, String path, Map<String, String> query, String body, String bearer) throws Exception {
        if (accounts.byToken(bearer) == null) return status(401);
        if (path.startsWith("/api/users/info/")) {
            Accounts.Account account = accounts.byEmail(URLDecoder.decode(path.substring(16), StandardCharsets.UTF_8));
            if (account == null) return status(404);
            int roleId = java.util.Arrays.asList(ROLES).indexOf(account.role) + 1;
            return ok(new JSONArray().put(new JSONObject().put("email", account.email).put("role_id", String.valueOf(roleId))));
        }
        if (path.startsWith("/api/role/read/")) {
            int roleId = Integer.parseInt(path.substring(15));
            if (roleId < 1 || roleId > ROLES.length) return status(404);
            return ok(new JSONArray().put(new JSONObject().put("role_id", String.valueOf(roleId)).put("role_name", ROLES[roleId - 1])));
        }
        return status(404);
    }

    public static void main(String[] args) throws Exception {
        new FarmManagementServer(new Accounts()).start(StandIns.FARM_MANAGEMENT_PORT, null);
    }
}
