/*
 * When the instance ID token is refreshed, restarts RegistrationIntentService so a new token is
 * fetched, sent to the server and subscribed to the topics.
 */
package com.calveren.miniapp;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
