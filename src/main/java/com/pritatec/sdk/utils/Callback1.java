/*
 * A one-argument function: call takes a T and returns an R.
 */
package com.pritatec.sdk.utils;

public interface Callback1<R, T> {
    R call(T t);
}
