/*
 * Failure callback shared by every response listener here, taking an untyped payload.
 */
package com.belviro.android.oa.listener;

public interface ErrorLisenter {
    void onFail(Object o);
}
