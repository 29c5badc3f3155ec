package com.prilenex.callcenter.customer.model;

import java.util.List;

/**
 * An order in the message / order screens, with the shops (each with its products) that belong
 * to it.
 */
public class BookOrder {

    /**
     * Server "Type" of a temp order whose offers are confirmed (button "确定").
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * Server "Type" of a temp order that is paid straight away (button "支付").
     */
    public static final int TYPE_PAY = 2;
    /**
     * OrderState of a fast-pay ("闪付") order.
     */
    public static final int STATE_FAST_PAY = 12;

    /**
     * Compared with TYPE_NORMAL and TYPE_PAY.
     */
    public int type;
    /**
     * Compared with STATE_FAST_PAY, among other server states.
     */
    public int state;
    /**
     * A new answer / state arrived for this order since it was last shown.
     */
    public boolean hasNew;
    public int payType;
    /**
     * Kept as the text the server sends; it is not parsed here.
     */
    public String payTime;
    public int couponCount;
    /**
     * The coupon picked for this order. couponCount is how many the customer can choose from.
     */
    public Coupon coupon;
    public String remark;
    /**
     * Public and also reachable through getBussinessList and setBussinessList; both reach the same
     * field.
     */
    public List<Bussiness> bussinessList;

    /**
     * Kept as the text the server sends.
     */
    private String id;
    private String createTime;
    private String deliveryTime;
    private String bussinessCode;
    private String endTime;
    /**
     * A float, so sums of prices such as 0.1 + 0.2 are not exact.
     */
    private float totalPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Bussiness> getBussinessList() {
        return bussinessList;
    }

    public void setBussinessList(List<Bussiness> bussinessList) {
        this.bussinessList = bussinessList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * The code the customer reads out to the shop on delivery (PaymentCode).
     */
    public String getBussinessCode() {
        return bussinessCode;
    }

    public void setBussinessCode(String bussinessCode) {
        this.bussinessCode = bussinessCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
