/*
 * Callback for a single typed result, with onFail inherited for errors.
 */
package com.belviro.android.oa.listener;

public interface BeanResponseListener<T> extends ErrorLisenter {
    void onSuccess(T data);
}
