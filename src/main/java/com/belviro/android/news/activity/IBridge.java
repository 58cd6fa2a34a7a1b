/*
 * Empty marker interface; BridgeImpl implements it and gains no members from it.
 */
package com.belviro.android.news.activity;

public interface IBridge {
}
