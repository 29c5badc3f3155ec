/*
 * Carries an activity together with a business's name, picture and URL as one event object. The
 * constructor takes the name before the picture.
 */
package com.prilenex.callcenter.vendor.event;

import android.app.Activity;

public class CustomerShareEvent {
    public Activity activity;
    public String busnines_pic;
    public String busnines_name;
    public String busnines_url;

    public CustomerShareEvent(Activity activity, String busnines_name, String busnines_pic, String busnines_url) {
        this.activity = activity;
        this.busnines_name = busnines_name;
        this.busnines_pic = busnines_pic;
        this.busnines_url = busnines_url;
    }
}
