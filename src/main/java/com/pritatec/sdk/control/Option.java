package com.pritatec.sdk.control;

import android.text.TextUtils;

/**
 * One step of an event's chain; the fields are named as the config's JSON keys.
 */
public class Option {
    /**
     * The field names must match the config's JSON keys exactly, or those keys are ignored.
     */
    public OptionType type;
    /** ad code id, redirect event id or trace key, by type */
    public String value = "";
    public long delay;
    public int counter_start;
    public int counter_step = 1;
    public long open_reload;
    public long close_reload;
    public long error_reload;
    public boolean visible = true;
    public boolean mask;
    public String error = "";
    public String layout = "";

    public String getValue() {
        return value;
    }

    public String getAdId() {
        return value;
    }

    public String getRedirectId() {
        return value;
    }

    /**
     * An empty or null value traces under the event's own id: {type:'trace'} on event "e" gives
     * key "e".
     */
    public String getTraceKey(String eventId) {
        return TextUtils.isEmpty(value) ? eventId : value;
    }

    public String getError() {
        return error;
    }

    /**
     * Only layout is guarded against a null from the config; the other getters return the field as
     * it is.
     */
    public String getLayout() {
        return layout == null ? "" : layout;
    }

    /**
     * The option runs on the event's n-th call (counted from 0) from counter_start on, every
     * counter_step calls.
     */
    public boolean isCounterEnabled(int n) {
        // For example, counter_start 1 and counter_step 2 select calls 1, 3 and 5 of 0..5. A
        // counter_step of 0 throws ArithmeticException.
        return n >= counter_start && (n - counter_start) % counter_step == 0;
    }

    /**
     * Any positive delay counts. With close_reload 5000 the same ad loads again 5 s after it
     * closes.
     */
    public boolean isReloadAble() {
        return open_reload > 0 || close_reload > 0 || error_reload > 0;
    }

    public boolean isMaskAble() {
        return mask;
    }
}
