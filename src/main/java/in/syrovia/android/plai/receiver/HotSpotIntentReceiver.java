/*
 * Turns two broadcast actions, whose action strings come from app resources, into calls that
 * switch on or off through MagicActivity. Any other action is logged and ignored.
 */
package in.syrovia.android.plai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import in.syrovia.android.plai.R;
import in.syrovia.android.plai.SupportClasses.MagicActivity;

/* ---------------------------------------------------------------------------------------------------------------------
                    ////////////////////      DESCRIPTION       ////////////////////
    Reciver component of the app.
 --------------------------------------------------------------------------------------------------------------------- */

public class HotSpotIntentReceiver extends BroadcastReceiver {
    private static final String TAG = HotSpotIntentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentActionTurnOn = context.getString(R.string.intent_action_turnon);
        String intentActionTurnOff = context.getString(R.string.intent_action_turnoff);

        Log.i(TAG, "Received intent");

        // A null intent ends the method before getAction could throw.
        if (null == intent){
            return;
        }

        String intentAction = intent.getAction();
        Log.i(TAG, intentAction);
        // Calling equals on the resource string keeps a null action from throwing; it matches
        // neither branch and nothing happens.
        if (intentActionTurnOn.equals(intentAction)){
            MagicActivity.useMagicActivityToTurnOn(context);
        } else if (intentActionTurnOff.equals(intentAction)) {
            MagicActivity.useMagicActivityToTurnOff(context);
        }
    }
}
