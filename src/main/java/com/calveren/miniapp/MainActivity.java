/*
 * Runs the app's single activity. On creation it records a screen view, then picks one of two
 * layouts: a lone WebView when the single-web-view URL string is non-empty, otherwise a toolbar
 * and navigation drawer whose items swap fragments into the content frame. It then starts push
 * registration when Play Services is available and fetches an in-app message, whose image download
 * ends in a dialog built by showInAppAlert. The static packageName is shared with
 * RegistrationIntentService and is set before either request is built.
 */
package com.calveren.miniapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.calveren.gemapp20.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Tracker from MiniApp, set in onCreate before any hit is sent.
     */
    private Tracker analytics;
    /**
     * Set only by setupMainLayout, so it stays null in the single-web-view layout; onBackPressed
     * checks for that.
     */
    DrawerLayout drawerLayout;
    /**
     * Static so RegistrationIntentService can read it; taken from the application context in
     * onCreate.
     */
    public static String packageName;

    /**
     * Maps a menu item id to a fragment through its resource entry name: an item declared as
     * default_contacts gives ContactsFragment, and any name other than the three defaults goes to
     * UrlFragment, which decides from that name what to load.
     */
    void showFragment(int id){
        // Throws Resources.NotFoundException when the id is not a resource id.
        String name = getResources().getResourceEntryName(id);
        Fragment fragment;

        if (name.contentEquals("default_home"))
            fragment = HomeFragment.newInstance();
        else if (name.contentEquals("default_contacts"))
            fragment = ContactsFragment.newInstance();
        else if (name.contentEquals("default_share"))
            fragment = ShareFragment.newInstance();
        else
            fragment = UrlFragment.newInstance(name);

        // replace removes whatever fragment is in the frame; the transaction is not added to the
        // back stack, so Back leaves the activity rather than returning to the previous item.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * Builds a dialog from the alert_inapp layout, with the bitmap as its container's background
     * and the text over it; the close image, not a dialog button, dismisses it.
     */
    void showInAppAlert(Bitmap bitmap, String text){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // A null root is used because the dialog builder, not a parent view, attaches this layout.
        View v = getLayoutInflater().inflate(R.layout.alert_inapp, null);
        alertDialogBuilder.setView(v);

        ImageView closeImage = (ImageView) v.findViewById(R.id.inapp_close);
        TextView textView = (TextView) v.findViewById(R.id.inapp_text);
        textView.setText(text);
        RelativeLayout container = (RelativeLayout) v.findViewById(R.id.inapp_container);

        // Wrapping the bitmap with the app's resources sets its density to the screen's, so it is
        // scaled to match.
        container.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmap));

        // Created before the click listener so DismissListener can hold the dialog it closes.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        closeImage.setOnClickListener(new DismissListener(this, alertDialog));

        alertDialog.show();
    }

    /**
     * Registers the drawer listener and opens the first menu item, doing the same steps
     * DrawerItemListener does except closing the drawer.
     */
    private void setupNavigation(NavigationView navigationView){
        navigationView.setNavigationItemSelectedListener(new DrawerItemListener(this));

        // The first menu item decides the starting screen and the title.
        MenuItem item = navigationView.getMenu().getItem(0);
        if (item != null){
            showFragment(item.getItemId());
            item.setChecked(true);
            setTitle(item.getTitle());
        }
    }

    /**
     * Fetches the image on a new Volley queue; on success ImageResponseListener shows the dialog
     * with the text, on failure ImageErrorListener logs it. A null or empty URL does nothing.
     */
    void loadInAppImage(String imageUrl, String text){
        if (imageUrl == null || imageUrl.isEmpty())
            return;

        RequestQueue queue = Volley.newRequestQueue(this);

        // A max width and height of 0 keep the bitmap at full decoded size, and the null config
        // leaves the decode format to the platform default.
        ImageRequest imgRequest = new ImageRequest(imageUrl, new ImageResponseListener(this, text),
                0, 0, null, new ImageErrorListener(this));

        // Sets the process-wide default socket factory and hostname verifier that
        // HttpsURLConnection uses, before the request is queued.
        SystemTrustManager.installTrustManager();
        queue.add(imgRequest);
    }

    /**
     * Single-page mode: the whole activity is one WebView with the same settings HomeFragment
     * uses, but loading single_web_view_url; drawerLayout stays null.
     */
    private void setupWebView(){
        setContentView(R.layout.activity_single_web_view);

        WebView webView = (WebView) findViewById(R.id.main_webView);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline at this moment means cached content is preferred over the network.
        if (cm == null || cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected())
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        else
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(getString(R.string.single_web_view_url));
    }

    /**
     * Drawer mode: the toolbar becomes the action bar, and its home button shows a menu icon that
     * opens the drawer through onOptionsItemSelected.
     */
    private void setupMainLayout(){
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Non-null here because setSupportActionBar has just installed the toolbar.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Without a NavigationView the content frame stays empty.
        if (navigationView != null)
            setupNavigation(navigationView);
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open drawer, and only a later press leaves; the null check covers
        // single-web-view mode.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The cast holds only if the application object is a MiniApp; otherwise it throws
        // ClassCastException.
        analytics = ((MiniApp) getApplication()).getTracker();

        Log.i("MainActivity", "onCreate");
        analytics.setScreenName("MainActivity");
        analytics.send(new HitBuilders.ScreenViewBuilder().build());

        // Must come before startService and fetchInAppMessage, which both read this field.
        packageName = getApplicationContext().getPackageName();

        String url = getString(R.string.single_web_view_url);
        // An empty single_web_view_url string selects the drawer layout; any other value, the lone
        // WebView.
        if (url != null && !url.isEmpty())
            setupWebView();
        else
            setupMainLayout();

        // Check if Google Play Services is installed,
        if (checkPlayServices())
            // OK, so start the intent service for registering with GCM
            startService(new Intent(this, RegistrationIntentService.class));

        // Fetched in both layouts, so the dialog appears over whichever one is showing.
        fetchInAppMessage();
    }

    /**
     * Returns true only when the availability result is SUCCESS. Both other branches return false,
     * so registration is skipped.
     */
    private boolean checkPlayServices(){
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS){
            // A resolvable problem shows a dialog the user can act on; an unresolvable one ends
            // the activity.
            if (googleAPI.isUserResolvableError(result))
                googleAPI.getErrorDialog(this, result, 9000).show();
            else{
                Log.i("MainActivity", "This device is not supported.");
                // finish only schedules closing, so onCreate still carries on to fetchInAppMessage
                // after this returns.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Requests the in-app message for this app's package, with %s filled by packageName;
     * InAppResponseListener handles the JSON reply.
     */
    private void fetchInAppMessage(){
        // Each call creates its own queue, as loadInAppImage also does.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = String.format("https://backend.example/api/v1/app/%s/inapp", packageName);

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new InAppResponseListener(this), new InAppErrorListener(this));

        SystemTrustManager.installTrustManager();
        queue.add(jsonReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            // The toolbar's home button, given the menu icon in setupMainLayout, opens the drawer.
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
