/*
 * Callback contract for asking a host to switch to another fragment, with arguments and a listener
 * for its result.
 */
package com.prilenex.callcenter.customer.listener;

import android.os.Bundle;

import com.prilenex.callcenter.customer.utils.FragmentType;

public interface FragmentChangeListener {
	void changeFragment(FragmentType fType, Bundle extras, FragmentReturnValueListener listener);
}
