package com.pritatec.sdk.control;

/**
 * The option config, local asset or network, as JSON: {"events": [...]}.
 */
public class Config {
    /**
     * Each entry's id keys the lookup of options; duplicate ids leave only the last one in the
     * map.
     */
    public Event[] events;
}
