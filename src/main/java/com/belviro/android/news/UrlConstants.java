/*
 * Holds endpoint URLs for news banners, headline ads, other info ads and ad click reporting, each
 * built once from host constants on MyApplication.
 */
package com.belviro.android.news;

import com.belviro.android.common.activity.MyApplication;

public class UrlConstants {
    public static final String getInfoBannerUrl = MyApplication.INFO_HOST + "/phone/topLunboImg.vhtm";
    public static final String getInfoNewsUrl = MyApplication.INFO_HOST + "/phone/topLineAdList.vhtm";
    public static final String getInfoOthersUrl = MyApplication.INFO_HOST + "/phone/phoneInfoAdList.vhtm";
    public static final String adClickUrl = MyApplication.ADVERTISING + "/adRemote/click";

}
