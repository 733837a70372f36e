/*
 * The user accounts that the sign-in, ThingsBoard and farm management stand-ins in stubs/ share,
 * kept in memory: each account is a customer of its own with one user, and holds the access
 * tokens handed out at sign-in.
 */
package stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    public static class Account {
        public final String email;
        public final String userId = UUID.randomUUID().toString();
        public final String customerId = UUID.randomUUID().toString();
        public final String tenantId = "tenant";
        public String firstName, lastName, password;
        /** farm_manager, admin or employee */
        public String role = "farm_manager";
        /** the customer's FCM registration, as PUT back by the app */
        public Object firebaseId;

        Account(String email, String firstName, String lastName, String password) {
            this.email = email;
            this.firstName = firstName;
            this.lastName = lastName;
            this.password = password;
        }
    }

    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    /** What Facebook would say of its tokens: token to the e-mail of its profile. */
    public final Map<String, String> facebookProfiles = new ConcurrentHashMap<>();

    /** A new account, or null when the e-mail is known. */
    public synchronized Account signUp(String email, String firstName, String lastName, String password) {
        if (byEmail.containsKey(email)) return null;
        Account account = new Account(email, firstName, lastName, password);
        byEmail.put(email, account);
        return account;
    }

    public Account byEmail(String email) {
        return email == null ? null : byEmail.get(email);
    }

    public Account byUserId(String userId) {
        for (Account account : byEmail.values()) {
            if (account.userId.equals(userId)) return account;
        }
        return null;
    }

    public Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, account);
        return token;
    }
}
