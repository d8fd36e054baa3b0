/*
 * WebView screen for drawer items that have no dedicated fragment. It reads the item's resource
 * entry name from its arguments and picks what to load: a bundled HTML asset when the name
 * contains html, a string resource of the same name when it contains url, else the default url
 * string. WebView settings and the offline cache choice match HomeFragment.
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

public class UrlFragment extends Fragment {

    /**
     * The argument is the menu item's resource entry name. It is stored under "item_name", the
     * same key read back when the view is built.
     */
    public static UrlFragment newInstance(String itemName){
        UrlFragment f = new UrlFragment();
        Bundle args = new Bundle();

        args.putString("item_name", itemName);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Reuses HomeFragment's layout and WebView id.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.home_webView);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        else
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // getArguments is non-null only when the fragment was built through newInstance.
        String itemName = getArguments().getString("item_name");
        String url;

        // html is tested first, so a name with both words loads an asset; an item named about_html
        // loads the asset about_html.html.
        if (itemName != null && itemName.contains("html"))
            url = String.format("file:///android_asset/%s.html", itemName);
        else if (itemName != null && itemName.contains("url")) {
            // Looks up a string resource named exactly like the item, so news_url reads
            // R.string.news_url; getIdentifier returns 0 when there is none, and getString(0) then
            // throws Resources.NotFoundException.
            int urlId = getResources().getIdentifier(itemName, "string", getActivity().getPackageName());
            url = getString(urlId);
        }
        else
            url = getString(R.string.url);

        webView.loadUrl(url);

        return rootView;
    }


}
