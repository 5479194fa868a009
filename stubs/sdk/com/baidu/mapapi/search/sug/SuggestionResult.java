// Stand-in for the Baidu search SDK's SuggestionResult (the stand-in never runs a suggestion search).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult extends SearchResult {
    private final List<String> suggestions = new ArrayList<String>();

    /**
     * Gives plain strings, unlike Baidu's, whose getAllSuggestions lists SuggestionInfo entries.
     */
    public List<String> getAllSuggestions() {
        return suggestions;
    }
}
