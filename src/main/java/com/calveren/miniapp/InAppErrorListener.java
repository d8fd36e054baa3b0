/*
 * Volley error callback for the in-app message request; it logs the message under the MainActivity
 * tag and drops the failure, so no image is fetched.
 */
package com.calveren.miniapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class InAppErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    InAppErrorListener(MainActivity activity){ this.activity = activity; }

    @Override
    public void onErrorResponse(VolleyError error){
        VolleyLog.d("MainActivity", "Error: " + error.getMessage());
    }
};
