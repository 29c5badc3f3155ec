// Stand-in for the Baidu search SDK's SuggestionSearch: suggests places of the shipped place list
// (places.tsv) whose name or address holds the keyword, those in the given city first, at most
// MAX of them. The result reaches the listener on the main thread; none after destroy().
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private static final int MAX = 10;
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> inCity = new ArrayList<SuggestionResult.SuggestionInfo>();
        List<SuggestionResult.SuggestionInfo> elsewhere = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (PlaceList.Place p : PlaceList.all()) {
            if (!PlaceList.matches(p, option.keyword)) continue;
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.city = p.city;
            info.district = p.district;
            info.pt = p.location;
            (PlaceList.inCity(p, option.city) ? inCity : elsewhere).add(info);
        }
        inCity.addAll(elsewhere);
        final SuggestionResult result = new SuggestionResult();
        if (inCity.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>(inCity.subList(0, Math.min(MAX, inCity.size())));
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetSuggestionResult(result);
            }
        });
        // Always true here, whereas the SDK returns whether the request could be sent.
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
