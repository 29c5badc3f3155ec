/*
 * Holds a product's id, name, quantity, prices, package fee and preview pictures, and the shop it
 * belongs to. For errand lines it holds the goods, both ends' addresses, phones and poi, the goods
 * value and the distance. Each private field has a plain getter and setter, except customerID and
 * date, which have only setters, and deliverMile, which has only a getter. Because the class is
 * Serializable, every field value must stay serializable, so imagePreviewURLList needs a
 * serializable List such as ArrayList.
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;
import java.util.List;

/**
 * A product: one shop item (also a cart line), or an errand ("跑腿") order line, which carries the
 * deliver* fields instead of a shop's product data. Serializable so it can travel in a Bundle.
 */
public class Commodity implements Serializable {

    /**
     * Kind of line, stored with the cart row (e.g. 21 from a search result, 31 from a shop).
     */
    public int type;
    /**
     * Delivery option from the server: 1 or 2 (shown as home delivery / in shop by the screens).
     */
    public int ProductProperty;
    /**
     * URL of the HTML description page.
     */
    public String descURL;
    /**
     * Ticked in the shopping cart.
     */
    public boolean isChecked;

    private String id;
    private String name;
    private int count;
    /**
     * price and discountPrice are floats, so sums are not exact (0.1f + 0.2f is not 0.3f); round
     * when adding totals or showing them.
     */
    private float price;
    private float discountPrice;
    /**
     * minPrice and maxPrice are stored apart from priceRange, which is ready-made text; nothing
     * here keeps the two in step.
     */
    private float minPrice;
    private float maxPrice;
    private float packageFee;
    private String priceRange;
    /**
     * Null until set, so readers should check it before taking the first picture.
     */
    private List<String> imagePreviewURLList;
    /**
     * vendorName is stored beside vendorID, so the two can disagree if only one of them is set.
     */
    private String vendorID;
    private String vendorName;
    private String customerID;
    private String date;

    // 跑腿 (errands)
    private int deliverType;
    /**
     * The From/To fields below come in matched sets of address, mobile and poi, one set for each
     * end of the errand.
     */
    private String deliverGood;
    private String deliverAddressFrom;
    private String deliverAddressTo;
    private String mobileFrom;
    private String mobileTo;
    private String poiFrom;
    private String poiTo;
    /**
     * goodPrice and deliverMile are doubles, unlike the float shop prices, so a sum that mixes
     * them widens the floats to double.
     */
    private double goodPrice;
    private double deliverMile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stores the value as given; no lower bound is applied, so a count of 0 or below passes
     * through.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    /**
     * No relation to price is enforced; a discount above the price is stored as it is.
     */
    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(float packageFee) {
        this.packageFee = packageFee;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public List<String> getImagePreviewURLList() {
        return imagePreviewURLList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through this object.
     */
    public void setImagePreviewURLList(List<String> imagePreviewURLList) {
        this.imagePreviewURLList = imagePreviewURLList;
    }

    public String getVendorID() {
        return vendorID;
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDeliverType() {
        return deliverType;
    }

    /**
     * Any int is accepted; the class defines no constants for the kinds of errand.
     */
    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public String getDeliverGood() {
        return deliverGood;
    }

    public void setDeliverGood(String deliverGood) {
        this.deliverGood = deliverGood;
    }

    public String getDeliverAddressFrom() {
        return deliverAddressFrom;
    }

    public void setDeliverAddressFrom(String deliverAddressFrom) {
        this.deliverAddressFrom = deliverAddressFrom;
    }

    public String getDeliverAddressTo() {
        return deliverAddressTo;
    }

    public void setDeliverAddressTo(String deliverAddressTo) {
        this.deliverAddressTo = deliverAddressTo;
    }

    public String getMobileFrom() {
        return mobileFrom;
    }

    public void setMobileFrom(String mobileFrom) {
        this.mobileFrom = mobileFrom;
    }

    public String getMobileTo() {
        return mobileTo;
    }

    public void setMobileTo(String mobileTo) {
        this.mobileTo = mobileTo;
    }

    public String getPoiFrom() {
        return poiFrom;
    }

    public void setPoiFrom(String poiFrom) {
        this.poiFrom = poiFrom;
    }

    public String getPoiTo() {
        return poiTo;
    }

    public void setPoiTo(String poiTo) {
        this.poiTo = poiTo;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(double goodPrice) {
        this.goodPrice = goodPrice;
    }

    /**
     * Never set on the device (the server works the distance out from the two poi), so 0.
     */
    public double getDeliverMile() {
        return deliverMile;
    }
}
