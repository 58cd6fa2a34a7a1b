/*
 * Declares an empty callback interface with no methods to implement.
 */
package com.belviro.android.news.Interface;

public interface SearchNewsCallback {
}
