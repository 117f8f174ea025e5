package com.pritatec.sdk;

/**
 * What an ad reports to its caller.
 */
public enum AdResult {
    /**
     * UNDEFINED is declared first, so it is the value with ordinal 0.
     */
    UNDEFINED, OPEN, CLICK, COMPLETE, CLOSE, ERROR
}
