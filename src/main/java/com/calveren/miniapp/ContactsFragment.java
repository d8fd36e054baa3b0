/*
 * Builds the contacts screen by reading the bundled contacts XML resource with a pull parser and
 * showing the result through ContactsAdapter. Every start tag that has both a name and a value
 * attribute becomes one ContactItem, in document order, whatever the tag itself is called; tags
 * missing either attribute are skipped. A parse or read error ends the loop but keeps the items
 * collected so far.
 */
package com.calveren.miniapp;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.calveren.gemapp20.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactsFragment extends Fragment {

    public static ContactsFragment newInstance(){
        ContactsFragment f = new ContactsFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.contacts_listView);

        Resources res = getActivity().getResources();
        XmlResourceParser xpp = res.getXml(R.xml.contacts);

        List<ContactItem> items = new ArrayList<>();

        try{
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT){
                if (eventType == XmlPullParser.START_TAG){
                    // The null namespace matches unprefixed attributes, so a tag with name="phone"
                    // and a value yields one item, while a tag with only name is dropped.
                    String name = xpp.getAttributeValue(null, "name");
                    String value = xpp.getAttributeValue(null, "value");

                    if (name != null && value != null)
                        items.add(new ContactItem(name, value));
                }
                eventType = xpp.next();
            }
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

        // Both catches fall through to here, so the parser is closed whether parsing finished or
        // failed.
        xpp.close();

        // An empty list still gets an adapter and gives an empty ListView rather than an error.
        ContactsAdapter adapter = new ContactsAdapter(getActivity(), items);
        list.setAdapter(adapter);

        return rootView;
    }
}
