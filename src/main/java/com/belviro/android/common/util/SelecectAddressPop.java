/*
 * A bottom pop-up lets the user pick an area one level at a time, starting from the country and
 * going down through province, city, county, street and town, and then hands the chosen area to a
 * listener. Each area is identified by a layer string that grows by two characters per level: 8
 * for country, 10 for province, 12 for city, 14 for county, 16 for street, 18 for town. show or
 * showNew opens the window and calls getAddress, which posts the layer to the server. The response
 * reaches onReceiveMsg, which refills the list and uses showEveryStatus and the show* methods to
 * update the header tabs. Picking a list item drills down, tapping a header tab reloads that
 * level's choices, and confirm builds an AreaEntity from currentArea and the stored names, so
 * setConFirmAddressInterface must be called before the user can confirm.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.mall.adapter.ChangeAddressHistoryAdapter;
import com.belviro.android.mall.adapter.SelectAddressListAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements JsonInterface to receive the server's area responses, OnClickListener for the header
 * tabs and the close and confirm buttons, and OnItemClickListener for the area list.
 */
public class SelecectAddressPop implements JsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity context;
    private View view;
    private View locationPopupWindow;
    private ListView addressListView;
    private LinearLayout close_select_address;
    private TextView select_country, select_province, select_city, select_county, select_street, select_towm;
    private Button confirm_address;
    private HorizontalScrollView scroll_view;
    /**
     * Set only by the five-argument constructor's isIndustry flag. When true, the blue variants of
     * the selected text style and a different confirm background are used. initSelecePop reads it,
     * which is why constructors assign it before calling initView.
     */
    private boolean isBlue=false;

    /**
     * Request tags that travel with each request and come back in onReceiveMsg. STATUS_NEXT loads
     * the children of a newly picked area. STATUS_CURRENT reloads a header level's choices so the
     * previous pick, found by getIndex, can be highlighted.
     */
    private final int STATUS_NEXT = 1;
    private final int STATUS_CURRENT = 2;

    private DbManager dm;
    /**
     * Every level is fetched from this one endpoint; only the areaLayer body parameter changes
     * between levels.
     */
    private String addressUrl = MyApplication.AREA_HOST + "/virtualHost/areaHost.do";
    /**
     * The single list shown by the adapter; it is cleared and refilled in place, so the adapter
     * and this field always share the same list object.
     */
    private List<AddressChildHost> addressChildHostslist;
    private List<ChangeAddresssEntity> addressChildHostList;
    private SelectAddressListAdapter selectAddressListAdapter;
    private AddressLinkedMap addressLinkedMap;
    /**
     * lastArea holds the layer that getIndex looks for when highlighting a reloaded level.
     * currenrFatherArea remembers the last loaded area (or its parent, at a leaf) across hides, so
     * show can resume there. currentArea is the area the confirm button reports.
     */
    private AddressChildHost lastArea, currenrFatherArea, currentArea;
    /**
     * Names written by showSelect as items are picked; the length-16 case writes town and the
     * length-18 case writes street.
     */
    private String province, city, county, street, town;
    /**
     * Layer of each level taken from server responses in the show* methods; the header tab clicks
     * use them to reload the list of the level above.
     */
    private String provinceUrl, cityUrl, countyUrl, streetUrl, towmUrl;
    /**
     * fatherAreaName is the dash-joined path used as the detail name on confirm; the per-level
     * names become currentArea's text when a header tab is tapped.
     */
    private String provinceName, cityName, countyName, streetName,fatherAreaName;
    private ChangeAddressHistoryAdapter changeAddressHistoryAdapter;
    private Button delete_address_histroy;
    private View popupWindow_view, deleteFootview;
    private Button cancle_delete, confirm_delete;
    private TextView delete_message;
    private PopupWindow deleteAddressPopupWindow;
    private ImageView img_reLocation;
    private TextView tv_reloation;
    private final int RELOCATION = 3;
    /**
     * Created once in initView and refilled on each confirm, so the listener receives the same
     * instance every time.
     */
    private AreaEntity areaEntity,originalAreaEntity;
    /**
     * isLastNow is the isLast flag of the most recent getAddress call, read by onReceiveMsg.
     * isCurrentLast says whether currentArea has no children; it gates confirmation in needLast
     * mode and decides whether the detail name ends with the current area.
     */
    private boolean isLastNow;
    private boolean isCurrentLast;
    private PopupWindow selectPopupWindow;
    private ImageView viewPagerIndicator;
    private int bmpW;
    private int offset;
    /**
     * Field initializers run before any constructor body, when offset and bmpW are still 0, so one
     * evaluates to 0 and two to 0.
     */
    int one = offset * 2 + bmpW;
    int two = one * 2;

    /**
     * needType equal to NEEDLAST keeps confirm disabled until a leaf area is reached. onlyCity
     * equal to ONLYCITY stops selection at city level, that is, at 12-character layers.
     */
    private static final String NEEDLAST="needLast";
    private static final String ONLYCITY="onlyCity";

    private String needType;
    private String onlyCity;
    /**
     * When true, initSelecePop shows the title in red, warning that the region can be set only
     * once.
     */
    private boolean isAccoumtManagement;

    private String not_change_all;
    /**
     * isClick becomes true on confirm. isSelect is cleared when a list item is picked and set
     * again when a header tab is tapped or a CURRENT reload lands on the province list.
     */
    private boolean isClick=false;
    private boolean isSelect=true;
    private boolean isRelocation;


    /**
     * Every constructor stores its arguments before calling initView, because building the views
     * reads isBlue and isAccoumtManagement.
     */
    public SelecectAddressPop(Activity context, View view,String needType){
        this.context=context;
        this.view=view;
        this.needType=needType;
        initView();
    }

    public SelecectAddressPop(Activity context, View view,String needType,String onlyCity){
        this.context=context;
        this.view=view;
        this.needType=needType;
        this.onlyCity=onlyCity;
        initView();
    }


    public SelecectAddressPop(Activity context, View view, String needType, boolean isAccoumtManagement){
        this.context=context;
        this.view=view;
        this.needType=needType;
        this.isAccoumtManagement=isAccoumtManagement;
        initView();
    }

    public SelecectAddressPop(Activity context, View view, String needType, boolean isAccoumtManagement,boolean isIndustry){
        this.context=context;
        this.view=view;
        this.needType=needType;
        this.isAccoumtManagement=isAccoumtManagement;
        this.isBlue=isIndustry;
        initView();
    }

    /**
     * Views must be inflated before the listeners are attached, and the area holders must exist
     * before show or onReceiveMsg read their layers.
     */
    private void initView(){
        initSelecePop();

        currenrFatherArea = new AddressChildHost();
        currentArea = new AddressChildHost();
        lastArea = new AddressChildHost();
        addressChildHostslist = new ArrayList<>();
        areaEntity=new AreaEntity();

        initListners();
    }


    /**
     * In needLast mode the confirm button starts unclickable at half opacity; onReceiveMsg enables
     * it once an area with no children is reached.
     */
    private void initListners() {
        select_country.setOnClickListener(this);
        select_province.setOnClickListener(this);
        select_city.setOnClickListener(this);
        select_county.setOnClickListener(this);
        select_street.setOnClickListener(this);
        select_towm.setOnClickListener(this);
        confirm_address.setOnClickListener(this);
        if(NEEDLAST.equals(needType)){
            confirm_address.setClickable(false);
            confirm_address.setAlpha(0.5f);
        }else{
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1f);
        }
        close_select_address.setOnClickListener(this);

        addressListView.setOnItemClickListener(this);
    }


    /**
     * Does nothing when NoDoubleClickUtils reports a double click. After a previous response,
     * currenrFatherArea has a layer and the last shown level is reloaded. Otherwise the level is
     * derived from the given entity.
     */
    public void show(AreaEntity areaEntity){
        if (!NoDoubleClickUtils.isDoubleClick()) {
            showAddressPop(true);
            if(currenrFatherArea.getLayer()!=null){
                getAddress(currenrFatherArea.getLayer(), STATUS_NEXT,isCurrentLast);//隐藏时保存的变量
                lastArea.setLayer(currenrFatherArea.getLayer());
            }else{
                // Drops the last two characters to request the parent, so the list shows the
                // entity's siblings. For example, a 12-character city layer requests its
                // 10-character province. The 8-character "bbbbbbbb" layer is sent unchanged,
                // because trimming it would give 6 characters, a length no handler covers.
                String layer =areaEntity.getLayer();
                if(!"bbbbbbbb".equals(layer)){
                    layer = layer.substring(0, layer.length() - 2);
                }
                getAddress(layer, STATUS_NEXT,areaEntity.isLast());
                lastArea.setLayer(layer);
                currentArea.setLayer(areaEntity.getLayer());
                currentArea.setText(areaEntity.getName());
                isCurrentLast=areaEntity.isLast();
            }

        }
    }

    /**
     * Unlike show, this ignores any remembered level. A leaf layer is trimmed to its parent so its
     * siblings are listed; for example, an 18-character town requests its 16-character street. A
     * non-leaf layer is requested as it is, which lists its children.
     */
    public void showNew(AreaEntity areaEntity){
        if (!NoDoubleClickUtils.isDoubleClick()) {
            showAddressPop(true);
            String layer =areaEntity.getLayer();
            if(areaEntity.isLast()){
                layer = layer.substring(0, layer.length() - 2);
            }
            getAddress(layer, STATUS_NEXT,areaEntity.isLast());
            lastArea.setLayer(layer);
            currentArea.setLayer(areaEntity.getLayer());
            currentArea.setText(areaEntity.getName());
            isCurrentLast=areaEntity.isLast();
        }
    }




    /**
     * Inflated once; each showAddressPop wraps this same content view in a new PopupWindow, so the
     * tabs and list keep their state between openings.
     */
    private void initSelecePop() {
        locationPopupWindow = View.inflate(context, R.layout.temp_pop_selecec_address,null);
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
        if(isBlue){
            confirm_address.setBackgroundResource(R.drawable.selector_select_confrim);
        }else{
            confirm_address.setBackgroundResource(R.drawable.shape_selected_address);
        }
        TextView tv_title = (TextView) locationPopupWindow.findViewById(R.id.tv_title);
        if(isAccoumtManagement){
            tv_title.setText("所属地区只能设置一次 不可更改");
            tv_title.setTextColor(Color.parseColor("#ff0000"));
        }
    }

    /**
     * Hides every tab below country; the tabs come back as responses arrive. The window is full
     * width (-1) and wraps its height (-2). The host window is dimmed to 0.7 and restored to 1
     * when the window is dismissed.
     */
    private void showAddressPop(boolean isCanScrren) {
        select_province.setVisibility(View.GONE);
        select_city.setVisibility(View.GONE);
        select_county.setVisibility(View.GONE);
        select_street.setVisibility(View.GONE);
        select_towm.setVisibility(View.GONE);
        selectPopupWindow = new PopupWindow(locationPopupWindow, -1, -2, true);
        // A non-null background drawable lets the PopupWindow handle outside touches and the back
        // key for dismissal.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        selectPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(isCanScrren);

        backgroundAlpha(0.7f);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Changes the alpha of the host Activity's whole window, dimming everything behind the pop-up
     * until it is reset to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        context.getWindow().setAttributes(lp);
    }


    /**
     * Picks the tab by layer length and writes the picked name into it. When a shallower level is
     * re-picked while the next tab is showing, deeper tabs become INVISIBLE, keeping their space.
     * For example, picking a 10-character province while the city tab is visible hides the county,
     * street and town tabs; the city tab is refilled by showProvince when the response arrives.
     */
    private void showSelect(String currentUrl, String addressName) {
        if (currentUrl.length() == 8) {
            select_country.setText(addressName);
            if (select_province.getVisibility() == View.VISIBLE) {
                if (select_city.getVisibility() == View.VISIBLE) {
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
        if (currentUrl.length() == 16) {
            select_street.setText(addressName);
            town = addressName;
            if (select_towm.getVisibility() == View.VISIBLE) {
            }
        }
        if (currentUrl.length() == 18) {
            street = addressName;
        }
    }

    /**
     * Saves isLast for onReceiveMsg, then posts areaLayer with an 8-second connect timeout and up
     * to 5 retries. The status tag is carried in PostEntity and comes back with the response,
     * telling the handler whether this was a drill-down or a reload.
     */
    private void getAddress(String url, int status,boolean isLast) {
        isLastNow=isLast;
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", url);
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity<AddressEntity> postEntity = new PostEntity<AddressEntity>(this, status, AddressEntity.class, params);
        HttpUtils httpUtils = HttpUtils.getInstance();
        httpUtils.postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * Handles every area response. The current host is the area that was requested; trimming two
     * characters from its layer gives its parent. An empty child list means the requested area is
     * a leaf; otherwise the children replace the list and the tabs are updated for that level.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {

            AddressEntity addressEntity = (AddressEntity) t;
            AddressResInfo addressResInfo = addressEntity.getResInfo();
            List<AddressChildHost> tempAddressChildHostslist = addressResInfo.getChildHots();
            AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
            addressLinkedMap = addressResInfo.getNavMap();

            String currentLayer = addressChildHost.getLayer();
            currentLayer = currentLayer.substring(0, currentLayer.length() - 2);
            // Remembers the requested area so a later show can reload it; the empty-list branch
            // below replaces this with the parent.
            currenrFatherArea.setLayer(addressChildHost.getLayer());
            currenrFatherArea.setText(addressChildHost.getText());

            // Leaf reached: confirm becomes usable in every mode. currenrFatherArea points to the
            // parent so reopening lists the leaf's siblings, and changeLastTextColor highlights
            // the leaf's own tab.
            if (tempAddressChildHostslist.size() == 0) {
                confirm_address.setClickable(true);
                confirm_address.setAlpha(1f);
                currenrFatherArea.setLayer(currentLayer);
                currenrFatherArea.setText(addressChildHost.getText());
                isCurrentLast=true;

                if(NEEDLAST.equals(needType)){
                    confirm_address.setClickable(true);
                    confirm_address.setAlpha(1f);
                }
                changeLastTextColor(addressChildHost.getLayer().length());
            } else {
                addressChildHostslist.clear();
                addressChildHostslist.addAll(tempAddressChildHostslist);
                // A request that was not marked as a leaf clears the leaf flag, and in needLast
                // mode confirm is dimmed to 0.6 until a leaf is reached.
                if(!isLastNow){
                    isCurrentLast=false;
                    if(NEEDLAST.equals(needType)){
                        confirm_address.setClickable(false);
                        confirm_address.setAlpha(0.6f);
                    }
                }
                if(ONLYCITY.equals(onlyCity)){
                    // In city-only mode, a response for a layer longer than 12 characters, such as
                    // a 14-character city's county list, is dropped before the tabs or the list
                    // change, so the previous list stays on screen.
                    if(addressChildHost.getLayer().length()>12){
                        return;
                    }
                    showEveryStatus(status, addressResInfo, addressChildHost);
                    // In a CURRENT reload, a 10-character host means the list holds cities, so any
                    // pick is final. An 8-character host means the list holds provinces. A
                    // drill-down in this mode never marks the pick as final.
                    if(STATUS_CURRENT==status){
                        isCurrentLast=addressChildHost.getLayer().length()==10;
                        isSelect= addressChildHost.getLayer().length() == 8;
                    }else{
                        isCurrentLast=false;
                        isSelect=true;
                    }
                }else{
                    showEveryStatus(status, addressResInfo, addressChildHost);
                }
                // The adapter is created with the first non-empty response; later responses reuse
                // it. Only STATUS_CURRENT looks up the previous pick, so a drill-down shows no
                // highlighted row (index -1).
                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(context, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.setList(addressChildHostslist);

                    int index = -1;
                    if (status == STATUS_CURRENT) {
                        index = getIndex(addressChildHostslist);
                    }

                    selectAddressListAdapter.setSelectItem(index);
                    selectAddressListAdapter.notifyDataSetChanged();
                    // Scrolls to the top first so a drill-down always starts at the first row,
                    // then jumps to the remembered pick when one was found.
                    addressListView.setSelection(0);
                    if(index!=-1){
                        addressListView.setSelection(index);
                    }

                }
            }
    }

    /**
     * The layer lengths are distinct, so exactly one branch runs for lengths 8 to 18 in steps of
     * 2; any other length leaves the tabs unchanged. A town-level list (length 18) also enables
     * confirm.
     */
    private void showEveryStatus(int status, AddressResInfo addressResInfo, AddressChildHost addressChildHost) {
        if (addressChildHost.getLayer().length() == 8) {
            showCountry( status);
        }
        if (addressChildHost.getLayer().length() == 10) {
            showProvince( status,  addressResInfo,  addressLinkedMap);

        }
        if (addressChildHost.getLayer().length() == 12) {
            showCity( status,  addressResInfo,  addressLinkedMap);

        }
        if (addressChildHost.getLayer().length() == 14) {

            showCounty( status, addressResInfo, addressLinkedMap);
        }
        if (addressChildHost.getLayer().length() == 16) {

            showStreet( status, addressResInfo, addressLinkedMap);
        }
        if (addressChildHost.getLayer().length() == 18) {
            showTown( status, addressResInfo, addressLinkedMap);
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1f);
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Called when the requested area has no children. The tab for that level (10 = province, 12 =
     * city, 14 = county, 16 = street, 18 = town) gets the selected style, the tab before it goes
     * back to normal, and deeper tabs become GONE. For example, length 12 highlights city and
     * removes county, street and town.
     */
    private  void changeLastTextColor(int length){

        if(length == 10){
            select_province.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_city.setVisibility(View.GONE);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 12){
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 14){
            select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 16){
            select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_towm.setVisibility(View.GONE);
        }
        if(length == 18){
            select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_towm.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
        }
    }

    /**
     * For a drill-down, the province tab opens with "请选择" (please choose) in the white style and
     * country is marked selected. A reload only resets the path to the current area's text.
     */
    private void showCountry(int status) {
        select_country.setText("中国");
        select_province.setVisibility(View.VISIBLE);

        if (status == STATUS_NEXT) {
            select_province.setTextAppearance(context, R.style.selectAddressTextViewWhite);
            select_country.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_province.setText("请选择");
        }
        if (status == STATUS_CURRENT) {
            fatherAreaName = currentArea.getText();
        }
    }

    /**
     * provinceUrl comes from the requested 10-character host, and the select_city tab later uses
     * it to reload this province's cities. In a reload, the path ends with the current pick; for
     * example, province P and current area C give "P-C".
     */
    private void showProvince(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        select_country.setText("中国");
        select_province.setVisibility(View.VISIBLE);
        select_province.setText(addressLinkedMap.getProvince().getText());

        select_city.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_province.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewWhite);
            select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setText("请选择");
        }
        provinceUrl = addressResInfo.getCurrentHost().getLayer();
        provinceName = addressLinkedMap.getProvince().getText();
        if (status == STATUS_CURRENT) {
            fatherAreaName =addressLinkedMap.getProvince().getText()+"-"+currentArea.getText();
        }else{
            fatherAreaName =addressLinkedMap.getProvince().getText();
        }
    }

    /**
     * The upper tabs and the path are refreshed only when the navigation map carries a city entry;
     * the county tab is shown either way. cityUrl is taken again from the requested host, so it
     * holds the requested 12-character layer even when the map has no city.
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

            if (status == STATUS_CURRENT) {
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+currentArea.getText();
            }else{
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText();
            }
        }

        select_county.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_county.setText("请选择");
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_county.setTextAppearance(context, R.style.selectAddressTextViewWhite);
        }

        cityUrl = addressResInfo.getCurrentHost().getLayer();
        if (addressLinkedMap.getCity() != null) {
            cityName = addressLinkedMap.getCity().getText();
        }
    }

    /**
     * The navigation map's getCountry entry fills the county tab and countyUrl. The path gains a
     * third segment, plus the current pick when reloading, for example "P-C-K-X". countyUrl is
     * finally set from the requested host.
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
            if (status == STATUS_CURRENT) {
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"
                        +addressLinkedMap.getCountry().getText()+"-"+currentArea.getText();
            }else{
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"
                        +addressLinkedMap.getCountry().getText();
            }

        }

        select_street.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_street.setText("请选择");
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_street.setTextAppearance(context, R.style.selectAddressTextViewWhite);
        }
        countyUrl = addressResInfo.getCurrentHost().getLayer();
        if (addressLinkedMap.getCountry() != null) {
            countyName = addressLinkedMap.getCountry().getText();
        }
    }

    /**
     * The map's getTown entry fills the street tab and streetUrl. The town tab is then shown, and
     * towmUrl takes the requested 16-character layer.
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
            if (status == STATUS_CURRENT) {
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"
                        +addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"
                        +addressLinkedMap.getTown().getText()+"-"+currentArea.getText();
            }else{
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"
                        +addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"
                        +addressLinkedMap.getTown().getText();
            }
        }

        select_towm.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_towm.setText("请选择");
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
            select_towm.setTextAppearance(context, R.style.selectAddressTextViewWhite);
        }
        towmUrl = addressResInfo.getCurrentHost().getLayer();

    }

    /**
     * The map's getStreet entry fills the town tab. Whatever the status, the method ends with
     * every upper tab in normal style and the town tab selected. towmUrl takes the requested
     * 18-character layer.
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
            if (status == STATUS_CURRENT) {
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"
                        +addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"
                        +addressLinkedMap.getTown().getText()+"-"+addressLinkedMap.getStreet().getText()+"-"+currentArea.getText();
            }else{
                fatherAreaName =addressLinkedMap.getProvince().getText()+"-"
                        +addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"
                        +addressLinkedMap.getTown().getText()+"-"+addressLinkedMap.getStreet().getText();
            }

        }
        select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_towm.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
        towmUrl = addressResInfo.getCurrentHost().getLayer();
    }

    /**
     * Linear search for the first item whose layer equals lastArea's. It returns -1 when nothing
     * matches, including when lastArea's layer is null, because equals(null) is false. Each item's
     * layer must be non-null.
     */
    public int getIndex(List<AddressChildHost> list) {
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getLayer().equals(lastArea.getLayer())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_select_address:
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                break;
            // The window is dismissed before validation, so in needLast mode a non-leaf pick
            // closes the pop-up with a toast ("please choose the most detailed address") and no
            // callback.
            case R.id.confirm_address:
                isClick=true;
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                areaEntity.setLayer(currentArea.getLayer());
                areaEntity.setName(currentArea.getText());
                areaEntity.setIsLast(isCurrentLast);
                // Drill-down paths end at the parent level, so the leaf's own name is appended;
                // for example, fatherAreaName "P-C" and current area "X" give "P-C-X".
                if(isCurrentLast){
                    areaEntity.setDetailName(fatherAreaName+"-"+currentArea.getText());
                }else{
                    areaEntity.setDetailName(fatherAreaName);
                }
                if(NEEDLAST.equals(needType)&&!isCurrentLast){
                    ToastTools.show(context, "请选择最详细的地址哦");
                    break;
                }
                // The listener must have been set with setConFirmAddressInterface before the user
                // confirms.
                conFirmAddressInterface.confirmAddress(areaEntity);
                break;
            // Rebuilt locally with no request: the list is replaced by a single 8-character
            // "bbbbbbbb" entry labelled "中国" (China), and the selection resets to it as a
            // non-leaf.
            case R.id.select_country:
                if(addressChildHostslist!=null){
                    addressChildHostslist.clear();
                }else if(addressChildHostList==null){
                    addressChildHostslist=new ArrayList<>();
                }
                select_country.setText("中国");
                AddressChildHost addressChildHost = new AddressChildHost();
                addressChildHost.setLayer("bbbbbbbb");
                addressChildHost.setText("中国");
                addressChildHostslist.add(addressChildHost);

                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(context, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);
                } else {
                    selectAddressListAdapter.setList(addressChildHostslist);
                    selectAddressListAdapter.notifyDataSetChanged();
                }
                select_country.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);

                currentArea.setText("中国");
                currentArea.setLayer("bbbbbbbb");
                isCurrentLast=false;
                fatherAreaName = "中国";
                isSelect=true;
                break;
            // Reloads the children of the 8-character layer (the province list) in CURRENT mode.
            // lastArea is set to the remembered provinceUrl so that province is highlighted, and
            // currentArea goes back to it when one is known.
            case R.id.select_province:
                getAddress("bbbbbbbb", STATUS_CURRENT,false);
                lastArea.setLayer(provinceUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if (provinceUrl != null) {
                    currentArea.setText(provinceName);
                    currentArea.setLayer(provinceUrl);
                }
                isSelect=true;
                break;
            // Reloads the cities of the remembered province and highlights the remembered city. In
            // city-only mode a city is final, so the leaf flag is set here.
            case R.id.select_city:
                getAddress(provinceUrl, STATUS_CURRENT,false);
                lastArea.setLayer(cityUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if (cityUrl != null) {
                    currentArea.setText(cityName);
                    currentArea.setLayer(cityUrl);
                }
                isSelect=true;
                if(ONLYCITY.equals(onlyCity)){
                    isCurrentLast=true;
                }
                break;
            // Same pattern one level down: reloads the remembered city's children and highlights
            // countyUrl.
            case R.id.select_county:
                getAddress(cityUrl, STATUS_CURRENT,false);
                lastArea.setLayer(countyUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if (countyUrl != null) {
                    currentArea.setText(countyName);
                    currentArea.setLayer(countyUrl);
                }
                isSelect=true;
                break;
            // Reloads the remembered county's children and highlights streetUrl.
            case R.id.select_street:
                getAddress(countyUrl, STATUS_CURRENT,false);
                lastArea.setLayer(streetUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if (streetUrl != null) {
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                isSelect=true;
                break;
            // Reloads the children of streetUrl. lastArea is left unchanged, and currentArea takes
            // the street-level name and layer.
            case R.id.select_towm:
                getAddress(streetUrl, STATUS_CURRENT,false);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                if (streetUrl != null) {
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                isSelect=true;
                break;
            default:
                break;
        }

    }

    /**
     * Receives the filled AreaEntity when the user confirms.
     */
    public interface ConFirmAddressInterface {
        void confirmAddress(AreaEntity areaEntity );
    }

    private ConFirmAddressInterface conFirmAddressInterface;
    public void setConFirmAddressInterface(ConFirmAddressInterface conFirmAddressInterface) {
        this.conFirmAddressInterface = conFirmAddressInterface;
    }

    /**
     * currentArea becomes the list item object itself. The list is refilled in place later, but
     * currentArea keeps pointing to this object. In city-only mode a 12-character pick stops here
     * with no request. Otherwise the tab is updated and the item's children are requested, passing
     * the previous isCurrentLast as the isLast flag.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.address_listview:
                addressListView.setSelection(position);
                selectAddressListAdapter.setSelectItem(position);
                selectAddressListAdapter.notifyDataSetChanged();
                currentArea = addressChildHostslist.get(position);
                String currentUrl = currentArea.getLayer();
                String addressName = currentArea.getText();
                isSelect=false;
                if(ONLYCITY.equals(onlyCity)&&currentUrl.length()==12){
                    select_city.setText(addressName);
                    select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                    select_city.setTextAppearance(context, isBlue?R.style.selectAddressTextViewSelectBlue:R.style.selectAddressTextViewSelect);
                    isCurrentLast=true;
                }else{
                    showSelect(currentUrl,addressName);
                    getAddress(currentUrl, STATUS_NEXT,isCurrentLast);
                }
                break;
            default:
                break;
        }
    }
}
