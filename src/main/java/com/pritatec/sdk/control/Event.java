package com.pritatec.sdk.control;

/**
 * A named event and the options that run, in order, when it fires.
 */
public class Event {
    /**
     * Options run in array order, each after its own delay counted from the previous option.
     */
    public String id;
    public Option[] options;
}
