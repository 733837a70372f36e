/*
 * Tags each line with the simple name of the calling class, taken from the stack of a freshly made
 * Throwable.
 */
package in.syrovia.android.plai.Services;

import android.util.Log;

/**
 * Debug log lines tagged with the class and method that wrote them.
 */
public final class Logg {
    private Logg() {
    }

    /** Logs that the calling method was entered. */
    public static void d() {
        // Index 0 is d itself and index 1 is its caller. A wrapper around these methods would tag
        // the wrapper instead.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(tag(caller), caller.getMethodName());
    }

    public static void d(String message) {
        // String.valueOf writes a null message as the text null instead of throwing.
        Log.d(tag(new Throwable().getStackTrace()[1]), String.valueOf(message));
    }

    private static String tag(StackTraceElement caller) {
        String name = caller.getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
