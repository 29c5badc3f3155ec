/*
 * Plain holder for one refund row: each field is null or 0 until its setter is called, and no
 * setter checks its value.
 */
package com.prilenex.callcenter.customer.vo;

/**
 * One row of the user's refund list (Customer/GetMyRefundList).
 */
public class Refund {
    private String orderNo;
    /**
     * Name of the shop.
     */
    private String bName;
    /**
     * Kept as a float, so large or fractional sums may not be stored exactly.
     */
    private float amount;
    private String status;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getbName() {
        return bName;
    }

    public void setbName(String bName) {
        this.bName = bName;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
