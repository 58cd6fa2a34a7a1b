/*
 * Renders the sensors under a gateway. Each row shows the sensor's location, an offline label, an
 * icon chosen from the detector type, and a defence status line. The status depends on two pieces
 * of adapter state set from outside: the current defence mode and whether the gateway is online.
 * Each setter calls notifyDataSetChanged so every visible row is rebound with the new value. Until
 * setGatewayIsOnline(true) is called, every row reads as paused.
 */
package com.belviro.android.sensor.adapter;

import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.com.belviro.R;
import com.belviro.android.sensor.ezbean.SensorItemBean;
import com.belviro.android.sensor.ezbean.SensorType;

import java.util.List;

public class SensorDeviceAdapter extends BaseQuickAdapter<SensorItemBean.SensorItem, BaseViewHolder> {

    /**
     * Starts at -1, which matches no mode case, so convert sets no status text while the gateway
     * is online and this is unchanged.
     */
    private int mDefenceMode = -1;
    private boolean mGatewayOnline = false;

    public SensorDeviceAdapter(@Nullable List<SensorItemBean.SensorItem> data) {
        super(R.layout.sensor_item, data);
    }

    public void setDefenceMode(int defenceMode) {
        this.mDefenceMode = defenceMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SensorItemBean.SensorItem item) {
        TextView nameDeviceTv = helper.getView(R.id.name_device);
        helper.setText(R.id.name_device, item.getLocation());
        // OlStatus 1 means offline here: the label gets the offline string and is shown. For any
        // other value the online string is set but the label is hidden.
        helper.setText(R.id.status_device, item.getOlStatus() == 1 ? mContext.getString(R.string.outline) : mContext.getString(R.string.online));
        helper.setVisible(R.id.status_device, item.getOlStatus() == 1);

        if (item.getOlStatus() == 1) {
            // getLayoutParams has static type ViewGroup.LayoutParams, so this constructor copies
            // only width and height and drops existing rules and margins. That is why RIGHT_OF is
            // added again in both branches. Here the name sits above the visible offline label
            // with fixed margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nameDeviceTv.getLayoutParams());
            params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.fasc_padding);
            params.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.fasc_item_padding);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_device);
            nameDeviceTv.setLayoutParams(params);
        } else {
            // Same rebuilt params without margins; with the label hidden, the name is centred
            // vertically instead.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nameDeviceTv.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_device);
            nameDeviceTv.setLayoutParams(params);
        }

        if (mGatewayOnline) {
            // Defence modes: 8 = at home, 16 = outside, 0 = sleep
            switch (mDefenceMode) {
                case SensorType.DEFENCE_ATHOME:
                    setDefenceStatus(item.getAtHomeEnable(), helper, item);
                    break;
                case SensorType.DEFENCE_OUTER:
                    setDefenceStatus(item.getOuterEnable(), helper, item);
                    break;
                case SensorType.DEFENCE_SLEEP:
                    setDefenceStatus(item.getSleepEnable(), helper, item);
                    break;
            }
        } else {
            helper.setText(R.id.defence_status, mContext.getString(R.string.defence_pause))
                    .setTextColor(R.id.defence_status, mContext.getResources().getColor(R.color.ble_rssi_text_color));
        }
        // Upper-casing lets getDeviceImgId match its upper-case cases whatever case the server
        // sends.
        helper.setImageResource(R.id.icon_device, getDeviceImgId(item.getDetectorType().toUpperCase()));
    }

    /**
     * Any string not listed, including an empty one, falls back to the gateway icon.
     */
    public static int getDeviceImgId(String detectorType) {
        int resId = R.mipmap.ez_gateway_icon;
        switch (detectorType) {

            case "CALLHELP":
                resId = R.mipmap.device_callhelp;
                break;
            case "ALERTOR":
                resId = R.drawable.device_alertor;
                break;
            case "CURTAIN":
                resId = R.drawable.device_curtain;
                break;
            case "MAGNETOMETER":
                resId = R.drawable.device_door;
                break;
            case "PIR":
                resId = R.drawable.device_infrared;
                break;
            case "TELECONTROL":
                resId = R.drawable.device_remote;
                break;
            case "WATERLOGGING":
                resId = R.drawable.device_water;
                break;

        }
        return resId;
    }

    public void setDefenceStatus(int defenceStatus, BaseViewHolder helper, SensorItemBean.SensorItem
            item) {

        // An offline sensor reads as paused even when the mode's flag is 1. An online sensor with
        // a flag other than 0 or 1 gets no status change.
        if (defenceStatus == 0 || item.getOlStatus() == 1) {
            helper.setText(R.id.defence_status, mContext.getString(R.string.defence_pause))
                    .setTextColor(R.id.defence_status, mContext.getResources().getColor(R.color.ble_rssi_text_color));


        } else if (defenceStatus == 1) {
            helper.setText(R.id.defence_status, mContext.getString(R.string.defence_ing))
                    .setTextColor(R.id.defence_status, mContext.getResources().getColor(R.color.ez_title_color_exp));
        }
    }


    /**
     * Calling this with the same value still rebinds every visible row.
     */
    public void setGatewayIsOnline(boolean isOnline) {
        this.mGatewayOnline = isOnline;
        notifyDataSetChanged();
    }
}
