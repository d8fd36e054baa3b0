package com.calveren.miniapp;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ImageResponseListener implements Response.Listener<Bitmap> {
    final MainActivity activity;
    /**
     * The text is fixed when the request is made and shown with whatever image arrives.
     */
    final String text;

    ImageResponseListener(MainActivity activity, String text){
        this.activity = activity;
        this.text = text;
    }

    public void onBitmapLoaded(Bitmap response){
        // A null bitmap, or an activity that is finishing or destroyed (as by a rotation), shows
        // no dialog.
        if (response != null && !activity.isFinishing()
                && !activity.getSupportFragmentManager().isDestroyed())
            activity.showInAppAlert(response, text);
    }

    @Override
    public void onResponse(final Bitmap response){
        this.onBitmapLoaded(response);
    }
};
