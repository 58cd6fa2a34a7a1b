/*
 * Lets the user choose an administrative area and returns it to the caller as RESULT_OK extras
 * before finishing. The area can come from the server-side hierarchy browsed in a popup, from a
 * locally stored history, from a search screen, or from a device location fix. Every area has a
 * layer code whose length gives its level, from 8 characters at the root up to 18, and a parent's
 * code is the child's code minus its last two characters. Each hierarchy request goes out through
 * getAddress and its response is handled in DealData, which refills the popup list, rewrites the
 * level tabs, caches the ancestor codes and rebuilds fatherAreaName. The confirm, finish and
 * history paths go through setResult, which records the choice in the xUtils database before
 * building the result. When needType is NEEDLAST, those paths show a toast instead of returning
 * while isCurrentLast is false.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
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
 * 选择切换地址界面
 */
public class MallChangeAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MapLocationInterface, ChangeAddressHistoryAdapter.DeleteAddressHistroy {

    private static final int FATHER_ADDRESS = 0x05;
    /**
     * Value of the needType extra that requires a last-level area. initListners also hides the
     * relocation row when it is set.
     */
    private static final String NEEDLAST = "needLast";
    /**
     * Rebuilt by every showAddressPop call around the same locationPopupWindow view. The close and
     * confirm buttons dismiss it.
     */
    private PopupWindow selectPopupWindow;
    private View deleteFootview;
    private RelativeLayout rlSearch, change_area;
    /**
     * Rows of the picker list. DealData clears and refills this list in place, so an adapter
     * created over it keeps seeing the current rows.
     */
    private List<AddressChildHost> addressChildHostslist;
    /**
     * Layer whose children the picker lists the next time change_area is tapped. Its layer stays
     * null until a response or a history pick sets it, and in that case change_area derives a
     * parent from the application's area instead.
     */
    private AddressChildHost currenrFatherArea;
    /**
     * currentArea is the area the result describes. onItemClick points it at a row object of the
     * picker list, so later setText or setLayer calls on it also change that row. lastArea only
     * holds the layer that getIndex looks for when it highlights a row.
     */
    private AddressChildHost currentArea,lastArea;
    private LinearLayout reLocation, close_select_address;
    private ImageView img_reLocation;
    private ListView addressListView, location_Histroy;
    private SelectAddressListAdapter selectAddressListAdapter;
    /**
     * Ancestor map from the latest response, passed back under the addressLinkedMap extra when the
     * result comes from currentArea or a search.
     */
    private AddressLinkedMap addressLinkedMap;
    /**
     * Layer codes and names of the ancestors shown in the tabs. The show* methods cache them so
     * that a tab tap can request that level's sibling list again.
     */
    private String provinceUrl,cityUrl,countyUrl,
            streetUrl, provinceName,cityName,countyName,streetName, towmUrl, town;
    /**
     * Copy of the isLast argument of the latest getAddress call. DealData reads it when the
     * response arrives, to decide whether isCurrentLast must be reset.
     */
    private boolean isLastNow;
    /**
     * fatherAreaName is the dash-joined path that becomes the addressName extra. setResult adds
     * currentArea's name after it only when isCurrentLast is true.
     */
    private String county,province, city, street, fatherAreaName;
    /**
     * Set true by DealData when a response has no children, and copied from the stored flag when a
     * history row is picked.
     */
    private boolean isCurrentLast; // 是否最后一级
    private TextView select_country, select_province,
            select_city, select_county, select_street, select_towm, tv_currentArea, finish, tv_reloation,pop_title,delete_message;
    private RelativeLayout back;
    /**
     * Status values given to getAddress and compared in DealData. RELOCATION marks the request
     * made after a location fix, and STATUS_CURRENT is the one status that makes DealData look up
     * a row to highlight.
     */
    private final int STATUS_NEXT = 1;
    private final int STATUS_CURRENT = 2;
    private View locationPopupWindow;
    /**
     * Endpoint that getAddress posts every layer request to.
     */
    private String addressUrl = MyApplication.AREA_HOST + "/virtualHost/areaHost.do";
    private final int RELOCATION = 0x03;
    private Button confirm_address ,clear_histroy,delete_address_histroy,confirm_delete,cancle_delete;
    private ChangeAddressHistoryAdapter changeAddressHistoryAdapter;
    /**
     * xUtils database holding the ChangeAddresssEntity history rows and the
     * CurrentLocationAreaEntity row.
     */
    private DbManager dm;
    /**
     * History shown in location_Histroy, newest first as loaded. Not to be confused with
     * addressChildHostslist, which holds the picker rows.
     */
    private List<ChangeAddresssEntity> addressChildHostList;
    private boolean isRelocation;
    private HorizontalScrollView scroll_view;
    private View popupWindow_view;
    private PopupWindow deleteAddressPopupWindow;
    private String needType,not_change_all;
    /**
     * When true, setAddressResult builds the result from currentArea. When false, it returns the
     * application's stored area as it is.
     */
    private boolean isClick;
    /**
     * Working copy of the application's area. Confirm, history and search picks overwrite its
     * layer and name.
     */
    private AreaEntity areaEntity;
    private AreaEntity originalAreaEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initListners and initData, because it creates the views, the
        // area holders and dm that both of them use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_change_address);
        getDataFromIntent();
        initViews();
        initListners();
        initData();
    }

    public static void startForResultNotMall(Activity activity, int reqestCode){
        // Sets fromType to notMall and no needType, so an area of any level can be returned.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        intent.putExtra("fromType", "notMall");
        activity.startActivityForResult(intent, reqestCode);
    }

    public static void startForResultNotMall(Activity activity, Fragment fragment, int reqestCode){
        // The request is started through the fragment, so the result arrives in that fragment's
        // onActivityResult.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        intent.putExtra("fromType", "notMall");
        fragment.startActivityForResult(intent, reqestCode);
    }

    public static void startForResult(Activity activity, int reqestCode, boolean fromMall){
        // Always sets needType to NEEDLAST and adds not_change_all. fromType is added only when
        // fromMall is true.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        if(fromMall) {
            intent.putExtra("fromType", "mall");
        }
        intent.putExtra("needType", NEEDLAST);
        intent.putExtra("not_change_all", "not_change_all");
        activity.startActivityForResult(intent, reqestCode);
    }

    public static void startForResultFromMall(Activity activity, int requestCode, boolean needLast) {
        // needLast alone decides whether a last-level area is required.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        intent.putExtra("fromType", "mall");
        if(needLast){
            intent.putExtra("needType", NEEDLAST);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromMall(Activity activity, Fragment fragment, int requestCode, boolean needLast) {
        // Fragment variant of the method above, with the same extras.
        Intent intent = new Intent(activity, MallChangeAddressActivity.class);
        intent.putExtra("fromType", "mall");
        if(needLast){
            intent.putExtra("needType", NEEDLAST);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    private void getDataFromIntent() {
        // Both extras are null when absent. Every later check calls NEEDLAST.equals(needType), so
        // a missing extra simply counts as "not required".
        Intent intent = getIntent();
        needType = intent.getStringExtra("needType");
        not_change_all = intent.getStringExtra("not_change_all");
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back_malls);
        finish = (TextView) findViewById(R.id.adress_finish);
        // The finish button starts hidden, so the confirm button inside the popup and the history
        // list are the visible ways to return.
        finish.setVisibility(View.GONE);
        tv_currentArea = (TextView) findViewById(R.id.area_number);
        reLocation = (LinearLayout) findViewById(R.id.reLocation);
        change_area = (RelativeLayout) findViewById(R.id.change_area);
        location_Histroy = (ListView) findViewById(R.id.location_Histroy);
        // The footer holds the clear-history button. It is added before any adapter is set, which
        // older ListView versions require. Its row sits after the history rows, which onItemClick
        // checks for.
        deleteFootview = LayoutInflater.from(this).inflate(R.layout.delete_address_histroy, null);
        delete_address_histroy = (Button) deleteFootview.findViewById(R.id.delete_address_histroy);
        location_Histroy.addFooterView(deleteFootview);
        rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        initSelecePop();
        // The empty layer here sends the first change_area tap down its fallback branch.
        currenrFatherArea = new AddressChildHost();
        currentArea = new AddressChildHost();
        lastArea = new AddressChildHost();
        addressChildHostslist = new ArrayList<>();
        popupWindow_view = getLayoutInflater().inflate(R.layout.pop_add_receipt_address, null, false);
        cancle_delete = (Button) popupWindow_view.findViewById(R.id.cancle_delete);
        confirm_delete = (Button) popupWindow_view.findViewById(R.id.confirm_delete);
        pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);
        pop_title.setText("清空历史记录");
        delete_message = (TextView) popupWindow_view.findViewById(R.id.delete_message);
        delete_message.setText("确定清空历史记录吗？");
        areaEntity = new AreaEntity();
        // Copies the application's area field by field, so later edits to areaEntity leave the
        // application's object alone.
        AreaEntity tempAreaEntity = MyApplication.instance.getAreaEntity();
        tv_currentArea.setText(tempAreaEntity.getName());
        areaEntity.setLayer(tempAreaEntity.getLayer());
        areaEntity.setName(tempAreaEntity.getName());
        areaEntity.setDetailName(tempAreaEntity.getDetailName());
        areaEntity.setIsLast(tempAreaEntity.isLast());
        // The path starts as the stored detail name and holds until a response, a history pick or
        // the country tab replaces it.
        fatherAreaName = tempAreaEntity.getDetailName();
        isCurrentLast = tempAreaEntity.isLast();
        currentArea.setLayer(MyApplication.instance.getAreaEntity().getLayer());
        currentArea.setText(MyApplication.instance.getAreaEntity().getName());
        dm = Dbutils.getInstance().getDM();
    }

    private void initSelecePop() {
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
        // img_reLocation and tv_reloation are found in the activity layout, not in the popup view.
        img_reLocation = (ImageView) findViewById(R.id.img_reLocation);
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
        // Under NEEDLAST the confirm button starts disabled and dimmed. DealData enables it once a
        // level without children or an 18-character level is reached.
        if (NEEDLAST.equals(needType)) {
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
        addressListView.setOnItemClickListener(this);
        location_Histroy.setOnItemClickListener(this);
        delete_address_histroy.setOnClickListener(this);
    }

    /**
     * Runs before the request for a tapped row. By the length of the row's layer it writes the
     * name into that level's tab and keeps the name in a field. If the next tab is already
     * visible, it makes the deeper tabs invisible. For example, a 10-character layer writes the
     * province tab, and if the city tab is showing, the county, street and town tabs are hidden
     * until the response shows them again.
     */
    private void showSelect(String currentUrl, String addressName) {
        if (currentUrl.length() == 8) {
            select_country.setText(addressName);
            if(select_province.getVisibility() == View.VISIBLE){
                if(select_city.getVisibility() == View.VISIBLE){
                    select_city.setVisibility(View.INVISIBLE);
                }
                if(select_county.getVisibility() == View.VISIBLE){
                    select_county.setVisibility(View.INVISIBLE);
                }
                if(select_street.getVisibility() == View.VISIBLE){
                    select_street.setVisibility(View.INVISIBLE);
                }
                if(select_towm.getVisibility() == View.VISIBLE){
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (currentUrl.length() == 10) {
            select_province.setText(addressName);
            province = addressName;
            if(select_city.getVisibility() == View.VISIBLE){
                if(select_county.getVisibility() == View.VISIBLE){
                    select_county.setVisibility(View.INVISIBLE);
                }
                if(select_street.getVisibility() == View.VISIBLE){
                    select_street.setVisibility(View.INVISIBLE);
                }
                if(select_towm.getVisibility() == View.VISIBLE){
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (currentUrl.length() == 12) {
            select_city.setText(addressName);
            city = addressName;
            if(select_county.getVisibility() == View.VISIBLE){
                if(select_street.getVisibility() == View.VISIBLE){
                    select_street.setVisibility(View.INVISIBLE);
                }
                if(select_towm.getVisibility() == View.VISIBLE){
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (currentUrl.length() == 14) {
            select_county.setText(addressName);
            county = addressName;
            if(select_street.getVisibility() == View.VISIBLE){
                if(select_towm.getVisibility() == View.VISIBLE){
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (currentUrl.length() == 16) {
            select_street.setText(addressName);
            town = addressName;
            if(select_towm.getVisibility() == View.VISIBLE){
            }
        }
        // The deepest level only records the name, because no deeper tab exists to clear.
        if (currentUrl.length() == 18) {
            street = addressName;
        }
    }

    private void initData() {
        try {
            // orderBy with true sorts by date descending in xUtils, so the newest history comes
            // first.
            addressChildHostList = dm.selector(ChangeAddresssEntity.class).orderBy("date",true).findAll();
            // With no rows, no adapter is set and the list stays empty. saveAddress creates the
            // adapter on the first save.
            if(addressChildHostList != null && !addressChildHostList.isEmpty()){
                changeAddressHistoryAdapter = new ChangeAddressHistoryAdapter(this, addressChildHostList);
                changeAddressHistoryAdapter.setDeleteAddressHistroy(this);
                location_Histroy.setAdapter(changeAddressHistoryAdapter);
            }
        } catch (DbException e) {
            // On a database error the history list stays null, and saveAddress then starts a new
            // one.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adress_finish:
                // Same rule as confirm_address: under NEEDLAST, an area that is not last-level
                // only shows a toast and the screen stays open.
                if (NEEDLAST.equals(needType) && !(isCurrentLast)) {
                    ToastTools.show(MallChangeAddressActivity.this, "请选择最详细的地址哦");
                } else {
                    setResult();
                }
                break;
            case R.id.back_malls:
                finish();
                break;
            case R.id.cancle_delete:
                if(deleteAddressPopupWindow!= null && deleteAddressPopupWindow.isShowing()){
                    deleteAddressPopupWindow.dismiss();
                }
                break;
            case R.id.change_area:
                // isDoubleClick filters rapid repeat taps so that only one popup and one request
                // are made.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    showAddressPop(true);
                    // With a known parent, the picker lists that parent's children and highlights
                    // the row matching its layer.
                    if(currenrFatherArea.getLayer() != null) {
                        getAddress(currenrFatherArea.getLayer(), STATUS_NEXT, isCurrentLast);
                        lastArea.setLayer(currenrFatherArea.getLayer());
                    }else{
                       // Fallback: lists the siblings of the application's area by asking for its
                       // parent. For example, a 12-character layer is trimmed to its 10-character
                       // parent. The root layer is sent as it is, because it has no parent.
                       AreaEntity areaEntity =  MyApplication.instance.getAreaEntity();
                       String layer = areaEntity.getLayer();
                        if(!"bbbbbbbb".equals(layer)){
                            layer = layer.substring(0, layer.length() - 2);
                        }
                        getAddress(layer, STATUS_NEXT, areaEntity.isLast());
                        lastArea.setLayer(layer);
                    }
                }
                break;
            case R.id.close_select_address:
                if(selectPopupWindow!= null && selectPopupWindow.isShowing()){
                    selectPopupWindow.dismiss();
                }
                break;
            case R.id.confirm_address:
                // Marks the result as coming from currentArea rather than from the application's
                // stored area.
                isClick = true;
                if(selectPopupWindow!= null && selectPopupWindow.isShowing()){
                    selectPopupWindow.dismiss();
                }
                // The label, the working copy and the stored current-location row are updated even
                // when the NEEDLAST check below then keeps the screen open.
                tv_currentArea.setText(currentArea.getText());
                areaEntity.setLayer(currentArea.getLayer());
                areaEntity.setName(currentArea.getText());
                saveToCurrentLocaArea();
                if (NEEDLAST.equals(needType) && !(isCurrentLast)) {
                    ToastTools.show(MallChangeAddressActivity.this, "请选择最详细的地址哦");
                } else {
                    setResult();
                }
                break;
            case R.id.confirm_delete:
                // Clears the in-memory history and hides the footer only when rows exist. The
                // database table is emptied in every case.
                if(addressChildHostList != null && ! addressChildHostList.isEmpty()){
                    addressChildHostList.clear();
                    if(changeAddressHistoryAdapter != null) {
                        changeAddressHistoryAdapter.notifyDataSetChanged();
                    }
                    deleteFootview.setVisibility(View.GONE);
                }
                try {
                    dm.delete(ChangeAddresssEntity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if(deleteAddressPopupWindow != null && deleteAddressPopupWindow.isShowing()){
                    deleteAddressPopupWindow.dismiss();
                }
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.delete_address_histroy:
                // A new 260dp-wide focusable popup is built on each tap over the same confirmation
                // view. The window is dimmed to 0.6, and its dismiss listener restores full
                // opacity.
                deleteAddressPopupWindow = new PopupWindow(popupWindow_view, DiPUtils.dip2px(this,260), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                deleteAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                deleteAddressPopupWindow.showAtLocation(location_Histroy, Gravity.CENTER, 0, 0);
                deleteAddressPopupWindow.setFocusable(true);
                deleteAddressPopupWindow.setOutsideTouchable(true);
                backgroundAlpha(0.6f);
                deleteAddressPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.reLocation:
                // isClick is set before the double-click check, so a filtered tap still marks the
                // result as coming from currentArea.
                isClick = true;
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    tv_reloation.setText("定位中...");
                    // This activity implements MapLocationInterface, and its onLocationSuccess and
                    // onLocationError methods below handle the outcome.
                    MapUtils.getInstance().onCurrentLocationOnce(this, this);
                }
                break;
            case R.id.rl_search:
                // Request code 0 is the one onActivityResult matches. The needlast flag passes the
                // same last-level rule on to the search screen.
                Intent intent = new Intent(this ,SearchLocationActivity.class);
                if (NEEDLAST.equals(needType)) {
                    intent.putExtra("needlast", true);
                }else{
                    intent.putExtra("needlast", false);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.select_city:
                // Asks for the children of the cached province, so the list shows the cities
                // again, with the cached city marked by lastArea. currentArea falls back to that
                // city when its code is known.
                getAddress(provinceUrl, STATUS_NEXT, false);
                lastArea.setLayer(cityUrl);
                select_country.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this,R.style.selectAddressTextViewSelect);
                select_county.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                if (cityUrl != null) {
                    currentArea.setText(cityName);
                    currentArea.setLayer(cityUrl);
                }
                break;
            case R.id.select_country:
                // Resets the list to a single root row locally, with no request. The root is not
                // last-level, and the path restarts at the country name.
                if (addressChildHostslist != null) {
                    addressChildHostslist.clear();
                } else if (addressChildHostList == null) {
                    addressChildHostslist = new ArrayList<>();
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
                select_country.setTextAppearance(this,R.style.selectAddressTextViewSelect);
                select_province.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                currentArea.setText("中国");
                currentArea.setLayer("bbbbbbbb");
                isCurrentLast = false;
                fatherAreaName = "中国";
                break;
            case R.id.select_county:
                getAddress(cityUrl, STATUS_NEXT, false);
                lastArea.setLayer(countyUrl);
                select_country.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this,R.style.selectAddressTextViewSelect);
                select_street.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                if (countyUrl != null) {
                    currentArea.setText(countyName);
                    currentArea.setLayer(countyUrl);
                }
                break;
            case R.id.select_province:
                // The root layer's children are the provinces. The cached province becomes the
                // highlight target and the current area.
                getAddress("bbbbbbbb", STATUS_NEXT, false);
                lastArea.setLayer(provinceUrl);
                select_country.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this,R.style.selectAddressTextViewSelect);
                select_city.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                if (provinceUrl != null) {
                    currentArea.setText(provinceName);
                    currentArea.setLayer(provinceUrl);
                }
                break;
            case R.id.select_street:
                // Lists the children of the cached county, so the streets appear again with the
                // cached street as the highlight target.
                getAddress(countyUrl, STATUS_NEXT, false);
                lastArea.setLayer(streetUrl);
                select_country.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this,R.style.selectAddressTextViewSelect);
                select_towm.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                if (streetUrl != null) {
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                break;
            case R.id.select_towm:
                // Lists the children of the cached street. currentArea is set to the street
                // itself, because no town name is cached.
                getAddress(streetUrl, STATUS_NEXT, false);
                select_country.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(this,R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(this,R.style.selectAddressTextViewSelect);
                if (streetUrl != null) {
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This no-argument setResult belongs to this class, and setAddressResult calls the framework's
     * setResult(int, Intent). History is saved first, and a database error does not stop the
     * result. Example: with fatherAreaName "A-B" and currentArea text "C", a last-level area
     * returns "A-B-C", and any other returns "A-B".
     */
    private void setResult() {
        try {
            saveAddress();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (isCurrentLast) {
            setAddressResult(fatherAreaName + "-" + currentArea.getText());
        } else {
            setAddressResult(fatherAreaName);
        }
    }

    /**
     * Builds a history row from currentArea and the current path. It updates the on-screen list
     * before persisting the row through saveOrUpdate.
     */
    private void saveAddress() throws DbException {
        ChangeAddresssEntity changeAddresssEntity = new ChangeAddresssEntity();
        changeAddresssEntity.setLayer(currentArea.getLayer());
        changeAddresssEntity.setText(currentArea.getText());
        changeAddresssEntity.setDetailFatherName(fatherAreaName);
        changeAddresssEntity.setDate(new Date());
        changeAddresssEntity.setIsLast(isCurrentLast);
        changeAddresssEntity.setDomain(currentArea.getDomain());
        if(addressChildHostList == null){
            addressChildHostList = new ArrayList<>();
        }
        // contains and remove go by the entity's equals. A match moves to the front, and a new row
        // is appended at the end.
        if(addressChildHostList.contains(changeAddresssEntity)){
            addressChildHostList.remove(changeAddresssEntity);
            addressChildHostList.add(0,changeAddresssEntity);
        }else{
            addressChildHostList.add(changeAddresssEntity);
        }
        if(changeAddressHistoryAdapter == null){
            changeAddressHistoryAdapter = new ChangeAddressHistoryAdapter(this, addressChildHostList);
            changeAddressHistoryAdapter.setDeleteAddressHistroy(this);
            location_Histroy.setAdapter(changeAddressHistoryAdapter);
        }else{
            changeAddressHistoryAdapter.setNewData(addressChildHostList);
        }
        // The footer may have been hidden by a clear, so a new entry brings the clear button back.
        if(deleteFootview.getVisibility() == View.GONE) {
            deleteFootview.setVisibility(View.VISIBLE);
        }
        saveOrUpdate(changeAddresssEntity);
    }

    /**
     * Matches by layer only. An existing row gets a new date and isLast flag but keeps its stored
     * text and path, and a new layer is inserted.
     */
    private void saveOrUpdate(ChangeAddresssEntity entity) {
        try {
            ChangeAddresssEntity addresssEntity = dm.selector(ChangeAddresssEntity.class).where("layer", "=", entity.getLayer()).findFirst();
            if(addresssEntity != null){
                WhereBuilder whereBuilder = WhereBuilder.b("layer", "=", addresssEntity.getLayer());
                KeyValue keyValue = new KeyValue("date", new Date());
                KeyValue keyValue2 = new KeyValue("isLast", entity.isLast());
                dm.update(ChangeAddresssEntity.class,whereBuilder,keyValue,keyValue2);
            }else{
                dm.save(entity);
            }
            // After the write, reaching five rows drops the row with the oldest date, since
            // orderBy with false sorts ascending. A table that starts below five rows therefore
            // never holds more than four.
            if(dm.selector(ChangeAddresssEntity.class).count() >= 5){
                ChangeAddresssEntity tempChangeAddresssEntity = dm.selector(ChangeAddresssEntity.class).orderBy("date", false).findFirst();
                dm.delete(tempChangeAddresssEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * addressName is always the detail name given. The remaining extras come from currentArea when
     * isClick is set, and otherwise from the application's AreaEntity, which is passed without a
     * domain or addressLinkedMap.
     */
    private void setAddressResult(String detailName) {
        Intent intent = new Intent();
        intent.putExtra("addressName", detailName);
        if(isClick) {
            intent.putExtra("addressUrl", currentArea.getLayer());
            intent.putExtra("lastName", currentArea.getText());
            intent.putExtra("domain", currentArea.getDomain());
            AreaEntity areaEntity = new AreaEntity(currentArea.getLayer(), currentArea.getText(), isCurrentLast);
            areaEntity.setDetailName(detailName);
            intent.putExtra("areaEntity", areaEntity);
            intent.putExtra("addressLinkedMap", addressLinkedMap);
        }else{
            AreaEntity areaEntity = MyApplication.instance.getAreaEntity();
            intent.putExtra("addressUrl", areaEntity.getLayer());
            intent.putExtra("lastName", areaEntity.getName());
            intent.putExtra("areaEntity", areaEntity);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showAddressPop(boolean isOutsideTouchable) {
        // Tabs below the country are hidden before each request. The show* methods in DealData
        // make the relevant ones visible again.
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
        // The window is dimmed while the popup shows, and the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.5f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        selectPopupWindow.showAtLocation(change_area, Gravity.BOTTOM, 0, 0);
    }

    private void getAddress(String url, int status, boolean isLast) {
        // Stored here because the response arrives later in DealData, which needs to know whether
        // the requested area was already last-level.
        isLastNow = isLast;
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        // The server answers for the layer in areaLayer, with that area as the current host, its
        // children and its ancestor map. Timeout is 8 seconds, with up to 5 retries.
        params.addBodyParameter("areaLayer",url);
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, AddressEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha ranges from 0 (transparent) to 1 (opaque). The popups use 0.5 and 0.6 to
        // dim the screen.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void DealData(Object t, int status) {
        if (status == RELOCATION) {
            AddressEntity addressEntity = (AddressEntity) t;
            AddressResInfo addressResInfo = addressEntity.getResInfo();
            addressLinkedMap = addressResInfo.getNavMap();
            // A located area is returned as a plain path, so setResult adds no extra name after
            // fatherAreaName.
            isCurrentLast = false;
            img_reLocation.clearAnimation();
            tv_reloation.setText("定位到当前位置");
            AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
            tv_currentArea.setText(addressChildHost.getText());
            currentArea.setLayer(addressChildHost.getLayer());
            currentArea.setText(addressChildHost.getText());
            // The local name shadows the field assigned above, and both hold the same navMap. The
            // path is built from the non-null levels in a fixed order. For example, a province "P"
            // and city "C" with the rest null gives "P-C".
            AddressLinkedMap addressLinkedMap = addressResInfo.getNavMap();
            StringBuilder sb = new StringBuilder();
            if (addressLinkedMap.getProvince() != null) {
                sb.append(addressLinkedMap.getProvince().getText());
            }
            if (addressLinkedMap.getCity() != null) {
                sb.append("-");
                sb.append(addressLinkedMap.getCity().getText());
            }
            if (addressLinkedMap.getCountry() != null) {
                sb.append("-");
                sb.append(addressLinkedMap.getCountry().getText());
            }
            if (addressLinkedMap.getTown() != null) {
                sb.append("-");
                sb.append(addressLinkedMap.getTown().getText());
            }
            if (addressLinkedMap.getStreet() != null) {
                sb.append("-");
                sb.append(addressLinkedMap.getStreet().getText());
            }
            fatherAreaName = sb.toString();
            // isClick was set by the reLocation tap, so the result carries currentArea's layer and
            // name.
            setResult();
        } else {
            AddressEntity addressEntity = (AddressEntity) t;
            AddressResInfo addressResInfo = addressEntity.getResInfo();
            List<AddressChildHost> tempAddressChildHostslist = addressResInfo.getChildHots();
            AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
            addressLinkedMap = addressResInfo.getNavMap();

            String currentLayer = addressChildHost.getLayer();
            // Parent code of the responding host, for example an 18-character layer trimmed to 16.
            // It is used only in the childless branch.
            currentLayer = currentLayer.substring(0, currentLayer.length() - 2);
            // By default, the next change_area tap lists the children of the host just received.
            currenrFatherArea.setLayer(addressChildHost.getLayer());
            currenrFatherArea.setText(addressChildHost.getText());
            // No children means the requested area is a leaf. The confirm button is enabled, and
            // the next change_area tap lists the leaf's siblings, because its parent code replaces
            // the host layer.
            if (tempAddressChildHostslist.size() == 0) {
                confirm_address.setClickable(true);
                confirm_address.setAlpha(1.0f);
                currenrFatherArea.setLayer(currentLayer);
                currenrFatherArea.setText(addressChildHost.getText());
                isCurrentLast = true;
                if(NEEDLAST.equals(needType)){
                    confirm_address.setClickable(true);
                    confirm_address.setAlpha(1.0f);
                }
                // Highlights the tab for the leaf's level and removes the deeper tabs.
                changeLastTextColor(addressChildHost.getLayer().length());
            } else {
                addressChildHostslist.clear();
                addressChildHostslist.addAll(tempAddressChildHostslist);
                // An area requested as not last-level resets isCurrentLast and, under NEEDLAST,
                // disables confirm until a leaf or the 18-character level is reached.
                if (!isLastNow) {
                    isCurrentLast = false;
                    if (NEEDLAST.equals(needType)) {
                        confirm_address.setClickable(false);
                        confirm_address.setAlpha(0.6f);
                    }
                }
                // Only one length matches. Each show* method rewrites the tabs up to that level,
                // caches ancestor codes and names, and resets fatherAreaName to the host's path.
                if(addressChildHost.getLayer().length() == 8){
                    showCountry(status);
                }
                if (addressChildHost.getLayer().length() == 10) {   //省
                    showProvince(status, addressResInfo, addressLinkedMap);
                }
                if (addressChildHost.getLayer().length() == 12) {   //市
                    showCity(status, addressResInfo, addressLinkedMap);
                }
                if (addressChildHost.getLayer().length() == 14) {   //区
                    showCounty(status, addressResInfo, addressLinkedMap);
                }
                if (addressChildHost.getLayer().length() == 16) {   //街道
                    showStreet(status, addressResInfo, addressLinkedMap);
                }
                // The 18-character level is the deepest, so confirm is enabled there even when
                // rows are listed.
                if (addressChildHost.getLayer().length() == 18) {   //镇
                    showTown(status, addressResInfo, addressLinkedMap);
                    confirm_address.setClickable(true);
                    confirm_address.setAlpha(1.0f);
                }
                // Listing the current area's siblings (a tab tap, or the picker opened at its parent)
                // leaves the path above at the parent; unless setResult adds the name of a last
                // level, the current area's name ends it.
                if (!isCurrentLast && currentArea.getLayer().length() == addressChildHost.getLayer().length() + 2) {
                    fatherAreaName = (addressChildHost.getLayer().length() == 8 ? "" : fatherAreaName + "-") + currentArea.getText();
                }
                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(this, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.setList(addressChildHostslist);
                    // STATUS_CURRENT highlights the row matching lastArea. Otherwise -1 clears the
                    // highlight, and the list scrolls back to the top.
                    int index = -1;
                    if(status == STATUS_CURRENT){
                        index = getIndex(addressChildHostslist);
                    }
                    selectAddressListAdapter.setSelectItem(index);
                    selectAddressListAdapter.notifyDataSetChanged();
                    addressListView.setSelection(0);
                    if(index != -1){
                        addressListView.setSelection(index);
                    }
                }
            }
        }
    }

    /**
     * Called for a leaf with the length of its layer. That level's tab is highlighted and the
     * deeper tabs are made GONE. For example, 14 selects the county tab and removes the street and
     * town tabs.
     */
    private void changeLastTextColor(int length) {
        if(length == 10) {
            select_province.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_city.setVisibility(View.GONE);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 12) {
            select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 14) {
            select_city.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 16) {
            select_county.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 18) {
            select_street.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_towm.setTextAppearance(this, R.style.selectAddressTextViewSelect);
        }
    }

    /**
     * Shows the province tab. For a STATUS_NEXT response it shows a placeholder and marks the
     * country tab as selected.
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
     * Caches the province code from the host and its name from the ancestor map. The path becomes
     * just the province name.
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

    private void showCity(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // Rewrites the province and city tabs only when the map has a city. cityUrl is taken from
        // the host in every case.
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
            fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText();
        }
        select_county.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_county.setText("请选择");
            select_province.setTextAppearance(this, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(this, R.style.selectAddressTextViewSelect);
            select_county.setTextAppearance(this, R.style.selectAddressTextViewWhite);
        }
        cityUrl = addressResInfo.getCurrentHost().getLayer();
        if (addressLinkedMap.getCity() != null) {
            cityName = addressLinkedMap.getCity().getText();
        }
    }

    private void showCounty(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // The map's getCountry entry supplies the 14-character level here. The path becomes
        // province-city-county.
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
            fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText();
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

    private void showStreet(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // The map's getTown entry supplies the 16-character level here. The host code goes to
        // towmUrl, while streetUrl comes from the map.
        if (addressLinkedMap.getTown()!= null) {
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
            fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+
                    addressLinkedMap.getCountry().getText()+"-"+addressLinkedMap.getTown().getText();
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
        towmUrl = addressResInfo.getCurrentHost().getLayer();
    }

    private void showTown(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // The map's getStreet entry supplies the 18-character level, and the path covers five
        // names. The town tab is highlighted whatever the status.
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
            fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+
                    addressLinkedMap.getCountry().getText()+"-"+addressLinkedMap.getTown().getText()+"-"+addressLinkedMap.getStreet().getText();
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
     * Linear search for the row whose layer equals lastArea's. It returns the first match, or -1
     * when none matches or the list is empty.
     */
    public int getIndex(List<AddressChildHost> list) {
        int i = -1;
        for (i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getLayer().equals(lastArea.getLayer())){
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void connectFailed(Throwable ex, int status) {
        // ConnectException gets a network message, and every other failure gets ToastTools'
        // default message.
        if (ex instanceof ConnectException) {
            Toast.makeText(this,"网络不佳...", Toast.LENGTH_SHORT).show();
        } else {
            ToastTools.show(this);
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // The located layer is requested with RELOCATION, and DealData then finishes the screen
        // with that area.
        String loUrl = areaEntity.getLayer();
        getAddress(loUrl,RELOCATION,false);
        isCurrentLast = false;
    }

    @Override
    public void onLocationError(String errorInfo) {
        // Restores the relocation label, and the screen stays open for another choice.
        ToastTools.show(this, errorInfo);
        img_reLocation.clearAnimation();
        tv_reloation.setText("定位到当前位置");
    }

    @Override
    public void deleteHistroy(ChangeAddresssEntity changeAddresssEntity) {
        if(addressChildHostList != null && ! addressChildHostList.isEmpty()){
            addressChildHostList.remove(changeAddresssEntity);
            if(changeAddressHistoryAdapter != null) {
                changeAddressHistoryAdapter.notifyDataSetChanged();
            }
            try {
                dm.delete(changeAddresssEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if(addressChildHostList.isEmpty()){
                location_Histroy.setVisibility(View.GONE);
            }else{
                location_Histroy.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.address_listview:
                // The tapped row becomes currentArea and its children are requested next. The
                // isCurrentLast value passed on decides, in DealData, whether the last-level state
                // survives.
                addressListView.setSelection(position);
                selectAddressListAdapter.setSelectItem(position);
                selectAddressListAdapter.notifyDataSetChanged();
                currentArea = addressChildHostslist.get(position);
                String currentUrl = currentArea.getLayer();
                String addressName = currentArea.getText();
                showSelect(currentUrl, addressName);
                getAddress(currentUrl, STATUS_NEXT, isCurrentLast);
                break;
            case R.id.location_Histroy:
                // The delete footer sits at position size, so a tap on it is ignored here.
                if (position >= addressChildHostList.size()) {
                    break;
                }
                isClick = true;
                isCurrentLast = addressChildHostList.get(position).isLast();
                ChangeAddresssEntity changeAddresssEntity = addressChildHostList.get(position);
                changeSelectedArea(changeAddresssEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Restores a history row as the current area. Its parent code is the layer minus two
     * characters, except at the root. Example: a 16-character layer sets a 14-character parent, so
     * reopening the picker lists its siblings. The stored path replaces fatherAreaName before
     * setResult runs.
     */
    private void changeSelectedArea(ChangeAddresssEntity changeAddresssEntity) {
        String layer = changeAddresssEntity.getLayer();
        tv_currentArea.setText(changeAddresssEntity.getText());
        currenrFatherArea.setText(changeAddresssEntity.getText());
        fatherAreaName = changeAddresssEntity.getDetailFatherName();
        areaEntity.setLayer(layer);
        areaEntity.setName(changeAddresssEntity.getText());
        if(!"bbbbbbbb".equals(layer)) {
            String father = layer.substring(0, layer.length() - 2);
            currenrFatherArea.setLayer(father);
        }else {
            currenrFatherArea.setLayer("bbbbbbbb");
        }
        isCurrentLast = changeAddresssEntity.isLast();
        currentArea.setText(changeAddresssEntity.getText());
        currentArea.setLayer(changeAddresssEntity.getLayer());
        currentArea.setDomain(changeAddresssEntity.getDomain());
        if (NEEDLAST.equals(needType) && !(isCurrentLast)) {
            ToastTools.show(MallChangeAddressActivity.this, "请选择最详细的地址哦");
        } else {
            setResult();
        }
    }

    private void showPop(SearchAddressEntity.Address address) {
        // Used when search returns an area that is not last-level under NEEDLAST. The picker opens
        // at that area's children, and the area itself is the highlight target.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            showAddressPop(true);
            getAddress(address.getKqlayer(), STATUS_NEXT, address.isLast());
            lastArea.setLayer(address.getKqlayer());
        }
    }

    /**
     * Finishes directly with a search hit. The parent path is the area path up to its last dash,
     * so "A-B-C" gives "A-B", and a path without a dash is kept whole. Any exception while saving
     * is printed and does not block the result.
     */
    private void saveSearchAddress(SearchAddressEntity.Address address) {
        try {
            areaEntity.setLayer(address.getKqlayer());
            areaEntity.setName(address.getKqname());
            saveToCurrentLocaArea();
            ChangeAddresssEntity changeAddresssEntity = new ChangeAddresssEntity();
            changeAddresssEntity.setLayer(address.getKqlayer());
            changeAddresssEntity.setText(address.getKqname());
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
            saveOrUpdate(changeAddresssEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // Unlike setAddressResult, the addressName extra is the full area path, and the area
        // fields come from the search hit.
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

    /**
     * Keeps a single current-location row. The first stored row is reused, or a new one is
     * created, then overwritten with currentArea and the manual type.
     */
    private void saveToCurrentLocaArea() {
     try {
            CurrentLocationAreaEntity currentLocationAreaEntity = dm.selector(CurrentLocationAreaEntity.class).findFirst();
            if(currentLocationAreaEntity == null){
                currentLocationAreaEntity = new CurrentLocationAreaEntity();
            }
            currentLocationAreaEntity.setCurrentLayer(currentArea.getLayer());
            currentLocationAreaEntity.setCurrentName(currentArea.getText());
            currentLocationAreaEntity.setDate(new Date());
            currentLocationAreaEntity.setType(EnumLocationStatus.MANUALMANUAL.name());
            dm.saveOrUpdate(currentLocationAreaEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the search screen. Under NEEDLAST, a hit that is not last-level opens
        // the picker; otherwise the hit is saved and returned.
        if (resultCode == RESULT_OK && requestCode == 0) {
            SearchAddressEntity.Address address = (SearchAddressEntity.Address) data.getSerializableExtra("address");
            if(NEEDLAST.equals(needType) && !address.isLast()){
                showPop(address);
            }else{
                saveSearchAddress(address);
            }
        }
    }
}
