/*
 * Serializable model of a vendor in the ordering flow: fees, the goods list, order contact data,
 * totals, rating counts and an optional Preferential discount. Some fields are private with
 * getters and setters, others are public and set directly, so both styles are in use. property is
 * a bit set built from the PROPERTY_ constants. Preferential nests a discount rule with its own
 * enable flag and validity window.
 */
package com.prilenex.callcenter.customer.model;

import java.io.Serializable;
import java.util.List;

public class Bussiness implements Serializable {
    // 配送费
    private float deliveryFee;
    // 起送价
    private float startDeliveryPrice;
    /**
     * Public and not initialised, so it is null until someone assigns it.
     */
    public List<Commodity> commodityList;

    public String address;
    public String contact;
    public String remark;

    public float totalAmout;// 商品合价
    public float payAmount;// 需要支付的合价
    public float promoCodeValue;
    /**
     * Holds PROPERTY_IN_HOME, PROPERTY_IN_SHOP or both; test it with a bitwise AND rather than
     * equality.
     */
    public int property;// 属性

    public static final int PROPERTY_IN_HOME = 1;
    public static final int PROPERTY_IN_SHOP = 2;
    /**
     * 1 | 2 gives 3, so for example PROPERTY_ALL & PROPERTY_IN_SHOP is nonzero while
     * PROPERTY_IN_HOME & PROPERTY_IN_SHOP is 0.
     */
    public static final int PROPERTY_ALL = PROPERTY_IN_HOME | PROPERTY_IN_SHOP;
    /**
     * Starts at 0 and no method in this class changes it.
     */
    public int coupCount = 0;

    public Comment comment;

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public float getStartDeliveryPrice() {
        return startDeliveryPrice;
    }

    public void setStartDeliveryPrice(float startDeliveryPrice) {
        this.startDeliveryPrice = startDeliveryPrice;
    }

    /**
     * These capitalised private fields are reached only through the getters and setters below.
     */
    private String VendorId;
    private String Name;
    private int Level;
    private int Distance;
    private String FaceImage;
    private String Tel;
    private String Service;
    private String Quality;
    private String Delivery;
    /**
     * Good, Fine and Bad are separate counters; nothing here sums them or rejects negative values.
     */
    private int Good;
    private int Fine;
    private int Bad;
    public String industryName;//业态

    public String getVendorId() {
        return VendorId;
    }

    public void setVendorId(String vendorId) {
        VendorId = vendorId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }

    public String getFaceImage() {
        return FaceImage;
    }

    public void setFaceImage(String faceImage) {
        FaceImage = faceImage;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getService() {
        return Service;
    }

    public void setService(String service) {
        Service = service;
    }

    public String getQuality() {
        return Quality;
    }

    public void setQuality(String quality) {
        Quality = quality;
    }

    public String getDelivery() {
        return Delivery;
    }

    public void setDelivery(String delivery) {
        Delivery = delivery;
    }

    public int getGood() {
        return Good;
    }

    public void setGood(int good) {
        Good = good;
    }

    public int getFine() {
        return Fine;
    }

    public void setFine(int fine) {
        Fine = fine;
    }

    public int getBad() {
        return Bad;
    }

    public void setBad(int bad) {
        Bad = bad;
    }

    /**
     * Stays null until assigned.
     */
    public Preferential mPreferential;

    /**
     * Static nested class, so it serializes without an enclosing instance; it must itself be
     * Serializable or writing a Bussiness with this field set throws NotSerializableException.
     */
    public static class Preferential implements Serializable {
        public static final int ENABLE = 1;
        public static final int UNALBE = 0;

        public String id;
        public int startDay;
        public int endDay;
        /**
         * Days are ints while hours are Strings, so the two parts of the window are read
         * differently.
         */
        public String StartHour;
        public String EndHour;

        /**
         * Defaults to UNALBE (0), so a newly built discount counts as unavailable until set to
         * ENABLE.
         */
        public int isEnalbe = UNALBE;// 是否可用（ENABLE / UNALBE）

        /**
         * 优惠扣费类型
         */
        public int DisCountType = -1;

        public String DiscountName;
        public String Description;
        public String DisCountValue;
        /**
         * 优惠券生效日期
         */
        public String EffectiveDate;

        /**
         * 优惠券过期时间
         */
        public String ExpiryDate;
        /**
         * DisCountRate is a float while DisCountValue is a String; which one applies is not
         * decided in this class.
         */
        public float DisCountRate;
        public String VendorId;

    }
}
