package com.prilenex.callcenter.customer.ui;

/**
 * 免责声明 (from 关于我们): shows the Disclaimer text of the about-us answer (Customer/AboutUs).
 */
public class UserDisclaimerFragment extends AboutTextFragment {

	public static UserDisclaimerFragment newInstance() {
		return new UserDisclaimerFragment();
	}

	public UserDisclaimerFragment() {
		// Title first, then the about-us field whose text fills the page.
		super("免责声明", "Disclaimer");
	}
}
