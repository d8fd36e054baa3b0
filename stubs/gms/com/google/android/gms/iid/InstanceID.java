// Stand-in for Google's GCM InstanceID, which no registry serves here: it hands out this
// install's push token, made once at random and kept in the app's preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences prefs;

    private InstanceID(Context context){
        prefs = context.getSharedPreferences("gcm_instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context){
        return new InstanceID(context.getApplicationContext());
    }

    /** The same token for a sender and scope until the app's data is cleared. */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty())
            throw new IOException("INVALID_SENDER");
        // The extras bundle is ignored in this stub, while Google's InstanceID sends it along with
        // its token request.
        String key = authorizedEntity + "/" + scope;
        String token = prefs.getString(key, null);
        if (token == null){
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
