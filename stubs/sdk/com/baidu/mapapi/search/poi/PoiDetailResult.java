// Stand-in for the Baidu search SDK's PoiDetailResult (the stand-in never runs a detail search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;

    /**
     * This is always null here, because nothing sets name. The SDK gives the place's name.
     */
    public String getName() {
        return name;
    }
}
