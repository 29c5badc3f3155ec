// Stand-in for the Baidu search SDK's RoutePlanSearch: a walk is one straight step from start to
// end, as long as the great-circle (haversine) distance between them. The result reaches the
// listener on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int metres = (int) Math.round(PlaceList.distance(option.from.location, option.to.location));
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(metres, "步行" + metres + "米到达终点");
            List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();
            lines.add(new WalkingRouteLine(Collections.singletonList(step)));
            result.routeLines = lines;
        }
        PlaceList.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    /** Drops the listener, so a search still under way reaches nobody. */
    public void destroy() {
        listener = null;
    }
}
