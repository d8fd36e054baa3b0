/*
 * Receives the in-app message JSON and, when it holds a data object, passes that object's image
 * URL and text to MainActivity.loadInAppImage.
 */
package com.calveren.miniapp;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

class InAppResponseListener implements Response.Listener<JSONObject> {
    final MainActivity activity;

    InAppResponseListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response){
        handleResponse(response);
    }

    public void handleResponse(JSONObject response){
        Log.d("MainActivity", "response :" + response);

        if(response != null) {
            String status = response.optString("status");
            JSONObject data = response.optJSONObject("data");

            if (data != null) {
                // Missing keys give an empty string rather than null, and loadInAppImage returns
                // at once on an empty URL, so a data object without an image loads nothing.
                String imageUrl = data.optString("image");
                String imageDescriptionText = data.optString("text");

                activity.loadInAppImage(imageUrl, imageDescriptionText);
            }
        }
    }
};
