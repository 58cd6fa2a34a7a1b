package com.belviro.android.common.activity;

import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.oa.entity.OAUser;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.SuperMessage;

import org.xutils.ex.DbException;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application object (named in the manifest) with the app's global state: the server
 * addresses, the logged-in user and the session ticket.
 *
 * The addresses are settings. By default they all point at this machine, where the stand-in
 * servers of stubs/ listen: the HTTP back end on {@link #HTTP_PORT}, one path family per host,
 * and the IM server on {@link #port}. The system properties belviro.http and belviro.im.port
 * point them elsewhere.
 */
public class MyApplication extends NewApplication {

    public static MyApplication instance;

    public static final String HTTP_BASE = System.getProperty("belviro.http", "http://127.0.0.1:18080");
    public static final int HTTP_PORT = portOf(HTTP_BASE);

    public static String LOGIN_HOST = HTTP_BASE + "/sso";
    public static String LOGIN_HOST2 = HTTP_BASE + "/sso";
    public static String HMT_HOST = HTTP_BASE + "/hmt";
    public static String MALL_HOST = HTTP_BASE + "/mall";
    public static String MALL_URL = HTTP_BASE + "/mall";
    public static String NEWS_HOST = HTTP_BASE + "/news";
    public static String INFO_HOST = HTTP_BASE + "/info";
    public static String INFO_IMG = HTTP_BASE + "/info/img";
    public static String INFO_DETAIL = HTTP_BASE + "/info";
    public static String InfoMsg = HTTP_BASE + "/info";
    public static String NEW_RELEA_HOST = HTTP_BASE + "/release";
    public static String N_HOST = HTTP_BASE + "/release";
    public static String MY_CLOUD = HTTP_BASE + "/release";
    public static String SEARCH_HOST = HTTP_BASE + "/search";
    public static String OA_HOST = HTTP_BASE + "/oa";
    public static String EXHIBATION_HOST = HTTP_BASE + "/exhibition";
    public static String AREA_HOST = HTTP_BASE + "/area";
    public static String IM_ADMIN_HOST = HTTP_BASE + "/imadmin";
    public static String MY_SCAN = HTTP_BASE + "/scan";
    public static String ADVERTISING = HTTP_BASE + "/ad";
    public static String GLOUD = HTTP_BASE + "/gloud";
    public static String IAMGE = HTTP_BASE + "/image";
    public static String CHCI_HOST = HTTP_BASE + "/chci";
    public static String CHCI_IMAGE = HTTP_BASE + "/chci/image";
    public static String CHCI_MOBILE_HOST = HTTP_BASE + "/chcimobile";
    public static String CHCI_MOBILE_ADMIN_HOST = HTTP_BASE + "/chciadmin";
    public static String CHCI_MOBILE_ADMIN_HOST2 = HTTP_BASE + "/chciadmin";
    public static String CHCI_MOBILE_OPEN_HOST = HTTP_BASE + "/chciopen";
    /** The camera cloud API (a stand-in on this machine). */
    public static String EZ_API_HOST = HTTP_BASE + "/ezopen";
    public static final String EZ_APP_KEY = "belviro";
    /** The Wi-Fi video box's web server (a stand-in on this machine). */
    public static String VIDEO_BOX_HOST = HTTP_BASE + "/videobox";
    /** The map web API that the desk's weather asks (a stand-in on this machine). */
    public static String AMAP_API_HOST = HTTP_BASE + "/amap";

    /** The IM (MINA) server. */
    public static String HMT_ADDREDSS = System.getProperty("belviro.im.host", "127.0.0.1");
    public static int port = Integer.parseInt(System.getProperty("belviro.im.port", "19090"));

    /** Chat font size: 22, 28, 34 or 38. */
    public static int mFontSize = 28;
    public static int offlineMsgCount;
    /** 0 = third-party login, 1 = password login. */
    public static int LOGIN_TYPE = 1;
    public static boolean isCheckVersion;

    public UserInfo hmtUser;
    public boolean isLogin;
    public boolean isConnecthmt;
    public boolean isThirdLogin;
    public String pwd;
    /** Messages sent and not yet acknowledged by the server, by uuid. */
    public Map<String, SuperMessage> messageCacheMap = new ConcurrentHashMap<>();

    private String ticketKey;
    /** Never null: an empty User while nobody is logged in (the personal centre reads it on every resume). */
    private User currentUser = new User();
    private AreaEntity areaEntity;
    private AreaEntity mallAreaEntity;
    private OAUser oaUser;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        areaEntity = loadCurrentArea();
        mallAreaEntity = loadCurrentArea();
    }

    /**
     * The area the app shows before a location fix: the one ChangeAllArea saved last, or the
     * country ("中国", the root of the area tree) on a first run.
     */
    private AreaEntity loadCurrentArea() {
        try {
            CurrentLocationAreaEntity saved = Dbutils.getInstance().getDM().selector(CurrentLocationAreaEntity.class).findFirst();
            if (saved != null) {
                return new AreaEntity(saved.getCurrentLayer(), saved.getCurrentName(), false);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new AreaEntity("bbbbbbbb", "中国", false);
    }

    /** The port of an address, or its scheme's default port when none is given. */
    private static int portOf(String base) {
        URI uri = URI.create(base);
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    public String getTicketKey() {
        return ticketKey;
    }

    public void setTicketKey(String ticketKey) {
        this.ticketKey = ticketKey;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public AreaEntity getAreaEntity() {
        return areaEntity;
    }

    public void setAreaEntity(AreaEntity areaEntity) {
        this.areaEntity = areaEntity;
    }

    public AreaEntity getMallAreaEntity() {
        return mallAreaEntity;
    }

    public void setMallAreaEntity(AreaEntity mallAreaEntity) {
        this.mallAreaEntity = mallAreaEntity;
    }

    public OAUser getOaUser() {
        return oaUser;
    }

    public void setOaUser(OAUser oaUser) {
        this.oaUser = oaUser;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /** Forgets the logged-in user (logout or a forced offline). */
    public void clearUser() {
        hmtUser = null;
        currentUser = new User();
        oaUser = null;
        ticketKey = null;
        pwd = null;
        isLogin = false;
        isConnecthmt = false;
        messageCacheMap.clear();
    }

    /** Forgets the user and returns the mall's area chosen in this run to the start-up area. */
    public void clearAll() {
        clearUser();
        mallAreaEntity = loadCurrentArea();
        offlineMsgCount = 0;
    }
}
