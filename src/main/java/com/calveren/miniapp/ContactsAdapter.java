/*
 * Feeds a list of ContactItem objects to a ListView, one row per item. Each row is inflated
 * afresh, then gets an icon chosen from the item's name and a text taken from its value. Positions
 * double as item ids.
 */
package com.calveren.miniapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calveren.gemapp20.R;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference as passed in, so getCount and getView always read the caller's list.
     */
    private final List<ContactItem> items;

    public ContactsAdapter(Context context, List<ContactItem> items){
        this.context = context;
        this.items = items;
    }

    public ContactItem getContact(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return getContact(position); }

    /**
     * The position serves as the id, so an id stays tied to an item only while the list order is
     * unchanged.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a new row; false leaves attaching the row
        // to the ListView.
        View rowView = inflater.inflate(R.layout.contacts_list_row, parent, false);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.contacts_list_row_icon);
        TextView textView = (TextView) rowView.findViewById(R.id.contacts_list_row_value);

        ContactItem item = items.get(position);
        // A null name would throw here; the items ContactsFragment builds always have a non-null
        // name. Names other than these four keep the layout's default image.
        switch (item.name){
            case "phone":
                imageView.setImageResource(R.drawable.ic_call_black_24dp);
                break;
            case "email":
                imageView.setImageResource(R.drawable.ic_mail_black_24dp);
                break;
            case "website":
                imageView.setImageResource(R.drawable.ic_language_black_24dp);
                break;
            case "address":
                imageView.setImageResource(R.drawable.ic_place_black_24dp);
                break;
        }

        textView.setText(item.value);

        return rowView;
    }
}
