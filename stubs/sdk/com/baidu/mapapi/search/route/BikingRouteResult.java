// Stand-in for the Baidu search SDK's BikingRouteResult (the stand-in only plans driving routes).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
