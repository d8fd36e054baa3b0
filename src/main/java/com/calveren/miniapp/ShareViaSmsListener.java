/*
 * Handles a click by starting ACTION_SENDTO on a bare smsto: URI with no number. share_text goes
 * under the sms_body extra, which messaging apps read as the prefilled message body.
 */
package com.calveren.miniapp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calveren.gemapp20.R;

/**
 * Opens the SMS app with the app's text as the message body.
 */
class ShareViaSmsListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareViaSmsListener(ShareFragment fragment){ this.fragment = fragment; }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", fragment.getString(R.string.share_text));
        fragment.startActivity(intent);
    }
};
