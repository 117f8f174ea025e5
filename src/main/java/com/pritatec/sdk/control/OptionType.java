package com.pritatec.sdk.control;

/**
 * What an option does; the names are the "type" values of the config.
 */
public enum OptionType {
    /**
     * The parser matches these names to the config's "type" strings, so renaming a constant stops
     * that type from parsing.
     */
    banner, n_banner, insert, n_insert, video, redirect, exit, rater, c_banner, c_insert, trace,
    levelstart, levelend, levelfail, playerlevel
}
