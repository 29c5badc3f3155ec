/*
 * Wraps an activity as a single event object.
 */
package com.prilenex.callcenter.vendor.event;

import android.app.Activity;

public class OpenCustomerEvent {
    public Activity activity;
    public OpenCustomerEvent(Activity activity) {
        this.activity = activity;
    }
}
