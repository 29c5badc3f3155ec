/*
 * Items expose an index string, which the comparator sorts by, placing null strings first.
 */
package com.beldara.widget;

public interface ContactItemInterface {
    public String getItemForIndex();
}
