/*
 * Empty class with no fields or methods; the WeChat payment flow is in PayModel.
 */
package com.prilenex.callcenter.customer.model;

public class WechatPayModel {
}
