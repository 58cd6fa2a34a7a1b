/*
 * Builds javascript: URLs that hook a video site's full-screen button, so that a click calls
 * local_obj.playing() in the page.
 */
package com.belviro.android.common.tool;

public class BrowserJsInject {
    /*
    url matching
    letv    --> hv_ico_screen
    youku   --> x-zoomin
    bilibili   --> icon-widescreen
    qq   --> tvp_fullscreen_button
     */
public  static String fullScreenByJs(String url){
   String refer=referParser(url);
    if(refer!=null)
    return "javascript:" + "document.getElementsByClassName('"+referParser(url) + "')[0].addEventListener('click',function(){local_obj.playing();return false;});";
    else
        return "javascript:";
}
    /**
     * Checks run in order and the first match wins: a URL containing both youku and qq yields
     * x-zoomin. Null means no known site.
     */
    public static String referParser(String url){
        if(url.contains("letv")) return "hv_ico_screen";
        if(url.contains("youku")) return "x-zoomin";
        if(url.contains("bilibili")) return "icon-widescreen";
        if(url.contains("qq")) return "tvp_fullscreen_button";
return null;
    }
}
