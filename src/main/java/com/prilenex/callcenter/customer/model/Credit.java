/*
 * A plain holder for one row of the credit record, with every value kept as a String exactly as it
 * was set, including the amount and the date.
 */
package com.prilenex.callcenter.customer.model;

/**
 * One row of the user's credit (points) record.
 */
public class Credit {
    private String id;
    /**
     * The amount is text, not a number, so any sum or comparison must parse it first and handle
     * text that is not numeric.
     */
    private String credit;
    private String date;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
