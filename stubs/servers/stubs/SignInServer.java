/*
 * Stand-in for the app's sign-in service (R.string.oauth_ip), in stubs/: HTTPS on this machine
 * with the self-signed certificate stubs/localhost.p12. It keeps the accounts in memory: sign-up,
 * password grant, Facebook sign-up (Facebook's part is its facebookProfiles map), and the forgotten
 * password path (identify, OTP, change of password). Start alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.SignInServer
 */
package stubs;

import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer extends StubHttp {
    private final Accounts accounts;
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public SignInServer(Accounts accounts) {
        super("sign-in");
        this.accounts = accounts;
    }

    @Override
    Reply handle(String method, String path, Map<String, String> query, String body, String bearer) throws Exception {
        Map<String, String> form = parseQuery(body);
        switch (path) {
            case "/v1/signup": {
                JSONObject user = new JSONObject(body);
                Accounts.Account account = accounts.signUp(user.getString("email"), user.getString("first_name"),
                        user.getString("last_name"), user.getString("password"));
                return account == null ? new Reply(409, "{\"message\":\"User Already Exist\"}")
                        : new Reply(201, new JSONObject().put("user_id", account.userId).toString());
            }
            case "/v1/oauth/token": {
                JSONObject grant = new JSONObject(body);
                Accounts.Account account = accounts.byEmail(grant.optString("username"));
                if (!"password".equals(grant.optString("grant_type")) || account == null
                        || !account.password.equals(grant.optString("password"))) {
                    return new Reply(401, "{\"message\":\"Invalid username or password\"}");
                }
                return ok(new JSONObject().put("access_token", accounts.issueToken(account)));
            }
            case "/v1/signup/ext/facebook": {
                String email = accounts.facebookProfiles.get(form.get("access_token"));
                if (email == null) return new Reply(401, "{\"message\":\"Invalid Facebook token\"}");
                Accounts.Account account = accounts.byEmail(email);
                if (account == null) account = accounts.signUp(email, email, "", null);
                return ok(new JSONObject().put("access_token", accounts.issueToken(account)).put("customerid", account.customerId));
            }
            case "/v1/account/identify": {
                Accounts.Account account = accounts.byEmail(query.get("email"));
                return account == null ? new Reply(500, "{\"message\":\"Unregistered Email-Id\"}")
                        : ok(new JSONObject().put("user_id", account.userId));
            }
            case "/v1/account/otp/request": {
                Accounts.Account account = accounts.byUserId(form.get("user_id"));
                if (account == null) return status(404);
                String code = String.valueOf(100000 + random.nextInt(900000));
                otps.put(account.userId, code);
                System.out.println("[sign-in] OTP for " + account.email + ": " + code);
                return ok("{}");
            }
            case "/v1/account/otp/verify": {
                String code = otps.get(form.get("user_id"));
                return code != null && code.equals(form.get("code")) ? ok("{}") : status(403);
            }
            case "/v1/account/changepwd": {
                Accounts.Account account = accounts.byUserId(form.get("user_id"));
                if (account == null) return status(404);
                account.password = form.get("password");
                otps.remove(account.userId);
                return ok("{}");
            }
            default:
                return status(404);
        }
    }

    /** The last code made for the account of this e-mail. */
    public String otpFor(String email) {
        return otps.get(accounts.byEmail(email).userId);
    }

    public static void main(String[] args) throws Exception {
        new SignInServer(new Accounts()).start(StandIns.SIGN_IN_PORT, StandIns.KEY_STORE);
    }
}
