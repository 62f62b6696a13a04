// Stand-in for the Facebook Android SDK's com.facebook.GraphResponse: the answer of a graph request.
package com.facebook;

import org.json.JSONArray;

public class GraphResponse {

    private final JSONArray jsonArray;

    GraphResponse(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /** Null when the request failed. */
    public JSONArray getJSONArray() {
        return jsonArray;
    }
}
