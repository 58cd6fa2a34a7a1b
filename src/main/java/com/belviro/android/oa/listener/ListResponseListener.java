/*
 * Callback for a list of typed results, with onFail for errors.
 */
package com.belviro.android.oa.listener;

import java.util.List;

public interface ListResponseListener<T> extends ErrorLisenter {
    void onSuccess(List<T> data);
}
