/*
 * An empty class: it declares no fields, methods or behaviour.
 */
package com.prilenex.callcenter.customer.ui;

public class IntegralFragment {
}
