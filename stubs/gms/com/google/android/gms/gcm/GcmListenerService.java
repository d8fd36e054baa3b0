// Stand-in for Google's GCM GcmListenerService, which no registry serves here: a message
// arrives as a started intent whose extras are the payload, "from" naming the sender or topic.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Bundle data = intent == null ? null : intent.getExtras();
        if (data != null){
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
}
