/*
 * Turns an image URL into the one to load: a blank input gives a fixed default logo, and otherwise
 * a CDN host prefix is swapped for the configured image host.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.StringUtils;

public class FengyunImageurl {

	public static String format(String url) {
		String path = "";
		if (StringUtils.isBlank(url)) {
			path = "http://m.admin.portal.example/style/image/default_logo.png";
		} else {
			String regiex = "http://img.cdn.example";
			// replaceAll reads the first argument as a regular expression, so each dot in it
			// matches any character.
			path = url.replaceAll(regiex, MyApplication.CHCI_IMAGE);
		}
		return path;

	}
}
