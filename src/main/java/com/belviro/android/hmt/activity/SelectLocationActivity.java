/*
 * Lets the user pick a place on a map and hands it back to the calling screen. It works in one of
 * two modes, chosen by the "type" extra. A single location fix places a marker and moves the
 * camera there. Each time the camera settles, the centre is reverse-geocoded for the header row,
 * and nearby points of interest fill the list below it. Send mode screenshots the map, saves a
 * cropped PNG and returns a title, file path and coordinate. Select mode returns the coordinate,
 * the address and its administrative levels, or, when the "pcda" extra is non-empty, runs a server
 * chain (getLayer, booleanIsLast with a popup picker, then upAddress) before finishing.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.com.belviro.R;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.adapter.LocationListAdapter;
import com.belviro.android.hmt.entity.MyPoiItem;
import com.belviro.android.mall.adapter.SelectAddressListAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.oa.entity.ScanEntity2;
import com.belviro.hmt.vo.Coordinate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 选择位置
 */
public class SelectLocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, XListView.IXListViewListener {
    /**
     * The two values refreshState takes; onLoadMore uses them to avoid starting a second page
     * request while one is in flight.
     */
    private static final int START = 0, LOADING = 1;
    private MapView mapView;
    private ImageView ivMap;
    private ImageView ivCurLocation;
    private TextView tvLocation;
    private TextView tvTopRight;
    private RelativeLayout rlCancel;
    private RelativeLayout rlSend;
    private RelativeLayout rlDoSearch;
    private AMap aMap;
    private MarkerOptions markerOption;
    /**
     * Device position from the last successful fix; it stays null until onLocationChanged gets an
     * error-free result, and both the current-location button and upAddress test it.
     */
    private LatLng latLng;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private XListView listView;
    private LinearLayout close_select_address;
    private ListView addressListView;
    private Button confirm_address;
    private TextView select_country;
    private TextView select_province;
    private TextView select_city;
    private TextView select_county;
    private TextView select_street;
    private TextView select_towm;
    private ImageView ivHeadSelect;
    private View headView;
    private View selectView;
    /**
     * The list row's POI last chosen, paired with selectView; while selectView is null the header
     * (camera-centre address) counts as the choice, whatever selectPoi holds.
     */
    private MyPoiItem selectPoi;
    private GeocodeSearch geocodeSearch;
    private TextView tvHeadTitle;
    /**
     * Set when a list row is tapped, so the camera move that follows does not re-geocode and
     * re-search, which would rebuild the list and drop the tick just placed.
     */
    private boolean isClickSetloc;
    private AMapLocationClient locationClient;
    /**
     * Values of the "type" intent extra; anything other than TYPE_SEND_MAP gets the "确定" label,
     * but only these two values act on the send button.
     */
    public static final int TYPE_SEND_MAP = 100;
    public static final int TYPE_SELECT_LOCATION = 200;
    /**
     * Request code that routes the search screen's result into onActivityResult.
     */
    private final int CODE_REQUEST_SEARCH = 0x01;
    private int currentType = TYPE_SEND_MAP;
    private int refreshState = START;
    /**
     * Address of the camera centre, built in onRegeocodeSearched; it titles the header row and is
     * returned when the header is the choice.
     */
    private String addressDesc = "";
    /**
     * Latitude and longitude of the last settled camera centre, used when the header row is the
     * choice.
     */
    private double la, lo;
    private boolean isFirstLocation = true;
    private View locationPopupWindow;
    private PopupWindow selectPopupWindow;
    /**
     * Last area response that had children; the picker list's click handler reads the tapped child
     * from it.
     */
    private AddressEntity mAddressEntity;
    /**
     * Breadcrumb labels from province to town; slot i shows segment i of a child's path.
     */
    private TextView[] textSelectOne;
    /**
     * Segments of the first child's path split on "-"; the last slot is left for the child the
     * user picks.
     */
    private String[] strings;
    private String selectLayer;
    /**
     * Administrative levels of the current choice, filled by onRegeocodeSearched, backResult or
     * onActivityResult, and sent by setBackResult and getLayer.
     */
    private String provice = "", city = "", county = "", town = "", adCode = "";
    /**
     * Zero when a picker chain starts (booleanIsLast creates the popup or saves a leaf at once);
     * one while drilling down after a list tap.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        mapView = (MapView) findViewById(R.id.map_view);
        ivMap = findViewById(R.id.iv_map);
        ivCurLocation = findViewById(R.id.iv_current_location);
        tvLocation = findViewById(R.id.tv_location);
        tvTopRight = findViewById(R.id.tv_top_right);
        rlCancel = findViewById(me.lxz.photopicker.R.id.rl_cancle);
        rlSend = findViewById(R.id.rl_send);
        rlDoSearch = findViewById(R.id.rl_do_search);
        rlCancel.setOnClickListener(this);
        rlSend.setOnClickListener(this);
        rlDoSearch.setOnClickListener(this);
        // MapView must receive onCreate before getMap is used, and onDestroy later, or the map
        // does not render.
        mapView.onCreate(savedInstanceState);
        // Without a "type" extra the screen behaves as send mode.
        currentType = getIntent().getIntExtra("type", TYPE_SEND_MAP);
        if (currentType == TYPE_SEND_MAP) {
            tvTopRight.setText("发送");
        } else {
            tvTopRight.setText("确定");
        }

        aMap = mapView.getMap();
        aMap.setOnCameraChangeListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false); // 隐藏 缩放按钮
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // The fix arrives asynchronously in onLocationChanged; until then latLng is null.
        locationClient = getLocationClient();
        locationClient.startLocation();
        listView = findViewById(R.id.lv_address);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        ivCurLocation.setOnClickListener(this);

        // The header reuses the POI row layout with its second line hidden, and stands for the
        // address of the camera centre.
        headView = LayoutInflater.from(this).inflate(R.layout.location_list_item, listView, false);
        tvHeadTitle = headView.findViewById(R.id.tv_title);
        TextView tvHeadLocation = headView.findViewById(R.id.tv_location);
        tvHeadLocation.setVisibility(View.GONE);
        ivHeadSelect = headView.findViewById(R.id.iv_select);
        // Added without a data object, so the list's wrapping adapter returns null for this row;
        // the click handler uses that null to tell the header from a POI row.
        listView.addHeaderView(headView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MyPoiItem myPoiItem = (MyPoiItem) parent.getAdapter().getItem(position);
                // A tapped POI moves the camera, and this flag makes the next onCameraChangeFinish
                // skip the new search; a header tap leaves it false.
                isClickSetloc = myPoiItem != null;
                if (myPoiItem != null) {
                    PoiItem poiItem = myPoiItem.getPoiItem();
                    LatLonPoint llp = poiItem.getLatLonPoint();
                    double lon = llp.getLongitude();
                    double lat = llp.getLatitude();
                    // Zoom level 19 with a 400 ms animation, the same framing used for the device
                    // fix and for search results.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 19), 400, null);

                    setSelectPoi(myPoiItem, view);
                    ivHeadSelect.setVisibility(View.GONE);
                } else {
                    // A header tap hides the row's tick and shows the header's; clearing
                    // selectView makes send and backResult fall back to the camera centre.
                    if (selectView != null) {
                        LocationListAdapter.ViewHolder selectViewTag = (LocationListAdapter.ViewHolder) selectView.getTag();
                        if (selectViewTag != null) {
                            selectViewTag.ivSelect.setVisibility(View.GONE);
                            selectView = null;
                            ivHeadSelect.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // The popup content is inflated once here and reused by every popup created in
        // booleanIsLast.
        locationPopupWindow = getLayoutInflater().inflate(R.layout.temp_pop_selecec_address,null,false);
        HorizontalScrollView scrollView = (HorizontalScrollView)locationPopupWindow.findViewById(R.id.scroll_view);
        select_country =  locationPopupWindow.findViewById(R.id.select_country);
        select_province = locationPopupWindow.findViewById(R.id.select_province);
        select_city =  locationPopupWindow.findViewById(R.id.select_city);
        select_county =  locationPopupWindow.findViewById(R.id.select_county);
        select_street = locationPopupWindow.findViewById(R.id.select_street);
        select_towm =  locationPopupWindow.findViewById(R.id.select_towm);
        addressListView = locationPopupWindow.findViewById(R.id.address_listview);
        close_select_address = locationPopupWindow.findViewById(R.id.close_select_address);
        confirm_address = locationPopupWindow.findViewById(R.id.confirm_address);
        // The order of this array fixes which label shows which path segment, from province to
        // town.
        textSelectOne = new TextView[]{select_province,select_city,select_county,select_street,select_towm};
        // The confirm button starts grey and not clickable; it is enabled only after a child in
        // the picker list is tapped.
        confirm_address.setBackgroundColor(getResources().getColor(R.color.color999999));
        close_select_address.setOnClickListener(this);
        confirm_address.setOnClickListener(this);
        confirm_address.setClickable(false);
    }

    /**
     * 设置地址列表，某一项是否被选中
     *
     * @param myPoiItem
     * @param view
     */
    private void setSelectPoi(MyPoiItem myPoiItem, View view) {
        // Only one POI carries the selected flag at a time: the old one is cleared before the new
        // one is set.
        if (selectPoi != null) {
            selectPoi.setSelect(false);
        }
        myPoiItem.setSelect(true);
        selectPoi = myPoiItem;
        // Both the old and new row views must carry a LocationListAdapter.ViewHolder tag; the tick
        // is toggled through that holder.
        if (selectView != null) {
            LocationListAdapter.ViewHolder selectViewTag = (LocationListAdapter.ViewHolder) selectView.getTag();
            selectViewTag.ivSelect.setVisibility(View.GONE);
        }
        LocationListAdapter.ViewHolder holdler = (LocationListAdapter.ViewHolder) view.getTag();
        holdler.ivSelect.setVisibility(View.VISIBLE);
        selectView = view;
    }

    /**
     * 初始化定位
     *
     * @return
     */
    private AMapLocationClient getLocationClient() {
        AMapLocationClient locationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为High_Accuracy,高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix per startLocation call, so the current-location button calls startLocation again
        // when no fix has arrived.
        option.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        return locationClient;
    }

    /**
     * 截取地图的中间一块区域
     *
     * @param bitmap
     * @return
     */
    private String getMapCrop(Bitmap bitmap) {
        // Cuts a 224 by 95 dp rectangle centred on the screenshot; for example a 1080 by 1920
        // bitmap with the sizes worked out as 672 and 285 px gives a top-left corner of (540−336,
        // 960−142) = (204, 818). The screenshot must be at least that large or createBitmap
        // throws.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = DiPUtils.dip2px(SelectLocationActivity.this, 224);
        int newHeight = DiPUtils.dip2px(SelectLocationActivity.this, 95);
        Bitmap compressBitmap = Bitmap.createBitmap(bitmap, width / 2 - newWidth / 2, height / 2 - newHeight / 2, newWidth, newHeight);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        compressBitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        // A random UUID in the name gives each send its own file.
        String mapName = "mapcrop" + UUID.randomUUID().toString() + ".png";
        // Writing under external storage needs WRITE_EXTERNAL_STORAGE, which onClick checks before
        // send runs.
        String dir = Environment.getExternalStorageDirectory().getPath() + "/" + ".hongmeng";
        File file = new File(dir, mapName);
        if (!file.getParentFile().exists()) {
            file.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        // Stays empty when writing fails, so the caller then gets "" as mapPath.
        String mapPath = "";
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //保存返回Boolean判断是不是成功
            compressBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // 将输出流刷到磁盘
            fos.flush();
            fos.close();
            mapPath = dir + "/" + mapName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapPath;
    }

    /**
     * 添加锚点Marker
     *
     * @param latlng
     */
    private void addMarkersToMap(LatLng latlng) {
        markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .defaultMarker(210))
                .position(latlng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.current_location))
                .draggable(true);
        // Clearing first leaves only the newest marker on the map.
        aMap.clear();
        aMap.addMarker(markerOption);
    }

    /**
     * poi搜索
     *
     * @param lat
     * @param lng
     */
    private void search(double lat, double lng) {
        // No keyword, type or city, so the bound set below alone decides which POIs come back: a
        // 2000 m circle around the given point.
        query = new PoiSearch.Query("", "", "");// 第一个参数表示搜索字，第二个参数表示 POI 搜索类型
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        // query and poiSearch are kept in fields so onLoadMore can reuse them for a further
        // request.
        poiSearch = new PoiSearch(this, query);
        LatLonPoint centerPoint = new LatLonPoint(lat, lng);
        poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 2000, true));//设置周边搜索的中心点以及区域
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result or query leaves the current list as it is.
        if (poiResult == null || poiResult.getQuery() == null) {
            return;
        }
        ArrayList<PoiItem> pois = poiResult.getPois();
        List<MyPoiItem> arrays = new ArrayList<MyPoiItem>();
        for (PoiItem poiItem : pois) {
            MyPoiItem myPoiItem = new MyPoiItem();
            myPoiItem.setPoiItem(poiItem);
            arrays.add(myPoiItem);
        }
        LocationListAdapter adapter = new LocationListAdapter(this, arrays);
        // A fresh adapter has no ticked row, so the header becomes the default choice again;
        // selectPoi is left but ignored while selectView is null.
        selectView = null;
        ivHeadSelect.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The centre is recorded even when the search is skipped, so la and lo always follow the
        // camera.
        la = cameraPosition.target.latitude;
        lo = cameraPosition.target.longitude;
        if (!isClickSetloc) {
            LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // Reverse-geocodes within 50 m of the centre, with the coordinate type set to
            // "autonavi"; the answer comes to onRegeocodeSearched.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 50, "autonavi");
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            search(la, lo);
        }
        // Cleared on every finish, so a row tap suppresses only the single camera move it caused.
        isClickSetloc = false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A missing fix or a non-zero error code is ignored and latLng stays as before.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        double lon = aMapLocation.getLongitude();
        double lat = aMapLocation.getLatitude();
        latLng = new LatLng(lat, lon);
        // The camera move that follows ends in onCameraChangeFinish, which starts the geocode and
        // POI search around the fix.
        addMarkersToMap(latLng);//添加锚点
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 19), 400, null);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (regeocodeResult != null) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            // Joins city, district, township, street, neighbourhood and building into one string
            // for the header; the map caption gets the service's formatted address instead.
            addressDesc = regeocodeAddress.getCity() + regeocodeAddress.getDistrict() + regeocodeAddress.getTownship()
                    + regeocodeAddress.getStreetNumber().getStreet() + regeocodeAddress.getNeighborhood() + regeocodeAddress.getBuilding();
            tvLocation.setText(regeocodeAddress.getFormatAddress());
            tvHeadTitle.setText(addressDesc);

            //省份
            provice = regeocodeAddress.getProvince();
            // When the province equals the city, or the city is empty, every level shifts up one:
            // the district becomes city and the township becomes county, and town is left empty.
            if(provice.equals(regeocodeAddress.getCity()) || "".equals(regeocodeAddress.getCity())){
                //市
                city = regeocodeAddress.getDistrict();
                town = "";
                //县
                county = regeocodeAddress.getTownship();

                // The area code is taken as reported in both branches.
                adCode = regeocodeAddress.getAdCode();
            }else{
                //市
                city = regeocodeAddress.getCity();
                //县
                county = regeocodeAddress.getDistrict();
                //镇
                town = regeocodeAddress.getTownship();

                adCode = regeocodeAddress.getAdCode();
            }

        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id comes from the photo-picker library's resources, not this app's.
            case me.lxz.photopicker.R.id.rl_cancle:
                finish();
                break;
            case R.id.rl_send:
                if (currentType == TYPE_SEND_MAP) {
                    // With the permission present, send runs now; otherwise it runs only from
                    // onRequestPermissionsResult after a grant.
                    if (RequestPermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
                        send();
                    }
                } else if (currentType == TYPE_SELECT_LOCATION) {
                    // The other mode returns the choice or, with a "pcda" extra, starts the server
                    // area chain.
                    backResult();
                }
                break;
            case R.id.rl_do_search:
                Intent intent = new Intent(this, SearchMapLocationActivity.class);
                // The search screen returns a PoiItem under "myPoiItem", handled in
                // onActivityResult.
                startActivityForResult(intent, CODE_REQUEST_SEARCH);
                break;
            case R.id.iv_current_location:
                if (latLng != null) {
                    // Re-centres on the known fix; with none yet, asks for a new one.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), 19), 400, null);
                } else {
                    locationClient.startLocation();
                }
                break;
            case R.id.close_select_address:

                // Closing resets the pending breadcrumb slot to "请选择", greys the confirm button,
                // and sets index to zero so the next chain rebuilds the popup.
                if( selectPopupWindow !=null && selectPopupWindow .isShowing()){
                    selectPopupWindow .dismiss();
                    // strings must have at least one and at most five segments to index the five
                    // breadcrumb slots.
                    textSelectOne[strings.length-1].setTextAppearance(this,R.style.selectAddressTextViewWhite);
                    textSelectOne[strings.length-1].setText("请选择");
                    confirm_address.setBackgroundColor(getResources().getColor(R.color.color999999));
                    confirm_address.setClickable(false);
                    index = 0;
                }
                break;
            case R.id.confirm_address:
                // Confirm only becomes clickable after a child tap inside an open popup, so the
                // popup and strings exist by the time this runs.
                selectPopupWindow .dismiss();
                textSelectOne[strings.length-1].setTextAppearance(this,R.style.selectAddressTextViewWhite);
                textSelectOne[strings.length-1].setText("请选择");
                confirm_address.setBackgroundColor(getResources().getColor(R.color.color999999));
                confirm_address.setClickable(false);

                // Saves the layer of the last tapped child.
                upAddress(selectLayer);
                break;
            default:
                break;
        }
    }

    /**
     * 发送
     */
    private void send() {
        // The screenshot is delivered asynchronously; the result is set and the screen finished
        // inside the callback.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                String mapPath = getMapCrop(bitmap);
                double lat,lon;
                String title  = "";
                // With the header chosen, the title and position come from the camera centre; with
                // a row chosen, from its POI.
                if (selectView == null) {
                    title = addressDesc;
                    lat = la;
                    lon = lo;
                } else {
                    // selectPoi is non-null here because setSelectPoi sets it whenever selectView
                    // is set.
                    PoiItem poiItem = selectPoi.getPoiItem();
                    title = poiItem.getTitle();
                    lat = poiItem.getLatLonPoint().getLatitude();
                    lon = poiItem.getLatLonPoint().getLongitude();
                }
                Coordinate coordinate = new Coordinate();
                coordinate.setLatitude(lat);
                coordinate.setLongitude(lon);
                Intent data = new Intent();
                data.putExtra("title", title);
                data.putExtra("mapPath", mapPath);
                // The caller receives the title, the saved crop's path and the coordinate under
                // these three keys.
                data.putExtra("coordinate", coordinate);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    private void backResult() {
        // The header choice reuses the administrative levels from the last reverse geocode of the
        // camera centre.
        if (selectView == null) {
            setBackResult(la, lo, addressDesc);
        } else {
            PoiItem poiItem = selectPoi.getPoiItem();
            LatLonPoint backResult = poiItem.getLatLonPoint();

            //省份
            provice = poiItem.getProvinceName();
            // Same shift rule as onRegeocodeSearched, but with POI fields: the area name plays
            // district and the snippet plays township.
            if(provice.equals(poiItem.getCityName())|| "".equals(poiItem.getCityName())){
                //市
                city = poiItem.getAdName();
                town = "";
                //县
                county = poiItem.getSnippet();

                adCode = poiItem.getAdCode();
            }else{
                //市
                city = poiItem.getCityName();
                //县
                county = poiItem.getAdName();
                //镇
                town = poiItem.getSnippet();

                adCode = poiItem.getAdCode();
            }
            // The POI's own position and title are returned, not the camera centre.
            setBackResult(backResult.getLatitude(), backResult.getLongitude(), poiItem.getTitle());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map and location client are both released when the screen goes.
        mapView.onDestroy();
        locationClient.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The LOADING state blocks a second request while one is in flight.
        if (refreshState != LOADING) {
            refreshState = LOADING;
            int curPageNum = query.getPageNum() + 1;
            query.setPageSize(curPageNum);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single storage permission asked for on
        // send.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            send();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search returns no data and is ignored.
        if (data == null) return;
        if (requestCode == CODE_REQUEST_SEARCH && resultCode == RESULT_OK) {
            PoiItem poiItem = data.getParcelableExtra("myPoiItem");
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            // Send mode only moves the camera; the settle then geocodes and lists around the
            // picked place.
            if (currentType == TYPE_SEND_MAP) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom
                        (new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()
                        ), 19), 400, null);
            } else {
                // Select mode answers at once with the POI's city, area name and snippet joined as
                // the address.
                String address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();

                //省份
                provice = poiItem.getProvinceName();
                // Same level-shifting rule as backResult applies to the searched POI.
                if(provice.equals(poiItem.getCityName())|| "".equals(poiItem.getCityName())){
                    //市
                    city = poiItem.getAdName();
                    town = "";
                    //县
                    county = poiItem.getSnippet();

                    adCode = poiItem.getAdCode();
                }else{
                    //市
                    city = poiItem.getCityName();
                    //县
                    county = poiItem.getAdName();
                    //镇
                    town = poiItem.getSnippet();

                    adCode = poiItem.getAdCode();
                }


                setBackResult(latLonPoint.getLatitude(), latLonPoint.getLongitude(), address);
            }
        }

    }

    private void setBackResult(double lat, double lon, String address) {
        // Without a "pcda" extra the choice goes back as extras and the screen finishes; with one,
        // the screen stays open until the server chain saves an area.
        if(TextUtils.isEmpty(getIntent().getStringExtra("pcda"))) {
            Intent data = new Intent();
            data.putExtra("latitude", lat);
            data.putExtra("longitude", lon);
            data.putExtra("address", address);
            data.putExtra("provice", provice);
            data.putExtra("city", city);
            data.putExtra("county", county);
            data.putExtra("town", town);
            data.putExtra("adCode", adCode);
            setResult(RESULT_OK, data);
            finish();
        }else{
                getLayer();
        }
    }


    /**
     * 通过地区获取行政区域代码的参数对象
     */
    private void getLayer() {

        // Sends the chosen levels and area code; the returned layer is then checked for children
        // in booleanIsLast.
        String url = MyApplication.AREA_HOST + "/getCurrentArea.do";
        Map<String, String> params = new HashMap<>();
        params.put("wd", "xUtils");
        params.put("provice", provice);
        params.put("city", city);
        params.put("county", county);
        params.put("town", town);
        params.put("adCode", adCode);
        HttpManager.getInstance().post(url, params, new BaseCallBack<AreaEntity>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                // On failure a toast is shown and the screen stays open.
                ToastTools.show(SelectLocationActivity.this, "网络不畅");
            }
            @Override
            public void onSuccess(AreaEntity res) {
                // Starts the chain with index as it stands; zero on first use or after closing the
                // popup.
                booleanIsLast(res.getLayer());
            }
        });
    }

    /**
     * 通过行政区域代码获得省市信息
     *
     */
    private void booleanIsLast(final String layer) {

        String url = MyApplication.AREA_HOST + "/virtualHost/areaHost.do";
        Map<String, String> params = new HashMap<>();
        params.put("wd", "xUtils");
        params.put("areaLayer", layer);
        HttpManager.getInstance().post(url, params, new BaseCallBack<AddressEntity>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                ToastTools.show(SelectLocationActivity.this, "网络不畅");
            }
            @Override
            public void onSuccess(final AddressEntity res) {

                // No children means the layer is a leaf: on the first call it is saved at once;
                // after a list tap it waits for confirm. index is reset either way.
                if(res.getResInfo().getChildHots().size() == 0){
                    if(index == 0) {
                        upAddress(layer);
                    }
                    index = 0;
                }else{

                    // Kept only when children exist; list taps read the tapped child from it.
                    mAddressEntity  = res;
                    if(index == 0) {
                        // The popup is built only on the first call; deeper calls reuse it and
                        // only refresh the breadcrumb and list.
                        selectPopupWindow = new PopupWindow(locationPopupWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                        selectPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
                        selectPopupWindow.setFocusable(true);
                        selectPopupWindow.setOutsideTouchable(false);
                        // Dims the activity to half opacity while the popup is open; the dismiss
                        // listener restores full opacity.
                        backgroundAlpha(0.5f);

                        /**
                         * 设置popWindow 关闭时屏幕变亮
                         */
                        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1.f);
                            }
                        });
                        //设置popWindow 显示在activity底部
                        selectPopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
                        select_country.setVisibility(View.VISIBLE);
                        select_country.setText("中国");
                    }

                    // Example: path "A-B-C" gives three segments, so slots zero and one show A and
                    // B in grey and cannot be clicked, and slot two is kept for the user's pick.
                    strings = res.getResInfo().getChildHots().get(0).getPath().split("-");
                    for (int i = 0;i < strings.length;i++){
                        textSelectOne[i].setVisibility(View.VISIBLE);
                        if(i != strings.length-1){
                            textSelectOne[i].setText(strings[i]);
                            textSelectOne[i].setClickable(false);
                            textSelectOne[i].setTextColor(getResources().getColor(R.color.color999999));
                        }
                    }

                    final SelectAddressListAdapter selectAddressListAdapter = new SelectAddressListAdapter(SelectLocationActivity.this, res.getResInfo().getChildHots());
                    addressListView.setAdapter(selectAddressListAdapter);
                    addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap records the child's layer, shows its text in the pending slot,
                            // enables confirm and highlights the row before drilling down.
                            selectLayer = mAddressEntity.getResInfo().getChildHots().get(position).getLayer();
                            textSelectOne[strings.length-1].setText(mAddressEntity.getResInfo().getChildHots().get(position).getText());
                            textSelectOne[strings.length-1].setTextColor(getResources().getColor(R.color.select_address_selected));
                            confirm_address.setBackgroundColor(getResources().getColor(R.color.select_address_selected));
                            confirm_address.setClickable(true);
                            confirm_address.setAlpha(1.0f);
                            selectAddressListAdapter.setSelectItem(position);
                            selectAddressListAdapter.notifyDataSetChanged();

                            // Set before recursing so the call neither rebuilds the popup nor
                            // saves a leaf on its own.
                            index=1;
                            booleanIsLast(mAddressEntity.getResInfo().getChildHots().get(position).getLayer());
                        }
                    });

                }
            }
        });
    }

    /**
     *  设置窗口背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing the window attributes' alpha dims or restores the whole activity window; the
        // values used are 0.5 and 1.
        final android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 保存所选地址的区域层级和坐标
     *
     */
    private void upAddress(String layer) {
        // A failed fix leaves latLng unset, and then nothing is saved.
        if (latLng == null) {
            // The toast points the user to the location permission in settings.
            ToastTools.show(SelectLocationActivity.this, "定位失败,请查看设置中的位置权限");
            return;
        }
        // The coordinate sent is the device fix, not the camera centre or a chosen POI, written
        // longitude first: 116.4 and 39.9 become "116.4,39.9".
        String url = MyApplication.CHCI_MOBILE_ADMIN_HOST + "/phone/saveAddress.vhtm";
        Map<String, String> params = new HashMap<>();
        params.put("kqLayer", layer);
        params.put("coordinate",latLng.longitude+","+latLng.latitude);
        params.put("type","1");
        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                ToastTools.show(SelectLocationActivity.this, "网络不畅");
            }
            @Override
            public void onSuccess(ScanEntity2 res) {
                // State zero finishes with RESULT_OK and an empty intent; any other state shows
                // the server's message and leaves the screen open.
                if (res.getState() == 0) {
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastTools.show(SelectLocationActivity.this, res.getStateInfo());
                }
            }

        });
    }
}
