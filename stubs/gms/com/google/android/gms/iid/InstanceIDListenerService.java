// Stand-in for Google's GCM InstanceIDListenerService, which no registry serves here: starting
// it, as Google's service does when the token must be refreshed, calls onTokenRefresh().
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh(){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // Runs for any intent, even null, while Google's service calls this only for a refresh
        // request.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
}
