/*
 * Stand-in for the Android support library's ViewCompat (android.support.v4, which no registry
 * here serves), with the one member the GraphView library calls.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
