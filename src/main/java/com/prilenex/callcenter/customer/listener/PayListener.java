/*
 * Callback for a payment outcome; in PayModel the string passed is a result or message, not an id.
 */
package com.prilenex.callcenter.customer.listener;

public interface PayListener {
	void onPaySuccess(String orderId);
	void onPayFailed(String orderId);
}
