/*
 * Builds a live-channel play source, either from a source id and URL or from a JSON object. It
 * fills the fields inherited from PlaySource plus its own id and priority, and reads only the keys
 * that are present, so missing keys keep their defaults.
 */
package com.jalronor.android.model;

import com.belnovio.android.util.Utility;

import org.json.JSONObject;

public class LiveChannelSource extends PlaySource {

    public String sourceId;
    public int priority;

    public LiveChannelSource() {
    }

    public LiveChannelSource(String sourceId, String url) {
        this.sourceId = sourceId;
        this.url = url;
    }

    /**
     * Reads keys in a fixed order; the first exception ends reading, and fields set before it keep
     * their values.
     */
    public LiveChannelSource(JSONObject object) {
        try {
            if (object != null) {
                if (object.has("liveSourceId")) {
                    // String.valueOf accepts a numeric id as well as text.
                    sourceId = String.valueOf(object.get("liveSourceId"));
                    // The title keeps only the last nine characters, e.g. the id "12345678901"
                    // gives the title "345678901"; shorter ids are used whole.
                    if (sourceId.length() > 9)
                        title = sourceId.substring(sourceId.length() - 9);
                    else
                        title = sourceId;
                }
                if (object.has("priority")) {
                    priority = Utility.parseInt(object.get("priority"));
                }
                if (object.has("vd")) {
                    vd = Utility.parseInt(object.get("vd"));
                }
                if (object.has("url")) {
                    url = object.getString("url");
                }
                if (object.has("decodeType")) {
                    decodeType = Utility.parseInt(object.get("decodeType"));
                }
                if (object.has("order")) {
                    // The "order" key is stored as originalIndex, with 0 passed as the fallback.
                    originalIndex = Utility.parseInt(object.get("order"), 0);
                }
            }
        } catch (Exception e) {
        }
    }
}
