/*
 * Callback contract: implementers receive an int read state through setRead.
 */
package com.belviro.android.tradecircle.base;

public interface RedPoint {
    void setRead(int state);
}
