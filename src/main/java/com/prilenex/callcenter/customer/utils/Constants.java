/*
 * Shared integer codes, grouped by value range: 1 to 3 for the three errand kinds, 100 to 108 for
 * errand and address entries, 200 and 201 for the two address-setting steps, and 12 on its own,
 * outside every other range.
 */
package com.prilenex.callcenter.customer.utils;

public class Constants {

	public final static int RUN_ERRANDS_HELP_ME_BUY = 1;
	public final static int RUN_ERRANDS_HELP_ME_DELIVERY = 2;
	public final static int RUN_ERRANDS_HELP_ME_FETCH = 3;
	public final static int RUN_ERRANDS_MAIN = 100;
	public final static int RUN_ERRANDS_ADDRESS_FROM = 101;
	public final static int RUN_ERRANDS_ADDRESS_IN = 102;
	public final static int RUN_ERRANDS_INDEX_CONTACT_FROM = 103;
	public final static int RUN_ERRANDS_INDEX_CONTACT_TO = 104;
	public final static int RUN_ERRANDS_MAKE_ORDER= 105;
	public final static int MY_ADDRESS= 106;
	public final static int RUN_ERRANDS_MY_ADDRESS_FROM= 107;
	public final static int RUN_ERRANDS_MY_ADDRESS_IN= 108;
	public final static int ADDRESS_SET_AREA= 200;
	public final static int ADDRESS_SET_DETAIL= 201;
	public final static int FROM_RUN_ERRANDS= 12;
	
	
	
	
}
