/*
 * Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.analytics), which no registry
 * here serves: only the members the mix layer's adapters call. It keeps its state on this device
 * and sends nothing.
 */
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app properties every event carries.
 */
public class TDPresetProperties {
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
    }

    /**
     * A copy, as the properties are put on events.
     */
    public JSONObject toEventPresetProperties() {
        try {
            return new JSONObject(properties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
