/*
 * Immutable pair of a contact kind, used to pick an icon, and the text shown for it.
 */
package com.calveren.miniapp;

public class ContactItem {
    public final String name;
    public final String value;

    public ContactItem(String name, String value){
        this.name = name;
        this.value = value;
    }
}
