package com.pritatec.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The event data that Unity fills, key by key, before it calls unityLogEvent.
 */
public class LogEventMap {
    private final Map<String, String> map = new HashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so later puts still show through it.
     */
    public Map<String, String> toMap() {
        return map;
    }
}
