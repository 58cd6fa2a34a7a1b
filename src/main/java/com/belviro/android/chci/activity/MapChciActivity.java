/*
 * Shows a map of areas with item counts next to a slide-up list of the same items, both driven by
 * the area stored in the application's area entity. The layer code length picks the mode: 8 or 10
 * characters give tiled count markers placed with coordinates from a local SQLite table, and any
 * other length gives round image markers placed from server coordinates. After the first camera
 * stop, each stop derives a radius from screen width and map scale, picks one of three bands and
 * asks the server for areas near the camera centre, drawing only ones not yet in areaList. Tapping
 * a marker drills into that area in tiled mode, or scrolls the paged list to the matching item in
 * image mode.
 */
package com.belviro.android.chci.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.belviro.android.chci.entity.AddMapMarkerEntity;
import com.belviro.android.chci.entity.AddMarker;
import com.belviro.android.chci.entity.DBManager;
import com.belviro.android.chci.entity.ResInfoList;
import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.hmt.tool.CircleImageView;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapChciActivity extends BaseActivity implements View.OnClickListener,AMap.OnCameraChangeListener,AMap.OnMarkerClickListener{

    private MapView mapView;
    private UiSettings mUiSettings;
    private RelativeLayout rlTop;
    private RelativeLayout rlTitle;
    private RecyclerView mListView;
    private RelativeLayout mRlContent;
    private RelativeLayout rl_transparent;
    private com.amap.api.maps.AMap aMap;
    private ImageView mIvBack;
    private ImageView mIvBack2;
    private TextView mTvTop;
    private LinearLayout mLySelectLocation;
    private RelativeLayout mRlMore;
    private RelativeLayout mRlSearch;
    private ImageView mImgRefresh;
    /**
     * Current area name and layer code; they change on marker taps, and the old_ copies keep the
     * area taken from the application so camera stops and refresh can revert to it.
     */
    private String marker_name;
    private String old_marker_name;
    private String marker_layer;
    private String old_marker_layer;
    /**
     * Layout params of the content panel, reused to switch its height between 237 dp (collapsed)
     * and 490 dp (expanded).
     */
    private ViewGroup.LayoutParams lp;
    private ImageView mChciSlipon;
    private TextView mChciSelectArea;
    /**
     * True while the content panel is expanded; both the swipe handler and the click handler flip
     * it.
     */
    private boolean ifUp;
    private RelativeLayout mRlShowMessage;
    private LinearLayoutManager mLayoutManager;
    private MyMapAdapter adapter;
    /**
     * Pending scroll target set by moveToPosition when the target lies below the visible rows;
     * onScrolled clears the flag and finishes the scroll.
     */
    private boolean move;
    private int mToPosition;
    /**
     * 15 in tiled mode; 99999 in image mode, so a single request returns every item and paging is
     * off.
     */
    private int pageSize = 15;
    private int pageNo = 1;
    private DisplayMetrics dm;
    /**
     * Local rows whose parent area name equals marker_name; addMarker matches server areas against
     * these rows by name to get coordinates.
     */
    private List<AddMarker> mTotalLists;
    /**
     * Query arguments shared by getLocationMessage and addPinchZoomMarker; selection switches to
     * currentAreaName in onCameraChangeFinish so query2 looks up an area by its own name.
     */
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private DBManager dbManager;
    private SQLiteDatabase sqLiteDatabase;

    private TranslateAnimation myAnimation_translate_down;
    private TranslateAnimation myAnimation_translate_up;
    private LatLngBounds.Builder boundsBuilder;
    private View popView;
    private NewMainDownItem yun_login;
    private NewMainDownItem agent;
    private NewMainDownItem myCard;
    private NewMainDownItem scan;
    private NewMainDownItem add_friend;
    private NewMainDownItem add_hudie;
    private PopupWindow downPop;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the login
     * codes let the chosen menu action continue after a successful login.
     */
    private final int CHANGE_ADDRESS = 0;
    private final int REQUEST_LOCATION = 1;
    private final int YUN_ZHONGDUAN = 2;
    private final int AGENT = 3;
    private final int MYCARD = 4;
    private final int ADD_FRIEND = 5;

    /**
     * Areas already drawn on the map; pinchZoom uses it to skip results that already have a
     * marker.
     */
    private List<ResInfoList> areaList = new ArrayList<>();

    /**
     * Search radius: screen width in pixels times map scale per pixel, divided by 2000. For
     * example, 1080 px at a scale of 1000 gives 540, which falls in the middle band.
     */
    private float r;
    private int lastVisibleItem = 0;
    /**
     * True in image mode, where the list holds every item at once and no further pages are loaded.
     */
    private boolean showSingleMarker = false;
    /**
     * Band of the current view (1, 2 or 3); oldZoomLevel is the band last drawn, and a mismatch
     * wipes the map and areaList.
     */
    private int zoomLevel = -1;
    private int oldZoomLevel = -1;
    /**
     * When true, the next camera stop is ignored and then the flag is cleared; refreshes set it so
     * the camera move they trigger does not start a radius query.
     */
    private boolean isFirst = true;
    /**
     * Icon of the highlighted marker before highlighting; handler message 1 puts it back.
     */
    private Bitmap bitmapLast;
    /**
     * All list pages loaded so far, handed whole to the adapter after each page.
     */
    private List<ChciListEntity.ChciEntity> mapChciList = new ArrayList<>();
    /**
     * Zoom of the last radius query. areaList and the map are reset when the zoom differs from it.
     */
    private float oldZoom = 16.0f;
    /**
     * Created by markerAni for the highlighted marker; message 1 restores that marker's saved
     * icon.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_chci);
        // init must run first: initView uses the map settings, views and popup items that init
        // creates.
        init(savedInstanceState);
        initView();
    }

    private void init(Bundle savedInstanceState) {
        dm = new DisplayMetrics();
        // Screen width from these metrics feeds the radius computed in onCameraChangeFinish.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            // The map object exists only after mapView.onCreate above, so it is fetched here.
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        dbManager = new DBManager(this);
        // Opens the local area database via DBManager; the package name is passed to it.
        sqLiteDatabase = dbManager.DBManager(getPackageName());
        columns = new String[]{"superAreaName","currentAreaName","area_latitude","area_longtitude"};
        selection = "superAreaName=?";
        // Single slot for the area name, filled in before each query.
        selectionArgs = new String[1];
        rlTop = (RelativeLayout) findViewById(R.id.rl1);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mListView = (RecyclerView) findViewById(R.id.list_view);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack2 = (ImageView) findViewById(R.id.iv_back2);
        mTvTop = (TextView) findViewById(R.id.tv_top);
        mLySelectLocation = (LinearLayout) findViewById(R.id.ly_select_location);
        mRlMore = (RelativeLayout) findViewById(R.id.rl_more);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        mImgRefresh = (ImageView) findViewById(R.id.img_refresh);
        mChciSelectArea = (TextView) findViewById(R.id.chci_select_area);
        mChciSlipon = (ImageView) findViewById(R.id.chci_slipon);
        mRlShowMessage = (RelativeLayout) findViewById(R.id.rl_show_message);
        rl_transparent = (RelativeLayout) findViewById(R.id.rl_transparent);
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        lp = mRlContent.getLayoutParams();
        mLayoutManager = new LinearLayoutManager(this);
        mListView.setLayoutManager(mLayoutManager);
        adapter = new MyMapAdapter(this);
        mListView.setAdapter(adapter);

        // Popup content is inflated once; initPop wraps this same view in a new PopupWindow each
        // time.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_new_main_down, null);
        yun_login = (NewMainDownItem) popView.findViewById(R.id.message);
        agent = (NewMainDownItem) popView.findViewById(R.id.redPackets);
        agent.setVisibility(View.VISIBLE);
        myCard = (NewMainDownItem) popView.findViewById(R.id.email);
        scan = (NewMainDownItem) popView.findViewById(R.id.scan);
        add_friend = (NewMainDownItem) popView.findViewById(R.id.add_friend);
        add_hudie = (NewMainDownItem) popView.findViewById(R.id.add_hudie);
        // Each menu row gets an icon and a label; the ids these rows have decide which branch of
        // onClick handles them.
        yun_login.setContent(R.mipmap.chci_zhongduan, "云终端接入", false);
        agent.setContent(R.mipmap.agent, "服务商", false);
        myCard.setContent(R.mipmap.my_card, "我的名片", false);
        scan.setContent(R.mipmap.info_scan, "扫一扫", false);
        add_friend.setContent(R.mipmap.info_add_friend, "添加好友", false);
        add_hudie.setContent(R.mipmap.info_add_fly, "添加蝴蝶", false);

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // In image mode all items arrived in one page, so the footer stays in status 2 and
                // no paging happens.
                if(showSingleMarker){
                    adapter.changeMoreStatus(2);
                }else{
                    // Loads the next page when scrolling stops on the last adapter position. For
                    // example, with 15 items plus a footer, count is 16, and lastVisibleItem 15
                    // matches 15 + 1 == 16.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && (lastVisibleItem + 1) == adapter.getItemCount()) {
                        adapter.changeMoreStatus(1);
                        pageNo++;
                        getDateFromServer(1,"");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on every scroll so onScrollStateChanged can compare it against the
                // item count.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // Finishes moveToPosition's far jump: scrollToPosition has brought the target on
                // screen, and scrolling by its top offset moves it to the top. n is its index
                // among the visible children.
                if (move) {
                    move = false;
                    int n = mToPosition - mLayoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < mListView.getChildCount()) {
                        int top = mListView.getChildAt(n).getTop();
                        mListView.scrollBy(0, top);
                    }
                }
            }
        });

        // Swiping up more than 20 px while collapsed expands the panel and hides the title;
        // swiping down more than 20 px while expanded reverses this. Returning false leaves the
        // event to the view's normal handling.
        rlTop.setOnTouchListener(new View.OnTouchListener() {
            private float myY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getY() - myY < -20 && !ifUp) {
                            lp.height = DiPUtils.Dp2Px(MapChciActivity.this, 490);
                            mRlContent.setLayoutParams(lp);
                            rlTitle.startAnimation(myAnimation_translate_up);
                            mChciSlipon.setImageResource(R.mipmap.chci_slipon2);
                            rl_transparent.setVisibility(View.VISIBLE);
                            rlTitle.setVisibility(View.GONE);
                            ifUp = ifUp ? false : true;
                        } else if (event.getY() - myY > 20 && ifUp) {
                            lp.height = DiPUtils.Dp2Px(MapChciActivity.this, 237);
                            mRlContent.setLayoutParams(lp);
                            rlTitle.startAnimation(myAnimation_translate_down);
                            mChciSlipon.setImageResource(R.mipmap.chci_slipon);
                            rl_transparent.setVisibility(View.GONE);
                            rlTitle.setVisibility(View.VISIBLE);
                            ifUp = ifUp ? false : true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initView() {
        mIvBack.setOnClickListener(this);
        mIvBack2.setOnClickListener(this);
        rlTop.setOnClickListener(this);
        mLySelectLocation.setOnClickListener(this);
        mRlMore.setOnClickListener(this);
        mRlSearch.setOnClickListener(this);
        mImgRefresh.setOnClickListener(this);
        yun_login.setOnClickListener(this);
        agent.setOnClickListener(this);
        myCard.setOnClickListener(this);
        scan.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        add_hudie.setOnClickListener(this);

        // The title slides 100 px up on expand and back down on collapse, over 500 ms each.
        myAnimation_translate_up = new TranslateAnimation(0, 0, 0, -100);
        myAnimation_translate_up.setDuration(500);
        myAnimation_translate_down = new TranslateAnimation(0, 0, -100, 0);
        myAnimation_translate_down.setDuration(500);
        // Zoom buttons, location button, rotation and tilt are turned off; only pan and pinch zoom
        // remain.
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        // Consumes every touch, so while the panel is expanded and this overlay is visible the map
        // beneath does not react.
        rl_transparent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Starts from the application's area and keeps a copy in the old_ fields for later resets.
        old_marker_name=marker_name = MyApplication.instance.getAreaEntity().getName();
        old_marker_layer=marker_layer = MyApplication.instance.getAreaEntity().getLayer();
        mTvTop.setText(marker_name);
        mChciSelectArea.setText(marker_name);
        getLocationMessage();
        // loadType 0 marks a first load, which swaps in the empty-message view when nothing comes
        // back.
        getDateFromServer(0,"");
    }

    private void getLocationMessage() {
        // Layer length picks the mode. A layer of 8 characters gives band 1 and one of 10 gives
        // band 2, both tiled and backed by local rows for child areas. Any other length gives band
        // 3 in image mode, and mTotalLists is not reloaded there.
        if (marker_layer.length() == 8) {
            selection = "superAreaName=?";
            selectionArgs[0] = marker_name;
            mTotalLists = dbManager.query(sqLiteDatabase, columns, selection, selectionArgs);
            showSingleMarker = false;
            pageSize = 15;
            zoomLevel = 1;
            oldZoomLevel = 1;
        } else if (marker_layer.length() == 10) {
            selection = "superAreaName=?";
            selectionArgs[0] = marker_name;
            mTotalLists = dbManager.query(sqLiteDatabase, columns, selection, selectionArgs);
            showSingleMarker = false;
            pageSize = 15;
            zoomLevel = 2;
            oldZoomLevel = zoomLevel;
        } else {
            showSingleMarker = true;
            pageSize = 99999;
            zoomLevel = 3;
            oldZoomLevel = zoomLevel;
        }
        AreaMarker();
    }

    private void AreaMarker(){
        // Fetches per-area item counts under the current layer and draws them in the current mode.
        String url = MyApplication.CHCI_MOBILE_ADMIN_HOST + "/phone/getCHCINumByKqLayer.vhtm";
        Map<String, String> params = new HashMap<>();
        // The server is given at most 12 characters, so a 14-character layer is sent as its first
        // 12.
        if (marker_layer.length()>12){
            params.put("kqLayer", marker_layer.substring(0,12));
        }else{
            params.put("kqLayer", marker_layer);
        }
        HttpManager.getInstance().post(url, params, new BaseCallBack<AddMapMarkerEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(AddMapMarkerEntity aMMEntity) {
                // Only a state of 0 with a result counts as success; the Gson round trip turns the
                // loosely typed result into a typed list.
                if (aMMEntity.getState() == 0 && aMMEntity.getResInfo() != null) {
                    Gson gson = new Gson();
                    List<ResInfoList> areaList2 = gson.fromJson(gson.toJson(aMMEntity.getResInfo()), new TypeToken<List<ResInfoList>>(){}.getType());
                    areaList.clear();
                    for (int i = 0; i < areaList2.size(); i++) {
                        // Keeps only entries under the full current layer, narrowing again what
                        // the shortened request may have widened.
                        if (areaList2.get(i).getKqLayer().startsWith(marker_layer)) {
                            areaList.add(areaList2.get(i));
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!showSingleMarker){
                                // Tiled mode caps zoom at 7.5 while fitting all markers with 110
                                // dp of padding, then lifts the limits 100 ms later so the user
                                // can zoom freely.
                                aMap.setMaxZoomLevel(7.5f);
                                addMarker();
                                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), DiPUtils.Dp2Px(MapChciActivity.this,110)));
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        aMap.resetMinMaxZoomPreference();
                                    }
                                },100);
                            }else{
                                // Image mode sets a floor of 7.5, then fits the bounds after 100
                                // ms and lifts the limits. The image markers themselves appear
                                // later, as their pictures load.
                                aMap.setMinZoomLevel(7.5f);
                                addSingleMarker(areaList);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
                                        aMap.resetMinMaxZoomPreference();
                                    }
                                },100);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 添加平铺布局的marker
     */
    private void addMarker() {
        // A fresh builder per call, so the bounds cover only this batch; AreaMarker fits the
        // camera to them.
        boundsBuilder = new LatLngBounds.Builder();
        ArrayList<MarkerOptions> list = new ArrayList<>();
        List<Object> listObjts = new ArrayList<>();

        // Pairs server areas with local rows by name; areas with no matching local row get no
        // marker.
        for (int i = 0; i < areaList.size(); i++) {
            for (int j = 0; j <mTotalLists.size(); j++) {
                if(areaList.get(i).getKqName().equals(mTotalLists.get(j).getCurrentAreaName())){
                    View view = LayoutInflater.from(this).inflate(R.layout.totle_marker, null);
                    TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
                    TextView mTvNum = (TextView) view.findViewById(R.id.tv_num);
                    mTvName.setText(areaList.get(i).getKqName());
                    mTvNum.setText(areaList.get(i).getChciNum() + "个");
                    try {
                        // Coordinates come from the local row as strings; a null value makes
                        // Double.valueOf throw NullPointerException, and that area is skipped.
                        LatLng latLng = new LatLng(Double.valueOf(mTotalLists.get(j).getArea_latitude()), Double.valueOf(mTotalLists.get(j).getArea_longtitude()));
                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromView(view))
                                .position(latLng)
                                .draggable(false);
                        // listObjts and list grow together, so the i-th marker added below
                        // receives the i-th area.
                        listObjts.add(areaList.get(i));
                        list.add(markerOptions);
                        boundsBuilder.include(latLng);
                    }catch (NullPointerException e){

                    }
                }
            }

        }
        ArrayList<Marker>  markers= aMap.addMarkers(list, false);
        // Attaches each area to its marker so onMarkerClick can read it back with getObject.
        for (int i = 0; i <markers.size() ; i++) {
            markers.get(i).setObject(listObjts.get(i));
        }
    }

    /**
     * 添加圆形布局的marker
     *
     * @param areaList
     */
    private void addSingleMarker(List<ResInfoList> areaList) {
        // The parameter shadows the field, so pinchZoom can pass only its new results.
        boundsBuilder = new LatLngBounds.Builder();
        final ArrayList<MarkerOptions> list = new ArrayList<>();
        final List<Object> listObjts = new ArrayList<>();
        double lon;
        double lat;
        Map<String, String> select=new HashMap<>();

        for (int i = 0; i < areaList.size(); i++) {
            final ResInfoList resInfoList = areaList.get(i);
            final View view = LayoutInflater.from(this).inflate(R.layout.single_marker, null);
            final CircleImageView unSelectView = (CircleImageView) view.findViewById(R.id.view_unSelect);
            final MarkerOptions markerOptions;

            // Entries lacking an image URL or a coordinate are skipped; a coordinate reads as
            // "longitude,latitude".
            if (!TextUtils.isEmpty(resInfoList.getImageUrlCut())&&!TextUtils.isEmpty(resInfoList.getCoordinate())) {
                // The first entry at a coordinate is placed exactly. Later ones at the same string
                // are shifted by a random amount below 1/3000 of a degree on each axis so they do
                // not sit on top of each other; a second "116.4,39.9" lands between 116.4 and
                // about 116.40033.
                if(TextUtils.isEmpty(select.get(resInfoList.getCoordinate()))){//检测经纬度是否重复
                    select.put(resInfoList.getCoordinate(),"1");
                    lon=Double.valueOf(resInfoList.getCoordinate().split(",")[0]);
                    lat=Double.valueOf(resInfoList.getCoordinate().split(",")[1]);
                }else{
                    lon=Double.valueOf(resInfoList.getCoordinate().split(",")[0])+Math.random()/3000;
                    lat=Double.valueOf(resInfoList.getCoordinate().split(",")[1])+Math.random()/3000;
                    select.put(resInfoList.getCoordinate(),"1");
                }

                final LatLng latLng = new LatLng(lat, lon);
                markerOptions = new MarkerOptions()
                        .position(latLng)
                        .draggable(false);
                listObjts.add(areaList.get(i));
                list.add(markerOptions);
                boundsBuilder.include(latLng);

                // The marker is added only once the picture has loaded into the view, which is
                // then rendered as its icon, so a failed load leaves no marker. The tag lets
                // cancelTag drop pending loads.
                Picasso.with(this).load(resInfoList.getImageUrlCut()).tag("PhotoTag").into(unSelectView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        markerOptions.icon(BitmapDescriptorFactory.fromView(view));
                        aMap.addMarker(markerOptions).setObject(resInfoList);
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        }
        select.clear();
    }

    /**
     * 缩放所加载的平铺布局marker
     * @param areaList
     */
    private void addPinchZoomMarker(List<ResInfoList> areaList) {
        // Like addMarker, but coordinates are looked up one area at a time through query2, and the
        // bounds are left untouched so the camera is not refit after a pinch.
        ArrayList<MarkerOptions> list = new ArrayList<>();
        List<Object> listObjts = new ArrayList<>();
        for (int i = 0; i < areaList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.totle_marker, null);
            TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
            TextView mTvNum = (TextView) view.findViewById(R.id.tv_num);
            mTvName.setText(areaList.get(i).getKqName());
            mTvNum.setText(areaList.get(i).getChciNum() + "个");
            try {
                // The local array shadows the field so the shared query arguments stay unchanged.
                String[] selectionArgs = {areaList.get(i).getKqName()};
                // A missing row or coordinate raises NullPointerException in the lines below, and
                // that area is skipped.
                AddMarker mLists = dbManager.query2(sqLiteDatabase, columns, selection, selectionArgs);
                LatLng latLng = new LatLng(Double.valueOf(mLists.getArea_latitude()), Double.valueOf(mLists.getArea_longtitude()));
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(view))
                        .position(latLng)
                        .draggable(false);
                listObjts.add(areaList.get(i));
                list.add(markerOptions);
            }catch (NullPointerException e){

            }
        }
        ArrayList<Marker>  markers= aMap.addMarkers(list, false);
        for (int i = 0; i <markers.size() ; i++) {
            markers.get(i).setObject(listObjts.get(i));
        }
    }

    /**
     * loadType 0 is a first load and 1 appends a page; a non-empty layer asks for a scroll to the
     * item with that layer once the page arrives.
     */
    public void getDateFromServer(final int loadType,final String layer) {
        String url = MyApplication.CHCI_HOST + "/jsonListSpace.vhtm";
        Map<String, String> params = new HashMap<>();
        params.put("wd", "xUtils");
        params.put("pageNo", pageNo+"");
        params.put("pageSize", pageSize+"");
        params.put("kqLayer", marker_layer);
        HttpManager.getInstance().post(url, params, new BaseCallBack<ChciListEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(ChciListEntity chciListEntity) {
                // The result set is read without a null check before moving to the UI thread.
                final List<ChciListEntity.ChciEntity> list = chciListEntity.getResultSet().getListSpace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty page ends paging with footer status 2; on a first load the list
                        // is replaced by the message view.
                        if(list==null||list.size()==0){
                            adapter.changeMoreStatus(2);
                            if (loadType==0){
                                mListView.setVisibility(View.GONE);
                                mRlShowMessage.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // The new page is appended to the accumulated list and the whole list
                            // goes to the adapter.
                            mapChciList.addAll(list);
                            adapter.addList(mapChciList);
                            // A total below 15 items ends paging (status 2), otherwise the footer
                            // returns to 0. For example, a first page of 10 gives status 2 and one
                            // of 15 gives 0.
                            if(mapChciList.size()<15){
                                adapter.changeMoreStatus(2);
                            }else{
                                adapter.changeMoreStatus(0);
                            }
                            // When a target layer is given, the list scrolls to the first item
                            // with that layer and stops; if none matches, nothing else happens for
                            // this page.
                            if (!TextUtils.isEmpty(layer)){
                                for (int i = 0; i < mapChciList.size(); i++) {
                                    if (layer.equals(mapChciList.get(i).getLayer())){
                                        adapter.changeMoreStatus(2);
                                        moveToPosition(i);
                                        return;
                                    }
                                }
                            }else{
                                // Visibility is reset only on a load without a target layer.
                                mListView.setVisibility(View.VISIBLE);
                                mRlShowMessage.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Puts item n at the top of the list. The approach depends on where it sits relative to the
     * visible rows.
     */
    private void moveToPosition(int n) {
        // 重新加载可见区域，直接滑动到指定位置
        int firstItem = mListView.getChildLayoutPosition(mListView.getChildAt(0));
        int lastItem = mListView.getChildLayoutPosition(mListView.getChildAt(mListView.getChildCount() - 1));
        // At or above the first visible row, scrollToPosition alone brings it to the top.
        if (n <= firstItem) {
            mListView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int movePosition = n - firstItem;
            int top = mListView.getChildAt(movePosition).getTop();
            mListView.scrollBy(0, top);
        } else {
            // 跳转位置在RecyclerView可见范围之后
            mListView.scrollToPosition(n);
            // Below the visible rows, scrollToPosition only brings it on screen, so onScrolled
            // finishes the move using these fields.
            mToPosition = n;
            move = true;
        }
    }

    private void pinchZoom(final CameraPosition cameraPosition, float r){
        String url = MyApplication.CHCI_MOBILE_ADMIN_HOST + "/phone/realTimeRefreshKq.vhtm";
        Map<String, String> params = new HashMap<>();
        // Sends the camera centre as "longitude,latitude" together with the radius derived from
        // the scale.
        params.put("coordinate", cameraPosition.target.longitude + "," + cameraPosition.target.latitude);
        params.put("radius", r + "");
        HttpManager.getInstance().post(url, params, new BaseCallBack<AddMapMarkerEntity>() {
            @Override
            public void onFailure(int code, Exception e) {

            }

            @Override
            public void onSuccess(AddMapMarkerEntity aMMEntity) {
                if (aMMEntity.getState() == 0 && aMMEntity.getResInfo() != null) {
                    Gson gson = new Gson();
                    final List<ResInfoList> pinkZoomRelInfoList = gson.fromJson(gson.toJson(aMMEntity.getResInfo()), new TypeToken<List<ResInfoList>>() {}.getType());

                    /*如果地图缩放级别有变动，清除之前加载的areaList，重新加载*/
                    if(oldZoom!=cameraPosition.zoom){
                        // The zoom values are compared exactly, so any change, even a fractional
                        // one, wipes areaList and the map, while a pan at the same zoom keeps
                        // both.
                        areaList.clear();
                        oldZoom=cameraPosition.zoom;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Map calls go through runOnUiThread, as in the rest of this
                                // callback.
                                aMap.clear();
                            }
                        });
                    }

                    // An empty answer still clears the map above when the zoom changed.
                    if (pinkZoomRelInfoList == null ||  pinkZoomRelInfoList.isEmpty()) {
                        return;
                    }

                    /*防止地图重复加载已经存在的数据*/
                    for (Iterator<ResInfoList> iterator = pinkZoomRelInfoList.iterator();iterator.hasNext();){
                        ResInfoList infoList = iterator.next();
                        if(checkAreaExsit(infoList) == true){
                            iterator.remove();
                        }
                    }

                    if (pinkZoomRelInfoList.isEmpty() == false) {
                        // The first entry's layer decides the style of the whole batch: a blank
                        // layer gives tiled count markers, otherwise image markers.
                        final ResInfoList firstPinkZoomResInfo = pinkZoomRelInfoList.get(0);
                        // New areas are recorded before drawing so the next query skips them.
                        areaList.addAll(pinkZoomRelInfoList);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(StringUtils.isBlank(firstPinkZoomResInfo.getLayer())) {
                                    addPinchZoomMarker(pinkZoomRelInfoList);
                                }else{
                                    addSingleMarker(pinkZoomRelInfoList);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private boolean checkAreaExsit(ResInfoList resInfoList){
        // Membership uses List.indexOf, which compares entries with equals.
        int index = areaList.indexOf(resInfoList);
        if(index >= 0){
            return true;
        }
        return false;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        // Skips the camera stop that follows startup or a refresh, and clears the flag for the
        // next one.
        if(isFirst){
            isFirst=false;
        }else{
            // Drops image loads still pending from the previous view so their markers are not
            // added to the new one.
            Picasso.with(MapChciActivity.this).cancelTag("PhotoTag");
            r = dm.widthPixels * aMap.getScalePerPixel()/ 2000 ;
            Log.e(MapChciActivity.class.getName(),cameraPosition.zoom+"------"+r);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each camera stop reverts to the starting area, dropping any area picked by a
                    // marker tap.
                    marker_name = old_marker_name;
                    marker_layer = old_marker_layer;
                    // Band 1 queries only on entry: while zoomLevel is already 1, further camera
                    // stops do nothing.
                    if(r>=800){//国家级别
                        if (zoomLevel!=1){
                            zoomLevel = 1;
                            showSingleMarker = false;
                            // Bands 1 and 2 look areas up by their own name in addPinchZoomMarker.
                            selection = "currentAreaName=?";
                            // The map and areaList are wiped here when the band changes. Within a
                            // band, pinchZoom wipes them when the zoom changes; after a pan, new
                            // results are added next to the existing markers, and its duplicate
                            // check keeps them from being drawn twice.
                            if (oldZoomLevel!=zoomLevel){
                                oldZoomLevel = zoomLevel;
                                aMap.clear();
                                areaList.clear();
                            }
                            pinchZoom(cameraPosition, r);
                        }
                    }else if(r>=100&&r<800){//省级别
                        // Bands 2 and 3 query on every camera stop, relying on pinchZoom's
                        // duplicate check for pans.
                        zoomLevel = 2;
                        showSingleMarker = false;
                        selection = "currentAreaName=?";
                        if (oldZoomLevel!=zoomLevel){
                            oldZoomLevel = zoomLevel;
                            aMap.clear();
                            areaList.clear();
                        }
                        pinchZoom(cameraPosition, r);
                    }else{//市级别
                        zoomLevel = 3;
                        // Band 3 switches to image markers; selection is left as it was.
                        showSingleMarker = true;
                        if (oldZoomLevel!=zoomLevel){
                            oldZoomLevel = zoomLevel;
                            aMap.clear();
                            areaList.clear();
                        }
                        pinchZoom(cameraPosition, r);
                    }
                }
            });
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Resets paging and suppresses the camera stop that drilling in triggers, so that stop
        // does not start a radius query.
        isFirst = true;
        pageNo = 1;
        adapter.changeMoreStatus(1);
        // Each marker carries the ResInfoList attached when it was drawn.
        final ResInfoList mResInfoList = (ResInfoList) marker.getObject();
        if (showSingleMarker) {//单个marker加载
            marker_name = mResInfoList.getKqName();
            marker_layer = mResInfoList.getKqLayer();
            mChciSelectArea.setText(marker_name);
            // Queues the restore of the previously highlighted marker; markerAni runs 10 ms later,
            // so the old icon is put back before the new highlight replaces the handler.
            if(handler!=null){
                handler.sendEmptyMessage(1);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    markerAni(marker);
                }
            },10);

            // If the item for this marker is already loaded, the list scrolls to it without a
            // request; otherwise the first page is fetched with the layer as the scroll target.
            for (int i = 0; i < mapChciList.size(); i++) {
                if (mResInfoList.getLayer().equals(mapChciList.get(i).getLayer())){
                    adapter.changeMoreStatus(2);
                    moveToPosition(i);
                    return true;
                }
            }
            getDateFromServer(1,mResInfoList.getLayer());
        } else {//点击平铺模块
            // Tiled mode drills into the tapped area: the map and list are cleared, and
            // getLocationMessage picks the new mode from the area's layer length before the first
            // page reloads.
            aMap.clear();
            mapChciList.clear();
            marker_name = mResInfoList.getKqName();
            marker_layer = mResInfoList.getKqLayer();
            mChciSelectArea.setText(marker_name);
            getLocationMessage();
            getDateFromServer(0,"");
        }
        return true;
    }

    /**
     * Highlights a tapped image marker by redrawing its picture in the single_marker2 layout. The
     * icon is saved first so it can be restored.
     */
    private void markerAni(final Marker marker) {
        // The marker stays hidden until the new icon is ready, and reappears only if the picture
        // loads.
        marker.setVisible(false);
        BitmapDescriptor fromView = marker.getIcons().get(0);
        bitmapLast = fromView.getBitmap();
        ResInfoList mResInfoList = (ResInfoList) marker.getObject();
        final View view = LayoutInflater.from(this).inflate(R.layout.single_marker2, null);
        final CircleImageView unSelectView = (CircleImageView) view.findViewById(R.id.view_unSelect);
        Picasso.with(this).load(mResInfoList.getImageUrlCut()).tag("PhotoTag").into(unSelectView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                marker.setVisible(true);
                marker.setIcon(BitmapDescriptorFactory.fromView(view));
            }

            @Override
            public void onError() {
            }
        });
        // A new handler bound to this marker replaces the old one, so the next message 1 restores
        // this marker's icon from bitmapLast.
        if(handler!=null){
            handler = null;
        }
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:

                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmapLast));
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, including a cancelled login, are ignored.
        if (data == null)
            return;
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // A new area was chosen: titles update, the global area is changed, and the
                    // map, list and paging reset. The area is then reread from the application and
                    // drawn as on startup.
                    case CHANGE_ADDRESS:
                        String addressName = data.getStringExtra("lastName");
                        String addressUrl = data.getStringExtra("addressUrl");
                        if (addressName != null) {
                            mTvTop.setText(addressName);
                            mChciSelectArea.setText(addressName);
                        }
                        AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                        ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                        aMap.clear();
                        mapChciList.clear();
                        pageNo =1;
                        isFirst = true;
                        old_marker_name=marker_name = MyApplication.instance.getAreaEntity().getName();
                        old_marker_layer=marker_layer = MyApplication.instance.getAreaEntity().getLayer();
                        getLocationMessage();
                        getDateFromServer(0,"");
                        break;
                    case REQUEST_LOCATION:

                        break;
                    // These codes follow a successful login and carry on with the menu action that
                    // asked for it.
                    case YUN_ZHONGDUAN:
                        RequstResultActivity.start(this, "init_status", null);
                        break;
                    case AGENT:
                        startNewBrowserActivity("http://agent.vendor.example/office_agents");
                        break;
                    case MYCARD:
                        String url = MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm";
                        startNewActivity(url);
                        break;
                    case ADD_FRIEND:
                        Intent add = new Intent(this, SearchPeopleActivity.class);
                        startActivity(add);
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                Intent searchIntent = new Intent(this, NewSearchChciActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_back2:
            case R.id.iv_back:
                finish();
                break;
            case R.id.ly_select_location:
                MallChangeAddressActivity.startForResultNotMall(this, CHANGE_ADDRESS);
                break;
            // Tapping the handle toggles the panel the same way a swipe does.
            case R.id.rl1:
                if (ifUp) {
                    lp.height = DiPUtils.Dp2Px(MapChciActivity.this, 237);
                    mRlContent.setLayoutParams(lp);
                    rlTitle.startAnimation(myAnimation_translate_down);
                    mChciSlipon.setImageResource(R.mipmap.chci_slipon);
                    rl_transparent.setVisibility(View.GONE);
                    rlTitle.setVisibility(View.VISIBLE);
                } else {
                    lp.height = DiPUtils.Dp2Px(MapChciActivity.this, 490);
                    mRlContent.setLayoutParams(lp);
                    rlTitle.startAnimation(myAnimation_translate_up);
                    mChciSlipon.setImageResource(R.mipmap.chci_slipon2);
                    rl_transparent.setVisibility(View.VISIBLE);
                    rlTitle.setVisibility(View.GONE);
                }
                ifUp = ifUp ? false : true;
                break;
            case R.id.rl_more:
                // Taps within 1000 ms of the previous one are ignored; a tap while the menu is
                // showing closes it.
                if (NoDoubleClickUtils.isDoubleClick(1000)) {
                    return;
                }
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                    return;
                }
                initPop();
                break;
            case R.id.img_refresh:
                // Refresh reverts to the starting area, cancels pending image loads and reloads
                // markers and the first page.
                if (!NoDoubleClickUtils.isDoubleClick(1000)) {
                    aMap.clear();
                    mapChciList.clear();
                    pageNo =1;
                    isFirst = true;
                    Picasso.with(MapChciActivity.this).cancelTag("PhotoTag");
                    marker_name = old_marker_name;
                    marker_layer = old_marker_layer;
                    mChciSelectArea.setText(marker_name);
                    adapter.changeMoreStatus(1);
                    getLocationMessage();
                    getDateFromServer(0,"");
                }
                break;
            // Each menu action closes the popup first; actions that need a login open
            // LoginActivity with a request code and resume in onActivityResult.
            case R.id.message:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin){
                    RequstResultActivity.start(this, "init_status", null);
                }else{
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, YUN_ZHONGDUAN);
                }
                break;
            case R.id.redPackets:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin){
                    startNewBrowserActivity("http://agents.vendor.example/home");
                }else{
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, AGENT);
                }
                break;
            case R.id.email:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin){
                    String url = MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm";
                    startNewActivity(url);
                }else{
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, MYCARD);
                }
                break;
            case R.id.add_friend:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin){
                    Intent add = new Intent(this, SearchPeopleActivity.class);
                    startActivity(add);
                }else{
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, ADD_FRIEND);
                }
                break;
            // Adding and scanning do not check for a login.
            case R.id.add_hudie:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent addIntent = new Intent(this, DownLoadCodeActivity.class);
                startActivity(addIntent);
                break;
            case R.id.scan:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent scanIntent = new Intent(this, MipcaActivityCapture.class);
                startActivity(scanIntent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView must get each lifecycle call from its activity; pending image loads are
        // cancelled so their callbacks do not touch the destroyed map.
        mapView.onDestroy();
        Picasso.with(MapChciActivity.this).cancelTag("PhotoTag");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the map's own state into the saved bundle.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * @param url 作用:开启新Activity
     */
    private void startNewActivity(String url) {
        // Opens ChciSearchActivity with the URL as the "url" extra.
        Intent intend = new Intent();
        intend.setClass(MapChciActivity.this, ChciSearchActivity.class);
        intend.putExtra("url", url);
        startActivity(intend);
    }

    /**
     * @param url 作用:开启新浏览器Activity
     */
    private void startNewBrowserActivity(String url) {
        // Joins the URL with the login host via UrlTools and hands it to whatever app handles
        // ACTION_VIEW.
        String processUrl = UrlTools.getTotalPathURL(MyApplication.LOGIN_HOST2, url);
        Uri u = Uri.parse(processUrl);
        Intent urlIntend = new Intent(Intent.ACTION_VIEW, u);
        startActivity(urlIntend);
    }

    private void initPop() {
        // A new focusable window wraps the shared menu view and is shown below the more button;
        // the background drawable and outside touch let a tap outside close it.
        downPop = new PopupWindow(popView,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.showAsDropDown(mRlMore);
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);
        downPop.update();
    }
}
