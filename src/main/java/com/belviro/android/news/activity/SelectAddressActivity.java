/*
 * Lets the user walk down and up a hierarchy of areas loaded from the news host and pick one. Each
 * request goes through HttpUtils with this activity as the JsonInterface callback.
 * onReceiveMsg(Object) stores the reply's father area and son list, refreshes the list, and
 * rebinds item clicks so that tapping a son fetches that son's children. The back control requests
 * the list for the father's layer, and the location icon fetches the children of the located area.
 * The name label or confirm button publishes the father area and finishes. These callbacks share
 * state through fatherArea, currentEntity and areaSonlist.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.news.adapter.SelectAddressAdapter;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.AreaResultEntity;

import java.util.List;

/**
 * 该界面只是选择地址
 */
public class SelectAddressActivity extends Activity implements JsonInterface, View.OnClickListener,MapLocationInterface {
    /**
     * Sons from the latest reply; item clicks, exit and the selection search all read it at the
     * time they run.
     */
    private List<AreaEntity> areaSonlist;
    private RelativeLayout back;
    /**
     * The layer of the area to expand is appended, so a layer "X" gives NEWS_HOST +
     * "/getSonAreaList.do?currentLayer=X".
     */
    private String baseSonUrl;
    private String baseFatherUrl;
    private Intent fromIntent;
    private AreaEntity currentEntity;
    /**
     * Father of the latest reply, and the area that confirmAddress publishes. It stays null until
     * the first reply, and in that state back simply finishes.
     */
    private AreaEntity fatherArea;
    private TextView address_back_tv,address_tv;
    private ListView addressListview;
    private Button confirm;
    private boolean isConfirm;
    private ImageView location,lastpage_img;
    private String currentLocationUrl;
    private SelectAddressAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initViews();
        initListners();
        initData();
        // The label reads "返回" while the application's area is the one named 中国, and "上一级"
        // otherwise.
        if( MyApplication.instance.getAreaEntity().getName().equals("中国")){
            address_back_tv.setText("返回");
        }else {
            address_back_tv.setText("上一级");
        }
    }

    private void initListners() {
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        address_tv.setOnClickListener(this);
        location.setOnClickListener(this);
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back_news);
        address_back_tv = (TextView) findViewById(R.id.address_text);
        addressListview = (ListView) findViewById(R.id.address_listview);
        address_tv = (TextView) findViewById(R.id.adress_name);
        confirm = (Button) findViewById(R.id.confirm);
        location=(ImageView) findViewById(R.id.location);
        lastpage_img=(ImageView) findViewById(R.id.lastpage_img);
        baseSonUrl = MyApplication.NEWS_HOST + "/getSonAreaList.do?currentLayer=";
        baseFatherUrl = MyApplication.NEWS_HOST + "/getLateralAreaList.do?currentLayer=";
    }

    private void initData() {
        fromIntent = this.getIntent();
        currentLocationUrl= MyApplication.instance.getAreaEntity().getLayer();
        // The first request lists the children of the application's current area; its reply
        // arrives in onReceiveMsg(Object).
        HttpUtils.getInstance().getEntity(AreaResultEntity.class, this, baseSonUrl + currentLocationUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onReceiveMsg(Object t) {
       AreaResultEntity area = null;
        if (t instanceof AreaResultEntity) {
             area = (AreaResultEntity) t;
            fatherArea = area.getFatherAera();
            // A SON reply takes its own current area, and a LATERAL reply uses the father. Any
            // other status leaves currentEntity unchanged.
            if ("SON".equals(area.getStatus())) {
                currentEntity = area.getCurrentAera();
            } else if ("LATERAL".equals(area.getStatus())) {
                currentEntity = fatherArea;
            }
            // The label shows the father's name, which is the area that confirm returns.
            address_tv.setText(area.getFatherAera().getName());
            if (area.getFatherAera().getName().equals("中国")) {
                address_back_tv.setText("返回");
            }
            areaSonlist = area.getSonList();
        } else if (t instanceof AreaEntity) {

        }

        // With no sons, a toast appears and the last-page image replaces the list.
        if (areaSonlist.size()==0){
            Toast.makeText(this,"没有更多了",Toast.LENGTH_SHORT).show();
            addressListview.setVisibility(View.GONE);
            lastpage_img.setVisibility(View.VISIBLE);
        } else {
            addressListview.setVisibility(View.VISIBLE);
            lastpage_img.setVisibility(View.GONE);
        }
        // The first reply creates the adapter, and later replies refill that same adapter.
        if (adapter==null){
            adapter = new SelectAddressAdapter(this, R.id.item_address_name, areaSonlist);
            addressListview.setAdapter(adapter);
        }else {
            adapter.clear();
            adapter.addAll(areaSonlist);
            // The list scrolls to the son whose layer matches the reply's current area. If the
            // third son matches, p becomes 2; with no match p stays 0, and with several matches
            // the last one wins.
            int p=0;
            for (int i = 0; i < areaSonlist.size(); i++) {
                AreaEntity data=  areaSonlist.get(i);
                if (data.getLayer().equals( area.getCurrentAera().getLayer())){
                    p=i;
                }
            }
            addressListview.setSelection(p);
            adapter.notifyDataSetChanged();
        }
        // The listener is reinstalled on every reply and reads areaSonlist at click time, so index
        // i refers to the newest list.
        addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                isConfirm = true;
                address_back_tv.setText("上一级");
                // Tapping a son descends one level by requesting that son's children.
                String url = areaSonlist.get(i).getLayer();
                HttpUtils.getInstance().getEntity(AreaResultEntity.class, SelectAddressActivity.this, baseSonUrl + url);
            }
        });
    }

    /**
     * The indexed and list callbacks are not used by these requests; of the JsonInterface
     * callbacks, only onReceiveMsg(Object) and onError(Throwable) do anything.
     */
    @Override
    public void onReceiveMsg(Object t, int id) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int rid) {

    }

    @Override
    public void onError(Throwable ex) {
        // A failed request only shows a toast, and the current list stays on screen.
        Toast.makeText(SelectAddressActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable ex, int rid) {

    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adress_name:
                confirmAddress();
                finish();
                break;
            case R.id.location://地图定位
                MapUtils.getInstance().onCurrentLocation(this,this);
                break;
            case R.id.back_news:
                if (fatherArea != null) {
                    String url = fatherArea.getLayer();
                    isConfirm = true;
                    // The reply to this request updates the screen asynchronously through
                    // onReceiveMsg(Object).
                    HttpUtils.getInstance().getEntity(AreaResultEntity.class, SelectAddressActivity.this, baseFatherUrl + url);
                    // exit runs before the reply arrives, so it sees the old fatherArea and son
                    // list.
                    exit();
                } else {
                    finish();
                }

                break;
            case R.id.confirm://需要回传一个实体对象
                confirmAddress();
                finish();
                break;
        }
    }

    //确定当前页的窗体数据
    private void confirmAddress() {
        // Application-wide areas change only when there is no "Release" extra. The father is still
        // broadcast and returned, even when it is null.
        if (fatherArea!=null&&fromIntent.getStringExtra("Release")==null ) {
            MyApplication.instance.setAreaEntity(fatherArea);
            MyApplication.instance.setMallAreaEntity(fatherArea);
        }
        isConfirm = true;
        Intent intent = new Intent();
        intent.putExtra(Const.KEY_SELECT_ADDRESS, fatherArea);
        // The same intent, which has no action, is both broadcast and set as the activity result.
        sendBroadcast(intent);
        setResult(RESULT_OK, intent);
    }


    //点击"返回"跳出本次页面
    private void exit() {
        // finish does not return here, so the visibility update below still runs.
        if (fatherArea.getName().equals("中国")){
            finish();
        }
        if ( areaSonlist.size()==0){
            addressListview.setVisibility(View.VISIBLE);
            lastpage_img.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The value is scaled by screen density and then rounded: 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // The located area is listed through the same request and reply path as a son tap.
        String loUrl=   areaEntity.getLayer();
        HttpUtils.getInstance().getEntity(AreaResultEntity.class, SelectAddressActivity.this, baseSonUrl + loUrl);
    }

    @Override
    public void onLocationError(String errorInfo) {

    }
}
