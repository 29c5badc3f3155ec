package com.prilenex.callcenter.customer.ui;

/**
 * 什么是推荐码 (the recommend-code hint on the register page): shows the RewardRule text of the about-us answer (Customer/AboutUs).
 */
public class AboutRecommend extends AboutTextFragment {

	public static AboutRecommend newInstance() {
		return new AboutRecommend();
	}

	public AboutRecommend() {
		// "RewardRule" must match a key inside the Data object of the about-us answer.
		super("什么是推荐码", "RewardRule");
	}
}
