/*
 * Registers the device for push messages on a background worker thread. onHandleIntent gets a GCM
 * token for the sender id, posts it with the package name to the backend, subscribes it to each
 * listed topic, and records in default shared preferences whether this succeeded. A local
 * broadcast named registrationComplete follows either outcome. The package name comes from
 * MainActivity.packageName, so it depends on MainActivity having run onCreate in this process.
 */
package com.calveren.miniapp;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.calveren.gemapp20.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    /**
     * Each entry is subscribed as /topics/ plus its name; here that is the one global topic.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        // The name labels the worker thread that IntentService creates.
        super("RegIntentService");
    }

    /**
     * POSTs a JSON object holding the token and package and reads the reply body on HTTP 200.
     * Every exception is caught and logged here, so onHandleIntent goes on to subscribe whatever
     * the server answered.
     */
    private void sendTokenToServer(String token){

        HttpURLConnection conn = null;
        try{
            URL url = new URL("https://backend.example/api/push/notifications/android/receiver");
            conn = (HttpURLConnection) url.openConnection();

            // A stalled connect fails after 15 s and a stalled read after 10 s, each raising an
            // exception caught below.
            conn.setReadTimeout(10000 /*milliseconds*/ );
            conn.setConnectTimeout(15000 /* milliseconds */ );

            conn.setRequestMethod("POST");
            conn.setDoInput(true);

            // Needed to write a request body; setUseCaches(false) keeps the reply from being
            // served from a cache.
            conn.setDoOutput(true);
            conn.setUseCaches (false);

            conn.setRequestProperty("Content-Type", "application/json");
            conn.connect();

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("token", token);
            // If MainActivity.packageName is still null, JSONObject.put removes the key, so the
            // body carries only the token.
            jsonParam.put("package", MainActivity.packageName);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            writer.write(jsonParam.toString());
            writer.flush();
            // Closing the writer ends the body; getResponseCode then waits for the server's reply.
            writer.close();
            os.close();

            int responseCode=conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                String line;
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                // Lines are joined with carriage returns, so a body of a and b on two lines
                // becomes a\rb\r.
                while ((line = br.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                br.close();

                String jsonResponse = response.toString();
            }

        }catch (Exception e){
            Log.e("RegIntentService", e.getMessage());
        }finally{
            // Also closes the streams that an error left open.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * An IOException from any subscribe ends the loop and reaches onHandleIntent's catch, which
     * records registration as failed.
     */
    private void subscribeTopics(String token) throws IOException{
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics)
            pubSub.subscribe(token, "/topics/" + topic, null);
    }

    @Override
    protected void onHandleIntent(Intent intent){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try{
            InstanceID instanceID = InstanceID.getInstance(this);

            // Blocking network call, allowed because onHandleIntent runs off the main thread; the
            // sender id comes from resources.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                            "GCM", null);

            Log.i("RegIntentService", "GCM Registration Token received");

            sendTokenToServer(token);

            subscribeTopics(token);

            // Reached only when a token was obtained and every topic subscription succeeded.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        }catch (Exception e){
            Log.d("RegIntentService", "Failed to complete token refresh", e);

            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent after both outcomes so receivers can stop waiting and read the stored flag.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
