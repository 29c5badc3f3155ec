package com.prilenex.callcenter.customer.model;

/**
 * The answer of customer/GetDuibaScore, read by Gson: the envelope's "Data" is the user's points.
 */
public class DuibaModel {
    /**
     * The capital D must stay, because Gson matches this field to the JSON key "Data" by name.
     */
    private String Data;

    public String getData() {
        return Data;
    }
}
