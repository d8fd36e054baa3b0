/*
 * Handles a click by building a plain-text ACTION_SEND intent that carries the share_text string.
 * It starts that intent wrapped in a chooser titled share_other, so the user picks the receiving
 * app on every share.
 */
package com.calveren.miniapp;

import android.content.Intent;
import android.view.View;

import com.calveren.gemapp20.R;

/**
 * Shares the app's text through the system's share sheet.
 */
class ShareOtherListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareOtherListener(ShareFragment fragment){ this.fragment = fragment; }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_text));
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share_other)));
    }
};
