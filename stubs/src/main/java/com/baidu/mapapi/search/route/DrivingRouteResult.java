// Stand-in for the Baidu search SDK's DrivingRouteResult (only named by listeners; nothing produces one).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
