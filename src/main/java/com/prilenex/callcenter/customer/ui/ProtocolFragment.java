package com.prilenex.callcenter.customer.ui;

/**
 * 用户协议 (from the register page): shows the TermsServices text of the about-us answer (Customer/AboutUs).
 */
public class ProtocolFragment extends AboutTextFragment {

	public static ProtocolFragment newInstance() {
		return new ProtocolFragment();
	}

	public ProtocolFragment() {
		// Title first, then the about-us field whose text fills the page.
		super("用户协议", "TermsServices");
	}
}
