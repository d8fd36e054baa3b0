/*
 * Shows the page named by the url string resource in a WebView, with JavaScript on and links kept
 * inside the view by a plain WebViewClient. The cache mode is chosen once, from connectivity when
 * the view is created.
 */
package com.calveren.miniapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calveren.gemapp20.R;

public class HomeFragment extends Fragment {

    public static HomeFragment newInstance(){
        HomeFragment f = new HomeFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.home_webView);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, no active network, or a network that is not connected all count as
        // offline; LOAD_CACHE_ELSE_NETWORK then uses cached resources even if stale and goes to
        // the network only for those not cached.
        if (cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        else
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Together these zoom out to fit the page width and honor the page's viewport meta tag.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(getString(R.string.url));

        return rootView;
    }


}
