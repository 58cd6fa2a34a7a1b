/*
 * Callbacks that report, for a list position, a change in saved status and a successful add to
 * cart.
 */
package com.belviro.android.mall.Interface;

public interface SaveOrDelete {
    void changeSaveStatus(int position, boolean b);
    void addCartSuccess(int position);
}
