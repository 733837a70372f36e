/*
 * Lets Robolectric tests obtain a FirebaseInstanceId without Google Play services. Every
 * getInstance call builds a bare instance and binds a new FirebaseHost to it as its shadow. The
 * app's token lookups and deletions of the instance id then land here. The token and the deleted
 * flag are static, so a test sets the token and reads or resets the flag no matter which instance
 * the app used.
 */
package in.syrovia.android.plai;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


/**
 * Google Play services' part of Firebase, which can't be had here: it hands the app its
 * registration token, and drops its instance id when asked.
 */
@Implements(FirebaseInstanceId.class)
public class FirebaseHost {
    /**
     * Read each time getToken is called on a result, so a change made before that call is seen.
     */
    static String token = "fcm-token-1";
    /**
     * Only deleteInstanceId sets this, and nothing in this class clears it, so a test resets it
     * before waiting on it.
     */
    static boolean deleted;

    /** An instance that Firebase's own set-up never touched, served by this shadow. */
    @Implementation
    protected static FirebaseInstanceId getInstance() {
        try {
            Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            // allocateInstance runs no constructor, so none of Firebase's own set-up happens.
            Object instance = ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(FirebaseInstanceId.class);
            // Robolectric keeps an instrumented object's shadow in this field, which exists
            // because the test config instruments com.google.firebase.iid.
            Field shadow = FirebaseInstanceId.class.getDeclaredField("__robo_data__");
            shadow.setAccessible(true);
            shadow.set(instance, new FirebaseHost());
            return (FirebaseInstanceId) instance;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // The task is already complete, so the app's listeners get this result with no background
        // work.
        return Tasks.forResult(new InstanceIdResult() {
            public String getId() {
                return "instance-1";
            }

            public String getToken() {
                return token;
            }
        });
    }

    @Implementation
    protected void deleteInstanceId() {
        deleted = true;
    }
}
