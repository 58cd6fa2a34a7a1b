/*
 * Keeps the latest nearby-people scan results in a static list and pushes every change to the
 * radar screen through dealData whenever that screen exists.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.RadarActivity;
import com.belviro.hmt.vo.RadarResultVo;

import java.util.List;

public class RadarProcessor {

    /**
     * Being static, the list is shared by all instances; it stays null until a full result arrives
     * while the radar screen is open.
     */
    public static List<RadarResultVo> radarResultVos;

    /**
     * 附近人的返回结果
     */
    public void scanResult(List<RadarResultVo> listVo) {
        if (RadarActivity.radarActivity != null) {
            // The list is stored only while the radar screen exists, so a full result that arrives
            // without the screen is dropped.
            radarResultVos = listVo;
            RadarActivity.radarActivity.dealData(listVo);
        }
    }

    /**
     * 附近人的返回结果
     */
    public void scanResult(RadarResultVo vo) {
        if (RadarActivity.radarActivity != null && radarResultVos != null) {
            // A single result is appended only if no stored entry has the same user id; any
            // exception during the comparison also skips it.
            for (RadarResultVo mvo:radarResultVos){
                try{
                    if ((mvo.getUserInfo().getUserid()).equals(vo.getUserInfo().getUserid())){
                        return;
                    }
                }catch(Exception e){
                    return;
                }
            }
            radarResultVos.add(vo);
            RadarActivity.radarActivity.dealData(radarResultVos);
        }
    }

    /**
     * 从结果中移除指定用户
     */
    public void remove(String userId) {
        if (radarResultVos != null) {
            for (RadarResultVo mvo : radarResultVos) {
                if (mvo.getUserInfo().getUserid().equals(userId)) {
                    radarResultVos.remove(mvo);
                    // The loop stops after the first match, so one entry per user id is removed.
                    break;
                }
            }
            if (RadarActivity.radarActivity != null) {
                RadarActivity.radarActivity.dealData(radarResultVos);
            }
        }
    }

}
