package com.prilenex.callcenter.customer.model;

import java.io.Serializable;

/**
 * One level of a chosen region (province, city, district or town) from the local area database.
 * Serializable because Address keeps a list of them.
 */
public class AddressSelect implements Serializable {
    /**
     * Row id in the area database.
     */
    private String id;
    /**
     * Area code, as sent to the server.
     */
    private String addressId;
    /**
     * The name shown for this level.
     */
    private String addressName;
    /**
     * Set only; no getter reads it.
     */
    private String parentId;
    /**
     * Set only; no getter reads it. It survives only through serialization.
     */
    private int level;

    public void setId(String id) {
        this.id = id;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
