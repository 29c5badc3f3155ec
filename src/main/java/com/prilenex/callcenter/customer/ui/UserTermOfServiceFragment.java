package com.prilenex.callcenter.customer.ui;

/**
 * 服务条款 (from 关于我们): shows the TermsServices text of the about-us answer (Customer/AboutUs).
 */
public class UserTermOfServiceFragment extends AboutTextFragment {

	public static UserTermOfServiceFragment newInstance() {
		return new UserTermOfServiceFragment();
	}

	public UserTermOfServiceFragment() {
		// Same about-us field as ProtocolFragment, under this screen's own title.
		super("服务条款", "TermsServices");
	}
}
