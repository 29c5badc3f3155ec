/*
 * Plain holder for one place from a search: name, address, region parts and coordinates.
 */
package com.prilenex.callcenter.vendor.GAUIModel;

public class SearchAddress
{
    public String name = "";
    public String address = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public double  latitude;
    public double  longitude;
}
