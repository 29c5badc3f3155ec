package com.prilenex.callcenter.customer.model;

/**
 * 我的POI地址
 */
public class MyPoi {
	/**
	 * Text fields default to "" so callers can join or show them without null checks.
	 */
	public double latitude;	// 纬度
	public double longitude;	// 经度
	public String name = "";	// 名称
	public String address = "";	// 地址
	public String city = "";	// 城市
	public String province = "";	// 省份
	public String district = "";	// 县/区
}
