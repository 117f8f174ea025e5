/*
 * A callback that takes one value of type T through act and returns nothing.
 */
package com.pritatec.sdk.utils;

public interface Action1<T> {
    void act(T t);
}
