package com.calveren.miniapp;

import android.view.View;

/**
 * Bound to the single dialog instance built just before it in showInAppAlert.
 */
class DismissListener implements View.OnClickListener {
    final MainActivity activity;
    final android.support.v7.a.o dialog;

    DismissListener(MainActivity activity, android.support.v7.a.o dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v){
        dialog.dismiss();
    }
};
