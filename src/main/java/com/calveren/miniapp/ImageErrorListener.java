/*
 * Volley error callback for the in-app image download; it only logs the error message under the
 * MainActivity tag, so no dialog appears.
 */
package com.calveren.miniapp;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class ImageErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    ImageErrorListener(MainActivity activity){ this.activity = activity; }

    @Override
    public void onErrorResponse(VolleyError error){
        VolleyLog.d("MainActivity", "Error: " + error.getMessage());
    }
};
