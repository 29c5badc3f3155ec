// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the point looked up, the street of the
// nearest listed place and the listed places near the point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String street;
        public String streetNumber;
    }

    AddressComponent addressDetail;
    LatLng location;
    List<PoiInfo> poiList;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
