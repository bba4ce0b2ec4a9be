// Stand-in for the map SDK's search result base (com.baidu.mapapi.search.core.SearchResult).
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Only NO_ERROR exists, so failures cannot be reported.
     */
    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
