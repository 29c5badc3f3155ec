// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding over the shipped place list
// (places.tsv). The street comes from the nearest listed place; the places within NEAR_METRES of the
// point (at most MAX, nearest first) are the result's POIs. The result reaches the listener on the
// main thread; none after destroy().
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private static final double NEAR_METRES = 3000;
    private static final int MAX = 10;
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PlaceList.Place> places = option.location == null
                ? new ArrayList<PlaceList.Place>() : PlaceList.byDistance(option.location);
        if (places.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = option.location;
            PlaceList.Place nearest = places.get(0);
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.street = nearest.street();
            result.addressDetail.streetNumber = nearest.streetNumber();
            List<PoiInfo> near = new ArrayList<PoiInfo>();
            for (PlaceList.Place p : places) {
                if (near.size() >= MAX || PlaceList.distance(option.location, p.location) > NEAR_METRES) break;
                near.add(p.toPoiInfo());
            }
            result.poiList = near;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
