/*
 * Binds a list of DefenceBean rows into a recycler list, one row per detector. Each row shows the
 * detector's location and either a plain label or a toggle. The toggle's checked state reflects
 * that detector's enable flag for the one defence mode fixed at construction. The host learns
 * which toggle was tapped through the child click registered on it, and can read the mode back
 * with getDefenceMode.
 */
package com.belviro.android.sensor.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.com.belviro.R;
import com.belviro.android.sensor.ezbean.DefenceBean;
import com.belviro.android.sensor.ezbean.SensorType;

import java.util.List;

public class DefenceRvAdapter extends BaseQuickAdapter<DefenceBean, BaseViewHolder> {


    /**
     * Set once in the constructor. A value other than the three mode constants makes convert skip
     * the checked state entirely.
     */
    private int mDefenceMode = -1;
    public DefenceRvAdapter(@Nullable List<DefenceBean> data, int defenceMode) {
        super(R.layout.ez_box_defence_item, data);
        this.mDefenceMode = defenceMode;
    }

    public int getDefenceMode() {
        return mDefenceMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, DefenceBean item) {
        helper.setText(R.id.tv_sensor_name, item.getLocation());

       // The label and the toggle are shown exclusively: a detector the type check rejects gets
       // the label, any other gets the toggle.
       helper.setVisible(R.id.home_tv_defence, !SensorType.isDetectorSupportDefence(item.getDetectorType()))
               .setVisible(R.id.home_tog_defence, SensorType.isDetectorSupportDefence(item.getDetectorType()))
       .addOnClickListener(R.id.home_tog_defence);
        // Defence modes: 8 = at home, 16 = outside, 0 = sleep
        switch (mDefenceMode) {
            // Only a flag of exactly 1 checks the toggle; 0 or any other value unchecks it.
            case SensorType.DEFENCE_ATHOME:
                helper.setChecked(R.id.home_tog_defence, item.getAtHomeEnable() == 1);
                break;
            case SensorType.DEFENCE_OUTER:
                helper.setChecked(R.id.home_tog_defence, item.getOutsideEnable() == 1);
                break;
            case SensorType.DEFENCE_SLEEP:
                helper.setChecked(R.id.home_tog_defence, item.getSleepEnable() == 1);
                break;
        }


    }
}
