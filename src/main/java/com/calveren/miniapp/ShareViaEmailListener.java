/*
 * Handles a click by starting ACTION_SENDTO on a bare mailto: URI, so only apps that handle mailto
 * are offered. share_subject and share_text become the subject and body, and no recipient is
 * filled in.
 */
package com.calveren.miniapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calveren.gemapp20.R;

/**
 * Opens an e-mail app with the app's subject and text.
 */
class ShareViaEmailListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareViaEmailListener(ShareFragment fragment){ this.fragment = fragment; }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_text));
        fragment.startActivity(intent);
    }
};
