// Stand-in for the Baidu location SDK's BDLocation: one position fix with its address.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    int locType;
    String addrStr;
    String province;
    String city;
    String district;
    String street;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** How the fix was made; LocationClient's fixes never carry the error type 167 callers check. */
    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
