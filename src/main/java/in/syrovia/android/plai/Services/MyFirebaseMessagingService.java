/*
 * Handles Firebase Cloud Messaging events. onMessageReceived reads message and title from the data
 * payload and shows them as a system notification that opens MainActivity. onNewToken starts
 * FcmTokenRegistrationService when Firebase issues a new registration token.
 */
package in.syrovia.android.plai.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.syrovia.android.plai.Activities.MainActivity;
import in.syrovia.android.plai.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logg.d();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        Map<String,String> data=remoteMessage.getData();
        Log.i("Notification",data.toString());
        // Wrapping the map lets getString throw JSONException when message or title is missing. In
        // that case no notification is shown.
        JSONObject data2=new JSONObject(data);
        Log.i("Notification",data2.toString());
        try
        {
            Logg.d("Message received val1="+data2.getString("message"));
            sendNotification(bitmap, data2.getString("message"),data2.getString("title"));
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String registrationToken) {
        Logg.d("Firebase #onNewToken registrationToken="+registrationToken);

        // The intent carries no extras, so the service sees a null payload and sends no update for
        // this call.
        startService(new Intent(this, FcmTokenRegistrationService.class));
    }


    private void sendNotification(Bitmap bitmap, String messageBody,String messageTitle) {
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of its task instead of
        // stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with flags 0 means every notification uses the same PendingIntent slot.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),
                0, notificationIntent, 0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on. On older versions the builder's
        // channel ID is ignored, and the priority set below takes its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){


            String CHANNEL_ID = "101";
            String CHANNEL_NAME="Notification";
            NotificationChannel tokenChannel= new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_MAX);
            tokenChannel.enableLights(true);
            // The pattern is no delay, 1000 ms on, 500 ms off, then 1000 ms on.
            tokenChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            tokenChannel.enableVibration(true);
            notificationManager.createNotificationChannel(tokenChannel);
        }

        // The builder's channel ID must match the channel created above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,"101")
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(messageTitle)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(notificationSound)
            .setContentIntent(pendingNotificationIntent)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MAX);


        // The fixed ID 1 means each new message replaces any notification from an earlier one that
        // is still showing.
        notificationManager.notify(1,notificationBuilder.build());


    }
}
