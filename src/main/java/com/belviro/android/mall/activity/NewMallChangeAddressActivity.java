/*
 * Lets the user pick an area from a hierarchy shown as tabs for country, province, city, county
 * and two finer levels, and hands the choice back to the calling activity as intent extras. The
 * picker sits in a bottom PopupWindow. Each tap calls getAddress, which posts the area's layer
 * code to the area service, and DealData rebuilds the tabs and the child list from the reply.
 * Layer codes grow by two characters per level, from 8 at the top to 18, and the length of a code
 * decides which tab it belongs to. Past choices are stored in a database table and listed as
 * history, and the user can also locate via MapUtils or search in SearchLocationActivity. The
 * fields currentArea, fatherAreaName, isCurrentLast and isClick carry the selection between these
 * paths until setResult or saveSearchAddress finishes the activity.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.SearchLocationActivity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.SearchAddressEntity;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.adapter.ChangeAddressHistoryAdapter;
import com.belviro.android.mall.adapter.SelectAddressListAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.entity.CurrentLocationAreaEntity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Acts as its own click, item-click, location and history-delete listener, so every tap and
 * callback lands in a method of this class and works on the same selection fields.
 */
public class NewMallChangeAddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MapLocationInterface ,

        ChangeAddressHistoryAdapter.DeleteAddressHistroy {

    /**
     * Layer code of the province tab, set by the show methods; tapping the city tab lists the
     * children of this layer.
     */
    private String provinceUrl ;

    /**
     * Layer code of the city tab; tapping the county tab lists its children.
     */
    private String cityUrl;

    /**
     * Layer code of the county tab; tapping the street tab lists its children.
     */
    private String countyUrl;

    /**
     * Layer code of the street tab; the towm tab lists its children and also uses it as the
     * selected area.
     */
    private String streetUrl;

    /**
     * Display name paired with provinceUrl; a tab tap copies the pair into currentArea when the
     * layer is not null.
     */
    private String provinceName;

    /**
     * Name paired with cityUrl, used the same way as provinceName; countyName and streetName
     * follow the same pattern.
     */
    private String cityName;

    private String countyName;

    private String streetName;
    /**
     * Host layer of a 16- or 18-character reply, written by showStreet and showTown.
     */
    private String towmUrl ;
    /**
     * Copied from the launch intent; when it equals NEEDLAST only a last-level area may be
     * returned, which gates confirm_address, the history list, search results and the relocate
     * button.
     */
    private String needType;
    /**
     * 当前所在最后详细地址的上一级
     */
    private AddressChildHost currenrFatherArea;
    /**
     * Shows the name of the chosen area on the main screen, outside the popup.
     */
    private TextView tv_currentArea;

    private RelativeLayout back;

    private TextView finish;

    private LinearLayout reLocation;


    private HorizontalScrollView scroll_view;

    /**
     * The six tabs in the popup header, one per level; their text holds the chosen name or the 请选择
     * placeholder, and their style marks the active level.
     */
    private TextView select_country;

    private TextView select_province;

    private TextView select_city;

    private TextView select_county;

    private TextView select_street;

    private TextView select_towm;

    private LinearLayout close_select_address;

    /**
     * Returns the area held in currentArea; made unclickable and partly transparent in NEEDLAST
     * mode while the current level still has children.
     */
    private Button confirm_address;


    /**
     * Lists the children of the level being browsed in the popup.
     */
    private ListView addressListView;

    /**
     * Backing list of the popup adapter, cleared and refilled on each reply; not to be confused
     * with addressChildHostList, which holds the history.
     */
    private List<AddressChildHost> addressChildHostslist;




    private AreaEntity originalAreaEntity ;

    /**
     * Names recorded by showSelect for each tapped level; the 16-character level is written to
     * town and the 18-character level to street.
     */
    private String province;



    private String city;

    private String county;

    private String town;

    private String street;

    /**
     * 选中要更换的区域
     */
    private AddressChildHost currentArea;

    private RelativeLayout rlSearch;

    /**
     * Request tags. STATUS_NEXT lists the children of a newly chosen area and moves the highlight
     * to the next tab. STATUS_CURRENT re-lists a level from its tab and highlights the item that
     * matches lastArea.
     */
    private final int STATUS_NEXT = 1;
    private final int STATUS_CURRENT = 2;
    /**
     * Endpoint that, for a posted layer code, replies with the area's children, its own host entry
     * and its navigation map.
     */
    private String addressUrl = MyApplication.AREA_HOST + "/virtualHost/areaHost.do";

    /**
     * Created for the first list to show and reused afterwards through setList.
     */
    private SelectAddressListAdapter selectAddressListAdapter;

    private RelativeLayout change_area;

    /**
     * Layout of the clear-history confirmation, inflated once and reused by each delete popup.
     */
    private View popupWindow_view;

    private PopupWindow deleteAddressPopupWindow;

    /**
     * Content view of the area picker, inflated once; a new PopupWindow wraps it each time the
     * picker opens.
     */
    private View locationPopupWindow;

    private PopupWindow selectPopupWindow;


    private TextView pop_title;
    private TextView delete_message;

    private Button cancle_delete;

    private Button confirm_delete;

    private Button delete_address_histroy;

    /**
     * Footer of the history list that holds the clear-all button; it is hidden after clearing and
     * shown again when saveAddress stores an entry.
     */
    private View deleteFootview;


    /**
     * 当前所定位的区域或手动更换的区域
     */
    private AreaEntity areaEntity;

    /**
     * 历史记录的数据
     */
    private List<ChangeAddresssEntity> addressChildHostList;

    private ChangeAddressHistoryAdapter changeAddressHistoryAdapter;

    private ListView location_Histroy;
    /**
     * Database handle from Dbutils, used for the history table and for the current-location row.
     */
    private DbManager dm;

    private boolean isRelocation;


    private static final int FATHER_ADDRESS=5;
    private static final String NEEDLAST = "needLast" ;
    private String not_change_all;
    private TextView tv_reloation;
    /**
     * Request tag for the relocation lookup, whose reply is returned straight to the caller.
     */
    private final int RELOCATION = 3;
    //区分区域更换控件发生变化是否点击
    private boolean isClick = false;

    /**
     * 记录地址名称
     */
    private String fatherAreaName;

    /**
     * Navigation map from the latest reply, passed back in the result as addressLinkedMap.
     */
    private AddressLinkedMap addressLinkedMap;

    private Button clear_histroy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_change_address);
        // setContentView must come first because initViews looks up views in it, and
        // getDataFromIntent must run before initListners, which reads needType.
        getDataFromIntent();
        initViews();
        initListners();
        // initData reads the history table, so it runs after initViews has set dm.
        initData();
    }

    /**
     * 从非商城模块打开区域选择
     * @param activity
     * @param requestCode
     */
    public static void startForResultNotMall(Activity activity, int requestCode) {
        // Sets only fromType, so neither needType nor not_change_all is supplied to the opened
        // screen.
        Intent tar = new Intent(activity, MallChangeAddressActivity.class);
        tar.putExtra("fromType", "notMall");
        activity.startActivityForResult(tar, requestCode);

    }

    /**
     * reqestCode
     * fromMall 判断是否是从商城模块跳转过来的
     *
     * @param activity
     * @param reqestCode
     */
    public static void startForResult(Activity activity, int reqestCode, boolean fromMall) {
        // Always supplies NEEDLAST and not_change_all; fromType is added only when fromMall is
        // true.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        if (fromMall) {
            intent.putExtra("fromType", "mall");
        }

        intent.putExtra("needType", NEEDLAST);
        intent.putExtra("not_change_all", "not_change_all");
        activity.startActivityForResult(intent, reqestCode);

    }

    /**
     * 变更地址只需要最后一级
     *
     * @param activity
     * @param requestCode
     * @param needType    判断是否变更整个地址都需要最后一级（如果有就需要传入NEEDLAST字段）
     */
    public static void startForResultFromMall(Activity activity, int requestCode, boolean needType) {
        // needType is added only when the flag is true; not_change_all is never supplied here.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        intent.putExtra("fromType", "mall");
        if (needType) {
            intent.putExtra("needType", NEEDLAST);
        }
        activity.startActivityForResult(intent, requestCode);

    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        // Either extra is null when the caller left it out; checks are written as
        // NEEDLAST.equals(needType), so a null needType means any level is accepted.
        needType = intent.getStringExtra("needType");
        not_change_all = intent.getStringExtra("not_change_all");

    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        finish = (TextView) findViewById(R.id.adress_finish);
        // The finish button stays hidden, so results leave through confirm_address, the history
        // list, relocation or search.
        finish.setVisibility(View.GONE);

        tv_currentArea = (TextView) findViewById(R.id.area_number);

        reLocation = (LinearLayout) findViewById(R.id.reLocation);

        change_area = (RelativeLayout) findViewById(R.id.change_area);

        location_Histroy = (ListView) findViewById(R.id.location_Histroy);

        // The footer is inflated without a parent and added to location_Histroy before any adapter
        // is set on it, which older ListView versions require.
        deleteFootview = LayoutInflater.from(this).inflate(R.layout.delete_address_histroy, null);

        delete_address_histroy = (Button) deleteFootview.findViewById(R.id.delete_address_histroy);

        location_Histroy.addFooterView(deleteFootview);

        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);

        initSelecePop();

        // Empty holders are created here so that click handlers can call getLayer and setLayer
        // before any reply arrives; a null layer on currenrFatherArea tells change_area that
        // nothing has been browsed yet.
        currenrFatherArea = new AddressChildHost();

        currentArea = new AddressChildHost();

        lastArea = new AddressChildHost();

        addressChildHostslist= new ArrayList<AddressChildHost>();

        // Confirmation content whose title and message are fixed just below to the clear-history
        // text.
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);

        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);

        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setText("清空历史记录");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确定清空历史记录吗？");

        // A separate AreaEntity is filled field by field from the application's area, so changes
        // made here leave MyApplication's instance as it was.
        areaEntity = new AreaEntity();
        AreaEntity tempAreaEntity = MyApplication.instance.getAreaEntity();
        tv_currentArea.setText(tempAreaEntity.getName());


        areaEntity.setLayer(tempAreaEntity.getLayer());
        areaEntity.setName(tempAreaEntity.getName());
        areaEntity.setDetailName(tempAreaEntity.getDetailName());
        areaEntity.setIsLast(tempAreaEntity.isLast());

        // The starting path and last-level flag come from the stored area, so returning it without
        // changes keeps its detail name.
        fatherAreaName = tempAreaEntity.getDetailName();
        isCurrentLast = tempAreaEntity.isLast();

        // currentArea starts as the stored area, which gives confirm_address something to return
        // before any item is tapped.
        currentArea.setLayer(MyApplication.instance.getAreaEntity().getLayer());
        currentArea.setText(MyApplication.instance.getAreaEntity().getName());
        dm = Dbutils.getInstance().getDM();

    }

    /**
     * 顶部城市选择
     */
    private void initSelecePop() {
        //更换区域PopupWindow
        locationPopupWindow = getLayoutInflater().inflate(R.layout.temp_pop_selecec_address, null, false);

        scroll_view = (HorizontalScrollView) locationPopupWindow.findViewById(R.id.scroll_view);
        select_country = (TextView) locationPopupWindow.findViewById(R.id.select_country);
        select_province = (TextView) locationPopupWindow.findViewById(R.id.select_province);

        select_city = (TextView) locationPopupWindow.findViewById(R.id.select_city);
        select_county = (TextView) locationPopupWindow.findViewById(R.id.select_county);
        select_street = (TextView) locationPopupWindow.findViewById(R.id.select_street);
        select_towm = (TextView) locationPopupWindow.findViewById(R.id.select_towm);

        addressListView = (ListView) locationPopupWindow.findViewById(R.id.address_listview);
        close_select_address = (LinearLayout) locationPopupWindow.findViewById(R.id.close_select_address);
        confirm_address = (Button) locationPopupWindow.findViewById(R.id.confirm_address);

        // tv_reloation belongs to the activity layout, not the popup, even though it is looked up
        // here.
        tv_reloation = (TextView) findViewById(R.id.tv_reloation);
        tv_reloation.setText("定位到当前位置");
    }

    private void initListners() {
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        reLocation.setOnClickListener(this);

        change_area.setOnClickListener(this);

        select_country.setOnClickListener(this);
        select_province.setOnClickListener(this);
        select_city.setOnClickListener(this);
        select_county.setOnClickListener(this);

        select_street.setOnClickListener(this);
        select_towm.setOnClickListener(this);

        confirm_address.setOnClickListener(this);

        rlSearch.setOnClickListener(this);



        // In NEEDLAST mode confirm starts disabled until DealData reaches a level without
        // children. Relocate is hidden because the RELOCATION reply calls setResult without any
        // last-level check.
        if (NEEDLAST.equals(needType)) {
            // setClickable is called after setOnClickListener, because setting a click listener
            // makes a view clickable again.
            confirm_address.setClickable(false);
            confirm_address.setAlpha(0.5f);

            reLocation.setVisibility(View.GONE);
        } else {
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1.0f);

            reLocation.setVisibility(View.VISIBLE);
        }
        close_select_address.setOnClickListener(this);
        cancle_delete.setOnClickListener(this);
        confirm_delete.setOnClickListener(this);
        // Both list views share onItemClick, which tells them apart by the parent's id.
        addressListView.setOnItemClickListener(this);
        location_Histroy.setOnItemClickListener(this);
        delete_address_histroy.setOnClickListener(this);

    }

    /**
     * Layer of the item to highlight when a tab re-lists a level with STATUS_CURRENT; getIndex
     * compares each child with it.
     */
    private AddressChildHost lastArea;


    /**
     * Called when a child item is tapped. It writes the item's name into the tab for its level,
     * chosen by layer length, and hides tabs below that level that an earlier, deeper choice left
     * showing. For example, a 12-character layer fills select_city and, if the county tab is
     * visible, hides the street and towm tabs.
     */
    private void showSelect(String currentUrl, String addressName) {
        // Eight characters is the top level; the deeper tabs are hidden only when the province tab
        // is already visible.
        if (currentUrl.length() == 8) {
            select_country.setText(addressName);
            if (select_province.getVisibility() == View.VISIBLE) {
                if (select_city.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the tab's space in the scroll row, unlike the GONE that
                    // showAddressPop uses when the picker opens.
                    select_city.setVisibility(View.INVISIBLE);
                }
                if (select_county.getVisibility() == View.VISIBLE) {
                    select_county.setVisibility(View.INVISIBLE);
                }
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (currentUrl.length() == 10) {
            select_province.setText(addressName);
            province = addressName;
            if (select_city.getVisibility() == View.VISIBLE) {
                if (select_county.getVisibility() == View.VISIBLE) {
                    select_county.setVisibility(View.INVISIBLE);
                }
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }

        if (currentUrl.length() == 12) {
            select_city.setText(addressName);
            city = addressName;
            if (select_county.getVisibility() == View.VISIBLE) {

                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }


            }
        }

        if (currentUrl.length() == 14) {
            select_county.setText(addressName);
            county = addressName;
            if (select_street.getVisibility() == View.VISIBLE) {

                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        // At 16 characters only the tab text and the name are recorded; the towm tab's visibility
        // is not changed here.
        if (currentUrl.length() == 16) {
            select_street.setText(addressName);
            town = addressName;
            if (select_towm.getVisibility() == View.VISIBLE) {

            }
        }

        // An 18-character layer is the deepest level and has no tab to fill here, so only street
        // is recorded.
        if (currentUrl.length() == 18) {
            street = addressName;
        }


    }

    /**
     * History is read newest first (descending date). When the table is empty no adapter is set,
     * and saveAddress creates one on the first save.
     */
    private void initData() {
        try {
            addressChildHostList = dm.selector(ChangeAddresssEntity.class).orderBy("date", true).findAll();


            if (addressChildHostList != null && !addressChildHostList.isEmpty()) {
                changeAddressHistoryAdapter = new ChangeAddressHistoryAdapter(this, addressChildHostList);
                changeAddressHistoryAdapter.setDeleteAddressHistroy(this);
                location_Histroy.setAdapter(changeAddressHistoryAdapter);
            }


        } catch (DbException e) {
            // A database failure is only logged; the history list stays empty and the rest of the
            // screen still works.
            e.printStackTrace();
        }
    }


    /**
     * Dispatches every click registered in initListners by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
            // Applies the same last-level check as confirm_address, for the finish button that
            // initViews hides.
            case R.id.adress_finish:
                /**
                 * 判断当前是否是需要区域的最后一级
                 */
                if (NEEDLAST.equals(needType) && !isCurrentLast) {
                    ToastTools.show(NewMallChangeAddressActivity.this, "请选择最详细的地址哦");
                } else {
                    setResult();
                }

                break;

            case R.id.reLocation:
                // isClick makes setAddressResult return currentArea, which the relocation reply
                // fills before it calls setResult.
                isClick = true;

                // A second tap in quick succession is ignored, so only one location request runs;
                // the label is reset by DealData or onLocationError.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    tv_reloation.setText("定位中...");
                    MapUtils.getInstance().onCurrentLocationOnce(this, this);
                }
                break;

            case R.id.rl_search:
                // Request code 0 is the one onActivityResult handles; needlast passes the NEEDLAST
                // mode on to the search screen.
                Intent intent = new Intent(this, SearchLocationActivity.class);
                if(NEEDLAST.equals(needType)){
                    intent.putExtra("needlast", true);
                }else{
                    intent.putExtra("needlast", false);
                }
                startActivityForResult(intent,0);
                break;


            /**
             * 选择区域
             */

            case R.id.change_area:

                // Once a reply or a history tap has set currenrFatherArea's layer, the picker
                // reopens at the level last browsed; otherwise it starts from the parent of the
                // stored area.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    showAddressPop(true);
                    if (currenrFatherArea.getLayer() != null) {
                        getAddress(currenrFatherArea.getLayer(),
                                STATUS_NEXT, isCurrentLast);
                        lastArea.setLayer(currenrFatherArea.getLayer());
                    } else {
                        // This local is the application's stored area and hides the field of the
                        // same name inside this case.
                        AreaEntity areaEntity = MyApplication.instance.getAreaEntity();
                        String layer = areaEntity.getLayer();
                        // The parent layer is the code without its last two characters, so a
                        // stored 12-character city layer opens the children of its 10-character
                        // province; the 8-character top layer has no parent and is requested as it
                        // is.
                        if (!"bbbbbbbb".equals(layer)) {
                            layer = layer.substring(0, layer.length() - 2);
                        }

                        //判断是否是最后一级

                        getAddress(layer, STATUS_NEXT, areaEntity.isLast());
                        // lastArea records the requested layer for a later STATUS_CURRENT
                        // highlight.
                        lastArea.setLayer(layer);
                    }
                }
                break;
            case R.id.select_country:

                // Resets the picker to a single top-level entry without a network request.
                if (addressChildHostslist != null) {
                    addressChildHostslist.clear();
                }else {
                    if (addressChildHostList == null) {
                        addressChildHostslist = new ArrayList<AddressChildHost>();
                    }
                }
                select_country.setText("中国");
                AddressChildHost addressChildHost = new AddressChildHost();
                addressChildHost.setLayer("bbbbbbbb");
                addressChildHost.setText("中国");
                addressChildHostslist.add(addressChildHost);

                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(this, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.setList(addressChildHostslist);
                    selectAddressListAdapter.notifyDataSetChanged();
                }
                select_country.setTextAppearance(NewMallChangeAddressActivity.this, R.style.selectAddressTextViewSelect);
                select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this, R.style.selectAddressTextViewNormal);

                // The top level becomes the current area; it is never a last level, and its path
                // is just its own name.
                currentArea.setText("中国");
                currentArea.setLayer("bbbbbbbb");

                isCurrentLast = false;
                fatherAreaName = "中国";


                break;
            case R.id.select_province:
                // Re-lists the top level's children with STATUS_CURRENT. lastArea is set right
                // after the request so that getIndex in DealData can highlight the item matching
                // provinceUrl.
                getAddress("bbbbbbbb", STATUS_CURRENT,false);

                lastArea.setLayer(provinceUrl);
                select_country.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this, R.style.selectAddressTextViewSelect);
                select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this, R.style.selectAddressTextViewNormal);

                // currentArea moves to this tab's area only when the province layer was recorded
                // earlier; otherwise the selection is unchanged.
                if (provinceUrl != null) {
                    currentArea.setText(provinceName);
                    currentArea.setLayer(provinceUrl);
                }
                break;
            case R.id.select_city:
                // Same pattern one level down: the province's children are listed and the item
                // matching cityUrl is highlighted.
                getAddress(provinceUrl, STATUS_CURRENT,false);
                lastArea.setLayer(cityUrl);
                select_country.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this, R.style.selectAddressTextViewSelect);
                select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this, R.style.selectAddressTextViewNormal);

                if (cityUrl != null) {
                    currentArea.setText(cityName);
                    currentArea.setLayer(cityUrl);
                }
                break;
            case R.id.select_county:
                // Lists the city's children and highlights the item matching countyUrl.
                getAddress(cityUrl, STATUS_CURRENT,false);
                lastArea.setLayer(countyUrl);

                select_country.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this, R.style.selectAddressTextViewSelect);
                select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                if (countyUrl != null) {
                    currentArea.setText(countyName);
                    currentArea.setLayer(countyUrl);
                }
                break;
            case R.id.select_street:
                // Lists the county's children and highlights the item matching streetUrl.
                getAddress(countyUrl, STATUS_CURRENT,false);
                lastArea.setLayer(streetUrl);

                select_country.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this, R.style.selectAddressTextViewSelect);
                select_towm.setTextAppearance(this, R.style.selectAddressTextViewNormal);

                if (streetUrl != null) {
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                break;
            case R.id.select_towm:
                // Lists the street's children and leaves lastArea unchanged, so the highlight uses
                // the layer stored last; currentArea becomes the street area.
                getAddress(streetUrl, STATUS_CURRENT,false);

                select_country.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this, R.style.selectAddressTextViewSelect);
                if (streetUrl != null) {
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                break;
            case R.id.close_select_address:
                // Closing only dismisses the popup; the dismiss listener restores the dimmed
                // background, and the selection fields keep their values.
                if (selectPopupWindow != null) {
                    if (selectPopupWindow.isShowing()) {
                        selectPopupWindow.dismiss();
                    }
                }
                break;

            case R.id.confirm_address:
                isClick = true;
                try {
                    // The popup is closed first, then the chosen area is shown on screen and
                    // copied into areaEntity.
                    if (selectPopupWindow != null) {
                        if (selectPopupWindow.isShowing()) {
                            selectPopupWindow.dismiss();
                        }
                    }
                    tv_currentArea.setText(currentArea.getText());
                    areaEntity.setLayer(currentArea.getLayer());
                    areaEntity.setName(currentArea.getText());
                    //更换区域地址后将修改之后的地址记录在db中
                    CurrentLocationAreaEntity currentLocationAreaEntity = dm.selector(CurrentLocationAreaEntity.class).findFirst();
                    // The first current-location row is updated, or a new one is created when none
                    // exists.
                    if (currentLocationAreaEntity == null) {
                        currentLocationAreaEntity = new CurrentLocationAreaEntity();
                    }
                    currentLocationAreaEntity.setCurrentLayer(currentArea.getLayer());
                    currentLocationAreaEntity.setCurrentName(currentArea.getText());
                    currentLocationAreaEntity.setDate(new Date());
                    // The row is marked with the MANUALMANUAL status and the current date. It is
                    // written before the last-level check below, so it is saved even when the
                    // toast keeps the screen open.
                    currentLocationAreaEntity.setType(EnumLocationStatus.MANUALMANUAL.name());
                    dm.saveOrUpdate(currentLocationAreaEntity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                /**
                 * 判断当前选中的区域是否是需要的最后一级
                 */
                if (NEEDLAST.equals(needType) && !isCurrentLast) {
                    ToastTools.show(NewMallChangeAddressActivity.this, "请选择最详细的地址哦");
                } else {
                    setResult();
                }

                break;
            /**
             * 删除所有历史记录
             */
            case R.id.cancle_delete:
                if (deleteAddressPopupWindow != null) {
                    if (deleteAddressPopupWindow.isShowing()) {
                        deleteAddressPopupWindow.dismiss();
                    }
                }
                break;
            case R.id.confirm_delete:
                // The in-memory list is cleared and the adapter redrawn; the footer is hidden so
                // the clear button goes away with the entries.
                if (addressChildHostList != null && !addressChildHostList.isEmpty()) {
                    addressChildHostList.clear();
                    if (changeAddressHistoryAdapter != null) {
                        changeAddressHistoryAdapter.notifyDataSetChanged();
                    }
                    deleteFootview.setVisibility(View.GONE);

                }

                try {
                    // Every history row is deleted from the table, even when the in-memory list
                    // was already empty.
                    dm.delete(ChangeAddresssEntity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                if (deleteAddressPopupWindow != null) {
                    if (deleteAddressPopupWindow.isShowing()) {
                        deleteAddressPopupWindow.dismiss();
                    }
                }

                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();


                break;
            case R.id.delete_address_histroy:
                // A new focusable popup, 260 dp wide, is built on each tap; the empty
                // BitmapDrawable background lets a touch outside or the back key dismiss it.
                deleteAddressPopupWindow = new PopupWindow(popupWindow_view,
                        DiPUtils.dip2px(this, 260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                deleteAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());

                deleteAddressPopupWindow.showAtLocation(location_Histroy, Gravity.CENTER, 0, 0);
                deleteAddressPopupWindow.setFocusable(true);
                deleteAddressPopupWindow.setOutsideTouchable(true);
                // Dims the activity to 0.6 while the dialog is up; the dismiss listener restores
                // full opacity however the popup is closed.
                backgroundAlpha(0.6f);

                deleteAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;

        }
    }

    /**
     * 将当前选择的区域返回到上一级界面
     */
    private void setResult() {
        // Saves first so the history holds this choice; a database error is only logged and the
        // result is still returned.
        try {
            saveAddress();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // For a last-level area, the detail name is the parent path plus the leaf name. For
        // example, fatherAreaName "A-B" and text "C" give "A-B-C". Otherwise fatherAreaName
        // already ends at the current area, because DealData builds it down to there.
        if (isCurrentLast) {
            setAddressResult(fatherAreaName + "-" + currentArea.getText());
        } else {
            setAddressResult(fatherAreaName);
        }

    }

    /**
     * Makes room in the history, then stores the current area both in the in-memory list and in
     * the table.
     */
    private void saveAddress() throws DbException {
        //历史记录达到5条时先删除最早的一条，再存入当前区域
        if (dm.selector(ChangeAddresssEntity.class).count() >= 5) {
            // Ascending date order puts the oldest row first. With exactly five rows stored, the
            // oldest is deleted and the new one added, so five remain.
            ChangeAddresssEntity tempChangeAddresssEntity = dm.selector(ChangeAddresssEntity.class).orderBy("date", false).findFirst();
            dm.delete(tempChangeAddresssEntity);
        }

        ChangeAddresssEntity changeAddresssEntity = new ChangeAddresssEntity();
        changeAddresssEntity.setLayer(currentArea.getLayer());
        changeAddresssEntity.setText(currentArea.getText());
        changeAddresssEntity.setDetailFatherName(fatherAreaName);
        changeAddresssEntity.setDate(new Date());
        // The last-level flag and the parent path are stored so that a later history tap can
        // restore fatherAreaName and isCurrentLast without a request.
        changeAddresssEntity.setIsLast(isCurrentLast);
        changeAddresssEntity.setDomain(currentArea.getDomain());

        if (addressChildHostList == null) {
            addressChildHostList = new ArrayList<ChangeAddresssEntity>();
        }

        // contains and remove use ChangeAddresssEntity's equals; a match is removed before the
        // add, so the entry moves to the end of the list instead of appearing twice.
        if (addressChildHostList.contains(changeAddresssEntity)) {
            addressChildHostList.remove(changeAddresssEntity);
        }

        addressChildHostList.add(changeAddresssEntity);

        // The adapter is created here on the first save when initData found no history.
        if (changeAddressHistoryAdapter == null) {
            changeAddressHistoryAdapter = new ChangeAddressHistoryAdapter(this, addressChildHostList);
            changeAddressHistoryAdapter.setDeleteAddressHistroy(this);
            location_Histroy.setAdapter(changeAddressHistoryAdapter);
        } else {
            changeAddressHistoryAdapter.setNewData(addressChildHostList);
        }
        // A clear-all may have hidden the footer, so it is shown again now that there is an entry.
        if (deleteFootview.getVisibility() == View.GONE) {
            deleteFootview.setVisibility(View.VISIBLE);
        }


        dm.saveOrUpdate(changeAddresssEntity);

    }


    /**
     * detailName always goes out as addressName. When the user acted on this screen (isClick), the
     * other extras describe currentArea and the latest navigation map; otherwise they come from
     * the application's stored area, so leaving without a choice returns what was there before.
     */
    private void setAddressResult(String detailName) {
        Intent intent = new Intent();
        intent.putExtra("addressName", detailName);
        if (isClick) {
            intent.putExtra("addressUrl", currentArea.getLayer());
            intent.putExtra("lastName", currentArea.getText());
            intent.putExtra("domain", currentArea.getDomain());

            // The AreaEntity built here carries the layer, name, last-level flag and detail name
            // to the caller.
            AreaEntity areaEntity = new AreaEntity(currentArea.getLayer(), currentArea.getText(), isCurrentLast);
            areaEntity.setDetailName(detailName);
            intent.putExtra("areaEntity", areaEntity);
            intent.putExtra("addressLinkedMap", addressLinkedMap);
        } else {
            AreaEntity areaEntity = MyApplication.instance.getAreaEntity();
            intent.putExtra("addressUrl", areaEntity.getLayer());
            intent.putExtra("lastName", areaEntity.getName());
            intent.putExtra("areaEntity", areaEntity);
        }
        // RESULT_OK followed by finish hands the extras to the activity that started this one with
        // startActivityForResult.
        setResult(RESULT_OK, intent);
        finish();
    }



    /**
     * Opens the picker with only the country tab visible; the show methods in DealData reveal the
     * deeper tabs as replies arrive. Each call builds a new PopupWindow around the same content
     * view.
     */
    private void showAddressPop(boolean isOutsideTouchable) {
        select_province.setVisibility(View.GONE);
        select_city.setVisibility(View.GONE);
        select_county.setVisibility(View.GONE);
        select_street.setVisibility(View.GONE);
        select_towm.setVisibility(View.GONE);

        selectPopupWindow = new PopupWindow(locationPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(isOutsideTouchable);
        // The activity is dimmed to 0.5 and brought back to full opacity by the dismiss listener.
        backgroundAlpha(0.5f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

            }
        });
        // change_area only supplies the window; Gravity.BOTTOM places the popup at the bottom of
        // the screen.
        selectPopupWindow.showAtLocation(change_area, Gravity.BOTTOM, 0, 0);
    }


    private boolean  isLastNow ; //以现在弹出的下一级是不是最后一级
    /**
     * Posts the layer code as areaLayer and returns at once; replies reach DealData and failures
     * reach connectFailed, tagged with the status given here. isLast is kept in isLastNow for use
     * when that reply arrives.
     */
    private void getAddress(String url, int status,boolean isLast) {
        isLastNow = isLast;

        RequestParams params = new RequestParams(addressUrl);
        // wd=xUtils is a fixed query parameter sent with every request.
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", url);
        // Connect timeout of 8 seconds and up to five retries.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);

        // AddressEntity.class is the type the reply is parsed into; DealData casts to it.
        PostEntity postEntity = new PostEntity(this, status, AddressEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque), which dims
     * it behind popups.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * True when the current area has no children. It is set from replies, history entries or the
     * stored area, and checked before returning when NEEDLAST is set.
     */
    private boolean isCurrentLast ;
    /**
     * Handles every area reply. A RELOCATION reply sets the current area and its full path and
     * finishes at once. Other replies refresh the picker: an area with no children is marked as a
     * last level, otherwise its children are listed and the tabs are revealed down to the host's
     * level.
     */
    @Override
    protected void DealData(Object t, int status) {
        if (status == RELOCATION) {

            AddressEntity addressEntity = (AddressEntity) t;
            // 地址返回实体
            AddressResInfo addressResInfo = addressEntity.getResInfo();
            addressLinkedMap = addressResInfo.getNavMap();
            // A located area counts as not last, so setResult returns the path built below without
            // adding the name again.
            isCurrentLast = false;
            tv_reloation.setText("定位到当前位置");

            //取得当前的areaHost
            AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
            tv_currentArea.setText(addressChildHost.getText());

            currentArea.setLayer(addressChildHost.getLayer());
            currentArea.setText(addressChildHost.getText());


            AddressLinkedMap addressLinkedMap = addressResInfo.getNavMap();

            // Joins the navigation map's names from province down with '-', skipping missing
            // levels; getCountry supplies the county level. A map holding only province P and city
            // C gives "P-C".
            StringBuilder sb = new StringBuilder();
            if (addressLinkedMap.getProvince() != null) {
                sb.append(addressLinkedMap.getProvince().getText());
            }
            if (addressLinkedMap.getCity() != null) {
                sb.append("-" + addressLinkedMap.getCity().getText());
            }
            if (addressLinkedMap.getCountry() != null) {
                sb.append("-" + addressLinkedMap.getCountry().getText());
            }
            if (addressLinkedMap.getTown() != null) {
                sb.append("-" + addressLinkedMap.getTown().getText());
            }
            if (addressLinkedMap.getStreet() != null) {
                sb.append("-" + addressLinkedMap.getStreet().getText());
            }

            fatherAreaName = sb.toString();

            // isClick was set by the relocate tap, so setResult returns the located area.
            setResult();

        } else {

            AddressEntity addressEntity = (AddressEntity) t;
            // 地址返回实体，其中有list的地址
            AddressResInfo addressResInfo = addressEntity.getResInfo();


            List<AddressChildHost> tempAddressChildHostslist = addressResInfo.getChildHots();

            //取得当前的areaHost
            AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
            addressLinkedMap = addressResInfo.getNavMap();

            String currentLayer = addressChildHost.getLayer();
            // currentLayer is the host's parent layer, for example the first 14 characters of a
            // 16-character layer; it is used only when the host turns out to be a last level.
            currentLayer = currentLayer.substring(0, currentLayer.length() - 2);
            // By default the host becomes the parent for the next opening of the picker.
            currenrFatherArea.setLayer(addressChildHost.getLayer());
            currenrFatherArea.setText(addressChildHost.getText());

            //判断此处说明走到的是最后一级
            if (tempAddressChildHostslist.size() == 0) {

                // A host with no children is a last level: the siblings stay listed,
                // currenrFatherArea moves up to the host's parent so that reopening lists those
                // siblings, and confirm is enabled.
                confirm_address.setClickable(true);
                confirm_address.setAlpha(1.0f);
                currenrFatherArea.setLayer(currentLayer);
                currenrFatherArea.setText(addressChildHost.getText());
                isCurrentLast = true;
                if (NEEDLAST.equals(needType)) {
                    confirm_address.setClickable(true);
                    confirm_address.setAlpha(1.0f);
                }
                // Highlights the tab of the host's own level and hides the tabs below it.
                changeLastTextColor(addressChildHost.getLayer().length());
            } else {

                // The adapter's backing list is refilled in place with the new children.
                addressChildHostslist.clear();
                addressChildHostslist.addAll(tempAddressChildHostslist);
                // isLastNow is the flag passed to getAddress; when it is false the host has
                // children, so NEEDLAST mode disables confirm until a last level is reached.
                if (!isLastNow) {
                    isCurrentLast = false;
                    if (NEEDLAST.equals(needType)) {
                        confirm_address.setClickable(false);
                        confirm_address.setAlpha(0.6f);
                    }
                }
                // The branches test distinct lengths, so at most one show method runs, and it
                // fills the tabs down to the host's level.
                if (addressChildHost.getLayer().length() == 8) {
                    showCountry(status);
                }

                if (addressChildHost.getLayer().length() == 10) {
                    showProvince(status,addressResInfo,addressLinkedMap);
                }

                if (addressChildHost.getLayer().length() == 12) {
                    showCity(status,addressResInfo,addressLinkedMap);
                }

                if (addressChildHost.getLayer().length() == 14) {
                    showCounty(status,addressResInfo,addressLinkedMap);
                }

                if (addressChildHost.getLayer().length() == 16) {
                    showStreet(status,addressResInfo,addressLinkedMap);
                }

                if (addressChildHost.getLayer().length() == 18) {
                    showTown(status,addressResInfo,addressLinkedMap);
                    // At 18 characters confirm is enabled whatever needType is.
                    confirm_address.setClickable(true);
                    confirm_address.setAlpha(1.0f);
                }
                // Listing the current area's siblings (a tab tap, or the picker opened at its parent)
                // leaves the path above at the parent; unless setResult adds the name of a last
                // level, the current area's name ends it.
                if (!isCurrentLast && currentArea.getLayer().length() == addressChildHost.getLayer().length() + 2) {
                    fatherAreaName = (addressChildHost.getLayer().length() == 8 ? "" : fatherAreaName + "-") + currentArea.getText();
                }

                // On the first reply an adapter is created with no highlight. After that the list
                // is swapped in; for STATUS_CURRENT the item matching lastArea is highlighted and
                // scrolled to, while for STATUS_NEXT the index stays -1, so nothing is highlighted
                // and the list shows from the top.
                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(this, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.setList(addressChildHostslist);
                    int index = -1;
                    if (status == STATUS_CURRENT) {
                        index = getIndex(addressChildHostslist);
                    }
                    selectAddressListAdapter.setSelectItem(index);
                    selectAddressListAdapter.notifyDataSetChanged();
                    addressListView.setSelection(0);
                    if (index != -1) {
                        addressListView.setSelection(index);
                    }
                }

            }

        }
    }

    /**
     * Called when the tapped area turned out to have no children; length is its layer length. Its
     * tab gets the selected style and deeper tabs are hidden; at length 18 no tab is hidden.
     */
    private void changeLastTextColor(int length) {
        //判断此处说明走到的是最后一级
        if (length == 10) {

            select_province.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_city.setVisibility(View.GONE);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);

        }

        if (length == 12) {

            select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }

        if (length == 14) {
            select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);

        }

        if (length == 16) {
            select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(this, R.style.selectAddressTextViewSelect);

            select_towm.setVisibility(View.GONE);
        }

        if (length == 18) {

            select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_towm.setTextAppearance(this, R.style.selectAddressTextViewSelect);
        }
    }

    /**
     * Top-level host: reveals the province tab. On STATUS_NEXT the province tab shows the 请选择
     * placeholder in the white style and the country tab is selected.
     */
    private void showCountry(int status) {
        select_country.setText("中国");

        select_province.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_province.setTextAppearance(this, R.style.selectAddressTextViewWhite);
            select_country.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_province.setText("请选择");
        }
    }

    /**
     * Province host: fills the province tab from the navigation map, reveals the city tab, and
     * records the province's layer and name for later tab taps. fatherAreaName becomes just the
     * province name.
     */
    private void showProvince(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        select_country.setText("中国");

        select_province.setVisibility(View.VISIBLE);
        select_province.setText(addressLinkedMap.getProvince().getText());

        select_city.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_province.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewWhite);
            select_country.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setText("请选择");

        }
        provinceUrl = addressResInfo.getCurrentHost().getLayer();
        provinceName = addressLinkedMap.getProvince().getText();

        fatherAreaName = addressLinkedMap.getProvince().getText();
    }

    /**
     * City host: when the map has a city, fills the province and city tabs, records their layers
     * and names, and sets the path to province-city. The county tab is then revealed, with the
     * placeholder on STATUS_NEXT.
     */
    private void showCity(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {

        if (addressLinkedMap.getCity() != null) {
            select_country.setText("中国");

            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            cityName = addressLinkedMap.getCity().getText();

            fatherAreaName = addressLinkedMap.getProvince().getText() + "-" + addressLinkedMap.getCity().getText();
        }

        select_county.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_county.setText("请选择");
            select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_county.setTextAppearance(this, R.style.selectAddressTextViewWhite);


        }

        // cityUrl is taken from the host itself, even when the map had no city.
        cityUrl = addressResInfo.getCurrentHost().getLayer();
        if (addressLinkedMap.getCity() != null) {
            cityName = addressLinkedMap.getCity().getText();
        }


    }

    /**
     * County host, with the map's county read through getCountry; same pattern as showCity one
     * level deeper, giving a path such as "P-C-K".
     */
    private void showCounty(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {

        if (addressLinkedMap.getCountry() != null) {
            select_country.setText("中国");

            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            cityName = addressLinkedMap.getCity().getText();

            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();
            countyName = addressLinkedMap.getCountry().getText();

            fatherAreaName = addressLinkedMap.getProvince().getText() + "-" + addressLinkedMap.getCity().getText() + "-" + addressLinkedMap.getCountry().getText();

        }

        select_street.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_street.setText("请选择");
            select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_street.setTextAppearance(this, R.style.selectAddressTextViewWhite);

        }
        countyUrl = addressResInfo.getCurrentHost().getLayer();
        if (addressLinkedMap.getCountry() != null) {
            countyName = addressLinkedMap.getCountry().getText();
        }


    }

    /**
     * Host at 16 characters: fills the four tabs above it from the map's province, city, country
     * and town entries, records their layers, and reveals the towm tab.
     */
    private void showStreet(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        if (addressLinkedMap.getTown() != null) {
            select_country.setText("中国");

            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            cityName = addressLinkedMap.getCity().getText();


            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();
            countyName = addressLinkedMap.getCountry().getText();


            select_street.setVisibility(View.VISIBLE);
            select_street.setText(addressLinkedMap.getTown().getText());
            streetUrl = addressLinkedMap.getTown().getLayer();
            streetName = addressLinkedMap.getTown().getText();


            fatherAreaName = addressLinkedMap.getProvince().getText() + "-"
                    + addressLinkedMap.getCity().getText() + "-"
                    + addressLinkedMap.getCountry().getText() + "-"
                    + addressLinkedMap.getTown().getText();
        }

        select_towm.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_towm.setText("请选择");
            select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_towm.setTextAppearance(this, R.style.selectAddressTextViewWhite);
        }
        // At the 16-character level the host layer is stored in towmUrl, as at the next level.
        towmUrl = addressResInfo.getCurrentHost().getLayer();
    }

    /**
     * Deepest host: fills all tabs including towm and sets the five-part path, then highlights the
     * towm tab whatever the status. Unlike the other show methods, it records no city or county
     * names.
     */
    private void showTown(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {

        if (addressLinkedMap.getStreet() != null) {
            select_country.setText("中国");

            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();

            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();


            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();


            select_street.setVisibility(View.VISIBLE);
            select_street.setText(addressLinkedMap.getTown().getText());
            streetUrl = addressLinkedMap.getTown().getLayer();


            select_towm.setVisibility(View.VISIBLE);
            select_towm.setText(addressLinkedMap.getStreet().getText());

            fatherAreaName = addressLinkedMap.getProvince().getText() + "-"
                    + addressLinkedMap.getCity().getText() + "-"
                    + addressLinkedMap.getCountry().getText() + "-"
                    + addressLinkedMap.getTown().getText() + "-"
                    + addressLinkedMap.getStreet().getText();
        }

        select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
        select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
        select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
        select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
        select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
        select_towm.setTextAppearance(this, R.style.selectAddressTextViewSelect);
        towmUrl = addressResInfo.getCurrentHost().getLayer();
    }

    /**
     * Linear search for the child whose layer equals lastArea's; returns -1 when none matches,
     * which leaves the list without a highlight.
     */
    public int getIndex(List<AddressChildHost> list) {
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getLayer().equals(lastArea.getLayer())) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Failures of any request arrive here; a ConnectException gets a poor-network toast, and
     * anything else gets ToastTools' default message.
     */
    @Override
    protected void connectFailed(Throwable ex, int status) {
        if (ex instanceof ConnectException) {
            Toast.makeText(this, "网络不佳...", Toast.LENGTH_SHORT).show();
        } else {
            ToastTools.show(this);
        }

    }



    //定位到当前位置
    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // The located layer is sent as a RELOCATION request, and the located area is then treated
        // as not last.
        String loUrl = areaEntity.getLayer();
        getAddress(loUrl, RELOCATION, false);//是否最后一级
        isCurrentLast = false;

    }

    //定位到当前位置
    @Override
    public void onLocationError(String errorInfo) {
        // A failed location shows its message and resets the label that the relocate tap changed.
        ToastTools.show(this, errorInfo);
        tv_reloation.setText("定位到当前位置");
    }


    /**
     * Adapter callback for deleting one entry: removes it from the list and from the table, and
     * hides the whole history list once it is empty. Nothing happens when the list is null or
     * already empty.
     */
    @Override
    public void deleteHistroy(ChangeAddresssEntity changeAddresssEntity) {
        if (addressChildHostList != null && !addressChildHostList.isEmpty()) {
            addressChildHostList.remove(changeAddresssEntity);
            if (changeAddressHistoryAdapter != null) {
                changeAddressHistoryAdapter.notifyDataSetChanged();
            }


            try {
                dm.delete(changeAddresssEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (addressChildHostList.isEmpty()) {
                location_Histroy.setVisibility(View.GONE);

            } else {
                location_Histroy.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shared item handler for the picker list and the history list, told apart by the parent's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.address_listview: {
                // The tapped item is highlighted at once, before its children are requested.
                addressListView.setSelection(position);
                selectAddressListAdapter.setSelectItem(position);
                selectAddressListAdapter.notifyDataSetChanged();

                // currentArea now refers to the list's own item rather than the holder made in
                // initViews, so later setText and setLayer calls on currentArea change that item.
                currentArea = addressChildHostslist.get(position);

                String currentUrl = currentArea.getLayer();
                String addressName = currentArea.getText();

                showSelect(currentUrl, addressName);

                // Requests the tapped area's children with STATUS_NEXT; an empty reply marks it as
                // a last level.
                getAddress(currentUrl, STATUS_NEXT, isCurrentLast);

            }
            break;

            case R.id.location_Histroy: {
                // A position at or past the list size is the clear-all footer row, which has its
                // own button, so the tap is ignored.
                if (position >= addressChildHostList.size()) {
                    break;
                }
                isClick = true;
                ChangeAddresssEntity changeAddresssEntity = addressChildHostList.get(position);
                String layer = changeAddresssEntity.getLayer();
                tv_currentArea.setText(changeAddresssEntity.getText());
                /**
                 * 当前父类的areaHost
                 */
                currenrFatherArea.setText(changeAddresssEntity.getText());
                // Moves the entry to the front of the list and stamps its rows with the current
                // date, so it also comes first the next time initData reads the table.
                addressChildHostList.remove(changeAddresssEntity);
                addressChildHostList.add(0, changeAddresssEntity);
                if (changeAddressHistoryAdapter != null) {
                    changeAddressHistoryAdapter.notifyDataSetChanged();
                }


                // Every row with this layer gets the current date.
                WhereBuilder  whereBuilder = WhereBuilder.b("layer", "=", changeAddresssEntity.getLayer());
                KeyValue keyValue = new KeyValue("date",new Date());
                try {
                    dm.update(ChangeAddresssEntity.class, whereBuilder, keyValue);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                //获取的为全名称
                fatherAreaName = changeAddresssEntity.getDetailFatherName();
                /**
                 * 当前选中的areaHost
                 */
                areaEntity.setLayer(layer);
                areaEntity.setName(changeAddresssEntity.getText());
                // The parent layer drops the last two characters, so the picker reopens at this
                // entry's siblings; the top layer is used as its own parent.
                if (!"bbbbbbbb".equals(layer)) {
                    String father = layer.substring(0, layer.length() - 2);
                    currenrFatherArea.setLayer(father);
                } else {
                    currenrFatherArea.setLayer("bbbbbbbb");
                }

                //判断当前这一级是否是最后一级
                isCurrentLast = changeAddresssEntity.isLast();
                currentArea.setText(changeAddresssEntity.getText());
                currentArea.setLayer(changeAddresssEntity.getLayer());
                currentArea.setDomain(changeAddresssEntity.getDomain());

                /**
                 * 判断当前选中的区域是否是需要的最后一级
                 */
                if (NEEDLAST.equals(needType) && !isCurrentLast) {
                    ToastTools.show(NewMallChangeAddressActivity.this, "请选择最详细的地址哦");
                } else {
                    setResult();
                }
            }
            break;


        }
    }


    /**
     * Used when a search result is not a last level while NEEDLAST is set: opens the picker at
     * that area and lists its children so the user can go deeper.
     */
    private void showPop(SearchAddressEntity.Address addressBean) {
        if (!NoDoubleClickUtils.isDoubleClick()) {

            showAddressPop(true);
            getAddress(addressBean.getKqlayer(), STATUS_NEXT, addressBean.isLast());

            lastArea.setLayer(addressBean.getKqlayer());
        }
    }

    /**
     * Returns a search result directly: stores it as the current location and in the history, then
     * finishes with the same extras as setAddressResult. Any exception in the database part is
     * only logged, and the result is still returned.
     */
    private void saveSearchAddress(SearchAddressEntity.Address address) {
        try {
            areaEntity.setLayer(address.getKqlayer());
            areaEntity.setName(address.getKqname());
            //更换区域地址后将修改之后的地址记录在db中
            CurrentLocationAreaEntity currentLocationAreaEntity = dm.selector(CurrentLocationAreaEntity.class).findFirst();
            if (currentLocationAreaEntity == null) {
                currentLocationAreaEntity = new CurrentLocationAreaEntity();
            }
            currentLocationAreaEntity.setCurrentLayer(address.getKqlayer());
            currentLocationAreaEntity.setCurrentName(address.getKqname());
            currentLocationAreaEntity.setDate(new Date());
            currentLocationAreaEntity.setType(EnumLocationStatus.MANUALMANUAL.name());
            dm.saveOrUpdate(currentLocationAreaEntity);


            //更新数据库中的历史数据
            ChangeAddresssEntity changeAddresssEntity = new ChangeAddresssEntity();
            changeAddresssEntity.setLayer(address.getKqlayer());
            changeAddresssEntity.setText(address.getKqname());
            //取出最后-上的名称
            String areaPath = address.getAreaPath();
            String fatherKqName;
            if (areaPath.indexOf("-") != -1) {
                fatherKqName = areaPath.substring(0, areaPath.lastIndexOf("-"));
            } else {
                fatherKqName = areaPath;
            }
            changeAddresssEntity.setDetailFatherName(fatherKqName);
            changeAddresssEntity.setDate(new Date());
            changeAddresssEntity.setIsLast(address.isLast());
            dm.saveOrUpdate(changeAddresssEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // The full area path is returned as addressName, and addressLinkedMap is the map from the
        // latest reply, or null if none has arrived.
        intent.putExtra("addressName", address.getAreaPath());
        intent.putExtra("addressUrl", address.getKqlayer());
        intent.putExtra("lastName", address.getKqname());
        AreaEntity areaEntity = new AreaEntity(address.getKqlayer(), address.getKqname(), address.isLast());
        areaEntity.setDetailName(address.getAreaPath());
        intent.putExtra("areaEntity", areaEntity);
        intent.putExtra("addressLinkedMap", addressLinkedMap);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen uses request code 0. In NEEDLAST mode a result that is not a last
        // level opens the picker; any other result is returned at once.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            SearchAddressEntity.Address address = (SearchAddressEntity.Address) data.getSerializableExtra("address");
            if(NEEDLAST.equals(needType) && !address.isLast()){
                showPop(address);
            }else{
                saveSearchAddress(address);
            }
        }
    }


}
