// Stand-in for the Baidu search SDK's PoiDetailResult (only named by listeners; nothing produces one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
