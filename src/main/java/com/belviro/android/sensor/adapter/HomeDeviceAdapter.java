/*
 * Renders the device list and picks each row's look by substring of the device type. Types
 * containing "C6H" get a settings icon, an offline overlay or a play button, and a background
 * snapshot fetched over HTTP. Types containing "A1C" get the gateway background and a visible mode
 * label, and also write their serial into the shared static SensorType.gatewaySerial. Rows are
 * recycled, so the serial stored as the row tag lets the asynchronous snapshot reply confirm it
 * still belongs to the same row.
 */
package com.belviro.android.sensor.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.sensor.EzResultCallback;
import com.belviro.android.sensor.ezbean.CapturePic;
import com.belviro.android.sensor.ezbean.EzDeviceListBean;
import com.belviro.android.sensor.ezbean.EzHttpManager;
import com.belviro.android.sensor.ezbean.SensorType;

import java.util.List;

import org.xutils.x;

public class HomeDeviceAdapter extends BaseQuickAdapter<EzDeviceListBean.DeviceItem, BaseViewHolder> {


    public HomeDeviceAdapter(@Nullable List<EzDeviceListBean.DeviceItem> data) {
        super(R.layout.ez_device_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EzDeviceListBean.DeviceItem item) {
        helper.setText(R.id.tv_device_name, item.getDeviceName());
        // captureCamera compares against this tag when its reply arrives, which is why it must be
        // set before the request is started.
        helper.itemView.setTag(R.id.iv_item_bg, item.getDeviceSerial());

        helper.addOnClickListener(R.id.iv_right);
        if (item.getDeviceType().contains("C6H")) {
            helper.setImageResource(R.id.iv_right, (R.drawable.ez_setting));
            helper.setVisible(R.id.device_icon, false);
            helper.setVisible(R.id.tv_mode_show, false);
            // Status 0 is treated as offline: the overlay shows and the play button hides, and any
            // other status does the reverse.
            helper.setVisible(R.id.outline_rl, item.getStatus() == 0).addOnClickListener(R.id.outline_bg);
            helper.setVisible(R.id.iv_play_icon, item.getStatus() != 0).addOnClickListener(R.id.iv_play_icon);

            captureCamera(helper, item.getDeviceSerial());
        } else if (item.getDeviceType().contains("A1C")) {
            // Shared static state: with several matching devices, the value is whichever row was
            // bound most recently.
            SensorType.gatewaySerial = item.getDeviceSerial();
            helper.setImageResource(R.id.iv_right, (R.drawable.ez_detail));
            helper.setImageResource(R.id.iv_item_bg, (R.drawable.ez_gateway_bg));
            helper.setVisible(R.id.device_icon, true);
            helper.setVisible(R.id.tv_mode_show, item.getStatus() != 0);
            helper.setVisible(R.id.outline_rl, item.getStatus() == 0).addOnClickListener(R.id.outline_bg);
            helper.setVisible(R.id.iv_play_icon, false);
        }


        // A defence value matching none of the three constants leaves this null, so the label
        // shows no text.
        String defenceMode = null;

        // Defence modes: 8 = at home, 16 = outside, 0 = sleep
        if (item.getDefence() == SensorType.DEFENCE_ATHOME) {
            defenceMode = mContext.getString(R.string.athome_mode);
        } else if (item.getDefence() == SensorType.DEFENCE_OUTER) {
            defenceMode = mContext.getString(R.string.outside_mode);
        } else if (item.getDefence() == SensorType.DEFENCE_SLEEP) {
            defenceMode = mContext.getString(R.string.sleep_mode);
        } else {
            defenceMode = null;
        }
        helper.setText(R.id.tv_mode_show, defenceMode);


    }


    private void captureCamera(final BaseViewHolder helper, final String deviceSerial) {
        x.http().post(EzHttpManager.captureCamera(deviceSerial, "1"), new EzResultCallback<String>(mContext) {


            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                CapturePic ezResult = new Gson().fromJson(result, CapturePic.class);
                // The picture is applied only when the code is "200" and the row's tag still
                // equals the requested serial. If the row was rebound to another device in the
                // meantime, the reply is dropped. Glide shows the gray color if loading fails.
                if (ezResult.getCode().equals("200")
                        && deviceSerial != null && deviceSerial.equals(helper.itemView.getTag(R.id.iv_item_bg))) {
                    ImageView iv = ((ImageView) helper.getView(R.id.iv_item_bg));
                    Glide.with(mContext).load(ezResult.getData().getPicUrl()).error(R.color.gray).into(iv);

                }
            }
        });
    }
}
