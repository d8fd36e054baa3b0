package com.calveren.miniapp;

import com.a.a.ad;
import com.a.a.ae;
import com.a.a.x;

class ImageErrorListener implements x {
    final MainActivity activity;

    ImageErrorListener(MainActivity activity){ this.activity = activity; }

    @Override
    public void a(ad error){
        // A failed image load shows nothing. A null message is rendered as "null".
        ae.b("MainActivity", "Error: " + error.getMessage());
    }
};
