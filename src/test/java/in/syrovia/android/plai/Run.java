/*
 * Static helpers that drive Robolectric the way a phone and its user would. They pump the main
 * looper while real background threads and the local servers keep running, send touch and text
 * input to views, and read back which activities were started and which dialogs were shown. until
 * mixes real sleeping with looper idling, because work that other threads post only reaches the
 * main looper as wall-clock time passes.
 */
package in.syrovia.android.plai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What a test does as the phone and its user: waits for background work, taps, types. */
final class Run {
    private Run() {
    }

    /** Runs the main looper, and lets background work go on, until the condition holds (20 s at most). */
    static void until(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not the looper's clock, because idle() only runs what
        // is already due and never moves that clock on. A condition that is already true returns
        // at once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each pass runs whatever is due on the main thread, then sleeps 20 ms so worker
            // threads and sockets can make progress. At that rate the 20 s cap allows about a
            // thousand passes.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Lets the main looper's clock go on, running what falls due. */
    static void later(long millis) {
        // Unlike until, this moves the looper's own clock forward, so delayed posts up to millis
        // away run with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked so that callers and their lambdas need not
            // declare it.
            throw new RuntimeException(e);
        }
    }

    /** A finger lifted from the view: what its onTouch listeners act on. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp and both sit at (0,0), so the gesture is an instant tap
        // at the view's top-left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity that the given one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Full class names are compared, so if an activity of another type starts, the test fails
        // instead of building the wrong screen.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and can be looked up.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** How many times the activity started one of this type (what it started is taken off its list). */
    static int started(Activity from, Class<?> type) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so this loop empties the list. A
        // later next() on the same activity sees nothing that was started before this call.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) count++;
        }
        return count;
    }

    /** Whether a dialog with this message has been shown. */
    static boolean dialogSays(String message) {
        // Only AlertDialogs can match. Their message is turned into text with String.valueOf, so a
        // dialog without a message compares as "null".
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog
                    && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()))) return true;
        }
        return false;
    }
}
