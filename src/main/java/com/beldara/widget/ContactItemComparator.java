package com.beldara.widget;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {
    public int compare(ContactItemInterface item1, ContactItemInterface item2) {
        // Items sort by their index strings in natural order. Items with a null string sort before
        // the others.
        if(item1.getItemForIndex() != null && item2.getItemForIndex() != null){
            return item1.getItemForIndex().compareTo(item2.getItemForIndex());
        }else{
            return item1.getItemForIndex() == null ? (item2.getItemForIndex() == null ? 0 : -1) : 1;
        }
    }
}
