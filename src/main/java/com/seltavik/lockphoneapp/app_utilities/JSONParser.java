package com.seltavik.lockphoneapp.app_utilities;

import android.content.Context;

import org.json.JSONObject;

/** Reads the account web service's JSON answers; the values ride in the URL's query **/
public class JSONParser {

    public JSONParser(Context context) {
    }

    /** method 1 is a GET, the only one the screens use; null on failure **/
    public JSONObject getJSONFromUrl(String url, int method, JSONObject params) {
        return HttpPostClient.request("GET", url, null);
    }
}
