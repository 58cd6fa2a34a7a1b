/*
 * Reports to the server that the user explored an item and, on success, shows the points earned as
 * a floating animation. A single instance, created lazily by the holder class, keeps the time of
 * each item's last request, so each item is reported at most once per 15 seconds. explore posts
 * through HttpUtils with this object as listener, and the reply returns to onReceiveMsg tagged
 * EXPLORE_CODE; every other callback is ignored.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.os.Handler;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.TreasureExploreEntity;
import com.belviro.android.hmt.util.CurrentPageUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TreasureExploreUtils implements JsonInterface {
    private static final int EXPIXE = 15 * 1000;//15秒钟间隔
    public static TreasureExploreUtils INSTANCE = LazyHolder.INSTANCE;
    public static final String EXPLORE_URL = MyApplication.LOGIN_HOST + "/treasure/explore.do";
    //state
    private static final int EXPLORE_CODE = 1;
    /**
     * Maps an item id to the time, in ms, of its last sent request; entries are never removed.
     */
    private Map<Integer, Long> map = new ConcurrentHashMap<>();

    private static class LazyHolder {
        private static final TreasureExploreUtils INSTANCE = new TreasureExploreUtils();
    }

    private TreasureExploreUtils() {
    }

    public void explore(Integer itemUnique) {
        // Without a ticket key nothing is sent and no time is recorded.
        if (MyApplication.instance.getTicketKey() == null) {
            return;
        }
        if (map.get(itemUnique) != null) {
            Long lastTime = map.get(itemUnique);
            // Example: item 7 sent at 0 s and asked for again at 10 s gives cha = 10 000 < 15 000,
            // so that call is skipped; at 16 s it is sent and its clock restarts.
            long cha = System.currentTimeMillis() - lastTime;
            if (cha < EXPIXE) {
                return;
            }
        }
        // The time is stored before the request goes out, so a request that later fails still
        // blocks the item for 15 seconds.
        map.put(itemUnique, System.currentTimeMillis());

        RequestParams params = new RequestParams(EXPLORE_URL);
        params.addBodyParameter("itemUnique", itemUnique + "");
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, EXPLORE_CODE, TreasureExploreEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        switch (status) {
            case EXPLORE_CODE:
                // new Handler() binds to the looper of the thread running this callback, and the
                // animation runs there 500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TreasureExploreEntity treasureExploreEntity = (TreasureExploreEntity) t;
                        // Only state 0 shows the animation, with text such as "+5积分   " anchored
                        // at the activity's focused view; other states are dropped.
                        if (treasureExploreEntity.getState() == 0) {
                            try {
                                Activity activity = CurrentPageUtils.getGlobleActivity();
                                if (activity != null) {
                                    String str = "+" + treasureExploreEntity.getResInfo().getIntegral() + "积分" + "   ";
                                    new PointAnim(activity).setPointText(str).show(activity.getCurrentFocus());
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },500);

                break;
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
