/*
 * Inflates the share screen and gives each of its three buttons its own click listener, each
 * constructed with this fragment.
 */
package com.calveren.miniapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calveren.gemapp20.R;

public class ShareFragment extends Fragment {

    /**
     * Takes no arguments, so every instance shows the same screen.
     */
    public static ShareFragment newInstance(){
        ShareFragment f = new ShareFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_share, container, false);
        // Each id must exist in fragment_share, or the following setOnClickListener throws a
        // NullPointerException.
        Button btnShareOther = (Button) rootView.findViewById(R.id.share_other);
        btnShareOther.setOnClickListener(new ShareOtherListener(this));

        Button btnShareViaSms = (Button) rootView.findViewById(R.id.share_via_sms);
        btnShareViaSms.setOnClickListener(new ShareViaSmsListener(this));

        Button btnShareViaEmail = (Button) rootView.findViewById(R.id.share_via_email);
        btnShareViaEmail.setOnClickListener(new ShareViaEmailListener(this));

        return rootView;
    }
}
