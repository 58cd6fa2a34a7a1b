/*
 * Holds the fixed URLs and page keys for version checks, store application, product categories and
 * device binding. Most values are built by prefixing a MyApplication host with a path. Because
 * these are static initializers, each host is read once, when Constants is first loaded.
 */
package com.belviro.android.chci.terminal;

import com.belviro.android.common.activity.MyApplication;

public class Constants {
    //关于超灯
    public static final String checkVersionUrl = MyApplication.HMT_HOST + "/app/version.xml";
    public static final String downNewestApkUrl = MyApplication.HMT_HOST + "/apk/download.do";

    //本地生活
    public final static String local_life_detail = MyApplication.INFO_DETAIL + "/bdsh/loadInfo.vhtm?infoId=";

    /**超灯开门店*/
    public final static String PageAgentRequest = "Request";
    /**
     * Plain string keys rather than URLs; they name steps in the store-opening flow.
     */
    public final static String PageAgentQuality = "QualityVerify";
    public final static String PageAgentRequestResult = "RequestResult";

    /**
     * Unlike the final constants above, the termial_, industry_ and verify_rn fields are non-final
     * and can be reassigned at runtime.
     */
    public static String termial_checkVersion =  MyApplication.CHCI_MOBILE_OPEN_HOST + "/PhApply/checkVersion.vhtm";
    public static String termial_imgUpload =  MyApplication.CHCI_MOBILE_OPEN_HOST + "/PhApply/imgUpload.vhtm";
    public static String termial_applyAction =  MyApplication.CHCI_MOBILE_OPEN_HOST + "/PhApply/applyAction.vhtm";
    public static String termial_getAreaAgent =  MyApplication.CHCI_MOBILE_OPEN_HOST + "/PhApply/getAreaAgent.vhtm";

    public static String industry_Url =  MyApplication.MALL_HOST + "/productCategory/listFirstCategory";
    public static String industry_child_Url =  MyApplication.MALL_HOST + "/productCategory/listCategory";

    /**
     * 瑞能产品绑定
     */
    public static String verify_rn = MyApplication.LOGIN_HOST + "/isActivateMemory.do";// 设备是否认证
    public static String verify_rn_state = MyApplication.LOGIN_HOST + "/isCheck.do";// 检查账号是否有绑定设备、账号是否绑定机柜
    public static String verify_rn_info = MyApplication.LOGIN_HOST + "/checkInfo.do";// 获取设备信息
    public static String verify_rn_bind = MyApplication.LOGIN_HOST + "/bindInfo.do";// 绑定设备信息

    /**
     * The only address here that is not built from a MyApplication host value.
     */
    public static final String agent_background = "http://agents.example/home";
}
