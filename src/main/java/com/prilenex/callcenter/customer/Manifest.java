/*
 * Holds string constants naming two Android permissions, grouped under a nested permission class.
 */
package com.prilenex.callcenter.customer;

 public final class Manifest { 
 public static final class permission { 
public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
/*getui permission */public static final String customer="getui.permission.GetuiService.com.prilenex.callcenter.customer";
 } 
}
