/*
 * Finds nearby users. After a one-shot location fix, or a coordinate carried by an
 * EBMsgEvent.RadarLocation event, it sends a scan with that coordinate. Each server reply replaces
 * the grid's list, minus the user's own entry. editPosition links a long press, the list refresh
 * in dealData and the result in changeMarkName, so the person being renamed is tracked across
 * refreshes by user id. scanSent records whether any scan went out, and only then does onDestroy
 * send cancelScan.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.AMapLocation;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.network.RadarProcessor;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.view.RadarDialog;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.RadarResultVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 雷达加好友：定位后向服务器报告自己的位置，列出同时在雷达页面的附近的人。
 * The server answers through network.RadarProcessor, which calls dealData while this screen
 * exists (radarActivity is set between onCreate and onDestroy). Tapping a person opens the
 * profile page; a long press edits the remark name (RadarDialog), and the result arrives in
 * changeMarkName.
 */
public class RadarActivity extends Activity implements View.OnClickListener, MapLocationInterface {

    /**
     * Static handle to the live screen, set in onCreate and reset to null in onDestroy.
     */
    public static RadarActivity radarActivity = null;

    private LinearLayout lyBack;
    private TextView topTv;
    private TextView tvRadarHint;
    private GridView gvRadar;
    private RadarAdapter adapter;
    private final List<RadarResultVo> resultList = new ArrayList<>();
    /**
     * Index of the person whose remark name is being edited; -1 when none.
     */
    private int editPosition = -1;
    /**
     * Becomes true after the first scan call that returns true, and never goes back to false.
     */
    private boolean scanSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_radar);
        radarActivity = this;
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        topTv = (TextView) findViewById(R.id.top_tv);
        tvRadarHint = (TextView) findViewById(R.id.tv_radar_hint);
        gvRadar = (GridView) findViewById(R.id.gv_radar);
        topTv.setText("雷达加好友");
        tvRadarHint.setText("正在搜寻附近的人...");
        lyBack.setOnClickListener(this);

        adapter = new RadarAdapter(this);
        gvRadar.setAdapter(adapter);
        gvRadar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes resultList directly, matching the adapter's order.
                UserInfo userInfo = resultList.get(position).getUserInfo();
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent(RadarActivity.this, ServiceProviderActivity.class);
                intent.putExtra("user", userInfo.getUserid());
                startActivity(intent);
            }
        });
        gvRadar.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo userInfo = resultList.get(position).getUserInfo();
                if (userInfo == null) {
                    return false;
                }
                editPosition = position;
                // editPosition is saved so changeMarkName, called later with the dialog's result,
                // knows which person to rename.
                new RadarDialog(RadarActivity.this, userInfo.getUserid(), userInfo.getNickname()).show();
                // Returning true consumes the long press, so no normal click follows.
                return true;
            }
        });

        EventBus.getDefault().register(this);
        // Asks for one location fix; the result comes back through onLocationSuccess or
        // onLocationError.
        MapUtils.getInstance().onCurrentLocationOnce(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // cancelScan goes out only if a scan call returned true.
        if (scanSent) {
            // Tells the server this user left the radar, so others no longer see them.
            CallUtils.sendClient("radarAction", "cancelScan", new Class[]{}, new Object[]{}, this);
        }
        // The static screen handle and RadarProcessor's stored results are both cleared as the
        // screen goes away.
        radarActivity = null;
        RadarProcessor.radarResultVos = null;
    }

    /**
     * 向服务器报告位置并请求附近的人
     */
    private void scan(Coordinate coordinate) {
        // sendClient is on the left of ||, so it is always called; once any call returns true, the
        // flag stays true.
        scanSent = CallUtils.sendClient("radarAction", "scan", new Class[]{Coordinate.class}, new Object[]{coordinate}, this) || scanSent;
    }

    /**
     * 服务器返回的附近的人（可在任意线程调用）
     */
    public void dealData(final List<RadarResultVo> list) {
        // The list and the views are only touched on the UI thread, so a reply from any thread is
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saves the user id of the person being edited, because a refresh can move them.
                // If they were at index 3 and come back at index 1, editPosition becomes 1; if
                // they are gone, it stays -1. Entries in resultList always have user info, since
                // only such entries are added below.
                String editId = editPosition >= 0 && editPosition < resultList.size() ? resultList.get(editPosition).getUserInfo().getUserid() : null;
                editPosition = -1;
                resultList.clear();
                if (list != null) {
                    // With no logged-in user, self is null and no entry is filtered out as the
                    // user's own.
                    String self = MyApplication.instance.hmtUser == null ? null : MyApplication.instance.hmtUser.getUserid();
                    for (RadarResultVo vo : list) {
                        // The user's own entry is not listed.
                        if (vo.getUserInfo() != null && !vo.getUserInfo().getUserid().equals(self)) {
                            if (editId != null && editId.equals(vo.getUserInfo().getUserid())) {
                                // The index is taken before the add, so it is the new entry's
                                // position.
                                editPosition = resultList.size();
                            }
                            resultList.add(vo);
                        }
                    }
                }
                // For example, 3 entries gives "发现3位附近的人"; an empty or null list shows the waiting
                // text.
                tvRadarHint.setText(resultList.isEmpty() ? "附近暂时没有人，请稍候..." : "发现" + resultList.size() + "位附近的人");
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 修改备注成功后更新正在编辑的人的显示名称
     */
    public void changeMarkName(String markName) {
        // Ignores an empty or null name and an index that a refresh has made invalid. editPosition
        // is reset either way, so one dialog result applies at most once.
        if (editPosition >= 0 && editPosition < resultList.size() && markName != null && markName.length() > 0) {
            UserInfo userInfo = resultList.get(editPosition).getUserInfo();
            if (userInfo != null) {
                // Only the local copy's nickname changes; the grid shows the nickname in place of
                // the user id.
                userInfo.setNickname(markName);
                adapter.notifyDataSetChanged();
            }
        }
        editPosition = -1;
    }

    /**
     * 好友状态变化时服务器消息处理完后发来的位置，按它重新请求附近的人
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarLocation(EBMsgEvent.RadarLocation event) {
        if (event != null && event.coordinate != null) {
            // A new coordinate starts another scan, and its reply refreshes the grid through
            // dealData.
            scan(event.coordinate);
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity entity) {
        Coordinate coordinate = new Coordinate();
        // The coordinate is read from AMapLocation's static fields, not from the entity passed in.
        coordinate.setLatitude(AMapLocation.latitude);
        coordinate.setLongitude(AMapLocation.longitude);
        scan(coordinate);
    }

    @Override
    public void onLocationError(String desc) {
        // No scan is sent on a failed fix, so scanSent stays false unless a RadarLocation event
        // arrives.
        tvRadarHint.setText("定位失败");
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ly_back) {
            finish();
        }
    }

    private class RadarAdapter extends BaseAdapter {
        private final Context context;

        RadarAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag, skipping the inflate and the
            // lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_radar_user, null);
                holder = new ViewHolder();
                holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_radar_head);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_radar_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserInfo userInfo = resultList.get(position).getUserInfo();
            // Falls back to the user id when no nickname is set.
            holder.tvName.setText(userInfo.getNickname() == null ? userInfo.getUserid() : userInfo.getNickname());
            // The head picture path is appended to LOGIN_HOST and the image is cropped to a
            // circle; a failed load shows head_default.
            Glide.with(context).load(MyApplication.LOGIN_HOST + userInfo.getHeadpic()).error(R.mipmap.head_default)
                    .bitmapTransform(new CropCircleTransformation(context)).into(holder.ivHead);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView ivHead;
        TextView tvName;
    }
}
