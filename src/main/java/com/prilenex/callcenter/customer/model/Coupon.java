package com.prilenex.callcenter.customer.model;

import java.io.Serializable;

public class Coupon implements Serializable{
	public static final int STATUS_UNUSED = 0;	// 未使用
	public static final int STATUS_USED = 1;	// 已使用
	
	/**
	 * Defaults to "0" instead of null, so an unset coupon still has an id.
	 */
	public String id = "0";	// 优惠Id
	public String name;	// 名称
	public String desc;	// 描述
	public int status;// 状态：0未使用，1已使用
	public String validityDate;	// 有效日期
	/**
	 * Order amount the coupon needs before its value applies.
	 */
	public float ConditionsValue;	// 优惠券条件
	public float PromoCodeValue;	// 优惠券价值
}
