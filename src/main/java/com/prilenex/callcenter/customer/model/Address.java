/*
 * Serializable holder for one delivery address: contact person, phone, street, a default flag, the
 * chosen address text, its POI data and a list of AddressSelect entries. Every field is a String
 * except that list, and the accessors only get and set, with no checks, defaults or copying.
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;
import java.util.List;

public class Address implements Serializable {
    private String addressId;//地址id
    private String contact;//联系人
    private String mobileNum; //联系电话
    private String streetDetails;//街道
    /**
     * The default flag is kept as a String rather than a boolean, so callers must agree on its
     * text values.
     */
    private String isDefault;//是否默认地址
    private String selectedAddress;//已选择的地址
    private String addressPoi;//地址poi信息
    private List<AddressSelect> selectedAddressList;//选择后地址的列表

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    /**
     * Returns the stored list itself, so any change the caller makes shows up in this object.
     */
    public List<AddressSelect> getSelectedAddressList() {
        return selectedAddressList;
    }

    /**
     * Keeps the caller's list reference as given; null is accepted and stays null.
     */
    public void setSelectedAddressList(List<AddressSelect> selectedAddressList) {
        this.selectedAddressList = selectedAddressList;
    }

    public String getSelectedAddress() {
        return selectedAddress;
    }

    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }

    public String getStreetDetails() {
        return streetDetails;
    }

    public void setStreetDetails(String streetDetails) {
        this.streetDetails = streetDetails;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getAddressPoi() {
        return addressPoi;
    }

    public void setAddressPoi(String addressPoi) {
        this.addressPoi = addressPoi;
    }
}
