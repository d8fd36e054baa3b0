// Stand-in for Google's GCM GcmPubSub, which no registry serves here: it keeps the topic
// subscriptions of each token in the app's preferences ("gcm_pubsub", key: topic, value: token).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private final SharedPreferences prefs;

    private GcmPubSub(Context context){
        prefs = context.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context){
        return new GcmPubSub(context.getApplicationContext());
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty())
            throw new IllegalArgumentException("Invalid registration token");
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]+"))
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        // Only records the subscription in local preferences, unlike Google's GcmPubSub, which
        // registers it with the GCM servers over the network.
        prefs.edit().putString(topic, registrationToken).commit();
    }
}
