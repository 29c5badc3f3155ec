/*
 * An ExpandableListActivity subclass that adds no members of its own.
 */
package com.prilenex.callcenter.customer.widgets;

import android.app.ExpandableListActivity;

public class ScrolLoadExplandListView extends ExpandableListActivity {

}
