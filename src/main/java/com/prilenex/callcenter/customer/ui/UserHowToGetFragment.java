package com.prilenex.callcenter.customer.ui;

/**
 * 如何获得积分 (FragmentType.UserHowToGetCredit): shows the RewardRule text of the about-us answer (Customer/AboutUs).
 */
public class UserHowToGetFragment extends AboutTextFragment {

	public static UserHowToGetFragment newInstance() {
		return new UserHowToGetFragment();
	}

	public UserHowToGetFragment() {
		// Title first, then the about-us field whose text fills the page.
		super("如何获得积分", "RewardRule");
	}
}
