/*
 * Holds one URL helper that drops the query and everything up to the last slash.
 */
package com.belviro.android.common.tool;

/**
 * String helpers.
 */
public class StringTools {

    /** "http://h/a/b.png?x=1" gives "b.png". */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        // Without a slash the whole string minus its query is returned, and a trailing slash gives
        // an empty name.
        return slash >= 0 ? path.substring(slash + 1) : path;
    }
}
