/*
 * Callback for a raw string result, with onFail for errors.
 */
package com.belviro.android.oa.listener;

public interface StringResponseListener extends ErrorLisenter {
    void onSuccess(String result);
}
