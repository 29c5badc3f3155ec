// Stand-in for the Baidu search SDK's PoiSearch: finds the places of the shipped place list
// (places.tsv) in the given city whose name or address holds the keyword, in the list's order,
// one page of them. The result reaches the listener on the main thread; none after destroy().
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PlaceList.Place p : PlaceList.all()) {
            if (PlaceList.inCity(p, option.city) && PlaceList.matches(p, option.keyword)) found.add(p.toPoiInfo());
        }
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : 10;
        int from = Math.max(0, option.pageNum) * capacity;
        final PoiResult result = new PoiResult();
        if (from < found.size()) {
            result.allPoi = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + capacity)));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
