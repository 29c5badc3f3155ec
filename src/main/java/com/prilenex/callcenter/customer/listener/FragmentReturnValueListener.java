/*
 * Callback through which an opened fragment hands an untyped result back to its opener.
 */
package com.prilenex.callcenter.customer.listener;

public interface FragmentReturnValueListener {
	void fragmentReturnValue(Object backValue);
}
