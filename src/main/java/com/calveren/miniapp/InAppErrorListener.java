package com.calveren.miniapp;

import com.a.a.ad;
import com.a.a.ae;
import com.a.a.x;

class InAppErrorListener implements x {
    final MainActivity activity;

    InAppErrorListener(MainActivity activity){ this.activity = activity; }

    @Override
    public void a(ad error){
        // A failed fetch shows nothing. A null message is rendered as "null" by the concatenation.
        ae.b("MainActivity", "Error: " + error.getMessage());
    }
};
