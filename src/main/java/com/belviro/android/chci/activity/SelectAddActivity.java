/*
 * Lets the user pick a point on an AMap map, resolve it to an area layer and save the point
 * against it. On start, the "area" extra (or the app's current area name) is geocoded and the
 * camera moves there. Each camera stop runs reverse geocoding, which fills mResult and the address
 * labels. The tv_sure button sends the reverse-geocoded address to the server to get a layer, and
 * booleanIsLast compares that layer with the "kqLayer" extra. Depending on the result, it either
 * uploads at once, opens a popup to choose a lower-level area (each pick calls booleanIsLast
 * again), or shows a toast. upAddress saves the layer and coordinate, then finishes with
 * RESULT_OK.
 */
package com.belviro.android.chci.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.mall.adapter.SelectAddressListAdapter;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.oa.entity.ScanEntity2;

import java.util.HashMap;
import java.util.Map;

public class SelectAddActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mMapView;
    private AMap aMap;
    private ImageView mIvBack;//返回按钮
    private TextView mTvAdd;//具体地址
    private TextView mTvAddCode;//街道门牌
    private TextView mTvSure;//确认按钮
    private GeocodeSearch geocoderSearch;
    private GeocodeQuery query;
    /**
     * Last reverse-geocode result that had a formatted address. getLayer reads it, so tv_sure
     * depends on a camera stop having completed first.
     */
    private RegeocodeResult mResult;
    /**
     * Map centre at the last camera stop. Both getLayer and upAddress send it as the coordinate.
     */
    private LatLng latLng;
    private View locationPopupWindow;
    private PopupWindow selectPopupWindow;
    private ListView addressListView;
    private TextView select_country, select_province, select_city, select_county, select_street, select_towm;
    private TextView[] textSelectOne;
    private LinearLayout close_select_address;
    private RelativeLayout mRlBottom;
    private AddressEntity mAddressEntity;
    /**
     * Segments of the first child area's path, split on "-". Its length chooses which label in
     * textSelectOne holds the pending choice.
     */
    private String[] strings;
    private Button confirm_address;
    /**
     * Layer of the item picked last. confirm_address uploads it.
     */
    private String selectedLayer;//记录选中项的layer
    /**
     * In booleanIsLast, a value of 1 means the call came from a list pick. It stops the popup from
     * being rebuilt and skips the direct upload.
     */
    private int index = 0;//0:弹窗未打开,1:已在弹窗中选择下级地区


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_add);
        mMapView = (MapView) findViewById(R.id.mapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        mIvBack = (ImageView) findViewById(me.lxz.photopicker.R.id.iv_back);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAddCode = (TextView) findViewById(R.id.tv_addCode);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mRlBottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);

        mIvBack.setOnClickListener(this);
        mTvSure.setOnClickListener(this);

        // The map is fetched once. Its camera listener makes every stop trigger reverse geocoding
        // in onCameraChangeFinish.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnCameraChangeListener(this);
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置地图是否可以手势旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false);// 设置地图是否可以倾斜

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // When the extra is empty, the app's current area name is used as both the address and the
        // city argument of the geocode query.
        if (getIntent().getStringExtra("area").isEmpty()) {
            query = new GeocodeQuery(MyApplication.instance.getAreaEntity().getName(), MyApplication.instance.getAreaEntity().getName());
        } else {
            query = new GeocodeQuery(getIntent().getStringExtra("area"), getIntent().getStringExtra("area"));
        }
        // The result arrives in onGeocodeSearched.
        geocoderSearch.getFromLocationNameAsyn(query); // 设置异步地理编码请求

        //选择地址弹窗
        locationPopupWindow = getLayoutInflater().inflate(R.layout.temp_pop_selecec_address, null, false);
        HorizontalScrollView scroll_view = (HorizontalScrollView) locationPopupWindow.findViewById(R.id.scroll_view);
        select_country = (TextView) locationPopupWindow.findViewById(R.id.select_country);
        select_province = (TextView) locationPopupWindow.findViewById(R.id.select_province);
        select_city = (TextView) locationPopupWindow.findViewById(R.id.select_city);
        select_county = (TextView) locationPopupWindow.findViewById(R.id.select_county);
        select_street = (TextView) locationPopupWindow.findViewById(R.id.select_street);
        select_towm = (TextView) locationPopupWindow.findViewById(R.id.select_towm);
        addressListView = (ListView) locationPopupWindow.findViewById(R.id.address_listview);
        close_select_address = (LinearLayout) locationPopupWindow.findViewById(R.id.close_select_address);
        confirm_address = (Button) locationPopupWindow.findViewById(R.id.confirm_address);

        // The country label is left out, so index i lines up with path segment i from strings.
        textSelectOne = new TextView[]{select_province, select_city, select_county, select_street, select_towm};

        // Confirm stays grey and unclickable until a list item is picked.
        confirm_address.setBackgroundColor(getResources().getColor(R.color.color999999));
        confirm_address.setClickable(false);

        //关闭地址弹窗
        close_select_address.setOnClickListener(this);
        //确定地址
        confirm_address.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭地址弹窗
            case R.id.close_select_address:
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                    // Closing resets the label that showed the pending choice back to the prompt
                    // and disables confirm again.
                    textSelectOne[strings.length - 1].setTextAppearance(SelectAddActivity.this, R.style.selectAddressTextViewWhite);
                    textSelectOne[strings.length - 1].setText("请选择");
                    confirm_address.setBackgroundColor(getResources().getColor(R.color.color999999));
                    confirm_address.setClickable(false);
                    index = 0;
                }
                break;
            // 选择好的地址
            case R.id.confirm_address:
                // Resets the popup state the same way as closing, then uploads the layer of the
                // last list pick.
                selectPopupWindow.dismiss();
                //弹窗弹下去时，状态复原
                textSelectOne[strings.length - 1].setTextAppearance(SelectAddActivity.this, R.style.selectAddressTextViewWhite);
                textSelectOne[strings.length - 1].setText("请选择");
                confirm_address.setBackgroundColor(getResources().getColor(R.color.color999999));
                confirm_address.setClickable(false);
                index = 0;
                upAddress(selectedLayer);
                break;

            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;

            case R.id.tv_sure:
                // Rapid repeat taps are filtered out so that only one layer lookup starts.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    getLayer();
                }
                break;
        }
    }

    /**
     * 获取位置码
     */
    private void getLayer() {

        String provice = mResult.getRegeocodeAddress().getProvince();
        String city = "";
        String county = "";
        String town = "";
        String adCode = "";

        // When the reverse-geocoded city is empty or equals the province, each level shifts up one
        // place: district becomes city, township becomes county, and town stays empty. Otherwise
        // city, district and township fill city, county and town.
        if (provice.equals(mResult.getRegeocodeAddress().getCity()) || "".equals(mResult.getRegeocodeAddress().getCity())) {
            city = mResult.getRegeocodeAddress().getDistrict();
            county = mResult.getRegeocodeAddress().getTownship();
            adCode = mResult.getRegeocodeAddress().getAdCode();
        } else {
            city = mResult.getRegeocodeAddress().getCity();
            county = mResult.getRegeocodeAddress().getDistrict();
            town = mResult.getRegeocodeAddress().getTownship();
            adCode = mResult.getRegeocodeAddress().getAdCode();
        }

        String url = MyApplication.AREA_HOST + "/getCurrentByPosition.do";
        Map<String, String> params = new HashMap<>();
        params.put("wd", "xUtils");
        params.put("provice", provice);
        params.put("city", city);
        params.put("county", county);
        params.put("town", town);
        params.put("adCode", adCode);
        // The coordinates come from latLng at the last camera stop, not from the geocoded address.
        params.put("longitude", String.valueOf(latLng.longitude));
        params.put("latitude", String.valueOf(latLng.latitude));

        HttpManager.getInstance().post(url, params, new BaseCallBack<AreaEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(SelectAddActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(AreaEntity areaEntity) {
                // The server's layer for this position decides what booleanIsLast does next.
                booleanIsLast(areaEntity.getLayer());
            }
        });

    }

    /**
     * 判断是否具体到门牌号
     * 当layer长度大于12位时，直接上传地址
     * 当有下级地区时，展示选择弹窗
     * 否则提示重新选择
     *
     * @param layer
     */
    private void booleanIsLast(final String layer) {
        // Asks the server for the child areas of the given layer. The response drives the three
        // branches below.
        String url = MyApplication.AREA_HOST + "/virtualHost/areaHost.do";
        Map<String, String> params = new HashMap<>();
        params.put("wd", "xUtils");
        params.put("areaLayer", layer);

        HttpManager.getInstance().post(url, params, new BaseCallBack<AddressEntity>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(SelectAddActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(final AddressEntity addressEntity) {
                // First branch: the layer is a prefix of the "kqLayer" extra and is longer than 12
                // characters. The extra itself is uploaded, but only when index is 0 (the tv_sure
                // path). After a list pick (index 1), only index is reset, and confirm_address
                // does the upload.
                if (getIntent().getStringExtra("kqLayer").startsWith(layer) && layer.length() > 12) {
                    if (index == 0) {
                        upAddress(getIntent().getStringExtra("kqLayer"));
                    }
                    index = 0;
                } else if (getIntent().getStringExtra("kqLayer").startsWith(layer) &&
                        addressEntity.getResInfo().getChildHots().size() != 0) {
                    mAddressEntity = addressEntity;
                    if (index == 0) {
                        // The popup is created only on the first level. It is focusable and
                        // ignores outside touches, and the window is dimmed to 0.5 until dismissal
                        // restores it.
                        selectPopupWindow = new PopupWindow(locationPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        selectPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
                        selectPopupWindow.setFocusable(true);
                        selectPopupWindow.setOutsideTouchable(false);
                        backgroundAlpha((float) 0.5);

                        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha((float) 1);
                            }
                        });

                        selectPopupWindow.showAtLocation(mMapView, Gravity.BOTTOM, 0, 0);
                        select_country.setVisibility(View.VISIBLE);
                        select_country.setText("中国");
                    }

                    // Example: a path "A-B-C" gives three segments. Labels 0 and 1 show A and B,
                    // greyed and not clickable, and label 2 is left free for the choice from this
                    // level.
                    strings = addressEntity.getResInfo().getChildHots().get(0).getPath().split("-");
                    for (int i = 0; i < strings.length; i++) {
                        textSelectOne[i].setVisibility(View.VISIBLE);
                        if (i != strings.length - 1) {
                            textSelectOne[i].setText(strings[i]);
                            textSelectOne[i].setClickable(false);
                            textSelectOne[i].setTextColor(getResources().getColor(R.color.color999999));
                        }

                    }
                    // Each level gets a new adapter and a new item listener on the same list view,
                    // replacing the previous level's.
                    final SelectAddressListAdapter selectAddressListAdapter = new SelectAddressListAdapter(SelectAddActivity.this, addressEntity.getResInfo().getChildHots());

                    addressListView.setAdapter(selectAddressListAdapter);

                    addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A pick records its layer, shows its text in the last label, enables
                            // confirm and highlights the row. With index set to 1, it re-checks
                            // the child's layer, so a child that has children of its own refills
                            // the list in place.
                            selectedLayer = mAddressEntity.getResInfo().getChildHots().get(position).getLayer();
                            textSelectOne[strings.length - 1].setText(mAddressEntity.getResInfo().getChildHots().get(position).getText());
                            textSelectOne[strings.length - 1].setTextColor(getResources().getColor(R.color.select_address_selected));
                            confirm_address.setBackgroundColor(getResources().getColor(R.color.select_address_selected));
                            confirm_address.setClickable(true);
                            confirm_address.setAlpha(1);

                            selectAddressListAdapter.setSelectItem(position);
                            selectAddressListAdapter.notifyDataSetChanged();

                            index = 1;
                            booleanIsLast(mAddressEntity.getResInfo().getChildHots().get(position).getLayer());
                        }
                    });

                } else {
                    // Third branch: the layer falls outside the "kqLayer" prefix, or it has no
                    // children and is 12 characters or shorter.
                    ToastTools.show(SelectAddActivity.this, "此位置已超出您所属地区范围，请重新选择");
                }
            }
        });
    }

    /*设置添加屏幕的背景透明度*/
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha between 0.0 and 1.0; values below 1 dim the whole activity behind the
        // popup.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * 将具体地址坐标上传
     *
     * @param layer
     */
    private void upAddress(String layer) {
        String url = MyApplication.CHCI_MOBILE_ADMIN_HOST + "/phone/saveAddress.vhtm";
        Map<String, String> params = new HashMap<>();
        params.put("kqLayer", layer);
        // Sent as "longitude,latitude", in that order.
        params.put("coordinate", latLng.longitude + "," + latLng.latitude);
        params.put("type", "2");

        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(SelectAddActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(ScanEntity2 scanEntity) {
                // Only state 0 counts as saved. The caller then receives RESULT_OK with an empty
                // intent; any other state shows the server's message and the screen stays open.
                if (scanEntity.getState() == 0) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastTools.show(SelectAddActivity.this, scanEntity.getStateInfo());
                }
            }
        });
    }


    /**
     * 逆地理编码回调
     *
     * @param result
     * @param i
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {

        // Only code 1000 is handled as a result; any other code goes to showerror. mResult changes
        // only when a formatted address is present, so a failed lookup keeps the previous one.
        if (i == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                mResult = result;
                mRlBottom.setVisibility(View.VISIBLE);
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                mTvAdd.setText(addressName);
                // The second label joins the street and the house number with no separator.
                mTvAddCode.setText(result.getRegeocodeAddress().getStreetNumber().getStreet() + result.getRegeocodeAddress().getStreetNumber().getNumber());

            } else {
                ToastTools.show(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastTools.showerror(this, i);
        }


    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {
        {
            if (i == 1000) {
                if (result != null && result.getGeocodeAddressList() != null
                        && result.getGeocodeAddressList().size() > 0) {
                    // The first match is used. The camera animates there at zoom 17, and when the
                    // move ends onCameraChangeFinish starts reverse geocoding.
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude()), 17));
                } else {
                    ToastTools.show(this, "对不起，没有搜索到相关数据！");
                }
            } else {
                ToastTools.showerror(this, i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView receives the activity's lifecycle calls, as its own onCreate did.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Updated at every camera stop. The query takes latitude first and searches within 200
        // using AMap coordinates, and its answer arrives in onRegeocodeSearched.
        latLng = cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }
}
