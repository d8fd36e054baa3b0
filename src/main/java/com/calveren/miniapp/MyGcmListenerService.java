/*
 * Turns each incoming GCM message into a system notification. onMessageReceived logs the sender
 * and the message field of the payload, then posts a notification with the app name as title, the
 * message as text and the default sound, whose tap opens MainActivity.
 */
package com.calveren.miniapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.calveren.gemapp20.R;

public class MyGcmListenerService extends GcmListenerService{

    private void sendNotification(String message){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP closes any activities above an existing MainActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon).setContentTitle(getString(R.string.app_name)).setContentText(message).setAutoCancel(true)
                .setSound(notificationSound).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the previous notification rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data){
        // A payload without a message field gives null, and the notification then shows no text.
        String message = data.getString("message");
        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);

        // Topic messages get no special handling and fall through to the same notification.
        if (from.startsWith("/topics/")){
            // message received from some topic.
        }

        sendNotification(message);
    }
}
