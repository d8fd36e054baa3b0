/*
 * Checks under Robolectric what each content fragment of MainActivity does once a menu id selects
 * it: the home page's URL and cache mode, the contacts rows and their icons, the intents the three
 * share buttons start, and which URL a page loads for a given id. Each test gets its activity from
 * Host, which grants the manifest's permissions first. show swaps the fragment through
 * showFragment and then reads the view that content_frame holds.
 */
package com.calveren.miniapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calveren.gemapp20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Host.startMainActivity();
    }

    /**
     * Returns the view of the fragment now in content_frame; executePendingTransactions runs any
     * transaction still queued, so findFragmentById sees the fragment just asked for rather than
     * the one shown before it.
     */
    private View show(int id){
        activity.showFragment(id);
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static WebView webView(View page){
        return (WebView) page.findViewById(R.id.home_webView);
    }

    private static int iconOf(View row){
        // Compares icons by the resource id the Robolectric shadow says the drawable was created
        // from, not by pixels.
        return shadowOf(((ImageView) row.findViewById(R.id.contacts_list_row_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homePageLoadsUrlFromTheCacheWhenOffline(){
        WebView online = webView(show(R.id.default_home));
        assertEquals(activity.getString(R.string.url), shadowOf(online).getLastLoadedUrl());
        assertEquals(WebSettings.LOAD_DEFAULT, online.getSettings().getCacheMode());

        // With no active network, showing the same page again is expected to switch its cache mode
        // to LOAD_CACHE_ELSE_NETWORK, so the mode is read from connectivity each time the home
        // fragment builds its WebView.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, webView(show(R.id.default_home)).getSettings().getCacheMode());
    }

    @Test
    public void contactsListEachEntryWithTheIconOfItsName(){
        ListView list = (ListView) show(R.id.default_contacts).findViewById(R.id.contacts_listView);
        ListAdapter adapter = list.getAdapter();
        // Expected icons in row order; the count check below also pins the list to exactly these
        // four entries, the first being the phone number.
        int[] icons = {R.drawable.ic_call_black_24dp, R.drawable.ic_mail_black_24dp,
                R.drawable.ic_language_black_24dp, R.drawable.ic_place_black_24dp};
        assertEquals(icons.length, adapter.getCount());
        for (int i = 0; i < icons.length; i++)
            assertEquals(icons[i], iconOf(adapter.getView(i, null, list)));
        View phone = adapter.getView(0, null, list);
        assertEquals("+1 555 0100", ((TextView) phone.findViewById(R.id.contacts_list_row_value)).getText().toString());

        // An item named fax matches none of the known names, so the adapter is expected to fall
        // back to R.drawable.icon.
        ContactsAdapter other = new ContactsAdapter(activity, Collections.singletonList(new ContactItem("fax", "1")));
        assertEquals(R.drawable.icon, iconOf(other.getView(0, null, list)));
    }

    @Test
    public void shareButtonsSendTheAppsText(){
        View share = show(R.id.default_share);
        String text = activity.getString(R.string.share_text);

        share.findViewById(R.id.share_other).performClick();
        // getNextStartedActivity hands back the started intents oldest first, so each click is
        // read back in order; the chooser carries the real send intent under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.share_via_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));

        share.findViewById(R.id.share_via_email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", email.getDataString());
        assertEquals(activity.getString(R.string.share_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void itemNamesPickAssetPagesUrlStringsOrTheHomeUrl(){
        // The menu id's name chooses what loads: about_html loads the asset file of that name,
        // shop_url loads the string resource of that name, and an id that matches neither, here
        // toolbar, falls back to the home url.
        assertEquals("file:///android_asset/about_html.html", shadowOf(webView(show(R.id.about_html))).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.shop_url), shadowOf(webView(show(R.id.shop_url))).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.url), shadowOf(webView(show(R.id.toolbar))).getLastLoadedUrl());
    }
}
