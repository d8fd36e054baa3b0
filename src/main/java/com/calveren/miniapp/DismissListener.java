/*
 * Click handler for the in-app dialog's close image; it dismisses the AlertDialog it was built
 * with in MainActivity.showInAppAlert.
 */
package com.calveren.miniapp;

import android.support.v7.app.AlertDialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final MainActivity activity;
    final AlertDialog dialog;

    DismissListener(MainActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v){
        dialog.dismiss();
    }
};
