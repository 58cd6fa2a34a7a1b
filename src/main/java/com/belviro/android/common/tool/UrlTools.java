/*
 * Builds URLs for pages opened by the app by appending query parameters, by default the appType
 * system marker. When MyApplication reports a login, it adds the ticket key either as an SSOID
 * parameter or by routing through a jump.do sign-on address. The URL builders read
 * MyApplication.instance at call time and return an empty string if anything throws.
 */
package com.belviro.android.common.tool;

import com.belviro.android.common.activity.MyApplication;

import java.net.URLEncoder;

/**
 * url地址辅助器,服务器上的系统标识参数
 *
 */
public class UrlTools {
    public static String appSystemParam = "appType=hmapp";//android系统标识
    public static String appSystemOpenProtocol = "hongmeng://";//应用打开协议头
    public static String telephoneProtocol = "tel:";//打电话协议头

    /**
     * 把参数(param)追加到url上
     *
     * @param param
     * @param url
     */
    public static String appendParamer(String param, String url) {

        if (param == null) {
            param = appSystemParam;
        }
        StringBuilder newUrl = new StringBuilder(url);
        if (url.contains("?")) {
            //？后面
            newUrl.append("&");
            newUrl.append(param);
        } else {
            newUrl.append("?");
            newUrl.append(param);
        }
        return newUrl.toString();
    }

    //追加
    public static String appendParamer(String paramKey, String paramValue, String url) {
        // Key and value are joined raw, with no URL encoding.
        return appendParamer(paramKey + "=" + paramValue, url);
    }

    /**
     * 追加上系统标识
     */
    public static String appendParamer(String url) {

        // Produces the same result as appendParamer(null, url), written out with appSystemParam.
        StringBuilder newUrl = new StringBuilder(url);
        if (url.contains("?")) {
            newUrl.append("&");
            newUrl.append(appSystemParam);
        } else {
            newUrl.append("?");
            newUrl.append(appSystemParam);
        }
        return newUrl.toString();
    }

    public static String getTotalAppPathURL(String sourceUrl) {
        String newUrl = "";
        try {
            if (MyApplication.instance.isLogin) {


                // When logged in, the ticket key is sent both as ticketKey and as SSOID. The
                // target is the source URL with appType appended, then UTF-8 encoded so that its
                // own ? and & stay inside the url parameter.
                newUrl = MyApplication.LOGIN_HOST2
                        + "/jump.do?ticketKey="
                        + MyApplication.instance.getTicketKey()
                        + "&SSOID="
                        + MyApplication.instance.getTicketKey()
                        + "&url="
                        + URLEncoder.encode(appendParamer(sourceUrl),"UTF-8");

            } else {

                newUrl = UrlTools.appendParamer(sourceUrl);
            }
        } catch (Exception ex) {

            // Any exception, including an encoding failure, is printed, and the initial empty
            // string is returned.
            ex.printStackTrace();
        }
        return newUrl;
    }

    public static String getPathURLWidthSSOID(String sourceUrl) {
        String newUrl = "";
        try {
            if (MyApplication.instance.isLogin) {

                // When logged in, SSOID is added as a plain parameter on the source URL and
                // appType is not added.
                newUrl =
                        UrlTools.appendParamer("SSOID=" + MyApplication.instance.getTicketKey(), sourceUrl);
            } else {

                newUrl = UrlTools.appendParamer(sourceUrl);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return newUrl;
    }

    /**
     * @param sourceUrl
     * @return newUrl 组装成经过单点免登陆的跳转URL
     */
    public static String getTotalPathURL(String serviceAddress, String sourceUrl) {
        String newUrl = "";

        try {
            if (MyApplication.instance.isLogin) {


                // Unlike getTotalAppPathURL, the host is passed in, SSOID is not added, and
                // appType is appended only in the not-logged-in branch.
                newUrl = serviceAddress
                        + "/jump.do?ticketKey="
                        + MyApplication.instance.getTicketKey()
                        + "&url="
                        + URLEncoder.encode(sourceUrl,"UTF-8");

            } else {

                newUrl = UrlTools.appendParamer(sourceUrl);
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return newUrl;
    }


}
